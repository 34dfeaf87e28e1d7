/*
 * Sets up a two-column picture grid and sends the chosen picture on to FreeCropActivity through
 * the shared static AppConstant.selectedBitmap rather than an intent extra, so that field has to
 * be set before the screen starts. A gallery pick arrives asynchronously in onActivityResult,
 * matched by request code 100; a bundled sample is decoded at once in the click callback. Creation
 * also asks for storage write permission and, only when online, starts a background download whose
 * result replaces AppConstant.allAppsModels on the main thread.
 */
package com.vc.studio.gardenphotoframe.garden.photo.frame.Activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.vc.studio.gardenphotoframe.garden.photo.frame.Adapter.StickerAdapter;
import com.vc.studio.gardenphotoframe.garden.photo.frame.Model.MoreApplications;
import com.vc.studio.gardenphotoframe.garden.photo.frame.R;
import com.vc.studio.gardenphotoframe.garden.photo.frame.Utills.AppConstant;
import com.vc.studio.gardenphotoframe.garden.photo.frame.Utills.RecyclerItemClickListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * The launcher. Item 0 of the list picks a photo from the gallery; the others are bundled samples.
 * The chosen picture becomes AppConstant.selectedBitmap and FreeCropActivity opens.
 */
public class MainActivity extends AppCompatActivity {

    RecyclerView recycler_main;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The request runs asynchronously with code 200, and the grid below is built whatever the
        // answer turns out to be.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);
        }

        recycler_main = findViewById(R.id.recycler_main);
        recycler_main.setLayoutManager(new GridLayoutManager(this, 2));
        recycler_main.setAdapter(new StickerAdapter(this));
        // The listener reports adapter positions, so position here indexes the same order that
        // StickerAdapter shows.
        recycler_main.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Position 0 is the picker; its request code 100 must match the check in
                // onActivityResult, or the picked image is ignored.
                if (position == 0) {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(Intent.createChooser(intent, "Select Picture"), 100);
                } else {
                    // The adapter position indexes Image_Array directly, so entry 0 of that array
                    // is never decoded here.
                    AppConstant.selectedBitmap = BitmapFactory.decodeResource(getResources(), AppConstant.Image_Array[position]);
                    startActivity(new Intent(MainActivity.this, FreeCropActivity.class));
                }
            }
        }));

        // Offline starts skip the download, which leaves AppConstant.allAppsModels as it was.
        if (AppConstant.isInternetAvailable(this)) {
            new MoreAppsTask().execute(getString(R.string.more_apps_url));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick has a resultCode other than RESULT_OK, so it opens nothing.
        if (resultCode == RESULT_OK && requestCode == 100 && data.getData() != null) {
            Uri selectedImageUri = data.getData();
            try {
                InputStream inputStream = getContentResolver().openInputStream(selectedImageUri);
                AppConstant.selectedBitmap = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
                startActivity(new Intent(MainActivity.this, FreeCropActivity.class));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so Back alone never finishes this screen; the rate
        // dialog takes over.
        AppConstant.OpenRateAppDialog(this);
    }

    /**
     * Reads the more-apps feed, a JSON array of objects keyed by MoreApplications' field names,
     * into AppConstant.allAppsModels.
     */
    private static class MoreAppsTask extends AsyncTask<String, Void, ArrayList<MoreApplications>> {

        /**
         * Runs on a worker thread and reads the whole response into memory in 4096-byte chunks
         * before parsing.
         */
        @Override
        protected ArrayList<MoreApplications> doInBackground(String... urls) {
            ArrayList<MoreApplications> apps = new ArrayList<>();
            try {
                InputStream inputStream = new URL(urls[0]).openConnection().getInputStream();
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = inputStream.read(buffer)) != -1; ) {
                    bytes.write(buffer, 0, n);
                }
                inputStream.close();
                JSONArray array = new JSONArray(bytes.toString("UTF-8"));
                for (int i = 0; i < array.length(); i++) {
                    JSONObject app = array.getJSONObject(i);
                    // optString gives an empty string for an absent key, so an object missing some
                    // fields is still added rather than failing.
                    apps.add(new MoreApplications(app.optString("id"), app.optString("name"), app.optString("package_name"),
                            app.optString("link"), app.optString("image"), app.optString("live")));
                }
            } catch (Exception e) {
                // Any network or JSON error lands here, and parsing stops at the failing element.
                System.out.println(e);
            }
            // The result holds every app parsed before an error, possibly none.
            return apps;
        }

        @Override
        protected void onPostExecute(ArrayList<MoreApplications> apps) {
            // onPostExecute runs on the main thread; clearing first means an empty result empties
            // the shared list.
            AppConstant.allAppsModels.clear();
            AppConstant.allAppsModels.addAll(apps);
        }
    }
}
