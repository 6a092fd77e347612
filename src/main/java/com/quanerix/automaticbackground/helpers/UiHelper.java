/*
 * Groups UI utilities behind a lazily created single UiHelper: dp conversion, screen measurements,
 * a RenderScript blur, keyboard show and hide, email and store intents, a network check and
 * recoloring a view against its siblings. Only blurBitmap reads instance state, namely the scale
 * and blur radius fields; the label strings are public constants for callers. getScreenSize is
 * static, and every other method needs the object from getInstance. getScreenSize and
 * getDisplayMetrics read an activity's window manager, so both need an activity.
 */
package com.quanerix.automaticbackground.helpers;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptIntrinsicBlur;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanerix.automaticbackground.R;

public class UiHelper {

    private static UiHelper instance;

    private float scale = 1.0f;
    /**
     * Fixed blur radius, inside the 1..25 range the intrinsic accepts.
     */
    private float blurRadius = 14f;
    public final String photosLabel = "Photos";
    public final String videosLabel = "Videos";
    public final String musicLabel = "Music";
    public final String appsLabel = "Apps";
    public final String filesLabel = "Files";

    private UiHelper() {

    }

    public static Point getScreenSize(Activity activity) {

        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;

        // x holds the width and y the height, both in pixels.
        return new Point(width, height);
    }

    public static UiHelper getInstance() {
        if (instance == null) {
            instance = new UiHelper();
        }
        return instance;
    }

    /**
     * Converts dp using the display density and rounds to the nearest pixel; for example, 16 dp at
     * density 2.0 gives 32 px, and 10.3 dp at 1.5 gives 15.45, which rounds to 15.
     */
    public int dpToPx(Context context, float dp) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                metrics);
        return Math.round(px);
    }

    /**
     * The input is first rescaled by scale, which is 1.0, so a 400x300 bitmap stays 400x300; the
     * scaled copy is recycled before returning unless it is the input itself (scaling an immutable
     * bitmap at 1.0 returns it), and the caller owns the returned bitmap.
     */
    public Bitmap blurBitmap(Context context, Bitmap bitmap_in) {
        Bitmap scaledBmp = Bitmap.createScaledBitmap(bitmap_in,
                Math.round(bitmap_in.getWidth() * scale),
                Math.round(bitmap_in.getHeight() * scale), false);
        Bitmap outBmp = scaledBmp.copy(scaledBmp.getConfig(), true);

        // Each call builds and destroys its own RenderScript context, so nothing is kept between
        // blurs.
        RenderScript rs = RenderScript.create(context);
        // U8_4 means four 8-bit channels per pixel, the layout of ARGB_8888 bitmaps.
        ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs,
                Element.U8_4(rs));
        Allocation tmpIn = Allocation.createFromBitmap(rs, scaledBmp);
        Allocation tmpOut = Allocation.createFromBitmap(rs, outBmp);
        theIntrinsic.setRadius(blurRadius);
        theIntrinsic.setInput(tmpIn);
        theIntrinsic.forEach(tmpOut);
        // forEach wrote only into the allocation, so this copies the blurred pixels back into
        // outBmp.
        tmpOut.copyTo(outBmp);
        tmpIn.destroy();
        tmpOut.destroy();
        theIntrinsic.destroy();
        rs.destroy();

        if (scaledBmp != null && scaledBmp != bitmap_in && !scaledBmp.isRecycled()) {
            scaledBmp.recycle();
        }

        return outBmp;
    }

    public void showKeyboard(Context context, EditText editText) {
        InputMethodManager keyboard = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The value 1 equals InputMethodManager.SHOW_IMPLICIT, a request the system may ignore.
        keyboard.showSoftInput(editText, 1);
    }

    public void sendEmail(Context context, String subject, String text, String emailAddress, String chooserTitle) {

        try {
            // A mailto URI with ACTION_SENDTO limits the chooser to apps that handle email.
            Uri uri = Uri.fromParts("mailto", emailAddress, null);
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO, uri);
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            emailIntent.putExtra(Intent.EXTRA_TEXT, text);
            context.startActivity(Intent.createChooser(emailIntent, chooserTitle));

        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every ImageView and TextView one level inside each ViewGroup sibling under view's parent
     * loses its tint and gets textPrimary, then the direct children of view itself get
     * colorAccent. Because view is one of its parent's children, its own children are reset first
     * and then recolored. For example, with container siblings A, B and C and view B, the children
     * of A and C end plain and those of B end accented.
     */
    public void applyThemeColors(View view) {
        //region apply theme color
        ViewGroup viewGroup = (ViewGroup) view.getParent();
        // The parent is cast to ViewGroup, and views deeper than one level inside a sibling are
        // not visited.
        if (viewGroup.getChildCount() > 0) {

            for (int j = 0; j < viewGroup.getChildCount(); j++) {
                if (viewGroup.getChildAt(j) instanceof ViewGroup) {
                    ViewGroup group = (ViewGroup) viewGroup.getChildAt(j);
                    for (int h = 0; h < group.getChildCount(); h++) {

                        if (group.getChildAt(h) instanceof ImageView) {
                            ImageView imageView = (ImageView) group.getChildAt(h);
                            imageView.setColorFilter(null);
                        } else if (group.getChildAt(h) instanceof TextView) {
                            TextView textView = (TextView) group.getChildAt(h);
                            textView.setTextColor(view.getContext().getResources().getColor(R.color.textPrimary));
                        }
                    }

                }

            }
        }

        if (view instanceof ViewGroup) {
            ViewGroup viewGroup1 = (ViewGroup) view;
            for (int i = 0; i < viewGroup1.getChildCount(); i++) {
                if (viewGroup1.getChildAt(i) instanceof ImageView) {
                    ImageView imageView = (ImageView) viewGroup1.getChildAt(i);
                    imageView.setColorFilter(view.getContext().getResources().getColor(R.color.colorAccent));
                } else if (viewGroup1.getChildAt(i) instanceof TextView) {
                    TextView textView = (TextView) viewGroup1.getChildAt(i);
                    textView.setTextColor(view.getContext().getResources().getColor(R.color.colorAccent));
                }
            }
        }

        //endregion
    }

    /**
     * A null context or any exception while querying gives false; otherwise the result is true
     * only when an active network exists and is connected.
     */
    public boolean isNetworkConnected(Context context) {
        boolean isNetworkConnected = false;
        if (context != null) {
            try {
                ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = connManager.getActiveNetworkInfo();
                if (info != null && info.isConnected()) {
                    isNetworkConnected = true;
                } else {
                    isNetworkConnected = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                isNetworkConnected = false;
            }

        }

        return isNetworkConnected;
    }

    public void openPlayStore(Context context) {
        // The market scheme opens the store app; if no app handles it, the http store page is
        // opened instead, and that call throws if nothing handles it either.
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            context.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
        }
    }

    public void hideKeyboard(Context context, EditText editText) {
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS leaves the keyboard showing if it was shown with SHOW_FORCED.
        inputManager.hideSoftInputFromWindow(editText.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((AppCompatActivity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }
}
