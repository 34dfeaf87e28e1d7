/*
 * Robolectric tests of AppConstant's dialogs, network check and rounded bitmap, and of
 * FreeCropActivity's banner and event logging. screen() sets the shared AppConstant.selectedBitmap
 * before building FreeCropActivity, because that screen reads the bitmap from there. goOffline
 * removes the shadow ConnectivityManager's active network, and that state lasts for the rest of
 * the test that calls it.
 */
package com.vc.studio.gardenphotoframe.garden.photo.frame;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.vc.studio.gardenphotoframe.garden.photo.frame.Activity.FreeCropActivity;
import com.vc.studio.gardenphotoframe.garden.photo.frame.Utills.AppConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppConstantTest {

    /**
     * The application context, which is used for resources, system services and the network
     * checks.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    private void goOffline() {
        // A null active network is how the offline state is set up here.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void loaderAndProgressDialogsShowAndClose() {
        FreeCropActivity activity = screen();
        AppConstant.OpenLoaderDialog(activity);
        // ShadowDialog.getLatestDialog returns the last dialog shown, which must be the one kept
        // in the static loader_popup.
        assertSame(AppConstant.loader_popup, ShadowDialog.getLatestDialog());
        assertTrue(AppConstant.loader_popup.isShowing());

        // true shows a progress dialog and false dismisses that same dialog, as the final
        // assertion checks.
        AppConstant.displayProgressIn(activity, true);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        AppConstant.displayProgressIn(activity, false);
        assertFalse(progress.isShowing());
    }

    @Test
    public void internetIsAvailableOnlyWithANetwork() {
        // The default shadow network has to count as connected for this first check to hold; a
        // null context gives false.
        assertTrue(AppConstant.isInternetAvailable(context));
        assertFalse(AppConstant.isInternetAvailable(null));
        goOffline();
        assertFalse(AppConstant.isInternetAvailable(context));
        // A network that is still connecting does not count either.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTING, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTING));
        assertFalse(AppConstant.isInternetAvailable(context));
    }

    @Test
    public void roundedCornerBitmapKeepsTheSizeAndNullStaysNull() {
        Bitmap rounded = AppConstant.getRoundedCornerBitmap(Bitmap.createBitmap(64, 48, Bitmap.Config.RGB_565));
        assertEquals(64, rounded.getWidth());
        assertEquals(48, rounded.getHeight());
        // The result is ARGB_8888 even though the source is RGB_565.
        assertEquals(Bitmap.Config.ARGB_8888, rounded.getConfig());
        assertNull(AppConstant.getRoundedCornerBitmap(null));
    }

    private FreeCropActivity screen() {
        AppConstant.selectedBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_2);
        // setup runs create, start and resume, so the views exist when the test looks them up.
        return Robolectric.buildActivity(FreeCropActivity.class).setup().get();
    }

    @Test
    public void bannerShowsOnceLoadedAndEventsAreLoggedOnlyOnline() {
        FreeCropActivity activity = screen();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
        activity.findViewById(R.id.linear_rotate).performClick();
        // The first log entry under the tag "AppEventsLogger" holds the rotate event's name.
        assertTrue(ShadowLog.getLogsForTag("AppEventsLogger").get(0).msg.contains("Rotate_Click_FreeCropActivity"));

        goOffline();
        activity.findViewById(R.id.linear_reset).performClick();
        // The count stays at 1, so the reset click logged nothing while offline.
        assertEquals(1, ShadowLog.getLogsForTag("AppEventsLogger").size());
    }
}
