/*
 * Hosts the editor screens: fragments are swapped into R.id.content_main, each tagged with its own
 * class name, and that tag is how onClick, setSeekBarVisible and onCreate find them again. Image
 * input starts in handleImageSource or startAction, which record the pending action and, once
 * storage permission is granted, launch the camera or the picker. Other editors open either in
 * place or in SubActivity for a result. The done button hands the save to whichever editor
 * fragment is present. onCreate sets up shared state such as the two tiled background paths and
 * the CGE asset loader.
 */
package com.quanerix.automaticbackground.activities;

import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quanerix.automaticbackground.R;
import com.quanerix.automaticbackground.customViews.widgets.StartPointSeekBar;
import com.quanerix.automaticbackground.imaging.BitmapScalers;
import com.quanerix.automaticbackground.fragments.AdjustFrag;
import com.quanerix.automaticbackground.fragments.BackgroundFragment;
import com.quanerix.automaticbackground.fragments.BlurFragment;
import com.quanerix.automaticbackground.fragments.CropFragment;
import com.quanerix.automaticbackground.fragments.CutOutImageFrag;
import com.quanerix.automaticbackground.fragments.EraserFragment;
import com.quanerix.automaticbackground.fragments.FilterFragment;
import com.quanerix.automaticbackground.fragments.HomeFragment;
import com.quanerix.automaticbackground.helpers.ImageStore;
import com.quanerix.automaticbackground.helpers.InstanceHolder;
import com.quanerix.automaticbackground.helpers.InterstitialAdManager;
import com.quanerix.automaticbackground.helpers.StoragePermissions;
import com.quanerix.automaticbackground.helpers.UiHelper;
import com.zhihu.matisse.b_2;

import java.io.IOException;
import java.io.InputStream;

import org.wysaid.nativePort.CGENativeLibrary;

public class BaseActivity extends AppCompatActivity {
    /**
     * Path of the tiled black image; it stays null until the delayed step in prepareBackgrounds
     * has run, at least one second after the call.
     */
    public String blackBackgroundPath;
    /**
     * Counts camera launches; it is incremented before each attempt, including one that then
     * fails.
     */
    public int captureAttempts = 0;
    @BindView(R.id.iv_done)
    ImageView iv_done;
    @BindView(R.id.ll_sb_distance)
    ViewGroup ll_sb_distance;
    /**
     * Output Uri of the last camera launch; null when no camera activity was found, and unchanged
     * when startCamera threw.
     */
    public Uri photoUri;
    /**
     * Last requested source, such as CAMERA or GALLERY; it is kept even when the permission
     * request has not yet granted access.
     */
    String pendingAction;
    @BindView(R.id.present_action_bar)
    ConstraintLayout present_action_bar;
    /**
     * Lets the CGE native library load images by name from the app's assets; onCreate registers
     * it.
     */
    public CGENativeLibrary.LoadImageCallback imageLoadCallback = new CGENativeLibrary.LoadImageCallback() {
        @Override
        public Bitmap loadImage(String filename, Object arg) {
            AssetManager am = BaseActivity.this.getAssets();
            InputStream imageStream;
            try {
                imageStream = am.open(filename);
            } catch (IOException e) {
                Log.e("libCGE_java", "Can not open file " + filename);
                return null;
            }
            try {
                return BitmapFactory.decodeStream(imageStream);
            } finally {
                // The stream is closed whether or not decoding succeeded, and a failure while
                // closing is ignored.
                try {
                    imageStream.close();
                } catch (IOException e) {
                }
            }
        }

        @Override
        public void loadImageOK(Bitmap bmp, Object arg) {
            // Once the library reports the bitmap as used, it is recycled here, so nothing may
            // keep the Bitmap that loadImage returned.
            if (bmp != null && !bmp.isRecycled()) {
                bmp.recycle();
            }
        }
    };
    /**
     * config, imageGenerator and adManager are singletons assigned in onCreate, and they are null
     * before it.
     */
    InstanceHolder config;
    ImageStore imageGenerator;
    InterstitialAdManager adManager;
    @BindView(R.id.stop_all_actions)
    RelativeLayout stop_all_actions;
    @BindView(R.id.tv_title)
    TextView tv_title;
    public String whiteBackgroundPath;
    @BindView(R.id.sb_distance)
    StartPointSeekBar sb_distance;

    /**
     * Initializes BitmapScalers on a background thread; doInBackground and onPostExecute only
     * forward to loadData and publishResult, and the Boolean result changes nothing here.
     */
    private class LoadDataTask extends AsyncTask<Void, Void, Boolean> {
        private LoadDataTask() {
        }

        protected Boolean loadData(Void... voids) {
            return BitmapScalers.getInstance().initialize(BaseActivity.this.getApplicationContext());
        }

        protected void publishResult(Boolean result) {
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            return loadData(params);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            publishResult(result);
        }
    }

    /**
     * Inserts an empty MediaStore image row first and passes its Uri as the capture output, so the
     * camera app writes the photo there and the result returns under request code 6969. The cast
     * requires context to be an AppCompatActivity. When no camera app exists the method returns
     * null.
     */
    public Uri startCamera(Context context) {
        ContentValues values = new ContentValues();
        values.put("title", "New_Picture");
        values.put("description", context.getString(R.string.app_name));
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        intent.putExtra("output", uri);
        try {
            ((AppCompatActivity) context).startActivityForResult(intent, 6969);
            return uri;
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Sets a custom icon and makes the button VISIBLE (0).
     */
    public void setDoneImage(int imgResId) {
        this.iv_done.setImageDrawable(getResources().getDrawable(imgResId));
        this.iv_done.setVisibility(0);
    }

    public void setTitle(String title) {
        this.tv_title.setText(title);
    }

    /**
     * Opens the eraser in SubActivity with MODE 1; openEraserWithHome is the in-place variant with
     * MODE 0.
     */
    public void openEraserForResult(String filePath, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putString("SELECTED_IMAGES", filePath);
        bundle.putInt("MODE", 1);
        startSubActivityForResult(EraserFragment.class.getName(), bundle, requestCode);
    }

    /**
     * Stores the action and checks permissions; when they are granted the picker opens for size
     * images and its result comes back with requestCode.
     */
    public void startAction(String action, int size, int requestCode) {
        this.pendingAction = action;
        if (StoragePermissions.getInstance().requestStoragePermission(this)) {
            com.zhihu.matisse.Matisse.a(this).a(b_2.a(b_2.JPEG, b_2.PNG)).a(R.style.Matisse_Zhihu).a(true).b(size).b(true).c(false).d(getResources().getDimensionPixelSize(R.dimen.grid_expected_size)).c(1).a(0.85f).a(new com.zhihu.matisse.a.a.a_2()).e(requestCode);
        }
    }

    public void startSubActivity(String fragmentName, Bundle bundle) {
        // The fragment class name travels as the intent action; a null bundle sends no extras.
        Intent intent = new Intent(this, SubActivity.class);
        intent.setAction(fragmentName);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

    public void startSubActivityForResult(String fragmentName, Bundle bundle, int code) {
        // Same launch as startSubActivity, but the result comes back under the given code.
        Intent intent = new Intent(this, SubActivity.class);
        intent.setAction(fragmentName);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, code);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

    /**
     * Any fragment already holding this tag is removed in its own commit before a fresh instance
     * replaces the container, so two copies never share a tag. Fragment.instantiate needs a class
     * with a public no-argument constructor and uses bundle as its arguments. A back-stack entry
     * is added only when addToBackStackName is non-null. commitAllowingStateLoss lets this run
     * after state is saved without throwing.
     */
    public void showFragmentWithTransition(String fragmentName, String addToBackStackName, Bundle bundle) {
        Fragment f = getSupportFragmentManager().findFragmentByTag(fragmentName);
        if (f != null) {
            getSupportFragmentManager().beginTransaction().remove(f).commit();
        }
        f = Fragment.instantiate(this, fragmentName, bundle);
        (addToBackStackName != null
                ? getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_right, 0, 0, R.anim.slide_out_right).replace(R.id.content_main, f, fragmentName).addToBackStack(addToBackStackName)
                : getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_right, 0, 0, R.anim.slide_out_right).replace(R.id.content_main, f, fragmentName)).commitAllowingStateLoss();
    }

    /**
     * Shows the background editor with a zoom animation; its back-stack entry is named after
     * CutOutImageFrag.
     */
    public void openBackgroundEditor(String filePath, boolean isBlack) {
        Bundle bundle = new Bundle();
        bundle.putString("SELECTED_IMAGES", filePath);
        bundle.putBoolean("isBlack", isBlack);
        showFragmentZoom(BackgroundFragment.class.getName(), CutOutImageFrag.class.getName(), bundle);
    }

    /**
     * Reuses iv_done with the next icon; hiding uses GONE (8), which frees the button's layout
     * space.
     */
    public void setNextButtonVisible(boolean visible) {
        if (visible) {
            this.iv_done.setImageResource(R.drawable.ic_next);
            this.iv_done.setVisibility(0);
            return;
        }
        this.iv_done.setVisibility(8);
    }

    /**
     * pendingAction must be non-null because equals is called on it. With permission granted, the
     * method starts BitmapScalers initialization if it is not ready, without waiting for it, and
     * then handles CAMERA or GALLERY; any other value does nothing further.
     */
    public void handleImageSource(String pendingAction) {
        this.pendingAction = pendingAction;
        if (StoragePermissions.getInstance().requestStoragePermission(this)) {
            if (!BitmapScalers.getInstance().isReady()) {
                startInitTask();
            }
            if (pendingAction.equals("CAMERA")) {
                this.captureAttempts++;
                try {
                    // Any exception from startCamera is printed, and photoUri keeps its previous
                    // value.
                    this.photoUri = startCamera(this);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else if (pendingAction.equals("GALLERY")) {
                // Same picker chain as startAction, with the count fixed at 1 and the request code
                // at 23.
                com.zhihu.matisse.Matisse.a(this).a(b_2.a(b_2.JPEG, b_2.PNG)).a(R.style.Matisse_Zhihu).a(true).b(1).b(true).c(false).d(getResources().getDimensionPixelSize(R.dimen.grid_expected_size)).c(1).a(0.85f).a(new com.zhihu.matisse.a.a.a_2()).e(23);
            }
        }
    }

    /**
     * Same remove-then-replace steps as showFragmentWithTransition, but with zoom animations on
     * enter and on pop exit.
     */
    public void showFragmentZoom(String fragmentName, String addToBackStackName, Bundle bundle) {
        Fragment f = getSupportFragmentManager().findFragmentByTag(fragmentName);
        if (f != null) {
            getSupportFragmentManager().beginTransaction().remove(f).commit();
        }
        f = Fragment.instantiate(this, fragmentName, bundle);
        (addToBackStackName != null
                ? getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.zoom_in, 0, 0, R.anim.zoom_out).replace(R.id.content_main, f, fragmentName).addToBackStack(addToBackStackName)
                : getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.zoom_in, 0, 0, R.anim.zoom_out).replace(R.id.content_main, f, fragmentName)).commitAllowingStateLoss();
    }

    /**
     * Like openBackgroundEditor, but shows the blur editor.
     */
    public void openBlurEditor(String filePath, boolean isBlack) {
        Bundle bundle = new Bundle();
        bundle.putString("SELECTED_IMAGES", filePath);
        bundle.putBoolean("isBlack", isBlack);
        showFragmentZoom(BlurFragment.class.getName(), CutOutImageFrag.class.getName(), bundle);
    }

    /**
     * Same as setNextButtonVisible, with the done icon.
     */
    public void setDoneButtonVisible(boolean visible) {
        if (visible) {
            this.iv_done.setImageResource(R.drawable.ic_done);
            this.iv_done.setVisibility(0);
            return;
        }
        this.iv_done.setVisibility(8);
    }

    /**
     * Empty; clicks from the bound views reach onClick instead.
     */
    public void handleClick(View view) {
    }

    public void openCropFragment(String uri) {
        // A null uri is ignored; otherwise the crop screen opens in SubActivity and reports back
        // with request code 40.
        if (uri != null) {
            Bundle bundle = new Bundle();
            bundle.putString("SELECTED_IMAGES", uri);
            startSubActivityForResult(CropFragment.class.getName(), bundle, 40);
        }
    }

    /**
     * Same remove-then-replace steps, with no animations.
     */
    public void showFragmentNoAnim(String fragmentName, String addToBackStackName, Bundle bundle) {
        Fragment f = getSupportFragmentManager().findFragmentByTag(fragmentName);
        if (f != null) {
            getSupportFragmentManager().beginTransaction().remove(f).commit();
        }
        f = Fragment.instantiate(this, fragmentName, bundle);
        (addToBackStackName != null
                ? getSupportFragmentManager().beginTransaction().replace(R.id.content_main, f, fragmentName).addToBackStack(addToBackStackName)
                : getSupportFragmentManager().beginTransaction().replace(R.id.content_main, f, fragmentName)).commitAllowingStateLoss();
    }

    public void setSeekBarVisible(boolean visible) {
        if (visible) {
            this.ll_sb_distance.setVisibility(0);
        } else {
            // INVISIBLE (4) hides the bar but keeps its space, so the layout does not shift.
            this.ll_sb_distance.setVisibility(4);
        }
        EraserFragment eraserPar = (EraserFragment) getSupportFragmentManager().findFragmentByTag(EraserFragment.class.getName());
        // Each null check covers an eraser that is not attached yet or whose drawing view is not
        // built. When all of them pass, the bar takes the view's anchor distance and the
        // fragment's listener.
        if (eraserPar != null && eraserPar.isAdded() && eraserPar.viewEraser != null && eraserPar.viewEraser.erDrawView != null) {
            this.sb_distance.setProgress(eraserPar.viewEraser.erDrawView.getAnchorDistance());
            this.sb_distance.setOnSeekBarChangeListener(eraserPar.seekListener);
        }
    }

    /**
     * Opens the eraser in this activity with MODE 0, under a back-stack entry named after
     * HomeFragment.
     */
    public void openEraserWithHome(String filePath) {
        Bundle bundle = new Bundle();
        bundle.putString("SELECTED_IMAGES", filePath);
        bundle.putInt("MODE", 0);
        showFragmentZoom(EraserFragment.class.getName(), HomeFragment.class.getName(), bundle);
    }

    /**
     * Both images are sized to the display. imageGenerator must already be set, which onCreate
     * ensures. An exception while making the white image, or while scheduling the black one, is
     * swallowed, and the paths stay null.
     */
    public void prepareBackgrounds() {
        try {
            final DisplayMetrics metrics = UiHelper.getInstance().getDisplayMetrics(this);
            this.whiteBackgroundPath = this.imageGenerator.createTiledImageFromResource(this, R.drawable.bg_white, new Point(metrics.widthPixels, metrics.heightPixels));
            // The black background is generated a second later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Runs on the looper of the thread that created the Handler, which is the main
                    // thread when called from onCreate.
                    BaseActivity.this.blackBackgroundPath = BaseActivity.this.imageGenerator.createTiledImageFromResource(BaseActivity.this, R.drawable.bg_black, new Point(metrics.widthPixels, metrics.heightPixels));
                }
            }, 1000);
        } catch (Exception e) {
        }
    }

    /**
     * Returns false before onCreate has assigned adManager.
     */
    public boolean showAdIfReady() {
        // Returns whether an interstitial ad was ready and shown.
        return this.adManager != null && this.adManager.showAdIfReady();
    }

    public void hideActionBar() {
        this.present_action_bar.setVisibility(8);
    }

    /**
     * The binder wires both iv_done and iv_back here. For done, the blocking overlay is shown
     * first. BackgroundFragment saves whenever it is found, and then at most one other editor
     * saves, checked in the order filter, adjust, cut-out, blur, eraser, crop.
     */
    @OnClick
    void onClick(View v) {
        int id = v.getId();
        if (id != R.id.iv_back) {
            if (id == R.id.iv_done) {
                // The overlay stays up until hideStopActions is called.
                this.stop_all_actions.setVisibility(0);
                BackgroundFragment backgroundPar = (BackgroundFragment) getSupportFragmentManager().findFragmentByTag(BackgroundFragment.class.getName());
                FilterFragment filterPar = (FilterFragment) getSupportFragmentManager().findFragmentByTag(FilterFragment.class.getName());
                AdjustFrag adjustFrag = (AdjustFrag) getSupportFragmentManager().findFragmentByTag(AdjustFrag.class.getName());
                CutOutImageFrag cutOutImage = (CutOutImageFrag) getSupportFragmentManager().findFragmentByTag(CutOutImageFrag.class.getName());
                EraserFragment eraserFrag = (EraserFragment) getSupportFragmentManager().findFragmentByTag(EraserFragment.class.getName());
                CropFragment cropFragment = (CropFragment) getSupportFragmentManager().findFragmentByTag(CropFragment.class.getName());
                BlurFragment blurFragment = (BlurFragment) getSupportFragmentManager().findFragmentByTag(BlurFragment.class.getName());
                // BackgroundFragment only needs to be found, not added. With BackgroundFragment
                // and FilterFragment both present, saveCollage and onNextClicked both run.
                if (backgroundPar != null) {
                    backgroundPar.saveCollage();
                }
                // With FilterFragment and EraserFragment both added, only onNextClicked runs,
                // because the chain stops at the first match.
                if (filterPar != null && filterPar.isAdded()) {
                    filterPar.onNextClicked();
                } else if (adjustFrag != null && adjustFrag.isAdded()) {
                    adjustFrag.startSaving();
                } else if (cutOutImage != null && cutOutImage.isAdded()) {
                    cutOutImage.saveCutOut();
                } else if (blurFragment != null && blurFragment.isAdded()) {
                    blurFragment.saveImage();
                } else if (eraserFrag != null && eraserFrag.isAdded()) {
                    eraserFrag.saveResult();
                } else if (cropFragment != null) {
                    cropFragment.cropAndReturn();
                }
            }
        } else {
            onBackPressed();
        }
    }

    /**
     * The order of steps matters. The layout must exist before ButterKnife.bind, binding must
     * happen before stop_all_actions or sb_distance is touched, and imageGenerator must be set
     * before prepareBackgrounds. The last block syncs the seek bar with an eraser that the
     * fragment manager already holds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        this.config = InstanceHolder.getInstance();
        this.imageGenerator = ImageStore.getInstance();
        this.stop_all_actions.setVisibility(4);
        // null is the extra argument the library hands back to the callback.
        CGENativeLibrary.setLoadImageCallback(this.imageLoadCallback, null);
        prepareBackgrounds();
        this.adManager = InterstitialAdManager.getInstance(this);
        this.sb_distance.setThumbColor(android.support.v4.content.ContextCompat.getColor(this, R.color.colorAccent));
        EraserFragment eraserPar = (EraserFragment) getSupportFragmentManager().findFragmentByTag(EraserFragment.class.getName());
        if (eraserPar != null && eraserPar.isAdded() && eraserPar.viewEraser != null && eraserPar.viewEraser.erDrawView != null) {
            this.sb_distance.setProgress(eraserPar.viewEraser.erDrawView.getAnchorDistance());
            this.sb_distance.setOnSeekBarChangeListener(eraserPar.seekListener);
        }
    }

    /**
     * Because super is not called, nothing from this activity, its views or its fragments is
     * written to outState.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    public void hideDoneButton() {
        this.iv_done.setVisibility(8);
    }

    public void showActionBar() {
        this.present_action_bar.setVisibility(0);
    }

    /**
     * Hides the blocking overlay that onClick shows, using INVISIBLE (4) as onCreate does.
     */
    public void hideStopActions() {
        this.stop_all_actions.setVisibility(4);
    }

    /**
     * Each call starts a new LoadDataTask.
     */
    public void startInitTask() {
        new LoadDataTask().execute();
    }
}
