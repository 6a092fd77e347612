/*
 * Connects EraserFragment's fields to views in the inflated layout and sends clicks on eight views
 * to its onClick. The constructor looks up each view by id; a required lookup fails if the id is
 * absent or the view has the wrong type. The clickable views are kept so that unbind can null the
 * fragment's fields and remove their listeners. unbind may run only once after construction.
 */
package com.quanerix.automaticbackground.fragments;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quanerix.automaticbackground.R;
import com.quanerix.automaticbackground.customViews.widgets.BackgroundView;
import com.quanerix.automaticbackground.customViews.widgets.StartPointSeekBar;
import com.otaliastudios.zoom.ZoomLayout;

public class EraserFragment_ViewBinding implements Unbinder {
    /**
     * Cleared in unbind; a null value marks the bindings as already released.
     */
    private EraserFragment target;
    /**
     * These references are kept only so unbind can remove the click listeners. Five of them (auto,
     * repair, extract, zoom and the background toggle) have no matching field in the fragment.
     */
    private View redoView;
    private View undoView;
    private View manualView;
    private View autoView;
    private View repairView;
    private View extractView;
    private View zoomView;
    private View bgToggleView;

    public EraserFragment_ViewBinding(final EraserFragment target, View source) {
        this.target = target;

        // Each lookup throws with a message naming the field if the id is missing or the view
        // cannot be cast.
        target.cont_category1 = Utils.findRequiredViewAsType(source, R.id.cont_category1, "field 'cont_category1'", ConstraintLayout.class);
        target.zoomLayout = Utils.findRequiredViewAsType(source, R.id.zoomLayout, "field 'zoomLayout'", ZoomLayout.class);
        target.viewEraser = Utils.findRequiredViewAsType(source, R.id.viewEraser, "field 'viewEraser'", BackgroundView.class);
        target.ll_sb_size = Utils.findRequiredViewAsType(source, R.id.ll_sb_size, "field 'll_sb_size'", ViewGroup.class);
        target.sb_brushSize = Utils.findRequiredViewAsType(source, R.id.sb_brushSize, "field 'sb_brushSize'", StartPointSeekBar.class);
        target.ll_threshold = Utils.findRequiredViewAsType(source, R.id.ll_threshold, "field 'll_threshold'", ViewGroup.class);
        target.sb_threshold = Utils.findRequiredViewAsType(source, R.id.sb_threshold, "field 'sb_threshold'", StartPointSeekBar.class);
        target.ivCompare = Utils.findRequiredViewAsType(source, R.id.ivCompare, "field 'ivCompare'", ImageView.class);
        // The action_save field is filled from the loading_indicator_view id, not from an id of
        // the same name.
        target.action_save = Utils.findRequiredViewAsType(source, R.id.loading_indicator_view, "field 'action_save'", RelativeLayout.class);
        target.ivBg = Utils.findRequiredViewAsType(source, R.id.ivBg, "field 'ivBg'", ImageView.class);

        View view;
        // For a view that is both a field and a click target, it is found once, cast for the
        // field, and then kept for unbind.
        view = Utils.findRequiredView(source, R.id.iv_redo, "field 'iv_redo' and method 'onClick'");
        target.iv_redo = Utils.castView(view, R.id.iv_redo, "field 'iv_redo'", ImageView.class);
        redoView = view;
        // ButterKnife's debouncing listener drops a click while an earlier debounced click is
        // still pending, so a fast double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.iv_undo, "field 'iv_undo' and method 'onClick'");
        target.iv_undo = Utils.castView(view, R.id.iv_undo, "field 'iv_undo'", ImageView.class);
        undoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.ivManual, "field 'ivManual' and method 'onClick'");
        target.ivManual = Utils.castView(view, R.id.ivManual, "field 'ivManual'", ViewGroup.class);
        manualView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        // This is a click-only binding; onClick identifies the view by v.getId(), since no field
        // holds it.
        view = Utils.findRequiredView(source, R.id.ivAuto, "method 'onClick'");
        autoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.ivRepair, "method 'onClick'");
        repairView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.ivExtract, "method 'onClick'");
        extractView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.ivZoom, "method 'onClick'");
        zoomView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.lBg, "method 'onClick'");
        bgToggleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        EraserFragment target = this.target;
        // A second call throws, because the first call nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        // Every bound field is nulled, so the fragment must not touch these views after unbind.
        target.cont_category1 = null;
        target.zoomLayout = null;
        target.viewEraser = null;
        target.ll_sb_size = null;
        target.sb_brushSize = null;
        target.ll_threshold = null;
        target.sb_threshold = null;
        target.ivCompare = null;
        target.action_save = null;
        target.ivBg = null;
        target.iv_redo = null;
        target.iv_undo = null;
        target.ivManual = null;
        // Removes the click listener from each of the eight kept views, so later clicks no longer
        // reach the fragment.
        for (View v : new View[]{redoView, undoView, manualView, autoView, repairView, extractView, zoomView, bgToggleView}) {
            v.setOnClickListener(null);
        }
    }
}
