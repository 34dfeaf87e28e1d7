/*
 * Robolectric tests for EraseActivity, which shows the bitmap held in AppConstant.CropedBitmap in
 * an EraserView, the last child of mainLayout, and clears pixels where it is dragged. Touch points
 * are given relative to the top-left corner of the displayed cut-out and shifted by where it sits
 * in the view. Results are read from save(), or from CropedBitmap after next has been tapped.
 */
package com.vc.studio.gardenphotoframe.garden.photo.frame;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.vc.studio.gardenphotoframe.garden.photo.frame.Activity.EraseActivity;
import com.vc.studio.gardenphotoframe.garden.photo.frame.Utills.AppConstant;
import com.vc.studio.gardenphotoframe.garden.photo.frame.Utills.EraserView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.vc.studio.gardenphotoframe.garden.photo.frame.AppTestSupport.drag;
import static com.vc.studio.gardenphotoframe.garden.photo.frame.AppTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EraseActivityTest {

    private EraseActivity activity;
    private EraserView eraser;
    private Bitmap cutOut;
    private int left, top;

    @Before
    public void setUp() {
        // The cut-out is opaque green, so an erased pixel reads as 0 and an untouched pixel does
        // not.
        cutOut = Bitmap.createBitmap(160, 100, Bitmap.Config.ARGB_8888);
        cutOut.eraseColor(Color.GREEN);
        AppConstant.CropedBitmap = cutOut;
        activity = Robolectric.buildActivity(EraseActivity.class).setup().get();
        idle(0);
        RelativeLayout mainLayout = (RelativeLayout) activity.findViewById(R.id.mainLayout);
        // The eraser view is the last child added to mainLayout.
        eraser = (EraserView) mainLayout.getChildAt(mainLayout.getChildCount() - 1);
        // The cut-out is fitted to the screen width and centred in the view.
        left = (eraser.getLayoutParams().width - AppConstant.HEIGHT * 160 / 100) / 2;
        // For example, with HEIGHT 300 and a view 560 px wide, the cut-out is drawn 480 px wide
        // and left is (560 - 480) / 2 = 40. top centres the HEIGHT-tall image in the same way.
        top = (eraser.getLayoutParams().height - AppConstant.HEIGHT) / 2;
    }

    /**
     * Drags across the eraser using points measured from the displayed cut-out's corner.
     */
    private void erase(float x0, float y0, float x1, float y1) {
        drag(eraser, left + x0, top + y0, left + x1, top + y1);
    }

    /**
     * A pixel value of 0 means fully transparent.
     */
    private static boolean clear(Bitmap bitmap, int x, int y) {
        return bitmap.getPixel(x, y) == 0;
    }

    @Test
    public void dragErasesAndNextHandsTheResultOn() {
        // A stroke along y 100 from x 50 to x 150 clears (100, 100) and, within the brush, (120,
        // 110). (100, 20) stays green.
        erase(50, 100, 150, 100);
        activity.findViewById(R.id.img_next).performClick();
        Bitmap result = AppConstant.CropedBitmap;
        assertTrue(clear(result, 100, 100));
        assertTrue(clear(result, 120, 110));
        assertFalse(clear(result, 100, 20));
        // Next stores the erased image in CropedBitmap and finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sizeAndOffsetBarsChangeTheBrush() {
        ((SeekBar) activity.findViewById(R.id.seek_size)).setProgress(10);
        ((SeekBar) activity.findViewById(R.id.seek_offset)).setProgress(20);
        // A tap at y 140 with offset 20 erases around y 100, 40 px above the finger. y 110 is
        // outside the 5 px brush radius, so it stays.
        erase(100, 140, 100, 140);
        Bitmap result = eraser.save();
        // The brush is 10 px across and works 40 px above the finger.
        assertTrue(clear(result, 100, 100));
        assertFalse(clear(result, 100, 140));
        assertFalse(clear(result, 100, 110));
    }

    @Test
    public void undoRedoAndResetStepThroughTheStrokes() {
        // Undo and redo with no strokes yet change nothing.
        activity.findViewById(R.id.linear_undo).performClick();
        activity.findViewById(R.id.linear_redo).performClick();
        assertFalse(clear(eraser.save(), 100, 100));

        erase(100, 100, 100, 100);
        erase(30, 30, 30, 30);
        // Undo removes only the latest tap, at (30, 30), and leaves the tap at (100, 100).
        activity.findViewById(R.id.linear_undo).performClick();
        assertTrue(clear(eraser.save(), 100, 100));
        assertFalse(clear(eraser.save(), 30, 30));
        // Redo restores the undone tap, and nothing is left to redo.
        activity.findViewById(R.id.linear_redo).performClick();
        assertTrue(clear(eraser.save(), 30, 30));
        assertFalse(eraser.checkRedoEnable());

        activity.findViewById(R.id.linear_undo).performClick();
        // A new stroke made after an undo drops the redo history.
        erase(150, 150, 150, 150);
        assertFalse(eraser.checkRedoEnable());

        // Reset restores every pixel and leaves nothing to undo.
        activity.findViewById(R.id.linear_reset).performClick();
        assertFalse(clear(eraser.save(), 100, 100));
        assertFalse(eraser.checkUndoEnable());
    }

    @Test
    public void backChangesNothing() {
        erase(100, 100, 150, 100);
        // Back finishes the activity without replacing the original CropedBitmap, even after a
        // stroke.
        activity.findViewById(R.id.img_back).performClick();
        assertSame(cutOut, AppConstant.CropedBitmap);
        assertTrue(activity.isFinishing());
    }
}
