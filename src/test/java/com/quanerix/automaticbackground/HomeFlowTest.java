/*
 * Drives MainActivity through the home screen's flows under Robolectric: the storage permission,
 * the picker (23), the camera (6969), the crop screen (40) and its result, the privacy link, and
 * the two-press back exit. It also checks how PermissionDispatcher handles overlapping and
 * cancelled requests. Results of started screens are fed back with receiveResult, so each step
 * runs the real onActivityResult path. Tests that need no dialog call grantStorage first; the
 * others find the permission-request intent and answer it themselves.
 */
package com.quanerix.automaticbackground;

import static com.quanerix.automaticbackground.Flow.grantStorage;
import static com.quanerix.automaticbackground.Flow.idle;
import static com.quanerix.automaticbackground.Flow.later;
import static com.quanerix.automaticbackground.Flow.picture;
import static com.quanerix.automaticbackground.Flow.startHome;
import static com.quanerix.automaticbackground.Flow.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.isseiaoki.simplecropview.CropImageView;
import com.quanerix.automaticbackground.activities.MainActivity;
import com.quanerix.automaticbackground.activities.SubActivity;
import com.quanerix.automaticbackground.fragments.CropFragment;
import com.quanerix.automaticbackground.fragments.EraserFragment;
import com.quanerix.automaticbackground.permission.PermissionCallback;
import com.quanerix.automaticbackground.permission.PermissionDispatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowResolveInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeFlowTest {
    /**
     * Under Robolectric, requestPermissions shows up as a started activity with this action, which
     * is how the tests see that a dialog was asked for.
     */
    private static final String PERMISSION_REQUEST = "android.content.pm.action.REQUEST_PERMISSIONS";

    @Test
    public void editWithPermissionStartsImagePicker() {
        grantStorage();
        MainActivity home = startHome();
        // With storage already granted, edit goes straight to the system picker for images, with
        // no permission step.
        tap(home, R.id.iv_edit);
        ShadowActivity.IntentForResult picker = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(23, picker.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        assertEquals("image/*", picker.intent.getType());
    }

    @Test
    public void pickedPictureOpensCropScreenWithIt() throws Exception {
        grantStorage();
        File picked = picture(400, 300);
        // pickIntoCrop returns home's next started screen after the picker's result, which must be
        // the crop screen under request code 40.
        ShadowActivity.IntentForResult crop = Flow.pickIntoCrop(startHome(), picked);
        assertEquals(40, crop.requestCode);
        assertEquals(SubActivity.class.getName(), crop.intent.getComponent().getClassName());
        // The picked file uri arrives as a plain file path in SELECTED_IMAGES.
        assertEquals(picked.getPath(), crop.intent.getStringExtra("SELECTED_IMAGES"));

        SubActivity sub = Flow.open(crop);
        assertTrue(sub.getSupportFragmentManager().findFragmentById(R.id.content_main) instanceof CropFragment);
        Bitmap shown = ((CropImageView) sub.findViewById(R.id.cropImageView)).getImageBitmap();
        // Scaled to the screen width, still 4:3.
        assertEquals(sub.getResources().getDisplayMetrics().widthPixels, shown.getWidth());
        // For example, a 400x300 picture on a 1080-pixel-wide screen is shown at 1080x810.
        assertEquals(shown.getWidth() * 3 / 4, shown.getHeight());
    }

    @Test
    public void cropResultShowsEraser() throws Exception {
        grantStorage();
        MainActivity home = startHome();
        ShadowActivity.IntentForResult crop = Flow.pickIntoCrop(home, picture(400, 300));
        SubActivity sub = Flow.open(crop);
        tap(sub, R.id.buttonDone);

        // SubActivity's own result is handed back to home under the crop request, which takes
        // request code 40 into openEraserWithHome.
        shadowOf(home).receiveResult(crop.intent, shadowOf(sub).getResultCode(), shadowOf(sub).getResultIntent());
        idle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.content_main) instanceof EraserFragment);
    }

    @Test
    public void cameraStartsCaptureAndItsPhotoReachesCrop() throws Exception {
        grantStorage();
        MainActivity home = startHome();
        tap(home, R.id.iv_camera);
        ShadowActivity.IntentForResult capture = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(6969, capture.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // startCamera must hand the camera a MediaStore output row; the result branch later reads
        // the photo from there.
        assertNotNull(output);

        // The camera app writes its photo into the MediaStore row it was handed.
        try (OutputStream out = home.getContentResolver().openOutputStream(output)) {
            out.write(Files.readAllBytes(picture(300, 400).toPath()));
        }
        // Camera results carry no data; home finds the photo through the row it made.
        shadowOf(home).receiveResult(capture.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(40, crop.requestCode);
        Bitmap photo = BitmapFactory.decodeFile(crop.intent.getStringExtra("SELECTED_IMAGES"));
        // The 300x400 portrait photo reaches the crop screen at its own size and orientation.
        assertEquals(300, photo.getWidth());
        assertEquals(400, photo.getHeight());
    }

    @Test
    public void refusedPermissionOpensNothing() {
        MainActivity home = startHome();
        tap(home, R.id.iv_edit);
        // Only the permission request starts.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(PERMISSION_REQUEST, shadowOf(home).getNextStartedActivity().getAction());
        // A result of -1 (PERMISSION_DENIED) fails the grant check in onRequestPermissionsResult,
        // so the pending edit is dropped.
        home.onRequestPermissionsResult(101, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{-1});
        idle();
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void permissionGrantedLaterGoesOnWithPendingAction() {
        MainActivity home = startHome();
        // Without permission, the camera tap only asks for it and keeps the choice as the pending
        // action.
        tap(home, R.id.iv_camera);
        assertEquals(PERMISSION_REQUEST, shadowOf(home).getNextStartedActivity().getAction());
        assertNull(shadowOf(home).getNextStartedActivity());

        grantStorage();
        // A result of 0 (PERMISSION_GRANTED) under code 101 replays the pending camera action at
        // once.
        home.onRequestPermissionsResult(101, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{0});
        ShadowActivity.IntentForResult capture = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(6969, capture.requestCode);
    }

    @Test
    public void privacyLinkOpensOnlyWhenSomethingResolvesIt() {
        MainActivity home = startHome();
        tap(home, R.id.iv_privacy_policy);
        // With nothing able to show the link, the tap starts nothing instead of failing.
        assertNull(shadowOf(home).getNextStartedActivity());

        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(home.getString(R.string.privacy_policy_url)));
        // Registering one resolver for exactly this VIEW intent is enough for the second tap to
        // start it.
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(view, ShadowResolveInfo.newResolveInfo("Browser", "com.example.browser", "com.example.browser.Main"));
        tap(home, R.id.iv_privacy_policy);
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(view.getData(), started.getData());
    }

    @Test
    public void secondBackWithinTwoSecondsCloses() {
        MainActivity home = startHome();
        home.onBackPressed();
        assertEquals(home.getString(R.string.pressBackAgainToExit), ShadowToast.getTextOfLatestToast());
        // The first press only shows the toast; the second one within the window finishes the
        // activity.
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void backAfterTwoSecondsOnlyWarnsAgain() {
        MainActivity home = startHome();
        home.onBackPressed();
        // 2100 ms of looper time passes the two-second window, so the next press counts as a first
        // press again.
        later(2100);
        home.onBackPressed();
        assertFalse(home.isFinishing());
    }

    @Test
    public void secondRequestWhileTheFirstAwaitsItsAnswerHearsTheGrantToo() {
        MainActivity home = startHome();
        Outcome first = new Outcome();
        Outcome second = new Outcome();
        PermissionDispatcher.getInstance().requestPermissions(home, new String[]{Manifest.permission.CAMERA}, first);
        Intent ask = shadowOf(home).getNextStartedActivity();
        // The second request for the same permission is made before the first dialog is answered;
        // the single answer must reach both callbacks.
        PermissionDispatcher.getInstance().requestPermissions(home, new String[]{Manifest.permission.CAMERA}, second);
        shadowOf(home).receiveResult(ask, Activity.RESULT_OK, answer(Manifest.permission.CAMERA, 0));
        idle();
        assertTrue(first.granted);
        assertTrue(second.granted);
    }

    @Test
    public void cancelledPermissionDialogDeniesAndTheNameIsAskedAgain() {
        MainActivity home = startHome();
        Outcome first = new Outcome();
        PermissionDispatcher.getInstance().requestPermissions(home, new String[]{Manifest.permission.RECORD_AUDIO}, first);
        // A cancelled dialog gives no data, so the names and results come as empty arrays.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        idle();
        assertEquals(Manifest.permission.RECORD_AUDIO, first.denied);

        Outcome again = new Outcome();
        // After a cancel the permission is not left waiting: a new request must start a fresh
        // dialog.
        PermissionDispatcher.getInstance().requestPermissions(home, new String[]{Manifest.permission.RECORD_AUDIO}, again);
        Intent ask = shadowOf(home).getNextStartedActivity();
        assertNotNull(ask);
        shadowOf(home).receiveResult(ask, Activity.RESULT_OK, answer(Manifest.permission.RECORD_AUDIO, -1));
        idle();
        assertEquals(Manifest.permission.RECORD_AUDIO, again.denied);
    }

    /** The system's answer to a permission request for one name. */
    private static Intent answer(String permission, int result) {
        // These extras are where the answer to a permission request carries its names and results;
        // the two arrays line up by index.
        return new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{permission})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result});
    }

    /** Records what a permission request told its callback. */
    private static class Outcome extends PermissionCallback {
        /**
         * Set when the callback hears that all permissions were granted.
         */
        boolean granted;
        /**
         * The permission named in the last denial; null until one comes.
         */
        String denied;

        @Override
        public void onAllPermissionsGranted() {
            granted = true;
        }

        @Override
        public void onPermissionDenied(String permission) {
            denied = permission;
        }
    }
}
