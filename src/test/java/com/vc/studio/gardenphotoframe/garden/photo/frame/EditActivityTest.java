/*
 * Robolectric tests that drive EditActivity through its tool panels: blending overlays onto the
 * background, adding stickers from asset folders and moving them by touch, adding text stickers
 * with a font and colour, saving the composed screen for SaveActivity, and the order in which back
 * closes panels. The activity reads and writes static AppConstant fields that outlive a single
 * test, so setUp resets them before building the activity. The private helpers read state the
 * activity shows: the bitmap in image_main, a list row exactly as its adapter binds it, and
 * whether a sticker currently draws its delete control, which is how these tests tell that it is
 * in edit.
 */
package com.vc.studio.gardenphotoframe.garden.photo.frame;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flask.colorpicker.ColorPickerView;
import com.vc.studio.gardenphotoframe.garden.photo.frame.Activity.EditActivity;
import com.vc.studio.gardenphotoframe.garden.photo.frame.Activity.MainActivity;
import com.vc.studio.gardenphotoframe.garden.photo.frame.Activity.SaveActivity;
import com.vc.studio.gardenphotoframe.garden.photo.frame.Activity.SetBackgroundActivity;
import com.vc.studio.gardenphotoframe.garden.photo.frame.Utills.AppConstant;
import com.vc.studio.gardenphotoframe.garden.photo.frame.view.StickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import static com.vc.studio.gardenphotoframe.garden.photo.frame.AppTestSupport.drag;
import static com.vc.studio.gardenphotoframe.garden.photo.frame.AppTestSupport.idle;
import static com.vc.studio.gardenphotoframe.garden.photo.frame.AppTestSupport.layout;
import static com.vc.studio.gardenphotoframe.garden.photo.frame.AppTestSupport.nextStarted;
import static com.vc.studio.gardenphotoframe.garden.photo.frame.AppTestSupport.tapItem;
import static com.vc.studio.gardenphotoframe.garden.photo.frame.AppTestSupport.touch;
import static com.vc.studio.gardenphotoframe.garden.photo.frame.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditActivityTest {

    private EditActivity activity;
    /**
     * Stickers are added as children of this container. Drags and taps are dispatched to the
     * container, not to a sticker, so the activity chooses which sticker reacts.
     */
    private RelativeLayout relative_main;

    @Before
    public void setUp() {
        // The 300 px width of this background is checked again after an overlay has been blended
        // onto it.
        AppConstant.BackSetBitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        // The selected overlay, blend type and font indexes are static, so an index left by an
        // earlier test would change what starts out selected.
        AppConstant.pos = 0;
        AppConstant.Overlay_pos = 0;
        AppConstant.Font_pos = 0;
        // Cleared so that the value addSticker returns can only be a sticker added in this test.
        EditActivity.mCurrentView = null;
        activity = Robolectric.buildActivity(EditActivity.class).setup().get();
        relative_main = (RelativeLayout) activity.findViewById(R.id.relative_main);
    }

    private RecyclerView list(int id) {
        return (RecyclerView) activity.findViewById(id);
    }

    /**
     * The overlay test compares these bitmaps by identity to tell whether a pick built a new
     * blended image.
     */
    private Bitmap shown() {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.image_main)).getDrawable()).getBitmap();
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    /** A list item as the adapter binds it at position. */
    private static View bound(RecyclerView list, int position) {
        // A fresh holder of view type 0 reflects only what the adapter binds for this position,
        // not the state of any row already on screen.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static boolean inEdit(View sticker) {
        Canvas canvas = new Canvas();
        sticker.draw(canvas);
        // The Robolectric canvas shadow describes each drawing call as text, so finding
        // sticker_delete in that text shows the delete control was drawn.
        return shadowOf(canvas).getDescription().contains("sticker_delete");
    }

    /**
     * Opens the sticker panel, picks the first folder and then the sticker at position, and lays
     * out the container so the new sticker has a size. It returns the sticker the activity has
     * made current, which is the one just added.
     */
    private StickerView addSticker(int position) {
        activity.findViewById(R.id.linear_sticker).performClick();
        tapItem(list(R.id.recyler_sticker), 0);
        tapItem(list(R.id.recyler_ALL_sticker), position);
        layout(relative_main);
        return EditActivity.mCurrentView;
    }

    /** Whether the sticker takes a finger put down at (x, y). */
    private static boolean takes(View sticker, float x, float y) {
        // x and y are in the sticker's own coordinates. The return value of dispatchTouchEvent
        // tells whether the sticker consumed the down event.
        boolean taken = sticker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // Lifting the finger ends the gesture, so the next check starts from no touch in progress.
        touch(sticker, MotionEvent.ACTION_UP, x, y);
        return taken;
    }

    @Test
    public void overlayIsBlendedAndANewModeReappliesIt() throws Exception {
        activity.findViewById(R.id.linear_overlay).performClick();
        assertEquals(View.VISIBLE, visibility(R.id.relative_overlay_container));
        // Picking overlay 3 records its index and shows a new bitmap that keeps the background's
        // 300 px width.
        tapItem(list(R.id.recyler_overlay), 3);
        assertEquals(3, AppConstant.Overlay_pos);
        Bitmap blended = shown();
        assertNotSame(AppConstant.BackSetBitmap, blended);
        assertEquals(300, blended.getWidth());
        RecyclerView overlays = list(R.id.recyler_overlay);
        // Only the selected overlay's thumbnail gets a background, which marks it as chosen; row 0
        // has none.
        assertNotNull(((ImageView) bound(overlays, 3).findViewById(R.id.img_thumb)).getBackground());
        assertNull(((ImageView) bound(overlays, 0).findViewById(R.id.img_thumb)).getBackground());

        // Choosing type 2 stores it in pos and blends again, so the shown bitmap changes. The mode
        // at index 2 is MULTIPLY.
        tapItem(list(R.id.recyler_overlay_type), 2);
        assertEquals(2, AppConstant.pos);
        assertNotSame(blended, shown());
        // The mode is held in a private field, so reflection is used to read it.
        Field selectedMode = EditActivity.class.getDeclaredField("selectedMode");
        selectedMode.setAccessible(true);
        assertEquals(PorterDuff.Mode.MULTIPLY, selectedMode.get(activity));
    }

    @Test
    public void overlayModesFollowTheOrderOfTheTypeList() throws Exception {
        Method getSelectedMode = EditActivity.class.getDeclaredMethod("getSelectedMode", int.class);
        getSelectedMode.setAccessible(true);
        for (int i = 0; i < AppConstant.OVERLAY_TYPE.length; i++) {
            assertEquals(AppConstant.OVERLAY_TYPE[i], ((PorterDuff.Mode) getSelectedMode.invoke(activity, i)).name());
        }
        // An index one past the end of OVERLAY_TYPE is outside the list and gives OVERLAY.
        assertEquals(PorterDuff.Mode.OVERLAY, getSelectedMode.invoke(activity, AppConstant.OVERLAY_TYPE.length));
    }

    @Test
    public void stickerFromAnAssetFolderMovesScalesRotatesAndDeletes() {
        activity.findViewById(R.id.linear_sticker).performClick();
        assertEquals(View.VISIBLE, visibility(R.id.relative_sticker_container));
        // The folder at position 4 is recorded by the name "5", and its sticker list has three
        // items.
        tapItem(list(R.id.recyler_sticker), 4);
        assertEquals("5", AppConstant.Asset_F_Name);
        assertEquals(3, list(R.id.recyler_ALL_sticker).getAdapter().getItemCount());
        tapItem(list(R.id.recyler_ALL_sticker), 0);
        layout(relative_main);
        StickerView sticker = EditActivity.mCurrentView;
        assertSame(relative_main, sticker.getParent());
        // The new sticker is a direct child of relative_main and starts in edit.
        assertTrue(inEdit(sticker));

        float cx = sticker.getWidth() / 2f;
        float cy = sticker.getHeight() / 2f;
        // Before the move, a point 90 px right of the centre misses the sticker. After the body is
        // dragged 60 px to the right, that point hits it and a point 30 px left of the old centre
        // no longer does.
        assertFalse(takes(sticker, cx + 90, cy));
        // This drag moves the sticker's centre to (cx + 60, cy). The positions of the handle and
        // of the delete control below are measured from that point.
        drag(relative_main, cx, cy, cx + 60, cy);
        assertTrue(takes(sticker, cx + 90, cy));
        assertFalse(takes(sticker, cx - 30, cy));

        // The handle at the bottom-right corner: twice as far from the centre and a quarter turn on.
        drag(relative_main, cx + 100, cy + 40, cx - 20, cy + 80);
        // The delete control, at the top-left corner, now stands at the top-right of the centre.
        touch(relative_main, MotionEvent.ACTION_DOWN, cx + 60 + 80, cy - 80);
        // Relative to the new centre, the handle goes from (40, 40) to (-80, 80), which maps each
        // corner offset (x, y) to (-2y, 2x). The top-left corner (-40, -40) therefore ends at (80,
        // -80), and touching there removes the sticker, so indexOfChild gives -1.
        assertEquals(-1, relative_main.indexOfChild(sticker));
    }

    @Test
    public void oneStickerInEditAtATimeAndTheTopControlBringsItToTheFront() {
        StickerView first = addSticker(0);
        StickerView second = addSticker(1);
        // Adding the second sticker takes edit away from the first.
        assertFalse(inEdit(first));
        assertTrue(inEdit(second));
        float cx = first.getWidth() / 2f;
        float cy = first.getHeight() / 2f;
        // Both stickers start centred at (cx, cy). The drag moves the sticker in edit, the second,
        // 100 px to the right, so the following tap at the old centre lands on the first sticker
        // and makes it current.
        drag(relative_main, cx, cy, cx + 100, cy);
        touch(relative_main, MotionEvent.ACTION_DOWN, cx, cy);
        touch(relative_main, MotionEvent.ACTION_UP, cx, cy);
        assertSame(first, EditActivity.mCurrentView);
        assertTrue(inEdit(first));
        assertFalse(inEdit(second));

        // (cx + 40, cy - 40) is the first sticker's top-right corner. A touch there makes it the
        // last child of the container, the one drawn on top.
        touch(relative_main, MotionEvent.ACTION_DOWN, cx + 40, cy - 40);
        assertSame(first, relative_main.getChildAt(relative_main.getChildCount() - 1));
    }

    @Test
    public void textWithFontAndColourIsAddedAsASticker() {
        activity.findViewById(R.id.linear_text).performClick();
        assertEquals(View.VISIBLE, visibility(R.id.relative_add_text));
        // The text panel opens together with view_temp.
        assertEquals(View.VISIBLE, visibility(R.id.view_temp));
        EditText edit = (EditText) activity.findViewById(R.id.edit_add_text);
        Typeface first = edit.getTypeface();
        RecyclerView fonts = list(R.id.recycler_font_list);
        assertEquals(3, fonts.getAdapter().getItemCount());
        tapItem(fonts, 1);
        assertEquals(1, AppConstant.Font_pos);
        // Picking font 1 changes the typeface of the edit field and colours its row with
        // colorPrimaryDark, while row 0 stays white.
        assertNotSame(first, edit.getTypeface());
        assertEquals(activity.getResources().getColor(R.color.colorPrimaryDark),
                ((ColorDrawable) bound(fonts, 1).getBackground()).getColor());
        assertEquals(Color.WHITE, ((ColorDrawable) bound(fonts, 0).getBackground()).getColor());

        // The colour dialog is searched for its picker view. The picker's fifth child is clicked
        // and the choice confirmed, and the edit field's text colour becomes green.
        activity.findViewById(R.id.img_select_color).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ColorPickerView picker = (ColorPickerView) findPicker(dialog.getWindow().getDecorView());
        picker.getChildAt(4).performClick();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals(Color.GREEN, edit.getCurrentTextColor());

        int children = relative_main.getChildCount();
        // With an empty field, done shows the "Enter Text" toast, built from a custom layout that
        // contains toast_text.
        activity.findViewById(R.id.textView_done).performClick();
        assertTrue(ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text) != null);
        assertEquals("Enter Text", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString());
        edit.setText("Garden");
        activity.findViewById(R.id.textView_done).performClick();
        idle(1000);
        assertTrue(relative_main.getChildAt(relative_main.getChildCount() - 1) instanceof StickerView);
        // With text entered, done adds two children to the container, the last being a
        // StickerView, and clears the field.
        assertEquals(children + 2, relative_main.getChildCount());
        assertEquals("", edit.getText().toString());
    }

    private static View findPicker(View view) {
        // Depth-first search of the view tree. It returns the first ColorPickerView found, or null
        // if the tree has none.
        if (view instanceof ColorPickerView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findPicker(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void saveCapturesTheScreenOnTheMainThread() {
        // With no background thread to run on, the capture must already be taken by the tap.
        ShadowPausedAsyncTask.overrideExecutor(command -> { });
        // Layout gives the container a size, so there is something to capture.
        layout(relative_main);
        activity.findViewById(R.id.linear_save).performClick();
        // Drawing cache is already enabled on relative_main when performClick returns.
        assertTrue(relative_main.isDrawingCacheEnabled());
    }

    @Test
    public void saveWritesTheJpegAndSaveActivityShowsIt() throws Exception {
        layout(relative_main);
        activity.findViewById(R.id.linear_save).performClick();
        // Saving finishes after the click returns, so the test polls until SaveActivity has been
        // started.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = nextStarted(activity);
        assertEquals(SaveActivity.class.getName(), intent.getComponent().getClassName());
        File saved = new File(intent.getStringExtra("path"));
        // The file is written to the "Garden Photo Frame" folder in external storage, named IMG_
        // plus digits with a .jpg extension. It is not empty, and its path is passed to the media
        // scanner.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Garden Photo Frame"), saved.getParentFile());
        assertTrue(saved.getName().matches("IMG_\\d+\\.jpg"));
        assertTrue(saved.length() > 0);
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.getPath()));

        // Built from the same intent, SaveActivity shows the saved image at the container's width.
        // Its back button starts MainActivity.
        SaveActivity save = Robolectric.buildActivity(SaveActivity.class, intent).setup().get();
        assertEquals(relative_main.getWidth(), ((ImageView) save.findViewById(R.id.image_main)).getDrawable().getIntrinsicWidth());
        save.findViewById(R.id.img_back).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(save).getComponent().getClassName());
    }

    @Test
    public void panelsOpenOneAtATimeAndBackClosesThemFirst() {
        // Opening the text panel hides the sticker panel that was open, so only one panel shows at
        // a time.
        activity.findViewById(R.id.linear_sticker).performClick();
        activity.findViewById(R.id.linear_text).performClick();
        idle(500);
        assertEquals(View.GONE, visibility(R.id.relative_sticker_container));
        assertEquals(View.VISIBLE, visibility(R.id.relative_add_text));

        activity.findViewById(R.id.linear_sticker).performClick();
        // Picking a folder opens the panel listing all of its stickers. Opening the overlay panel
        // afterwards hides the text panel but leaves that list visible.
        tapItem(list(R.id.recyler_sticker), 0);
        activity.findViewById(R.id.linear_overlay).performClick();
        idle(500);
        assertEquals(View.GONE, visibility(R.id.relative_add_text));
        assertEquals(View.VISIBLE, visibility(R.id.relative_All_sticker_container));

        // Non-zero indexes, 3 + 4 + 2 = 9 in all, so that the final check shows that back resets
        // them.
        AppConstant.pos = 3;
        AppConstant.Overlay_pos = 4;
        AppConstant.Font_pos = 2;
        // The first back closes the sticker list and leaves the overlay panel open.
        activity.onBackPressed();
        idle(500);
        assertEquals(View.GONE, visibility(R.id.relative_All_sticker_container));
        assertEquals(View.VISIBLE, visibility(R.id.relative_overlay_container));
        // The second back closes the overlay panel and starts no activity.
        activity.onBackPressed();
        idle(500);
        assertEquals(View.GONE, visibility(R.id.relative_overlay_container));
        assertNull(nextStarted(activity));

        // With no panel open, back starts SetBackgroundActivity, and the three indexes now add up
        // to 0.
        activity.onBackPressed();
        assertEquals(SetBackgroundActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertEquals(0, AppConstant.pos + AppConstant.Overlay_pos + AppConstant.Font_pos);
    }
}
