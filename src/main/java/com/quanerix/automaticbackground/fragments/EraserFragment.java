/*
 * Runs the eraser screen for one image. onCreate reads the image path and a mode from the
 * arguments. onCreateView writes a scaled copy of that image to a working file, hands the file to
 * the BackgroundView, wires the seek bars and the compare button, and onClick maps tool buttons to
 * eraser modes. Auto mode runs AutoMaskTask off the main thread to build a mask and pass it to the
 * view. saveResult runs SaveBitmapTask, which writes a PNG and then either opens EditFragment
 * (mode 0) or returns the file to the calling activity (mode 1).
 */
package com.quanerix.automaticbackground.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quanerix.automaticbackground.Constants;
import com.quanerix.automaticbackground.R;
import com.quanerix.automaticbackground.activities.BaseActivity;
import com.quanerix.automaticbackground.activities.MainActivity;
import com.quanerix.automaticbackground.activities.SubActivity;
import com.quanerix.automaticbackground.customViews.widgets.BackgroundView;
import com.quanerix.automaticbackground.customViews.widgets.StartPointSeekBar;
import com.quanerix.automaticbackground.model.ToolMode.EraserMode;
import com.quanerix.automaticbackground.helpers.ImageStore;
import com.quanerix.automaticbackground.helpers.StorageHelper;
import com.quanerix.automaticbackground.helpers.UiHelper;
import com.quanerix.automaticbackground.imaging.BitmapCropper;
import com.quanerix.automaticbackground.imaging.BitmapScaler;
import com.quanerix.automaticbackground.imaging.BitmapScalers;
import com.otaliastudios.zoom.ZoomLayout;

import java.io.File;

public class EraserFragment extends Fragment {
    /**
     * Path of the source image; it stays empty until onCreate copies the "SELECTED_IMAGES"
     * argument into it, so onCreateView depends on onCreate having run first.
     */
    String selectedImages = "";
    @BindView(R.id.cont_category1)
    ConstraintLayout cont_category1;
    @BindView(R.id.ivCompare)
    ImageView ivCompare;
    @BindView(R.id.viewEraser)
    public BackgroundView viewEraser;
    final float defaultBrushSize = 30f;
    @BindView(R.id.ivBg)
    ImageView ivBg;
    @BindView(R.id.ll_sb_size)
    ViewGroup ll_sb_size;
    @BindView(R.id.sb_brushSize)
    StartPointSeekBar sb_brushSize;
    @BindView(R.id.ll_threshold)
    ViewGroup ll_threshold;
    @BindView(R.id.sb_threshold)
    StartPointSeekBar sb_threshold;
    @BindView(R.id.zoomLayout)
    ZoomLayout zoomLayout;
    @BindView(R.id.iv_redo)
    ImageView iv_redo;
    @BindView(R.id.iv_undo)
    ImageView iv_undo;
    @BindView(R.id.loading_indicator_view)
    RelativeLayout action_save;
    @BindView(R.id.ivManual)
    ViewGroup ivManual;
    /**
     * Both are set in onCreate. mode 0 sends the saved file on to EditFragment, mode 1 returns it
     * as the activity result, and any other value only saves and scans it.
     */
    ImageStore imageStore;
    int mode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Ads are hidden through whichever host type is present; other host activities are left
        // unchanged.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setAdVisible(false);
        } else if (getActivity() instanceof SubActivity) {
            ((SubActivity) getActivity()).updateAdVisibility(false);
        }

        View view = inflater.inflate(R.layout.fragment_eraser, container, false);
        // Fills every @BindView field and attaches the click listeners, so no bound view may be
        // touched before this call.
        ButterKnife.bind(EraserFragment.this, view);
        // Action-bar setup happens only when the host is a BaseActivity.
        if (getActivity() instanceof BaseActivity) {
            final BaseActivity activity = (BaseActivity) getActivity();
            activity.showActionBar();
            activity.hideStopActions();
            activity.setDoneImage(R.drawable. ic_done);
            activity.setTitle("Eraser");
            activity.setSeekBarVisible(true);
        }
        // This is the same theme call onClick makes on a chosen tool, applied here to the manual
        // tool as the screen opens.
        UiHelper.getInstance().applyThemeColors(ivManual);
        // The image is scaled with a 700 by 700 limit, written with savePng to the file
        // StorageHelper supplies, and that path is given to the view and stored in the static
        // Constants.sharedPath.
        File fout = StorageHelper.getJpgOutputFile(getContext(), true);
        Bitmap bitmap = imageStore.loadScaledBitmap(selectedImages, 700, 700);
        ImageStore.getInstance().savePng(bitmap, fout.getAbsolutePath());
        viewEraser.setUpBgview(fout.getAbsolutePath());
        Constants.sharedPath = fout.getPath();

        // Both bars share seekListener, which tells them apart by id or reference; brush size
        // reaches the view only on commit, while tolerance changes apply at once.
        sb_brushSize.setOnSeekBarChangeListener(seekListener);
        sb_brushSize.setThumbColor(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.colorAccent));
        sb_brushSize.setProgress(10f);

        sb_threshold.setOnSeekBarChangeListener(seekListener);
        sb_threshold.setThumbColor(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.colorAccent));
        // The threshold bar starts from the view's current tolerance, so the bar and the view
        // agree before the first drag.
        sb_threshold.setProgress(viewEraser.colorTolerance);
        // While the compare button is held, the original image is shown
        ivCompare.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only DOWN and UP change the comparing flag and redraw; every other action, such
                // as a move, is consumed with no change.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    ivCompare.setActivated(false);
                    viewEraser.erDrawView.isComparing = false;
                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    ivCompare.setActivated(true);
                    viewEraser.erDrawView.isComparing = true;
                } else {
                    return true;
                }
                viewEraser.erDrawView.invalidate();
                return true;
            }
        });

        Toast.makeText(getActivity(), getResources().getString(R.string.guide), Toast.LENGTH_LONG).show();
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() must be non-null or this throws a NullPointerException; a missing "MODE"
        // reads as 0.
        selectedImages = getArguments().getString("SELECTED_IMAGES");
        mode = getArguments().getInt("MODE");
        imageStore = ImageStore.getInstance();
    }

    /**
     * Writes the result bitmap on a background thread, then scans the file and navigates on the
     * main thread.
     */
    private class SaveBitmapTask extends AsyncTask<Bitmap, Void, Boolean> {
        File file;

        protected void onPreExecute() {
        }

        protected Boolean doInBackground(Bitmap... params) {
            // Returning null skips saving and leaves file unset, so onPostExecute does nothing.
            if (params[0] == null || params[0].isRecycled()) {
                return null;
            }
            // Each save gets a new PNG file; onPostExecute reads this field, so it is set only
            // when saving goes ahead.
            this.file = StorageHelper.getPngOutputFile(EraserFragment.this.getActivity(), false);
            ImageStore.getInstance().savePng(params[0], this.file.getAbsolutePath());
            // The bitmap passed to execute is recycled here, so the caller must not use it after
            // saveResult.
            params[0].recycle();
            return true;
        }

        protected void onProgressUpdate(Void... values) {
        }

        protected void onPostExecute(Boolean result) {
            if (result == null) return;
            // The file is registered with the media scanner before either navigation branch runs.
            ImageStore.scanMediaFile(EraserFragment.this.getContext(), this.file.getAbsolutePath());
            if (EraserFragment.this.mode == 0) {
                Bundle bundle = new Bundle();
                bundle.putString("SELECTED_IMAGES", this.file.getAbsolutePath());
                // "isBlack" carries the same flag the background toggle in onClick sets through
                // setBackground.
                bundle.putBoolean("isBlack", EraserFragment.this.viewEraser.isBackground);
                ((BaseActivity) EraserFragment.this.getActivity()).startSubActivity(EditFragment.class.getName(), bundle);
            } else if (EraserFragment.this.mode == 1) {
                Intent intent = new Intent(EraserFragment.this.getActivity(), MainActivity.class);
                intent.setData(Uri.fromFile(this.file));
                // The intent's data carries the saved file's Uri.
                EraserFragment.this.getActivity().setResult(Activity.RESULT_OK, intent);
                EraserFragment.this.getActivity().finish();
            }
        }
    }

    /**
     * The result bitmap is taken on the calling thread and handed over to the task, which saves
     * and recycles it.
     */
    public void saveResult() {
        new SaveBitmapTask().execute(viewEraser.erDrawView.getResultBitmap());
    }

    @OnClick
    public void onClick(View v) {
        // Undo, redo, the background toggle and auto return early; only the manual, extract, zoom
        // and repair cases break out to the theme call after the switch.
        switch (v.getId()) {
            case R.id.iv_redo:
                // If redo succeeds, the redo icon is left untinted. If it fails, the redo icon is
                // greyed and the undo icon is untinted, since there is again a step to undo. The
                // undo case mirrors this.
                if (this.viewEraser.erDrawView.redo()) {
                    this.iv_redo.setColorFilter(null);
                } else {
                    this.iv_redo.setColorFilter(getResources().getColor(R.color.disable_icon), PorterDuff.Mode.SRC_IN);
                    this.iv_undo.setColorFilter(null);
                }
                this.iv_undo.invalidate();
                this.iv_redo.invalidate();
                return;
            case R.id.iv_undo:
                if (this.viewEraser.erDrawView.undo()) {
                    this.iv_undo.setColorFilter(null);
                } else {
                    this.iv_undo.setColorFilter(getResources().getColor(R.color.disable_icon), PorterDuff.Mode.SRC_IN);
                    this.iv_redo.setColorFilter(null);
                }
                this.iv_undo.invalidate();
                this.iv_redo.invalidate();
                return;
            case R.id.ivManual:
                this.ll_sb_size.setVisibility(ViewGroup.VISIBLE);
                this.ll_threshold.setVisibility(ViewGroup.INVISIBLE);
                this.viewEraser.setMode(EraserMode.MANUAL);
                this.viewEraser.erDrawView.setEraser(false);
                break;
            case R.id.ivExtract:
                this.ll_threshold.setVisibility(ViewGroup.VISIBLE);
                this.ll_sb_size.setVisibility(ViewGroup.INVISIBLE);
                // Extract puts the view in MAGIC2 mode and shows the threshold bar, whose value
                // feeds colorTolerance.
                this.viewEraser.setMode(EraserMode.MAGIC2);
                this.viewEraser.erDrawView.setEraser(false);
                break;
            case R.id.ivZoom:
                this.ll_sb_size.setVisibility(ViewGroup.INVISIBLE);
                this.ll_threshold.setVisibility(ViewGroup.INVISIBLE);
                this.viewEraser.setMode(EraserMode.ZOOM);
                this.viewEraser.erDrawView.setEraser(false);
                break;
            case R.id.ivRepair:
                this.ll_sb_size.setVisibility(ViewGroup.VISIBLE);
                this.ll_threshold.setVisibility(ViewGroup.INVISIBLE);
                // Repair is the only tool that turns the eraser flag on; every other tool turns it
                // off.
                this.viewEraser.erDrawView.setEraser(true);
                this.viewEraser.setMode(EraserMode.REPAIR);
                break;
            case R.id.lBg:
                // The tag records the current background. A null tag (the first tap) or "white"
                // switches to black; a second tap finds "black" and switches back to white.
                if (this.ivBg.getTag() == null || !this.ivBg.getTag().equals("black")) {
                    this.viewEraser.setBackground(true);
                    this.ivBg.setImageResource(R.drawable.ic_bg_black);
                    this.ivBg.setTag("black");
                    return;
                }
                this.ivBg.setImageResource(R.drawable.ic_bg_white);
                this.ivBg.setTag("white");
                this.viewEraser.setBackground(false);
                return;
            case R.id.ivAuto:
                this.ll_sb_size.setVisibility(ViewGroup.INVISIBLE);
                this.ll_threshold.setVisibility(ViewGroup.INVISIBLE);
                UiHelper.getInstance().applyThemeColors(v);
                this.viewEraser.setMode(EraserMode.AUTO);
                this.viewEraser.erDrawView.setEraser(false);
                // A new task runs on each tap; the mask is built in the background and reaches the
                // view in onPostExecute.
                new AutoMaskTask().execute();
                return;
            default:
                return;
        }
        UiHelper.getInstance().applyThemeColors(v);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() instanceof BaseActivity) {
            final BaseActivity activity = (BaseActivity) getActivity();
            activity.hideStopActions();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if ((getActivity() instanceof BaseActivity)) {
            BaseActivity activity = (BaseActivity) getActivity();
            activity.setSeekBarVisible(false);
        }
    }

    public StartPointSeekBar.SeekBarChangeListener seekListener = new StartPointSeekBar.SeekBarChangeListener() {
        
        public void onValueChanged(StartPointSeekBar seekBar, float progress) {
            // The listener is dispatched by id: a bar with id sb_distance sets the pointer
            // distance, and the threshold bar sets the tolerance.
            if (seekBar.getId() == R.id.sb_distance) {
                viewEraser.setCurrentPointerDistance(progress);
            }
            if (seekBar.getId() == R.id.sb_threshold) {
                // The tolerance is stored as an int, so a value of 12.6 becomes 13.
                viewEraser.colorTolerance = Math.round(progress);
            }
        }

        
        public void onValueCommitted(StartPointSeekBar seekBar, float progress) {
            // Compared by reference with the bound brush bar, so only that bar's final value
            // changes the brush size.
            if (seekBar == sb_brushSize) {
                viewEraser.setBrushSize(progress);
            }
        }
    };

    /**
     * Builds a full-size mask from the segmenter on a background thread and hands it to the eraser
     * view on the main thread.
     */
    private class AutoMaskTask extends AsyncTask<Void, Void, Bitmap> {

        protected Bitmap doInBackground(Void... params) {
            return buildAutoMask(params);
        }

        protected void onPostExecute(Bitmap bitmap) {
            showResult(bitmap);
        }

        // Scales the source image for the scaler, maps its output back to the
        // source size and cuts it out of a white bitmap to get the eraser mask
        protected Bitmap buildAutoMask(Void... voids) {
            BitmapScaler scaler = BitmapScalers.getInstance();
            int width = viewEraser.erDrawView.originalBitmap.getWidth();
            int height = viewEraser.erDrawView.originalBitmap.getHeight();
            // The longer side is scaled to exactly the scaler's input size. For example, an input
            // size of 500 and a 1000x600 original give a ratio of 0.5 and a 500x300 target.
            float ratio = ((float) scaler.getInputSize()) / Math.max(viewEraser.erDrawView.originalBitmap.getWidth(), viewEraser.erDrawView.originalBitmap.getHeight());
            int dstWidth = Math.round(width * ratio);
            int dstHeight = Math.round(height * ratio);
            Bitmap originScaled = BitmapCropper.fitToSize(viewEraser.erDrawView.originalBitmap, dstWidth, dstHeight);
            // originScaled stays alive until the end of the method and is recycled after the mask
            // is applied.
            Bitmap scaled = scaler.segment(originScaled);
            // This copy is recycled below without being used whenever scaled is non-null; a null
            // scaled leaves no mask.
            Bitmap bitmap = scaled != null ? scaled.copy(scaled.getConfig(), true) : null;
            if (scaled != null) {
                // Takes a dstWidth by dstHeight window centred in the segmenter output. For a
                // 500x500 output and a 500x300 target, x=0 and y=100, and that window is resized
                // back to the original size.
                int x = (scaled.getWidth() - dstWidth) / 2;
                int y = (scaled.getHeight() - dstHeight) / 2;
                Bitmap cropped = BitmapCropper.cropBitmap(scaled, x, y, dstWidth, dstHeight);
                Bitmap resized = BitmapCropper.fitToSize(cropped, width, height);
                if (!(bitmap == null || bitmap.isRecycled())) {
                    bitmap.recycle();
                }
                // bitmap now holds the blurred, full-size mask; the intermediate bitmaps are
                // recycled once it exists.
                bitmap = UiHelper.getInstance().blurBitmap(EraserFragment.this.getActivity(), resized);
                if (!(scaled == null || scaled.isRecycled())) {
                    scaled.recycle();
                }
                if (!(cropped == null || cropped.isRecycled())) {
                    cropped.recycle();
                }
                if (!(resized == null || resized.isRecycled())) {
                    resized.recycle();
                }
            }
            Bitmap bg = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // The mask is cut out of this white layer.
            bg.eraseColor(Color.WHITE);
            // If the segmenter returned null, bitmap is null here, applyMask returns null, and the
            // view receives null.
            Bitmap result = applyMask(bg, bitmap);
            // applyMask draws into a separate output bitmap, so the white layer, the mask and the
            // scaled input can be recycled once it returns.
            if (!(bg == null || bg.isRecycled())) {
                bg.recycle();
            }
            if (!(bitmap == null || bitmap.isRecycled())) {
                bitmap.recycle();
            }
            if (!(originScaled == null || originScaled.isRecycled())) {
                originScaled.recycle();
            }
            return result;
        }

        /**
         * Runs on the main thread from onPostExecute and passes the bitmap to the view even when
         * it is null.
         */
        protected void showResult(Bitmap result) {
            super.onPostExecute(result);
            viewEraser.saveBitmap(result);
        }

        /**
         * Returns null if either bitmap is missing or the source has no area. Otherwise it copies
         * src, then draws the mask with DST_OUT, so each output pixel keeps src alpha times one
         * minus the mask alpha. Where the mask is opaque the white is cleared, and the blur filter
         * softens those edges.
         */
        private Bitmap applyMask(Bitmap src, Bitmap mask) {
            if (src == null || mask == null) {
                return null;
            }
            int width = src.getWidth();
            int height = src.getHeight();
            if (width <= 0 || height <= 0) {
                return null;
            }
            Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setMaskFilter(new BlurMaskFilter(10.0f, BlurMaskFilter.Blur.NORMAL));
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            canvas.drawBitmap(src, 0.0f, 0.0f, null);
            canvas.drawBitmap(mask, 0.0f, 0.0f, paint);
            paint.setXfermode(null);
            return output;
        }
    }
}
