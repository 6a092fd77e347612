/*
 * Runs the base activity's view bindings, then looks up the AdView by id and stores it in
 * SubActivity.adView; a missing view makes the lookup throw.
 */
package com.quanerix.automaticbackground.activities;

import android.view.View;

import butterknife.internal.Utils;

import com.quanerix.automaticbackground.R;
import com.google.android.gms.ads.AdView;

public class SubActivity_ViewBinding extends BaseActivity_ViewBinding {
  private SubActivity target;

  public SubActivity_ViewBinding(SubActivity target, View source) {
    super(target, source);

    this.target = target;

    target.adView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'adView'", AdView.class);
  }
}
