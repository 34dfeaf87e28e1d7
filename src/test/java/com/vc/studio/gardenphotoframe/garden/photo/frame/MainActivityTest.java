/*
 * Robolectric tests for MainActivity: its photo list, where item 0 picks a picture from the
 * gallery and sample items load a bitmap into selectedBitmap, both leading to FreeCropActivity;
 * its exit dialog with rate and end buttons; and its more-apps list. That list is loaded from the
 * feed at more_apps_url into AppConstant.allAppsModels, with icons held in an in-memory cache. A
 * local HttpServer on the feed URL's port answers those requests, and tearDown clears the static
 * list and stops the server, so the next test starts empty with the port free.
 */
package com.vc.studio.gardenphotoframe.garden.photo.frame;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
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
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static com.vc.studio.gardenphotoframe.garden.photo.frame.AppTestSupport.nextStarted;
import static com.vc.studio.gardenphotoframe.garden.photo.frame.AppTestSupport.tapItem;
import static com.vc.studio.gardenphotoframe.garden.photo.frame.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Stays null in tests that serve nothing.
     */
    private HttpServer server;

    @After
    public void tearDown() {
        // The list is static and would otherwise carry apps into the next test.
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
        // The launcher intent for the package resolves to MainActivity.
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // One row for each entry in Image_Array.
        assertEquals(AppConstant.Image_Array.length, list(activity).getAdapter().getItemCount());

        // A thumbnail view recycled from the tinted first item shows the next photo untinted.
        RecyclerView.Adapter adapter = list(activity).getAdapter();
        // Binding one holder to position 0 and then to position 1 reuses the view the way
        // recycling does. The tint and top padding that row 0 gets must not remain for row 1.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list(activity), 0);
        adapter.bindViewHolder(holder, 0);
        adapter.bindViewHolder(holder, 1);
        ImageView thumb = holder.itemView.findViewById(R.id.img_thumb);
        assertNull(thumb.getColorFilter());
        assertEquals(0, thumb.getPaddingTop());
    }

    @Test
    public void sampleBecomesSelectedBitmapAndOpensFreeCrop() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tapping sample item 2 loads a bitmap 200 px wide and opens the crop screen.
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

        // A 31 by 17 PNG is written to the cache folder, and its file URI is returned as the
        // picked result.
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (OutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(31, 17, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Delivers the result to the activity as if the chooser had returned it.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertEquals(31, AppConstant.selectedBitmap.getWidth());
        assertEquals(FreeCropActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void backShowsExitDialogWhoseButtonsRateAndEnd() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no apps loaded, the exit dialog hides its more-apps section.
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.lay_more_apps).getVisibility());
        // Rate now opens the market details URI for this package.
        dialog.findViewById(R.id.txt_rate_now).performClick();
        assertEquals("market://details?id=" + activity.getPackageName(), nextStarted(activity).getDataString());

        activity.onBackPressed();
        // Rate later kills the app's process.
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_rate_later).performClick();
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void rateNowFallsBackToTheWebPageWithoutAMarketApp() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With activity checking on, starting an intent that nothing resolves throws. Only the web
        // page intent is given a resolver, so the market URI fails and the web page is opened
        // instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName()));
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(web, new android.content.pm.ResolveInfo());
        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_rate_now).performClick();
        assertEquals(web.getDataString(), nextStarted(activity).getDataString());
    }

    /**
     * Serves apps, with {base} standing for the server's address, at more_apps_url and an icon at
     * any other path. The icon at /slow.png waits for release.
     */
    private String serve(String apps, CountDownLatch release) throws Exception {
        // The server takes its port from the configured feed URL, so the app's own requests reach
        // it.
        URL feed = new URL(RuntimeEnvironment.getApplication().getString(R.string.more_apps_url));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", feed.getPort()), 0);
        ByteArrayOutputStream icon = new ByteArrayOutputStream();
        // The same 40 by 40 PNG is served for every icon path.
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, icon);
        String base = "http://127.0.0.1:" + feed.getPort();
        // {base} is replaced, so icon links in the feed point back to this server.
        final byte[] json = apps.replace("{base}", base).getBytes("UTF-8");
        server.createContext("/", exchange -> {
            // A request for /slow.png waits up to 5 s for release. This path is requested only
            // when the feed lists it.
            if (exchange.getRequestURI().getPath().equals("/slow.png")) {
                try {
                    release.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            // The feed path gets the JSON and every other path gets the icon.
            byte[] body = exchange.getRequestURI().getPath().equals(feed.getPath()) ? json : icon.toByteArray();
            // The exact body length is sent as the content length.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return base;
    }

    @Test
    public void servedAppsAreLoadedAndListedWithIconsInTheExitDialog() throws Exception {
        // A feed with one app whose icon is served at /icon.png.
        final String iconUrl = serve("[{\"id\":\"7\",\"name\":\"Pond\",\"package_name\":\"org.example.pond\","
                + "\"link\":\"https://example.org/pond\",\"image\":\"{base}/icon.png\",\"live\":\"1\"}]", null) + "/icon.png";

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The feed loads in the background, so the test polls for it.
        waitUntil(() -> AppConstant.allAppsModels.size() == 1);
        MoreApplications app = AppConstant.allAppsModels.get(0);
        assertEquals("Pond", app.getName());
        assertEquals("org.example.pond", app.getPackage_name());

        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Once an app has loaded, the dialog shows its more-apps section.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.lay_more_apps).getVisibility());
        RecyclerView apps = (RecyclerView) dialog.findViewById(R.id.recyclerView_frame);
        // Layout creates the rows so that row 0 can be read.
        AppTestSupport.layout(apps);
        final ImageView img = apps.getChildAt(0).findViewById(R.id.img_app);
        waitUntil(() -> img.getDrawable() != null);
        assertNotNull(img.getDrawable());
        // The loaded icon is cached under its URL.
        assertNotNull(AppConstant.getBitmapFromMemCache(iconUrl));
        // Tapping the row opens the app's link.
        apps.getChildAt(0).findViewById(R.id.lay_main).performClick();
        assertEquals("https://example.org/pond", nextStarted(activity).getDataString());
    }

    @Test
    public void aRowRecycledWhileItsIconLoadsKeepsTheIconOfItsNewApp() throws Exception {
        // Holds the slow icon until the rows have been recycled.
        CountDownLatch release = new CountDownLatch(1);
        StringBuilder apps = new StringBuilder("[");
        // Twelve apps: App 0 uses slow.png, and App i uses icon i, so App 3 uses {base}/icon3.png.
        for (int i = 0; i < 12; i++) {
            apps.append(i == 0 ? "" : ",").append("{\"name\":\"App ").append(i).append("\",\"image\":\"{base}/")
                    .append(i == 0 ? "slow" : "icon" + i).append(".png\"}");
        }
        String base = serve(apps.append("]").toString(), release);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> AppConstant.allAppsModels.size() == 12);
        activity.onBackPressed();
        // The dialog starts a new icon cache; all icons but the first are in it before the rows bind.
        for (int i = 1; i < 12; i++) {
            AppConstant.addBitmapToMemoryCache(base + "/icon" + i + ".png", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        }
        RecyclerView list = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView_frame);
        // Scrolled-off rows go straight back to the pool, so the rows scrolled in reuse them.
        list.setItemViewCacheSize(0);
        AppTestSupport.layout(list);
        // Twelve scrolls of -80 px, 960 px in all, move rows off and back on screen so that rows
        // get bound to other apps.
        for (int i = 0; i < 12; i++) {
            list.scrollBy(-80, 0);
        }

        // Releases the slow icon and waits until it is cached. The sleep and idle then give a late
        // load time to reach its view.
        release.countDown();
        waitUntil(() -> AppConstant.getBitmapFromMemCache(base + "/slow.png") != null);
        Thread.sleep(200);
        AppTestSupport.idle(0);
        // Each visible row must show exactly the bitmap cached for the URL of its own adapter
        // position.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            Bitmap shown = ((BitmapDrawable) ((ImageView) row.findViewById(R.id.img_app)).getDrawable()).getBitmap();
            assertSame(AppConstant.getBitmapFromMemCache(base + "/icon" + list.getChildAdapterPosition(row) + ".png"), shown);
        }
    }
}
