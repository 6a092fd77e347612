/*
 * Runs the filter and adjust screens in SubActivity under Robolectric with native graphics. The
 * helpers openFilter and openAdjust start home, launch SubActivity for a result with the
 * fragment's class name and its arguments, open it, and wait until it is ready. For the filter
 * that means the list holds ten items with more than one child; for adjust it means 600 ms of
 * posted time have passed. Tests then tap a thumbnail or release a seek bar, press done through
 * doneAndWait, and check the result code, the result intent and the centre colour of the decoded
 * output.
 */
package com.quanerix.automaticbackground.fragments;

import static com.quanerix.automaticbackground.Flow.click;
import static com.quanerix.automaticbackground.Flow.decode;
import static com.quanerix.automaticbackground.Flow.doneAndWait;
import static com.quanerix.automaticbackground.Flow.idle;
import static com.quanerix.automaticbackground.Flow.later;
import static com.quanerix.automaticbackground.Flow.release;
import static com.quanerix.automaticbackground.Flow.startHome;
import static com.quanerix.automaticbackground.Flow.touch;
import static com.quanerix.automaticbackground.Flow.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.quanerix.automaticbackground.Flow;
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

/**
 * The filter and adjust screens in SubActivity on a mid-grey (or coloured) 200x200
 * picture, through the CGE stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilterAdjustTest {

    /**
     * Mid-grey, 128 in each channel; a lighter result must exceed 160.
     */
    private static final int GREY = Color.rgb(128, 128, 128);

    @Test
    public void filterListHoldsTenNamedThumbnails() throws Exception {
        SubActivity sub = openFilter();
        RecyclerView list = sub.findViewById(R.id.rvthumbView);
        RecyclerView.Adapter adapter = list.getAdapter();
        assertEquals(10, adapter.getItemCount());
        for (int i = 0; i < 10; i++) {
            // Each of the ten items is bound into a freshly created holder, view type 0, so every
            // item is checked whether or not it is on screen.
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
        // The child's left and top are relative to the list, so this point is the thumbnail's
        // centre in the list's own coordinates.
        tap(list, thumb.getLeft() + thumb.getWidth() / 2f, thumb.getTop() + thumb.getHeight() / 2f);
        doneAndWait(sub);

        assertEquals(Activity.RESULT_OK, shadowOf(sub).getResultCode());
        Bitmap out = decode(shadowOf(sub).getResultIntent().getData().getPath());
        assertTrue(Color.red(out.getPixel(out.getWidth() / 2, out.getHeight() / 2)) > 160);
    }

    @Test
    public void doneOnNoneClosesWithoutFile() throws Exception {
        SubActivity sub = openFilter();
        // Done with no filter chosen, so no file is written: the screen is expected to finish with
        // RESULT_CANCELED and no intent.
        doneAndWait(sub);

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
        // Releases the thumb three quarters along the bar, right of its middle. The first tab's
        // flag icon is then expected to be visible.
        release(bar, bar.getWidth() * 3 / 4f);
        assertEquals(View.VISIBLE, tabs.getTabAt(0).getCustomView().findViewById(R.id.ivFlag).getVisibility());

        doneAndWait(sub);

        assertEquals(Activity.RESULT_OK, shadowOf(sub).getResultCode());
        // The written path comes back in the PATH extra and equals the destination given in the
        // arguments.
        assertEquals(dest.getPath(), shadowOf(sub).getResultIntent().getStringExtra("PATH"));
        Bitmap out = decode(dest.getPath());
        assertTrue(Color.red(out.getPixel(100, 100)) > 160);
    }

    @Test
    public void loweringSaturationMakesColouredPictureGreyer() throws Exception {
        File dest = new File(RuntimeEnvironment.getApplication().getFilesDir(), "desaturated.png");
        SubActivity sub = openAdjust(picture(Color.rgb(200, 80, 40)), dest);
        TabLayout tabs = sub.findViewById(R.id.tlBottomLayout);
        // The third tab, which this test uses for saturation.
        click(tabs.getTabAt(2).view);
        StartPointSeekBar bar = sub.findViewById(R.id.sbValue);
        // Releases near the left end, one eighth of the bar's width.
        release(bar, bar.getWidth() / 8f);
        doneAndWait(sub);

        int c = decode(dest.getPath()).getPixel(100, 100);
        int spread = Math.max(Color.red(c), Math.max(Color.green(c), Color.blue(c)))
                - Math.min(Color.red(c), Math.min(Color.green(c), Color.blue(c)));
        // The picture's channel spread is 200 - 40 = 160, so a lower spread means the colour moved
        // towards grey.
        assertTrue("spread " + spread, spread < 200 - 40);
    }

    @Test
    public void leavingAdjustBeforeControlsAreEnabledIsSafe() throws Exception {
        MainActivity main = startHome();
        File dest = new File(RuntimeEnvironment.getApplication().getFilesDir(), "left.png");
        main.startSubActivityForResult(AdjustFrag.class.getName(), AdjustFrag.createArguments(picture(GREY), dest.getPath()), 26);
        Robolectric.buildActivity(SubActivity.class, shadowOf(main).getNextStartedActivityForResult().intent)
                .setup().pause().stop().destroy();
        // Posted work runs past that delay; nothing may write the destination afterwards.
        later(600);
        assertFalse(dest.exists());
    }

    private SubActivity openFilter() throws Exception {
        MainActivity main = startHome();
        Bundle args = new Bundle();
        args.putString("SELECTED_IMAGES", picture(GREY));
        main.startSubActivityForResult(FilterFragment.class.getName(), args, 25);
        SubActivity sub = Flow.open(shadowOf(main).getNextStartedActivityForResult());
        RecyclerView list = sub.findViewById(R.id.rvthumbView);
        // The test taps child 1, so it needs all ten items and more than one child laid out.
        waitFor(() -> list.getAdapter().getItemCount() == 10 && list.getChildCount() > 1);
        return sub;
    }

    private SubActivity openAdjust(String source, File dest) throws Exception {
        MainActivity main = startHome();
        main.startSubActivityForResult(AdjustFrag.class.getName(), AdjustFrag.createArguments(source, dest.getPath()), 26);
        SubActivity sub = Flow.open(shadowOf(main).getNextStartedActivityForResult());
        // The controls are enabled 500 ms after the picture is loaded.
        later(600);
        return sub;
    }

    private static String picture(int color) {
        Bitmap bmp = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(color);
        // Named by the colour's hex value, so pictures of different colours get different files.
        return Flow.save(bmp, new File(RuntimeEnvironment.getApplication().getFilesDir(), Integer.toHexString(color) + ".png"));
    }

    private static void tap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        touch(v, t, MotionEvent.ACTION_DOWN, x, y);
        // DOWN and UP at the same time and spot make a tap; idle then runs what the tap posted.
        touch(v, t, MotionEvent.ACTION_UP, x, y);
        idle();
    }
}
