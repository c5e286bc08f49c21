/*
 * Binds HeightWeightActivity's views and click handlers. The constructor runs the parent binding,
 * finds each required view, stores it in the activity's fields and gives the three buttons
 * debounced listeners, all of which call onViewClicked. unbind undoes all of this and can run only
 * once.
 */
package com.elsania.eyehealth.physique.hw;

import android.view.View;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elsania.eyehealth.R;
import com.elsania.eyehealth.common.widget.VerificationCodeInput;
import com.elsania.eyehealth.physique.PhysiqueCommonActivity_ViewBinding;

public class HeightWeightActivity_ViewBinding extends PhysiqueCommonActivity_ViewBinding {
  private HeightWeightActivity target;

  private View viewBtnCommit;

  private View viewTitleClearData;

  private View viewTitleIconBack;

  public HeightWeightActivity_ViewBinding(HeightWeightActivity target) {
    // With no source view given, the window's decor view is searched, so the activity's layout
    // must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public HeightWeightActivity_ViewBinding(final HeightWeightActivity target, View source) {
    // The parent binding runs first so the shared fields (such as tvTitle) are set before this
    // class's own.
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType throws, naming the field in the message, if the id is missing or the
    // view has a different type.
    target.ivUserIcon = Utils.findRequiredViewAsType(source, R.id.iv_user_icon, "field 'ivUserIcon'", ImageView.class);
    target.cevHeight = Utils.findRequiredViewAsType(source, R.id.cev_height_value, "field 'cevHeight'", VerificationCodeInput.class);
    target.cevWeight = Utils.findRequiredViewAsType(source, R.id.cev_weight_value, "field 'cevWeight'", VerificationCodeInput.class);
    view = Utils.findRequiredView(source, R.id.btn_commit, "method 'onViewClicked'");
    viewBtnCommit = view;
    // DebouncingOnClickListener drops a click that arrives straight after another, which limits
    // double submits from fast taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.title_tv_clear_data, "method 'onViewClicked'");
    viewTitleClearData = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.title_rl_icon_back, "method 'onViewClicked'");
    viewTitleIconBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    HeightWeightActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivUserIcon = null;
    target.cevHeight = null;
    target.cevWeight = null;

    // Removes each listener so the views stop holding the activity after unbind.
    viewBtnCommit.setOnClickListener(null);
    viewBtnCommit = null;
    viewTitleClearData.setOnClickListener(null);
    viewTitleClearData = null;
    viewTitleIconBack.setOnClickListener(null);
    viewTitleIconBack = null;

    super.unbind();
  }
}
