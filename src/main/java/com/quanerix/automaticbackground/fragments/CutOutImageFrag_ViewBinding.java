/*
 * Binds the views of the cut-out screen to a CutOutImageFrag. The constructor fills the fragment's
 * view fields by resource id. Seven tool ImageViews serve both as fields and as click sources,
 * each sending its clicks to the fragment's single onClick. unbind clears every field, removes the
 * seven listeners and drops the stored views.
 */
package com.quanerix.automaticbackground.fragments;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quanerix.automaticbackground.R;
import com.quanerix.automaticbackground.customViews.widgets.StartPointSeekBar;
import com.quanerix.automaticbackground.cutImageTool.CutDrawView;

public class CutOutImageFrag_ViewBinding implements Unbinder {
    /**
     * The bound fragment; unbind replaces it with null.
     */
    private CutOutImageFrag target;
    /**
     * The seven clickable views, stored so unbind can remove their listeners.
     */
    private View brushView;
    private View eraserView;
    private View fillView;
    private View strokeView;
    private View anchorView;
    private View redoView;
    private View undoView;

    /**
     * source must contain every listed id; a missing or wrongly typed view throws during binding.
     */
    public CutOutImageFrag_ViewBinding(final CutOutImageFrag target, View source) {
        this.target = target;
        target.cont_category1 = Utils.findRequiredViewAsType(source, R.id.cont_category1, "field 'cont_category1'", ConstraintLayout.class);
        target.fl_collage = Utils.findRequiredViewAsType(source, R.id.fl_collage, "field 'fl_collage'", FrameLayout.class);
        target.ll_sb_distance = Utils.findRequiredViewAsType(source, R.id.ll_sb_distance, "field 'll_sb_distance'", LinearLayout.class);
        target.sb_distance = Utils.findRequiredViewAsType(source, R.id.sb_distance, "field 'sb_distance'", StartPointSeekBar.class);
        target.ll_sb_size = Utils.findRequiredViewAsType(source, R.id.ll_sb_size, "field 'll_sb_size'", ViewGroup.class);
        target.sb_brushSize = Utils.findRequiredViewAsType(source, R.id.sb_brushSize, "field 'sb_brushSize'", StartPointSeekBar.class);
        target.ivMain = Utils.findRequiredViewAsType(source, R.id.ivMain, "field 'ivMain'", CutDrawView.class);
        target.ivCompare = Utils.findRequiredViewAsType(source, R.id.ivCompare, "field 'ivCompare'", ImageView.class);
        target.action_save = Utils.findRequiredViewAsType(source, R.id.loading_indicator_view, "field 'action_save'", RelativeLayout.class);
        // Looked up once and reused: castView gives the typed field, and the same view gets the
        // click listener, so field and click source are the same object.
        View view = Utils.findRequiredView(source, R.id.iv_brush, "field 'iv_brush' and method 'onClick'");
        target.iv_brush = Utils.castView(view, R.id.iv_brush, "field 'iv_brush'", ImageView.class);
        this.brushView = view;
        // Debouncing drops a rapid repeat tap, so one undo or redo tap is not applied twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_eraser, "field 'iv_eraser' and method 'onClick'");
        target.iv_eraser = Utils.castView(view, R.id.iv_eraser, "field 'iv_eraser'", ImageView.class);
        this.eraserView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_fill, "field 'iv_fill' and method 'onClick'");
        target.iv_fill = Utils.castView(view, R.id.iv_fill, "field 'iv_fill'", ImageView.class);
        this.fillView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_stroke, "field 'iv_stroke' and method 'onClick'");
        target.iv_stroke = Utils.castView(view, R.id.iv_stroke, "field 'iv_stroke'", ImageView.class);
        this.strokeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_anchor, "field 'iv_anchor' and method 'onClick'");
        target.iv_anchor = Utils.castView(view, R.id.iv_anchor, "field 'iv_anchor'", ImageView.class);
        this.anchorView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_redo, "field 'iv_redo' and method 'onClick'");
        target.iv_redo = Utils.castView(view, R.id.iv_redo, "field 'iv_redo'", ImageView.class);
        this.redoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Undo is the last of the seven views sent to onClick, which tells them apart by view id.
        view = Utils.findRequiredView(source, R.id.iv_undo, "field 'iv_undo' and method 'onClick'");
        target.iv_undo = Utils.castView(view, R.id.iv_undo, "field 'iv_undo'", ImageView.class);
        this.undoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        CutOutImageFrag target = this.target;
        // The reference is cleared first, so the binding no longer holds the fragment while the
        // rest is torn down.
        this.target = null;

        // The fragment's fields are nulled so its view tree can be released after the view is
        // destroyed; code that uses them after unbind gets null.
        target.cont_category1 = null;
        target.fl_collage = null;
        target.ll_sb_distance = null;
        target.sb_distance = null;
        target.ll_sb_size = null;
        target.sb_brushSize = null;
        target.ivMain = null;
        target.ivCompare = null;
        target.action_save = null;
        target.iv_brush = null;
        target.iv_eraser = null;
        target.iv_fill = null;
        target.iv_stroke = null;
        target.iv_anchor = null;
        target.iv_redo = null;
        target.iv_undo = null;

        // Each listener is removed before its view reference is dropped, because the anonymous
        // listener holds the fragment.
        brushView.setOnClickListener(null);
        brushView = null;
        eraserView.setOnClickListener(null);
        eraserView = null;
        fillView.setOnClickListener(null);
        fillView = null;
        strokeView.setOnClickListener(null);
        strokeView = null;
        anchorView.setOnClickListener(null);
        anchorView = null;
        redoView.setOnClickListener(null);
        redoView = null;
        undoView.setOnClickListener(null);
        undoView = null;
    }
}
