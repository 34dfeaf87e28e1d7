/*
 * Keeps one Matrix that maps bitmap pixels onto the view and picks a touch mode on ACTION_DOWN:
 * delete, bring to front, RESIZE from the bottom-right control, or DRAG on the bitmap. corners()
 * passes the bitmap's corners through the matrix, so the frame, the controls and their hit circles
 * follow any scale and rotation. Hits on the bitmap itself are tested by mapping the touch back
 * through the inverse matrix. The first placement waits until the view has a size. setBitmap has
 * to come before the first draw, and the listener has to be set before the delete, top or first
 * tap touches arrive.
 */
package com.vc.studio.gardenphotoframe.garden.photo.frame.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import com.vc.studio.gardenphotoframe.garden.photo.frame.R;

/**
 * A full-size view that draws one bitmap under a matrix. While in edit it shows a frame with three
 * controls: delete at the top-left corner, bring-to-front at the top-right and scale-and-rotate at
 * the bottom-right. A drag on the bitmap moves it. Touches that miss the bitmap and its controls
 * are not taken, so the views under it still get them.
 */
public class StickerView extends View {

    public interface OperationListener {
        void onDeleteClick(StickerView stickerView);

        void onEdit(StickerView stickerView);

        void onTop(StickerView stickerView);
    }

    /**
     * The mode chosen on ACTION_DOWN decides what the following ACTION_MOVE events do.
     */
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int RESIZE = 2;

    protected Bitmap mBitmap;
    private Matrix matrix = new Matrix();
    private boolean isInEdit;
    /**
     * Set once the first placement is done, so later size changes do not throw away the user's
     * moves.
     */
    private boolean placed;
    private OperationListener operationListener;
    private Bitmap deleteBitmap, topBitmap, resizeBitmap;
    private Paint framePaint;
    private int touchMode = NONE;
    /**
     * For DRAG, the last finger position; for RESIZE, the last distance and angle from the
     * bitmap's centre.
     */
    private float lastX, lastY, lastDistance, lastAngle;

    public StickerView(Context context) {
        super(context);
        deleteBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sticker_delete);
        topBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sticker_top);
        resizeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sticker_resize);
        framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3);
        framePaint.setColor(Color.WHITE);
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        // Cleared so the new bitmap gets its own placement; if the view has no size yet,
        // onSizeChanged does it later.
        placed = false;
        placeBitmap();
        invalidate();
    }

    public void setInEdit(boolean isInEdit) {
        this.isInEdit = isInEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        placeBitmap();
    }

    /**
     * Centres the bitmap once the view has a size, scaled down to at most half the view.
     */
    private void placeBitmap() {
        if (placed || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // A 1000 by 800 view and an 800 by 600 bitmap give min(500 / 800, 400 / 600) = 0.625, a
        // 500 by 375 image; the cap of 1 means small bitmaps are never enlarged.
        float scale = Math.min(1f, Math.min(getWidth() / 2f / mBitmap.getWidth(), getHeight() / 2f / mBitmap.getHeight()));
        matrix.setScale(scale, scale);
        // Translating after the scale centres the scaled size, here at (250, 212.5).
        matrix.postTranslate((getWidth() - mBitmap.getWidth() * scale) / 2, (getHeight() - mBitmap.getHeight() * scale) / 2);
        placed = true;
    }

    /**
     * The bitmap's corners on the view: top-left, top-right, bottom-right, bottom-left.
     */
    private float[] corners() {
        float[] points = {0, 0, mBitmap.getWidth(), 0, mBitmap.getWidth(), mBitmap.getHeight(), 0, mBitmap.getHeight()};
        // mapPoints writes over the array in place, so the same array comes back in view
        // coordinates.
        matrix.mapPoints(points);
        return points;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(mBitmap, matrix, null);
        if (isInEdit) {
            float[] c = corners();
            Path frame = new Path();
            frame.moveTo(c[0], c[1]);
            frame.lineTo(c[2], c[3]);
            frame.lineTo(c[4], c[5]);
            frame.lineTo(c[6], c[7]);
            frame.close();
            canvas.drawPath(frame, framePaint);
            drawControl(canvas, deleteBitmap, c[0], c[1]);
            drawControl(canvas, topBitmap, c[2], c[3]);
            drawControl(canvas, resizeBitmap, c[4], c[5]);
        }
    }

    private void drawControl(Canvas canvas, Bitmap control, float x, float y) {
        canvas.drawBitmap(control, x - control.getWidth() / 2f, y - control.getHeight() / 2f, null);
    }

    private boolean onControl(Bitmap control, float x, float y, float touchX, float touchY) {
        // Each control is hit within a circle of half the control's width around the corner it
        // sits on.
        return Math.hypot(touchX - x, touchY - y) <= control.getWidth() / 2f;
    }

    private boolean onBitmap(float x, float y) {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        // Edges count as hits.
        return point[0] >= 0 && point[1] >= 0 && point[0] <= mBitmap.getWidth() && point[1] <= mBitmap.getHeight();
    }

    private float[] center() {
        float[] c = corners();
        // Midpoint of the top-left to bottom-right diagonal, which stays the bitmap's centre under
        // any rotation.
        return new float[]{(c[0] + c[4]) / 2, (c[1] + c[5]) / 2};
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Controls are tested in order: delete, then top, then resize, so on a small
                // bitmap whose controls overlap, the earlier one wins.
                float[] c = corners();
                if (isInEdit && onControl(deleteBitmap, c[0], c[1], x, y)) {
                    operationListener.onDeleteClick(this);
                    return true;
                }
                if (isInEdit && onControl(topBitmap, c[2], c[3], x, y)) {
                    // bringToFront moves this view to the end of its parent's children, so it
                    // draws last and gets touches first.
                    bringToFront();
                    operationListener.onTop(this);
                    return true;
                }
                if (isInEdit && onControl(resizeBitmap, c[4], c[5], x, y)) {
                    float[] center = center();
                    // The starting distance and angle give the ratios and differences used on
                    // later moves.
                    lastDistance = (float) Math.hypot(x - center[0], y - center[1]);
                    lastAngle = (float) Math.toDegrees(Math.atan2(y - center[1], x - center[0]));
                    touchMode = RESIZE;
                    return true;
                }
                // Declining ACTION_DOWN sends this gesture to the views below, and this view gets
                // none of its later events.
                if (!onBitmap(x, y)) {
                    return false;
                }
                if (!isInEdit) {
                    // A tap on a sticker that is not in edit only notifies the listener; the drag
                    // still starts with this same touch.
                    operationListener.onEdit(this);
                }
                lastX = x;
                lastY = y;
                touchMode = DRAG;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == DRAG) {
                    matrix.postTranslate(x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                } else if (touchMode == RESIZE) {
                    float[] center = center();
                    float distance = (float) Math.hypot(x - center[0], y - center[1]);
                    float angle = (float) Math.toDegrees(Math.atan2(y - center[1], x - center[0]));
                    // Scaling by the ratio of distances about the centre, then rotating by the
                    // change in angle, both keep the centre fixed; moving from 100 to 150 pixels
                    // away makes it 1.5 times larger.
                    matrix.postScale(distance / lastDistance, distance / lastDistance, center[0], center[1]);
                    matrix.postRotate(angle - lastAngle, center[0], center[1]);
                    lastDistance = distance;
                    lastAngle = angle;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Later moves do nothing until the next ACTION_DOWN picks a mode again.
                touchMode = NONE;
                return true;
        }
        return false;
    }
}
