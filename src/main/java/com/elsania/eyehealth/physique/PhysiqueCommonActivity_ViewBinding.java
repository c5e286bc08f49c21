/*
 * ButterKnife binding for PhysiqueCommonActivity: the one-argument constructor binds against the
 * activity's decor view, the other fills tvTitle from any given root, and unbind clears it.
 */
package com.elsania.eyehealth.physique;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elsania.eyehealth.R;

public class PhysiqueCommonActivity_ViewBinding implements Unbinder {
  private PhysiqueCommonActivity target;

  public PhysiqueCommonActivity_ViewBinding(PhysiqueCommonActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PhysiqueCommonActivity_ViewBinding(PhysiqueCommonActivity target, View source) {
    this.target = target;

    // Throws if the layout lacks the title bar's title view.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title_tv_title, "field 'tvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    PhysiqueCommonActivity target = this.target;
    // A second unbind throws instead of quietly clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
  }
}
