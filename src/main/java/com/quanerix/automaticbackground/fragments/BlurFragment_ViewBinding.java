/*
 * Connects BlurFragment to its inflated layout. The constructor, which ButterKnife.bind creates
 * from BlurFragment.onCreateView, looks up each required view by id, stores it in the fragment's
 * matching field, and routes clicks on six views to BlurFragment.onClick. unbind undoes this by
 * nulling those fields and removing the listeners, and can succeed only once.
 */
package com.quanerix.automaticbackground.fragments;

import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quanerix.automaticbackground.R;
import com.quanerix.automaticbackground.customViews.widgets.StartPointSeekBar;
import com.otaliastudios.zoom.ZoomLayout;
import com.xiaopo.flying.sticker.StickerView;

public class BlurFragment_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; null afterwards marks the bindings as released.
     */
    private BlurFragment target;

    /**
     * Kept only so unbind can remove the click listener set on this view.
     */
    private View viewLBg;
    private View viewSmooth1;
    private View viewSmooth2;
    private View viewSmooth3;
    private View viewSmooth4;
    private View viewSmooth5;

    @UiThread
    public BlurFragment_ViewBinding(final BlurFragment target, View source) {
        this.target = target;

        // Each lookup throws IllegalStateException naming the field when the id is missing from
        // the layout or the view has another type. A layout change therefore fails here rather
        // than later through a null field.
        target.cont_category1 = Utils.findRequiredViewAsType(source, R.id.cont_category1, "field 'cont_category1'", ConstraintLayout.class);
        target.sticker_view = Utils.findRequiredViewAsType(source, R.id.sticker_view, "field 'sticker_view'", StickerView.class);
        target.ivBlur = Utils.findRequiredViewAsType(source, R.id.ivBlur, "field 'ivBlur'", ImageView.class);
        target.ivbg = Utils.findRequiredViewAsType(source, R.id.ivbg, "field 'ivbg'", ImageView.class);
        target.fl_collage = Utils.findRequiredViewAsType(source, R.id.fl_collage, "field 'fl_collage'", FrameLayout.class);
        target.sb_threshold = Utils.findRequiredViewAsType(source, R.id.sb_threshold, "field 'sb_threshold'", StartPointSeekBar.class);
        target.ivMain = Utils.findRequiredViewAsType(source, R.id.ivMain, "field 'ivMain'", ImageView.class);
        target.zoomLayout = Utils.findRequiredViewAsType(source, R.id.zoomLayout, "field 'zoomLayout'", ZoomLayout.class);
        target.action_save = Utils.findRequiredViewAsType(source, R.id.loading_indicator_view, "field 'action_save'", RelativeLayout.class);

        // DebouncingOnClickListener drops a click that arrives before the previous click's
        // re-enable post has run, so a double tap calls onClick once. All six views pass the
        // clicked view so onClick can switch on its id.
        viewLBg = Utils.findRequiredView(source, R.id.lBg, "method 'onClick'");
        viewLBg.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });


        viewSmooth1 = Utils.findRequiredView(source, R.id.smooth1, "method 'onClick'");
        viewSmooth1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        viewSmooth2 = Utils.findRequiredView(source, R.id.smooth2, "method 'onClick'");
        viewSmooth2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        viewSmooth3 = Utils.findRequiredView(source, R.id.smooth3, "method 'onClick'");
        viewSmooth3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        viewSmooth4 = Utils.findRequiredView(source, R.id.smooth4, "method 'onClick'");
        viewSmooth4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        viewSmooth5 = Utils.findRequiredView(source, R.id.smooth5, "method 'onClick'");
        viewSmooth5.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        BlurFragment target = this.target;
        // A second call fails here because the first call nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.cont_category1 = null;
        target.sticker_view = null;
        target.ivBlur = null;
        target.ivbg = null;
        target.fl_collage = null;
        target.sb_threshold = null;
        target.ivMain = null;
        target.zoomLayout = null;
        target.action_save = null;
        // Removing the listener stops the detached view from calling into the fragment.
        viewLBg.setOnClickListener(null);
        viewLBg = null;


        viewSmooth1.setOnClickListener(null);
        viewSmooth1 = null;
        viewSmooth2.setOnClickListener(null);
        viewSmooth2 = null;
        viewSmooth3.setOnClickListener(null);
        viewSmooth3 = null;
        viewSmooth4.setOnClickListener(null);
        viewSmooth4 = null;
        viewSmooth5.setOnClickListener(null);
        viewSmooth5 = null;
    }
}
