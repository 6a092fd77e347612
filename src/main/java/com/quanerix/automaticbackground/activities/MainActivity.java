/*
 * Launcher screen that shows HomeFragment and routes the results of started screens. A camera
 * photo (6969) or a gallery pick (23) becomes a file path for the crop screen, and the crop
 * screen's result (40) opens the eraser over home. photoUri, imageGenerator, pendingAction and the
 * open methods are inherited from BaseActivity. A storage grant under request 101 replays the
 * image-source action that was waiting for it, and back goes to HomeFragment while it is attached.
 */
package com.quanerix.automaticbackground.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.quanerix.automaticbackground.R;
import com.quanerix.automaticbackground.fragments.HomeFragment;
import com.quanerix.automaticbackground.helpers.UiHelper;
import com.quanerix.automaticbackground.permission.PermissionDispatcher;
import com.zhihu.matisse.Matisse;

import java.util.List;

/**
 * Launcher: shows HomeFragment in content_main and turns camera (6969), gallery (23) and crop (40)
 * results into the next screen.
 */
public class MainActivity extends BaseActivity {

    /**
     * The ad shows only when it is asked for and the network is up; otherwise it is GONE, so it
     * takes no layout space.
     */
    public void setAdVisible(boolean visible) {
        findViewById(R.id.adView).setVisibility(visible && UiHelper.getInstance().isNetworkConnected(this) ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // BaseActivity saves no fragment state, so home is shown on every create.
        showFragmentNoAnim(HomeFragment.class.getName(), null, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results stop here for every request code, so no branch below sees
        // them.
        if (resultCode != RESULT_OK) {
            return;
        }
        // The camera branch never reads data; HomeFlowTest delivers this result with null data.
        if (requestCode == 6969) {
            // The camera wrote the photo into the MediaStore row made by startCamera.
            if (photoUri != null) {
                openCropFragment(imageGenerator.getPathFromUri(this, photoUri, ".jpg"));
            }
        } else if (requestCode == 23) {
            // Only the first picked item goes on to the crop screen; an empty pick opens nothing.
            List<Uri> selected = Matisse.obtainResult(data);
            if (selected != null && !selected.isEmpty()) {
                openCropFragment(imageGenerator.getPathFromUri(this, selected.get(0), ".jpg"));
            }
        } else if (requestCode == 40) {
            // The crop screen hands back the cropped file's path under "path"; a result without it
            // opens nothing.
            String path = data.getStringExtra("path");
            if (path != null) {
                openEraserWithHome(path);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The dispatcher hears every result before the 101 check, so its callbacks run whatever
        // the request code.
        PermissionDispatcher.getInstance().onRequestPermissionsResult(permissions, grantResults);
        // The storage request (101) was granted: the action the user chose goes on.
        if (requestCode == 101 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && pendingAction != null) {
            handleImageSource(pendingAction);
        }
    }

    @Override
    public void onBackPressed() {
        // HomeFragment is found by its class name used as tag; while it is attached it owns back
        // (first press warns, a second one within two seconds finishes).
        HomeFragment home = (HomeFragment) getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getName());
        if (home != null && home.isAdded()) {
            home.handleBackPress();
        } else {
            super.onBackPressed();
        }
    }
}
