/*
 * Shows an image in a CropImageView, with buttons that set the crop mode or flip the image, and
 * returns a saved PNG path to the calling activity. onCreate reads the image path and screen size
 * and clears the flip flags. onViewCreated then loads that image, scaled to the screen, into the
 * crop view. Flip buttons toggle the static flags and redraw from the unchanged sourceBitmap. Done
 * hands cropCallback to the crop view, and the callback's bitmap method saves the bitmap and
 * finishes the activity with its path.
 */
package com.quanerix.automaticbackground.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quanerix.automaticbackground.R;
import com.quanerix.automaticbackground.activities.BaseActivity;
import com.quanerix.automaticbackground.activities.MainActivity;
import com.quanerix.automaticbackground.activities.SubActivity;
import com.quanerix.automaticbackground.helpers.ImageStore;
import com.quanerix.automaticbackground.helpers.StorageHelper;
import com.quanerix.automaticbackground.helpers.UiHelper;
import com.isseiaoki.simplecropview.CropImageView;

public class CropFragment extends Fragment {
    /**
     * Flip flags are static for flipBitmap; onCreate clears them, so each crop starts unflipped.
     */
    private static boolean flipHorizontal;
    private static boolean flipVertical;
    @BindView(R.id.cropImageView)
    CropImageView mCropView;
    @BindView(R.id.layout_root)
    RelativeLayout mRootLayout;
    String selectedImagesPath;
    Bitmap sourceBitmap;
    Point screenSize;
    /**
     * Both methods only hide the progress bar that onActivityResult shows before handing this
     * callback over.
     */
    private final com.isseiaoki.simplecropview.b.c loadCallback = new com.isseiaoki.simplecropview.b.c() {
        @Override
        public void a() {
            hideProgress();
        }

        @Override
        public void b() {
            hideProgress();
        }
    };

    /**
     * The bitmap method saves what it receives as a PNG, puts the returned path in a "path" extra
     * with RESULT_OK and finishes the host, so the fragment must still be attached. The other
     * method only hides the progress bar.
     */
    private final com.isseiaoki.simplecropview.b.b cropCallback = new com.isseiaoki.simplecropview.b.b() {
        @Override
        public void a(Bitmap bitmap) {
            hideProgress();
            String path = ImageStore.getInstance().savePng(bitmap, StorageHelper.getJpgOutputFile(getActivity(), true).getPath());
            Intent intent = new Intent();
            intent.putExtra("path", path);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().supportFinishAfterTransition();
        }

        @Override
        public void b() {
            hideProgress();
        }
    };
    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    /**
     * Returns a new bitmap mirrored on each axis whose flag is set; for example, both flags give
     * preScale(-1, -1), a 180 degree turn. With neither flag set, Bitmap.createBitmap may return
     * source itself. Filtering is on.
     */
    public static Bitmap flipBitmap(Bitmap source) {
        Matrix matrix = new Matrix();
        if (flipVertical && flipHorizontal) {
            matrix.preScale(-1.0f, -1.0f);
        } else if (!flipVertical && flipHorizontal) {
            matrix.preScale(-1.0f, 1.0f);
        } else if (flipVertical && !flipHorizontal) {
            matrix.preScale(1.0f, -1.0f);
        } else {
            matrix.preScale(1.0f, 1.0f);
        }
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Ads are turned on for this screen for either host type.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setAdVisible(true);
        } else if (getActivity() instanceof SubActivity) {
            ((SubActivity) getActivity()).updateAdVisibility(true);
        }
        // Inflated with no parent, so the layout root's own layout params are dropped.
        View view = inflater.inflate(R.layout.fragment_crop, null, false);
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showActionBar();
            ((BaseActivity) getActivity()).setTitle(getResources().getString(R.string.frag_title_crop));
            ((BaseActivity) getActivity()).setDoneImage(R.drawable.ic_done);
        }
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results for these two request codes reload the crop view; the progress
        // bar stays visible until a loadCallback method hides it.
        if (requestCode == 10011 && resultCode == Activity.RESULT_OK) {
            showProgress();
            mCropView.a(data.getData(), loadCallback);
        } else if (requestCode == 10012 && resultCode == Activity.RESULT_OK) {
            showProgress();
            mCropView.a(com.isseiaoki.simplecropview.c.b.a(getActivity(), data), loadCallback);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        flipHorizontal = flipVertical = false;
        selectedImagesPath = getArguments().getString("SELECTED_IMAGES");
        // Read once here; scaleToScreen depends on it.
        screenSize = UiHelper.getScreenSize(getActivity());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loads only when the crop view holds no bitmap yet; sourceBitmap keeps the scaled
        // original for later flips.
        if (mCropView.getImageBitmap() == null) {
            sourceBitmap = scaleToScreen(ImageStore.getInstance().loadOrientedBitmap(selectedImagesPath));
            mCropView.setImageBitmap(sourceBitmap);
            mCropView.setCompressFormat(Bitmap.CompressFormat.PNG);
        }
    }

    public void showProgress() {
        if (progressBar.getVisibility() != View.VISIBLE) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    public void hideProgress() {
        // Called from the crop view's callbacks, so it checks for an attached activity first.
        if (getActivity() != null && progressBar.getVisibility() != View.GONE) {
            progressBar.setVisibility(View.GONE);
        }
    }

    public void cropAndReturn() {
        cropImage();
    }

    /**
     * Scales bm to fit within the screen width and the screen height less 200 pixels, keeping its
     * aspect ratio; smaller images are scaled up. On a 1080 x 1920 screen the budget is 1080 x
     * 1720 (ratio 0.63). A 4000 x 3000 image has widthfactor 1.33 and becomes 1080 x 810. A 1000 x
     * 3000 image has 0.33 and becomes 573 x 1720, the cast truncating 573.3.
     */
    public Bitmap scaleToScreen(Bitmap bm) {

        float width = bm.getWidth();
        float height = bm.getHeight();
        float screenWidth = screenSize.x;
        float screenHeight = screenSize.y - 200;


        float widthfactor = width / height;
        float heightfactor = height / width;

        // Fit to width when the image is at least as wide for its height as the screen budget, else
        // fit to the height budget.
        if (widthfactor >= screenWidth / screenHeight) {
            screenHeight = screenWidth * heightfactor;
        } else {
            screenWidth = screenHeight * widthfactor;
        }


        // filter false gives nearest-neighbour sampling.
        return Bitmap.createScaledBitmap(bm, (int) screenWidth, (int) screenHeight, false);
    }

    /**
     * The progress bar stays up until the crop view calls one of cropCallback's methods, both of
     * which hide it.
     */
    public void cropImage() {
        showProgress();
        mCropView.a(null, cropCallback,null);
    }

    @OnClick
    void onClick(View v) {
        // Only the two flip cases break out to the redraw below; every other case returns.
        switch (v.getId()) {
            case R.id.vflip:
                CropFragment.flipVertical = !CropFragment.flipVertical;
                break;
            case R.id.hflip:
                CropFragment.flipHorizontal = !CropFragment.flipHorizontal;
                break;
            case R.id.buttonDone:
                cropImage();
                return;
            case R.id.buttonRotateLeft:
                mCropView.a(CropImageView.b.ROTATE_M90D);
                return;
            case R.id.buttonRotateRight:
                mCropView.a(CropImageView.b.ROTATE_90D);
                return;
            case R.id.button1_1:
                mCropView.setCropMode(CropImageView.CropMode.SQUARE);
                return;
            case R.id.button3_4:
                mCropView.setCropMode(CropImageView.CropMode.RATIO_3_4);
                return;
            case R.id.button4_3:
                mCropView.setCropMode(CropImageView.CropMode.RATIO_4_3);
                return;
            case R.id.button9_16:
                mCropView.setCropMode(CropImageView.CropMode.RATIO_9_16);
                return;
            case R.id.button16_9:
                mCropView.setCropMode(CropImageView.CropMode.RATIO_16_9);
                return;
            case R.id.button3_2:
                mCropView.a(3, 2);
                return;
            case R.id.button2_3:
                mCropView.a(2, 3);
                return;
            case R.id.buttonFree:
                mCropView.setCropMode(CropImageView.CropMode.FREE);
                return;
            default:
                return;
        }

        // Rebuilt from sourceBitmap each time, so the flags alone decide the shown flip, and
        // toggling one twice restores the original.
        mCropView.setImageBitmap(flipBitmap(sourceBitmap));

    }
}
