/*
 * Adds stickers built from entered strings to a StickerView, restyles the selected sticker and
 * saves a bitmap as a PNG. Style changes reach the sticker by two routes. The picker callbacks
 * built in setupPickers call it directly. The alignment and opacity setters first store a value in
 * a style field, then call applyText with a mode that picks which field to copy. Both routes act
 * only on stickerView.getCurrentSticker(). onCreate must fetch the helpers and the views must be
 * bound before any setup or edit method runs. SaveImageTask writes the bitmap off the UI thread
 * and then starts ShareActivity.
 */
package com.quanerix.automaticbackground.fragments;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.quanerix.automaticbackground.R;
import com.quanerix.automaticbackground.activities.BaseActivity;
import com.quanerix.automaticbackground.activities.ShareActivity;
import com.quanerix.automaticbackground.adapters.ColorsListAdapter2;
import com.quanerix.automaticbackground.adapters.FontListAdapter;
import com.quanerix.automaticbackground.adapters.TexturesListAdapter;
import com.quanerix.automaticbackground.interfaces.ColorSelectListener;
import com.quanerix.automaticbackground.customViews.widgets.StartPointSeekBar;
import com.quanerix.automaticbackground.model.FontPaths;
import com.quanerix.automaticbackground.helpers.ImageStore;
import com.quanerix.automaticbackground.helpers.StorageHelper;
import com.quanerix.automaticbackground.helpers.UiHelper;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.h;
import com.xiaopo.flying.sticker.k;
import com.xiaopo.flying.sticker.l;

import java.io.File;
import java.util.Arrays;

public class StickerParentFragment extends Fragment {
    /**
     * Every edit path reads getCurrentSticker() from this view, so only the selected sticker is
     * ever changed.
     */
    @BindView(R.id.sticker_view)
    StickerView stickerView;
    @BindView(R.id.cont_text)
    LinearLayout cont_text;


    /**
     * Changes on this slider go through setTextOpacity to applyText; its 40..255 setup is done in
     * setupPickers.
     */
    @BindView(R.id.sb_text_opacity)
    StartPointSeekBar sb_text_opacity;
    @BindView(R.id.sb_drawable_opacity)
    StartPointSeekBar sb_drawable_opacity;

    @BindView(R.id.textSelected)
    EditText textSelected;

    @BindView(R.id.loading_indicator_view)
    RelativeLayout loading_indicator_view;

    @BindView(R.id.rvFonts)
    RecyclerView rvFonts;

    @BindView(R.id.rvColors)
    RecyclerView rvColors;

    @BindView(R.id.rvShadowColors)
    RecyclerView rvShadowColors;
    @BindView(R.id.rvTextures)
    RecyclerView rvTextures;

    protected ImageStore fileStorage;
    protected UiHelper uiHelper;

    /**
     * Passed unchanged to ShareActivity.start after a successful save; defaults to false.
     */
    boolean isBlack;

    @BindView(R.id.btn_shadow_color)
    ImageView btn_shadow_color;


    StickerEditMode editMode = StickerEditMode.NEW_STICKER;
    /**
     * Style values waiting to be applied: applyText copies only the one field that matches its
     * mode and leaves the other fields and sticker properties alone.
     */
    int textSize = 40;
    Layout.Alignment textAlignment = Layout.Alignment.ALIGN_CENTER;
    /**
     * Read only by TEXT_COLOR mode; the color picker in setupPickers writes to the sticker without
     * updating this field.
     */
    int textColor = Color.BLACK;
    Typeface fontTypeface;
    /**
     * Stored as a float from the slider and truncated in OPACITY mode, e.g. 200.7 becomes 200.
     */
    float textOpacity = 255;
    /**
     * Read only by SHADOW mode; the shadow-color picker writes to the sticker without updating
     * this field.
     */
    int shadowColor = Color.TRANSPARENT;


    @BindView(R.id.text_tool_font)
    ViewGroup text_tool_font;
    @BindView(R.id.text_tool_text_config)
    ViewGroup text_tool_text_config;
    @BindView(R.id.text_tool_alignment)
    ViewGroup text_tool_alignment;
    @BindView(R.id.text_tool_color)
    ViewGroup text_tool_color;
    @BindView(R.id.text_tool_shadow_color)
    ViewGroup text_tool_shadow_color;
    @BindView(R.id.text_tool_textures)
    ViewGroup text_tool_textures;
    @BindView(R.id.text_tool_opacity)
    ViewGroup text_tool_opacity;


    @BindView(R.id.cv_font)
    ViewGroup cv_font;
    @BindView(R.id.cv_aligment)
    ViewGroup cv_aligment;
    @BindView(R.id.cv_text_color)
    ViewGroup cv_text_color;
    @BindView(R.id.cv_texture)
    ViewGroup cv_texture;
    @BindView(R.id.cv_shadow_color)
    ViewGroup cv_shadow_color;
    @BindView(R.id.cv_text_opacity)
    ViewGroup cv_text_opacity;

    @BindView(R.id.btn_right_align)
    ImageButton btn_right_align;
    @BindView(R.id.btn_left_align)
    ImageButton btn_left_align;
    @BindView(R.id.btn_centre_align)
    ImageButton btn_centre_align;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // applyText calls uiHelper before anything else, so it must not run before onCreate has
        // set these.
        fileStorage = ImageStore.getInstance();
        uiHelper = UiHelper.getInstance();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }


    /**
     * A non-empty NEW_STICKER call builds a fresh k and passes it to stickerView.e. Every other
     * call edits the current sticker, but only if it is a k. Example: setAlignLeft stores
     * ALIGN_NORMAL and calls applyText("", ALIGNMENT). The empty text is ignored on that branch
     * and a(textAlignment) is called on the selected k.
     */
    public void applyText(String text, StickerEditMode mode) {
        uiHelper.hideKeyboard(getActivity(), textSelected);
        // text must not be null, since equals is called on it. A NEW_STICKER call with "" falls
        // into the else branch, where the switch has no case for it, so the selected k only gets
        // the trailing b(), c() and invalidate calls.
        if (mode == StickerEditMode.NEW_STICKER && !text.equals("")) {
            k textSticker = new k(getActivity());
            textSticker.a(text);
            // New stickers start black and ignore the textColor field.
            textSticker.b(Color.BLACK);
            textSticker.c(Color.TRANSPARENT);
            textSticker.b();
            // fontTypeface is replaced with the first asset font, so a later FONT edit reapplies
            // this font until the field is set again. FontPaths.FONT_PATHS must hold at least one
            // entry.
            fontTypeface = Typeface.createFromAsset(getActivity().getAssets(), FontPaths.FONT_PATHS.get(0));
            textSticker.a(fontTypeface);
            textSticker.a(Layout.Alignment.ALIGN_CENTER);


            stickerView.e(textSticker);
            // Puts the text slider back to 255, the top of its range, for the new sticker.
            sb_text_opacity.setProgress(255);
        } else {

            h current = stickerView.getCurrentSticker();
            // With no selection or a sticker of another type, nothing changes except the edit box
            // being cleared below.
            if (current != null && current instanceof k) {
                k textSticker = (k) current;

                switch (mode) {
                    case EDIT_TEXT:
                        // An empty edit passes the sticker to stickerView.d instead of calling
                        // a(text). The b(), c() and invalidate calls after the switch still run on
                        // that same object.
                        if (text.equals("")) {
                            stickerView.d(textSticker);
                        } else {
                            textSticker.a(text);
                        }
                        break;
                    case FONT:
                        textSticker.a(fontTypeface);
                        break;
                    case SIZE:
                        textSticker.a((float) textSize);
                        break;
                    case TEXT_COLOR:
                        textSticker.b(textColor);
                        break;
                    case OPACITY:
                        textSticker.a((int) textOpacity);
                        break;
                    case ALIGNMENT:
                        textSticker.a(textAlignment);
                        break;
                    case SHADOW:
                        textSticker.c(shadowColor);
                        break;
                }
                // Every mode ends with this b(), c(), invalidate order, while the picker callbacks
                // in setupPickers call only stickerView.c.
                textSticker.b();
                stickerView.c(textSticker);
                stickerView.invalidate();
            }

        }
        // Runs on both branches, so every call empties the edit box, even one that changed
        // nothing.
        textSelected.setText("");
    }


    /**
     * Each picker is a one-row horizontal grid. Its callback gets an Object and casts it to what
     * that adapter delivers: a font asset path String, or an int color or texture id. The value
     * goes straight to the current k, so applyText and the style fields are bypassed. Needs bound
     * views and an attached activity.
     */
    public void setupPickers() {
        rvFonts.setLayoutManager(new GridLayoutManager(getActivity(), 1, LinearLayoutManager.HORIZONTAL, false));
        FontListAdapter fontListAdapter = new FontListAdapter(getActivity(), new ColorSelectListener() {
            @Override
            public void onResult(Object fontPath) {
                h current = stickerView.getCurrentSticker();
                if (current != null && current instanceof k) {
                    // A new Typeface is created from the asset on each pick; the fontTypeface
                    // field stays as it was.
                    Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), (String) fontPath);

                    ((k) current).a(typeface);
                    stickerView.c(current);
                }
            }
        });
        rvFonts.setAdapter(fontListAdapter);


        rvColors.setLayoutManager(new GridLayoutManager(getActivity(), 1, LinearLayoutManager.HORIZONTAL, false));
        // Both color pickers read the same color_list resource array.
        ColorsListAdapter2 colorsListAdapter = new ColorsListAdapter2(getActivity(), ColorsListAdapter2.LayoutStyle.RECT, getActivity().getResources().getIntArray(R.array.color_list), new ColorSelectListener() {
            @Override
            public void onResult(Object color) {
                h current = stickerView.getCurrentSticker();
                if (current != null && current instanceof k) {
                    ((k) current).b((int) color);
                    stickerView.c(current);
                }


            }


        });
        rvColors.setAdapter(colorsListAdapter);


        rvTextures.setLayoutManager(new GridLayoutManager(getActivity(), 1, LinearLayoutManager.HORIZONTAL, false));
        TexturesListAdapter texturesListAdapter = new TexturesListAdapter(getActivity(), new ColorSelectListener() {
            @Override
            public void onResult(Object texture) {
                h current = stickerView.getCurrentSticker();
                if (current != null && current instanceof k) {
                    // Unboxing an Object: a null or a non-Integer value throws here.
                    int textureId = (int) texture;
                    ((k) current).a(getResources(), textureId);
                    stickerView.c(current);
                }
            }
        });
        rvTextures.setAdapter(texturesListAdapter);

        rvShadowColors.setLayoutManager(new GridLayoutManager(getActivity(), 1, LinearLayoutManager.HORIZONTAL, false));
        ColorsListAdapter2 colorsShadowListAdapter = new ColorsListAdapter2(getActivity(), ColorsListAdapter2.LayoutStyle.RECT, getActivity().getResources().getIntArray(R.array.color_list), new ColorSelectListener() {
            @Override
            public void onResult(Object color) {
                h current = stickerView.getCurrentSticker();
                if (current != null && current instanceof k) {
                    ((k) current).c((int) color);
                    stickerView.c(current);
                }


            }


        });
        rvShadowColors.setAdapter(colorsShadowListAdapter);

        sb_text_opacity.setThumbColor(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.colorAccent));
        // Same range and start value as the drawable slider in setupDrawableOpacity.
        sb_text_opacity.setRange(40, 255, 0);
        sb_text_opacity.setProgress(255);

        sb_text_opacity.setOnSeekBarChangeListener(new StartPointSeekBar.SeekBarChangeListener() {
            @Override
            public void onValueChanged(StartPointSeekBar slider, float value) {
                // Fires on every change while dragging, so each step also hides the keyboard and
                // clears textSelected through applyText.
                setTextOpacity(value);
            }

            @Override
            public void onValueCommitted(StartPointSeekBar slider, float value) {
            }
        });

    }

    /**
     * All three icon drawables are looked up through getActivity(), so this needs an attached
     * fragment. The icons are handed to setIcons as one list, after stickerView.b(true) and before
     * stickerView.a(false).
     */
    public void setupStickerIcons() {
        com.xiaopo.flying.sticker.b deleteIcon = new com.xiaopo.flying.sticker.b(android.support.v4.content.ContextCompat.getDrawable(getActivity(), R.drawable.ic_sticker_cross), 0);
        deleteIcon.a(new com.xiaopo.flying.sticker.c());

        com.xiaopo.flying.sticker.b zoomIcon = new com.xiaopo.flying.sticker.b(android.support.v4.content.ContextCompat.getDrawable(getActivity(), R.drawable.ic_sticker_zoom), 3);
        zoomIcon.a(new l());

        com.xiaopo.flying.sticker.b flipIcon = new com.xiaopo.flying.sticker.b(android.support.v4.content.ContextCompat.getDrawable(getActivity(), R.drawable.ic_sticker_flip), 1);
        flipIcon.a(new com.xiaopo.flying.sticker.e());

        stickerView.b(true);
        stickerView.setIcons(Arrays.asList(deleteIcon, zoomIcon, flipIcon));
        stickerView.a(false);
    }

    public void setAlignLeft() {
        // ALIGN_NORMAL and ALIGN_OPPOSITE follow text direction, so in left-to-right text they
        // place lines at the left and right edges.
        textAlignment = Layout.Alignment.ALIGN_NORMAL;
        applyText("", StickerEditMode.ALIGNMENT);
    }

    public void setAlignRight() {
        textAlignment = Layout.Alignment.ALIGN_OPPOSITE;
        applyText("", StickerEditMode.ALIGNMENT);
    }

    public void setAlignCenter() {
        textAlignment = Layout.Alignment.ALIGN_CENTER;
        applyText("", StickerEditMode.ALIGNMENT);
    }

    /**
     * Stores the slider value and reuses applyText's OPACITY path; the empty text keeps the
     * NEW_STICKER branch from running.
     */
    public void setTextOpacity(float opacity) {
        textOpacity = (opacity);
        applyText("", StickerEditMode.OPACITY);
    }


    /**
     * Created with the fragment but only attached to a slider when setupDrawableOpacity runs.
     */
    private StartPointSeekBar.SeekBarChangeListener drawableOpacityListener = new StartPointSeekBar.SeekBarChangeListener() {
        @Override
        public void onValueChanged(StartPointSeekBar slider, float value) {
            setDrawableOpacity(value);
        }

        @Override
        public void onValueCommitted(StartPointSeekBar slider, float value) {

        }
    };

    public void setupDrawableOpacity() {
        // Configures the slider for non-k stickers with the same range and start value as the text
        // slider.
        sb_drawable_opacity.setOnSeekBarChangeListener(drawableOpacityListener);
        // getResources().getColor(int) is available only from API 23. The text slider uses the
        // support-library lookup instead.
        sb_drawable_opacity.setThumbColor(getResources().getColor(R.color.colorAccent));
        sb_drawable_opacity.setRange(40, 255, 0);
        sb_drawable_opacity.setProgress(255);
    }

    /**
     * Unlike text opacity, no field keeps this value and applyText is not used: the float is
     * truncated and given straight to the current sticker, but only when that sticker is a d.
     */
    public void setDrawableOpacity(float opacity) {
        h current = stickerView.getCurrentSticker();
        if (current != null && current instanceof com.xiaopo.flying.sticker.d) {

            ((com.xiaopo.flying.sticker.d) current).a((int) opacity);
            stickerView.c(current);
        }
    }

    public enum StickerEditMode {
        /**
         * NEW_STICKER is the only value with no case in applyText's switch; it is handled before
         * the switch when the text is non-empty.
         */
        SHADOW, FONT, SIZE, ALIGNMENT, TEXT_COLOR, OPACITY, EDIT_TEXT, NEW_STICKER
    }


    /**
     * Inner non-static task, so it holds the fragment and calls getActivity() from the background thread;
     * the fragment must stay attached until the save finishes.
     */
    public class SaveImageTask extends AsyncTask<Bitmap, Void, Uri> {
        @Override
        protected void onPreExecute() {
            // Runs on the UI thread; onImageSaved hides the indicator again on every outcome,
            // including a null result.
            loading_indicator_view.setVisibility(View.VISIBLE);
        }

        @Override
        protected Uri doInBackground(final Bitmap... params) {
            return saveBitmap(params);
        }

        @Override
        protected void onPostExecute(final Uri uri) {
            onImageSaved(uri);
        }

        @Override
        protected void onProgressUpdate(Void... params) {
            reportProgress(params);
        }

        protected void reportProgress(Void... params) {
        }

        protected Uri saveBitmap(Bitmap... params) {
            // Only the first bitmap is used; an empty params array throws here.
            Bitmap bitmap = params[0];
            if (bitmap == null || bitmap.isRecycled()) {
                // A null result makes onImageSaved skip sharing and only hide the indicator.
                return null;
            }

            File outFile = StorageHelper.getPngOutputFile(getActivity(), false);

            ImageStore.getInstance().savePng(bitmap, outFile.getAbsolutePath());
            ImageStore.getInstance().scanMediaFile(getActivity(), outFile.getAbsolutePath());

            // Recycled once written, so the caller must not draw or reuse the bitmap it passed to
            // execute.
            bitmap.recycle();

            // Uri.fromFile gives a file URI, so uri.getPath() in onImageSaved returns the absolute
            // path of this file.
            return Uri.fromFile(outFile);
        }

        protected void onImageSaved(Uri uri) {
            // getActivity() is null once the fragment has detached; in that case only the
            // indicator is hidden.
            if (uri != null && getActivity() != null) {
                // The file goes to the media scanner a second time here, now with getContext() as the
                // context.
                ImageStore.scanMediaFile(getContext(), uri.getPath());
                ShareActivity.start(getActivity(), uri, isBlack);
                ((BaseActivity) getActivity()).showAdIfReady();
            }
            loading_indicator_view.setVisibility(View.INVISIBLE);
        }
    }


    public void addText(String text) {
        // Trimming turns whitespace-only input into "", which then adds no sticker.
        applyText(text.trim(), StickerEditMode.NEW_STICKER);

    }

    public void editText(String text) {
        // Whitespace-only input becomes "", which takes the stickerView.d branch in applyText
        // instead of setting text.
        applyText(text.trim(), StickerEditMode.EDIT_TEXT);

    }
}
