/*
 * Exercises the crop screen as home opens it for a 400x300 picture whose left half is red and
 * right half blue. Setup grants storage, goes from home through the picker into SubActivity, and
 * keeps the bitmap the crop view shows. Each test taps frame, rotate or flip buttons and then a
 * done button, and assertResult reads the PNG the screen returns. Expected sizes come from the
 * shown bitmap, which is scaled to the screen width, not from the 400x300 file.
 */
package com.quanerix.automaticbackground;

import static com.quanerix.automaticbackground.Flow.grantStorage;
import static com.quanerix.automaticbackground.Flow.picture;
import static com.quanerix.automaticbackground.Flow.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.isseiaoki.simplecropview.CropImageView;
import com.quanerix.automaticbackground.activities.SubActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileInputStream;

/** The crop screen as home opens it for a picked 400x300 picture. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropFragmentTest {
    private SubActivity crop;
    private Bitmap shown;

    @Before
    public void openCrop() throws Exception {
        grantStorage();
        crop = Flow.open(Flow.pickIntoCrop(Flow.startHome(), picture(400, 300)));
        // Every expected size below is based on this scaled bitmap.
        shown = ((CropImageView) crop.findViewById(R.id.cropImageView)).getImageBitmap();
    }

    /** The screen closed with OK and the path of a PNG of the given size. */
    private void assertResult(int width, int height) throws Exception {
        // Both done buttons must set RESULT_OK and finish; home reads "path" from this result
        // intent.
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        assertTrue(crop.isFinishing());
        String path = shadowOf(crop).getResultIntent().getStringExtra("path");
        byte[] head = new byte[4];
        try (FileInputStream in = new FileInputStream(path)) {
            in.read(head);
        }
        // A PNG file starts with one non-text byte followed by the letters PNG, so bytes 1 to 3
        // identify the format.
        assertEquals("PNG", new String(head, 1, 3, "US-ASCII"));
        Bitmap out = BitmapFactory.decodeFile(path);
        assertEquals(width, out.getWidth());
        assertEquals(height, out.getHeight());
    }

    @Test
    public void squareThenDoneReturnsSquarePng() throws Exception {
        tap(crop, R.id.button1_1);
        tap(crop, R.id.buttonDone);
        // The height is the shorter side of a 4:3 picture, so the square takes it. For example, a
        // shown bitmap of 400x300 gives a 300x300 result.
        assertResult(shown.getHeight(), shown.getHeight());
    }

    @Test
    public void freeFrameIsWholePictureAndRotationGivesPortrait() throws Exception {
        tap(crop, R.id.buttonFree);
        tap(crop, R.id.buttonRotateRight);
        tap(crop, R.id.buttonDone);
        // The free frame covers the whole picture, and turning it a quarter swaps the sides. For
        // example, 400x300 comes out as 300x400.
        assertResult(shown.getHeight(), shown.getWidth());
    }

    @Test
    public void barDoneCropsToo() throws Exception {
        tap(crop, R.id.button16_9);
        tap(crop, R.id.iv_done);
        // The bar's done button must crop like buttonDone. Sizes use integer division: a 1080-wide
        // picture gives 1080 x (1080*9/16) = 1080x607.
        assertResult(shown.getWidth(), shown.getWidth() * 9 / 16);
    }

    @Test
    public void flipMirrorsThePicture() throws Exception {
        CropImageView view = (CropImageView) crop.findViewById(R.id.cropImageView);
        tap(crop, R.id.hflip);
        // Red was on the left, so after one horizontal mirror the top-left pixel is blue, and a
        // second mirror brings red back.
        assertEquals(Color.BLUE, view.getImageBitmap().getPixel(0, 0));
        tap(crop, R.id.hflip);
        assertEquals(Color.RED, view.getImageBitmap().getPixel(0, 0));
    }

    @Test
    public void nextCropStartsUnflipped() throws Exception {
        // This mirror is left on the first screen; the next crop screen must not inherit it.
        tap(crop, R.id.hflip);
        crop.finish();
        SubActivity next = Flow.open(Flow.pickIntoCrop(Flow.startHome(), picture(400, 300)));
        tap(next, R.id.vflip);
        // Only upside down: red stays on the left.
        assertEquals(Color.RED, ((CropImageView) next.findViewById(R.id.cropImageView)).getImageBitmap().getPixel(0, 0));
    }
}
