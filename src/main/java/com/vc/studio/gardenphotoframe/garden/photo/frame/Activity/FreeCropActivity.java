/*
 * Lets the user trace a freehand outline over the photo in AppConstant.selectedBitmap and cuts out
 * the traced area. onCreate scales the bitmap towards the screen size, and setlayout sizes the
 * crop container to the bitmap and puts a fresh CropView in it, which onResume, reset and rotate
 * all repeat. Get_Crop turns the static CropView.points list into a blurred path mask on a
 * screen-sized canvas, stores the result in AppConstant.CropedBitmap and moves on to
 * SetBackgroundActivity. Next and back both show a loaded interstitial first, and ad_click_from
 * tells the close handler which one to complete.
 */
package com.vc.studio.gardenphotoframe.garden.photo.frame.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.vc.studio.gardenphotoframe.garden.photo.frame.R;
import com.vc.studio.gardenphotoframe.garden.photo.frame.Utills.AppConstant;
import com.vc.studio.gardenphotoframe.garden.photo.frame.Utills.CropView;

public class FreeCropActivity extends AppCompatActivity implements View.OnClickListener{
    /**
     * Static reference to the activity, set in onCreate and used there to read display metrics.
     */
    static Context context;
    ImageView img_back,img_next;
    LinearLayout linear_reset,linear_rotate;
    Bitmap bitmap;
    CropView cropView;
    ImageView image_main;
    RelativeLayout relative_crop,relative_free_crop;

    /**
     * Working size of the bitmap during onCreate's grow and shrink loops.
     */
    int width;
    int height;
    /**
     * Screen size in pixels, which is also the size of the crop output in Get_Crop.
     */
    private int dis_width;
    private int dis_height;

    InterstitialAd interstitialAd;
    /**
     * Set to get_crop or back just before an interstitial may be shown, so onAdClosed knows where
     * to go.
     */
    String ad_click_from;
    AdRequest adRequest;
    AdView adView;

    AppEventsLogger logger;

    private void FAnalytics(String value) {
        if (AppConstant.isInternetAvailable(this)) {
            Bundle params = new Bundle();
            params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, value);
            logger.logEvent(AppEventsConstants.EVENT_NAME_VIEWED_CONTENT, 1, params);
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_crop);

        logger = AppEventsLogger.newLogger(this);
        context=this;
        // The picked photo arrives through the shared AppConstant field; its size is read right
        // after binding, so it must be set before this screen opens.
        bitmap= AppConstant.selectedBitmap;
        onBind();

        width = bitmap.getWidth();
        height = bitmap.getHeight();

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        dis_width = displayMetrics.widthPixels;
        dis_height = displayMetrics.heightPixels;

        // Margins of 1dp and 10dp: at density 3 that is 3 and 30 pixels, leaving a 1077x1890
        // target on a 1080x1920 screen.
        final int width_margin = (int) (1 * displayMetrics.density);
        final int height_margin = (int) (10 * displayMetrics.density);

        int setwidth = dis_width - width_margin;
        int setheight = dis_height - height_margin;

        // Enlarge a small bitmap towards the screen size
        if (width < setwidth && height < setheight) {

            // Grows by 10% a step, truncating each time, while more than 20 pixels of width
            // remain: a 500x400 bitmap goes 550x440, 605x484 and so on, stopping at 1069x854, the
            // first width not below 1057.
            while ((width < (setwidth - 20)) && (height < setheight)) {

                width = (int) (width * 1.1);
                height = (int) (height * 1.1);
                System.out.println(" mImageWidth " + width + " mImageHeight " + height);
            }
            // filter true smooths the enlargement; the CropView built next on the grown bitmap is
            // replaced again in onResume.
            bitmap = Bitmap.createScaledBitmap(bitmap, width,
                    height, true);

            setlayout();

        }

        // Shrink the bitmap until it fits on the screen
        while ((width > setwidth) || (height > setheight)) {

            width = (int) (width * 0.9);
            height = (int) (height * 0.9);

        }
        // Scales even when no step ran, giving the working bitmap its final size.
        bitmap = Bitmap.createScaledBitmap(bitmap, width,
                height, true);
    }

    @Override
    protected void onResume() {
        // Ads are set up on every resume; the banner becomes visible when it loads and is hidden
        // if loading fails.
        MobileAds.initialize(this, getResources().getString(R.string.app_id));
        adView = this.findViewById(R.id.adView);
        adRequest = new AdRequest.Builder().build();
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                adView.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }
        });
        adView.loadAd(adRequest);

        // A new interstitial is created and loaded with the same request each time the activity
        // resumes.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_crop_unit_id));
        interstitialAd.loadAd(adRequest);

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Completes whichever action asked for the ad: get_crop opens
                // SetBackgroundActivity, back returns to MainActivity in a cleared task.
                if (ad_click_from.equals("get_crop")) {
                    Intent i = new Intent(FreeCropActivity.this, SetBackgroundActivity.class);
                    startActivity(i);
                    finish();
                } else if (ad_click_from.equals("back")) {
                    startActivity(new Intent(FreeCropActivity.this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK));
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                    finish();
                }
            }
        });

        super.onResume();
        // Each call replaces the CropView with a new one sized to the current bitmap. Reset and
        // rotate rely on this to discard the traced points.
        setlayout();
    }

    private void setlayout() {

        // The container is sized to the bitmap, so the CropView placed in it sits over an area of
        // exactly the bitmap's dimensions.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) relative_crop.getLayoutParams();
        params.height = bitmap.getHeight();
        params.width = bitmap.getWidth();
        relative_crop.setLayoutParams(params);

        // The old CropView is removed before a new one is built on the current bitmap, which
        // discards its outline.
        relative_crop.removeView(cropView);
        cropView = new CropView(FreeCropActivity.this, bitmap);
        relative_crop.addView(cropView);
    }

    private void onBind() {
        img_back=findViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        img_next=findViewById(R.id.img_next);
        img_next.setOnClickListener(this);
        image_main=findViewById(R.id.image_main);
        linear_reset=findViewById(R.id.linear_reset);
        linear_reset.setOnClickListener(this);
        linear_rotate=findViewById(R.id.linear_rotate);
        linear_rotate.setOnClickListener(this);
        relative_crop=findViewById(R.id.relative_crop);
        relative_free_crop=findViewById(R.id.relative_free_crop);
        // Overlay that hides itself on the first tap.
        relative_free_crop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                relative_free_crop.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.img_back:
                onBackPressed();
                break;
            case R.id.img_next:
                // Cropping needs at least one point in the static list; otherwise a toast asks for
                // a selection and nothing else happens.
                if (CropView.points.size() == 0) {
                    AppConstant.displayToast(this, "Select Image First...");
                    return;
                }
                FAnalytics("Next_Click_FreeCropActivity");
                Get_Crop(true);
                break;
            case R.id.linear_reset:
                FAnalytics("Reset_Click_FreeCropActivity");
                // Rebuilding the CropView clears the outline while keeping the current bitmap and
                // rotation.
                setlayout();
                break;
            case R.id.linear_rotate:
                FAnalytics("Rotate_Click_FreeCropActivity");
                bitmap = rotateset(bitmap,90);
                // A tall photo fitted to the screen turns wider than the screen, so it is scaled
                // down again to fit the screen-sized crop output.
                float fit = Math.min(1f, Math.min((float) dis_width / bitmap.getWidth(), (float) dis_height / bitmap.getHeight()));
                // Example: a 1080x1500 bitmap on a 1080x1920 screen turns 1500x1080, so fit =
                // min(1, 1080/1500, 1920/1080) = 0.72, giving 1080x777; fit never exceeds 1, so
                // nothing is enlarged here.
                bitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * fit), (int) (bitmap.getHeight() * fit), true);
                setlayout();
                break;
        }
    }

    /**
     * Rotates about the origin with filtering; createBitmap moves the result back into positive
     * coordinates, so a 90-degree turn swaps width and height.
     */
    public static Bitmap rotateset(Bitmap source, float angle)
    {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                matrix, true);
    }

    public void Get_Crop(boolean keepInside) {
        System.out.println("ImageCrop=-=-=-=-=-");
        // The output is screen-sized rather than bitmap-sized, in the bitmap's own pixel config.
        Bitmap selectedBitmap = Bitmap.createBitmap(dis_width, dis_height, bitmap
                .getConfig());
        Canvas canvas = new Canvas(selectedBitmap);
        Paint paint = new Paint();
        // A blur radius of 40 softens the mask edge, so the cut-out fades instead of ending
        // sharply.
        paint.setMaskFilter(new BlurMaskFilter(40, BlurMaskFilter.Blur.NORMAL));

        paint.setAntiAlias(true);
        Path path = new Path();
        // The outline starts at the first traced point, so the mask holds the traced area alone.
        path.moveTo(CropView.points.get(0).x, CropView.points.get(0).y);
        // Joins every point in order; drawPath fills the path, closing it between the last and
        // first point.
        for (int index = 0; index < CropView.points.size(); index++) {
            path.lineTo(CropView.points.get(index).x, CropView.points.get(index).y);
        }

        // Draw the traced mask, then keep (or cut out) the bitmap inside it
        canvas.drawPath(path, paint);
        // SRC_IN keeps bitmap pixels only where the mask was drawn, SRC_OUT only where it was not;
        // the bitmap is drawn at 0,0 so its pixels line up with the traced coordinates.
        if (keepInside) {
            paint.setXfermode(new PorterDuffXfermode(
                    PorterDuff.Mode.SRC_IN));
        } else {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        }
        canvas.drawBitmap(bitmap, 0, 0, paint);

        AppConstant.CropedBitmap = selectedBitmap;

        // Marked before any ad is shown so onAdClosed continues to SetBackgroundActivity; with no
        // loaded ad it goes there at once.
        ad_click_from = "get_crop";

        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }else {
            Intent i = new Intent(FreeCropActivity.this, SetBackgroundActivity.class);
            startActivity(i);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        FAnalytics("Back_Press_FreeCropActivity");

        // Same pattern as Get_Crop: a loaded ad is shown first and onAdClosed completes the return
        // to MainActivity.
        ad_click_from = "back";

        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            startActivity(new Intent(FreeCropActivity.this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK));
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            finish();
        }
    }
}
