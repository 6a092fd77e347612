/*
 * Connects a FontListAdapter.ViewHolder to its layout: the constructor looks up the required text
 * and container views and routes debounced container clicks to the holder's onClick, and unbind
 * undoes this. unbind may run only once; a second call throws because target has already been
 * cleared.
 */
package com.quanerix.automaticbackground.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quanerix.automaticbackground.R;

public class FontListAdapter$ViewHolder_ViewBinding implements Unbinder {
    private FontListAdapter.ViewHolder target;
    private View contentView;

    public FontListAdapter$ViewHolder_ViewBinding(final FontListAdapter.ViewHolder target, View source) {
        this.target = target;

        target.txt = Utils.findRequiredViewAsType(source, R.id.txt, "field 'txt'", TextView.class);
        View view;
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
        FontListAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.txt = null;
        target.cont = null;

        // Removing the listener drops the reference that the anonymous listener holds from the
        // view back to the holder.
        contentView.setOnClickListener(null);
        contentView = null;
    }
}
