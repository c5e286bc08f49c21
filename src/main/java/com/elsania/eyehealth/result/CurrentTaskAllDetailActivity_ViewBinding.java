/*
 * Connects the activity's annotated view fields and its click handler to views in the inflated
 * layout. The constructor looks up each required view by id, assigns it into the target and wires
 * the commit and back views to onViewClicked, and unbind reverses all of this. A lookup throws
 * when an id is missing or has the wrong type, and the message names the field or method.
 */
package com.elsania.eyehealth.result;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elsania.eyehealth.R;

public class CurrentTaskAllDetailActivity_ViewBinding implements Unbinder {
  private CurrentTaskAllDetailActivity target;

  /**
   * Kept so that unbind can remove the click listener.
   */
  private View viewBtnCommit;

  private View viewTitleIconBack;

  public CurrentTaskAllDetailActivity_ViewBinding(CurrentTaskAllDetailActivity target) {
    // The window's decor view is the root, so ids are looked up across the activity's whole view
    // hierarchy.
    this(target, target.getWindow().getDecorView());
  }

  public CurrentTaskAllDetailActivity_ViewBinding(final CurrentTaskAllDetailActivity target,
      View source) {
    this.target = target;

    View view;
    target.tvTaskName = Utils.findRequiredViewAsType(source, R.id.tv_task_plan, "field 'tvTaskName'", TextView.class);
    target.rlTitle = Utils.findRequiredViewAsType(source, R.id.include_title, "field 'rlTitle'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title_tv_title, "field 'tvTitle'", TextView.class);
    target.tvClear = Utils.findRequiredViewAsType(source, R.id.title_tv_clear_data, "field 'tvClear'", TextView.class);
    target.tvTaskId = Utils.findRequiredViewAsType(source, R.id.tv_task_plan_no_value, "field 'tvTaskId'", TextView.class);
    target.tvTaskUsername = Utils.findRequiredViewAsType(source, R.id.tv_task_progress, "field 'tvTaskUsername'", TextView.class);
    target.tvTaskCount = Utils.findRequiredViewAsType(source, R.id.tv_task_count_value, "field 'tvTaskCount'", TextView.class);
    target.rvTaskList = Utils.findRequiredViewAsType(source, R.id.rv_task_detail, "field 'rvTaskList'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btn_commit, "method 'onViewClicked'");
    viewBtnCommit = view;
    // Rapid repeat clicks are dropped, which adds a second guard on top of isUploading.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.title_rl_icon_back, "method 'onViewClicked'");
    viewTitleIconBack = view;
    // The back view gets the same debounced routing as the commit view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    CurrentTaskAllDetailActivity target = this.target;
    // A second call throws, because target is set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTaskName = null;
    target.rlTitle = null;
    target.tvTitle = null;
    target.tvClear = null;
    target.tvTaskId = null;
    target.tvTaskUsername = null;
    target.tvTaskCount = null;
    target.rvTaskList = null;

    // Removing the listeners leaves no click handler on these views referring to the activity.
    viewBtnCommit.setOnClickListener(null);
    viewBtnCommit = null;
    viewTitleIconBack.setOnClickListener(null);
    viewTitleIconBack = null;
  }
}
