package com.vc.studio.gardenphotoframe.garden.photo.frame;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;
import com.vc.studio.gardenphotoframe.garden.photo.frame.Activity.FreeCropActivity;
import com.vc.studio.gardenphotoframe.garden.photo.frame.Activity.MainActivity;
import com.vc.studio.gardenphotoframe.garden.photo.frame.Model.MoreApplications;
import com.vc.studio.gardenphotoframe.garden.photo.frame.Utills.AppConstant;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;

import static com.vc.studio.gardenphotoframe.garden.photo.frame.AppTestSupport.nextStarted;
import static com.vc.studio.gardenphotoframe.garden.photo.frame.AppTestSupport.tapItem;
import static com.vc.studio.gardenphotoframe.garden.photo.frame.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private HttpServer server;

    @After
    public void tearDown() {
        AppConstant.allAppsModels.clear();
        if (server != null) {
            server.stop(0);
        }
    }

    private RecyclerView list(Activity activity) {
        return (RecyclerView) activity.findViewById(R.id.recycler_main);
    }

    @Test
    public void launcherOpensMainActivityWithThePhotoList() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        assertEquals(AppConstant.Image_Array.length, list(activity).getAdapter().getItemCount());
    }

    @Test
    public void sampleBecomesSelectedBitmapAndOpensFreeCrop() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        tapItem(list(activity), 2);
        assertEquals(200, AppConstant.selectedBitmap.getWidth());
        assertEquals(FreeCropActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void firstItemPicksFromGalleryAndThePickedPictureIsCropped() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        tapItem(list(activity), 0);
        Intent chooser = nextStarted(activity);
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());

        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (OutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(31, 17, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertEquals(31, AppConstant.selectedBitmap.getWidth());
        assertEquals(FreeCropActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void backShowsExitDialogWhoseButtonsRateAndEnd() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.lay_more_apps).getVisibility());
        dialog.findViewById(R.id.txt_rate_now).performClick();
        assertEquals("market://details?id=" + activity.getPackageName(), nextStarted(activity).getDataString());

        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_rate_later).performClick();
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void rateNowFallsBackToTheWebPageWithoutAMarketApp() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName()));
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(web, new android.content.pm.ResolveInfo());
        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_rate_now).performClick();
        assertEquals(web.getDataString(), nextStarted(activity).getDataString());
    }

    @Test
    public void servedAppsAreLoadedAndListedWithIconsInTheExitDialog() throws Exception {
        URL feed = new URL(RuntimeEnvironment.getApplication().getString(R.string.more_apps_url));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", feed.getPort()), 0);
        ByteArrayOutputStream icon = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, icon);
        final String iconUrl = "http://127.0.0.1:" + feed.getPort() + "/icon.png";
        final byte[] json = ("[{\"id\":\"7\",\"name\":\"Pond\",\"package_name\":\"org.example.pond\","
                + "\"link\":\"https://example.org/pond\",\"image\":\"" + iconUrl + "\",\"live\":\"1\"}]").getBytes("UTF-8");
        server.createContext("/", exchange -> {
            byte[] body = exchange.getRequestURI().getPath().equals(feed.getPath()) ? json : icon.toByteArray();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> AppConstant.allAppsModels.size() == 1);
        MoreApplications app = AppConstant.allAppsModels.get(0);
        assertEquals("Pond", app.getName());
        assertEquals("org.example.pond", app.getPackage_name());

        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.lay_more_apps).getVisibility());
        RecyclerView apps = (RecyclerView) dialog.findViewById(R.id.recyclerView_frame);
        AppTestSupport.layout(apps);
        final ImageView img = apps.getChildAt(0).findViewById(R.id.img_app);
        waitUntil(() -> img.getDrawable() != null);
        assertNotNull(img.getDrawable());
        assertNotNull(AppConstant.getBitmapFromMemCache(iconUrl));
        apps.getChildAt(0).findViewById(R.id.lay_main).performClick();
        assertEquals("https://example.org/pond", nextStarted(activity).getDataString());
    }
}
