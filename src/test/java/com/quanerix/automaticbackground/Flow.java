package com.quanerix.automaticbackground;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.quanerix.automaticbackground.activities.MainActivity;
import com.quanerix.automaticbackground.activities.SubActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/** Steps the flow tests share: start home, tap, make a picture, get from the picker to the crop screen. */
final class Flow {
    private Flow() {
    }

    static MainActivity startHome() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Taps the view and lets the main looper run (ButterKnife's click debounce is lifted there). */
    static void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static File picture(int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Left half red, right half blue, so a mirror shows.
        bitmap.eraseColor(Color.RED);
        new Canvas(bitmap).drawRect(width / 2f, 0, width, height, bluePaint());
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked_" + width + "x" + height + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static Paint bluePaint() {
        Paint paint = new Paint();
        paint.setColor(Color.BLUE);
        return paint;
    }

    /** Home "edit" with permission, the picker returns the picture: the crop screen's start request. */
    static ShadowActivity.IntentForResult pickIntoCrop(MainActivity home, File picture) {
        tap(home, R.id.iv_edit);
        ShadowActivity.IntentForResult picker = shadowOf(home).getNextStartedActivityForResult();
        shadowOf(home).receiveResult(picker.intent, Activity.RESULT_OK, new android.content.Intent().setData(Uri.fromFile(picture)));
        return shadowOf(home).getNextStartedActivityForResult();
    }

    static SubActivity open(ShadowActivity.IntentForResult request) {
        SubActivity sub = Robolectric.buildActivity(SubActivity.class, request.intent).setup().get();
        idle();
        return sub;
    }
}
