/*
 * Connects a TexturesListAdapter.ViewHolder to its layout: the constructor finds the image, the
 * selector view and the container, and sends debounced container clicks to the holder's onClick.
 * unbind clears the three fields, detaches the click listener, and throws if it is called after
 * the bindings are already cleared.
 */
package com.quanerix.automaticbackground.adapters;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quanerix.automaticbackground.R;

public class TexturesListAdapter$ViewHolder_ViewBinding implements Unbinder {
    private TexturesListAdapter.ViewHolder target;
    private View contentView;

    public TexturesListAdapter$ViewHolder_ViewBinding(final TexturesListAdapter.ViewHolder target, View source) {
        this.target = target;

        target.viewColor = Utils.findRequiredViewAsType(source, R.id.viewColor, "field 'viewColor'", ImageView.class);
        target.viewColorSelector = Utils.findRequiredView(source, R.id.viewColorSelector, "field 'viewColorSelector'");
        View view;
        // The container is also kept in contentView, so unbind can detach the listener after the
        // holder's field is nulled.
        target.cont = view = Utils.findRequiredView(source, R.id.cont, "field 'cont' and method 'onClick'");
        contentView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        TexturesListAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewColor = null;
        target.viewColorSelector = null;
        target.cont = null;

        contentView.setOnClickListener(null);
        contentView = null;
    }
}
