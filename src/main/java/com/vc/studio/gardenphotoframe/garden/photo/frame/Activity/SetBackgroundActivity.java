/*
 * Lets the user place the shared cropped bitmap in AppConstant.CropedBitmap over a background, add
 * a single sticker image, mirror or erase it, and then capture the composed layout into
 * AppConstant.BackSetBitmap before moving on to EditActivity. onCreate binds the views and wires
 * the two horizontal pickers. onResume loads the ads, shows the current cropped bitmap at half
 * size and attaches the drag, pinch and rotate listener. onClick handles the toolbar buttons. The
 * "next" path and the back key both route through an interstitial when one has loaded, and the
 * field ad_click_from tells onAdClosed which screen to open. The static fields context and
 * mCurrentView_bike are shared with the picker callbacks and the sticker callbacks.
 */
package com.vc.studio.gardenphotoframe.garden.photo.frame.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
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
import com.vc.studio.gardenphotoframe.garden.photo.frame.Adapter.BackgroundAdapter;
import com.vc.studio.gardenphotoframe.garden.photo.frame.Adapter.BikeAdapter;
import com.vc.studio.gardenphotoframe.garden.photo.frame.R;
import com.vc.studio.gardenphotoframe.garden.photo.frame.Utills.AppConstant;
import com.vc.studio.gardenphotoframe.garden.photo.frame.Utills.RecyclerItemClickListener;
import com.vc.studio.gardenphotoframe.garden.photo.frame.view.StickerView_bike;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for every toolbar view that onBind registers, and onClick
 * dispatches on the view id.
 */
public class SetBackgroundActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView img_back, img_next, image_background, image_main, img_gallery;
    RelativeLayout relative_background_container, relative_bike_container, relative_main;
    RecyclerView recyler_background, recyler_bike;
    BackgroundAdapter backgroundAdapter;
    BikeAdapter bikeAdapter;
    List<String> img_list;
    AssetManager assetManager;
    Animation bottomToTopSwipe, topToBottomSwipe;
    /**
     * Assigned in onCreate and read by the sticker picker callback to decode drawable resources.
     */
    static Context context;
    /**
     * Holds the sticker that is currently being edited. While it is null, the next sticker pick
     * creates a new view. It is reset to null on delete, on next and on back so that a later visit
     * starts without a stale view.
     */
    public static StickerView_bike mCurrentView_bike;
    LinearLayout linear_background, linear_bike, linear_eraser, linear_flip;
    AppEventsLogger logger;

    InterstitialAd interstitialAd;
    AdRequest adRequest;
    AdView adView;
    /**
     * Set to "next" or "back" just before the interstitial is shown, and read in onAdClosed to
     * choose the screen that opens after the ad.
     */
    String ad_click_from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_background);

        logger = AppEventsLogger.newLogger(this);

        // Assigned before any picker callback can run, because those callbacks decode resources
        // through this static context.
        context = this;
        assetManager = getAssets();
        img_list = new ArrayList<>();


        bottomToTopSwipe = AnimationUtils.loadAnimation(this, R.anim.down_to_top_swipe);
        topToBottomSwipe = AnimationUtils.loadAnimation(this, R.anim.top_to_down_swipe);

        // Must run before the lines below, because image_background and the two RecyclerViews are
        // only looked up here.
        onBind();

        // The first entry of Frames is the default background until the user picks another one or
        // chooses an image from the gallery.
        image_background.setImageResource(AppConstant.Frames[0]);

        backgroundAdapter = new BackgroundAdapter(this);
        recyler_background.setAdapter(backgroundAdapter);

        bikeAdapter = new BikeAdapter(this);
        recyler_bike.setAdapter(bikeAdapter);


        // The adapter position indexes AppConstant.Frames directly, so the list order and the
        // Frames array are expected to line up.
        recyler_background.addOnItemTouchListener(new RecyclerItemClickListener(SetBackgroundActivity.this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                image_background.setImageResource(AppConstant.Frames[position]);
            }
        }));

        // The first pick creates a sticker view. Later picks only swap the bitmap inside the
        // existing view through setBitmapPosition, so this path keeps at most one sticker on
        // screen. The panel closes after each pick.
        recyler_bike.addOnItemTouchListener(new RecyclerItemClickListener(SetBackgroundActivity.this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Bitmap arrow = BitmapFactory.decodeResource(context.getResources(), AppConstant.Animals[position]);
                if (mCurrentView_bike == null) {
                    Log.i("LLLLL_N", "NULL");
                    addStickerView(arrow);
                } else {
                    Log.i("LLLLL_N1", "Not NULL");
                    mCurrentView_bike.setBitmapPosition(arrow);
                }
                if (relative_bike_container.getVisibility() == View.VISIBLE) {
                    hideViewLayout(relative_bike_container);
                }
            }
        }));
    }

    /**
     * Logs a viewed-content event that carries the given name as its content type, with a value of
     * 1.0. When isInternetAvailable returns false, the event is dropped instead of queued.
     */
    private void FAnalytics(String strEventName) {
        if (AppConstant.isInternetAvailable(SetBackgroundActivity.this)) {
            Bundle params = new Bundle();
            params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, strEventName);
            logger.logEvent(AppEventsConstants.EVENT_NAME_VIEWED_CONTENT, 1.0, params);
        }
    }

    /**
     * Builds a sticker view for the bitmap, adds it on top of relative_main and makes it the
     * current sticker. The delete callback removes the view and clears the reference, so the next
     * pick builds a fresh view.
     */
    private void addStickerView(final Bitmap bmp) {
        final StickerView_bike stickerView = new StickerView_bike(SetBackgroundActivity.this);
        stickerView.setBitmap(bmp);
        stickerView.setOperationListener(new StickerView_bike.OperationListener() {
            @Override
            public void onDeleteClick(StickerView_bike stickerView) {
                relative_main.removeView(stickerView);
                mCurrentView_bike = null;
            }

            @Override
            public void onEdit(StickerView_bike stickerView_bike) {
                // When no sticker is current, the tapped sticker is not promoted, so edit focus
                // changes here only while some sticker already holds it.
                if (mCurrentView_bike != null) {
                    mCurrentView_bike.setInEdit(false);
                    mCurrentView_bike = stickerView_bike;
                    mCurrentView_bike.setInEdit(true);
                }
            }

            @Override
            public void onTop(StickerView_bike stickerView) {
            }
        });
        // The sticker view fills the whole container, so where the bitmap sits inside it is left
        // to StickerView_bike.
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        relative_main.addView(stickerView, layoutParams);
        setCurrentEdit(stickerView);
    }

    /**
     * Turns off edit mode on the previous sticker first, so at most one sticker shows edit mode at
     * any moment.
     */
    private void setCurrentEdit(StickerView_bike stickerView) {
        if (mCurrentView_bike != null) {
            mCurrentView_bike.setInEdit(false);
        }
        mCurrentView_bike = stickerView;
        stickerView.setInEdit(true);
    }

    /**
     * Turns off edit mode but keeps the reference. A later sticker pick therefore still replaces
     * this sticker's bitmap instead of adding a second view.
     */
    public void remove_Sticker_focus() {
        if (mCurrentView_bike != null) {
            mCurrentView_bike.setInEdit(false);
        }
    }

    @Override
    protected void onResume() {

        // The banner ad loads on every resume. The banner is hidden when a load fails and shown
        // again once an ad arrives.
        MobileAds.initialize(this, getResources().getString(R.string.app_id));
        adView = findViewById(R.id.adView);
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

        // A fresh interstitial is created and loaded on every resume with the same request as the
        // banner. Its close listener is what actually navigates whenever the ad has been shown.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_background_unit_id));
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                if (ad_click_from.equals("next")) {
                    startActivity(new Intent(SetBackgroundActivity.this, EditActivity.class));
                    finish();
                } else if (ad_click_from.equals("back")) {
                    startActivity(new Intent(SetBackgroundActivity.this, FreeCropActivity.class));
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                    finish();
                }
            }
        });

        // Called after the ad setup, then the cropped bitmap is applied again so the view shows
        // whatever AppConstant.CropedBitmap holds each time this screen returns to the front. This
        // includes returning from EraseActivity, which is started without finish().
        super.onResume();
        image_main.setImageBitmap(AppConstant.CropedBitmap);

        // The size is half the bitmap in pixels, for example 800x600 gives 400x300. The new params
        // have zero margins, so any earlier drag position is reset on every resume.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(AppConstant.CropedBitmap.getWidth() / 2, AppConstant.CropedBitmap.getHeight() / 2);
        image_main.setLayoutParams(params);
        image_main.setOnTouchListener(new MultiTouchListener_BG());
    }

    private void onBind() {
        img_back = findViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        img_next = findViewById(R.id.img_next);
        img_next.setOnClickListener(this);
        relative_background_container = findViewById(R.id.relative_background_container);
        relative_bike_container = findViewById(R.id.relative_bike_container);
        relative_main = findViewById(R.id.relative_main);
        // Any touch on the canvas drops sticker focus. Returning false leaves the event unconsumed
        // so other handling still runs.
        relative_main.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                remove_Sticker_focus();
                return false;
            }
        });
        linear_eraser = findViewById(R.id.linear_eraser);
        linear_eraser.setOnClickListener(this);
        linear_flip = findViewById(R.id.linear_flip);
        linear_flip.setOnClickListener(this);
        linear_background = findViewById(R.id.linear_background);
        linear_background.setOnClickListener(this);
        linear_bike = findViewById(R.id.linear_bike);
        linear_bike.setOnClickListener(this);
        image_main = findViewById(R.id.image_main);
        image_background = findViewById(R.id.image_background);
        img_gallery = findViewById(R.id.img_gallery);
        img_gallery.setOnClickListener(this);
        recyler_background = findViewById(R.id.recyler_background);
        recyler_background.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyler_bike = findViewById(R.id.recyler_bike);
        recyler_bike.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    }

    @Override
    public void onClick(View view) {
        // Every toolbar click first clears sticker edit mode, so the edit state is never left on
        // while navigating or capturing.
        remove_Sticker_focus();
        switch (view.getId()) {
            case R.id.img_back:
                onBackPressed();
                break;
            case R.id.img_gallery: {
                FAnalytics("Choose_Background_from_Gallery_SetBackGroundActivity");
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                // Request code 100 is the only code that onActivityResult acts on.
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), 100);
                if (relative_background_container.getVisibility() == View.VISIBLE) {
                    hideViewLayout(relative_background_container);
                }
                break;
            }
            case R.id.img_next:
                FAnalytics("Next_Click_SetBackgroundActivity");
                if (relative_background_container.getVisibility() == View.VISIBLE) {
                    hideViewLayout(relative_background_container);
                }
                if (relative_bike_container.getVisibility() == View.VISIBLE) {
                    hideViewLayout(relative_bike_container);
                }
                // The drawing cache is rendered and then copied with createBitmap, because
                // disabling the cache afterwards discards the cached bitmap. The copy stays valid
                // for EditActivity.
                relative_main.setDrawingCacheEnabled(true);
                relative_main.buildDrawingCache(true);
                AppConstant.BackSetBitmap = Bitmap.createBitmap(relative_main.getDrawingCache());
                relative_main.setDrawingCacheEnabled(false);
                // Cleared before leaving so the static field does not keep this screen's sticker
                // view alive.
                mCurrentView_bike = null;
                ad_click_from = "next";
                // If an interstitial is ready, navigation is deferred to onAdClosed with
                // ad_click_from set to "next". Otherwise the next screen opens right away.
                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    startActivity(new Intent(this, EditActivity.class));
                    finish();
                }
                break;
            case R.id.linear_background:
                // Toggles its own panel and closes the other one, so at most one picker panel is
                // left open. The sticker branch below does the same in mirror.
                FAnalytics("Open_background_image_list_SetBackgroundActivity");
                if (relative_background_container.getVisibility() == View.VISIBLE) {
                    hideViewLayout(relative_background_container);
                } else {
                    showViewlayout(relative_background_container);
                }
                if (relative_bike_container.getVisibility() == View.VISIBLE) {
                    hideViewLayout(relative_bike_container);
                }
                break;
            case R.id.linear_bike:
                FAnalytics("Open_bike_image_list_SetBackgroundActivity");
                if (relative_bike_container.getVisibility() == View.VISIBLE) {
                    hideViewLayout(relative_bike_container);
                } else {
                    showViewlayout(relative_bike_container);
                }
                if (relative_background_container.getVisibility() == View.VISIBLE) {
                    hideViewLayout(relative_background_container);
                }
                break;
            case R.id.linear_eraser:
                FAnalytics("Erase_layout_Click_SetBackgroundActivity");
                if (relative_background_container.getVisibility() == View.VISIBLE) {
                    hideViewLayout(relative_background_container);
                }
                if (relative_bike_container.getVisibility() == View.VISIBLE) {
                    hideViewLayout(relative_bike_container);
                }
                // Opens EraseActivity without finishing this screen, so onResume shows the shared
                // bitmap again on return.
                startActivity(new Intent(SetBackgroundActivity.this, EraseActivity.class));
                break;
            case R.id.linear_flip:
                FAnalytics("Flip_layout_click_SetBackgroundActivity");
                if (relative_background_container.getVisibility() == View.VISIBLE) {
                    hideViewLayout(relative_background_container);
                }
                if (relative_bike_container.getVisibility() == View.VISIBLE) {
                    hideViewLayout(relative_bike_container);
                }
                // Type 2 mirrors the bitmap left to right, and the result replaces the shared
                // bitmap itself. Two taps therefore restore the original orientation.
                AppConstant.CropedBitmap = flipImage(AppConstant.CropedBitmap, 2);
                image_main.setImageBitmap(AppConstant.CropedBitmap);
                break;
        }
    }

    /**
     * Type 1 mirrors the image top to bottom, type 2 mirrors it left to right, and any other type
     * returns null. createBitmap applies the matrix with filtering and returns a copy of the same
     * width and height.
     */
    public Bitmap flipImage(Bitmap source, int type) {
        Matrix matrix = new Matrix();
        switch (type) {
            case 1:
                matrix.preScale(1.0f, -1.0f);
                break;

            case 2:
                matrix.preScale(-1.0f, 1.0f);
                break;
            default:
                return null;
        }
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for request 100 changes the background. If getData returns null, the
        // current background is kept.
        if (resultCode == RESULT_OK) {
            if (requestCode == 100) {

                Uri selectedImageUri = data.getData();

                if (selectedImageUri != null) {

                    getPathFromURI(selectedImageUri);

                    // The background loads straight from the content URI that the picker returned.
                    image_background.setImageURI(selectedImageUri);
                }
            }
        }
    }

    /**
     * Returns the MediaStore DATA column of the first row, or null when the provider gives no
     * cursor, the cursor is empty or it has no such column.
     */
    public String getPathFromURI(Uri contentUri) {
        String res = null;
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
        if (cursor == null) {
            return null;
        }
        if (cursor.moveToFirst()) {
            int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            if (column_index >= 0) {
                res = cursor.getString(column_index);
            }
        }
        cursor.close();
        return res;
    }

    /**
     * Plays the upward swipe and sets GONE only when the animation ends, so a visibility check
     * during the animation still reads VISIBLE. The listener is set on the shared Animation object
     * and replaces any earlier listener.
     */
    private void hideViewLayout(final View v) {
        v.startAnimation(bottomToTopSwipe);
        bottomToTopSwipe.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                v.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Sets the view to VISIBLE before starting the animation, otherwise the slide-in would play on
     * an invisible view.
     */
    private void showViewlayout(final View v) {
        v.setVisibility(View.VISIBLE);
        v.startAnimation(topToBottomSwipe);
        topToBottomSwipe.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * One finger drags the view by rewriting its layout margins. A second finger switches to
     * scaling and rotating through the view's own scale and rotation. The fields here hold
     * per-gesture state, while mode, oldDist, oldRot, newRot and scalediff live in the enclosing
     * activity.
     */
    private final class MultiTouchListener_BG implements View.OnTouchListener {

        RelativeLayout.LayoutParams parms;

        float dX = 0;
        float dY = 0;
        float x = 0;
        float y = 0;
        int startwidth;
        int startheight;
        float angle = 0;

        @Override
        public boolean onTouch(View view, MotionEvent event) {

            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:

                    // Stores the offset between the finger and the view's margins so the view
                    // keeps its grab point. For example, a finger at raw (300,500) with margins
                    // (100,200) gives dX=200 and dY=300, and a later move to (350,520) sets the
                    // margins to (150,220).
                    parms = (RelativeLayout.LayoutParams) view.getLayoutParams();
                    startwidth = parms.width;
                    startheight = parms.height;
                    dX = event.getRawX() - parms.leftMargin;
                    dY = event.getRawY() - parms.topMargin;

                    mode = DRAG;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    // ZOOM starts only when the two fingers are more than 10 px apart, which keeps
                    // the later distance/oldDist ratio away from tiny divisors. The starting angle
                    // is recorded for the rotation delta.
                    oldDist = spacing(event);
                    if (oldDist > 10f) {
                        mode = ZOOM;
                    }
                    oldRot = rotation(event);
                    break;
                case MotionEvent.ACTION_UP:
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    // Once a second finger lifts, the mode becomes NONE, so the remaining finger
                    // no longer drags until a new ACTION_DOWN starts a gesture.
                    mode = NONE;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (mode == DRAG) {

                        x = event.getRawX();
                        y = event.getRawY();
                        parms.leftMargin = (int) (x - dX);
                        parms.topMargin = (int) (y - dY);
                        parms.rightMargin = 0;
                        parms.bottomMargin = 0;
                        parms.rightMargin = parms.leftMargin + (5 * parms.width);
                        parms.bottomMargin = parms.topMargin + (10 * parms.height);

                        view.setLayoutParams(parms);
                    } else if (mode == ZOOM) {
                        if (event.getPointerCount() == 2) {
                            /************************** Rotation function ************************/
                            newRot = rotation(event);
                            // The delta from the angle at the second finger's touch-down is added
                            // to the view's present rotation with zero duration.
                            angle = newRot - oldRot;
                            x = event.getRawX();
                            y = event.getRawY();
                            float distance = spacing(event);
                            if (distance > 10f) {
                                // The scale is the finger spread ratio times the current scale.
                                // For example, oldDist 100, distance 120 and scaleX 1.0 give 1.2.
                                // Values of 0.6 or lower are ignored, which sets a floor on
                                // shrinking.
                                float scale = (distance / oldDist) * view.getScaleX();
                                if (scale > 0.6) {
                                    scalediff = scale;
                                    view.setScaleX(scale);
                                    view.setScaleY(scale);

                                }
                            }
                            view.animate().rotationBy(angle).setDuration(0).setInterpolator(new LinearInterpolator()).start();

                            /**************************Move Image Function ****************************/
                            x = event.getRawX();
                            y = event.getRawY();
                            // While zooming, the view also follows the first pointer using the
                            // drag offset captured at ACTION_DOWN, shifted by the last accepted
                            // scale value.
                            parms.leftMargin = (int) ((x - dX) + scalediff);
                            parms.topMargin = (int) ((y - dY) + scalediff);
                            parms.rightMargin = 0;
                            parms.bottomMargin = 0;
                            parms.rightMargin = parms.leftMargin + (5 * parms.width);
                            parms.bottomMargin = parms.topMargin + (10 * parms.height);

                            view.setLayoutParams(parms);
                        }
                    }

                    break;
            }
            // Every event is consumed, which is what keeps the MOVE and POINTER events coming to
            // this listener.
            return true;
        }
    }

    /**
     * The gesture modes used by MultiTouchListener_BG. NONE ignores moves, DRAG moves the view by
     * margins, and ZOOM scales, rotates and moves it.
     */
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    private int mode = NONE;

    /**
     * Last scale value accepted above the 0.6 floor. It is also added to the margins during ZOOM
     * moves.
     */
    float scalediff;
    /**
     * Starts at 1f and is overwritten whenever a second finger touches down.
     */
    private float oldDist = 1f;
    private float oldRot = 0;
    private float newRot = 0;


    /**
     * Straight-line distance between pointers 0 and 1, so the event must hold at least two
     * pointers. For example, points (0,0) and (30,40) give 50.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Writes the average position of pointers 0 and 1 into the given point.
     */
    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * Angle in degrees of the vector from pointer 1 to pointer 0, ranging from -180 to 180. For
     * example, dx=10 and dy=10 give 45.
     */
    private float rotation(MotionEvent event) {
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    /**
     * Does not call super. Instead it always leaves for FreeCropActivity, either right away or
     * from onAdClosed when an interstitial is shown.
     */
    @Override
    public void onBackPressed() {
        FAnalytics("Back_Press_SetBackgroundActivity");
        // Cleared before leaving so that the static field does not keep this screen's sticker
        // view.
        mCurrentView_bike = null;
        ad_click_from = "back";
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            startActivity(new Intent(this, FreeCropActivity.class));
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            finish();
        }
    }
}
