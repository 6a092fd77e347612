/*
 * Exercises the edit screen opened with a cut-out, the blur screen reached from it, and the share
 * screen, under Robolectric with native graphics. writePictures sets up the shared state every
 * test relies on: mounted external storage, a cut-out PNG in the files directory, and a striped
 * working picture whose path goes into the static Constants.sharedPath. The helpers build on each
 * other. startEdit builds the SubActivity from the intent MainActivity records. openEdit then
 * moves the clock past the one-second delay and waits for the backdrop. openBlur taps blur and
 * moves the clock again. Screen changes are checked through fragment tags named after classes and
 * through the intents the shadows record.
 */
package com.quanerix.automaticbackground.fragments;

import static com.quanerix.automaticbackground.Flow.click;
import static com.quanerix.automaticbackground.Flow.decode;
import static com.quanerix.automaticbackground.Flow.idle;
import static com.quanerix.automaticbackground.Flow.later;
import static com.quanerix.automaticbackground.Flow.release;
import static com.quanerix.automaticbackground.Flow.startHome;
import static com.quanerix.automaticbackground.Flow.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import com.quanerix.automaticbackground.Constants;
import com.quanerix.automaticbackground.Flow;
import com.quanerix.automaticbackground.R;
import com.quanerix.automaticbackground.activities.MainActivity;
import com.quanerix.automaticbackground.activities.ShareActivity;
import com.quanerix.automaticbackground.activities.SubActivity;
import com.quanerix.automaticbackground.customViews.widgets.StartPointSeekBar;
import com.quanerix.automaticbackground.helpers.BitmapBlur;
import com.quanerix.automaticbackground.helpers.StorageHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The edit screen as the eraser opens it (SubActivity, SELECTED_IMAGES and isBlack), the
 * blur screen it leads to, and the share screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditBlurShareTest {

    /**
     * One test points this at a file that does not exist, so it must be set before startEdit reads
     * it.
     */
    private String cutOut;
    /**
     * Kept in memory so difference can compare shown pixels with the sharp original.
     */
    private Bitmap working;

    @Before
    public void writePictures() throws Exception {
        // As on a device, shared storage is mounted and holds DCIM, where saved pictures go.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Makes the public directory the external storage root, so DCIM resolves under it.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // The cut-out: a red square on transparent.
        Bitmap cut = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        // Rows and columns 50..149 form a 100x100 red square centred in the 200x200 transparent
        // bitmap.
        for (int y = 50; y < 150; y++) {
            for (int x = 50; x < 150; x++) {
                cut.setPixel(x, y, Color.RED);
            }
        }
        cutOut = save(cut, "cutout.png");
        // The eraser's working picture: sharp black and white stripes, which a blur softens.
        working = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                // The stripes are 10 pixels wide: x 0..9 is black, 10..19 white, and so on.
                working.setPixel(x, y, (x / 10) % 2 == 0 ? Color.BLACK : Color.WHITE);
            }
        }
        // A static value shared with the app code, set before any screen opens.
        Constants.sharedPath = save(working, "working.png");
    }

    @Test
    public void editScreenShowsPictureAndButtonsOpenTheirScreens() throws Exception {
        SubActivity sub = openEdit();
        ImageView main = sub.findViewById(R.id.ivMain);
        assertEquals(200, ((BitmapDrawable) main.getDrawable()).getBitmap().getWidth());
        View frame = sub.findViewById(R.id.fl_collage);
        // The collage frame is laid out square.
        assertEquals(frame.getWidth(), frame.getHeight());
        Drawable backdrop = ((ImageView) sub.findViewById(R.id.ivbg)).getDrawable();
        assertNotNull(backdrop);

        click(sub.findViewById(R.id.share));
        Intent share = shadowOf(sub).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // Share passes the cut-out file itself, unchanged.
        assertEquals(cutOut, share.getData().getPath());

        click(sub.findViewById(R.id.blur));
        assertEquals(cutOut, added(sub, BlurFragment.class).getArguments().getString("SELECTED_IMAGES"));
        // Back pops the blur screen while the edit fragment stays added, so its next button can
        // still be clicked.
        sub.onBackPressed();
        idle();
        assertNotNull(added(sub, EditFragment.class));

        click(sub.findViewById(R.id.edit));
        assertEquals(cutOut, added(sub, BackgroundFragment.class).getArguments().getString("SELECTED_IMAGES"));
    }

    @Test
    public void blurScreenBlursBackgroundMoreAtHigherStrength() throws Exception {
        SubActivity sub = openBlur();
        ImageView blur = sub.findViewById(R.id.ivBlur);
        // The first blur has already run, so the shown bitmap already differs from the sharp
        // stripes.
        assertTrue(difference(blur) > 0);

        StartPointSeekBar bar = sub.findViewById(R.id.sb_threshold);
        // The thumb is released at the bar's left end, then at its right end. Each release gives a
        // new blurred image, and the stronger one strays further from the stripes.
        release(bar, 0);
        long weak = difference(blur);
        release(bar, bar.getWidth() - 1);
        long strong = difference(blur);
        assertTrue(weak > 0);
        assertTrue(strong > weak);
    }

    @Test
    public void blurDoneWritesFramePngAndOpensShareScreen() throws Exception {
        SubActivity sub = openBlur();
        View stickers = sub.findViewById(R.id.sticker_view);
        click(sub.findViewById(R.id.iv_done));
        // The save is not finished when the click returns, so the share intent is awaited rather
        // than read at once.
        Intent share = waitForStart(sub);

        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        File png = new File(share.getData().getPath());
        // The file lands in the DCIM folder that writePictures made available.
        assertTrue(png.getParent().contains(Environment.DIRECTORY_DCIM));
        Bitmap out = decode(png.getPath());
        // The PNG has the sticker view's exact size, so it is a capture of that frame.
        assertEquals(stickers.getWidth(), out.getWidth());
        assertEquals(stickers.getHeight(), out.getHeight());
        // The first recorded broadcast asks the media scanner to index the new file.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        // The interstitial stand-in never has an ad, so nothing else is started.
        assertNull(shadowOf(sub).getNextStartedActivity());
    }

    @Test
    public void shareButtonSendsContentUriThroughChooser() throws Exception {
        MainActivity home = startHome();
        // The file comes from the app's own output location, so the provider authority checked
        // below can map it.
        File png = StorageHelper.getPngOutputFile(home, false);
        Flow.save(working, png);
        ShareActivity.start(home, Uri.fromFile(png), false);
        Intent start = shadowOf(home).getNextStartedActivity();
        // The recorded start intent carries the file URI into a ShareActivity that is built and
        // set up directly.
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, start).setup().get();

        click(share.findViewById(R.id.btn_share));
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The chooser gets a content URI with read permission granted, not the file URI that
        // started the screen.
        assertEquals("content", stream.getScheme());
        assertEquals("com.quanerix.automaticbackground.provider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith(png.getName()));
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void leavingEditAndBlurScreensWithinASecondIsSafe() throws Exception {
        ActivityController<SubActivity> edit = startEdit();
        // The blur screen opens before the black background is ready, and is left at once.
        click(edit.get().findViewById(R.id.blur));
        edit.get().onBackPressed();
        idle();
        // Destroys the edit activity before the delayed work runs. The test passes if nothing
        // throws when that work fires on a dead screen.
        edit.pause().stop().destroy();
        // The delayed background loads and first blur come after both screens are gone.
        later(1100);
    }

    @Test
    public void leavingWhileBlurSaveRunsOpensNoShareScreen() throws Exception {
        ActivityController<SubActivity> edit = startEdit();
        later(1100);
        click(edit.get().findViewById(R.id.blur));
        later(1100);
        List<Runnable> saves = new ArrayList<>();
        // Queues the save task instead of running it, so the test picks the moment it runs.
        ShadowPausedAsyncTask.overrideExecutor(saves::add);
        click(edit.get().findViewById(R.id.iv_done));
        // The queued background work runs now; its result for the main thread waits until idle.
        saves.forEach(Runnable::run);
        // The screen is left before the finished save reaches the main thread.
        edit.pause().stop().destroy();
        idle();
        // No ShareActivity is started after the screen was destroyed.
        assertNull(shadowOf(edit.get()).getNextStartedActivity());
    }

    @Test
    public void smoothPreviewBeforeAnyPictureDoesNothing() throws Exception {
        // No file sits behind this path, so the edit screen never receives a picture.
        cutOut = new File(RuntimeEnvironment.getApplication().getFilesDir(), "missing.png").getPath();
        SubActivity sub = startEdit().get();
        click(sub.findViewById(R.id.smooth2));
        // The smooth button leaves the main image empty rather than failing.
        assertNull(((ImageView) sub.findViewById(R.id.ivMain)).getDrawable());
    }

    /** The eraser's way in: startSubActivity with the cut-out. */
    private ActivityController<SubActivity> startEdit() {
        MainActivity home = startHome();
        Bundle args = new Bundle();
        args.putString("SELECTED_IMAGES", cutOut);
        args.putBoolean("isBlack", false);
        home.startSubActivity(EditFragment.class.getName(), args);
        // setup takes the activity through create, start and resume; idle then runs the work those
        // steps posted.
        ActivityController<SubActivity> edit = Robolectric.buildActivity(SubActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        idle();
        return edit;
    }

    /** The edit screen once the backgrounds are ready. */
    private SubActivity openEdit() throws Exception {
        SubActivity sub = startEdit().get();
        // Past the one-second delay, then waits until the backdrop drawable is set.
        later(1100);
        waitFor(() -> ((ImageView) sub.findViewById(R.id.ivbg)).getDrawable() != null);
        return sub;
    }

    /** The edit screen's blur button, then the first blur a second after layout. */
    private SubActivity openBlur() throws Exception {
        SubActivity sub = openEdit();
        click(sub.findViewById(R.id.blur));
        later(1100);
        return sub;
    }

    /** Sum of channel differences between the shown blurred background and the working picture. */
    private long difference(ImageView view) {
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        long sum = 0;
        // Samples every third row and every column, red channel only; black and white pixels have
        // equal channels. A white pixel shown as 200 adds 55 to the sum.
        for (int y = 0; y < 200; y += 3) {
            for (int x = 0; x < 200; x++) {
                sum += Math.abs(Color.red(shown.getPixel(x, y)) - Color.red(working.getPixel(x, y)));
            }
        }
        return sum;
    }

    private static Fragment added(SubActivity sub, Class<?> type) {
        Fragment f = sub.getSupportFragmentManager().findFragmentByTag(type.getName());
        // Null unless the fragment is both found by its tag and still added, so a removed fragment
        // counts as gone.
        return f != null && f.isAdded() ? f : null;
    }

    private static String save(Bitmap bmp, String name) {
        return Flow.save(bmp, new File(RuntimeEnvironment.getApplication().getFilesDir(), name));
    }

    private static Intent waitForStart(SubActivity sub) throws Exception {
        // peek leaves the intent in place; get then takes it off the queue for the caller.
        waitFor(() -> shadowOf(sub).peekNextStartedActivity() != null);
        return shadowOf(sub).getNextStartedActivity();
    }

    @Test
    public void blurOfAnImmutableBitmapLeavesItAndItsResultUsable() throws Exception {
        // Decoded without options, so immutable, as a resource or file bitmap is.
        Bitmap decoded = decode(Constants.sharedPath);
        // Blur strength 10 on a stripe pattern 10 pixels wide.
        Bitmap blurred = new BitmapBlur().blur(RuntimeEnvironment.getApplication(), decoded, 10f);
        assertFalse(decoded.isRecycled());
        assertFalse(blurred.isRecycled());
        // Stripe 0 is black; its edge at x 9 is softened by the white stripe next to it.
        assertEquals(Color.BLACK, decoded.getPixel(9, 100));
        // A red value above zero at x 9 shows that white from x 10 has bled into the black stripe.
        assertTrue(Color.red(blurred.getPixel(9, 100)) > 0);
    }
}
