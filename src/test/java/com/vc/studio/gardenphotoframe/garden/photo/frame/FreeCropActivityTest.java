/*
 * Robolectric tests for FreeCropActivity, which shows the photo in AppConstant.selectedBitmap
 * inside relative_crop with a trace view added as its last child. Touches on the trace view
 * collect points in the static CropView.points. Next cuts the traced area into
 * AppConstant.CropedBitmap and opens SetBackgroundActivity; the tests also cover reset, rotate and
 * back.
 */
package com.vc.studio.gardenphotoframe.garden.photo.frame;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vc.studio.gardenphotoframe.garden.photo.frame.Activity.FreeCropActivity;
import com.vc.studio.gardenphotoframe.garden.photo.frame.Activity.MainActivity;
import com.vc.studio.gardenphotoframe.garden.photo.frame.Activity.SetBackgroundActivity;
import com.vc.studio.gardenphotoframe.garden.photo.frame.Utills.AppConstant;
import com.vc.studio.gardenphotoframe.garden.photo.frame.Utills.CropView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowPath;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.vc.studio.gardenphotoframe.garden.photo.frame.AppTestSupport.drag;
import static com.vc.studio.gardenphotoframe.garden.photo.frame.AppTestSupport.layout;
import static com.vc.studio.gardenphotoframe.garden.photo.frame.AppTestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FreeCropActivityTest {

    private FreeCropActivity activity;
    private RelativeLayout relative_crop;

    @Before
    public void setUp() {
        // Cleared so that a test can tell whether next produced a cut-out.
        AppConstant.CropedBitmap = null;
        AppConstant.selectedBitmap = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), R.drawable.img_1);
        activity = Robolectric.buildActivity(FreeCropActivity.class).setup().get();
        relative_crop = (RelativeLayout) activity.findViewById(R.id.relative_crop);
        // Layout gives the trace view a size, so drags on it register.
        layout(relative_crop);
    }

    /**
     * The trace view is the last child of relative_crop.
     */
    private View cropView() {
        return relative_crop.getChildAt(relative_crop.getChildCount() - 1);
    }

    @Test
    public void tracedAreaIsCutOutAndBackgroundScreenOpens() {
        drag(cropView(), 40, 50, 120, 200);
        assertFalse(CropView.points.isEmpty());
        activity.findViewById(R.id.img_next).performClick();
        // The cut-out is as wide as the screen.
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, AppConstant.CropedBitmap.getWidth());
        assertEquals(SetBackgroundActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    /** Keeps the last path drawn on any canvas, so that Get_Crop's mask can be read. */
    @Implements(Canvas.class)
    public static class PathRecordingCanvas extends ShadowLegacyCanvas {
        /**
         * Static because a separate shadow exists for each canvas, while the test reads the result
         * afterwards from the class.
         */
        static Path lastPath;

        @Implementation
        protected void drawPath(Path path, Paint paint) {
            // A copy, so that later changes to the caller's path do not alter what the test reads.
            lastPath = new Path(path);
            // Keeps the normal shadow behaviour after recording the path.
            super.drawPath(path, paint);
        }
    }

    /**
     * The recording shadow applies to this test only, through its Config.
     */
    @Test
    @Config(shadows = PathRecordingCanvas.class)
    public void cropMaskStartsAtTheFirstTracedPoint() {
        drag(cropView(), 40, 50, 120, 200);
        activity.findViewById(R.id.img_next).performClick();
        List<ShadowPath.Point> mask = shadowOf(PathRecordingCanvas.lastPath).getPoints();
        // The mask path begins with a MOVE_TO at (40, 50), the point where the drag started.
        assertEquals(new ShadowPath.Point(40, 50, ShadowPath.Point.Type.MOVE_TO), mask.get(0));
    }

    @Test
    public void nextWithNothingTracedAsksForATrace() {
        // With no trace, next shows this toast, leaves CropedBitmap null and starts nothing.
        activity.findViewById(R.id.img_next).performClick();
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text);
        assertEquals("Select Image First...", toast.getText().toString());
        assertNull(AppConstant.CropedBitmap);
        assertNull(nextStarted(activity));
    }

    @Test
    public void resetDropsTheTraceAndRotateTurnsThePhoto() {
        // The container's size before rotating, used for the aspect ratio comparison.
        int width = relative_crop.getLayoutParams().width;
        int height = relative_crop.getLayoutParams().height;
        drag(cropView(), 40, 50, 120, 200);
        // Reset empties the shared point list.
        activity.findViewById(R.id.linear_reset).performClick();
        assertTrue(CropView.points.isEmpty());

        // The photo is taller than wide, so once turned it is scaled back to the screen's width.
        activity.findViewById(R.id.linear_rotate).performClick();
        // Rotating swaps the aspect ratio within 0.02. For example, a 480 by 600 container becomes
        // 480 wide and 384 high.
        assertEquals((float) height / width, (float) relative_crop.getLayoutParams().width / relative_crop.getLayoutParams().height, 0.02f);
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, relative_crop.getLayoutParams().width);
        // The new trace view replaces the old one instead of stacking on it.
        assertEquals(1, relative_crop.getChildCount());
    }

    @Test
    public void backOpensMainActivity() {
        // Back starts MainActivity and finishes this activity.
        activity.findViewById(R.id.img_back).performClick();
        Intent main = nextStarted(activity);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Masking keeps only the two flags, so the check holds whatever other flags the intent
        // carries.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, main.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        assertTrue(activity.isFinishing());
    }
}
