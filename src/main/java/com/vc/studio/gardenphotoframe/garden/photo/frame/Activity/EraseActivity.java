/*
 * Lets the user erase parts of an image and hands the result back through
 * AppConstant.CropedBitmap. onCreate loads the slide animations and binds the views, then waits
 * for the main layout's first global layout to learn its height. At that point profile.png is
 * decoded from the directory named by the cropfile extra, or else from the app's private imageDir.
 * It is scaled to the screen width within that height and wrapped in an EraserView added to the
 * layout. The seek bars and the undo, redo and reset buttons act on that view, and next saves it
 * and finishes.
 */
package com.vc.studio.gardenphotoframe.garden.photo.frame.Activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.vc.studio.gardenphotoframe.garden.photo.frame.R;
import com.vc.studio.gardenphotoframe.garden.photo.frame.Utills.AppConstant;
import com.vc.studio.gardenphotoframe.garden.photo.frame.Utills.EraserView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class EraseActivity extends AppCompatActivity  implements View.OnClickListener{
    ImageView img_back,img_next;
    LinearLayout linear_undo,linear_redo,linear_reset,linear_eraser,linear_offset;
    RelativeLayout mainLayout;
    SeekBar seek_offset,seek_size;
    Bitmap bitmap;
    /**
     * Created only inside setBitmapHeightAndWidth's posted runnable, after the layout is measured;
     * the seek bar listeners and the click handlers all call through it.
     */
    EraserView mEraserView;
    /**
     * final_width is the scaled image width; image_height is the measured height of mainLayout,
     * which caps the image height and becomes the EraserView's height.
     */
    int final_width=0,image_height=0;
    /**
     * Size given to the EraserView: the screen width in pixels and the measured layout height.
     */
    int viewWidth;
    int viewHeight;

    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    private int mode = NONE;
    private float oldDist = 1f;
    private float d = 0f;
    private float newRot = 0f;
    float scalediff;

    /**
     * Shared Animation objects; each show or hide call replaces the listener set on them.
     */
    Animation bottomToTopSwipe,topToBottomSwipe;

    int actionBarHeight;
    int bottombarHeight;
    double mDensity;

    AppEventsLogger logger;

    /**
     * Sends a viewed-content event whose content type is the given label, and only when
     * AppConstant reports a network connection, so offline taps go unlogged.
     */
    private void FAnalytics(String value) {
        if (AppConstant.isInternetAvailable(this)) {
            Bundle params=new Bundle();
            params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, value);
            logger.logEvent(AppEventsConstants.EVENT_NAME_VIEWED_CONTENT, 1, params);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_erase);
        logger = AppEventsLogger.newLogger(this);
        // Kept only if opening profile.png in initImage throws; a successful read replaces it.
        bitmap= AppConstant.CropedBitmap;
        bottomToTopSwipe = AnimationUtils.loadAnimation(this, R.anim.down_to_top_swipe);
        topToBottomSwipe = AnimationUtils.loadAnimation(this, R.anim.top_to_down_swipe);
        // Views must be bound before initImage, which reads mainLayout's view tree observer.
        onBind();
        initImage();
    }

    private void onBind() {
        mainLayout=findViewById(R.id.mainLayout);
        seek_offset=findViewById(R.id.seek_offset);
        seek_offset.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Acts only while the eraser is in mode 0, the mode chosen when the view is
                // created; progress is doubled, so 15 gives a circle space of 30.
                if (mEraserView.getMode() == 0) {
                    if (progress == 0)
                        mEraserView.setCircleSpace(0);
                    else
                        mEraserView.setCircleSpace(progress * 2);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        seek_size=findViewById(R.id.seek_size);
        seek_size.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress goes straight to setEraseOffset; the view starts at 50, set when it is
                // created.
                mEraserView.setEraseOffset(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        linear_offset=findViewById(R.id.linear_offset);
        linear_undo=findViewById(R.id.linear_undo);
        linear_undo.setOnClickListener(this);
        linear_redo=findViewById(R.id.linear_redo);
        linear_redo.setOnClickListener(this);
        linear_reset=findViewById(R.id.linear_reset);
        linear_reset.setOnClickListener(this);
        linear_eraser=findViewById(R.id.linear_eraser);
        linear_eraser.setOnClickListener(this);
        img_back=findViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        img_next=findViewById(R.id.img_next);
        img_next.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                onBackPressed();
                break;
            case R.id.img_next:
                // Like the undo, redo and reset cases, this first slides the slider panel away if
                // it is showing.
                if (linear_offset.getVisibility() == View.VISIBLE) {
                    hideViewLayout(linear_offset);
                }
                // The erased image is written back to the shared CropedBitmap field, replacing the
                // one read in onCreate, and then the activity finishes.
                AppConstant.CropedBitmap = mEraserView.save();
                FAnalytics("Done_Click_EraseActivity");
                finish();
                break;
            case R.id.linear_eraser:
                FAnalytics("Eraser_seek_layout_click_EraseActivity");
                // Toggles the slider panel: if visible it slides out, otherwise it slides in.
                if (linear_offset.getVisibility() == View.VISIBLE) {
                    hideViewLayout(linear_offset);
                } else {
                    showViewlayout(linear_offset);
                }
                break;
            case R.id.linear_redo:
                FAnalytics("Redo_Click_EraseActivity");
                if (linear_offset.getVisibility() == View.VISIBLE) {
                    hideViewLayout(linear_offset);
                }
                // Redo and undo run only when the view reports a step to move to.
                if (mEraserView.checkRedoEnable()) {
                    mEraserView.redo();
                }
                break;
            case R.id.linear_reset:
                FAnalytics("Reset_click_EraseActivity");
                if (linear_offset.getVisibility() == View.VISIBLE) {
                    hideViewLayout(linear_offset);
                }
                // Reset needs no check and always goes straight to the view.
                mEraserView.reset();
                break;
            case R.id.linear_undo:
                FAnalytics("Undo_Click_EraseActivity");
                if (linear_offset.getVisibility() == View.VISIBLE) {
                    hideViewLayout(linear_offset);
                }
                if (mEraserView.checkUndoEnable()) {
                    mEraserView.undo();
                }
                break;
        }
    }

    private void initImage(){
        // The image can only be sized once mainLayout has a measured height, so loading waits for
        // the first global layout pass.
        ViewTreeObserver vto = mainLayout.getViewTreeObserver();
        if(vto.isAlive()){
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // All the work sits inside this API 16+ check, where
                    // removeOnGlobalLayoutListener exists; removing the listener first keeps the
                    // image from loading again on later layout passes.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        mainLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        // The measured layout height becomes the upper limit for the image height.
                        image_height=mainLayout.getMeasuredHeight();
                        Log.e("TAG", "relative height view tree:==>" + image_height);
                        Log.e("TAG", "isAlive baaar");
                        if (getIntent().hasExtra("cropfile")) {
                            // Reads profile.png from the directory path carried by the cropfile
                            // extra; try-with-resources closes the stream, and if opening throws,
                            // the error is printed and the bitmap from onCreate stays.
                            try (FileInputStream in = new FileInputStream(new File(getIntent().getStringExtra("cropfile"),"profile.png"))) {
                                bitmap=BitmapFactory.decodeStream(in);
                            }catch (IOException e){
                                e.printStackTrace();
                            }
                            Log.e("TAG", "bitmap height:===>" + bitmap.getHeight());
                            Log.e("TAG", "bitmap width:===>" +  bitmap.getWidth());
                            setBitmapHeightAndWidth();
                        }else{
                            try {
                                ContextWrapper cw = new ContextWrapper(getApplicationContext());
                                // Without the extra, the same file name is read from the app's
                                // private imageDir directory.
                                File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
                                try (FileInputStream in = new FileInputStream(new File(directory,"profile.png"))) {
                                    bitmap=BitmapFactory.decodeStream(in);
                                }
                            }catch (IOException e){
                                e.printStackTrace();
                            }
                            setBitmapHeightAndWidth();
                        }
                    }
                }
            });
        }
    }

    private void setBitmapHeightAndWidth() {
        mDensity = getResources().getDisplayMetrics().density;
        actionBarHeight=(int)(mDensity*110);
        bottombarHeight=(int)(mDensity*60);
        // Posting defers the sizing to a later turn of the UI thread, after the current layout
        // pass; this runnable is the only place the EraserView gets created.
        mainLayout.post(new Runnable() {
            @SuppressLint("NewApi")
            @Override
            public void run() {
                viewWidth=getResources().getDisplayMetrics().widthPixels;
                viewHeight=image_height;
                // Fit the bitmap to the screen width, capped at the layout height
                int height_with_screen_width = Resources.getSystem().getDisplayMetrics().widthPixels * bitmap.getHeight() / bitmap.getWidth();
                if (height_with_screen_width <= image_height) {
                    AppConstant.HEIGHT = height_with_screen_width;
                } else {
                    AppConstant.HEIGHT = image_height;
                }
                // Width follows from the chosen height at the bitmap's aspect ratio, rounded up:
                // ceil(1500*800/1200) = 1000 in the example above.
                final_width = (int) Math.ceil((float) AppConstant.HEIGHT * bitmap.getWidth() / bitmap.getHeight());
                // filter false picks nearest-neighbour scaling; the result has exactly the size
                // passed to the EraserView.
                bitmap = Bitmap.createScaledBitmap(bitmap, final_width, AppConstant.HEIGHT, false);
                // The EraserView receives both the image size and the larger view size, and the
                // layout params below make it fill the screen width and layout height.
                mEraserView=new EraserView(EraseActivity.this, bitmap, final_width, AppConstant.HEIGHT,viewWidth,viewHeight);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(viewWidth, viewHeight);
                mEraserView.setLayoutParams(layoutParams);
                mainLayout.addView(mEraserView);
                // Initial state: mode 0, which the offset bar's listener requires, an erase offset
                // of 50 and no circle space.
                mEraserView.switchMode(0);
                mEraserView.setEraseOffset(50);
                mEraserView.setCircleSpace(0);
            }
        });
    }

    /**
     * Leaves without touching CropedBitmap, so any erasing is dropped; only next stores the
     * result.
     */
    @Override
    public void onBackPressed() {
        FAnalytics("Back_Press_EraseActivity");
        finish();
    }

    /**
     * Starts the slide-out and marks the view GONE only when it ends, so it stays visible while
     * moving; the listener is attached after startAnimation on the shared object, replacing any
     * earlier one.
     */
    private void hideViewLayout(final View view) {
        view.startAnimation(bottomToTopSwipe);
        bottomToTopSwipe.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Makes the view visible first so the slide-in can be seen; its listener does nothing.
     */
    private void showViewlayout(final View view) {
        view.setVisibility(View.VISIBLE);
        view.startAnimation(topToBottomSwipe);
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
}
