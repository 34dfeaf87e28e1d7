/*
 * Holds static state shared across the app, such as bitmaps, int positions and the drawable-id
 * arrays that the thumbnail adapters read, plus helpers for dialogs, toasts, connectivity and
 * bitmap rounding. OpenRateAppDialog creates the LruCache that addBitmapToMemoryCache and
 * getBitmapFromMemCache use, so it must run before either of them or they dereference a null
 * cache. That dialog lists allAppsModels through the private MoreAppsListAdapter. The adapter
 * downloads each icon in the background, rounds its corners and caches it under its URL, then
 * shows it if the row still belongs to that app.
 */
package com.vc.studio.gardenphotoframe.garden.photo.frame.Utills;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.LruCache;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vc.studio.gardenphotoframe.garden.photo.frame.Model.MoreApplications;
import com.vc.studio.gardenphotoframe.garden.photo.frame.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

public class AppConstant {

    /**
     * Each name matches a constant of PorterDuff.Mode, so PorterDuff.Mode.valueOf can turn an
     * entry into a blend mode.
     */
    public static String[] OVERLAY_TYPE = new String[]{
            "OVERLAY",
            "SCREEN",
            "MULTIPLY",
            "DARKEN",
            "LIGHTEN",
            "ADD"
    };
    /**
     * Static bitmaps stay reachable until reassigned or until the process ends, so each keeps its
     * pixel memory for that long.
     */
    public static Bitmap selectedBitmap;
    public static Bitmap CropedBitmap;
    public static Bitmap BackSetBitmap;

    public static int Overlay_pos = 0;
    public static int Font_pos = 0;

    public static String Asset_F_Name;
    public static int pos;
    public static int HEIGHT;

    /**
     * Overwritten by every isInternetAvailable call with the active network's info, or with null
     * when there is none.
     */
    public static NetworkInfo info;
    /**
     * Points at the dialog from the latest OpenLoaderDialog call; an earlier dialog is no longer
     * reachable through it.
     */
    public static Dialog loader_popup;
    /**
     * Set only when displayProgressIn shows a dialog; asking it to hide before any show
     * dereferences null.
     */
    static ProgressDialog progessDialog;
    /**
     * Null until OpenRateAppDialog runs, and each run swaps in a new empty cache, dropping icons
     * cached earlier.
     */
    static LruCache<String, Bitmap> mMemoryCache;
    /**
     * Read by StickerAdapter by position; entry 0 gets the tinted, padded styling there.
     */
    public static int[] Image_Array = {
            R.drawable.ic_select_bg,
            R.drawable.avatar_girlfriend,
            R.drawable.img_1,
            R.drawable.img_2,
            R.drawable.img_3,
            R.drawable.img_4,
            R.drawable.img_5,

    };
    /**
     * Read by BackgroundAdapter; array order is the order in which the thumbnails appear.
     */
    public static int[] Frames = new int[]{
            R.drawable.frame1, R.drawable.bgs_a1, R.drawable.bgs_j4, R.drawable.bgs_c6,
            R.drawable.frame2, R.drawable.bgs_a2, R.drawable.bgs_c7,
            R.drawable.frame3, R.drawable.bgs_a3, R.drawable.bgs_c8,
            R.drawable.frame4, R.drawable.bgs_a4, R.drawable.bgs_d1, R.drawable.bgs_j7,
            R.drawable.frame5, R.drawable.bgs_a5, R.drawable.bgs_d2,
            R.drawable.frame6, R.drawable.bgs_d3, R.drawable.bgs_a6, R.drawable.bgs_d4,
            R.drawable.frame7, R.drawable.bgs_a7,
            R.drawable.frame8, R.drawable.bgs_d6, R.drawable.bgs_b1,
            R.drawable.frame9, R.drawable.bgs_d7, R.drawable.bgs_b2,
            R.drawable.frame10, R.drawable.bgs_e1, R.drawable.bgs_b3,
            R.drawable.frame11, R.drawable.bgs_e2, R.drawable.bgs_j5, R.drawable.bgs_b4, R.drawable.bgs_e3,
            R.drawable.frame12, R.drawable.bgs_e4, R.drawable.bgs_j6, R.drawable.bgs_b5,
            R.drawable.frame13, R.drawable.bgs_e5, R.drawable.bgs_b6, R.drawable.bgs_e6,
            R.drawable.frame14, R.drawable.bgs_e7, R.drawable.bgs_b7, R.drawable.bgs_f1,
            R.drawable.frame15, R.drawable.bgs_b8, R.drawable.bgs_f2,
            R.drawable.frame16, R.drawable.bgs_b9,
            R.drawable.frame17, R.drawable.bgs_f3, R.drawable.bgs_b10,
            R.drawable.frame18, R.drawable.bgs_f4, R.drawable.bgs_c1,
            R.drawable.frame19, R.drawable.bgs_c2,
            R.drawable.frame20, R.drawable.bgs_c3, R.drawable.bgs_d5, R.drawable.bgs_j1, R.drawable.bgs_h1, R.drawable.bgs_g5, R.drawable.bgs_h2, R.drawable.bgs_j2,
            R.drawable.frame21, R.drawable.bgs_h3, R.drawable.bgs_g6, R.drawable.bgs_j3, R.drawable.bgs_h4, R.drawable.bgs_f5, R.drawable.bgs_h5,
            R.drawable.bgs_g2, R.drawable.bgs_h6, R.drawable.bgs_c4, R.drawable.bgs_h7, R.drawable.bgs_g1, R.drawable.bgs_i1,
            R.drawable.frame22, R.drawable.bgs_i2, R.drawable.bgs_f6, R.drawable.bgs_i3, R.drawable.bgs_g3, R.drawable.bgs_i4,
            R.drawable.bgs_c5, R.drawable.bgs_i5, R.drawable.bgs_g4, R.drawable.bgs_i6, R.drawable.bgs_f7, R.drawable.bgs_i7,
            R.drawable.bgs_g7
    };

    /**
     * Read by BikeAdapter in this order: 40 ids, with anim01 to anim20 and hr01 to hr20
     * interleaved.
     */
    public static int[] Animals = new int[]{
            R.drawable.anim01, R.drawable.anim02, R.drawable.anim03, R.drawable.hr01, R.drawable.anim04,
            R.drawable.anim05, R.drawable.hr02, R.drawable.anim06, R.drawable.anim07, R.drawable.hr03, R.drawable.anim08,
            R.drawable.anim09, R.drawable.hr04, R.drawable.anim10, R.drawable.hr05, R.drawable.anim11,
            R.drawable.hr06, R.drawable.hr07, R.drawable.anim12, R.drawable.anim13, R.drawable.hr08, R.drawable.anim14,
            R.drawable.anim15, R.drawable.hr09, R.drawable.hr10, R.drawable.anim16, R.drawable.hr11, R.drawable.hr12, R.drawable.hr13,
            R.drawable.anim17, R.drawable.anim18, R.drawable.hr14, R.drawable.hr15, R.drawable.anim19, R.drawable.anim20, R.drawable.hr16,
            R.drawable.hr17, R.drawable.hr18, R.drawable.hr19, R.drawable.hr20


    };

    /**
     * Starts empty; while it is empty the rate dialog hides its more-apps card.
     */
    public static ArrayList<MoreApplications> allAppsModels = new ArrayList<>();


    /**
     * Builds the icon cache first, then shows a dialog that can be closed only through its two
     * buttons. When allAppsModels has entries, the dialog lists them in a horizontal strip.
     */
    public static void OpenRateAppDialog(final Context context) {
        // getMemoryClass gives the app's heap limit in megabytes, and an eighth of it in bytes
        // becomes the cache limit; for example, 64 gives 1024 * 1024 * 64 / 8 = 8388608 bytes.
        int memClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .getMemoryClass();
        final int cacheSize = 1024 * 1024 * memClass / 8;
        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {

            // Once the summed getByteCount of the entries passes the limit, the least recently
            // used ones are evicted first; a 100 by 100 ARGB_8888 icon counts 40000 bytes.
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // The cache size will be measured in bytes rather than
                // number of items.

                return bitmap.getByteCount();
            }
        };
        final Dialog rate_popup = new Dialog(context);
        rate_popup.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With both flags off, neither a touch outside nor the back key closes the dialog.
        rate_popup.setCanceledOnTouchOutside(false);
        rate_popup.setCancelable(false);
        rate_popup.setContentView(R.layout.layout_rate_app_dialog);
        // Replaces the default window background, so nothing is drawn behind the layout's own
        // views.
        rate_popup.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        rate_popup.show();

        TextView btn_rate_now = rate_popup.findViewById(R.id.txt_rate_now);
        final ImageView txt_rate_later = rate_popup.findViewById(R.id.txt_rate_later);

        btn_rate_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (rate_popup != null && rate_popup.isShowing()) {
                    rate_popup.dismiss();
                }
                try {
                    // The market URI opens the Play Store app on this package's page. If no
                    // activity handles it, the ActivityNotFoundException leads to the web page
                    // instead, and a failure there is not caught.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
                } catch (android.content.ActivityNotFoundException anfe) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));

                }
            }
        });
        txt_rate_later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (rate_popup != null && rate_popup.isShowing()) {
                    rate_popup.dismiss();
                }
                // Killing its own process ends the app at once, without running activity lifecycle
                // callbacks such as onDestroy.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });


        final CardView lay_more_apps = rate_popup.findViewById(R.id.lay_more_apps);

        RecyclerView recyclerView_frame = rate_popup.findViewById(R.id.recyclerView_frame);
        recyclerView_frame.setHasFixedSize(true);
        // The third argument reverses the layout, so the first app sits at the end edge of the
        // strip, on the right in a left-to-right layout.
        recyclerView_frame.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, true));
        // The card is shown only when there is at least one app; a null or empty list hides it.
        if (allAppsModels != null) {
            if (allAppsModels.size() > 0) {
                lay_more_apps.setVisibility(View.VISIBLE);
                // The adapter goes into a static field, so each dialog replaces the adapter from
                // the previous call.
                allAppsAdapter = new MoreAppsListAdapter(context, allAppsModels);
                recyclerView_frame.setAdapter(allAppsAdapter);

            } else {
                lay_more_apps.setVisibility(View.GONE);
            }
        } else {
            lay_more_apps.setVisibility(View.GONE);
        }
    }

    private static MoreAppsListAdapter allAppsAdapter;

    /**
     * Adds only when the key is absent and the bitmap is non-null, so this method never replaces
     * an entry already cached; LruCache itself rejects null values with an exception.
     */
    public static void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        if (getBitmapFromMemCache(key) == null && bitmap != null) {
            AppConstant.mMemoryCache.put(key, bitmap);
        }
    }

    /**
     * Returns null on a miss; LruCache throws on a null key, and the cache must already exist.
     */
    public static Bitmap getBitmapFromMemCache(String key) {
        return AppConstant.mMemoryCache.get(key);
    }

    /**
     * Adapter for the more-apps strip; each row shows an app's name and rounded icon and opens its
     * link on a tap.
     */
    private static class MoreAppsListAdapter extends RecyclerView.Adapter<MoreAppsListAdapter.ViewHolder> {

        /**
         * Holds only the latest cache lookup from onBindViewHolder, which is read right after it
         * is set.
         */
        Bitmap image = null;
        ArrayList<MoreApplications> allAppsModels;
        Context context;
        LayoutInflater layoutInflater;

        public MoreAppsListAdapter(Context context, ArrayList<MoreApplications> allAppsModels) {
            this.context = context;
            this.allAppsModels = allAppsModels;
            layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent,
                                             int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.all_apps_items_1, parent, false);

            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            // setSelected(true) lets a marquee ellipsize on the name view scroll, since a marquee
            // runs only while the view is selected.
            holder.txt_app_name.setText(allAppsModels.get(position).getName());
            holder.txt_app_name.setSelected(true);
            // Icons are cached under their image URL, the same key used when a download finishes.
            image = AppConstant.getBitmapFromMemCache(allAppsModels.get(position).getImage());
            if (image == null) {
                // On a miss each bind starts its own AsyncTask, so binding an uncached row twice
                // can download it twice. If the first download has already cached the icon, the
                // later add leaves it unchanged.
                new AsyncTask<Void, Void, Bitmap>() {
                    @Override
                    protected Bitmap doInBackground(Void... params) {

                        // Each download keeps its own bitmap, apart from the other rows' downloads.
                        Bitmap image = null;
                        try {
                            // A malformed URL throws MalformedURLException, which is an
                            // IOException, so it goes to the catch below like a failed connection.
                            URL url = new URL(allAppsModels.get(position).getImage());
                            // try-with-resources closes the stream even if decoding throws.
                            try (InputStream in = url.openConnection().getInputStream()) {
                                image = BitmapFactory.decodeStream(in);
                            }
                            // Rounded before caching, so later cache hits in onBindViewHolder are
                            // already rounded.
                            image = getRoundedCornerBitmap(image);
                            AppConstant.addBitmapToMemoryCache(allAppsModels.get(position).getImage(),
                                    image);
                        } catch (IOException e) {
                            System.out.println(e);
                        }
                        // After a failed download image is still null, and getRoundedCornerBitmap
                        // passes null through, so onPostExecute receives null.
                        image = getRoundedCornerBitmap(image);
                        return image;
                    }

                    @Override
                    protected void onPostExecute(Bitmap result) {
                        super.onPostExecute(result);
                        // A row recycled for another app in the meantime keeps that app's icon.
                        if (holder.getAdapterPosition() == position) {
                            // A null result clears this row's icon.
                            holder.img_app.setImageBitmap(result);
                        }
                    }
                }.execute();
            } else {
                holder.img_app.setImageBitmap(image);
            }
            // The listener uses the position captured at bind time; startActivity throws
            // ActivityNotFoundException if nothing can view the link, and that is not caught here.
            holder.lay_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(allAppsModels.get(position).getLink()));
                    context.startActivity(intent);
                }
            });
        }


        @Override
        public long getItemId(int position) {
            // Ids equal positions, so they describe a place in the list rather than a particular
            // app.
            return position;
        }

        @Override
        public int getItemCount() {
            return allAppsModels.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView txt_app_name;
            ImageView img_app;
            LinearLayout lay_main;

            public ViewHolder(View itemView) {
                super(itemView);
                txt_app_name = itemView.findViewById(R.id.txt_app_name);
                img_app = itemView.findViewById(R.id.img_app);
                lay_main = itemView.findViewById(R.id.lay_main);

            }
        }
    }

    /**
     * Each call builds and shows a new dialog in the CustomDialog style that neither outside
     * touches nor the back key can close; callers close it through loader_popup.
     */
    public static void OpenLoaderDialog(Context mcontext) {
        loader_popup = new Dialog(mcontext, R.style.CustomDialog);
        loader_popup.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loader_popup.setCanceledOnTouchOutside(false);
        loader_popup.setCancelable(false);
        loader_popup.setContentView(R.layout.layout_loader_dialog);
        loader_popup.show();
    }

    /**
     * true builds and shows a new dialog, and false cancels the one last shown; a null Boolean
     * throws when it is unboxed in the test.
     */
    public static void displayProgressIn(Context context, Boolean isShowProgres) {
        if (isShowProgres) {
            progessDialog = new ProgressDialog(context);
            progessDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
            progessDialog.setCanceledOnTouchOutside(false);
            progessDialog.setCancelable(false);
            progessDialog.show();
            // Content is set after show because ProgressDialog installs its own layout while it is
            // first created during show, which would replace a view set earlier.
            progessDialog.setContentView(R.layout.progressdialog);
        } else {
            // cancel also dismisses and fires any cancel listener, so the dismiss after it has no
            // further effect.
            progessDialog.cancel();
            progessDialog.dismiss();
        }
    }

    public static boolean isInternetAvailable(Context context) {

        // A null context reports no connection rather than throwing.
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network; a network can also
        // be present but not yet connected, which the second check covers.
        info = cm.getActiveNetworkInfo();
        if (info == null) {
            Log.d("no interent", "no internet connection");
            return false;
        } else {
            if (info.isConnected()) {
                Log.d("interent", " internet connection available...");
                return true;
            } else {
                Log.d("interent connection", " internet connection");
                return false;
            }
        }

    }

    public static void displayToast(Context mcontext, String message) {
        // Inflating with a null parent drops the layout_ attributes of toast_layout's root, so the
        // toast view takes default sizing.
        View layout = LayoutInflater.from(mcontext).inflate(R.layout.toast_layout, null);
        TextView toast_txt = layout.findViewById(R.id.toast_text);
        toast_txt.setText(message);
        Toast toast = new Toast(mcontext);
        toast.setGravity(Gravity.BOTTOM, 0, 100);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Returns a copy of the bitmap with a 30 px corner radius, or null for null input. The radius
     * is fixed in pixels, so a 60 by 60 bitmap comes out as a full circle while a 600 by 600 one
     * is only slightly rounded.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {

        if (bitmap != null) {
            // ARGB_8888 gives the output an alpha channel, so the clipped corners stay
            // transparent.
            Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);

            // Only the full alpha of this colour matters, since SRC_IN later keeps source pixels
            // wherever this shape has coverage.
            final int color = 0xff424242;
            final Paint paint = new Paint();
            final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            final RectF rectF = new RectF(rect);
            final float roundPx = 30;

            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(color);
            canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

            // SRC_IN draws each bitmap pixel scaled by the alpha already on the canvas: full
            // inside the rounded rectangle, partial on its anti-aliased edge, and none in the
            // corners.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            // Identical source and destination rectangles draw the bitmap at its own size, with no
            // scaling.
            canvas.drawBitmap(bitmap, rect, rect, paint);
            return output;

        } else {
            return null;
        }
    }
}
