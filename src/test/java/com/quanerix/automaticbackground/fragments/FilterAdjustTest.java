package com.quanerix.automaticbackground.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.quanerix.automaticbackground.R;
import com.quanerix.automaticbackground.activities.MainActivity;
import com.quanerix.automaticbackground.activities.SubActivity;
import com.quanerix.automaticbackground.customViews.widgets.StartPointSeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Issue 7: the filter and adjust screens in SubActivity on a mid-grey (or coloured) 200x200
 * picture, through the CGE stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilterAdjustTest {

    private static final int GREY = Color.rgb(128, 128, 128);

    @Test
    public void filterListHoldsTenNamedThumbnails() throws Exception {
        SubActivity sub = openFilter();
        RecyclerView list = sub.findViewById(R.id.rvthumbView);
        RecyclerView.Adapter adapter = list.getAdapter();
        assertEquals(10, adapter.getItemCount());
        for (int i = 0; i < 10; i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, i);
            TextView name = holder.itemView.findViewById(R.id.tv_filter_name);
            assertFalse(name.getText().toString().isEmpty());
        }
    }

    @Test
    public void brighteningFilterThenDoneReturnsLighterPng() throws Exception {
        SubActivity sub = openFilter();
        RecyclerView list = sub.findViewById(R.id.rvthumbView);
        // The second thumbnail is "Bright".
        View thumb = list.getChildAt(1);
        tap(list, thumb.getLeft() + thumb.getWidth() / 2f, thumb.getTop() + thumb.getHeight() / 2f);
        click(sub.findViewById(R.id.iv_done));
        waitFor(sub::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(sub).getResultCode());
        Bitmap out = decode(shadowOf(sub).getResultIntent().getData().getPath());
        assertTrue(Color.red(out.getPixel(out.getWidth() / 2, out.getHeight() / 2)) > 160);
    }

    @Test
    public void doneOnNoneClosesWithoutFile() throws Exception {
        SubActivity sub = openFilter();
        click(sub.findViewById(R.id.iv_done));
        waitFor(sub::isFinishing);

        assertEquals(Activity.RESULT_CANCELED, shadowOf(sub).getResultCode());
        assertNull(shadowOf(sub).getResultIntent());
    }

    @Test
    public void raisingBrightnessThenDoneWritesLighterPngToDestination() throws Exception {
        File dest = new File(RuntimeEnvironment.getApplication().getFilesDir(), "adjusted.png");
        SubActivity sub = openAdjust(picture(GREY), dest);
        TabLayout tabs = sub.findViewById(R.id.tlBottomLayout);
        assertEquals(4, tabs.getTabCount());
        // Brightness is the first tab, selected at start; its range is -1..1.
        assertTrue(tabs.getTabAt(0).isSelected());
        StartPointSeekBar bar = sub.findViewById(R.id.sbValue);
        release(bar, bar.getWidth() * 3 / 4f);
        assertEquals(View.VISIBLE, tabs.getTabAt(0).getCustomView().findViewById(R.id.ivFlag).getVisibility());

        click(sub.findViewById(R.id.iv_done));
        waitFor(sub::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(sub).getResultCode());
        assertEquals(dest.getPath(), shadowOf(sub).getResultIntent().getStringExtra("PATH"));
        Bitmap out = decode(dest.getPath());
        assertTrue(Color.red(out.getPixel(100, 100)) > 160);
    }

    @Test
    public void loweringSaturationMakesColouredPictureGreyer() throws Exception {
        File dest = new File(RuntimeEnvironment.getApplication().getFilesDir(), "desaturated.png");
        SubActivity sub = openAdjust(picture(Color.rgb(200, 80, 40)), dest);
        TabLayout tabs = sub.findViewById(R.id.tlBottomLayout);
        click(tabs.getTabAt(2).view);
        StartPointSeekBar bar = sub.findViewById(R.id.sbValue);
        release(bar, bar.getWidth() / 8f);
        click(sub.findViewById(R.id.iv_done));
        waitFor(sub::isFinishing);

        int c = decode(dest.getPath()).getPixel(100, 100);
        int spread = Math.max(Color.red(c), Math.max(Color.green(c), Color.blue(c)))
                - Math.min(Color.red(c), Math.min(Color.green(c), Color.blue(c)));
        assertTrue("spread " + spread, spread < 200 - 40);
    }

    private SubActivity openFilter() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Bundle args = new Bundle();
        args.putString("SELECTED_IMAGES", picture(GREY));
        main.startSubActivityForResult(FilterFragment.class.getName(), args, 25);
        SubActivity sub = open(main);
        RecyclerView list = sub.findViewById(R.id.rvthumbView);
        waitFor(() -> list.getAdapter().getItemCount() == 10 && list.getChildCount() > 1);
        return sub;
    }

    private SubActivity openAdjust(String source, File dest) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.startSubActivityForResult(AdjustFrag.class.getName(), AdjustFrag.createArguments(source, dest.getPath()), 26);
        SubActivity sub = open(main);
        // The controls are enabled 500 ms after the picture is loaded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return sub;
    }

    private static SubActivity open(MainActivity main) {
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        SubActivity sub = Robolectric.buildActivity(SubActivity.class, intent).setup().get();
        idle();
        return sub;
    }

    private static String picture(int color) throws Exception {
        Bitmap bmp = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(color);
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), Integer.toHexString(color) + ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getPath();
    }

    /** Touches the bar at x and lifts: the value there is set and committed. */
    private static void release(StartPointSeekBar bar, float x) {
        long t = SystemClock.uptimeMillis();
        touch(bar, t, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f);
        touch(bar, t, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f);
        idle();
    }

    private static void tap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        touch(v, t, MotionEvent.ACTION_DOWN, x, y);
        touch(v, t, MotionEvent.ACTION_UP, x, y);
        idle();
    }

    private static void touch(View v, long downTime, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    private static void click(View v) {
        v.performClick();
        idle();
    }

    private static Bitmap decode(String path) throws Exception {
        try (FileInputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.call());
    }
}
