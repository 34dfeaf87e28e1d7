/*
 * Runs the photo editing screen. It shows the background bitmap held in AppConstant.BackSetBitmap
 * and lets the user blend one overlay drawable onto it with a chosen Porter-Duff mode. The user
 * can also add picture stickers read from numbered asset folders and text stickers rendered from
 * an EditText. It then saves the composed relative_main layout as a JPEG and opens SaveActivity.
 * Bottom bar buttons toggle the sticker, text and overlay panels through one onClick switch, with
 * slide animations and a highlighted button. Selections live in static AppConstant fields that
 * both the click handlers and the inner adapters read, so highlights move after
 * notifyDataSetChanged.
 */
package com.vc.studio.gardenphotoframe.garden.photo.frame.Activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.vc.studio.gardenphotoframe.garden.photo.frame.Adapter.Stickers_adapter;
import com.vc.studio.gardenphotoframe.garden.photo.frame.R;
import com.vc.studio.gardenphotoframe.garden.photo.frame.Utills.AppConstant;
import com.vc.studio.gardenphotoframe.garden.photo.frame.Utills.RecyclerItemClickListener;
import com.vc.studio.gardenphotoframe.garden.photo.frame.stickerText.StickerBtn;
import com.vc.studio.gardenphotoframe.garden.photo.frame.view.StickerTextView;
import com.vc.studio.gardenphotoframe.garden.photo.frame.view.StickerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Every clickable view looked up in onBind uses this activity as its listener, so all button
 * handling goes through the single onClick switch.
 */
public class EditActivity extends AppCompatActivity implements View.OnClickListener {

    RelativeLayout relative_root, relative_main, relative_sticker_container, relative_All_sticker_container;
    ImageView image_main, img_back, img_select_color, img_selected_color;
    /**
     * Static Context assigned to this activity in onCreate; it holds the most recently created
     * instance.
     */
    static Context context;
    LinearLayout linear_overlay, linear_text, linear_sticker, linear_save;
    RecyclerView recyler_sticker, recyler_ALL_sticker, recyler_overlay;
    /**
     * Sticker currently in edit mode; static so the static remove_Sticker_focus can reach it. It
     * is null until the first sticker is added; setCurrentEdit and the onEdit callback replace it.
     */
    public static StickerView mCurrentView;
    /**
     * mViews holds every StickerView added through addStickerView, in the order that onTop
     * rearranges; mTextViews is walked by remove_TextSticker_focus to hide text sticker controls.
     */
    private ArrayList<View> mViews, mTextViews;
    private StickerTextView mStickerTextView;
    /**
     * Set by SaveTask.onPostExecute and read again by the interstitial close handler, so both must
     * hold the saved file before the ad is shown.
     */
    File file;
    String fileName;
    Stickers_adapter stickers_adapter;
    /**
     * emoji_list and overlay_list hold drawable ids filled in startApp; img_list and fonts_list
     * hold asset file names refilled by listAllImages and listAllFonts.
     */
    List<Integer> emoji_list, overlay_list;
    List<String> img_list, fonts_list;
    EditText edit_add_text;
    TextView textView_done, txtHidden;
    RelativeLayout relative_overlay_container, relative_add_text;
    RecyclerView recycler_font_list, recyler_overlay_type;
    /**
     * Static sticker host found in onBind; its focus is cleared with disableAllfocus and it is
     * hidden before leaving the screen.
     */
    public static StickerBtn sticker_view;
    AssetManager assetManager;
    Fonts_adapter fonts_adapter;
    Overlay_adapter overlay_adapter;
    Overlay_type_adapter overlay_type_adapter;
    /**
     * Rebuilt on every onResume; the same request loads both the banner and the interstitial.
     */
    AdRequest adRequest;
    AdView adView;
    InterstitialAd interstitialAd;
    /**
     * Holds "save" or "back", assigned right before the interstitial is shown so onAdClosed knows
     * which screen to open.
     */
    String ad_click_from;
    /**
     * Shared animations loaded in onCreate: bottomToTopSwipe hides panels, topToBottomSwipe shows
     * them.
     */
    Animation bottomToTopSwipe, topToBottomSwipe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);

        context = EditActivity.this;
        assetManager = getAssets();
        // The logger must exist before any FAnalytics call; clicks can trigger one as soon as
        // startApp has wired the listeners.
        logger = AppEventsLogger.newLogger(this);

        emoji_list = new ArrayList<>();
        overlay_list = new ArrayList<>();
        img_list = new ArrayList<>();
        mViews = new ArrayList<>();
        mTextViews = new ArrayList<>();
        fonts_list = new ArrayList<>();


        // onBind must run first, because startApp and the panel helpers use the views it looks up.
        onBind();

        // These are loaded before startApp because its touch listeners can call hideViewLayout,
        // which starts these animations.
        bottomToTopSwipe = AnimationUtils.loadAnimation(this, R.anim.down_to_top_swipe);
        topToBottomSwipe = AnimationUtils.loadAnimation(this, R.anim.top_to_down_swipe);

        // Shows the unblended background. ApplyOverlay always starts again from this same bitmap,
        // so a new overlay replaces the previous one instead of stacking on it.
        image_main.setImageBitmap(AppConstant.BackSetBitmap);
        startApp();


    }

    AppEventsLogger logger;

    /**
     * Logs a viewed-content event with the given label as content type and a value of 1. Nothing
     * is logged when AppConstant reports no internet, so offline actions leave no event.
     */
    private void FAnalytics(String Content_Name) {
        if (AppConstant.isInternetAvailable(this)) {
            Bundle parameters = new Bundle();
            parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, Content_Name);
            logger.logEvent(AppEventsConstants.EVENT_NAME_VIEWED_CONTENT, 1, parameters);
        }
    }


    /**
     * Looks up each view used later and makes the clickable ones report to this activity's
     * onClick.
     */
    private void onBind() {
        img_back = findViewById(R.id.img_back);
        img_back.setOnClickListener(EditActivity.this);

        image_main = findViewById(R.id.image_main);

        img_select_color = findViewById(R.id.img_select_color);
        img_select_color.setOnClickListener(EditActivity.this);
        img_selected_color = findViewById(R.id.img_selected_color);
        img_selected_color.setOnClickListener(EditActivity.this);

        sticker_view = findViewById(R.id.sticker_view);

        edit_add_text = findViewById(R.id.edit_add_text);
        // On the key-down of Enter, it hides the soft keyboard and consumes the event, so the
        // EditText does not handle that Enter press. Other keys return false and reach the
        // EditText as usual.
        edit_add_text.setOnKeyListener(new View.OnKeyListener() {

            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });
        textView_done = findViewById(R.id.textView_done);
        textView_done.setOnClickListener(EditActivity.this);

        linear_overlay = findViewById(R.id.linear_overlay);
        linear_overlay.setOnClickListener(EditActivity.this);

        linear_text = findViewById(R.id.linear_text);
        linear_text.setOnClickListener(EditActivity.this);
        linear_sticker = findViewById(R.id.linear_sticker);
        linear_sticker.setOnClickListener(EditActivity.this);
        linear_save = findViewById(R.id.linear_save);
        linear_save.setOnClickListener(EditActivity.this);

        relative_root = findViewById(R.id.relative_root);
        relative_main = findViewById(R.id.relative_main);

        relative_sticker_container = findViewById(R.id.relative_sticker_container);
        relative_All_sticker_container = findViewById(R.id.relative_All_sticker_container);

        relative_overlay_container = findViewById(R.id.relative_overlay_container);

        relative_add_text = findViewById(R.id.relative_add_text);

        recyler_sticker = findViewById(R.id.recyler_sticker);
        // Category thumbnails, overlays, blend modes and fonts scroll in horizontal rows; the full
        // sticker list uses a four-column grid.
        recyler_sticker.setLayoutManager(new LinearLayoutManager(EditActivity.this, LinearLayoutManager.HORIZONTAL, false));
        recyler_ALL_sticker = findViewById(R.id.recyler_ALL_sticker);
        recyler_ALL_sticker.setLayoutManager(new GridLayoutManager(EditActivity.this, 4));


        recyler_overlay = findViewById(R.id.recyler_overlay);
        recyler_overlay.setLayoutManager(new LinearLayoutManager(EditActivity.this, LinearLayoutManager.HORIZONTAL, false));

        recyler_overlay_type = findViewById(R.id.recyler_overlay_type);
        recyler_overlay_type.setLayoutManager(new LinearLayoutManager(EditActivity.this, LinearLayoutManager.HORIZONTAL, false));

        recycler_font_list = findViewById(R.id.recycler_font_list);
        recycler_font_list.setLayoutManager(new LinearLayoutManager(EditActivity.this, LinearLayoutManager.HORIZONTAL, false));


    }

    @Override
    protected void onResume() {
        // Ad setup runs on every resume, so each return to the screen builds a fresh AdRequest and
        // a new interstitial.
        MobileAds.initialize(EditActivity.this, getResources().getString(R.string.app_id));

        adView = findViewById(R.id.adView);
        adRequest = new AdRequest.Builder().build();
        // The banner is shown only once an ad loads: failure sets it GONE, success VISIBLE.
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

        // This replaces the previous interstitial. onBackPressed and SaveTask show it only when
        // isLoaded is true and otherwise navigate directly.
        interstitialAd = new InterstitialAd(EditActivity.this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_edit_unit_id));
        interstitialAd.loadAd(adRequest);
        // When the ad closes, this finishes the navigation that waited behind it, repeating the
        // direct branches of SaveTask.onPostExecute and onBackPressed.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();

                // ad_click_from is assigned just before each show call; for "save", file and
                // fileName were set just before that.
                if (ad_click_from.equals("save")) {
                    Intent intent = new Intent(EditActivity.this, SaveActivity.class);
                    intent.putExtra("path", file.getAbsolutePath() + "/" + fileName);
                    System.err.println("put " + file.getAbsolutePath() + "/" + fileName);
                    startActivity(intent);
                    finish();
                } else if (ad_click_from.equals("back")) {
                    Intent intent = new Intent(EditActivity.this, SetBackgroundActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                    finish();
                }
            }
        });

        super.onResume();
    }

    /**
     * Wires the panels' lists: fonts, emoji categories, the full sticker grid, blend modes and
     * overlays. Each RecyclerItemClickListener reports the tapped adapter position.
     */
    private void startApp() {

        // Any touch on the root closes the full sticker grid and takes edit mode off every
        // sticker. Returning false leaves the event unconsumed.
        relative_root.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (relative_All_sticker_container.getVisibility() == View.VISIBLE) {
                    hideViewLayout(relative_All_sticker_container);
                }
                remove_Sticker_focus();
                remove_TextSticker_focus();

                return false;
            }
        });


        // listAllFonts fills and returns fonts_list itself, so the adapter and the click handler
        // below index the same list.
        fonts_adapter = new Fonts_adapter(EditActivity.this, listAllFonts());
        recycler_font_list.setAdapter(fonts_adapter);


        // Puts the first font on the text box at start. This needs at least one file under
        // assets/fonts, or get(0) throws.
        Typeface face = Typeface.createFromAsset(getAssets(), "fonts/" + fonts_list.get(0));
        edit_add_text.setTypeface(face);

        recycler_font_list.addOnItemTouchListener(new RecyclerItemClickListener(EditActivity.this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Fonts_adapter compares each row against Font_pos, so the refresh below moves the
                // highlight to the tapped font.
                AppConstant.Font_pos = position;

                Typeface face = Typeface.createFromAsset(getAssets(), "fonts/" + fonts_list.get(position));
                edit_add_text.setTypeface(face);

                fonts_adapter.notifyDataSetChanged();
            }
        }));

        // Eleven category thumbnails. The position of a thumbnail, not its drawable name, picks
        // the asset folder that is opened.
        emoji_list.add(R.drawable.e_1);
        emoji_list.add(R.drawable.e_2);
        emoji_list.add(R.drawable.e_3);
        emoji_list.add(R.drawable.e_4);
        emoji_list.add(R.drawable.e_5);
        emoji_list.add(R.drawable.e_6);
        emoji_list.add(R.drawable.e_7);
        emoji_list.add(R.drawable.e_9);
        emoji_list.add(R.drawable.e_8);
        emoji_list.add(R.drawable.e_10);
        emoji_list.add(R.drawable.e_11);

        recyler_sticker.setAdapter(new Emoji_adapter(EditActivity.this, emoji_list));

        recyler_sticker.addOnItemTouchListener(new RecyclerItemClickListener(EditActivity.this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Folders are named by 1-based position: tapping the third thumbnail (position 2)
                // stores "3" and lists assets/3. Asset_F_Name is kept because the grid click
                // builds its file path from it.
                AppConstant.Asset_F_Name = String.valueOf(position + 1);
                listAllImages(String.valueOf(position + 1));
            }
        }));

        recyler_ALL_sticker.addOnItemTouchListener(new RecyclerItemClickListener(EditActivity.this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // img_list holds the file names listAllImages found in Asset_F_Name, in the grid's
                // order, so the tapped position maps directly to "folder/file".
                InputStream inputStream;
                try {
                    inputStream = getAssets().open(AppConstant.Asset_F_Name + "/" + img_list.get(position));
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                    // The stream is closed right after decoding. An IOException skips adding the
                    // sticker and is only printed.
                    inputStream.close();
                    FAnalytics("STICKER_ADD_EditActivity");
                    addStickerView(bitmap);
                    if (relative_All_sticker_container.getVisibility() == View.VISIBLE) {
                        hideViewLayout(relative_All_sticker_container);
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }));


        // Blend-mode list; its size comes from AppConstant.OVERLAY_TYPE.
        overlay_type_adapter = new Overlay_type_adapter(EditActivity.this);
        recyler_overlay_type.setAdapter(overlay_type_adapter);
        recyler_overlay_type.addOnItemTouchListener(new RecyclerItemClickListener(EditActivity.this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {

                // The new mode is applied to the overlay already chosen (Overlay_pos), so
                // switching modes redraws without picking the overlay again.
                AppConstant.pos = pos;

                selectedMode = getSelectedMode(AppConstant.pos);
                ApplyOverlay(AppConstant.Overlay_pos);

                overlay_type_adapter.notifyDataSetChanged();
            }
        }));

        // Entry 0 is the none thumbnail; for position 0, ApplyOverlay draws R.drawable.ol instead
        // of this entry. Entries 1 to 19 are drawn as listed, for twenty entries in all.
        overlay_list.add(R.drawable.none);

        overlay_list.add(R.drawable.ol1);
        overlay_list.add(R.drawable.ol2);
        overlay_list.add(R.drawable.ol3);
        overlay_list.add(R.drawable.ol4);
        overlay_list.add(R.drawable.ol5);
        overlay_list.add(R.drawable.ol6);
        overlay_list.add(R.drawable.ol7);
        overlay_list.add(R.drawable.ol8);
        overlay_list.add(R.drawable.ol9);
        overlay_list.add(R.drawable.ol10);
        overlay_list.add(R.drawable.ol11);
        overlay_list.add(R.drawable.ol12);
        overlay_list.add(R.drawable.ol13);
        overlay_list.add(R.drawable.ol14);
        overlay_list.add(R.drawable.ol15);
        overlay_list.add(R.drawable.ol16);
        overlay_list.add(R.drawable.ol17);
        overlay_list.add(R.drawable.ol18);
        overlay_list.add(R.drawable.ol19);


        overlay_adapter = new Overlay_adapter(EditActivity.this, overlay_list);
        recyler_overlay.setAdapter(overlay_adapter);
        recyler_overlay.addOnItemTouchListener(new RecyclerItemClickListener(EditActivity.this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Stores the overlay choice and redraws with the current selectedMode; the refresh
                // moves the border to the tapped thumbnail.
                AppConstant.Overlay_pos = position;
                ApplyOverlay(AppConstant.Overlay_pos);
                overlay_adapter.notifyDataSetChanged();
            }
        }));

    }

    /**
     * This one matrix is reused for every overlay draw and reset at its start, so scale factors
     * from earlier calls do not accumulate.
     */
    private Matrix matrix = new Matrix();

    /**
     * Creates a new bitmap the size of AppConstant.BackSetBitmap and draws that background into
     * it. It then draws the chosen overlay drawable on top with selectedMode and shows the result
     * in image_main. The source is always BackSetBitmap, never what image_main shows, so each call
     * applies exactly one overlay.
     */
    private void ApplyOverlay(int Overlay_pos) {

        matrix.reset();

        Bitmap back_bitmap = null;

        try {

            Bitmap bitmap = AppConstant.BackSetBitmap;
            Bitmap overlayBmp;

            if (Overlay_pos == 0) {
                overlayBmp = BitmapFactory.decodeResource(getResources(), R.drawable.ol);
            } else {
                overlayBmp = BitmapFactory.decodeResource(getResources(), overlay_list.get(Overlay_pos));
            }


            // getConfig can return null, and createBitmap needs a config, so ARGB_8888 is the
            // fallback.
            Bitmap.Config config = bitmap.getConfig();

            if (config == null) {
                config = Bitmap.Config.ARGB_8888;
            }
            Bitmap overlay = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), config);


            try {

                Canvas canvas = new Canvas(overlay);
                // A null paint copies the background unchanged; only the overlay draw below uses
                // the transfer mode.
                canvas.drawBitmap(bitmap, 0, 0, null);

                Paint paint = new Paint();
                paint.setXfermode(new PorterDuffXfermode(selectedMode));

                // The scale is the longer side divided by 300 in integer arithmetic, applied
                // equally on both axes. A 1080 x 1920 background gives 1920 / 300 = 6, so the
                // overlay is drawn at six times its decoded size from the top-left corner.
                if (bitmap.getHeight() > bitmap.getWidth()) {
                    matrix.postScale(bitmap.getHeight() / 300, bitmap.getHeight() / 300);
                } else {
                    matrix.postScale(bitmap.getWidth() / 300, bitmap.getWidth() / 300);
                }

                canvas.drawBitmap(overlayBmp, matrix, paint);

            } catch (Exception e) {
                e.printStackTrace();

                back_bitmap = overlay;
                if (back_bitmap == null) {
                    image_main.setImageBitmap(AppConstant.BackSetBitmap);
                } else {
                    image_main.setImageBitmap(back_bitmap);
                }
            }
            back_bitmap = overlay;
        } catch (Exception e) {
            e.printStackTrace();
            image_main.setImageBitmap(null);
        }

        if (back_bitmap == null) {
            image_main.setImageBitmap(AppConstant.BackSetBitmap);
        } else {
            image_main.setImageBitmap(back_bitmap);
        }

    }

    /**
     * Maps a blend-type position to a Porter-Duff mode: 0 OVERLAY, 1 SCREEN, 2 MULTIPLY, 3 DARKEN,
     * 4 LIGHTEN, 5 ADD. Any other position also yields OVERLAY.
     */
    private PorterDuff.Mode getSelectedMode(int position) {
        switch (position) {
            case 0:
                return PorterDuff.Mode.OVERLAY;
            case 1:
                return PorterDuff.Mode.SCREEN;
            case 2:
                return PorterDuff.Mode.MULTIPLY;
            case 3:
                return PorterDuff.Mode.DARKEN;
            case 4:
                return PorterDuff.Mode.LIGHTEN;
            case 5:
                return PorterDuff.Mode.ADD;

        }

        return PorterDuff.Mode.OVERLAY;
    }

    /**
     * Starts as OVERLAY, the mode that position 0 of getSelectedMode returns.
     */
    private PorterDuff.Mode selectedMode = PorterDuff.Mode.OVERLAY;

    /**
     * Edit mode is switched off on every sticker before the tapped button is handled.
     */
    @Override
    public void onClick(View v) {
        remove_Sticker_focus();
        remove_TextSticker_focus();
        switch (v.getId()) {

            case R.id.img_back:
                onBackPressed();
                break;


            // Both color views open the same picker; only the analytics label differs.
            case R.id.img_select_color:

                FAnalytics("Open_Color_Picker_to_select_add_text_EditActivity");

                Color_picker();

                break;

            case R.id.img_selected_color:

                FAnalytics("Open_Color_Picker_to_selected_add_text_EditActivity");

                Color_picker();

                break;

            case R.id.textView_done:

                // An empty box only shows a toast; the text panel stays open and no sticker is
                // made.
                if (edit_add_text.getText().length() != 0) {
                    if (relative_add_text.getVisibility() == View.VISIBLE) {
                        hideViewLayout(relative_add_text);
                    }

                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden only when an editor is currently accepting text.
                    if (imm.isAcceptingText()) {
                        imm.hideSoftInputFromWindow(textView_done.getApplicationWindowToken(), 0);
                    }

                    FAnalytics("Add_Text_Done_EditActivity");

                    addTextSticker();
                } else {
                    AppConstant.displayToast(this, "Enter Text");
                }

                break;

            // The overlay and text panels close first. Then the sticker panel either closes with
            // every button unhighlighted or opens with the sticker button highlighted, since
            // ChangeBackColor highlights only its first argument.
            case R.id.linear_sticker:

                FAnalytics("Open_Add_Sticker_List_EditActivity");

                if (relative_overlay_container.getVisibility() == View.VISIBLE) {
                    hideViewLayout(relative_overlay_container);
                }
                if (relative_add_text.getVisibility() == View.VISIBLE) {
                    hideViewLayout(relative_add_text);
                }
                if (relative_sticker_container.getVisibility() == View.VISIBLE) {
                    hideViewLayout(relative_sticker_container);
                    UnChangeBackColor(linear_overlay, linear_sticker, linear_text, linear_save);

                } else {
                    showViewlayout(relative_sticker_container);
                    ChangeBackColor(linear_sticker, linear_text, linear_overlay, linear_save);
                }
                break;

            case R.id.linear_text:

                FAnalytics("Open_Add_Text_Layout_EditActivity");

                if (relative_sticker_container.getVisibility() == View.VISIBLE) {
                    hideViewLayout(relative_sticker_container);
                }
                if (relative_overlay_container.getVisibility() == View.VISIBLE) {
                    hideViewLayout(relative_overlay_container);
                }

                // view_temp is shown together with the text panel and hidden together with it.
                if (relative_add_text.getVisibility() == View.VISIBLE) {
                    findViewById(R.id.view_temp).setVisibility(View.GONE);
                    hideViewLayout(relative_add_text);
                    UnChangeBackColor(linear_overlay, linear_sticker, linear_text, linear_save);
                } else {
                    showViewlayout(relative_add_text);
                    ChangeBackColor(linear_text, linear_sticker, linear_overlay, linear_save);
                    findViewById(R.id.view_temp).setVisibility(View.VISIBLE);
                }
                break;

            // The overlay panel toggles first, then the sticker and text panels close, so after
            // this branch only the overlay panel can be open.
            case R.id.linear_overlay:

                FAnalytics("Open_Overlay_List_EditActivity");

                if (relative_overlay_container.getVisibility() == View.VISIBLE) {
                    hideViewLayout(relative_overlay_container);
                    UnChangeBackColor(linear_overlay, linear_sticker, linear_text, linear_save);
                } else {
                    showViewlayout(relative_overlay_container);
                    ChangeBackColor(linear_overlay, linear_sticker, linear_text, linear_save);
                }
                if (relative_sticker_container.getVisibility() == View.VISIBLE) {
                    hideViewLayout(relative_sticker_container);
                }
                if (relative_add_text.getVisibility() == View.VISIBLE) {
                    hideViewLayout(relative_add_text);
                }

                break;

            // Closes the three panels, highlights save and starts SaveTask, which captures
            // relative_main as the user sees it.
            case R.id.linear_save:

                FAnalytics("Save_Image_Goto_SaveActivity_from_EditActivity");

                if (relative_overlay_container.getVisibility() == View.VISIBLE) {
                    hideViewLayout(relative_overlay_container);
                }
                if (relative_sticker_container.getVisibility() == View.VISIBLE) {
                    hideViewLayout(relative_sticker_container);
                }
                if (relative_add_text.getVisibility() == View.VISIBLE) {
                    hideViewLayout(relative_add_text);
                }

                ChangeBackColor(linear_save, linear_text, linear_overlay, linear_sticker);

                new SaveTask().execute();

                break;
        }


    }

    /**
     * Opens a flower-wheel color dialog that starts at orange_progresstint; only the positive
     * button changes anything.
     */
    private void Color_picker() {

        ColorPickerDialogBuilder
                .with(EditActivity.this)
                .setTitle("Choose Color")
                .initialColor(getResources().getColor(R.color.orange_progresstint))
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setOnColorSelectedListener(new OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int selectedColor) {

                    }
                })
                .setPositiveButton("ok", new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {

                        // Tints the color button and sets the text box color, which addTextSticker
                        // copies onto the sticker. The tint goes through a hex string: 0xFF2196F3
                        // becomes "ff2196f3", and parsing "#ff2196f3" gives back the same ARGB
                        // value.
                        img_select_color.setImageTintList(ColorStateList.valueOf(Color.parseColor("#" + Integer.toHexString(selectedColor))));
                        edit_add_text.setTextColor(selectedColor);


                    }
                })
                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .build()
                .show();


    }

    /**
     * Turns the typed text into a picture sticker. An invisible TextView copies the box's color,
     * typeface and text and is added to relative_main so it gets laid out. A second later, its
     * drawing cache becomes the sticker bitmap.
     */
    private void addTextSticker() {
        txtHidden = new TextView(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        txtHidden.setLayoutParams(params);

        txtHidden.setTextColor(edit_add_text.getTextColors());
        txtHidden.setTypeface(edit_add_text.getTypeface());

        txtHidden.setText(edit_add_text.getText().toString());
        // INVISIBLE, unlike GONE, is still measured and laid out, which the drawing cache needs,
        // but the view is not drawn on screen.
        txtHidden.setVisibility(TextView.INVISIBLE);
        txtHidden.setDrawingCacheEnabled(false);
        relative_main.addView(txtHidden);

        // A first cache is built at once, while the view may not be laid out yet; the delayed task
        // builds it again.
        txtHidden.setDrawingCacheEnabled(true);
        txtHidden.buildDrawingCache();


        // The hidden text view needs a layout pass before its drawing cache can become a sticker bitmap.
        // The task keeps its own view, since a second text added meanwhile replaces txtHidden.
        final TextView txtSticker = txtHidden;
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                txtSticker.setDrawingCacheEnabled(true);
                txtSticker.buildDrawingCache();
                Bitmap textToSticker = txtSticker.getDrawingCache();
                addStickerView(textToSticker);
            }
        }, 1000);

        // Unhighlights every bottom button. Clearing the box here is harmless because the text has
        // already been copied into the hidden view.
        UnChangeBackColor(linear_overlay, linear_text, linear_sticker, linear_save);
        edit_add_text.setText("");
    }

    /**
     * Wraps a bitmap in a StickerView, registers it in mViews and on relative_main, and puts it in
     * edit mode. Asset picture stickers and text stickers both come through here.
     */
    private void addStickerView(Bitmap bitmap) {
        final StickerView stickerView = new StickerView(this);
        stickerView.setBitmap(bitmap);
        stickerView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick(StickerView stickerView) {
                // Removes the sticker from both the list and the layout so the two stay in step.
                mViews.remove(stickerView);
                relative_main.removeView(stickerView);
            }

            @Override
            public void onEdit(StickerView stickerView) {
                remove_TextSticker_focus();
                mCurrentView.setInEdit(false);
                mCurrentView = stickerView;
                mCurrentView.setInEdit(true);
            }

            @Override
            public void onTop(StickerView stickerView) {
                int position = mViews.indexOf(stickerView);
                if (position == mViews.size() - 1) {
                    return;
                }
                StickerView stickerTemp = (StickerView) mViews.remove(position);
                mViews.add(mViews.size(), stickerTemp);
            }
        });

        // With MATCH_PARENT, each sticker view covers the whole of relative_main.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        relative_main.addView(stickerView, layoutParams);
        mViews.add(stickerView);
        setCurrentEdit(stickerView);
    }

    /**
     * Takes edit mode off the previous sticker, if any, so after this call the new sticker is the
     * one in edit mode.
     */
    private void setCurrentEdit(StickerView stickerView) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        mCurrentView = stickerView;
        stickerView.setInEdit(true);
    }

    /**
     * Static, so it can be called without an EditActivity instance. It acts only on mCurrentView;
     * earlier stickers lost edit mode when they gave up that role.
     */
    public static void remove_Sticker_focus() {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
    }

    /**
     * Clears focus in the sticker_view host and hides the control items of each StickerTextView in
     * mTextViews, skipping null entries.
     */
    private void remove_TextSticker_focus() {
        sticker_view.disableAllfocus();

        for (int i = 0; i < mTextViews.size(); i++) {
            if (mTextViews.get(i) != null) {
                mStickerTextView = (StickerTextView) mTextViews.get(i);
                mStickerTextView.setControlItemsHidden(true);
            }
        }
    }

    /**
     * Opens the full sticker grid if it is GONE and fills it with the file names in the given
     * asset folder. img_list is cleared first, so a failed listing gives an empty grid rather than
     * the previous folder's stickers.
     */
    public void listAllImages(String path) {
        if (relative_All_sticker_container.getVisibility() == View.GONE) {
            showViewlayout(relative_All_sticker_container);
        }

        String[] mediaList;
        img_list.clear();
        try {
            mediaList = assetManager.list(path);
            for (int i = 0; i < mediaList.length; i++) {
                img_list.add(mediaList[i]);
            }
        } catch (IOException e) {
            Log.e("LLLLLL", e.getMessage());
        }

        // A new adapter is made for each category; it gets the folder path and the same img_list
        // that the grid click reads.
        stickers_adapter = new Stickers_adapter(EditActivity.this, path, img_list, assetManager);
        recyler_ALL_sticker.setAdapter(stickers_adapter);


    }

    /**
     * Lists the file names under assets/fonts into fonts_list and returns that same list; on an
     * IOException the list comes back empty.
     */
    public List<String> listAllFonts() {
        String[] mediaList;
        fonts_list.clear();
        try {
            mediaList = assetManager.list("fonts");
            for (int i = 0; i < mediaList.length; i++) {
                fonts_list.add(mediaList[i]);
            }
        } catch (IOException e) {
            Log.e("LLLLLL", e.getMessage());
        }
        return fonts_list;
    }

    /**
     * Shows the category thumbnails; each row loads its drawable id with Glide using a cross-fade.
     */
    public class Emoji_adapter extends RecyclerView.Adapter<Emoji_adapter.MyViewHolder> {

        private Context context;

        private List<Integer> emoji_list;

        public Emoji_adapter(Context context, List<Integer> emoji_list) {
            this.context = context;
            this.emoji_list = emoji_list;

        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View itemView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.emoji_content, viewGroup, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull final MyViewHolder viewHolder, final int i) {

            Glide.with(context).load(emoji_list.get(i))
                    .transition(DrawableTransitionOptions.withCrossFade()).into(viewHolder.img_emoji);

        }

        @Override
        public int getItemCount() {
            return emoji_list.size();
        }


        public class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView img_emoji;
            View view;

            public MyViewHolder(View view) {
                super(view);

                img_emoji = view.findViewById(R.id.img_emoji);
                this.view = view.findViewById(R.id.view);
            }
        }

    }

    /**
     * Shows one sample per font file, drawn in that font. The row matching AppConstant.Font_pos
     * gets colorPrimaryDark and the others white, so Font_pos changes need notifyDataSetChanged to
     * show.
     */
    public class Fonts_adapter extends RecyclerView.Adapter<Fonts_adapter.MyViewHolder> {

        private Context context;

        private List<String> font_list;

        public Fonts_adapter(Context context, List<String> font_list) {
            this.context = context;
            this.font_list = font_list;

        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View itemView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.fonts_content, viewGroup, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull final MyViewHolder viewHolder, final int i) {


            if (AppConstant.Font_pos == i) {
                viewHolder.relative_back.setBackgroundColor(context.getResources().getColor(R.color.colorPrimaryDark));
            } else {
                viewHolder.relative_back.setBackgroundColor(context.getResources().getColor(R.color.white));
            }

            // A Typeface is created from the asset on every bind, including rebinds after
            // notifyDataSetChanged.
            Typeface face = Typeface.createFromAsset(getAssets(), "fonts/" + font_list.get(i));
            viewHolder.text_font_style.setTypeface(face);


        }

        @Override
        public int getItemCount() {
            return font_list.size();
        }


        public class MyViewHolder extends RecyclerView.ViewHolder {
            TextView text_font_style;
            RelativeLayout relative_back;

            public MyViewHolder(View view) {
                super(view);
                text_font_style = view.findViewById(R.id.text_font_style);
                relative_back = view.findViewById(R.id.relative_back);

            }
        }

    }

    /**
     * Shows the overlay thumbnails, with a border on the row matching AppConstant.Overlay_pos.
     */
    public class Overlay_adapter extends RecyclerView.Adapter<Overlay_adapter.MyViewHolder> {

        private Context context;

        private List<Integer> overlay_list;

        public Overlay_adapter(Context context, List<Integer> overlay_list) {
            this.context = context;
            this.overlay_list = overlay_list;

        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View itemView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.img_overlay_thumb, viewGroup, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull final MyViewHolder viewHolder, final int i) {

            // Other rows are set to a null background because a recycled holder may still carry
            // the border from an earlier position.
            if (i == AppConstant.Overlay_pos) {
                viewHolder.img_thumb.setBackground(context.getDrawable(R.drawable.drawable_image_border));
            } else {
                viewHolder.img_thumb.setBackground(null);
            }

            Glide.with(context).load(overlay_list.get(i)).transition(DrawableTransitionOptions.withCrossFade()).into(viewHolder.img_thumb);

        }

        @Override
        public int getItemCount() {
            return overlay_list.size();
        }


        public class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView img_thumb;
            View view;

            public MyViewHolder(View view) {
                super(view);

                img_thumb = view.findViewById(R.id.img_thumb);
                this.view = view.findViewById(R.id.view);
            }
        }

    }

    /**
     * Lists the blend-mode names from AppConstant.OVERLAY_TYPE, with selected_drawable behind the
     * row at AppConstant.pos. Its positions are what getSelectedMode turns into modes.
     */
    public class Overlay_type_adapter extends RecyclerView.Adapter<Overlay_type_adapter.MyViewHolder> {

        private Context context;


        public Overlay_type_adapter(Context context) {
            this.context = context;


        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View itemView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.overlay_type_content, viewGroup, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull final MyViewHolder viewHolder, final int i) {

            // Unselected rows are reset explicitly for the same reason as in Overlay_adapter:
            // holders are recycled.
            if (i == AppConstant.pos) {
                viewHolder.txt_type.setBackground(context.getDrawable(R.drawable.selected_drawable));
            } else {
                viewHolder.txt_type.setBackground(null);
            }

            viewHolder.txt_type.setText(AppConstant.OVERLAY_TYPE[i]);

        }

        @Override
        public int getItemCount() {
            return (AppConstant.OVERLAY_TYPE.length);
        }


        public class MyViewHolder extends RecyclerView.ViewHolder {
            TextView txt_type;


            public MyViewHolder(View view) {
                super(view);

                txt_type = view.findViewById(R.id.txt_type);

            }
        }

    }

    /**
     * Each back press closes the first open panel, in the order full sticker grid, overlay, text.
     * When none of them is open, it resets the shared selections to 0 so the next visit starts
     * from the defaults. It then leaves for SetBackgroundActivity, through the interstitial when
     * one is loaded.
     */
    @Override
    public void onBackPressed() {

        if (relative_All_sticker_container.getVisibility() == View.VISIBLE) {
            hideViewLayout(relative_All_sticker_container);
        } else if (relative_overlay_container.getVisibility() == View.VISIBLE) {
            hideViewLayout(relative_overlay_container);
        } else if (relative_add_text.getVisibility() == View.VISIBLE) {
            hideViewLayout(relative_add_text);
        } else {
            FAnalytics("Back_Press_EditActivity");
            AppConstant.pos = 0;
            AppConstant.Overlay_pos = 0;
            AppConstant.Font_pos = 0;

            // sticker_view is hidden before leaving; the save path does the same.
            sticker_view.setVisibility(View.GONE);
            ad_click_from = "back";
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                interstitialAd.show();
            } else {
                Intent intent = new Intent(EditActivity.this, SetBackgroundActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                finish();
            }
        }

    }


    /**
     * Saves the composed image. onPreExecute shows progress and captures relative_main,
     * doInBackground returns null, and onPostExecute writes the JPEG and navigates. So the file
     * writing runs on the UI thread.
     */
    private class SaveTask extends AsyncTask<String, Void, String> {

        Bitmap mBitmap;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppConstant.displayProgressIn(EditActivity.this, true);
            // Captures relative_main, the background image plus every sticker added to it, as one
            // bitmap. Views are drawn on the main thread only, so the capture is taken here.
            relative_main.setDrawingCacheEnabled(true);
            mBitmap = relative_main.getDrawingCache();
        }

        @Override
        protected String doInBackground(String... strings) {
            return null;
        }


        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            try {

                // Progress is hidden before any file work, so it is already gone if a later step
                // throws; exceptions are only printed and the user stays on this screen.
                AppConstant.displayProgressIn(EditActivity.this, false);

                // The folder is named after the app under external storage. If mkdirs cannot
                // create it, opening the output stream below throws and the catch prints the
                // error.
                file = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name));

                if (!file.exists()) {
                    Log.i("LLLLL_C", "CREATE");

                    file.mkdirs();

                }

                // A millisecond timestamp gives each save its own name, in the form
                // IMG_<millis>.jpg.
                fileName = "IMG_" + System.currentTimeMillis() + ".jpg";

                File myFile = new File(file.getAbsolutePath() + "/" + fileName);

                Log.i("path...", myFile.getAbsolutePath() + "");

                // try-with-resources closes the stream even if compress throws; 100 is the highest
                // JPEG quality.
                try (FileOutputStream fileOutputStream = new FileOutputStream(myFile)) {
                    mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                }

                // Asks the media scanner to index the new file so it appears in galleries; the
                // completion callback is empty.
                MediaScannerConnection.scanFile(EditActivity.this, new String[]{myFile.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {

                    }
                });

                sticker_view.setVisibility(View.GONE);

                // Assigned before show because onAdClosed reads it together with file and
                // fileName.
                ad_click_from = "save";

                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    // Passes the full path of the saved file as the "path" extra.
                    Intent intent = new Intent(EditActivity.this, SaveActivity.class);
                    intent.putExtra("path", file.getAbsolutePath() + "/" + fileName);
                    System.err.println("put " + file.getAbsolutePath() + "/" + fileName);
                    startActivity(intent);
                    finish();
                }


            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }

    /**
     * Gives lin_1 colorPrimaryDark and the other three colorPrimary; callers pass the tapped
     * button first.
     */
    private void ChangeBackColor(LinearLayout lin_1, LinearLayout lin_2, LinearLayout lin_3, LinearLayout lin_4) {
        lin_1.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
        lin_2.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        lin_3.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        lin_4.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
    }

    /**
     * Sets all four to colorPrimary, so the order of the arguments makes no difference.
     */
    private void UnChangeBackColor(LinearLayout lin_1, LinearLayout lin_2, LinearLayout lin_3, LinearLayout lin_4) {
        lin_1.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        lin_2.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        lin_3.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        lin_4.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
    }

    /**
     * Slides the view out with the shared bottomToTopSwipe and sets it GONE only when the
     * animation ends. Until then the panel stays visible while it moves, and visibility checks
     * still see VISIBLE.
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
     * Sets the view VISIBLE before starting topToBottomSwipe, because a GONE view would not be
     * drawn during the animation; the listener's callbacks are empty.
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
