/*
 * Shows a selected foreground image over a blurred copy of a shared background image and a black
 * or white backdrop, and saves the composed result. onCreate reads the arguments. onCreateView
 * then binds the views and registers a one-shot layout listener that loads both bitmaps at the
 * frame's measured size, resizes the frame and shows them. The seek bar and a one-second delayed
 * task both re-blur sourceBlurBitmap into blurBitmap, recycling and replacing it each time, so
 * sourceBlurBitmap stays the untouched input. saveImage runs SaveImageTask off the main thread to
 * write a PNG and open the share screen, and onDestroyView recycles both background bitmaps.
 */
package com.quanerix.automaticbackground.fragments;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.quanerix.automaticbackground.Constants;
import com.quanerix.automaticbackground.R;
import com.quanerix.automaticbackground.activities.BaseActivity;
import com.quanerix.automaticbackground.activities.MainActivity;
import com.quanerix.automaticbackground.activities.ShareActivity;
import com.quanerix.automaticbackground.activities.SubActivity;
import com.quanerix.automaticbackground.adjustment.Adjustment;
import com.quanerix.automaticbackground.adjustment.FilterHolder;
import com.quanerix.automaticbackground.customViews.widgets.StartPointSeekBar;
import com.quanerix.automaticbackground.helpers.BitmapBlur;
import com.quanerix.automaticbackground.helpers.BitmapUtils;
import com.quanerix.automaticbackground.helpers.ImageStore;
import com.quanerix.automaticbackground.helpers.StorageHelper;
import com.otaliastudios.zoom.ZoomLayout;
import com.xiaopo.flying.sticker.StickerView;

import java.io.File;

public class BlurFragment extends Fragment {

    @BindView(R.id.cont_category1)
    ConstraintLayout cont_category1;
    /**
     * Set to 0 through 4 by the smooth1 to smooth5 buttons in onClick.
     */
    int smoothLevel;
    @BindView(R.id.sticker_view)
    StickerView sticker_view;
    @BindView(R.id.ivBlur)
    ImageView ivBlur;
    /**
     * Created in onCreate; its blur(context, source, radius) result replaces blurBitmap.
     */
    BitmapBlur blurEffect;
    @BindView(R.id.ivbg)
    ImageView ivbg;
    @BindView(R.id.fl_collage)
    FrameLayout fl_collage;
    @BindView(R.id.sb_threshold)
    StartPointSeekBar sb_threshold;
    /**
     * Blurred copy shown in ivBlur; it stays null when no background path was set, and then both
     * blur paths skip blurring.
     */
    Bitmap blurBitmap;
    @BindView(R.id.ivMain)
    ImageView ivMain;
    @BindView(R.id.zoomLayout)
    ZoomLayout zoomLayout;
    /**
     * Foreground scaled to the frame's measured size in the layout listener; null until then, or
     * if loading fails.
     */
    Bitmap mainBitmap;

    /**
     * Bound to the loading indicator: shown while SaveImageTask runs and hidden when it ends.
     */
    @BindView(R.id.loading_indicator_view)
    RelativeLayout action_save;

    /**
     * Size the frame is resized to, taken from BitmapUtils.fitToRatio for the main bitmap's
     * dimensions within the measured frame.
     */
    Point previewSize;
    String selectedImagesPath = "";
    /**
     * Copied from Constants.sharedPath in onCreate; when null, no background bitmap is loaded.
     */
    String backgroundPath = "";
    ImageStore imageHelper;
    RequestOptions requestOptions;
    private Adjustment[] filterItems;
    /**
     * Puts the first default filter back in slot 0 of FilterHolder.active, then clears the
     * template of each editable item and resets every item's amount. filterItems must already
     * point at that array, as onCreateView sets it just before calling this.
     */
    private void resetFilters() {
        FilterHolder.active[0] = FilterHolder.defaults[0];

        final Adjustment[] items = filterItems;

        for (Adjustment item : items) {
            if (item.templateEditable) {
                item.setTemplate("");
            }
            item.resetAmount();
        }
    }

    /**
     * OutOfMemoryError is caught and logged, so a too-large bitmap leaves the views unset instead
     * of ending the app; ivBlur is left as is when there is no blurred copy.
     */
    private void showImages() {
        try {
            ivMain.setImageBitmap(mainBitmap);
            if (blurBitmap != null) {

                ivBlur.setImageBitmap(blurBitmap);
            }


        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Turns ads off on this screen for either host type; any other host is left unchanged.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setAdVisible(false);
        } else if (getActivity() instanceof SubActivity) {
            ((SubActivity) getActivity()).updateAdVisibility(false);
        }

        View view = inflater.inflate(R.layout.fragment_blur, container, false);
        ButterKnife.bind(this, view);


        if (getActivity() instanceof SubActivity) {
            ((SubActivity) getActivity()).showActionBar();
            ((SubActivity) getActivity()).setDoneButtonVisible(true);
            ((SubActivity) getActivity()).setTitle(getResources().getString(R.string.app_name));
        }
        // filterItems refers to FilterHolder.active itself, not a copy, so resetFilters changes
        // the shared array.
        filterItems = FilterHolder.active;
        resetFilters();


        // Bitmaps are loaded only after the frame has been measured, because loadScaledBitmap
        // needs its real width and height; onCreate has already set imageHelper by then.
        fl_collage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {

                // The listener removes itself first so it fires once; otherwise the requestLayout
                // below would start another layout pass and load the bitmaps again. The pre-Jelly
                // Bean branch uses the older name of the same call.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    fl_collage.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    fl_collage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                final int width = fl_collage.getMeasuredWidth();
                final int height = fl_collage.getMeasuredHeight();

                mainBitmap = imageHelper.loadScaledBitmap(selectedImagesPath, width, height);
                if (backgroundPath != null){
                    sourceBlurBitmap = ImageStore.getInstance().loadScaledBitmap(backgroundPath, width, height);
                    // blurBitmap gets its own copy so that recycling it on each blur never
                    // recycles sourceBlurBitmap, which every later blur reads.
                    blurBitmap = sourceBlurBitmap.copy(sourceBlurBitmap.getConfig(), true);
                }

                if (mainBitmap != null) {
                    // Resizes the frame to the fitted preview size, then shows the bitmaps and
                    // loads the backdrop matching isBlack; nothing is shown when the main image
                    // failed to load.
                    previewSize = BitmapUtils.fitToRatio(new Point(mainBitmap.getWidth(), mainBitmap.getHeight()), width, height);
                    fl_collage.getLayoutParams().height = previewSize.y;
                    fl_collage.getLayoutParams().width = previewSize.x;
                    fl_collage.requestLayout();
                    showImages();
                    loadBackground(isBlack);
                }
            }
        });
        zoomLayout.setGetScrollEvent(new com.otaliastudios.zoom.c() {
            @Override
            public void a(MotionEvent e) {

            }

            @Override
            public void b(MotionEvent e) {

            }
        });
        sb_threshold.setOnSeekBarChangeListener(new StartPointSeekBar.SeekBarChangeListener() {
            @Override
            public void onValueChanged(StartPointSeekBar seekBar, float progress) {
                // Each change recycles the previous blurred bitmap and makes a new one from
                // sourceBlurBitmap, using the seek bar value as the radius. For example, dragging
                // to 18 shows sourceBlurBitmap blurred at 18. With no background loaded, ivBlur is
                // just set to null.
                if (blurBitmap != null) {
                    if (!blurBitmap.isRecycled()) {
                        blurBitmap.recycle();
                        // Nulled before the new blur so the field does not point at a recycled
                        // bitmap if blur throws.
                        blurBitmap = null;
                    }
                    blurBitmap = blurEffect.blur(getActivity(), sourceBlurBitmap, progress);
                }
                ivBlur.setImageBitmap(blurBitmap);
            }

            @Override
            public void onValueCommitted(StartPointSeekBar seekBar, float progress) {

            }
        });
        // apply the default blur once the layout has settled
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The view and its bitmaps are gone if the screen was left within the second.
                if (getView() == null) return;
                // Moves the seek bar to 10 so it agrees with the radius applied below.
                resetSeekBar();
                if (blurBitmap != null) {
                    if (!blurBitmap.isRecycled()) {
                        blurBitmap.recycle();
                        blurBitmap = null;
                    }
                    // Same recycle-and-replace step as the seek bar listener, at a fixed radius of
                    // 10.
                    blurBitmap = blurEffect.blur(getActivity(), sourceBlurBitmap, 10.0F);
                }
                ivBlur.setImageBitmap(blurBitmap);


            }
        }, 1000);

        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null and carry SELECTED_IMAGES; a missing isBlack reads as
        // false.
        selectedImagesPath = getArguments().getString("SELECTED_IMAGES");
        backgroundPath = Constants.sharedPath;
        isBlack = getArguments().getBoolean("isBlack");
        // Set here because onCreate runs before onCreateView, whose layout listener and seek bar
        // listener use these.
        imageHelper = ImageStore.getInstance();
        requestOptions = new RequestOptions();
        requestOptions.placeholder(R.color.transparent);
        blurEffect = new BitmapBlur();

    }

    /**
     * Loads the black or white backdrop named by the host into ivbg, so the host must be a
     * BaseActivity. When either path is still null, it asks the host to prepare them and loads one
     * second later. The parameter shadows the isBlack field.
     */
    public void loadBackground(boolean isBlack) {
        // Cleared first so the previous backdrop is not shown while Glide loads the new one.
        ivbg.setImageBitmap(null);

        if (((BaseActivity) getActivity()).blackBackgroundPath == null || ((BaseActivity) getActivity()).whiteBackgroundPath == null) {

            // backgrounds are not ready yet: prepare them and load after a delay
            ((BaseActivity) getActivity()).prepareBackgrounds();

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getView() == null) return;
                    if (isBlack) {
                        Glide.with(getContext()).load(((BaseActivity) getActivity()).blackBackgroundPath).apply(requestOptions).into(ivbg);
                    } else {
                        Glide.with(getContext()).load(((BaseActivity) getActivity()).whiteBackgroundPath).apply(requestOptions).into(ivbg);
                    }
                }
            }, 1000);
        } else {


            if (isBlack) {
                Glide.with(getContext()).load(((BaseActivity) getActivity()).blackBackgroundPath).apply(requestOptions).into(ivbg);
            } else {
                Glide.with(getContext()).load(((BaseActivity) getActivity()).whiteBackgroundPath).apply(requestOptions).into(ivbg);
            }

        }
        ivbg.invalidate();
    }

    boolean isSaving;

    /**
     * lBg does nothing here. smooth1 to smooth5 record levels 0 to 4, and only smooth2 also
     * redraws the main image through applyMaskBlur.
     */
    @OnClick({R.id.lBg, R.id.smooth1, R.id.smooth2, R.id.smooth3, R.id.smooth4, R.id.smooth5})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lBg:

                break;
            case R.id.smooth1:
                smoothLevel = 0;
                break;
            case R.id.smooth2:
                smoothLevel = 1;
                applyMaskBlur();
                break;
            case R.id.smooth3:
                smoothLevel = 2;

                break;
            case R.id.smooth4:
                smoothLevel = 3;
                break;
            case R.id.smooth5:
                smoothLevel = 4;
                break;
        }
    }
    Bitmap sourceBlurBitmap;
    boolean isBlack;
    /**
     * Marks saving and runs SaveImageTask on the value from sticker_view.g(). The task recycles
     * that bitmap after writing it, so it must not be used afterwards.
     */
    public void saveImage() {
        isSaving = true;
        SaveImageTask task = new SaveImageTask();
        task.execute(sticker_view.g());
    }

    /**
     * onPreExecute and onPostExecute run on the main thread around doInBackground on a worker
     * thread, so the indicator is shown before the write starts and hidden after it ends.
     */
    public class SaveImageTask extends AsyncTask<Bitmap, Void, Uri> {

        @Override
        protected void onPreExecute() {
            action_save.setVisibility(View.VISIBLE);
        }

        @Override
        protected Uri doInBackground(Bitmap... src) {
            return saveBitmap(src);
        }

        @Override
        protected void onProgressUpdate(Void... progress) {
            updateProgress(progress);
        }

        @Override
        protected void onPostExecute(Uri uri) {
            onSaveComplete(uri);
        }

        /**
         * Returns null without writing for a null or already recycled bitmap. Otherwise it saves
         * the bitmap as a PNG to a new output file, registers the file with the media scanner,
         * recycles the input and returns the file's Uri.
         */
        protected Uri saveBitmap(Bitmap... src) {
            if (src[0] == null || src[0].isRecycled()) {
                return null;
            }

            File outFile = StorageHelper.getPngOutputFile(getActivity(), false);
            Bitmap result = src[0];

            ImageStore imageHelper = ImageStore.getInstance();
            imageHelper.savePng(result, outFile.getAbsolutePath());
            ImageStore.getInstance().scanMediaFile(getActivity(), outFile.getAbsolutePath());
            src[0].recycle();
            return Uri.fromFile(outFile);
        }

        protected void updateProgress(Void... progress) {

        }

        protected void onSaveComplete(Uri uri) {
            // Opens the share screen only when a file was written and the fragment is still
            // attached; the indicator is hidden either way.
            if (uri != null && getActivity() != null) {
                ImageStore.scanMediaFile(getContext(), uri.getPath());
                ShareActivity.start(getActivity(), uri, isBlack);
                ((BaseActivity) getActivity()).showAdIfReady();
            }
            action_save.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Restores the host's action bar and next button before popping this fragment off the back
     * stack.
     */
    public void navigateBack() {

        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showActionBar();
        }
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).setNextButtonVisible(true);
        }

        if (getActivity() != null) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Draws the main bitmap through a normal blur mask of radius 5 into a new ARGB_8888 bitmap of
     * the same size, then shows it in ivMain; does nothing before mainBitmap is loaded.
     */
    public void applyMaskBlur() {
        // No main bitmap before layout loads it, or when it failed to load.
        if (mainBitmap == null) return;

        // Radius 5 is in pixels. A new result bitmap is drawn on every call, so repeated taps on
        // smooth2 redraw from the same mainBitmap instead of blurring the previous result again.
        BlurMaskFilter filter = new BlurMaskFilter(5, BlurMaskFilter.Blur.NORMAL);
        Paint paint = new Paint();
        paint.setMaskFilter(filter);
        paint.setAntiAlias(true);

        Bitmap result = Bitmap.createBitmap(mainBitmap.getWidth(), mainBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);


        canvas.drawBitmap(mainBitmap, 0, 0, paint);
        // noTransformation keeps Glide from applying a transformation such as cropping, and
        // noAnimation shows the result without a fade.
        Glide.with(getContext()).load(result).apply(RequestOptions.noTransformation()).apply(RequestOptions.noAnimation()).into(ivMain);
    }

    @Override
    public void onDestroyView() {
        // Both background bitmaps are recycled here. The delayed tasks check getView(), which
        // returns null after this point, so they do not touch them.
        if (blurBitmap != null) {
            if (!blurBitmap.isRecycled()) {
                blurBitmap.recycle();
            }
        }
        if (sourceBlurBitmap != null) {
            if (!sourceBlurBitmap.isRecycled()) {
                sourceBlurBitmap.recycle();
            }
        }
        super.onDestroyView();
    }

    /**
     * Sets the seek bar range to 1 through 25 with 10 as its third argument, then moves it to 10,
     * the radius the delayed blur uses.
     */
    public void resetSeekBar() {
        sb_threshold.setRange(1.0F, 25.0F, 10.0F);
        sb_threshold.setProgress(10.0F);
    }
}
