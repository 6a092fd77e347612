/*
 * Drives the cut-out screen under Robolectric with native graphics. Each test writes or builds a
 * picture and opens the screen, either in a SubActivity started for a result or as a fragment
 * inside MainActivity. It then draws a closed fill stroke on the drawing view, taps done and
 * inspects the PNG that comes back. The picture field is written before every test and read when
 * the screen opens, so a test that swaps the picture must do so before opening. fillDiamond draws
 * the screen itself before reading the view's size and anchor distance.
 */
package com.quanerix.automaticbackground.fragments;

import static com.quanerix.automaticbackground.Flow.click;
import static com.quanerix.automaticbackground.Flow.decode;
import static com.quanerix.automaticbackground.Flow.doneAndWait;
import static com.quanerix.automaticbackground.Flow.idle;
import static com.quanerix.automaticbackground.Flow.render;
import static com.quanerix.automaticbackground.Flow.startHome;
import static com.quanerix.automaticbackground.Flow.touch;
import static com.quanerix.automaticbackground.Flow.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.quanerix.automaticbackground.Flow;
import com.quanerix.automaticbackground.R;
import com.quanerix.automaticbackground.activities.MainActivity;
import com.quanerix.automaticbackground.activities.SubActivity;
import com.quanerix.automaticbackground.cutImageTool.CutDrawView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;

/**
 * The cut-out screen on a 400x300 picture (left half red, right half blue), opened by
 * class name with SELECTED_IMAGES and MODE, marked by touches on its drawing view, saved by done.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CutOutTest {

    /**
     * Path handed to the screen as SELECTED_IMAGES; writePicture resets it before every test, and
     * the transparent-picture test overwrites it.
     */
    private String picture;

    @Before
    public void writePicture() {
        // The 400x300 size is what undoneStrokeGivesWholePicture expects back when nothing is cut.
        picture = Flow.picture(400, 300).getPath();
    }

    @Test
    public void fillStrokeThenDoneReturnsShapeCroppedPng() throws Exception {
        // With MODE 1 the PNG comes back through the SubActivity's result intent, which is read
        // below.
        SubActivity sub = openInSubActivity(1);
        CutDrawView view = fillDiamond(sub);
        doneAndWait(sub);

        assertEquals(Activity.RESULT_OK, shadowOf(sub).getResultCode());
        Uri uri = shadowOf(sub).getResultIntent().getData();
        Bitmap out = decode(uri.getPath());
        // The diamond spans half the view each way (its smoothed tips a little less), so the PNG is
        // cropped to about half the view.
        assertTrue(Math.abs(out.getWidth() - view.getWidth() / 2) <= 10);
        // The tolerance is 10 pixels each way: for a view 400 wide the diamond spans 200, so
        // widths from 190 to 210 pass.
        assertTrue(Math.abs(out.getHeight() - view.getHeight() / 2) <= 10);
        // At mid-height, a quarter and three quarters across both lie inside the diamond, on
        // either side of the picture's red and blue split.
        int h = out.getHeight() / 2;
        assertEquals(Color.RED, out.getPixel(out.getWidth() / 4, h));
        assertEquals(Color.BLUE, out.getPixel(out.getWidth() * 3 / 4, h));
        // Points just inside the crop's corners lie outside the diamond's slanted sides, so the
        // cut must leave them transparent.
        assertEquals(0, Color.alpha(out.getPixel(2, 2)));
        assertEquals(0, Color.alpha(out.getPixel(out.getWidth() - 3, out.getHeight() - 3)));
    }

    @Test
    public void undoneStrokeGivesWholePicture() throws Exception {
        SubActivity sub = openInSubActivity(1);
        fillDiamond(sub);
        // Undo removes the only stroke, so done has no shape to cut and the picture comes back at
        // its own 400x300 size.
        click(sub.findViewById(R.id.iv_undo));
        doneAndWait(sub);

        Bitmap out = decode(shadowOf(sub).getResultIntent().getData().getPath());
        assertEquals(400, out.getWidth());
        assertEquals(300, out.getHeight());
        // Full alpha at a corner shows that nothing was masked away.
        assertEquals(255, Color.alpha(out.getPixel(1, 1)));
        assertEquals(Color.RED, out.getPixel(1, 1));
        assertEquals(Color.BLUE, out.getPixel(out.getWidth() - 2, out.getHeight() - 2));
    }

    @Test
    public void modeZeroInMainActivityOpensBackgroundEditorWithPng() throws Exception {
        MainActivity main = startHome();
        Bundle args = new Bundle();
        args.putString("SELECTED_IMAGES", picture);
        args.putInt("MODE", 0);
        // With MODE 0 and the fragment shown directly in MainActivity, done opens
        // BackgroundFragment and passes the saved PNG path in its SELECTED_IMAGES argument.
        main.showFragmentNoAnim(CutOutImageFrag.class.getName(), null, args);
        idle();
        CutDrawView view = fillDiamond(main);
        click(main.findViewById(R.id.iv_done));
        // The save does not finish inside the click, so the test waits until the fragment can be
        // found by its class-name tag.
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(BackgroundFragment.class.getName()) != null);

        String path = main.getSupportFragmentManager().findFragmentByTag(BackgroundFragment.class.getName())
                .getArguments().getString("SELECTED_IMAGES");
        Bitmap out = decode(path);
        assertNotNull(out);
        // Cropped to the diamond, the saved PNG is narrower than the view.
        assertTrue(out.getWidth() < view.getWidth());
    }

    @Test
    public void shapeOverNothingSavesNothingAndKeepsTheScreen() throws Exception {
        // A picture that is all transparent, so the shape cuts out nothing.
        picture = Flow.save(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888),
                new File(RuntimeEnvironment.getApplication().getCacheDir(), "clear.png"));
        // Runs async tasks inline, so the save has finished by the time the click returns and
        // isFinishing can be checked at once.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        SubActivity sub = openInSubActivity(1);
        fillDiamond(sub);
        click(sub.findViewById(R.id.iv_done));
        // The shape cut out no visible pixels, so the screen stays open instead of returning a
        // result.
        assertFalse(sub.isFinishing());
    }

    private SubActivity openInSubActivity(int mode) {
        MainActivity main = startHome();
        Bundle args = new Bundle();
        args.putString("SELECTED_IMAGES", picture);
        args.putInt("MODE", mode);
        // The intent the shadow recorded is handed to Flow.open, which gives back the started
        // SubActivity; request code 41 is not checked by these tests.
        main.startSubActivityForResult(CutOutImageFrag.class.getName(), args, 41);
        return Flow.open(shadowOf(main).getNextStartedActivityForResult());
    }

    /**
     * The fill tool, then a closed stroke through the middles of the four sides; fingers go the
     * anchor distance below the marks, as the stroke lands above the finger. Gives the drawing view.
     */
    private CutDrawView fillDiamond(Activity screen) {
        CutDrawView view = screen.findViewById(R.id.ivMain);
        click(screen.findViewById(R.id.iv_fill));
        frame(view);
        float w = view.getWidth();
        float h = view.getHeight();
        float lift = view.getAnchorDistance();
        // The points are top, right, bottom, left, then top again to close the loop. For a 400x300
        // view they are (200,75), (300,150), (200,225), (100,150) and (200,75).
        float[][] pts = {{w / 2, h / 4}, {w * 3 / 4, h / 2}, {w / 2, h * 3 / 4}, {w / 4, h / 2}, {w / 2, h / 4}};
        // Every event shares one timestamp, so timing plays no part in the gesture.
        long t = SystemClock.uptimeMillis();
        touch(view, t, MotionEvent.ACTION_DOWN, pts[0][0], pts[0][1] + lift);
        for (int i = 1; i < pts.length; i++) {
            // Each side is split into ten moves, and s = 10 lands exactly on the next corner. For
            // example, from (200,75) toward (300,150) the first move is (210,82.5).
            for (int s = 1; s <= 10; s++) {
                float x = pts[i - 1][0] + (pts[i][0] - pts[i - 1][0]) * s / 10;
                float y = pts[i - 1][1] + (pts[i][1] - pts[i - 1][1]) * s / 10;
                touch(view, t, MotionEvent.ACTION_MOVE, x, y + lift);
            }
        }
        touch(view, t, MotionEvent.ACTION_UP, pts[4][0], pts[4][1] + lift);
        // Lets work posted by the gesture run before the screen is drawn again.
        idle();
        frame(view);
        return view;
    }

    /** Draws the screen once, as the display does before the user can touch it. */
    private static void frame(View v) {
        render(v.getRootView());
    }

    /** A 200x100 picture in a 100x100 view shows its middle (x 50..150, red); green lies outside it. */
    @Test
    public void resultCutsThePartOfTheCentreCropThatWasPainted() {
        Bitmap picture = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GREEN);
        Canvas middle = new Canvas(picture);
        middle.clipRect(50, 0, 150, 100);
        middle.drawColor(Color.RED);
        CutDrawView view = new CutDrawView(startHome());
        view.setOriginalBit(picture);
        // An exact 100x100 measure and layout give the view its size without adding it to a
        // window.
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 100, 100);
        render(view);
        // Brush mode rather than fill: a vertical stroke at view x 10 paints a strip. In the shown
        // range 50..150 that strip falls at picture x 60, which is red.
        view.setBrushDrawingMode(true);
        float lift = view.getAnchorDistance();
        long t = SystemClock.uptimeMillis();
        touch(view, t, MotionEvent.ACTION_DOWN, 10, 20 + lift);
        touch(view, t, MotionEvent.ACTION_MOVE, 10, 80 + lift);
        touch(view, t, MotionEvent.ACTION_UP, 10, 80 + lift);
        render(view);

        Bitmap out = view.getResultBitmap();
        // A red centre shows that the result was cut from the displayed crop, not from the green
        // left edge of the full picture.
        assertEquals(Color.RED, out.getPixel(out.getWidth() / 2, out.getHeight() / 2));
    }
}
