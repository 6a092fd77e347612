/*
 * Connects a ShowCaseAdapter.ViewHolder to its layout. The frame is looked up as a plain view,
 * cast to FrameLayout and given a debounced click listener that calls the holder's onClick. The
 * image, title and card views are looked up directly with their types. unbind clears all four
 * fields and the listener, and throws if the bindings were already cleared.
 */
package com.quanerix.automaticbackground.adapters;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quanerix.automaticbackground.R;

public class ShowCaseAdapter$ViewHolder_ViewBinding implements Unbinder {
    private ShowCaseAdapter.ViewHolder target;
    private View contentView;

    public ShowCaseAdapter$ViewHolder_ViewBinding(final ShowCaseAdapter.ViewHolder target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.frame, "field 'frame' and method 'onClick'");
        // The same view object serves as the typed frame field and as contentView, so unbind can
        // still remove its listener after the field is nulled.
        target.frame = Utils.castView(view, R.id.frame, "field 'frame'", FrameLayout.class);
        contentView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        target.imageView = Utils.findRequiredViewAsType(source, R.id.image_view_image_select, "field 'imageView'", ImageView.class);
        target.tvtitle = Utils.findRequiredViewAsType(source, R.id.tvtitle, "field 'tvtitle'", TextView.class);
        target.card = Utils.findRequiredViewAsType(source, R.id.card, "field 'card'", CardView.class);
    }

    @Override
    public void unbind() {
        ShowCaseAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.frame = null;
        target.imageView = null;
        target.tvtitle = null;
        target.card = null;

        contentView.setOnClickListener(null);
        contentView = null;
    }
}
