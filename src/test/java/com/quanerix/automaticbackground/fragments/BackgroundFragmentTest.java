/*
 * Tests the background editor on a 120x120 cut-out whose middle 60x60 square is red and whose edge
 * is transparent. SubActivity hosts a plain fragment and openBackgroundEditor is called directly,
 * so the editor gets the same arguments EditFragment would give. Each test uses the editor's tabs,
 * lists, touches and started screens, and save presses done, waits for the share screen and
 * decodes the saved PNG. Its centre shows the sticker, and the corner at (3,3) shows the backdrop.
 * settle moves the main looper in 20 ms steps and lets Glide's and AsyncTask's threads run between
 * them.
 */
package com.quanerix.automaticbackground.fragments;

import static com.quanerix.automaticbackground.Flow.decode;
import static com.quanerix.automaticbackground.Flow.render;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.quanerix.automaticbackground.Flow;
import com.quanerix.automaticbackground.R;
import com.quanerix.automaticbackground.activities.ShareActivity;
import com.quanerix.automaticbackground.activities.SubActivity;
import com.quanerix.automaticbackground.adapters.ColorsListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The background editor, opened the way EditFragment opens it: SubActivity's
 * openBackgroundEditor with the cut-out's path. Results are checked in the PNG that Done saves.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackgroundFragmentTest {
    /**
     * The editor's host activity, rebuilt for each test.
     */
    private SubActivity activity;
    /**
     * The sticker canvas; taps on it select stickers, and its width is the saved image's width.
     */
    private View stickerView;
    /**
     * Path of the last PNG that save found, read by the test that checks the DCIM folder and the
     * media scan.
     */
    private String savedPath;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The save writes to external storage, which Robolectric reports as mounted only after
        // this.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity = openEditor().get();
        // 600 ms of looper time gives the cut-out time to load before the sticker view is used.
        settle(600);
        stickerView = activity.findViewById(R.id.sticker_view);
    }

    @Test
    public void opensWithTheCutOutAsStickerOverTheWhiteBackdrop() throws Exception {
        Bitmap backdrop = render(activity.findViewById(R.id.bg));
        // The white is only shown behind the sticker: the saved corner below is transparent, so it
        // is not written.
        assertEquals(Color.WHITE, backdrop.getPixel(backdrop.getWidth() / 2, backdrop.getHeight() / 2));

        Bitmap saved = save();
        assertEquals(stickerView.getWidth(), saved.getWidth());
        assertEquals(Color.RED, centre(saved));
        assertEquals(Color.TRANSPARENT, corner(saved));
        assertTrue(savedPath.contains("/DCIM/"));
        // Saving broadcasts a media scan for the saved file, and its data path matches the one
        // handed to the share screen.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(savedPath, scan.getData().getPath());
    }

    @Test
    public void colourFillsTheBackdrop() throws Exception {
        openBackgroundTab(R.id.cv_bg_color);
        // The adapter's click sits on the item's "cont" view, not on the item root, so clickItem
        // clicks that child.
        clickItem(R.id.rv_bg_color, 2, R.id.cont);

        assertEquals(activity.getResources().getIntArray(R.array.color_list)[2], corner(save()));
    }

    @Test
    public void textureTilesTheBackdrop() throws Exception {
        openBackgroundTab(R.id.cv_bg_texture);
        View texture = itemOf(R.id.ll_bg, 0);
        // The texture item is tapped by touch at its centre inside the list, not by performClick.
        tap((RecyclerView) activity.findViewById(R.id.ll_bg), texture.getLeft() + texture.getWidth() / 2f, texture.getTop() + texture.getHeight() / 2f);
        settle(500);

        // abstract1, the first texture, is a plain 0x992e16 tile.
        assertEquals(0xFF992E16, corner(save()));
    }

    @Test
    public void pictureLoadsTheShowcaseEntryAndEntryZeroClears() throws Exception {
        openBackgroundTab(R.id.cv_bgimage);
        // In the picture list, entry 1 loads a picture and entry 0 clears the backdrop to
        // transparent.
        clickItem(R.id.rv_bgimg, 1, R.id.frame);
        // b1, the picture of entry 1, is plain 0xf26d6d.
        assertEquals(0xFFF26D6D, corner(save()));

        clickItem(R.id.rv_bgimg, 0, R.id.frame);
        assertEquals(Color.TRANSPARENT, corner(save()));
    }

    @Test
    public void imageOfTheUsersBecomesTheBackground() throws Exception {
        openBackgroundTab(R.id.cv_bg_image);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        // The device picker for the user's own background uses request code 27.
        assertEquals(27, picker.requestCode);
        // With no margin, the 80x80 picture is fully blue, so any part that covers the corner is
        // blue.
        reply(picker, fileData(png("picked", Color.BLUE, 80, 80, 0)));

        assertEquals(Color.BLUE, corner(save()));
    }

    @Test
    public void touchSelectsAndTheOpacityBarMakesTheStickerTranslucent() throws Exception {
        tapSticker();
        // Selecting a sticker swaps in the second tool row.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cont_category2).getVisibility());
        click(R.id.cv_opacity);

        View bar = activity.findViewById(R.id.sb_drawable_opacity);
        // The thumb's half width is the bar's padding: values run from pad to width minus pad.
        float pad = ((BitmapDrawable) ContextCompat.getDrawable(activity, R.drawable.brush_scroll)).getBitmap().getWidth() / 2f;
        // From the thumb at 255 to 100 on the 40..255 bar.
        drag(bar, bar.getWidth() - pad, pad + (100.5f - 40) / 215 * (bar.getWidth() - 2 * pad));

        int pixel = centre(save());
        // A tolerance of 2 allows for how the alpha is rounded when drawn and saved; the colour
        // stays full red.
        assertEquals(100, Color.alpha(pixel), 2);
        assertEquals(255, Color.red(pixel));
    }

    @Test
    public void deleteIconRemovesTheSticker() throws Exception {
        tapSticker();
        // Drawing once lays out the selection icons before the tap looks for them.
        render(stickerView);
        // The fitted sticker covers half the frame around its centre; the delete icon is its top-left corner.
        float side = Math.min(stickerView.getWidth(), stickerView.getHeight()) / 2f;
        tap(stickerView, (stickerView.getWidth() - side) / 2, (stickerView.getHeight() - side) / 2);

        assertEquals(Color.TRANSPARENT, centre(save()));
        // Removing the selected sticker also closes its tools and brings back the first row.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cont_category1).getVisibility());
    }

    @Test
    public void textStickerShowsItsTextAndFollowsColourFontAndAlignment() throws Exception {
        // Two lines of different width make left and right alignment place the short line
        // differently, so the last check can see the change.
        addText("I\nWWWW");
        Bitmap black = save();
        // Text is black by default; more than 20 exact black pixels proves it was drawn, since
        // edge pixels are blended.
        assertTrue(count(black, Color.BLACK) > 20);

        selectTextTool(R.id.cv_text_color);
        int colour = activity.getResources().getIntArray(R.array.color_list)[2];
        clickItem(R.id.rvColors, 2, R.id.cont);
        Bitmap coloured = save();
        // The new colour must replace black everywhere, not draw on top of it.
        assertEquals(0, count(coloured, Color.BLACK));
        assertTrue(count(coloured, colour) > 20);

        selectTextTool(R.id.cv_font);
        clickItem(R.id.rvFonts, 1, R.id.cont);
        Bitmap font = save();
        assertTrue(count(font, colour) > 20);
        // Font 1 keeps the colour but changes the glyph shapes, so the image differs pixel for
        // pixel.
        assertFalse(font.sameAs(coloured));

        selectTextTool(R.id.cv_aligment);
        click(R.id.btn_left_align);
        Bitmap left = save();
        selectTextTool(R.id.cv_aligment);
        click(R.id.btn_right_align);
        assertFalse(save().sameAs(left));
    }

    @Test
    public void emptyTextAddsNothingEditingChangesTheTextAndEmptyingRemovesIt() throws Exception {
        addText("");
        // An empty text adds no sticker at all.
        assertEquals(0, count(save(), Color.BLACK));

        addText("I");
        Bitmap before = save();
        editText("WWWW");
        // Editing replaces the text of the selected sticker: four wide letters use more black than
        // one "I".
        assertTrue(count(save(), Color.BLACK) > count(before, Color.BLACK));

        editText("");
        // Emptying the text removes the sticker instead of keeping an empty one.
        assertEquals(0, count(save(), Color.BLACK));
    }

    @Test
    public void addedPictureGoesThroughTheEraserAndBecomesASecondSticker() throws Exception {
        click(R.id.cv_add);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        // An added picture first goes through the device picker (24) and then through the eraser
        // (35).
        assertEquals(24, picker.requestCode);
        reply(picker, fileData(png("photo", Color.BLUE, 240, 60, 0)));

        ShadowActivity.IntentForResult eraser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(35, eraser.requestCode);
        // The screen to open inside SubActivity is passed as the intent's action, here
        // EraserFragment's class name.
        assertEquals(EraserFragment.class.getName(), eraser.intent.getAction());
        reply(eraser, fileData(png("erased", Color.BLUE, 240, 60, 0)));

        // The wide blue sticker crosses the middle of the red one, whose top still shows.
        Bitmap saved = save();
        assertEquals(Color.BLUE, centre(saved));
        // The 240x60 strip is fitted across the middle, so the centre is blue while red still
        // shows one tenth of the height above it.
        assertEquals(Color.RED, saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2 - saved.getHeight() / 10));
    }

    @Test
    public void filterAndAdjustResultsReplaceTheSelectedPicture() throws Exception {
        tapSticker();
        click(R.id.cv_filters);
        ShadowActivity.IntentForResult filter = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(25, filter.requestCode);
        // The filter screen (25) is named by its action too, and its result comes back as a file
        // uri in data.
        assertEquals(FilterFragment.class.getName(), filter.intent.getAction());
        reply(filter, fileData(png("filtered", Color.GREEN, 120, 120, 30)));
        assertEquals(Color.GREEN, centre(save()));

        tapSticker();
        click(R.id.cv_adjust);
        ShadowActivity.IntentForResult adjust = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(26, adjust.requestCode);
        // The adjust screen (26) returns its file under the "PATH" extra instead of in data.
        reply(adjust, new Intent().putExtra("PATH", png("adjusted", Color.YELLOW, 120, 120, 30)));
        assertEquals(Color.YELLOW, centre(save()));
    }

    @Test
    public void backClosesTheOpenToolThenLeavesOnASecondPressWithinTwoSeconds() throws Exception {
        tapSticker();
        // With a tool open, back only closes it and returns to the first row.
        back();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.cont_category2).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cont_category1).getVisibility());

        back();
        // 2500 ms passes the two-second window, so this press only warns again and the editor
        // stays.
        settle(2500);
        back();
        assertNotNull(editor());

        // This press comes within two seconds of the last one, so the editor fragment is removed.
        back();
        assertNull(editor());
    }

    @Test
    public void leavingTheEditorWhileItsSaveRunsOpensNoShareScreen() throws Exception {
        ActivityController<SubActivity> saving = openEditor();
        settle(600);
        List<Runnable> saves = new ArrayList<>();
        // Save tasks are collected instead of run, so the test decides when the background work
        // happens.
        ShadowPausedAsyncTask.overrideExecutor(saves::add);
        saving.get().findViewById(R.id.iv_done).performClick();
        // The background work runs here on the test thread; its result is still queued for the
        // main looper.
        saves.forEach(Runnable::run);
        // Left before the finished save reaches the main thread.
        saving.pause().stop().destroy();
        settle(100);
        assertNull(shadowOf(saving.get()).getNextStartedActivity());
    }

    /** SubActivity hosts a plain fragment in place of EditFragment, which calls openBackgroundEditor. */
    private static ActivityController<SubActivity> openEditor() {
        // The action names the fragment SubActivity shows; a plain Fragment stands in for
        // EditFragment.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubActivity.class).setAction(Fragment.class.getName());
        ActivityController<SubActivity> editor = Robolectric.buildActivity(SubActivity.class, intent).setup();
        // The cut-out is a 120x120 PNG with a red 60x60 square from (30,30) to (90,90) and a
        // transparent edge.
        editor.get().openBackgroundEditor(png("cutout", Color.RED, 120, 120, 30), false);
        Flow.idle();
        return editor;
    }

    private Fragment editor() {
        // The editor is found by its class name used as tag; null means back removed it.
        return activity.getSupportFragmentManager().findFragmentByTag(BackgroundFragment.class.getName());
    }

    private void back() throws InterruptedException {
        activity.onBackPressed();
        // 100 ms lets the fragment transaction and any toast timer run.
        settle(100);
    }

    private void openBackgroundTab(int tab) throws InterruptedException {
        // The background tab opens the background tools; tab then picks one of them.
        click(R.id.cv_background);
        click(tab);
    }

    private void addText(String text) throws InterruptedException {
        click(R.id.cv_text);
        ((EditText) activity.findViewById(R.id.textSelected)).setText(text);
        click(R.id.iv_text_done);
    }

    private void editText(String text) throws InterruptedException {
        // Editing needs the text sticker selected and its config tool open before the edit button
        // appears.
        selectTextTool(R.id.cv_text_config);
        click(R.id.cv_edit_text);
        ((EditText) activity.findViewById(R.id.textSelected)).setText(text);
        click(R.id.iv_text_done);
    }

    /** Selects the text sticker (in the middle, added last) and opens one of its tools. */
    private void selectTextTool(int tool) throws InterruptedException {
        tapSticker();
        click(tool);
    }

    private void click(int id) throws InterruptedException {
        activity.findViewById(id).performClick();
        settle(100);
    }

    /** Clicks the view of the list's item that carries the adapter's click. */
    private void clickItem(int list, int position, int id) throws InterruptedException {
        itemOf(list, position).findViewById(id).performClick();
        // 500 ms covers loads the click starts on Glide's threads.
        settle(500);
    }

    private View itemOf(int list, int position) {
        RecyclerView.ViewHolder holder = ((RecyclerView) activity.findViewById(list)).findViewHolderForAdapterPosition(position);
        // A null holder means the item was never laid out, so the click would miss.
        assertNotNull(holder);
        return holder.itemView;
    }

    private void reply(ShadowActivity.IntentForResult request, Intent data) throws InterruptedException {
        // The result goes through the activity's onActivityResult, like a real returning screen.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, data);
        settle(500);
    }

    /** Taps the middle of the frame, where the cut-out (and a text added last) sits. */
    private void tapSticker() throws InterruptedException {
        // Both the cut-out and a text added last sit at the centre, so this tap selects the top
        // one there.
        tap(stickerView, stickerView.getWidth() / 2f, stickerView.getHeight() / 2f);
    }

    private void tap(View view, float x, float y) throws InterruptedException {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down and up at the same spot 50 ms apart count as a tap, not a drag.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle(100);
    }

    private void drag(View view, float fromX, float toX) throws InterruptedException {
        long time = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fromX, y, 0));
        // Two moves through the midpoint give the bar a path to follow before the up commits the
        // value.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_MOVE, toX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 150, MotionEvent.ACTION_UP, toX, y, 0));
        settle(100);
    }

    /** Presses the bar's done button and reads the PNG that is handed to the share screen. */
    private Bitmap save() throws Exception {
        activity.findViewById(R.id.iv_done).performClick();
        // Polls for up to 200 rounds of 20 ms. Other started intents are consumed and skipped
        // until one names ShareActivity.
        for (int i = 0; i < 200; i++) {
            settle(20);
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null && ShareActivity.class.getName().equals(next.getComponent().getClassName())) {
                // The share screen's uri is a file uri, so its path is the saved PNG.
                savedPath = next.getData().getPath();
                return decode(savedPath);
            }
        }
        throw new AssertionError("nothing was saved");
    }

    private static int centre(Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static int corner(Bitmap bitmap) {
        // (3,3) stays clear of the outer edge pixels and falls on the backdrop unless a picture
        // covers it.
        return bitmap.getPixel(3, 3);
    }

    private static int count(Bitmap bitmap, int colour) {
        int n = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                // Only exact matches count, so blended edge pixels are left out.
                if (bitmap.getPixel(x, y) == colour) {
                    n++;
                }
            }
        }
        return n;
    }

    /** A w x h PNG: transparent, with a square of the colour inset by margin (a cut-out). */
    private static String png(String name, int colour, int w, int h, int margin) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The clip limits drawColor to the inset rectangle. For example, 120x120 with margin 30
        // fills (30,30) to (90,90), and margin 0 fills everything.
        canvas.clipRect(margin, margin, w - margin, h - margin);
        canvas.drawColor(colour);
        return Flow.save(bitmap, new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png"));
    }

    private static Intent fileData(String path) {
        return new Intent().setData(Uri.fromFile(new File(path)));
    }

    /** Runs the main looper for ms of clock time, giving Glide's and AsyncTask's threads time too. */
    private static void settle(long ms) throws InterruptedException {
        // Each step moves the looper clock 20 ms and sleeps 5 ms of real time. For example,
        // settle(100) is 5 steps: 100 ms of looper time and about 25 ms of real time.
        for (long t = 0; t < ms; t += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
    }

    @Test
    public void titledPictureTileKeepsItsTitleStripWhenItsHolderWasUntitled() throws Exception {
        openBackgroundTab(R.id.cv_bgimage);
        RecyclerView list = activity.findViewById(R.id.rv_bgimg);
        RecyclerView.Adapter adapter = list.getAdapter();
        // A holder that showed entry 0 (no title) is reused for entry 1 ("Car").
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, 0);
        // Binding entry 0, which has no title, must hide the title strip.
        adapter.onBindViewHolder(holder, 0);
        assertEquals(View.INVISIBLE, holder.itemView.findViewById(R.id.tvtitle).getVisibility());
        adapter.onBindViewHolder(holder, 1);
        // Rebinding the same holder to a titled entry must make the strip visible again.
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.tvtitle).getVisibility());
    }

    @Test
    public void plainColourListShowsEveryColourAndReportsTheTappedOne() throws Exception {
        int[] colours = activity.getResources().getIntArray(R.array.color_list);
        Object[] picked = new Object[1];
        // A standalone adapter over the whole colour array; its callback gets the tapped colour.
        ColorsListAdapter adapter = new ColorsListAdapter(activity, ColorsListAdapter.LayoutStyle.RECT_WITH_MARGIN, colours, object -> picked[0] = object);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(adapter);
        // The list is added to the window so that its items are laid out and get holders.
        activity.addContentView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200));
        settle(100);

        assertEquals(colours.length, adapter.getItemCount());
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.cont).performClick();
        settle(100);
        // The callback gets the colour value at the tapped position, not the position.
        assertEquals(colours[2], picked[0]);
    }
}
