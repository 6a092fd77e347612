/*
 * Finds EditFragment's views by id in the inflated layout, assigns them to the fragment's fields,
 * and points nine clickable views at the fragment's onClick; unbind undoes both steps. Every click
 * passes through ButterKnife's DebouncingOnClickListener, which drops further clicks until the
 * current one has been handled. The binding keeps references to the clickable views so that unbind
 * can detach their listeners and then drop them.
 */
package com.quanerix.automaticbackground.fragments;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quanerix.automaticbackground.R;
import com.otaliastudios.zoom.ZoomLayout;

public class EditFragment_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared in unbind.
     */
    private EditFragment target;

    /**
     * References kept only so that unbind can remove the listeners set on these views.
     */
    private View share;
    private View edit;
    private View blur;
    private View lBg;
    private View smooth1;
    private View smooth2;
    private View smooth3;
    private View smooth4;
    private View smooth5;

    /**
     * Writes straight into the fragment's package-visible fields. The required-view lookups throw
     * if source lacks any of these ids, so the layout must contain every one.
     */
    public EditFragment_ViewBinding(final EditFragment fragment, View source) {
        this.target = fragment;

        fragment.cont_category1 = Utils.findRequiredViewAsType(source, R.id.cont_category1, "field 'cont_category1'", ConstraintLayout.class);
        fragment.ivbg = Utils.findRequiredViewAsType(source, R.id.ivbg, "field 'ivbg'", ImageView.class);
        fragment.fl_collage = Utils.findRequiredViewAsType(source, R.id.fl_collage, "field 'fl_collage'", FrameLayout.class);
        fragment.ivMain = Utils.findRequiredViewAsType(source, R.id.ivMain, "field 'ivMain'", ImageView.class);
        fragment.zoomLayout= Utils.findRequiredViewAsType(source, R.id.zoomLayout, "field 'zoomLayout'", ZoomLayout.class);
        // The action_save field receives the loading_indicator_view.
        fragment.action_save = Utils.findRequiredViewAsType(source, R.id.loading_indicator_view, "field 'action_save'", RelativeLayout.class);
        this.share = Utils.findRequiredView(source, R.id.share, "method 'onClick'");
        // Every listener passes the clicked view to the single onClick method, which tells the
        // buttons apart by id.
        this.share.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onClick(v);
            }
        });
        this.edit = Utils.findRequiredView(source, R.id.edit, "method 'onClick'");
        this.edit.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onClick(v);
            }
        });
        this.blur = Utils.findRequiredView(source, R.id.blur, "method 'onClick'");
        this.blur.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onClick(v);
            }
        });
        this.lBg = Utils.findRequiredView(source, R.id.lBg, "method 'onClick'");
        this.lBg.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onClick(v);
            }
        });
        this.smooth1 = Utils.findRequiredView(source, R.id.smooth1, "method 'onClick'");
        this.smooth1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onClick(v);
            }
        });
        this.smooth2 = Utils.findRequiredView(source, R.id.smooth2, "method 'onClick'");
        this.smooth2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onClick(v);
            }
        });
        this.smooth3 = Utils.findRequiredView(source, R.id.smooth3, "method 'onClick'");
        this.smooth3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onClick(v);
            }
        });
        this.smooth4 = Utils.findRequiredView(source, R.id.smooth4, "method 'onClick'");
        this.smooth4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onClick(v);
            }
        });
        this.smooth5 = Utils.findRequiredView(source, R.id.smooth5, "method 'onClick'");
        this.smooth5.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        // The target is held in a local before the field is cleared, so its view fields can still
        // be nulled through it.
        EditFragment target = this.target;
        this.target = null;

        target.cont_category1 = null;
        target.ivbg = null;
        target.fl_collage = null;
        target.ivMain = null;
        target.zoomLayout= null;
        target.action_save = null;

        // Each listener is removed before its view reference is dropped, so the views stop calling
        // into the fragment.
        this.share.setOnClickListener(null);
        this.share = null;
        this.edit.setOnClickListener(null);
        this.edit = null;
        this.blur.setOnClickListener(null);
        this.blur = null;
        this.lBg.setOnClickListener(null);
        this.lBg = null;
        this.smooth1.setOnClickListener(null);
        this.smooth1 = null;
        this.smooth2.setOnClickListener(null);
        this.smooth2 = null;
        this.smooth3.setOnClickListener(null);
        this.smooth3 = null;
        this.smooth4.setOnClickListener(null);
        this.smooth4 = null;
        this.smooth5.setOnClickListener(null);
        this.smooth5 = null;
    }
}
