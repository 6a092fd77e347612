/*
 * Shows one selected image in a frame resized to that image's proportions, over a black or white
 * background, and sends toolbar taps on to the share screen, the background editor or the blur
 * editor of the hosting BaseActivity. onCreate reads the image path and background colour from the
 * arguments. onCreateView binds the views, resets the shared filter state and waits for the frame
 * to be measured. The layout listener then loads a scaled bitmap, resizes the frame and calls
 * showImage and loadBackground. Button taps set smoothLevel and shareMode, and applySmoothing and
 * handleResult read those two fields to choose the next screen.
 */
package com.quanerix.automaticbackground.fragments;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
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
import com.quanerix.automaticbackground.R;
import com.quanerix.automaticbackground.activities.BaseActivity;
import com.quanerix.automaticbackground.activities.MainActivity;
import com.quanerix.automaticbackground.activities.ShareActivity;
import com.quanerix.automaticbackground.activities.SubActivity;
import com.quanerix.automaticbackground.adjustment.Adjustment;
import com.quanerix.automaticbackground.adjustment.FilterHolder;
import com.quanerix.automaticbackground.helpers.BitmapUtils;
import com.quanerix.automaticbackground.helpers.ImageStore;
import com.otaliastudios.zoom.ZoomLayout;

import java.io.File;

public class EditFragment extends Fragment {
    @BindView(R.id.cont_category1)
    ConstraintLayout cont_category1;
    /**
     * Bound to the view with id loading_indicator_view, whatever the field name suggests.
     */
    @BindView(R.id.loading_indicator_view)
    RelativeLayout action_save;
    @BindView(R.id.ivbg)
    ImageView ivbg;
    @BindView(R.id.fl_collage)
    FrameLayout fl_collage;
    @BindView(R.id.ivMain)
    ImageView ivMain;
    @BindView(R.id.zoomLayout)
    ZoomLayout zoomLayout;
    /**
     * Replaced in onCreate by the SELECTED_IMAGES argument, and passed unchanged to the share and
     * editor screens.
     */
    String imagePath = "";
    RequestOptions requestOptions;
    /**
     * Null until the first layout pass loads it, and stays null if the loader returns null;
     * applyBlur checks for that and returns early.
     */
    Bitmap image;
    /**
     * 0 means no processing; the buttons set it from 0 to 4, and when applySmoothing runs, any
     * non-zero value sends the path to the blur editor.
     */
    int smoothLevel;
    Point scaledSize;
    /**
     * Read only by handleResult, which is reached only while smoothLevel is 0.
     */
    boolean shareMode;
    ImageStore bitmapLoader;
    boolean isBlack;

    /**
     * Refers to the same array as FilterHolder.active, so resetting its entries changes the shared
     * filter state.
     */
    private Adjustment[] effects;

    /**
     * Restores slot 0 of the shared active filters to its default, then clears the template of
     * each editable adjustment and resets every adjustment's amount. Each visit therefore starts
     * from neutral settings. effects must be assigned before this runs, as onCreateView does.
     */
    private void resetEffects() {
        FilterHolder.active[0] = FilterHolder.defaults[0];

        for (Adjustment eft : effects) {
            if (eft.templateEditable) {
                eft.setTemplate("");
            }

            eft.resetAmount();
        }
    }

    /**
     * Errors thrown while setting the bitmap, out-of-memory included, are printed and swallowed,
     * and the view keeps its previous content.
     */
    private void showImage() {
        try {
            ivMain.setImageBitmap(image);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Ad visibility is turned off for either known host type; any other host skips this step.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setAdVisible(false);
        } else if (getActivity() instanceof SubActivity) {
            ((SubActivity) getActivity()).updateAdVisibility(false);
        }
        View view = inflater.inflate(R.layout.fragment_smooth, container, false);
        ButterKnife.bind(this, view);
        if (getActivity() instanceof SubActivity) {
            ((SubActivity) getActivity()).showActionBar();
            ((SubActivity) getActivity()).hideDoneButton();
            ((SubActivity) getActivity()).setTitle(getResources().getString(R.string.app_name));
        }
        // Must come before resetEffects, which iterates this array.
        effects = FilterHolder.active;
        resetEffects();

        // Load the image once the container has been measured so it can be scaled to fit
        ViewTreeObserver vto = fl_collage.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on its first call so the load runs only once; the
                // first branch serves API levels that only offer the older removal method.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    fl_collage.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    fl_collage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                int mw = fl_collage.getMeasuredWidth();
                int mh = fl_collage.getMeasuredHeight();
                // Scaled to the frame's measured size, before the frame itself is shrunk to match
                // the image.
                image = bitmapLoader.loadScaledBitmap(imagePath, mw, mh);
                if (image != null) {
                    // The frame takes the fitted size, so the background behind it covers the same
                    // area as the image.
                    scaledSize = BitmapUtils.fitToRatio(new Point(image.getWidth(), image.getHeight()), mw, mh);
                    fl_collage.getLayoutParams().height = scaledSize.y;
                    fl_collage.getLayoutParams().width = scaledSize.x;
                    fl_collage.requestLayout();
                    showImage();
                    // The background loads only after the image and only if an image was loaded.
                    loadBackground(isBlack);
                }
            }
        });

        // Scroll events of the zoom layout are ignored here
        zoomLayout.setGetScrollEvent(new com.otaliastudios.zoom.c() {
            @Override
            public void a(MotionEvent event) {
            }

            @Override
            public void b(MotionEvent event) {
            }
        });
        return view;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // getArguments must be non-null here. A missing isBlack reads as false, which selects the
        // white background.
        this.imagePath = getArguments().getString("SELECTED_IMAGES");
        isBlack = getArguments().getBoolean("isBlack");
        this.bitmapLoader = ImageStore.getInstance();
        // The transparent placeholder leaves the background area empty while Glide loads the real
        // background.
        requestOptions = new RequestOptions();
        requestOptions.placeholder(R.color.transparent);
    }

    /**
     * Clears the background view, then uses Glide to load the host BaseActivity's black or white
     * background path into it. If either path is still null, it asks the host to prepare them and
     * tries once more after 1000 ms, loading whatever path is set by then. The fragment must be
     * attached to a BaseActivity when this is called.
     */
    public void loadBackground(final boolean isBlack) {
        ivbg.setImageBitmap(null);
        if (((BaseActivity) getActivity()).blackBackgroundPath == null || ((BaseActivity) getActivity()).whiteBackgroundPath == null) {
            // Backgrounds are not ready yet: prepare them and load after a short delay
            ((BaseActivity) getActivity()).prepareBackgrounds();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Skips the load if the fragment's view was destroyed during the delay.
                    if (getView() == null) return;
                    if (isBlack) {
                        Glide.with(getContext())
                                .load(((BaseActivity) getActivity()).blackBackgroundPath)
                                .apply(requestOptions)
                                .into(ivbg);
                    } else {
                        Glide.with(getContext())
                                .load(((BaseActivity) getActivity()).whiteBackgroundPath)
                                .apply(requestOptions)
                                .into(ivbg);
                    }
                }
            }, 1000);
        } else {
            if (isBlack) {
                Glide.with(getContext())
                        .load(((BaseActivity) getActivity()).blackBackgroundPath)
                        .apply(requestOptions)
                        .into(ivbg);
            } else {
                Glide.with(getContext())
                        .load(((BaseActivity) getActivity()).whiteBackgroundPath)
                        .apply(requestOptions)
                        .into(ivbg);
            }
        }
        ivbg.invalidate();
    }

    public void goBack() {
        if (getActivity() != null) getActivity().supportFinishAfterTransition();
    }

    /**
     * Draws the loaded image onto a new ARGB_8888 bitmap of the same size, through a paint with a
     * normal blur mask of radius 5, then shows the result in the main view with no Glide
     * transformation or animation. The image field is left as it was, so a second call blurs the
     * original again rather than blurring the blurred copy.
     */
    public void applyBlur() {
        // No image before layout loads it, or when it failed to load.
        if (image == null) return;
        BlurMaskFilter blurMaskFilter = new BlurMaskFilter(5.0f, BlurMaskFilter.Blur.NORMAL);
        Paint p = new Paint();
        p.setMaskFilter(blurMaskFilter);
        p.setAntiAlias(true);
        Bitmap output = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        canvas.drawBitmap(image, 0, 0, p);
        Glide
                .with(getContext())
                .load(output)
                .apply(RequestOptions.noTransformation())
                .apply(RequestOptions.noAnimation())
                .into(ivMain);

    }

    /**
     * In share mode it opens the share screen with imagePath rather than img and asks the host to
     * show an ad. Otherwise it hands img to the host's background editor.
     */
    public void handleResult(String img) {
        if (shareMode) {
            ShareActivity.start(getActivity(), Uri.fromFile(new File(imagePath)), isBlack);
            ((BaseActivity) getActivity()).showAdIfReady();
        } else {
            ((BaseActivity) getActivity()).openBackgroundEditor(img, isBlack);
        }
    }

    /**
     * Level 0 goes straight to the result; any other level goes to the blur editor.
     */
    public void applySmoothing() {

        if (smoothLevel == 0) {
            handleResult(imagePath);
        } else {
            processImage(imagePath);
        }
    }

    /**
     * Passes the path and the background colour to the host's blur editor.
     */
    public void processImage(final String img) {
        ((BaseActivity) getActivity()).openBlurEditor(img, isBlack);

    }

    /**
     * Only blur, edit and share reach applySmoothing. Blur sets level 1 and so opens the blur
     * editor, edit opens the background editor, and share opens the share screen. lBg falls
     * through to the default case and returns with no action.
     */
    @OnClick({R.id.share, R.id.edit, R.id.blur, R.id.lBg, R.id.smooth1, R.id.smooth2, R.id.smooth3,
            R.id.smooth4, R.id.smooth5})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.blur:
                smoothLevel = 1;
                shareMode = false;
                break;
            // The smooth buttons only select a level and do not continue
            case R.id.smooth1:
                smoothLevel = 0;
                return;
            case R.id.smooth2:
                // Besides choosing a level, smooth2 shows the blurred preview at once.
                smoothLevel = 1;
                applyBlur();
                return;
            case R.id.smooth3:
                smoothLevel = 2;

                return;
            case R.id.smooth4:
                smoothLevel = 3;
                return;
            case R.id.smooth5:
                smoothLevel = 4;
                return;
            case R.id.edit:
                smoothLevel = 0;
                shareMode = false;
                break;
            case R.id.share:
                smoothLevel = 0;
                shareMode = true;
                break;
            default:
                return;
        }
        applySmoothing();
    }

    @Override
    public void onDestroyView() {
        // When the view goes away, the host's done button gets the next-arrow icon back.
        super.onDestroyView();
        if (getActivity() instanceof SubActivity) {
            ((SubActivity) getActivity()).setDoneImage(R.drawable.ic_next);
        }
    }
}
