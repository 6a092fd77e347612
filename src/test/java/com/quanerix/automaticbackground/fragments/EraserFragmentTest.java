/*
 * Drives the eraser screen end to end under Robolectric with native graphics. Each test saves a
 * generated picture, opens the eraser through the home screen or for a result, and looks the
 * EraserFragment up by its class-name tag. Strokes, pinches and slider moves are dispatched as raw
 * MotionEvents to the fragment's zoomLayout or to the seek bars. After every step, frame() idles
 * the looper and renders the window. Results are read by pressing done and decoding the PNG that
 * is handed on, then checking alpha and colour at picture coordinates. The fields main, screen and
 * eraser are shared between helpers, so attach must run before any click or drag.
 */
package com.quanerix.automaticbackground.fragments;

import static com.quanerix.automaticbackground.Flow.idle;
import static com.quanerix.automaticbackground.Flow.render;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.quanerix.automaticbackground.Constants;
import com.quanerix.automaticbackground.Flow;
import com.quanerix.automaticbackground.R;
import com.quanerix.automaticbackground.activities.BaseActivity;
import com.quanerix.automaticbackground.activities.MainActivity;
import com.quanerix.automaticbackground.activities.SubActivity;
import com.quanerix.automaticbackground.customViews.widgets.ErDrawView;
import com.quanerix.automaticbackground.customViews.widgets.StartPointSeekBar;
import com.quanerix.automaticbackground.helpers.ImageStore;
import com.quanerix.automaticbackground.helpers.UiHelper;
import com.quanerix.automaticbackground.model.ToolMode.EraserMode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The eraser screen as the app opens it: MainActivity.openEraserWithHome (MODE 0) and
 * BaseActivity.openEraserForResult into SubActivity (MODE 1). Strokes go through the ZoomLayout's
 * touch handling, tools and done through the real views. The picture is 400x300 (shown at 320x240,
 * so view = picture * 0.8), white with a red square at 150..250 x 100..200.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EraserFragmentTest {
    /**
     * Home activity from Flow.startHome. Its cache dir holds the pictures, and done() reads its
     * next started activity, so done() only fits flows opened from home.
     */
    private MainActivity main;
    /**
     * Activity whose views click, frame and slide look up; set by attach to either main or a
     * SubActivity.
     */
    private BaseActivity screen;
    /**
     * Set in attach; drag and pinchAroundCentre send their events to its zoomLayout.
     */
    private EraserFragment eraser;

    @Before
    public void setUp() {
        // AsyncTasks run their background part at once; their results still go through the looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // A fresh home activity per test; picture() needs it for its cache dir.
        main = Flow.startHome();
    }

    @After
    public void tearDown() {
        // Puts the executor back so neither the run-at-once override nor the queuing one in
        // secondTapBeforeTheFirstIsSavedStillErases leaks into later tests.
        ShadowPausedAsyncTask.reset();
    }

    @Test
    public void loadsSampledDownAndPublishesTheWorkingPng() {
        // A zero-size rectangle leaves the picture plain white; 2800x2000 is large enough that
        // loading is expected to sample it down.
        openWithHome(picture(2800, 2000, 0, 0, 0, 0));

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Only the bounds are decoded. The published file must be a PNG whose size matches the
        // bitmap the draw view works on.
        BitmapFactory.decodeFile(Constants.sharedPath, options);
        assertEquals("image/png", options.outMimeType);
        assertTrue(options.outWidth < 2800);
        assertEquals(options.outWidth, eraser.viewEraser.erDrawView.originalBitmap.getWidth());
        assertEquals(options.outHeight, eraser.viewEraser.erDrawView.originalBitmap.getHeight());
    }

    @Test
    public void manualStrokeThenDoneOpensEditWithTransparentStroke() {
        openWithHome(picture());
        click(R.id.ivManual);
        click(R.id.lBg);
        // Layout y 120 is picture y 150 (120 / 0.8), and x 16..304 is picture x 20..380, so the
        // line crosses the red square. Picture rows 110, 30 and 270 lie outside the brush and stay
        // opaque.
        drag(16, 120, 304, 120);

        Intent next = done();

        assertEquals(SubActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(EditFragment.class.getName(), next.getAction());
        // The lBg click is the only step not shared with the other manual strokes, and the
        // hand-off is then expected to carry isBlack = true.
        assertTrue(next.getBooleanExtra("isBlack", false));
        Bitmap png = BitmapFactory.decodeFile(next.getStringExtra("SELECTED_IMAGES"));
        // The PNG keeps the picture's 400 px width, not the 320 px view width.
        assertEquals(400, png.getWidth());
        assertEquals(0, alpha(png, 60, 150));
        assertEquals(0, alpha(png, 200, 150));
        assertEquals(255, alpha(png, 200, 110));
        assertEquals(255, alpha(png, 60, 30));
        assertEquals(255, alpha(png, 300, 270));
    }

    @Test
    public void undoAndRedoStepThroughTheHistoryAndTintTheEmptySide() {
        openWithHome(picture());
        click(R.id.ivManual);
        drag(16, 120, 304, 120);

        click(R.id.iv_undo);
        // With the single stroke undone, nothing is left to undo, so the undo button is tinted.
        assertNotNull(((ImageView) screen.findViewById(R.id.iv_undo)).getColorFilter());
        click(R.id.iv_redo);
        assertNotNull(((ImageView) screen.findViewById(R.id.iv_redo)).getColorFilter());
        // After redo, the tint moves to redo and undo is clear again.
        assertNull(((ImageView) screen.findViewById(R.id.iv_undo)).getColorFilter());
        click(R.id.iv_undo);

        Bitmap png = donePng();
        // After the last undo no stroke remains. Every fifth pixel in both directions across the
        // 400x300 picture must therefore be opaque.
        for (int y = 0; y < 300; y += 5) {
            for (int x = 0; x < 400; x += 5) {
                assertEquals(255, alpha(png, x, y));
            }
        }
    }

    @Test
    public void repairStrokeRestoresAnErasedStroke() {
        openWithHome(picture());
        click(R.id.ivManual);
        drag(16, 120, 304, 120);
        click(R.id.ivRepair);
        // Repair over layout x 16..160 restores picture x 20..200: white at 60 and red at 170 come
        // back, while the erase at x 300 stays.
        drag(16, 120, 160, 120);

        Bitmap png = donePng();
        assertEquals(Color.WHITE, png.getPixel(60, 150));
        assertEquals(Color.RED, png.getPixel(170, 150));
        assertEquals(0, alpha(png, 300, 150));
    }

    @Test
    public void autoErasesWhatTheModelCallsBackground() {
        // Square, so the model input has no padding and its corner is the picture's white.
        openWithHome(picture(300, 300, 100, 100, 200, 200));
        // The init task is started before the auto tool is used, and idle lets its posted results
        // arrive.
        main.startInitTask();
        idle();
        click(R.id.ivAuto);
        // An extra frame so the auto result is drawn before done.
        frame();

        Bitmap png = donePng();
        // Both the white corner and the white right of the square go transparent; points inside
        // the red square keep full red.
        assertEquals(0, alpha(png, 20, 20));
        assertEquals(0, alpha(png, 280, 150));
        assertEquals(Color.RED, png.getPixel(150, 150));
        assertEquals(Color.RED, png.getPixel(130, 170));
    }

    @Test
    public void magicTouchErasesTheWhiteAroundItAndKeepsTheRed() {
        openWithHome(picture());
        click(R.id.ivExtract);
        // Picture (140, 150): on the white, 10 px left of the red square.
        drag(112, 120, 112, 120);

        Bitmap png = donePng();
        // Pixels next to the touch are erased up to the square's edge at x 150. White 40 px away,
        // at (100, 150) and (140, 190), stays opaque, so the erase does not spread over every
        // white pixel.
        assertEquals(0, alpha(png, 140, 150));
        assertEquals(0, alpha(png, 133, 143));
        assertEquals(Color.RED, png.getPixel(154, 150));
        assertEquals(Color.RED, png.getPixel(156, 143));
        assertEquals(255, alpha(png, 100, 150));
        assertEquals(255, alpha(png, 140, 190));
    }

    @Test
    public void afterZoomTwoAStrokeLandsAtTheZoomedSpot() {
        openWithHome(picture());
        click(R.id.ivZoom);
        pinchAroundCentre();
        // The fingers go from 50 px to 100 px apart, which gives a zoom of 2.
        assertEquals(2f, eraser.zoomLayout.getZoom(), 0.01f);
        click(R.id.ivManual);
        // Zoomed 2x about the centre (160, 120): layout y 60 is view y 90, picture y 112.
        drag(40, 60, 280, 60);

        Bitmap png = donePng();
        // Zoomed 2x about x 160, layout x 40..280 becomes view x 100..220 and picture x 125..275.
        // That is why picture x 140 and 200 are erased and x 90 is not.
        assertEquals(0, alpha(png, 200, 112));
        assertEquals(0, alpha(png, 140, 112));
        assertEquals(255, alpha(png, 200, 75));
        assertEquals(255, alpha(png, 200, 140));
        assertEquals(255, alpha(png, 90, 112));
    }

    @Test
    public void sizeBarSetsTheBrushAndOffsetBarLiftsIt() {
        openWithHome(picture());
        click(R.id.ivManual);
        // Moves the size thumb from 9/99 to 59/99 of its track. The brush then covers picture y
        // 120 as well as y 150, but not y 200.
        slide((StartPointSeekBar) screen.findViewById(R.id.sb_brushSize), 9f / 99f, 59f / 99f);
        slide((StartPointSeekBar) screen.findViewById(R.id.sb_distance), 0f, 0.5f);
        // Lift: 50% of the cursor's 120 px reach, so the finger at y 180 erases at view y 120.
        drag(16, 180, 304, 180);

        Bitmap png = donePng();
        assertEquals(0, alpha(png, 60, 150));
        assertEquals(0, alpha(png, 60, 120));
        assertEquals(255, alpha(png, 60, 200));
        assertEquals(255, alpha(png, 60, 225));
    }

    @Test
    public void compareShowsTheOriginalWhileHeld() {
        openWithHome(picture());
        click(R.id.ivManual);
        drag(16, 120, 304, 120);
        View compare = screen.findViewById(R.id.ivCompare);

        // View (48, 120) is picture (60, 150), which the stroke erased. It reads opaque only while
        // compare is held down.
        compare.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(255, Color.alpha(render(eraser.viewEraser.erDrawView).getPixel(48, 120)));
        compare.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals(0, Color.alpha(render(eraser.viewEraser.erDrawView).getPixel(48, 120)));
    }

    @Test
    public void modeOneReturnsTheFileUriToTheCaller() {
        // Opens SubActivity for a result (request code 35) instead of through home.
        main.openEraserForResult(picture(), 35);
        SubActivity sub = Flow.open(shadowOf(main).getNextStartedActivityForResult());
        attach(sub);
        click(R.id.ivManual);
        drag(16, 120, 304, 120);

        // Pressed directly, since in this mode done finishes with a result rather than starting
        // the edit screen, and done() would read main's next activity.
        click(R.id.iv_done);

        assertEquals(Activity.RESULT_OK, shadowOf(sub).getResultCode());
        assertTrue(sub.isFinishing());
        Intent result = shadowOf(sub).getResultIntent();
        // The result carries a file URI whose path is the erased PNG.
        assertEquals("file", result.getData().getScheme());
        Bitmap png = BitmapFactory.decodeFile(result.getData().getPath());
        assertEquals(0, alpha(png, 200, 150));
        assertEquals(255, alpha(png, 200, 30));
    }

    /** The class comment's picture: 400x300, white with a red square at 150..250 x 100..200. */
    private String picture() {
        return picture(400, 300, 150, 100, 250, 200);
    }

    /**
     * White picture of w x h with a red rectangle over [left, right) x [top, bottom), saved under
     * the cache dir; a zero-size rectangle leaves it plain white.
     */
    private String picture(int w, int h, int left, int top, int right, int bottom) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.WHITE);
        Paint red = new Paint();
        red.setColor(Color.RED);
        new Canvas(b).drawRect(left, top, right, bottom, red);
        return Flow.save(b, new File(main.getCacheDir(), "picture.png"));
    }

    private void openWithHome(String path) {
        main.openEraserWithHome(path);
        // The fragment is added to main itself, so main is the screen for later lookups.
        attach(main);
    }

    private void attach(BaseActivity activity) {
        screen = activity;
        // Idling first lets the pending fragment work run, so the tag lookup finds the fragment;
        // frame then lays it out and draws it.
        idle();
        eraser = (EraserFragment) activity.getSupportFragmentManager().findFragmentByTag(EraserFragment.class.getName());
        frame();
    }

    private static int alpha(Bitmap png, int x, int y) {
        return Color.alpha(png.getPixel(x, y));
    }

    /** Draws the window, as a display frame would, then runs what was posted. */
    private void frame() {
        idle();
        // Posted work runs first so a requested redraw is current. The second idle then runs
        // whatever the draw posted.
        render(screen.getWindow().getDecorView());
        idle();
    }

    private void click(int id) {
        // The frame after the click lets the tool change settle before the next touch.
        screen.findViewById(id).performClick();
        frame();
    }

    private Intent done() {
        click(R.id.iv_done);
        // Only valid when the eraser was opened from main, because the hand-off to the edit screen
        // starts from main.
        return shadowOf(main).getNextStartedActivity();
    }

    /** Done, then the PNG handed on to the edit screen. */
    private Bitmap donePng() {
        // Decodes the file named by the SELECTED_IMAGES extra of the started intent.
        return BitmapFactory.decodeFile(done().getStringExtra("SELECTED_IMAGES"));
    }

    /** One finger down, moved in steps with a frame after each, lifted: in ZoomLayout pixels. */
    private void drag(float x1, float y1, float x2, float y2) {
        View zoom = eraser.zoomLayout;
        zoom.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x1, y1, 0));
        // Eleven moves from i = 0 to 10 reach both ends exactly. When start and end are equal, as
        // in the magic-touch tests, the drag is a tap.
        for (int i = 0; i <= 10; i++) {
            zoom.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10, 0));
            // A frame after each move lets the view draw the stroke as it grows.
            frame();
        }
        zoom.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x2, y2, 0));
        frame();
    }

    /** Two fingers 50 px apart about the picture's centre (160, 120) spread to 100 px. */
    private void pinchAroundCentre() {
        View zoom = eraser.zoomLayout;
        // Finger 0 at 135 and finger 1 at 185 are centred on 160 and 50 px apart. Both then move
        // 25 px outwards to 110 and 210.
        zoom.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 135, 120, 0));
        // Pointer index 1 is shifted into the action so this event adds the second finger rather
        // than the first.
        zoom.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 135, 185));
        zoom.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 110, 210));
        zoom.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 110, 210));
        zoom.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 110, 120, 0));
        frame();
    }

    private static MotionEvent twoFingers(int action, float x0, float x1) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        float[] xs = {x0, x1};
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 120;
        }
        // Both pointers share y 120 and come from the touchscreen source so the zoom gesture
        // treats them as fingers.
        return MotionEvent.obtain(0, 0, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    /** Drags a seek bar's thumb from one position (0..1 of its track) to another. */
    private void slide(StartPointSeekBar bar, float from, float to) {
        // The thumb's half width is taken from its drawable. A fraction f of the track is then x =
        // half + f * track at the bar's vertical middle; for example, f = 0 is the left edge of
        // the track, not of the view.
        float half = ContextCompat.getDrawable(bar.getContext(), R.drawable.brush_scroll).getIntrinsicWidth() / 2f;
        float track = bar.getWidth() - 2 * half;
        float y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, half + from * track, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, half + to * track, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, half + to * track, y, 0));
        frame();
    }

    @Test
    public void maskBlurOfAnImmutableBitmapLeavesItAndItsResultUsable() throws Exception {
        // Decoded without options, so immutable.
        Bitmap decoded = Flow.decode(picture());
        // Blurs the immutable decoded bitmap; afterwards both the input and the result must still
        // be usable.
        Bitmap blurred = UiHelper.getInstance().blurBitmap(main, decoded);
        assertFalse(decoded.isRecycled());
        assertFalse(blurred.isRecycled());
        // Just inside the red square's edge, the white around it shows through the blur.
        assertTrue(Color.green(blurred.getPixel(150, 150)) > 0);
    }

    @Test
    public void trimKeepsContentAtTheEdgesAndGivesNullForABlankBitmap() {
        Bitmap b = Bitmap.createBitmap(10, 8, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 4; y++) {
            for (int x = 0; x < 5; x++) {
                // A red 5x4 block in the top-left corner of a transparent 10x8 bitmap, touching
                // the top and left edges.
                b.setPixel(x, y, Color.RED);
            }
        }
        Bitmap trimmed = ImageStore.cropToContent(b);
        assertEquals(5, trimmed.getWidth());
        assertEquals(4, trimmed.getHeight());
        // The bottom-right pixel of the crop is the block's last pixel, so no content row or
        // column is lost at the edges.
        assertEquals(Color.RED, trimmed.getPixel(4, 3));

        // A bitmap with nothing opaque crops to null rather than to an empty bitmap.
        assertNull(ImageStore.cropToContent(Bitmap.createBitmap(10, 8, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void secondTapBeforeTheFirstIsSavedStillErases() {
        openWithHome(picture(300, 300, 100, 100, 200, 200));
        main.startInitTask();
        idle();
        click(R.id.ivAuto);
        frame();
        // The saves wait, as on a slow disk, until both taps are in. Shown at 240x240, the picture
        // is 1.25 times the view: view (120, 120) is the red at (150, 150).
        List<Runnable> saves = new ArrayList<>();
        // Background parts are queued instead of run until both taps are in.
        ShadowPausedAsyncTask.overrideExecutor(saves::add);
        drag(120, 120, 120, 120);
        drag(120, 120, 120, 120);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The queued saves run in order only after the second tap, with the executor back to
        // running at once.
        saves.forEach(Runnable::run);
        frame();

        Bitmap png = donePng();
        assertEquals(0, alpha(png, 150, 150));
        // Besides the tapped red, the white that the auto pass erased at (20, 20) must still be
        // gone.
        assertEquals(0, alpha(png, 20, 20));
    }

    @Test
    public void undoAfterTwoQuickMagicTouchesKeepsTheFirstMask() {
        openWithHome(picture());
        click(R.id.ivExtract);
        // Picture (140, 150), then (20, 20): two white spots, each mask saved in the same second.
        drag(112, 120, 112, 120);
        drag(16, 16, 16, 16);
        // Undo is expected to remove only the second touch, at picture (20, 20), which becomes
        // opaque again.
        click(R.id.iv_undo);

        Bitmap png = donePng();
        assertEquals(0, alpha(png, 140, 150));
        assertEquals(255, alpha(png, 20, 20));
    }

    @Test
    public void cropModeKeepsTheStrokeWhenTheHistoryHoldsAMask() {
        openWithHome(picture());
        click(R.id.ivExtract);
        drag(112, 120, 112, 120);
        click(R.id.ivManual);
        drag(16, 120, 304, 120);

        // Crop mode is set directly on the view, and the draw view alone is rendered.
        eraser.viewEraser.setMode(EraserMode.CROP);
        eraser.viewEraser.erDrawView.cropEnabled = true;
        Bitmap shown = render(eraser.viewEraser.erDrawView);
        // View (240, 120) is picture (300, 150), under the stroke, and renders opaque. View (240,
        // 30) lies outside the stroke and renders transparent.
        assertEquals(255, Color.alpha(shown.getPixel(240, 120)));
        assertEquals(0, Color.alpha(shown.getPixel(240, 30)));
    }

    /** A 200x100 picture in a 100x100 view: the view shows the picture's middle, x 50..150. */
    @Test
    public void strokeErasesThePartOfTheCentreCropItWasDrawnOn() {
        // A 200x100 picture in a 100x100 view at scale 1 is shifted left by 50. The stroke at view
        // x 10 therefore erases picture x 60, while x 20, outside the shown part, stays opaque.
        ErDrawView view = drawView(Flow.picture(200, 100).getPath());
        view.setBrushDrawingMode(true);
        view.handleTouch(10, 20, true, false, false);
        view.handleTouch(10, 80, false, true, false);
        view.handleTouch(10, 80, false, false, true);
        render(view);

        Bitmap result = view.getResultBitmap();
        assertEquals(0, alpha(result, 60, 50));
        assertEquals(255, alpha(result, 20, 50));
    }

    @Test
    public void clearAllWithoutAnOriginalDoesNotThrow() {
        // The original path points to a file that is never written; clearAll must not throw, and a
        // rendered bitmap must still exist.
        ErDrawView view = drawView(new File(main.getCacheDir(), "missing.png").getPath());
        view.clearAll();
        assertNotNull(view.renderedBitmap);
    }

    private ErDrawView drawView(String original) {
        ErDrawView view = new ErDrawView(main);
        view.setOriginalBitPath(original);
        // Measured and laid out at exactly 100x100 so the view has its size before the first
        // render.
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 100, 100);
        render(view);
        return view;
    }
}
