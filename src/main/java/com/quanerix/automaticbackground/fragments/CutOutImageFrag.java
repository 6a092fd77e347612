/*
 * Runs the cut-out editing screen. The image path and a mode are read from the arguments in
 * onCreate, and the image is loaded only after the first layout pass, when the frame's size is
 * known. Tool buttons, sliders and a compare button set the drawing view's modes. saveCutOut
 * writes the view's result bitmap to a PNG on a background task and then hands the file to the
 * host activity according to mode. The host may be MainActivity, SubActivity or another
 * BaseActivity, and each is checked with instanceof before its methods are called.
 */
package com.quanerix.automaticbackground.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quanerix.automaticbackground.R;
import com.quanerix.automaticbackground.activities.BaseActivity;
import com.quanerix.automaticbackground.activities.MainActivity;
import com.quanerix.automaticbackground.activities.SubActivity;
import com.quanerix.automaticbackground.customViews.widgets.StartPointSeekBar;
import com.quanerix.automaticbackground.cutImageTool.CutDrawView;
import com.quanerix.automaticbackground.helpers.BitmapUtils;
import com.quanerix.automaticbackground.helpers.ImageStore;
import com.quanerix.automaticbackground.helpers.StorageHelper;

import java.io.File;

public class CutOutImageFrag extends Fragment {

    /**
     * Chosen in onCreate: 0 opens the background editor in MainActivity, 1 returns the file to the
     * calling activity; after a save, any other value does nothing.
     */
    int mode;
    /**
     * Path key given to ImageStore.loadFittedBitmap; it is replaced in onCreate before the view is
     * built.
     */
    String selectedImages = "";
    /**
     * Applied to the brush slider only after a bitmap has loaded, so the first brush size is 30
     * whatever the slider's own default is.
     */
    final float defaultBrushSize = 30;

    /**
     * Size of the bitmap fitted into the frame; it becomes the frame's exact width and height.
     */
    Point fitSize;
    @BindView(R.id.ll_sb_distance)
    LinearLayout ll_sb_distance;
    @BindView(R.id.sb_distance)
    StartPointSeekBar sb_distance;
    @BindView(R.id.ll_sb_size)
    ViewGroup ll_sb_size;
    @BindView(R.id.sb_brushSize)
    StartPointSeekBar sb_brushSize;
    @BindView(R.id.cont_category1)
    ConstraintLayout cont_category1;
    @BindView(R.id.fl_collage)
    FrameLayout fl_collage;
    @BindView(R.id.ivCompare)
    ImageView ivCompare;
    @BindView(R.id.iv_brush)
    ImageView iv_brush;
    @BindView(R.id.iv_stroke)
    ImageView iv_stroke;
    /**
     * Bound to the loading indicator's id, despite its name.
     */
    @BindView(R.id.loading_indicator_view)
    RelativeLayout action_save;
    @BindView(R.id.iv_fill)
    ImageView iv_fill;
    @BindView(R.id.iv_anchor)
    ImageView iv_anchor;
    @BindView(R.id.ivMain)
    CutDrawView ivMain;
    @BindView(R.id.iv_eraser)
    ImageView iv_eraser;
    @BindView(R.id.iv_redo)
    ImageView iv_redo;
    @BindView(R.id.iv_undo)
    ImageView iv_undo;

    Bitmap croppedBitmap;
    ImageStore storage;

    @Override
    public android.view.View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Hides the ad area of the host before this screen is built; the two activity types expose
        // different methods for this.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setAdVisible(false);
        } else if (getActivity() instanceof SubActivity) {
            ((SubActivity) getActivity()).updateAdVisibility(false);
        }

        final android.view.View root = inflater.inflate(R.layout.fragment_cut_out_image, container, false);

        ButterKnife.bind(this, root);
        // Sets up the shared action bar with a done icon; onDestroyView puts the next icon back
        // only for SubActivity hosts.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showActionBar();
            ((BaseActivity) getActivity()).hideStopActions();
            ((BaseActivity) getActivity()).setDoneImage(R.drawable.ic_done);
            ((BaseActivity) getActivity()).setTitle(getResources().getString(R.string.crop));
        }

        // Measured sizes are zero until layout, so loading waits for the first global layout of
        // the frame.
        fl_collage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    // The listener removes itself first so the bitmap is loaded once, not on every
                    // later layout pass.
                    fl_collage.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    fl_collage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                int w = fl_collage.getMeasuredWidth();
                int h = fl_collage.getMeasuredHeight();

                // storage comes from onCreate, which runs before onCreateView, so it is set here.
                croppedBitmap = storage.loadFittedBitmap(selectedImages, w, h);
                // If nothing loads, the frame keeps its layout size and the drawing view never
                // gets a bitmap or brush mode.
                if (croppedBitmap != null) {
                    // fitToRatio scales the bitmap size to fit within w by h; the frame is then
                    // shrunk to that size so the drawing view covers only the image.
                    fitSize = BitmapUtils.fitToRatio(new Point(croppedBitmap.getWidth(), croppedBitmap.getHeight()), w, h);
                    fl_collage.getLayoutParams().height = fitSize.y;
                    fl_collage.getLayoutParams().width = fitSize.x;
                    fl_collage.requestLayout();
                    ivMain.setBrushDrawingMode(true);
                    ivMain.setOriginalBit(croppedBitmap);
                    sb_brushSize.setProgress(defaultBrushSize);
                }
            }
        });

        // seekBarListener is a field initializer, which runs when the fragment is constructed, so
        // it is already set when it is attached here.
        this.sb_brushSize.setOnSeekBarChangeListener(this.seekBarListener);
        this.sb_brushSize.setThumbColor(android.support.v4.content.ContextCompat.getColor(this.getActivity(), R.color.colorAccent));
        this.sb_distance.setOnSeekBarChangeListener(this.seekBarListener);
        this.sb_distance.setThumbColor(android.support.v4.content.ContextCompat.getColor(this.getActivity(), R.color.colorAccent));
        // The distance slider starts from the drawing view's current anchor distance, so the
        // slider and the view agree before any drag.
        this.sb_distance.setProgress(this.ivMain.getAnchorDistance());


        ivCompare.setOnTouchListener(new android.view.View.OnTouchListener() {
            @Override
            public boolean onTouch(android.view.View view, MotionEvent motionEvent) {
                // Pressing shows the comparison and releasing ends it. Other actions are consumed
                // without a redraw.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    ivCompare.setActivated(false);
                    ivMain.renderFromHistory = false;
                } else if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    ivCompare.setActivated(true);
                    ivMain.renderFromHistory = true;
                } else {
                    return true;
                }
                ivMain.invalidate();
                return true;
            }
        });
        // Starting state matches the brush tool with the stroke tool highlighted, the same state
        // the iv_brush and iv_stroke clicks produce.
        iv_eraser.setBackgroundColor(Color.TRANSPARENT);
        iv_brush.setBackgroundColor(getResources().getColor(R.color.colorAccent));
        iv_stroke.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_IN);
        Toast.makeText(getActivity(), getResources().getString(R.string.guide), Toast.LENGTH_LONG).show();
        return root;
    }

    /**
     * Callback receiving changes of seek bar value.
     */
    private StartPointSeekBar.SeekBarChangeListener seekBarListener = new StartPointSeekBar.SeekBarChangeListener() {
        // Anchor distance follows the slider live, while brush size changes only when the value is
        // set, in onValueCommitted.
        @Override
        public void onValueChanged(StartPointSeekBar seekBar, float value) {
            if (seekBar == sb_distance) {
                ivMain.setAnchorDistance(value);
            }
        }

        @Override
        public void onValueCommitted(StartPointSeekBar seekBar, float value) {
            if (seekBar == sb_brushSize) {
                ivMain.setBrushSize(value);
            }
        }
    };

    /**
     * Arguments must carry SELECTED_IMAGES and MODE. If no arguments are set, getArguments() returns null and
     * this throws.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both values are read once; a missing MODE key gives 0, which selects the MainActivity
        // path on save.
        selectedImages = getArguments().getString("SELECTED_IMAGES");
        mode = getArguments().getInt("MODE");
        storage = ImageStore.getInstance();
    }

    /**
     * The bitmap is taken on the calling thread and saved on a background thread; the task then
     * recycles it.
     */
    public void saveCutOut() {
        new SaveImageTask().execute(ivMain.getResultBitmap());
    }

    /**
     * Only iv_stroke and an iv_fill click while iv_fill is clickable leave the switch by break and
     * reach resetBrush; every other case returns without resetting.
     */
    @OnClick({R.id.iv_stroke, R.id.iv_fill, R.id.iv_anchor, R.id.iv_brush, R.id.iv_eraser, R.id.iv_undo, R.id.iv_redo})
    public void onClick(android.view.View view) {
        switch (view.getId()) {
            // Anchor mode shows the distance slider in place of the size slider; INVISIBLE keeps
            // both in the layout, so the toolbar does not shift.
            case R.id.iv_anchor:
                iv_anchor.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_IN);
                iv_fill.setColorFilter(null);
                iv_stroke.setColorFilter(null);
                ll_sb_distance.setVisibility(android.view.View.VISIBLE);
                ll_sb_size.setVisibility(android.view.View.INVISIBLE);
                ivMain.setShowAnchors(true);
                return;
            case R.id.iv_brush:
                ivMain.setEraser(false);
                iv_eraser.setBackgroundColor(Color.TRANSPARENT);
                iv_brush.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                iv_fill.setVisibility(android.view.View.VISIBLE);
                return;
            // The fill button is hidden (GONE) while erasing and is shown again only by the brush
            // button.
            case R.id.iv_eraser:
                ivMain.setEraser(true);
                iv_brush.setBackgroundColor(Color.TRANSPARENT);
                iv_eraser.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                iv_fill.setVisibility(android.view.View.GONE);
                return;
            case R.id.iv_fill:
                iv_fill.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_IN);
                iv_stroke.setColorFilter(null);
                iv_anchor.setColorFilter(null);
                ll_sb_size.setVisibility(android.view.View.VISIBLE);
                ll_sb_distance.setVisibility(android.view.View.INVISIBLE);
                // If iv_fill is not clickable, the highlight and sliders still change but fillMode
                // stays as it was and the brush is not reset.
                if (iv_fill.isClickable()) {
                    ivMain.fillMode = true;
                    break;
                }
                return;
            case R.id.iv_redo:
                // When redo succeeds the redo icon loses its tint. When redo returns false, the
                // icon is tinted colorPrimaryDark and the undo tint is cleared.
                if (ivMain.redo()) {
                    iv_redo.setColorFilter(null);
                    iv_undo.invalidate();
                    iv_redo.invalidate();
                    return;
                }
                iv_redo.setColorFilter(getResources().getColor(R.color.colorPrimaryDark), PorterDuff.Mode.SRC_IN);
                iv_undo.setColorFilter(null);
                iv_undo.invalidate();
                iv_redo.invalidate();
                return;
            case R.id.iv_stroke:
                iv_stroke.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_IN);
                iv_fill.setColorFilter(null);
                iv_anchor.setColorFilter(null);
                ll_sb_size.setVisibility(android.view.View.VISIBLE);
                ll_sb_distance.setVisibility(android.view.View.INVISIBLE);
                ivMain.fillMode = false;
                break;
            case R.id.iv_undo:
                // Mirrors redo: a failed undo tints the undo icon and clears the redo tint.
                if (ivMain.undo()) {
                    iv_undo.setColorFilter(null);
                    iv_undo.invalidate();
                    iv_redo.invalidate();
                    return;
                }
                iv_undo.setColorFilter(getResources().getColor(R.color.colorPrimaryDark), PorterDuff.Mode.SRC_IN);
                iv_redo.setColorFilter(null);
                iv_undo.invalidate();
                iv_redo.invalidate();
                return;
            default:
                return;
        }
        // Reached only from the stroke and clickable-fill cases, after fillMode has been set.
        ivMain.resetBrush();
    }

    /**
     * Saves on a background thread in doInBackground, then acts on the host activity in
     * onPostExecute on the main thread.
     */
    private class SaveImageTask extends AsyncTask<Bitmap, Void, Boolean> {
        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask makes that write visible
         * on the main thread.
         */
        File outputFile;

        /**
         * Returns null, not false, for a missing or recycled bitmap, and handleResult treats null
         * as a skipped save.
         */
        protected Boolean saveBitmap(Bitmap... bitmaps) {
            if (bitmaps[0] == null || bitmaps[0].isRecycled()) {
                return null;
            }
            // Asks StorageHelper for a new PNG path under the activity; the true flag is passed
            // through unchanged.
            outputFile = StorageHelper.getPngOutputFile(getActivity(), true);
            ImageStore.getInstance().savePng(bitmaps[0], outputFile.getAbsolutePath());
            // Recycled after writing, so this bitmap can no longer be drawn or saved again; a
            // later save with it returns null.
            bitmaps[0].recycle();
            return true;
        }

        /**
         * A skipped save (null result) leaves outputFile unset, so nothing is opened or returned.
         */
        protected void handleResult(Boolean result) {
            if (result == null) return;
            // Mode 0 casts the host to MainActivity, so that mode needs a MainActivity host.
            if (mode == 0) {
                ((MainActivity) getActivity()).openBackgroundEditor(outputFile.getPath(), false);
            } else if (mode == 1) {
                Intent intent = new Intent(getActivity(), MainActivity.class);
                intent.setData(Uri.fromFile(outputFile));
                // The PNG's file URI goes back to the caller as the intent data.
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        }

        protected void updateProgress(Void... values) {
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Boolean doInBackground(Bitmap... bitmaps) {
            return saveBitmap(bitmaps);
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            updateProgress(values);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            handleResult(result);
        }
    }

    /**
     * Puts back the next icon for SubActivity hosts, reversing the done icon set in onCreateView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (getActivity() instanceof SubActivity) {
            ((BaseActivity) getActivity()).setDoneImage(R.drawable.ic_next);
        }
    }
}
