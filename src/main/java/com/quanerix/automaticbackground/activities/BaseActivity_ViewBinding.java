/*
 * Connects BaseActivity's package-private view fields to the inflated layout and routes clicks on
 * iv_done and iv_back to its onClick through debouncing listeners. The constructor must run after
 * the layout is set, because each lookup fails when its view is missing or has the wrong type.
 * unbind undoes every assignment and listener, and it accepts only one call.
 */
package com.quanerix.automaticbackground.activities;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

import com.quanerix.automaticbackground.R;
import com.quanerix.automaticbackground.customViews.widgets.StartPointSeekBar;

public class BaseActivity_ViewBinding implements Unbinder {
    private BaseActivity target;
    private View doneButtonView;
    private View backButtonView;

    /**
     * The quoted descriptions appear only in the error raised when a required view is absent or
     * has the wrong type.
     */
    public BaseActivity_ViewBinding(final BaseActivity target, View source) {
        this.target = target;
        target.present_action_bar = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.present_action_bar, "field 'present_action_bar'", ConstraintLayout.class);
        target.tv_title = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        // iv_done is looked up once as a plain View, so the same object both fills the field and
        // gets the click listener.
        View doneView = butterknife.internal.Utils.findRequiredView(source, R.id.iv_done, "field 'iv_done' and method 'onClick'");
        target.iv_done = butterknife.internal.Utils.castView(doneView, R.id.iv_done, "field 'iv_done'", ImageView.class);
        this.doneButtonView = doneView;
        // DebouncingOnClickListener drops rapid repeat clicks, so one tap triggers one save.
        doneButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.stop_all_actions = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.stop_all_actions, "field 'stop_all_actions'", RelativeLayout.class);
        target.ll_sb_distance = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.ll_sb_distance, "field 'll_sb_distance'", ViewGroup.class);
        target.sb_distance = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.sb_distance, "field 'sb_distance'", StartPointSeekBar.class);
        // iv_back has no field; its View is kept here only so unbind can remove the listener.
        backButtonView = butterknife.internal.Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
        backButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        BaseActivity target = this.target;
        // Clearing target first makes a second unbind throw instead of repeating the nulling.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.present_action_bar = null;
        target.tv_title = null;
        target.iv_done = null;
        target.stop_all_actions = null;
        target.ll_sb_distance = null;
        target.sb_distance = null;
        doneButtonView.setOnClickListener(null);
        this.doneButtonView = null;
        backButtonView.setOnClickListener(null);
        this.backButtonView = null;
    }
}
