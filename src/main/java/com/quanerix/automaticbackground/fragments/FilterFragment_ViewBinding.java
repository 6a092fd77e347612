/*
 * Binds FilterFragment's five view fields to their layout IDs and nulls them again on unbind. A
 * required view that is missing makes binding fail with a message naming the field.
 * ButterKnife.bind in FilterFragment.onCreateView looks this class up by its name.
 */
package com.quanerix.automaticbackground.fragments;

import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quanerix.automaticbackground.R;

import org.wysaid.view.ImageGLSurfaceView;

public class FilterFragment_ViewBinding implements Unbinder {
  private FilterFragment target;

  public FilterFragment_ViewBinding(FilterFragment target, View source) {
    this.target = target;

    target.cont_category1 = Utils.findRequiredViewAsType(source, R.id.cont_category1, "field 'cont_category1'", ConstraintLayout.class);
    target.fl_collage = Utils.findRequiredViewAsType(source, R.id.fl_collage, "field 'fl_collage'", FrameLayout.class);
    target.ivMain = Utils.findRequiredViewAsType(source, R.id.ivMain, "field 'ivMain'", ImageGLSurfaceView.class);
    target.rvthumbView = Utils.findRequiredViewAsType(source, R.id.rvthumbView, "field 'rvthumbView'", RecyclerView.class);
    // The view ID and the field name differ here; the message string names the field, so a missing
    // view is reported as 'action_save'.
    target.action_save = Utils.findRequiredViewAsType(source,R.id.loading_indicator_view,"field 'action_save'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    FilterFragment target = this.target;
    this.target = null;

    target.cont_category1 = null;
    target.fl_collage = null;
    target.ivMain = null;
    target.rvthumbView = null;
    target.action_save = null;
  }
}
