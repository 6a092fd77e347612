package com.quanerix.automaticbackground.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.quanerix.automaticbackground.R;
import com.quanerix.automaticbackground.activities.MainActivity;
import com.quanerix.automaticbackground.activities.SubActivity;
import com.quanerix.automaticbackground.cutImageTool.CutDrawView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/**
 * Issue 8: the cut-out screen on a 400x300 picture (left half red, right half blue), opened by
 * class name with SELECTED_IMAGES and MODE, marked by touches on its drawing view, saved by done.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CutOutTest {

    private String picture;

    @Before
    public void writePicture() throws Exception {
        Bitmap bmp = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.RED);
        for (int y = 0; y < 300; y++) {
            for (int x = 200; x < 400; x++) {
                bmp.setPixel(x, y, Color.BLUE);
            }
        }
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), "cut.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        picture = f.getPath();
    }

    @Test
    public void fillStrokeThenDoneReturnsShapeCroppedPng() throws Exception {
        SubActivity sub = openInSubActivity(1);
        CutDrawView view = sub.findViewById(R.id.ivMain);
        click(sub.findViewById(R.id.iv_fill));
        drawDiamond(view);

        click(sub.findViewById(R.id.iv_done));
        waitFor(() -> sub.isFinishing());

        assertEquals(Activity.RESULT_OK, shadowOf(sub).getResultCode());
        Uri uri = shadowOf(sub).getResultIntent().getData();
        Bitmap out = decode(uri.getPath());
        // The diamond spans half the view each way (its smoothed tips a little less), so the PNG is
        // cropped to about half the view.
        assertTrue(Math.abs(out.getWidth() - view.getWidth() / 2) <= 10);
        assertTrue(Math.abs(out.getHeight() - view.getHeight() / 2) <= 10);
        int h = out.getHeight() / 2;
        assertEquals(Color.RED, out.getPixel(out.getWidth() / 4, h));
        assertEquals(Color.BLUE, out.getPixel(out.getWidth() * 3 / 4, h));
        assertEquals(0, Color.alpha(out.getPixel(2, 2)));
        assertEquals(0, Color.alpha(out.getPixel(out.getWidth() - 3, out.getHeight() - 3)));
    }

    @Test
    public void undoneStrokeGivesWholePicture() throws Exception {
        SubActivity sub = openInSubActivity(1);
        CutDrawView view = sub.findViewById(R.id.ivMain);
        click(sub.findViewById(R.id.iv_fill));
        drawDiamond(view);
        click(sub.findViewById(R.id.iv_undo));

        click(sub.findViewById(R.id.iv_done));
        waitFor(() -> sub.isFinishing());

        Bitmap out = decode(shadowOf(sub).getResultIntent().getData().getPath());
        assertEquals(400, out.getWidth());
        assertEquals(300, out.getHeight());
        assertEquals(255, Color.alpha(out.getPixel(1, 1)));
        assertEquals(Color.RED, out.getPixel(1, 1));
        assertEquals(Color.BLUE, out.getPixel(out.getWidth() - 2, out.getHeight() - 2));
    }

    @Test
    public void modeZeroInMainActivityOpensBackgroundEditorWithPng() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Bundle args = new Bundle();
        args.putString("SELECTED_IMAGES", picture);
        args.putInt("MODE", 0);
        main.showFragmentNoAnim(CutOutImageFrag.class.getName(), null, args);
        idle();
        CutDrawView view = main.findViewById(R.id.ivMain);
        click(main.findViewById(R.id.iv_fill));
        drawDiamond(view);

        click(main.findViewById(R.id.iv_done));
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(BackgroundFragment.class.getName()) != null);

        String path = main.getSupportFragmentManager().findFragmentByTag(BackgroundFragment.class.getName())
                .getArguments().getString("SELECTED_IMAGES");
        Bitmap out = decode(path);
        assertNotNull(out);
        assertTrue(out.getWidth() < view.getWidth());
    }

    private SubActivity openInSubActivity(int mode) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Bundle args = new Bundle();
        args.putString("SELECTED_IMAGES", picture);
        args.putInt("MODE", mode);
        main.startSubActivityForResult(CutOutImageFrag.class.getName(), args, 41);
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        SubActivity sub = Robolectric.buildActivity(SubActivity.class, intent).setup().get();
        idle();
        return sub;
    }

    /**
     * A closed stroke through the middles of the four sides; fingers go the anchor distance below
     * the marks, as the stroke lands above the finger.
     */
    private void drawDiamond(CutDrawView view) {
        frame(view);
        float w = view.getWidth();
        float h = view.getHeight();
        float lift = view.getAnchorDistance();
        float[][] pts = {{w / 2, h / 4}, {w * 3 / 4, h / 2}, {w / 2, h * 3 / 4}, {w / 4, h / 2}, {w / 2, h / 4}};
        long t = SystemClock.uptimeMillis();
        touch(view, t, MotionEvent.ACTION_DOWN, pts[0][0], pts[0][1] + lift);
        for (int i = 1; i < pts.length; i++) {
            for (int s = 1; s <= 10; s++) {
                float x = pts[i - 1][0] + (pts[i][0] - pts[i - 1][0]) * s / 10;
                float y = pts[i - 1][1] + (pts[i][1] - pts[i - 1][1]) * s / 10;
                touch(view, t, MotionEvent.ACTION_MOVE, x, y + lift);
            }
        }
        touch(view, t, MotionEvent.ACTION_UP, pts[4][0], pts[4][1] + lift);
        idle();
        frame(view);
    }

    /** Draws the screen once, as the display does before the user can touch it. */
    private static void frame(View v) {
        View root = v.getRootView();
        root.draw(new android.graphics.Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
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
