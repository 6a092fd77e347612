package com.quanerix.automaticbackground;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.quanerix.automaticbackground.activities.MainActivity;
import com.quanerix.automaticbackground.activities.SubActivity;
import com.quanerix.automaticbackground.customViews.widgets.StartPointSeekBar;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.Duration;
import java.util.concurrent.Callable;

/** Steps the tests share: start home, tap, touch, wait, make and read pictures, get from the picker to the crop screen. */
public final class Flow {
    private Flow() {
    }

    public static MainActivity startHome() {
        // setup() runs create, start and resume, so home's fragment is in place when this returns.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    public static void grantStorage() {
        // Granted on the application, so every activity the test starts has it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Taps the view and lets the main looper run (ButterKnife's click debounce is lifted there). */
    public static void tap(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    public static void click(View v) {
        v.performClick();
        idle();
    }

    public static void idle() {
        // Runs only the main-looper tasks that are already due. Delayed ones wait for later().
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void later(long ms) {
        // Moves the looper clock on by ms and runs what becomes due. No real time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    public static void waitFor(Callable<Boolean> done) throws Exception {
        // Polls up to 500 times with a 10 ms sleep, about 5 s. If done is still false, the final
        // assert fails.
        for (int i = 0; i < 500 && !done.call(); i++) {
            idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.call());
    }

    /** The bar's done button, then waits for the screen to finish. */
    public static void doneAndWait(Activity screen) throws Exception {
        click(screen.findViewById(R.id.iv_done));
        waitFor(screen::isFinishing);
    }

    public static void touch(View v, long downTime, int action, float x, float y) {
        // downTime is shared while the event time is now, so DOWN and UP read as one gesture.
        MotionEvent e = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Touches the bar at x and lifts: the value there is set and committed. */
    public static void release(StartPointSeekBar bar, float x) {
        long t = SystemClock.uptimeMillis();
        // Touched at mid-height so the touch lands on the track.
        touch(bar, t, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f);
        touch(bar, t, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f);
        idle();
    }

    /** Draws the view into a bitmap of its size. */
    public static Bitmap render(View view) {
        // The view must be laid out first: a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static Bitmap decode(String path) throws Exception {
        try (FileInputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /** Writes the bitmap as a PNG to the file; gives its path. */
    public static String save(Bitmap bitmap, File file) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // Rethrown unchecked so callers need no throws clause.
            throw new UncheckedIOException(e);
        }
        return file.getPath();
    }

    public static File picture(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Left half red, right half blue, so a mirror shows.
        bitmap.eraseColor(Color.RED);
        new Canvas(bitmap).drawRect(width / 2f, 0, width, height, bluePaint());
        // The name holds the size, so pictures of one size overwrite one cache file.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked_" + width + "x" + height + ".png");
        save(bitmap, file);
        return file;
    }

    private static Paint bluePaint() {
        Paint paint = new Paint();
        paint.setColor(Color.BLUE);
        return paint;
    }

    /** Home "edit" with permission, the picker returns the picture: the crop screen's start request. */
    public static ShadowActivity.IntentForResult pickIntoCrop(MainActivity home, File picture) {
        tap(home, R.id.iv_edit);
        // The picker's request is taken off here, so the next started request is the crop
        // screen's.
        ShadowActivity.IntentForResult picker = shadowOf(home).getNextStartedActivityForResult();
        // The picker answers with a file URI. MainActivity turns it into a path for the crop
        // screen.
        shadowOf(home).receiveResult(picker.intent, Activity.RESULT_OK, new android.content.Intent().setData(Uri.fromFile(picture)));
        return shadowOf(home).getNextStartedActivityForResult();
    }

    public static SubActivity open(ShadowActivity.IntentForResult request) {
        SubActivity sub = Robolectric.buildActivity(SubActivity.class, request.intent).setup().get();
        idle();
        return sub;
    }
}
