/*
 * Takes the student from DataCenter before the base activity's onCreate runs, leaves tvTitle for
 * PhysiqueCommonActivity_ViewBinding to fill, and gives subclasses a timed tip plus the two commit
 * outcomes that a PhysiquePresenter reports.
 */
package com.elsania.eyehealth.physique;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;

import com.elsania.common.base.BaseWrapperActivity;
import com.elsania.eyehealth.R;
import com.elsania.eyehealth.base.DataCenter;
import com.elsania.eyehealth.common.entity.StudentEntity;
import com.elsania.eyehealth.common.utils.ReminderDialog;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

/**
 * Base of the physique screens: the student being measured, the title bar and the outcome of a
 * commit (the PhysiqueDataView calls).
 */
public abstract class PhysiqueCommonActivity extends BaseWrapperActivity {

    /**
     * Filled from the layout by PhysiqueCommonActivity_ViewBinding; unbind sets it back to null.
     */
    @BindView(R.id.title_tv_title)
    protected TextView tvTitle;

    /**
     * Read once per onCreate, so later changes to DataCenter's student are not seen by this
     * screen.
     */
    protected StudentEntity.ScreeningStudentLocalEntity student;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // onInit runs inside super.onCreate and reads the student, so it is taken first.
        student = DataCenter.getInstance().getStudentLocalEntity();
        super.onCreate(savedInstanceState);
    }

    /**
     * 提醒：一个停留3秒的提示框，点击外部可关闭
     */
    public void showTip(String message) {
        ReminderDialog.getTipRemindDialogDelay(this, QMUITipDialog.Builder.ICON_TYPE_INFO, message, 3);
    }

    /**
     * The data is saved on the server: the message is shown and the screen closes.
     */
    public void commitSuccess(String msg) {
        showMessage(msg);
        // The message is raised before the screen finishes, so the user still gets the server's
        // answer.
        finishActivity();
    }

    /**
     * The screen stays open with its input, so the user can submit again.
     */
    public void commitFailed(String msg) {
        showMessage(msg);
    }
}
