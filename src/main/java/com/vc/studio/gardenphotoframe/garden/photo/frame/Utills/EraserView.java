/*
 * Keeps the received bitmap untouched and erases on a mutable ARGB_8888 working copy drawn at
 * (left, top). In mode 0 each touch is shifted into bitmap coordinates, saved as part of a Stroke,
 * and erased at once by writing transparent pixel rows. Undo and redo only change applied, then
 * redraw rebuilds the working copy from the untouched bitmap by replaying strokes. save returns a
 * new copy, so later erasing does not change a bitmap already handed out. Callers should check
 * checkUndoEnable and checkRedoEnable first, because undo and redo do not bound applied
 * themselves.
 */
package com.vc.studio.gardenphotoframe.garden.photo.frame.Utills;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the cut-out centred in the view. In mode 0 a finger drag makes the bitmap transparent
 * along its path with a round brush of eraseOffset pixels across, circleSpace pixels above the
 * finger so that the finger does not hide the spot. Each drag is one stroke for undo and redo.
 */
public class EraserView extends View {

    /**
     * Never changed after construction, so redraw can always start over from it.
     */
    private Bitmap original;
    private Bitmap bitmap;
    /**
     * Offsets that centre a width by height bitmap; a 1080-pixel-wide view and an 800-pixel-wide
     * bitmap give left = 140.
     */
    private int left, top;
    private int mode;
    /**
     * Brush diameter; strokes use the integer half, so 45 gives radius 22.
     */
    private int eraseOffset;
    private int circleSpace;
    private Paint circlePaint;
    private PointF touchPoint;

    /**
     * strokes[0..applied) are on the bitmap; the ones after applied were undone and can be redone.
     */
    private List<Stroke> strokes = new ArrayList<>();
    private int applied = 0;

    /**
     * Each stroke keeps the radius it started with, so replay still works after setEraseOffset
     * changes.
     */
    private static class Stroke {
        int radius;
        List<PointF> points = new ArrayList<>();
    }

    public EraserView(Context context, Bitmap bitmap, int width, int height, int viewWidth, int viewHeight) {
        super(context);
        this.original = bitmap;
        // The copy is mutable so setPixels can write to it.
        this.bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        left = (viewWidth - width) / 2;
        top = (viewHeight - height) / 2;
        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(3);
        circlePaint.setColor(Color.RED);
    }

    public void switchMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    public void setEraseOffset(int eraseOffset) {
        this.eraseOffset = eraseOffset;
    }

    public void setCircleSpace(int circleSpace) {
        this.circleSpace = circleSpace;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, left, top, null);
        if (touchPoint != null) {
            // touchPoint already holds the circleSpace shift, so the red ring marks the spot being
            // erased, not the finger.
            canvas.drawCircle(touchPoint.x + left, touchPoint.y + top, eraseOffset / 2f, circlePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false in other modes declines the gesture, so this view gets no later events
        // from it.
        if (mode != 0) {
            return false;
        }
        // A touch at (500, 900) with left 140, top 200 and circleSpace 100 maps to bitmap point
        // (360, 600).
        PointF point = new PointF(event.getX() - left, event.getY() - circleSpace - top);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                Stroke stroke = new Stroke();
                stroke.radius = eraseOffset / 2;
                stroke.points.add(point);
                // A new stroke ends what could be redone.
                strokes.subList(applied, strokes.size()).clear();
                strokes.add(stroke);
                // The new stroke counts as applied right away, since it is erased as it is drawn.
                applied = strokes.size();
                eraseCircle(point, stroke.radius);
                touchPoint = point;
                break;
            case MotionEvent.ACTION_MOVE:
                // The last applied stroke is the one this gesture's ACTION_DOWN added.
                Stroke current = strokes.get(applied - 1);
                // Erasing the segment from the previous point fills the gap that a fast move would
                // otherwise leave between circles.
                eraseLine(current.points.get(current.points.size() - 1), point, current.radius);
                current.points.add(point);
                touchPoint = point;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchPoint = null;
                break;
        }
        invalidate();
        return true;
    }

    public boolean checkUndoEnable() {
        return applied > 0;
    }

    public boolean checkRedoEnable() {
        return applied < strokes.size();
    }

    public void undo() {
        // Expects checkUndoEnable to be true; otherwise applied goes below zero.
        applied--;
        redraw();
    }

    public void redo() {
        applied++;
        redraw();
    }

    public void reset() {
        strokes.clear();
        applied = 0;
        redraw();
    }

    public Bitmap save() {
        return bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    /**
     * Starts again from the bitmap the view got and replays the applied strokes.
     */
    private void redraw() {
        bitmap = original.copy(Bitmap.Config.ARGB_8888, true);
        for (int i = 0; i < applied; i++) {
            Stroke stroke = strokes.get(i);
            eraseCircle(stroke.points.get(0), stroke.radius);
            for (int p = 1; p < stroke.points.size(); p++) {
                eraseLine(stroke.points.get(p - 1), stroke.points.get(p), stroke.radius);
            }
        }
        invalidate();
    }

    private void eraseLine(PointF from, PointF to, int radius) {
        float dx = to.x - from.x;
        float dy = to.y - from.y;
        // Circles sit half a radius apart: a 50-pixel segment with radius 20 takes ceil(50 / 10) =
        // 5 circles. The max with 1 keeps the divisor above zero when the radius is 0 or 1.
        int steps = (int) Math.ceil(Math.hypot(dx, dy) / Math.max(1, radius / 2));
        // Starts at i = 1 because the from point was already erased by the previous step.
        for (int i = 1; i <= steps; i++) {
            eraseCircle(new PointF(from.x + dx * i / steps, from.y + dy * i / steps), radius);
        }
    }

    private void eraseCircle(PointF center, int radius) {
        // Java fills int arrays with 0, which as an ARGB colour is fully transparent. The size, 2
        // * radius + 1, fits the widest row.
        int[] clear = new int[2 * radius + 1];
        for (int y = Math.max(0, (int) center.y - radius); y <= Math.min(bitmap.getHeight() - 1, (int) center.y + radius); y++) {
            // The half-width of the row comes from Pythagoras: radius 10 and a row 6 away from the
            // centre give sqrt(100 - 36) = 8, so x runs from cx - 8 to cx + 8.
            int half = (int) Math.sqrt(radius * radius - (y - (int) center.y) * (y - (int) center.y));
            int x0 = Math.max(0, (int) center.x - half);
            int x1 = Math.min(bitmap.getWidth() - 1, (int) center.x + half);
            // x1 < x0 only when the row lies wholly past the left or right edge of the bitmap.
            if (x1 >= x0) {
                // Writes one row of transparent pixels, with the stride equal to the row length.
                bitmap.setPixels(clear, 0, x1 - x0 + 1, x0, y, x1 - x0 + 1, 1);
            }
        }
    }
}
