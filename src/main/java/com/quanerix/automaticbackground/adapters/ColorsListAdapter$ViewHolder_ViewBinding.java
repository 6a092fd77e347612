/*
 * Binds one ColorsListAdapter row: each holder field is looked up by id in the row view, and
 * clicks on cont reach the holder's onClick through a debouncing listener. unbind nulls every
 * field and removes the listener, and can run only once per binding.
 */
package com.quanerix.automaticbackground.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quanerix.automaticbackground.R;

public class ColorsListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ColorsListAdapter.ViewHolder target;

  /**
   * Kept apart from target.cont so unbind can still clear the click listener after the holder
   * fields are nulled.
   */
  private View contView;

  public ColorsListAdapter$ViewHolder_ViewBinding(ColorsListAdapter.ViewHolder target, View source) {
    this.target = target;

    View view;
    target.circularVIew = Utils.findRequiredViewAsType(source, R.id.circularVIew, "field 'circularVIew'", ViewGroup.class);
    target.rectView = Utils.findRequiredViewAsType(source, R.id.rectView, "field 'rectView'", FrameLayout.class);
    target.viewColor = Utils.findRequiredView(source, R.id.viewColor, "field 'viewColor'");
    target.viewColorSelector = Utils.findRequiredView(source, R.id.viewColorSelector, "field 'viewColorSelector'");
    target.viewRectColor = Utils.findRequiredViewAsType(source, R.id.viewRectColor, "field 'viewRectColor'", FrameLayout.class);
    target.viewRectSelector = Utils.findRequiredViewAsType(source, R.id.viewRectSelector, "field 'viewRectSelector'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.cont, "field 'cont' and method 'onClick'");
    target.cont = view;
    contView = view;
    // The debouncing listener drops rapid repeat clicks, so a fast double tap reaches onClick
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ColorsListAdapter.ViewHolder target = this.target;
    // A second unbind throws, because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.circularVIew = null;
    target.rectView = null;
    target.viewColor = null;
    target.viewColorSelector = null;
    target.viewRectColor = null;
    target.viewRectSelector = null;
    target.cont = null;

    contView.setOnClickListener(null);
    contView = null;
  }
}
