package com.vc.studio.gardenphotoframe.garden.photo.frame.Utills;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the photo and the outline a finger traces over it. The traced points, in the bitmap's
 * pixels, go into the static list points, which FreeCropActivity.Get_Crop reads. Each new CropView
 * starts from an empty list, so creating one drops the earlier trace.
 */
public class CropView extends View {

    public static List<Point> points = new ArrayList<>();

    private Bitmap bitmap;
    private Paint paint;
    private Path path = new Path();

    public CropView(Context context, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
        points.clear();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(5);
        paint.setColor(Color.WHITE);
        paint.setShadowLayer(3, 0, 0, Color.BLACK);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0, 0, null);
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) Math.max(0, Math.min(event.getX(), bitmap.getWidth()));
        int y = (int) Math.max(0, Math.min(event.getY(), bitmap.getHeight()));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                points.clear();
                path.reset();
                path.moveTo(x, y);
                points.add(new Point(x, y));
                break;
            case MotionEvent.ACTION_MOVE:
                path.lineTo(x, y);
                points.add(new Point(x, y));
                break;
            case MotionEvent.ACTION_UP:
                path.close();
                break;
        }
        invalidate();
        return true;
    }
}
