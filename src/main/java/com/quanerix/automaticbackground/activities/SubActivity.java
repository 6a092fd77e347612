/*
 * Hosts one editing fragment, picked by the launching intent's action, below a banner ad that
 * starts hidden. Image pickers and editor screens report back through onActivityResult, which
 * turns the returned URI or extra into a file path and hands the first path to the
 * BackgroundFragment found under its class-name tag. That path becomes a collage background, a new
 * sticker or a replacement sticker image, and requests 24 and 40 first go through the eraser. Back
 * presses go to the first attached fragment in a fixed order, and permission results go to the
 * shared PermissionDispatcher.
 */
package com.quanerix.automaticbackground.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quanerix.automaticbackground.R;
import com.quanerix.automaticbackground.fragments.AdjustFrag;
import com.quanerix.automaticbackground.fragments.BackgroundFragment;
import com.quanerix.automaticbackground.fragments.BlurFragment;
import com.quanerix.automaticbackground.fragments.EditFragment;
import com.quanerix.automaticbackground.fragments.FilterFragment;
import com.quanerix.automaticbackground.helpers.UiHelper;
import com.quanerix.automaticbackground.permission.PermissionDispatcher;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.zhihu.matisse.Matisse;

import java.util.ArrayList;
import java.util.List;

public class SubActivity extends BaseActivity {
    /**
     * Intent action read in onCreate; it is passed to showFragmentNoAnim to choose which fragment
     * to show.
     */
    private String action;


    /**
     * Filled in by SubActivity_ViewBinding when ButterKnife.bind runs in onCreate, so it is null
     * before that.
     */
    @BindView(R.id.adView)
    AdView adView;



    /**
     * The ad shows only when asked for and the device is online; for example showAds true while
     * offline still gives GONE, so the banner takes no layout space.
     */
    public void updateAdVisibility(boolean showAds){
        adView.setVisibility( showAds && UiHelper.getInstance().isNetworkConnected(this)? View.VISIBLE:View.GONE);
    }

    // Hands images picked or edited elsewhere on to the open BackgroundFragment.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Requests 33 and 27 do the same thing: of everything picked in Matisse only the first
        // path is used, as the collage background.
        if (requestCode == 33 && resultCode == RESULT_OK) {

            List<Uri> mSelected = Matisse.obtainResult(data);
            ArrayList<String> paths = new ArrayList<>();

            for (Uri uri : mSelected) {
                // Each picked URI is turned into a file path with a .jpg extension through the
                // inherited imageGenerator.
                paths.add(imageGenerator.getPathFromUri(this, uri, ".jpg"));
            }

            // An empty selection ends here, before the fragment lookup.
            if (paths.size() <= 0) {
                return;
            }

            // Found by class-name tag, so the fragment must have been added under that tag; if it
            // is not there the pick is dropped.
            BackgroundFragment selectFragment = (BackgroundFragment) getSupportFragmentManager().findFragmentByTag(BackgroundFragment.class.getName());
            if (selectFragment == null) {
                return;
            }

            selectFragment.loadCollageBackground(paths.get(0));


        } else if (requestCode == 24 && resultCode == RESULT_OK) {

            List<Uri> mSelected = Matisse.obtainResult(data);
            ArrayList<String> paths = new ArrayList<>();

            for (Uri uri : mSelected) {
                paths.add(imageGenerator.getPathFromUri(this, uri, ".jpg"));
            }

            if (paths.size() <= 0) {
                return;
            }

            String path = paths.get(0);
            // The picked image is not used directly: it goes to the eraser with request 35, and
            // the erased result comes back to the branch below.
            openEraserForResult(path, 35);

        } else if (requestCode == 35 && resultCode == RESULT_OK) {

            String path = imageGenerator.getPathFromUri(this, data.getData(), ".jpg");
            BackgroundFragment selectFragment = (BackgroundFragment) getSupportFragmentManager().findFragmentByTag(BackgroundFragment.class.getName());
            if (selectFragment != null) {
                // Adds the erased image from request 24 as a new sticker.
                selectFragment.addDefaultSticker(path);
            }



        } else if (requestCode == 27 && resultCode == RESULT_OK) {

            List<Uri> mSelected = Matisse.obtainResult(data);
            ArrayList<String> paths = new ArrayList<>();

            for (Uri uri : mSelected) {
                paths.add(imageGenerator.getPathFromUri(this, uri, ".jpg"));
            }

            if (paths.size() <= 0) {
                return;
            }

            BackgroundFragment fragment = (BackgroundFragment) getSupportFragmentManager().findFragmentByTag(BackgroundFragment.class.getName());
            if (fragment == null) {
                return;
            }
            fragment.loadCollageBackground(paths.get(0));

        } else if (requestCode == 25 && resultCode == RESULT_OK) {

            // Requests 25, 30 and 34 carry the result as the intent's data URI and replace the
            // current sticker image.
            String path = imageGenerator.getPathFromUri(this, data.getData(), ".jpg");
            BackgroundFragment selectFragment = (BackgroundFragment) getSupportFragmentManager().findFragmentByTag(BackgroundFragment.class.getName());
            if (selectFragment != null) {
                selectFragment.updateStickerImage(path);
            }

        } else if (requestCode == 30 && resultCode == RESULT_OK) {

            String path = imageGenerator.getPathFromUri(this, data.getData(), ".jpg");
            BackgroundFragment selectFragment = (BackgroundFragment) getSupportFragmentManager().findFragmentByTag(BackgroundFragment.class.getName());

            if (selectFragment != null) {
                selectFragment.updateStickerImage(path);
            }

        } else if (requestCode == 26 && resultCode == RESULT_OK) {

            // Requests 26 and 31 carry the path in the PATH extra instead of a URI; without it the
            // result is ignored.
            if (data.getExtras() == null || !data.getExtras().containsKey("PATH")) {
                return;
            }

            String path = (String) data.getExtras().get("PATH");
            BackgroundFragment selectFragment = (BackgroundFragment) getSupportFragmentManager().findFragmentByTag(BackgroundFragment.class.getName());
            if (selectFragment != null) {
                selectFragment.updateStickerImage(path);
            }

        } else if (requestCode == 31 && resultCode == RESULT_OK) {

            if (data.getExtras() == null || !data.getExtras().containsKey("PATH")) {
                return;
            }

            String path = (String) data.getExtras().get("PATH");
            BackgroundFragment selectFragment = (BackgroundFragment) getSupportFragmentManager().findFragmentByTag(BackgroundFragment.class.getName());
            if (selectFragment != null) {
                selectFragment.updateStickerImage(path);
            }

        } else if (requestCode == 28 && resultCode == RESULT_OK) {

            List<Uri> mSelected = Matisse.obtainResult(data);
            ArrayList<String> paths = new ArrayList<>();

            for (Uri uri : mSelected) {
                paths.add(imageGenerator.getPathFromUri(this, uri, ".jpg"));
            }

            if (paths.size() <= 0) {
                return;
            }

            BackgroundFragment selectFragment = (BackgroundFragment) getSupportFragmentManager().findFragmentByTag(BackgroundFragment.class.getName());
            if (selectFragment != null) {
                // Unlike request 24, this pick becomes a sticker straight away, with no eraser
                // step.
                selectFragment.addDefaultSticker(paths.get(0));
            }

        } else if (requestCode == 34 && resultCode == RESULT_OK) {
            String  path = imageGenerator.getPathFromUri(this, data.getData(), ".jpg");
            BackgroundFragment selectFragment = (BackgroundFragment) getSupportFragmentManager().findFragmentByTag(BackgroundFragment.class.getName());
            if (selectFragment != null) {
                selectFragment.updateStickerImage(path);
            }

        }else if (requestCode == 40 && resultCode == RESULT_OK){


            // This extra key is lowercase, unlike the PATH key above; a missing value ends here.
            String path = data.getStringExtra("path");

            if (path == null) return;

            openEraserWithHome( path);

        }
    }

    /**
     * Fragments get first claim on back, in a fixed priority: filter, adjust, background, blur,
     * edit. The first one that is present and whose isAdded() returns true consumes the event; only when
     * none do does the activity close.
     */
    @Override
    public void onBackPressed() {

        FilterFragment filterFragment = (FilterFragment)getSupportFragmentManager().findFragmentByTag(FilterFragment.class.getName());
        AdjustFrag adjustFragment = (AdjustFrag)getSupportFragmentManager().findFragmentByTag(AdjustFrag.class.getName());

        BackgroundFragment backgroundFragment = (BackgroundFragment)getSupportFragmentManager().findFragmentByTag(BackgroundFragment.class.getName());
        BlurFragment blurFragment = (BlurFragment)getSupportFragmentManager().findFragmentByTag(BlurFragment.class.getName());

        EditFragment editFragment = (EditFragment)getSupportFragmentManager().findFragmentByTag(EditFragment.class.getName());


        // Because the chain stops at the first match, a fragment later in the order is not asked
        // while an earlier one is still attached.
        if (filterFragment!=null && filterFragment.isAdded())
            filterFragment.goBack();
        else if (adjustFragment!=null && adjustFragment.isAdded())
            adjustFragment.finishActivity();
        else if (backgroundFragment !=null && backgroundFragment.isAdded())
            backgroundFragment.handleBack();
        else if (blurFragment!=null && blurFragment.isAdded())
            blurFragment.navigateBack();
        else if (editFragment!=null && editFragment.isAdded())
            editFragment.goBack();
        else
            super.onBackPressed();



    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Must run before adView is touched below, since the binding is what assigns it.
        ButterKnife.bind(this);

        Intent intent = getIntent();
        action = intent.getAction();
        // The test device id comes from a string resource, so ad requests from that device are
        // marked as test requests.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(getString(R.string.testDeviceId)).build();
        adView.loadAd(adRequest);
        // The ad is loaded but kept GONE right away; it appears only after a later
        // updateAdVisibility(true) while online.
        updateAdVisibility(false);



        // stop_all_actions is an inherited view; INVISIBLE hides it but keeps its space.
        stop_all_actions.setVisibility(View.INVISIBLE);
        Bundle args = getIntent().getExtras();
        // The intent's extras are passed on as the fragment's arguments, with the action picking
        // the fragment.
        showFragmentNoAnim(action, null, args);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Returns true whatever the base returns, so the menu is shown.
        return true;
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the permissions and grant results are forwarded; the request code is dropped and
        // the base implementation is not called.
        PermissionDispatcher.getInstance().onRequestPermissionsResult(permissions, grantResults);
    }

}
