/*
 * Connects HomeFragment's fields to its layout and routes clicks on the edit, camera and
 * privacy-policy views to HomeFragment.onClick. It keeps those three views so that unbind can
 * detach their listeners. unbind also nulls the fields and throws IllegalStateException if called
 * a second time.
 */
package com.quanerix.automaticbackground.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quanerix.automaticbackground.R;
import com.google.android.gms.ads.AdView;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  private View editView;

  private View cameraView;

  private View privacyPolicyView;

  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    // The description string ends up in the exception message when the ID is absent, naming both
    // the field and the method.
    view = Utils.findRequiredView(source, R.id.iv_edit, "field 'iv_edit' and method 'onClick'");
    target.iv_edit = Utils.castView(view, R.id.iv_edit, "field 'iv_edit'", TextView.class);
    editView = view;
    // A debouncing listener makes a fast double tap call onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_camera, "field 'iv_camera' and method 'onClick'");
    target.iv_camera = Utils.castView(view, R.id.iv_camera, "field 'iv_camera'", TextView.class);
    cameraView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.iv_bg = Utils.findRequiredViewAsType(source, R.id.iv_bg, "field 'iv_bg'", ImageView.class);
    target.adView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'adView'", AdView.class);
    // HomeFragment has no field for the privacy-policy view, so it is looked up only to attach the
    // click listener.
    view = Utils.findRequiredView(source, R.id.iv_privacy_policy, "method 'onClick'");
    privacyPolicyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    HomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.iv_edit = null;
    target.iv_camera = null;
    target.iv_bg = null;
    target.adView = null;
    // Each listener captures the fragment, so detaching it drops that reference along with the
    // view.
    editView.setOnClickListener(null);
    editView = null;
    cameraView.setOnClickListener(null);
    cameraView = null;
    privacyPolicyView.setOnClickListener(null);
    privacyPolicyView = null;
  }
}
