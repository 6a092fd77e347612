/*
 * Binds a layout's views to fields of a BackgroundFragment and routes their clicks to the
 * fragment's single onClick method. The constructor takes the fragment and the root view of its
 * inflated layout. It first lets the parent binding attach its own views, then looks up each child
 * by resource id. Found views are written straight into the fragment's fields, and clickable ones
 * get a debouncing listener that forwards the clicked view. Each view that gets a listener is also
 * kept in a field here, so this binding object holds both the fragment and those views.
 */
package com.quanerix.automaticbackground.fragments;

import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quanerix.automaticbackground.R;
import com.quanerix.automaticbackground.customViews.widgets.StartPointSeekBar;

/**
 * Extends the parent fragment's binding so that views shared with StickerParentFragment are bound
 * by the superclass constructor before any of the background-specific ones.
 */
public class BackgroundFragment_ViewBinding extends StickerParentFragment_ViewBinding {
    /**
     * The fragment whose fields this binding fills, kept for the life of this binding object.
     */
    private BackgroundFragment target;
    /**
     * This field and the ones below it hold the views that got a click listener, one field per
     * listened view; clicks on them reach the fragment through the anonymous listeners, not
     * through these fields.
     */
    private View cont_category1View;
    private View cont_category2View;
    private View cont_category3View;
    private View cont_category4View;
    private View cv_filtersView;
    private View cv_opacityView;
    private View cv_adjustView;
    private View cv_fontView;
    private View cv_aligmentView;
    private View cv_text_colorView;
    private View cv_textureView;
    private View cv_shadow_colorView;
    private View cv_text_opacityView;
    private View btn_right_alignView;
    private View btn_left_alignView;
    private View btn_centre_alignView;
    private View iv_bg_backView;
    private View cv_bgimageView;
    private View cv_edit_textView;
    private View iv_stickeredit_backView;
    private View cv_bg_imageView;
    private View cv_bg_colorView;
    private View cv_bg_textureView;
    private View cv_text_configView;
    private View ib_hide_text_toolView;
    private View iv_text_cancelView;
    private View iv_text_doneView;
    private View cv_textView;
    private View cv_addView;
    private View cv_backgroundView;

    /**
     * Performs every lookup eagerly, so a layout missing any listed id, or holding one of the
     * wrong type, makes construction throw instead of leaving a null field behind.
     */
    public BackgroundFragment_ViewBinding(BackgroundFragment bgFragment_Val, View sourceViewParam) {
        // Runs the parent binding first; the fields it binds on the same fragment are ready before
        // any listener below can fire.
        super(bgFragment_Val, sourceViewParam);
        // Stored before any lookup so the binding refers to its fragment even if a later required
        // lookup throws.
        this.target = bgFragment_Val;
        // findRequiredViewAsType both finds and casts; the quoted text only names the field in the
        // exception message when the id is absent or the view has another class.
        bgFragment_Val.clg_bg = Utils.findRequiredViewAsType(sourceViewParam, R.id.clg_bg, "field 'clg_bg'", ImageView.class);
        bgFragment_Val.cont_collage = Utils.findRequiredViewAsType(sourceViewParam, R.id.cont_collage, "field 'cont_collage'", ConstraintLayout.class);
        // Views that are both a field and a click target are found once with findRequiredView,
        // then cast separately, so the same instance serves as the field value and as the
        // listener's host.
        View view = Utils.findRequiredView(sourceViewParam, R.id.cont_category1, "field 'cont_category1' and method 'onClick'");
        // castView checks the view against ConstraintLayout here; a layout that declares this id
        // on another widget type fails at this point rather than at the first click.
        bgFragment_Val.cont_category1 = Utils.castView(view, R.id.cont_category1, "field 'cont_category1'", ConstraintLayout.class);
        this.cont_category1View = view;
        // DebouncingOnClickListener drops a further click that arrives before the previous one has
        // been released on the main thread. Rapid double taps therefore produce one onClick call
        // rather than two.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View param) {
                // All listeners in this constructor call the same onClick, so the fragment has to
                // tell sources apart, for example by the id of the view passed in.
                bgFragment_Val.onClick(param);
            }
        });
        // From here on the local view2 is reassigned for each new lookup; each listener captures
        // no local, only the fragment, so the reuse does not change which view a click reports.
        View view2 = Utils.findRequiredView(sourceViewParam, R.id.cont_category2, "field 'cont_category2' and method 'onClick'");
        bgFragment_Val.cont_category2 = Utils.castView(view2, R.id.cont_category2, "field 'cont_category2'", ConstraintLayout.class);
        this.cont_category2View = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View sourceViewParam) {
                // The listener's parameter here shadows the constructor's root view parameter of
                // the same name; inside doClick it is the clicked view, not the layout root.
                bgFragment_Val.onClick(sourceViewParam);
            }
        });
        // Same pattern as the first category: required lookup, typed cast into the fragment field,
        // the view kept in this binding, and a forwarding listener.
        view2 = Utils.findRequiredView(sourceViewParam, R.id.cont_category3, "field 'cont_category3' and method 'onClick'");
        bgFragment_Val.cont_category3 = Utils.castView(view2, R.id.cont_category3, "field 'cont_category3'", ConstraintLayout.class);
        this.cont_category3View = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View param) {
                bgFragment_Val.onClick(param);
            }
        });
        view2 = Utils.findRequiredView(sourceViewParam, R.id.cont_category4, "field 'cont_category4' and method 'onClick'");
        bgFragment_Val.cont_category4 = Utils.castView(view2, R.id.cont_category4, "field 'cont_category4'", ConstraintLayout.class);
        this.cont_category4View = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View param) {
                bgFragment_Val.onClick(param);
            }
        });
        // Plain fields with no click handling are bound by a single typed lookup and are not kept
        // in this binding.
        bgFragment_Val.c3_sub_tools = Utils.findRequiredViewAsType(sourceViewParam, R.id.c3_sub_tools, "field 'c3_sub_tools'", ConstraintLayout.class);
        bgFragment_Val.sub_tool_opacity = Utils.findRequiredViewAsType(sourceViewParam, R.id.sub_tool_opacity, "field 'sub_tool_opacity'", RelativeLayout.class);
        bgFragment_Val.ll_bg = Utils.findRequiredViewAsType(sourceViewParam, R.id.ll_bg, "field 'll_bg'", RecyclerView.class);
        bgFragment_Val.rv_bgimg = Utils.findRequiredViewAsType(sourceViewParam, R.id.rv_bgimg, "field 'rv_bgimg'", RecyclerView.class);
        bgFragment_Val.fl_bg_options = Utils.findRequiredViewAsType(sourceViewParam, R.id.fl_bg_options, "field 'fl_bg_options'", FrameLayout.class);
        bgFragment_Val.rv_bg_color = Utils.findRequiredViewAsType(sourceViewParam, R.id.rv_bg_color, "field 'rv_bg_color'", RecyclerView.class);
        bgFragment_Val.fl_collage = Utils.findRequiredViewAsType(sourceViewParam, R.id.fl_collage, "field 'fl_collage'", FrameLayout.class);
        // Bound as the project's own StartPointSeekBar, so the layout must declare that exact
        // widget class for this id, or the cast check throws.
        bgFragment_Val.sb_drawable_opacity = Utils.findRequiredViewAsType(sourceViewParam, R.id.sb_drawable_opacity, "field 'sb_drawable_opacity'", StartPointSeekBar.class);
        bgFragment_Val.tv_draw_opacity_value = Utils.findRequiredViewAsType(sourceViewParam, R.id.tv_draw_opacity_value, "field 'tv_draw_opacity_value'", TextView.class);
        bgFragment_Val.text_tool_font = Utils.findRequiredViewAsType(sourceViewParam, R.id.text_tool_font, "field 'text_tool_font'", RelativeLayout.class);
        bgFragment_Val.text_tool_text_config = Utils.findRequiredViewAsType(sourceViewParam, R.id.text_tool_text_config, "field 'text_tool_text_config'", RelativeLayout.class);
        bgFragment_Val.text_tool_alignment = Utils.findRequiredViewAsType(sourceViewParam, R.id.text_tool_alignment, "field 'text_tool_alignment'", RelativeLayout.class);
        bgFragment_Val.text_tool_color = Utils.findRequiredViewAsType(sourceViewParam, R.id.text_tool_color, "field 'text_tool_color'", RelativeLayout.class);
        bgFragment_Val.text_tool_shadow_color = Utils.findRequiredViewAsType(sourceViewParam, R.id.text_tool_shadow_color, "field 'text_tool_shadow_color'", RelativeLayout.class);
        bgFragment_Val.text_tool_textures = Utils.findRequiredViewAsType(sourceViewParam, R.id.text_tool_textures, "field 'text_tool_textures'", RelativeLayout.class);
        bgFragment_Val.text_tool_opacity = Utils.findRequiredViewAsType(sourceViewParam, R.id.text_tool_opacity, "field 'text_tool_opacity'", RelativeLayout.class);
        // Unlike the category containers, the filter, opacity and adjust buttons are cast to
        // LinearLayout, so changing their layout type requires changing this class argument too.
        view2 = Utils.findRequiredView(sourceViewParam, R.id.cv_filters, "field 'cv_filters' and method 'onClick'");
        bgFragment_Val.cv_filters = Utils.castView(view2, R.id.cv_filters, "field 'cv_filters'", LinearLayout.class);
        this.cv_filtersView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View param) {
                bgFragment_Val.onClick(param);
            }
        });
        view2 = Utils.findRequiredView(sourceViewParam, R.id.cv_opacity, "field 'cv_opacity' and method 'onClick'");
        bgFragment_Val.cv_opacity = Utils.castView(view2, R.id.cv_opacity, "field 'cv_opacity'", LinearLayout.class);
        this.cv_opacityView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View sourceViewParam) {
                bgFragment_Val.onClick(sourceViewParam);
            }
        });
        view2 = Utils.findRequiredView(sourceViewParam, R.id.cv_adjust, "field 'cv_adjust' and method 'onClick'");
        bgFragment_Val.cv_adjust = Utils.castView(view2, R.id.cv_adjust, "field 'cv_adjust'", LinearLayout.class);
        this.cv_adjustView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View sourceViewParam) {
                bgFragment_Val.onClick(sourceViewParam);
            }
        });
        bgFragment_Val.iv_bg_color = Utils.findRequiredViewAsType(sourceViewParam, R.id.iv_bg_color, "field 'iv_bg_color'", ImageView.class);
        bgFragment_Val.tv_bg_color = Utils.findRequiredViewAsType(sourceViewParam, R.id.tv_bg_color, "field 'tv_bg_color'", TextView.class);
        bgFragment_Val.iv_bg_texture = Utils.findRequiredViewAsType(sourceViewParam, R.id.iv_bg_texture, "field 'iv_bg_texture'", ImageView.class);
        bgFragment_Val.tv_bg_texture = Utils.findRequiredViewAsType(sourceViewParam, R.id.tv_bg_texture, "field 'tv_bg_texture'", TextView.class);
        bgFragment_Val.iv_bgimage = Utils.findRequiredViewAsType(sourceViewParam, R.id.iv_bgimage, "field 'iv_bgimage'", ImageView.class);
        bgFragment_Val.tv_bgimage = Utils.findRequiredViewAsType(sourceViewParam, R.id.tv_bgimage, "field 'tv_bgimage'", TextView.class);
        view2 = Utils.findRequiredView(sourceViewParam, R.id.cv_font, "field 'cv_font' and method 'onClick'");
        // Cast only to ViewGroup, so any container type in the layout satisfies this check for the
        // text tool buttons.
        bgFragment_Val.cv_font = Utils.castView(view2, R.id.cv_font, "field 'cv_font'", ViewGroup.class);
        this.cv_fontView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View sourceViewParam) {
                bgFragment_Val.onClick(sourceViewParam);
            }
        });
        view2 = Utils.findRequiredView(sourceViewParam, R.id.cv_aligment, "field 'cv_aligment' and method 'onClick'");
        bgFragment_Val.cv_aligment = Utils.castView(view2, R.id.cv_aligment, "field 'cv_aligment'", ViewGroup.class);
        this.cv_aligmentView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View param) {
                bgFragment_Val.onClick(param);
            }
        });
        view2 = Utils.findRequiredView(sourceViewParam, R.id.cv_text_color, "field 'cv_text_color' and method 'onClick'");
        bgFragment_Val.cv_text_color = Utils.castView(view2, R.id.cv_text_color, "field 'cv_text_color'", ViewGroup.class);
        this.cv_text_colorView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                bgFragment_Val.onClick(view);
            }
        });
        // A second local, view3, takes over lookups for some views; it is handled exactly like
        // view2, and alternating between them has no effect on behavior.
        View view3 = Utils.findRequiredView(sourceViewParam, R.id.cv_texture, "field 'cv_texture' and method 'onClick'");
        bgFragment_Val.cv_texture = Utils.castView(view3, R.id.cv_texture, "field 'cv_texture'", ViewGroup.class);
        this.cv_textureView = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                bgFragment_Val.onClick(view);
            }
        });
        view2 = Utils.findRequiredView(sourceViewParam, R.id.cv_shadow_color, "field 'cv_shadow_color' and method 'onClick'");
        bgFragment_Val.cv_shadow_color = Utils.castView(view2, R.id.cv_shadow_color, "field 'cv_shadow_color'", ViewGroup.class);
        this.cv_shadow_colorView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View param) {
                bgFragment_Val.onClick(param);
            }
        });
        view3 = Utils.findRequiredView(sourceViewParam, R.id.cv_text_opacity, "field 'cv_text_opacity' and method 'onClick'");
        bgFragment_Val.cv_text_opacity = Utils.castView(view3, R.id.cv_text_opacity, "field 'cv_text_opacity'", ViewGroup.class);
        this.cv_text_opacityView = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                bgFragment_Val.onClick(view);
            }
        });
        // The three alignment buttons must be ImageButton instances; each forwards its clicks, so
        // the fragment decides the alignment from which button's view reaches onClick.
        view2 = Utils.findRequiredView(sourceViewParam, R.id.btn_right_align, "field 'btn_right_align' and method 'onClick'");
        bgFragment_Val.btn_right_align = Utils.castView(view2, R.id.btn_right_align, "field 'btn_right_align'", ImageButton.class);
        this.btn_right_alignView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View param) {
                bgFragment_Val.onClick(param);
            }
        });
        view3 = Utils.findRequiredView(sourceViewParam, R.id.btn_left_align, "field 'btn_left_align' and method 'onClick'");
        bgFragment_Val.btn_left_align = Utils.castView(view3, R.id.btn_left_align, "field 'btn_left_align'", ImageButton.class);
        this.btn_left_alignView = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                bgFragment_Val.onClick(view);
            }
        });
        view3 = Utils.findRequiredView(sourceViewParam, R.id.btn_centre_align, "field 'btn_centre_align' and method 'onClick'");
        bgFragment_Val.btn_centre_align = Utils.castView(view3, R.id.btn_centre_align, "field 'btn_centre_align'", ImageButton.class);
        this.btn_centre_alignView = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View sourceViewParam) {
                bgFragment_Val.onClick(sourceViewParam);
            }
        });
        // The last plain field binding; every lookup after it is for click handling only.
        bgFragment_Val.bg = Utils.findRequiredViewAsType(sourceViewParam, R.id.bg, "field 'bg'", ImageView.class);
        // Listener-only views skip the cast and set no fragment field; the fragment reaches them
        // only through the view passed to onClick. The message text names only the method, since
        // there is no field to report.
        this.iv_bg_backView = Utils.findRequiredView(sourceViewParam, R.id.iv_bg_back, "method 'onClick'");
        this.iv_bg_backView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View param) {
                bgFragment_Val.onClick(param);
            }
        });
        // Bound by id alone, so any View subclass in the layout is accepted as long as the id
        // exists.
        this.cv_bgimageView = Utils.findRequiredView(sourceViewParam, R.id.cv_bgimage, "method 'onClick'");
        this.cv_bgimageView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View sourceViewParam) {
                bgFragment_Val.onClick(sourceViewParam);
            }
        });
        this.cv_edit_textView = Utils.findRequiredView(sourceViewParam, R.id.cv_edit_text, "method 'onClick'");
        this.cv_edit_textView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View param) {
                bgFragment_Val.onClick(param);
            }
        });
        // A second back control, separate from the background back control above; both forward to
        // the same onClick, so their ids must differ for the fragment to tell them apart.
        this.iv_stickeredit_backView = Utils.findRequiredView(sourceViewParam, R.id.iv_stickeredit_back, "method 'onClick'");
        this.iv_stickeredit_backView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View sourceViewParam) {
                bgFragment_Val.onClick(sourceViewParam);
            }
        });
        this.cv_bg_imageView = Utils.findRequiredView(sourceViewParam, R.id.cv_bg_image, "method 'onClick'");
        this.cv_bg_imageView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View sourceViewParam) {
                bgFragment_Val.onClick(sourceViewParam);
            }
        });
        this.cv_bg_colorView = Utils.findRequiredView(sourceViewParam, R.id.cv_bg_color, "method 'onClick'");
        this.cv_bg_colorView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View sourceViewParam) {
                bgFragment_Val.onClick(sourceViewParam);
            }
        });
        this.cv_bg_textureView = Utils.findRequiredView(sourceViewParam, R.id.cv_bg_texture, "method 'onClick'");
        this.cv_bg_textureView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View sourceViewParam) {
                bgFragment_Val.onClick(sourceViewParam);
            }
        });
        this.cv_text_configView = Utils.findRequiredView(sourceViewParam, R.id.cv_text_config, "method 'onClick'");
        this.cv_text_configView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View sourceViewParam) {
                bgFragment_Val.onClick(sourceViewParam);
            }
        });
        // Hide, cancel and done controls for the text tools are all required, so a layout variant
        // without the text panel cannot be bound by this class.
        this.ib_hide_text_toolView = Utils.findRequiredView(sourceViewParam, R.id.ib_hide_text_tool, "method 'onClick'");
        this.ib_hide_text_toolView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View sourceViewParam) {
                bgFragment_Val.onClick(sourceViewParam);
            }
        });
        this.iv_text_cancelView = Utils.findRequiredView(sourceViewParam, R.id.iv_text_cancel, "method 'onClick'");
        this.iv_text_cancelView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View sourceViewParam) {
                bgFragment_Val.onClick(sourceViewParam);
            }
        });
        // Done and cancel share one handler here; whether text edits are kept or dropped depends
        // only on how onClick branches on the view it receives.
        this.iv_text_doneView = Utils.findRequiredView(sourceViewParam, R.id.iv_text_done, "method 'onClick'");
        this.iv_text_doneView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View sourceViewParam) {
                bgFragment_Val.onClick(sourceViewParam);
            }
        });
        this.cv_textView = Utils.findRequiredView(sourceViewParam, R.id.cv_text, "method 'onClick'");
        this.cv_textView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View sourceViewParam) {
                bgFragment_Val.onClick(sourceViewParam);
            }
        });
        this.cv_addView = Utils.findRequiredView(sourceViewParam, R.id.cv_add, "method 'onClick'");
        this.cv_addView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View sourceViewParam) {
                bgFragment_Val.onClick(sourceViewParam);
            }
        });
        // The last lookup; because each one throws on a missing id, reaching the end means every
        // listed view was found and every listener is attached.
        this.cv_backgroundView = Utils.findRequiredView(sourceViewParam, R.id.cv_background, "method 'onClick'");
        this.cv_backgroundView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View sourceViewParam) {
                // Forwards to the fragment captured by the constructor, so a click after the
                // fragment's views are gone still calls onClick on that same fragment instance.
                bgFragment_Val.onClick(sourceViewParam);
            }
        });
    }
}
