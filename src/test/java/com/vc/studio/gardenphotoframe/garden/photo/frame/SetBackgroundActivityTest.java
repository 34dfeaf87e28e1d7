/*
 * Drives SetBackgroundActivity under Robolectric through its background list and gallery pick, the
 * bike sticker list, touch moves on the cut-out, the flip button and the buttons that open other
 * screens. Each test gets a fresh activity from setUp, which first resets the static fields the
 * screen reads and writes, so one test's sticker or bitmap does not carry into the next. Checks
 * rest on Robolectric's shadows: drawables report the resource they came from, canvases and
 * bitmaps keep text descriptions of their drawing, and started intents are read back instead of
 * opening the screens.
 */
package com.vc.studio.gardenphotoframe.garden.photo.frame;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.vc.studio.gardenphotoframe.garden.photo.frame.Activity.EditActivity;
import com.vc.studio.gardenphotoframe.garden.photo.frame.Activity.EraseActivity;
import com.vc.studio.gardenphotoframe.garden.photo.frame.Activity.FreeCropActivity;
import com.vc.studio.gardenphotoframe.garden.photo.frame.Activity.SetBackgroundActivity;
import com.vc.studio.gardenphotoframe.garden.photo.frame.Utills.AppConstant;
import com.vc.studio.gardenphotoframe.garden.photo.frame.view.StickerView_bike;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;

import static com.vc.studio.gardenphotoframe.garden.photo.frame.AppTestSupport.drag;
import static com.vc.studio.gardenphotoframe.garden.photo.frame.AppTestSupport.idle;
import static com.vc.studio.gardenphotoframe.garden.photo.frame.AppTestSupport.layout;
import static com.vc.studio.gardenphotoframe.garden.photo.frame.AppTestSupport.nextStarted;
import static com.vc.studio.gardenphotoframe.garden.photo.frame.AppTestSupport.tapItem;
import static com.vc.studio.gardenphotoframe.garden.photo.frame.AppTestSupport.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SetBackgroundActivityTest {

    private SetBackgroundActivity activity;
    private RelativeLayout relative_main;

    @Before
    public void setUp() {
        // The field is static, so it outlives the previous test's activity; clearing it before
        // setup means a sticker made earlier is not taken as the current one.
        SetBackgroundActivity.mCurrentView_bike = null;
        // Set before the activity is built, because the screen's cut-out is this static bitmap;
        // the flip test later checks that the shown image is whatever this field holds.
        AppConstant.CropedBitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        activity = Robolectric.buildActivity(SetBackgroundActivity.class).setup().get();
        relative_main = (RelativeLayout) activity.findViewById(R.id.relative_main);
    }

    /**
     * Counts only direct children of relative_main, so a sticker nested inside another container
     * would not be counted.
     */
    private int bikeStickers() {
        int count = 0;
        for (int i = 0; i < relative_main.getChildCount(); i++) {
            count += relative_main.getChildAt(i) instanceof StickerView_bike ? 1 : 0;
        }
        return count;
    }

    /**
     * The canvas has no bitmap behind it; the shadow records each draw call as text, which tests
     * search for resource names such as drawable/anim02.
     */
    private static String drawn(View view) {
        Canvas canvas = new Canvas();
        view.draw(canvas);
        return shadowOf(canvas).getDescription();
    }

    @Test
    public void backgroundListAndGalleryButton() {
        ImageView background = (ImageView) activity.findViewById(R.id.image_background);
        activity.findViewById(R.id.linear_background).performClick();
        tapItem((RecyclerView) activity.findViewById(R.id.recyler_background), 3);
        // Tapping position 3 must show the drawable made from AppConstant.Frames[3], so the list
        // order has to follow that array.
        assertEquals(AppConstant.Frames[3], shadowOf(background.getDrawable()).getCreatedFromResId());

        activity.findViewById(R.id.img_gallery).performClick();
        Intent chooser = nextStarted(activity);
        // Robolectric's legacy graphics cannot decode a picked picture (ImageDecoder), so the
        // request is checked and not the result.
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The chooser carries the actual pick request in EXTRA_INTENT, which must ask for any
        // image type.
        assertEquals("image/*", pick.getType());
        // A picker whose provider answers no cursor leaves the screen running.
        Uri picked = Uri.parse("content://org.example.picker/1");
        shadowOf(activity.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(new byte[0]));
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        // The stream is empty, so nothing can be decoded; the test only needs receiving the result
        // not to throw and the path lookup to give null.
        assertNull(activity.getPathFromURI(picked));
    }

    @Test
    public void bikeListAddsOneStickerThatSwapsAndDeletes() {
        RecyclerView bikes = (RecyclerView) activity.findViewById(R.id.recyler_bike);
        activity.findViewById(R.id.linear_bike).performClick();
        // The first tap adds one sticker and records it in the static mCurrentView_bike.
        tapItem(bikes, 0);
        StickerView_bike sticker = SetBackgroundActivity.mCurrentView_bike;
        assertEquals(1, bikeStickers());
        activity.findViewById(R.id.linear_bike).performClick();
        // A second pick reuses the same sticker view and swaps its picture to anim02 instead of
        // adding another view.
        tapItem(bikes, 1);
        assertEquals(1, bikeStickers());
        assertSame(sticker, SetBackgroundActivity.mCurrentView_bike);
        assertTrue(drawn(sticker).contains("drawable/anim02"));

        // Without a layout pass the sticker's width and height are 0, so cx and cy below would
        // both be 0.
        layout(relative_main);
        float cx = sticker.getWidth() / 2f;
        float cy = sticker.getHeight() / 2f;
        // Moves the picture by 50 right and 30 down; with a 400 by 300 sticker the finger goes
        // from (200, 150) to (250, 180).
        drag(sticker, cx, cy, cx + 50, cy + 30);
        // The delete control stands at the moved bitmap's top-left corner.
        touch(sticker, MotionEvent.ACTION_DOWN, cx + 50 - 48, cy + 30 - 48);
        // Deleting removes the view from the layout and also clears the static current-sticker
        // field.
        assertEquals(0, bikeStickers());
        assertNull(SetBackgroundActivity.mCurrentView_bike);
    }

    @Test
    public void cutOutDragsPinchesAndRotates() {
        ImageView image_main = (ImageView) activity.findViewById(R.id.image_main);
        touch(image_main, MotionEvent.ACTION_DOWN, 10, 10);
        touch(image_main, MotionEvent.ACTION_MOVE, 40, 50);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) image_main.getLayoutParams();
        // Margins move by the finger's travel from its first touch: (10, 10) to (40, 50) gives
        // left 30 and top 40, taking the margins as starting at 0.
        assertEquals(30, params.leftMargin);
        assertEquals(40, params.topMargin);

        // The action packs pointer index 1 into its index bits, so the second finger goes down at
        // (100, 0) while the first stays at (0, 0), a span of 100 lying along 0 degrees.
        pointers(image_main, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 0, 100, 0);
        // The second finger moves to (0, 150): the span grows from 100 to 150, giving scale 1.5,
        // and turns from 0 to 90 degrees.
        pointers(image_main, MotionEvent.ACTION_MOVE, 0, 0, 0, 150);
        idle(0);
        assertEquals(1.5f, image_main.getScaleX(), 0.01f);
        // Adding 360 before the modulo maps a negative angle into the 0 to 360 range, so -270
        // reads as 90.
        assertEquals(90f, (image_main.getRotation() + 360) % 360, 0.5f);
    }

    /**
     * Builds one event carrying two pointers with ids 0 and 1, read from xy as (x0, y0) and (x1,
     * y1); down time and event time are both now, and precisions are 1.
     */
    private static void pointers(View view, int action, float x0, float y0, float x1, float y1) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        float[] xy = {x0, y0, x1, y1};
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void flipMirrorsTheCutOut() {
        // Kept before the click because the flip replaces AppConstant.CropedBitmap with a new
        // mirrored bitmap.
        Bitmap source = AppConstant.CropedBitmap;
        activity.findViewById(R.id.linear_flip).performClick();
        // Robolectric's legacy graphics keep the transform in the bitmap's description.
        assertTrue(shadowOf(AppConstant.CropedBitmap).getDescription().contains("scale -1.0 1.0"));
        assertSame(AppConstant.CropedBitmap, ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.image_main)).getDrawable()).getBitmap());
        // Type 1 mirrors top to bottom, scaling y by -1; type 3 is not handled and gives null.
        assertTrue(shadowOf(activity.flipImage(source, 1)).getDescription().contains("scale 1.0 -1.0"));
        assertNull(activity.flipImage(source, 3));
    }

    @Test
    public void eraserNextAndBackOpenTheirScreens() {
        activity.findViewById(R.id.linear_eraser).performClick();
        assertEquals(EraseActivity.class.getName(), nextStarted(activity).getComponent().getClassName());

        // Cleared so that the not-null check proves the next button wrote a new bitmap.
        AppConstant.BackSetBitmap = null;
        activity.findViewById(R.id.img_next).performClick();
        assertNotNull(AppConstant.BackSetBitmap);
        // The saved picture is captured at the width of the composed layout relative_main.
        assertEquals(relative_main.getWidth(), AppConstant.BackSetBitmap.getWidth());
        assertEquals(EditActivity.class.getName(), nextStarted(activity).getComponent().getClassName());

        SetBackgroundActivity other = Robolectric.buildActivity(SetBackgroundActivity.class).setup().get();
        other.onBackPressed();
        // Back does not just close the screen: it starts FreeCropActivity.
        assertEquals(FreeCropActivity.class.getName(), nextStarted(other).getComponent().getClassName());
    }
}
