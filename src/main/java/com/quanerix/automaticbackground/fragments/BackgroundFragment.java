/*
 * Runs the collage editor screen, where chosen photos become stickers on a resizable canvas and
 * the user picks a background from colours, tiled textures or stock images. onCreate reads the
 * launch arguments. onCreateView binds the views and waits for the first layout pass to measure
 * the canvas. applyCollageScale then sizes the canvas and, after a short delay, addSticker places
 * each image using a layout rect chosen by how many images there are. Callbacks registered on the
 * sticker view feed onStickerSelected and resetTools, which swap the four category panels.
 * handleClick launches filter, adjust and picker screens with request codes, and onResume restores
 * the panels, hides the loader and reselects the sticker that saveCollage kept.
 */
package com.quanerix.automaticbackground.fragments;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.quanerix.automaticbackground.R;
import com.quanerix.automaticbackground.activities.BaseActivity;
import com.quanerix.automaticbackground.activities.MainActivity;
import com.quanerix.automaticbackground.activities.SubActivity;
import com.quanerix.automaticbackground.adapters.BackgroundAdapter;
import com.quanerix.automaticbackground.adapters.ColorsListAdapter2;
import com.quanerix.automaticbackground.adapters.ShowCaseAdapter;
import com.quanerix.automaticbackground.interfaces.ColorSelectListener;
import com.quanerix.automaticbackground.customViews.widgets.StartPointSeekBar;
import com.quanerix.automaticbackground.helpers.BitmapUtils;
import com.quanerix.automaticbackground.helpers.ImageStore;
import com.quanerix.automaticbackground.helpers.InstanceHolder;
import com.quanerix.automaticbackground.helpers.PointFHolder;
import com.quanerix.automaticbackground.helpers.StorageHelper;
import com.quanerix.automaticbackground.helpers.UiHelper;
import com.quanerix.automaticbackground.listeners.RecyclerItemClickListener;
import com.quanerix.automaticbackground.model.BackgroundRepository;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.d;
import com.xiaopo.flying.sticker.h;
import com.xiaopo.flying.sticker.k;

import java.io.File;
import java.util.ArrayList;

/**
 * Extends StickerParentFragment, which supplies stickerView, textSelected, cont_text,
 * loading_indicator_view, sb_text_opacity and editMode used throughout here.
 */
public class BackgroundFragment extends StickerParentFragment {

    /**
     * When non-null, a back press from the base panel pops the fragment at once and skips the
     * two-press check.
     */
    private String pendingBackAction;

    /**
     * Created on the first back prompt and then reused, so later presses show the same toast
     * object.
     */
    private Toast backToast;
    @BindView(R.id.fl_collage)
    FrameLayout fl_collage;
    @BindView(R.id.clg_bg)
    ImageView clg_bg;
    @BindView(R.id.bg)
    ImageView bg;
    /**
     * Canvas size after applyCollageScale; fullHeight and fullWidth keep the size at scale 1 and
     * serve as the reference for the vertical offset in addSticker.
     */
    int scaledHeight;
    int scaledWidth;
    int fullHeight;
    int fullWidth;
    @BindView(R.id.rv_bg_color)
    RecyclerView rv_bg_color;
    @BindView(R.id.ll_bg)
    RecyclerView ll_bg;
    @BindView(R.id.cont_collage)
    ConstraintLayout cont_collage;
    @BindView(R.id.rv_bgimg)
    RecyclerView rv_bgimg;
    @BindView(R.id.c3_sub_tools)
    ConstraintLayout c3_sub_tools;
    @BindView(R.id.sb_drawable_opacity)
    StartPointSeekBar sb_drawable_opacity;
    @BindView(R.id.fl_bg_options)
    FrameLayout fl_bg_options;
    @BindView(R.id.iv_bg_color)
    ImageView iv_bg_color;
    @BindView(R.id.tv_bg_color)
    TextView tv_bg_color;
    @BindView(R.id.iv_bg_texture)
    ImageView iv_bg_texture;
    @BindView(R.id.iv_bgimage)
    ImageView iv_bgimage;
    @BindView(R.id.tv_bg_texture)
    TextView tv_bg_texture;
    @BindView(R.id.tv_bgimage)
    TextView tv_bgimage;
    @BindView(R.id.tv_draw_opacity_value)
    TextView tv_draw_opacity_value;

    @BindView(R.id.sub_tool_opacity)
    RelativeLayout sub_tool_opacity;

    @BindView(R.id.btn_centre_align)
    ImageButton btn_centre_align;
    @BindView(R.id.btn_left_align)
    ImageButton btn_left_align;
    @BindView(R.id.btn_right_align)
    ImageButton btn_right_align;
    @BindView(R.id.cont_category1)
    ConstraintLayout cont_category1;
    @BindView(R.id.cont_category2)
    ConstraintLayout cont_category2;
    @BindView(R.id.cont_category3)
    ConstraintLayout cont_category3;
    @BindView(R.id.cont_category4)
    ConstraintLayout cont_category4;
    @BindView(R.id.cv_adjust)
    LinearLayout cv_adjust;
    @BindView(R.id.cv_aligment)
    ViewGroup cv_aligment;
    @BindView(R.id.cv_filters)
    LinearLayout cv_filters;
    @BindView(R.id.cv_font)
    ViewGroup cv_font;
    @BindView(R.id.cv_opacity)
    LinearLayout cv_opacity;
    @BindView(R.id.cv_shadow_color)
    ViewGroup cv_shadow_color;
    @BindView(R.id.cv_text_color)
    ViewGroup cv_text_color;
    @BindView(R.id.cv_text_opacity)
    ViewGroup cv_text_opacity;
    @BindView(R.id.cv_texture)
    ViewGroup cv_texture;
    @BindView(R.id.text_tool_alignment)
    RelativeLayout text_tool_alignment;
    @BindView(R.id.text_tool_color)
    RelativeLayout text_tool_color;
    @BindView(R.id.text_tool_font)
    RelativeLayout text_tool_font;
    @BindView(R.id.text_tool_opacity)
    RelativeLayout text_tool_opacity;
    @BindView(R.id.text_tool_shadow_color)
    RelativeLayout text_tool_shadow_color;
    @BindView(R.id.text_tool_text_config)
    RelativeLayout text_tool_text_config;
    @BindView(R.id.text_tool_textures)
    RelativeLayout text_tool_textures;

    private ArrayList<String> selectedImages;


    View rootView;

    private Handler handler;

    PointFHolder backgroundState;

    d selectedSticker;
    h currentSticker;
    BackgroundAdapter backgroundAdapter;
    /**
     * Set by the first back press on the base panel; resetFlagRunnable clears it again two seconds
     * later.
     */
    private boolean backPressedOnce;
    private Runnable resetFlagRunnable = new Runnable() {
        @Override
        public void run() {
            backPressedOnce = false;
        }
    };

    private InstanceHolder textureStore;
    ShowCaseAdapter showCaseAdapter;
    ImageStore bitmapLoader;
    private RequestOptions glideOptions;

    /**
     * Requested width and height for the bitmap loader in createStickerDrawable. addSticker sets
     * it from the image count before building each drawable, and updateStickerImage reuses
     * whatever value was left.
     */
    int bitmapSize = 1000;
    int defaultOpacity = 90;
    /**
     * Applies opacity live while the bar is dragged; releasing the bar adds nothing further.
     */
    private StartPointSeekBar.SeekBarChangeListener seekBarListener = new StartPointSeekBar.SeekBarChangeListener() {
        @Override
        public void onValueChanged(StartPointSeekBar seekBar, float progress) {
                setDrawableOpacity(progress);
        }

        @Override
        public void onValueCommitted(StartPointSeekBar seekBar, float progress) {

        }

    };
    int collageWidth;
    int collageHeight;
    /**
     * selectedBgIndex holds the position from whichever background list was tapped last, either
     * the texture list or the stock image list, so which list it indexes depends on that tap.
     */
    private int savedBgIndex, selectedBgIndex;
    private UiHelper keyboardHelper;
    private int position;


    /**
     * Called from the options panel's first layout pass because ShowCaseAdapter sizes its items
     * from fl_bg_options height minus 10 px, which is still zero before layout. Both adapters that
     * are kept in fields are built only when null, so a recreated view reuses them.
     */
    private void setupBackgroundViews() {
        ll_bg.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        if (backgroundAdapter == null) {
            backgroundAdapter = new BackgroundAdapter(getActivity(), BackgroundRepository.getDrawableIds());
        }
        ll_bg.setAdapter(backgroundAdapter);

        ll_bg.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), ll_bg, new RecyclerItemClickListener.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                selectedBgIndex = position;
                // The position indexes BackgroundRepository.getDrawableIds(), the same list the
                // texture adapter was built from.
                Drawable drawable = getResources().getDrawable(BackgroundRepository.getDrawableIds().get(selectedBgIndex));

                // The texture is tiled to the current canvas size, scaledWidth by scaledHeight,
                // before Glide loads it, so a texture picked after a resize still covers the whole
                // canvas.
                Glide.with(getActivity()).load(BitmapUtils.tileDrawable(drawable, new Point(scaledWidth, scaledHeight)))
                        .apply(glideOptions)
                        .into(clg_bg);
                backgroundAdapter.setSelectedPosition(selectedBgIndex);
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));

        rv_bg_color.setLayoutManager(new GridLayoutManager(getActivity(), 1, GridLayoutManager.HORIZONTAL, false));
        ColorsListAdapter2 colorsListAdapter = new ColorsListAdapter2(getActivity(), ColorsListAdapter2.LayoutStyle.RECT, getActivity().getResources().getIntArray(R.array.color_list), new ColorSelectListener() {
            @Override
            public void onResult(Object obj) {
                int color = (int) obj;
                // Clearing the image first stops an earlier texture or picture from covering the
                // colour, which is set as the view background rather than as its image.
                clg_bg.setImageDrawable(null);
                clg_bg.setBackgroundColor(color);
            }
        });

        rv_bg_color.setAdapter(colorsListAdapter);
        rv_bgimg.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        if (showCaseAdapter == null) {
            showCaseAdapter = new ShowCaseAdapter(getActivity(), BackgroundRepository.getAllBackgrounds(), fl_bg_options.getHeight() - 10, new ColorSelectListener() {
                @Override
                public void onResult(Object obj) {
                    selectedBgIndex = (int) obj;

                    // The first entry clears the background
                    if (selectedBgIndex == 0) {
                        clg_bg.setImageBitmap(null);
                        clg_bg.setBackgroundColor(Color.TRANSPARENT);
                        // The collage frame is cleared as well, so no colour set earlier shows
                        // through.
                        fl_collage.setBackgroundColor(Color.TRANSPARENT);

                        return;
                    }

                    // Any other position loads the resId of that entry in getAllBackgrounds()
                    // through the same Glide options as the other background loads.
                    Glide.with(getActivity()).load(BackgroundRepository.getAllBackgrounds().get(selectedBgIndex).resId)
                            .apply(glideOptions)
                            .into(clg_bg);
                }
            });

        }
        rv_bgimg.setAdapter(showCaseAdapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Ads are switched on for either host activity; any other activity skips this step.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setAdVisible(true);
        } else if (getActivity() instanceof SubActivity) {
            ((SubActivity) getActivity()).updateAdVisibility(true);
        }
        View view = inflater.inflate(R.layout.fragment_background, container, false);
        // Binding has to happen before any annotated view field below is touched.
        ButterKnife.bind(this, view);
        // Limits loads to 1000 by 1000 px and shows white while loading; every Glide background
        // load in this fragment reuses these options.
        glideOptions = new RequestOptions().
                override(1000, 1000).placeholder(R.color.white);

        rootView = view;
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showActionBar();
            ((BaseActivity) getActivity()).hideStopActions();
            ((BaseActivity) getActivity()).setDoneImage(R.drawable.ic_done);
            ((BaseActivity) getActivity()).setTitle(getResources().getString(R.string.add_bg));
            ((BaseActivity) getActivity()).setSeekBarVisible(false);
        }
        backgroundState = new PointFHolder();
        setupStickerIcons();
        attachStickerListener();

        setupPickers();
        showOnlyCategory(cont_category1);
        // The canvas size is unknown until the first layout pass. The listener removes itself so
        // it runs only once, using the older removal method below API 16.
        fl_collage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    fl_collage.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    fl_collage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                collageWidth = fl_collage.getWidth();
                collageHeight = fl_collage.getHeight();
                // Scale 1 also records fullWidth and fullHeight, which addSticker later treats as
                // the unscaled reference.
                applyCollageScale(1);
                clg_bg.setImageBitmap(null);
                clg_bg.setBackgroundColor(Color.TRANSPARENT);
                // The lower bg view gets a tiled white layer beneath clg_bg, which was emptied
                // just above.
                Drawable drawable = getResources().getDrawable(R.drawable.bg_white);

                Glide.with(getActivity()).load(bitmapLoader.tileDrawable(drawable,
                        new Point(scaledWidth, scaledHeight)))
                        .apply(glideOptions)
                        .into(bg);
            }
        });

        fl_bg_options.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                                                          @Override
                                                                          public void onGlobalLayout() {
                                                                              if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                                                                                  fl_bg_options.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                                                              } else {
                                                                                  fl_bg_options.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                                                              }
                                                                              setupBackgroundViews();
                                                                          }
                                                                      }
        );

        // Tapping the canvas container calls stickerView.f(null) and returns the tool panels to
        // the base category.
        cont_collage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stickerView.f(null);
                resetTools();

            }
        });
        // Starts with the stock image tab highlighted, since false and false selects that branch
        // of updateBgTabs.
        updateBgTabs(false, false);
        setupDrawableOpacity();
        return view;
    }

    /**
     * Fits the measured canvas to the given scale with BitmapUtils.fitSize, resizes fl_collage to
     * match, and then schedules the selected images to be added again. It needs collageWidth and
     * collageHeight from the first layout pass; before that they are zero.
     */
    public void applyCollageScale(float scale) {

        Point scaledRatioPoint = BitmapUtils.fitSize(scale, new Point(collageWidth, collageHeight));
        scaledWidth = scaledRatioPoint.x;
        scaledHeight = scaledRatioPoint.y;
        if (scale == 1.0f) {
            fullHeight = scaledHeight;
            fullWidth = scaledWidth;
        }
        fl_collage.getLayoutParams().height = scaledHeight;
        fl_collage.getLayoutParams().width = scaledWidth;
        fl_collage.requestLayout();
        stickerView.f();
        // Add the selected images once the resized layout has been applied
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The fragment view may be gone by the time the 200 ms delay ends, and in that
                // case nothing is added.
                if (getView() == null) return;
                // total is the list size, so addSticker picks the rect set meant for that many
                // images.
                for (int i = 0; i < selectedImages.size(); i++) {
                    addSticker(selectedImages.size(), i, selectedImages.get(i));
                }
            }
        }, 200);


    }

    /**
     * total sets both the bitmap bound and which rect list is used, and index picks the rect
     * within that list. With total 1, or any total outside 2 to 9, imageRect stays null and the
     * sticker goes through stickerView.e instead of the placed path. For example, total 4 and
     * index 2 gives bitmapSize 700 and the rect at position 2 of f.j.
     */
    public void addSticker(int total, int index, String path) {
        com.xiaopo.flying.sticker.f imageRect = null;
        switch (total) {
            // A single image gets the largest bound, 1000, and no rect lookup.
            case 1:
                bitmapSize = 1000;
                break;
            case 2:
                bitmapSize = 800;
                imageRect = com.xiaopo.flying.sticker.f.h.get(index);
                break;
            case 3:
                bitmapSize = 800;
                imageRect = com.xiaopo.flying.sticker.f.i.get(index);
                break;
            case 4:
                bitmapSize = 700;
                imageRect = com.xiaopo.flying.sticker.f.j.get(index);
                break;
            case 5:
                bitmapSize = 550;
                imageRect = com.xiaopo.flying.sticker.f.k.get(index);
                break;

            case 6:
                bitmapSize = 500;
                imageRect = com.xiaopo.flying.sticker.f.l.get(index);
                break;
            case 7:
                imageRect = com.xiaopo.flying.sticker.f.m.get(index);
                break;
            case 8:
                bitmapSize = 450;
                imageRect = com.xiaopo.flying.sticker.f.n.get(index);
                break;
            case 9:
                bitmapSize = 400;
                imageRect = com.xiaopo.flying.sticker.f.o.get(index);
                break;
        }

        // createStickerDrawable reads bitmapSize, so the switch above has to run first.
        d drawableSticker = new d(createStickerDrawable(path));
        drawableSticker.a(path);
        int Ypos = 0;
        // Vertical offset against the full-size layout when the collage is not square
        Ypos = (this.scaledWidth == this.scaledHeight) ? 0 : this.scaledHeight - this.fullHeight;

        if (imageRect == null) {
            stickerView.e(drawableSticker);
        } else {
            // s rescales the rect's stored values to the canvas width. The centre comes from a()
            // and b(), and the next two arguments come from c() and d() rounded to whole pixels,
            // while e() is passed through unchanged. Ypos is added only to the y centre: with
            // fullHeight 1000 and scaledHeight 800 on a non-square canvas it is -200, which moves
            // each centre up by 200 px.
            float s = this.scaledWidth / imageRect.f();
            PointF center = new PointF(imageRect.a() * s,
                    imageRect.b() * s + Ypos);
            drawableSticker.a(imageRect);
            stickerView.a(drawableSticker,
                    center, Math.round(imageRect.c() * s), Math.round(imageRect.d() * s), imageRect.e());
            stickerView.f(null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be set, because the keys pos, isBlack, SELECTED_IMAGES and
        // SELECTED_BG are read from it with no null check.
        position = getArguments().getInt("pos");
        isBlack = getArguments().getBoolean("isBlack");
        // The list starts with the single path passed in, so applyCollageScale adds one sticker
        // with total 1.
        selectedImages = new ArrayList<>();
        selectedImages.add(getArguments().getString("SELECTED_IMAGES"));
        keyboardHelper = UiHelper.getInstance();
        savedBgIndex = getArguments().getInt("SELECTED_BG");
        handler = new Handler();
        textureStore = InstanceHolder.getInstance();
        bitmapLoader = ImageStore.getInstance();
    }

    /**
     * Resets the panels first, then opens the panel that matches the sticker's type: a d sticker
     * gets category 2 and a k sticker gets category 3. A null sticker leaves only the reset.
     */
    public void onStickerSelected(h sticker) {
        resetTools();
        if (sticker != null) {
            // Both opacity bars are set from the sticker's f() value.
            sb_drawable_opacity.setProgress(sticker.f());
            sb_text_opacity.setProgress(sticker.f());
            if (sticker instanceof d) {

                selectedSticker = (d) sticker;

                cont_category2.setVisibility(View.VISIBLE);
                cont_category1.setVisibility(View.INVISIBLE);
                // A g() value of "sticker" hides the adjust and filter tools and keeps opacity.
                // Any other value, which handleClick passes on as an image path, shows all three
                // tools.
                if (sticker.g().equals("sticker")) {
                    hideAdjustTools();
                } else {
                    showAdjustTools();
                }

            } else if (sticker instanceof k) {
                cont_category3.setVisibility(View.VISIBLE);
                cont_category1.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * color takes priority over texture, and false for both highlights the stock image tab. For
     * example, true and true still highlights the colour tab.
     */
    public void updateBgTabs(boolean color, boolean texture) {
        if (color) {
            iv_bg_color.setColorFilter(getResources().getColor(R.color.colorAccent));
            tv_bg_color.setTextColor(getResources().getColor(R.color.colorAccent));
            iv_bg_texture.setColorFilter(null);
            tv_bg_texture.setTextColor(getResources().getColor(R.color.textPrimary));
            iv_bgimage.setColorFilter(null);
            tv_bgimage.setTextColor(getResources().getColor(R.color.textPrimary));
        } else if (!texture) {
            iv_bg_color.setColorFilter(null);
            tv_bg_color.setTextColor(getResources().getColor(R.color.textPrimary));
            iv_bgimage.setColorFilter(getResources().getColor(R.color.colorAccent));
            tv_bgimage.setTextColor(getResources().getColor(R.color.colorAccent));
            iv_bg_texture.setColorFilter(null);
            tv_bg_texture.setTextColor(getResources().getColor(R.color.textPrimary));
        } else {
            iv_bg_color.setColorFilter(null);
            tv_bg_color.setTextColor(getResources().getColor(R.color.textPrimary));
            iv_bg_texture.setColorFilter(getResources().getColor(R.color.colorAccent));
            tv_bg_texture.setTextColor(getResources().getColor(R.color.colorAccent));
            iv_bgimage.setColorFilter(null);
            tv_bgimage.setTextColor(getResources().getColor(R.color.textPrimary));
        }
    }


    /**
     * The current sticker is remembered so the lifecycle method onResume() can select it again once
     * saving ends.
     */
    public void saveCollage() {
        loading_indicator_view.setVisibility(View.VISIBLE);
        currentSticker = stickerView.getCurrentSticker();
        SaveImageTask saveImageTask = new SaveImageTask();
        saveImageTask.execute(stickerView.g());
    }

    public void showTextEditor() {
        textSelected.requestFocus();
        keyboardHelper.showKeyboard(getActivity(), textSelected);
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).hideActionBar();
        }
        cont_text.setVisibility(View.VISIBLE);
    }

    public void showAdjustTools() {

        cv_adjust.setVisibility(View.VISIBLE);
        cv_filters.setVisibility(View.VISIBLE);
        cv_opacity.setVisibility(View.VISIBLE);
    }

    /**
     * cv_opacity stays visible in both variants; only adjust and filters are toggled.
     */
    public void hideAdjustTools() {

        cv_adjust.setVisibility(View.GONE);
        cv_filters.setVisibility(View.GONE);
        cv_opacity.setVisibility(View.VISIBLE);
    }


    /**
     * Callbacks a() and c() reset the panels, b() and e() pass the sticker to onStickerSelected,
     * and the rest do nothing.
     */
    public void attachStickerListener() {
        stickerView.a(new StickerView.a_2() {
            @Override
            public void a() {
                resetTools();
            }

            @Override
            public void a(h sticker) {

            }

            @Override
            public void b(h sticker) {
                onStickerSelected(sticker);
            }

            @Override
            public void c(h sticker) {
                resetTools();
            }

            @Override
            public void d(h sticker) {
            }

            @Override
            public void e(h sticker) {
                onStickerSelected(sticker);
            }

            @Override
            public void f(h sticker) {

            }

            @Override
            public void g(h sticker) {
            }

            @Override
            public void h(h sticker) {

            }
        });
    }

    /**
     * Shows the base category, hides the other three and the text editor container, and wraps this
     * between calls to stickerView.b(false) and b(true).
     */
    public void resetTools() {

        cont_category2.setVisibility(View.INVISIBLE);
        cont_category1.setVisibility(View.VISIBLE);
        cont_category3.setVisibility(View.INVISIBLE);
        cont_category4.setVisibility(View.INVISIBLE);
        stickerView.b(false);
        cont_text.setVisibility(View.GONE);
        stickerView.b(true);
    }

    /**
     * Always restores the action bar and next button, clears the text input and hides the
     * keyboard. It leaves the screen only from the base panel with no sub panel or editor visible;
     * otherwise it steps back to the base panel.
     */
    public void handleBack() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showActionBar();
        }
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).setNextButtonVisible(true);
        }
        stickerView.f(null);
        textSelected.setText("");
        keyboardHelper.hideKeyboard(getActivity(), textSelected);

        if (cont_category1.getVisibility() == View.VISIBLE &&
                cont_category2.getVisibility() != View.VISIBLE &&
                cont_category3.getVisibility() != View.VISIBLE &&
                cont_text.getVisibility() != View.VISIBLE) {
            if (pendingBackAction != null) {
                getActivity().getSupportFragmentManager().popBackStack();


            } else {

                // Leaving needs a second back press within two seconds
                if (backToast == null) {
                    backToast = Toast.makeText(getActivity(), R.string.pressBackAgainToLeaveThisPage, Toast.LENGTH_SHORT);
                }
                backToast.show();
                // On the first press the flag is false, so it is set and the toast shows. A second
                // press within 2000 ms finds it true and pops the fragment. Each press posts its
                // own reset, which clears the flag two seconds after that press.
                if (backPressedOnce) {
                    getActivity().getSupportFragmentManager().popBackStack();
                } else {
                    backPressedOnce = true;
                }


                handler.postDelayed(resetFlagRunnable, 2000);

            }
        } else {
            // An open sub panel or the text editor closes back to category 1 without leaving the
            // screen.
            cont_text.setVisibility(View.INVISIBLE);
            showOnlyCategory(cont_category1);
        }
    }

    /**
     * Loads the image with bitmapSize as both requested dimensions, copies it into a mutable
     * bitmap with the same config, and recycles the loaded one, so only the copy is kept.
     */
    public Drawable createStickerDrawable(String selectedImage) {

        Bitmap sourceBitmap = ImageStore.getInstance().loadScaledBitmap(selectedImage, bitmapSize, bitmapSize);
        Bitmap bitmap = sourceBitmap.copy(sourceBitmap.getConfig(), true);
        sourceBitmap.recycle();
        return new BitmapDrawable(getResources(), bitmap);
    }


    /**
     * Clears the tint from every image and label child in the text tool groups, then tints the
     * children of the given view if it is a RelativeLayout. Any other view only gets the clearing
     * step.
     */
    public void highlightSelectedTool(View view) {
        for (int i = 0; i < 7; i += 1) {
            ViewGroup viewGroup = cv_font;
            // Iterations 0 and 6 both keep the default cv_font, so six distinct groups are
            // cleared.
            switch (i) {
                case 1:
                    viewGroup = cv_text_opacity;
                    break;
                case 2:
                    viewGroup = cv_aligment;
                    break;
                case 3:
                    viewGroup = cv_text_color;
                    break;
                case 4:
                    viewGroup = cv_texture;
                    break;
                case 5:
                    viewGroup = cv_shadow_color;
                    break;

            }
            for (int j = 0; j < viewGroup.getChildCount(); j += 1) {
                if (viewGroup.getChildAt(j) instanceof ImageView) {
                    ((ImageView) viewGroup.getChildAt(j)).setColorFilter(null);
                } else if (viewGroup.getChildAt(j) instanceof TextView) {
                    ((TextView) viewGroup.getChildAt(j)).setTextColor(getResources().getColor(R.color.textPrimary));
                }
            }
        }
        if (view instanceof RelativeLayout) {
            RelativeLayout relativeLayout = (RelativeLayout) view;
            for (int j = 0; j < relativeLayout.getChildCount(); j += 1) {
                if (relativeLayout.getChildAt(j) instanceof ImageView) {
                    ((ImageView) relativeLayout.getChildAt(j)).setColorFilter(getResources().getColor(R.color.colorAccent));
                } else if (relativeLayout.getChildAt(j) instanceof TextView) {
                    ((TextView) relativeLayout.getChildAt(j)).setTextColor(getResources().getColor(R.color.colorAccent));
                }
            }
        }
    }

    @Override
    public void setupDrawableOpacity() {
        sb_drawable_opacity.setOnSeekBarChangeListener(seekBarListener);
        sb_drawable_opacity.setThumbColor(getResources().getColor(R.color.colorAccent));
        // The bar runs from 40 to 255 and starts at 255.
        sb_drawable_opacity.setRange(40, 255, 0);
        sb_drawable_opacity.setProgress(255);
    }

    /**
     * Hides all seven text tool pages and shows only the one passed, inside category 3.
     */
    public void showTextTool(View view) {
        showOnlyCategory(cont_category3);
        text_tool_font.setVisibility(View.INVISIBLE);
        text_tool_text_config.setVisibility(View.INVISIBLE);
        text_tool_alignment.setVisibility(View.INVISIBLE);
        text_tool_color.setVisibility(View.INVISIBLE);
        text_tool_textures.setVisibility(View.INVISIBLE);
        text_tool_shadow_color.setVisibility(View.INVISIBLE);
        text_tool_opacity.setVisibility(View.INVISIBLE);
        view.setVisibility(View.VISIBLE);

    }

    /**
     * With total 1 no rect is looked up, so the index argument has no effect here.
     */
    public void addDefaultSticker(String pathImage) {
        addSticker(1, 1, pathImage);
    }


    /**
     * Hides all four category panels first, so the passed panel ends up as the only category
     * visible.
     */
    public void showOnlyCategory(View catView) {
        cont_category1.setVisibility(View.INVISIBLE);
        cont_category2.setVisibility(View.INVISIBLE);
        cont_category3.setVisibility(View.INVISIBLE);
        cont_category4.setVisibility(View.INVISIBLE);
        catView.setVisibility(View.VISIBLE);
    }

    public void loadCollageBackground(String savedCollageImage) {
        Glide.with(getActivity()).load(savedCollageImage).apply(glideOptions).into(clg_bg);
    }

    /**
     * Replaces the selected sticker's drawable and stored path, then refreshes the view. The new
     * drawable uses the bitmapSize left by the last addSticker, and nothing happens when no
     * sticker is selected.
     */
    public void updateStickerImage(String selectedImage) {
        if (selectedSticker != null) {
            selectedSticker.a(createStickerDrawable(selectedImage));
            selectedSticker.a(selectedImage);
            stickerView.c(selectedSticker);
            stickerView.invalidate();
        }
    }

    /**
     * The image path goes under SELECTED_IMAGES, the same key onCreate reads, and request code 25
     * marks the filter screen.
     */
    public void openFilterFragment(String selectedImage) {
        Bundle bundle = new Bundle();
        bundle.putString("SELECTED_IMAGES", selectedImage);
        ((BaseActivity) getActivity()).startSubActivityForResult(FilterFragment.class.getName(),bundle, 25);
    }
    /**
     * A fresh PNG output path is created for the adjust screen, which is launched with request
     * code 26.
     */
    public void openAdjustFragment(String selectedImage) {
        File file = StorageHelper.getPngOutputFile(getActivity(), true);
        Bundle args = AdjustFrag.createArguments(selectedImage, file.getAbsolutePath());
        ((BaseActivity) getActivity()).startSubActivityForResult(AdjustFrag.class.getName(),args, 26);
    }
    @OnClick
    void onClick(View view) {
        handleClick(view);
    }

    /**
     * Routes clicks by view id. Clicking a category container itself acts as a reset.
     */
    private void handleClick(View view) {
        switch (view.getId()) {
            case R.id.cont_category1:
            case R.id.cont_category2:
            case R.id.cont_category3:
            case R.id.cont_category4:
                stickerView.f(null);

                resetTools();
                break;
            case R.id.btn_centre_align:
                highlightAlignButton(view);
                setAlignCenter();
                break;
            case R.id.btn_left_align:
                highlightAlignButton(view);
                setAlignLeft();
                break;
            case R.id.ib_hide_text_tool:
            case R.id.iv_stickeredit_back:
                handleBack();
                break;
            case R.id.iv_bg_back:
                showOnlyCategory(cont_category1);
                break;
            case R.id.cv_bgimage:
                // Each background tab shows one of the three lists, hides the other two, and
                // highlights its own tab.
                updateBgTabs(false, false);
                rv_bg_color.setVisibility(View.INVISIBLE);
                ll_bg.setVisibility(View.INVISIBLE);
                rv_bgimg.setVisibility(View.VISIBLE);
                break; 
            case R.id.cv_bg_texture:
                updateBgTabs(false, true);
                rv_bg_color.setVisibility(View.INVISIBLE);
                ll_bg.setVisibility(View.VISIBLE);
                rv_bgimg.setVisibility(View.INVISIBLE);
                break;
            case R.id.cv_bg_color:
                updateBgTabs(true, false);
                rv_bg_color.setVisibility(View.VISIBLE);
                ll_bg.setVisibility(View.INVISIBLE);
                rv_bgimg.setVisibility(View.INVISIBLE);
                break;
            case R.id.cv_background:
                showOnlyCategory(cont_category4);
                break;
            case R.id.cv_text_color: //textcolor
                showTextTool(text_tool_color);
                highlightSelectedTool(view);
                break;
            case R.id.cv_texture:
                showTextTool(text_tool_textures);
                highlightSelectedTool(view);
                break;
            case R.id.cv_shadow_color: //shadow color
                showTextTool(text_tool_shadow_color);
                highlightSelectedTool(view);
                break;
            case R.id.cv_text_config:
                showTextTool(text_tool_text_config);
                highlightSelectedTool(view);
                break;
            case R.id.cv_aligment:
                showTextTool(text_tool_alignment);
                highlightSelectedTool(view);
                break;
            case R.id.cv_edit_text:
                // Only a current sticker of type k opens the editor. Its text is loaded with the
                // caret placed at the end, and editMode is set so that iv_text_done calls
                // editText.
                h currentSticker = stickerView.getCurrentSticker();
                if (currentSticker instanceof k) {
                    textSelected.setText(((k) currentSticker).a());
                    textSelected.setSelection(((k) currentSticker).a().length());
                    editMode = StickerParentFragment.StickerEditMode.EDIT_TEXT;
                    showTextEditor();
                }
                break;
            case R.id.cv_text_opacity:
                showTextTool(text_tool_opacity);
                highlightSelectedTool(view);
                break;
            case R.id.cv_font:
                showTextTool(text_tool_font);
                highlightSelectedTool(view);
                break;
            case R.id.cv_filters:
                sub_tool_opacity.setVisibility(View.INVISIBLE);
                // Filter and adjust both need a selected sticker whose g() is not "sticker", and
                // that g() is passed on as the image path.
                if (selectedSticker != null && !selectedSticker.g().equals("sticker")) {
                    openFilterFragment(selectedSticker.g());
                }
                break;
            case R.id.cv_adjust:
                sub_tool_opacity.setVisibility(View.INVISIBLE);
                // The loader is shown even when no eligible sticker is selected. onResume() hides it
                // again.
                loading_indicator_view.setVisibility(View.VISIBLE);
                if (selectedSticker != null && !selectedSticker.g().equals("sticker")) {
                    openAdjustFragment(selectedSticker.g());
                }
                break;
            case R.id.cv_text:
                keyboardHelper.showKeyboard(getActivity(), textSelected);
                if (getActivity() instanceof BaseActivity) {
                    ((BaseActivity) getActivity()).hideActionBar();
                }
                cont_text.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_right_align:
                highlightAlignButton(view);
                setAlignRight();
                break;
            case R.id.cv_opacity:
                sub_tool_opacity.setVisibility(View.VISIBLE);
                break;
            case R.id.cv_add:
                // Request code 24 launches the add action; the loader stays visible until onResume
                // hides it.
                loading_indicator_view.setVisibility(View.VISIBLE);
                ((BaseActivity) getActivity()).startAction("Free Collage", 1, 24);
                break;
            case R.id.cv_bg_image:
                // Clears the colour and texture highlights, hides those two lists, and starts the
                // picker with request code 27 for a background image.
                iv_bg_color.setColorFilter(null);
                tv_bg_color.setTextColor(getResources().getColor(R.color.textPrimary));
                iv_bg_texture.setColorFilter(null);
                tv_bg_texture.setTextColor(getResources().getColor(R.color.textPrimary));
                loading_indicator_view.setVisibility(View.VISIBLE);
                ll_bg.setVisibility(View.INVISIBLE);
                rv_bg_color.setVisibility(View.INVISIBLE);
                ((BaseActivity) getActivity()).startAction("Free Collage", 1, 27);
                break;
            case R.id.iv_text_cancel:
                handleBack();
                break;
            case R.id.iv_text_done:
                keyboardHelper.hideKeyboard(getActivity(), textSelected);
                if (getActivity() instanceof BaseActivity) {
                    ((BaseActivity) getActivity()).showActionBar();
                }
                // Empty text adds nothing, but the editor still closes below. An emptied edit goes
                // on to editText, which removes the sticker.
                if (editMode == StickerParentFragment.StickerEditMode.EDIT_TEXT || !textSelected.getText().toString().equals("")) {
                    showTextTool(text_tool_font);
                    cont_category3.setVisibility(View.VISIBLE);
                    cont_category2.setVisibility(View.INVISIBLE);
                    cont_category1.setVisibility(View.INVISIBLE);
                    // editMode returns to NEW_STICKER after an edit, so the next done adds a new
                    // sticker instead of editing.
                    if (editMode == StickerParentFragment.StickerEditMode.EDIT_TEXT) {
                        editText(textSelected.getText().toString());
                        editMode = StickerParentFragment.StickerEditMode.NEW_STICKER;
                    } else {
                        addText(textSelected.getText().toString());
                    }
                }
                cont_text.setVisibility(View.GONE);
                // The font page is both shown and highlighted, so the text tools reopen on it.
                highlightSelectedTool(cv_font);
                break;
            default:
                break;
        }

    }

    /**
     * Clears all three align buttons and tints the clicked one; the clicked view must be an
     * ImageButton.
     */
    private void highlightAlignButton(View view) {
        btn_right_align.setColorFilter(null);
        btn_centre_align.setColorFilter(null);
        btn_left_align.setColorFilter(null);
        ((ImageButton) view).setColorFilter(getResources().getColor(R.color.colorAccent));
    }

    /**
     * Runs on every return, including from a sub screen or a save. It opens the background panel,
     * hides the loader, and passes the sticker kept by saveCollage to stickerView.f once before
     * clearing it.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).hideStopActions();
        }
        if (cont_category4 != null) {
            showOnlyCategory(cont_category4);
        }
        if (loading_indicator_view != null) {
            loading_indicator_view.setVisibility(View.INVISIBLE);
        }
        if (stickerView != null && currentSticker != null) {
            stickerView.f(currentSticker);
            currentSticker = null;
        }
    }
}
