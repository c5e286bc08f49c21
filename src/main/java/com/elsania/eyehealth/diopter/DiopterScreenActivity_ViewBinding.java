/*
 * Connects the refraction screen's layout to DiopterScreenActivity. It looks up each required view
 * in a root view, stores it in the matching activity field, and routes taps on the submit, single,
 * multi and student-name views to the activity's onViewClicked. The one-argument constructor uses
 * the window's decor view as that root, so binding must happen after the content view is set, or
 * the lookups fail. unbind undoes everything: it nulls the bound fields, then removes the four
 * listeners, and may run only once per binding. After unbind, any use of a bound field from the
 * activity throws NullPointerException.
 */
package com.elsania.eyehealth.diopter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elsania.eyehealth.R;

/**
 * Binds the refraction table, the student info and the bottom bar, and sends the clicks of the four
 * ids in the activity's @OnClick to onViewClicked.
 */
public class DiopterScreenActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; unbind sets it to null, which marks the binding as cleared.
   */
  private DiopterScreenActivity target;

  /**
   * Each click target is kept in its own field only so unbind can remove its listener later.
   */
  private View viewTvSubmit;

  private View viewBtnSingle;

  private View viewBtnMulti;

  private View viewTvStudentName;

  /**
   * Binds the activity's whole window content, the usual case for an activity target.
   */
  public DiopterScreenActivity_ViewBinding(DiopterScreenActivity target) {
    // getDecorView creates the decor view if none exists yet, but it contains the layout's ids
    // only once the content view is set.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Binds against any root view, for example one inflated separately, as long as it holds every id
   * looked up below.
   */
  public DiopterScreenActivity_ViewBinding(final DiopterScreenActivity target, View source) {
    this.target = target;

    // Reused for each of the four click targets in turn.
    View view;
    // Throws if a view id is missing from the layout or has another type.
    target.lineT = Utils.findRequiredViewAsType(source, R.id.line_t, "field 'lineT'", TextView.class);
    // Table headers: eye titles, pd title and the sph, cyl and axi column titles for each eye.
    target.diopterDataTitleRight = Utils.findRequiredViewAsType(source, R.id.diopter_data_title_right, "field 'diopterDataTitleRight'", TextView.class);
    target.diopterDataTitleLeft = Utils.findRequiredViewAsType(source, R.id.diopter_data_title_left, "field 'diopterDataTitleLeft'", TextView.class);
    target.tvLine = Utils.findRequiredViewAsType(source, R.id.line, "field 'tvLine'", TextView.class);
    target.diopterTitlePd = Utils.findRequiredViewAsType(source, R.id.diopter_title_pd, "field 'diopterTitlePd'", TextView.class);
    target.diopterDataTitleSph = Utils.findRequiredViewAsType(source, R.id.diopter_data_title_sph, "field 'diopterDataTitleSph'", TextView.class);
    target.diopterDataTitleSphLeft = Utils.findRequiredViewAsType(source, R.id.diopter_data_title_sph_left, "field 'diopterDataTitleSphLeft'", TextView.class);
    target.diopterDataTitleCyl = Utils.findRequiredViewAsType(source, R.id.diopter_data_title_cyl, "field 'diopterDataTitleCyl'", TextView.class);
    target.diopterDataTitleCylLeft = Utils.findRequiredViewAsType(source, R.id.diopter_data_title_cyl_left, "field 'diopterDataTitleCylLeft'", TextView.class);
    target.diopterDataTitleAxi = Utils.findRequiredViewAsType(source, R.id.diopter_data_title_axi, "field 'diopterDataTitleAxi'", TextView.class);
    target.diopterDataTitleAxiLeft = Utils.findRequiredViewAsType(source, R.id.diopter_data_title_axi_left, "field 'diopterDataTitleAxiLeft'", TextView.class);
    // Containers and bottom bar of the screen.
    target.csContainer = Utils.findRequiredViewAsType(source, R.id.cs_container, "field 'csContainer'", ConstraintLayout.class);
    target.csContainerClass = Utils.findRequiredViewAsType(source, R.id.cs_container_class, "field 'csContainerClass'", ConstraintLayout.class);
    target.csParent = Utils.findRequiredViewAsType(source, R.id.cs_parent, "field 'csParent'", ConstraintLayout.class);
    target.tvCheckResult = Utils.findRequiredViewAsType(source, R.id.tv_check_result, "field 'tvCheckResult'", TextView.class);
    target.rlBottom = Utils.findRequiredViewAsType(source, R.id.rl_bottom, "field 'rlBottom'", RelativeLayout.class);
    target.imgSch = Utils.findRequiredViewAsType(source, R.id.img_sch, "field 'imgSch'", ImageView.class);
    target.llStudentInfo = Utils.findRequiredViewAsType(source, R.id.ll_student_info, "field 'llStudentInfo'", LinearLayout.class);
    target.imgMsg = Utils.findRequiredViewAsType(source, R.id.img_msg, "field 'imgMsg'", ImageView.class);
    // Right-eye grid: rows 1 to 3, then mean, then SE, each row a sph, cyl and axi triple, the
    // same three cells a DiopterScreenEntity holds.
    target.tvRight1Sph = Utils.findRequiredViewAsType(source, R.id.tv_right_1_sph, "field 'tvRight1Sph'", TextView.class);
    target.tvRight1Cyl = Utils.findRequiredViewAsType(source, R.id.tv_right_1_cyl, "field 'tvRight1Cyl'", TextView.class);
    target.tvRight1Axi = Utils.findRequiredViewAsType(source, R.id.tv_right_1_axi, "field 'tvRight1Axi'", TextView.class);
    target.tvRight2Sph = Utils.findRequiredViewAsType(source, R.id.tv_right_2_sph, "field 'tvRight2Sph'", TextView.class);
    target.tvRight2Cyl = Utils.findRequiredViewAsType(source, R.id.tv_right_2_cyl, "field 'tvRight2Cyl'", TextView.class);
    target.tvRight2Axi = Utils.findRequiredViewAsType(source, R.id.tv_right_2_axi, "field 'tvRight2Axi'", TextView.class);
    target.tvRight3Sph = Utils.findRequiredViewAsType(source, R.id.tv_right_3_sph, "field 'tvRight3Sph'", TextView.class);
    target.tvRight3Cyl = Utils.findRequiredViewAsType(source, R.id.tv_right_3_cyl, "field 'tvRight3Cyl'", TextView.class);
    target.tvRight3Axi = Utils.findRequiredViewAsType(source, R.id.tv_right_3_axi, "field 'tvRight3Axi'", TextView.class);
    target.tvRightMeanValueSph = Utils.findRequiredViewAsType(source, R.id.tv_right_mean_sph, "field 'tvRightMeanValueSph'", TextView.class);
    target.tvRightMeanValueCyl = Utils.findRequiredViewAsType(source, R.id.tv_right_mean_cyl, "field 'tvRightMeanValueCyl'", TextView.class);
    target.tvRightMeanValueAxi = Utils.findRequiredViewAsType(source, R.id.tv_right_mean_axi, "field 'tvRightMeanValueAxi'", TextView.class);
    // SE row of the right eye, split into the same three cells as the reading rows.
    target.tvRightSeSph = Utils.findRequiredViewAsType(source, R.id.tv_right_se_sph, "field 'tvRightSeSph'", TextView.class);
    target.tvRightSeCyl = Utils.findRequiredViewAsType(source, R.id.tv_right_se_cyl, "field 'tvRightSeCyl'", TextView.class);
    target.tvRightSeAxi = Utils.findRequiredViewAsType(source, R.id.tv_right_se_axi, "field 'tvRightSeAxi'", TextView.class);
    // Left-eye grid, laid out the same way as the right.
    target.tvLeft1Sph = Utils.findRequiredViewAsType(source, R.id.tv_left_1_sph, "field 'tvLeft1Sph'", TextView.class);
    target.tvLeft1Cyl = Utils.findRequiredViewAsType(source, R.id.tv_left_1_cyl, "field 'tvLeft1Cyl'", TextView.class);
    target.tvLeft1Axi = Utils.findRequiredViewAsType(source, R.id.tv_left_1_axi, "field 'tvLeft1Axi'", TextView.class);
    target.tvLeft2Sph = Utils.findRequiredViewAsType(source, R.id.tv_left_2_sph, "field 'tvLeft2Sph'", TextView.class);
    target.tvLeft2Cyl = Utils.findRequiredViewAsType(source, R.id.tv_left_2_cyl, "field 'tvLeft2Cyl'", TextView.class);
    target.tvLeft2Axi = Utils.findRequiredViewAsType(source, R.id.tv_left_2_axi, "field 'tvLeft2Axi'", TextView.class);
    target.tvLeft3Sph = Utils.findRequiredViewAsType(source, R.id.tv_left_3_sph, "field 'tvLeft3Sph'", TextView.class);
    target.tvLeft3Cyl = Utils.findRequiredViewAsType(source, R.id.tv_left_3_cyl, "field 'tvLeft3Cyl'", TextView.class);
    target.tvLeft3Axi = Utils.findRequiredViewAsType(source, R.id.tv_left_3_axi, "field 'tvLeft3Axi'", TextView.class);
    target.tvLeftMeanValueSph = Utils.findRequiredViewAsType(source, R.id.tv_left_mean_sph, "field 'tvLeftMeanValueSph'", TextView.class);
    target.tvLeftMeanValueCyl = Utils.findRequiredViewAsType(source, R.id.tv_left_mean_cyl, "field 'tvLeftMeanValueCyl'", TextView.class);
    target.tvLeftMeanValueAxi = Utils.findRequiredViewAsType(source, R.id.tv_left_mean_axi, "field 'tvLeftMeanValueAxi'", TextView.class);
    target.tvLeftSeSph = Utils.findRequiredViewAsType(source, R.id.tv_left_se_sph, "field 'tvLeftSeSph'", TextView.class);
    target.tvLeftSeCyl = Utils.findRequiredViewAsType(source, R.id.tv_left_se_cyl, "field 'tvLeftSeCyl'", TextView.class);
    target.tvLeftSeAxi = Utils.findRequiredViewAsType(source, R.id.tv_left_se_axi, "field 'tvLeftSeAxi'", TextView.class);
    target.tvIsUpToStandard = Utils.findRequiredViewAsType(source, R.id.tv_is_up_to_standard, "field 'tvIsUpToStandard'", TextView.class);
    // Row label cells for each eye: rows 1 to 3, SE and mean.
    target.tvLeft1 = Utils.findRequiredViewAsType(source, R.id.tv_left_1, "field 'tvLeft1'", TextView.class);
    target.tvLeft2 = Utils.findRequiredViewAsType(source, R.id.tv_left_2, "field 'tvLeft2'", TextView.class);
    target.tvLeft3 = Utils.findRequiredViewAsType(source, R.id.tv_left_3, "field 'tvLeft3'", TextView.class);
    target.tvLeftSe = Utils.findRequiredViewAsType(source, R.id.tv_left_se, "field 'tvLeftSe'", TextView.class);
    target.tvLeftMeanValue = Utils.findRequiredViewAsType(source, R.id.tv_left_mean, "field 'tvLeftMeanValue'", TextView.class);
    target.tvRight1 = Utils.findRequiredViewAsType(source, R.id.tv_right_1, "field 'tvRight1'", TextView.class);
    target.tvRight2 = Utils.findRequiredViewAsType(source, R.id.tv_right_2, "field 'tvRight2'", TextView.class);
    target.tvRight3 = Utils.findRequiredViewAsType(source, R.id.tv_right_3, "field 'tvRight3'", TextView.class);
    target.tvRightSe = Utils.findRequiredViewAsType(source, R.id.tv_right_se, "field 'tvRightSe'", TextView.class);
    target.tvRightMeanValue = Utils.findRequiredViewAsType(source, R.id.tv_right_mean, "field 'tvRightMeanValue'", TextView.class);
    // Student details; tvStudentName is also a click target below.
    target.tvStudentName = Utils.findRequiredViewAsType(source, R.id.tv_student_name, "field 'tvStudentName'", TextView.class);
    target.tvSchool = Utils.findRequiredViewAsType(source, R.id.tv_school, "field 'tvSchool'", TextView.class);
    target.tvStudentAge = Utils.findRequiredViewAsType(source, R.id.tv_student_age, "field 'tvStudentAge'", TextView.class);
    target.tvClass = Utils.findRequiredViewAsType(source, R.id.tv_student_class, "field 'tvClass'", TextView.class);
    target.tvGrade = Utils.findRequiredViewAsType(source, R.id.tv_student_grade, "field 'tvGrade'", TextView.class);
    target.tvDiopterPd = Utils.findRequiredViewAsType(source, R.id.tv_diopter_pd, "field 'tvDiopterPd'", TextView.class);
    // tvResult and the submit click target are the same view, R.id.tv_submit, so changing that id
    // or its type in the layout affects both the text field and the submit tap.
    target.tvResult = Utils.findRequiredViewAsType(source, R.id.tv_submit, "field 'tvResult'", TextView.class);
    // Click targets are found without a type check because any View can take a listener; if the id
    // is missing, the description names the method in the error message.
    view = Utils.findRequiredView(source, R.id.tv_submit, "method 'onViewClicked'");
    viewTvSubmit = view;
    // Debounced, so quick repeat taps don't submit twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All four listeners call the same method with the tapped view, which is the only way
        // onViewClicked can tell the targets apart.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_single, "method 'onViewClicked'");
    viewBtnSingle = view;
    // Butter Knife's debounce flag is shared by all such listeners, so a tap on one target also
    // blocks a tap on another until a runnable posted to the main thread resets it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Each anonymous listener captures the final target parameter, not the field, so nulling
    // this.target in unbind does not stop it; only removing the listener does.
    view = Utils.findRequiredView(source, R.id.btn_multi, "method 'onViewClicked'");
    viewBtnMulti = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The student-name text is both a bound field and a click target.
    view = Utils.findRequiredView(source, R.id.tv_student_name, "method 'onViewClicked'");
    viewTvStudentName = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // A local copy keeps the activity reachable for clearing its fields after this.target is
    // nulled.
    DiopterScreenActivity target = this.target;
    // Calling unbind a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so a second unbind fails the guard above rather than clearing again.
    this.target = null;

    // Dropping the view references means the activity no longer holds the bound view tree; the
    // fields are cleared in the same order the constructor bound them.
    target.lineT = null;
    target.diopterDataTitleRight = null;
    target.diopterDataTitleLeft = null;
    target.tvLine = null;
    target.diopterTitlePd = null;
    target.diopterDataTitleSph = null;
    target.diopterDataTitleSphLeft = null;
    target.diopterDataTitleCyl = null;
    target.diopterDataTitleCylLeft = null;
    target.diopterDataTitleAxi = null;
    target.diopterDataTitleAxiLeft = null;
    target.csContainer = null;
    target.csContainerClass = null;
    target.csParent = null;
    target.tvCheckResult = null;
    target.rlBottom = null;
    target.imgSch = null;
    target.llStudentInfo = null;
    target.imgMsg = null;
    target.tvRight1Sph = null;
    target.tvRight1Cyl = null;
    target.tvRight1Axi = null;
    target.tvRight2Sph = null;
    target.tvRight2Cyl = null;
    target.tvRight2Axi = null;
    target.tvRight3Sph = null;
    target.tvRight3Cyl = null;
    target.tvRight3Axi = null;
    target.tvRightMeanValueSph = null;
    target.tvRightMeanValueCyl = null;
    target.tvRightMeanValueAxi = null;
    target.tvRightSeSph = null;
    target.tvRightSeCyl = null;
    target.tvRightSeAxi = null;
    target.tvLeft1Sph = null;
    target.tvLeft1Cyl = null;
    target.tvLeft1Axi = null;
    target.tvLeft2Sph = null;
    target.tvLeft2Cyl = null;
    target.tvLeft2Axi = null;
    target.tvLeft3Sph = null;
    target.tvLeft3Cyl = null;
    target.tvLeft3Axi = null;
    target.tvLeftMeanValueSph = null;
    target.tvLeftMeanValueCyl = null;
    target.tvLeftMeanValueAxi = null;
    target.tvLeftSeSph = null;
    target.tvLeftSeCyl = null;
    target.tvLeftSeAxi = null;
    target.tvIsUpToStandard = null;
    target.tvLeft1 = null;
    target.tvLeft2 = null;
    target.tvLeft3 = null;
    target.tvLeftSe = null;
    target.tvLeftMeanValue = null;
    target.tvRight1 = null;
    target.tvRight2 = null;
    target.tvRight3 = null;
    target.tvRightSe = null;
    target.tvRightMeanValue = null;
    target.tvStudentName = null;
    target.tvSchool = null;
    target.tvStudentAge = null;
    target.tvClass = null;
    target.tvGrade = null;
    target.tvDiopterPd = null;
    target.tvResult = null;

    // Clears the listeners so the views no longer hold a reference to the activity.
    viewTvSubmit.setOnClickListener(null);
    // The binding also drops its own reference to each click target.
    viewTvSubmit = null;
    // Same pattern for the single, multi and student-name targets; each field is still non-null
    // here, because the guard rejects a second call.
    viewBtnSingle.setOnClickListener(null);
    viewBtnSingle = null;
    viewBtnMulti.setOnClickListener(null);
    viewBtnMulti = null;
    viewTvStudentName.setOnClickListener(null);
    viewTvStudentName = null;
  }
}
