/*
 * Collects a student's height and weight from two digit-entry widgets, checks them and sends them
 * to PhysiquePresenter as a PhysiqueEntity. onInit sets the title, links the height input to the
 * weight input and creates the presenter. onResume toggles the soft keyboard and focuses the
 * height field. On commit, the values are parsed and range-checked. A plausibility check then
 * shows a tip and stops once for a given weight, so pressing commit again with the same weight
 * submits it.
 */
package com.elsania.eyehealth.physique.hw;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.elsania.common.base.mvp.BasePresenter;
import com.elsania.common.util.LogUtils;
import com.elsania.eyehealth.R;
import com.elsania.eyehealth.base.DataCenter;
import com.elsania.eyehealth.common.entity.PhysiqueEntity;
import com.elsania.eyehealth.common.entity.StudentGrade;
import com.elsania.eyehealth.common.widget.VerificationCodeInput;
import com.elsania.eyehealth.physique.PhysiqueCommonActivity;
import com.elsania.eyehealth.physique.PhysiqueDataView;
import com.elsania.eyehealth.physique.PhysiquePresenter;

import org.litepal.LitePalApplication;

public class HeightWeightActivity extends PhysiqueCommonActivity implements PhysiqueDataView {

    @BindView(R.id.cev_height_value)
    VerificationCodeInput cevHeight;
    @BindView(R.id.cev_weight_value)
    VerificationCodeInput cevWeight;
    @BindView(R.id.iv_user_icon)
    public ImageView ivUserIcon;

    /**
     * This flag and oldWeight work as a pair: after a tip is shown, a resubmit with an unchanged
     * weight skips the plausibility checks.
     */
    private boolean isReminderBefore = false;//标记是否已经提醒过异常数值
    private float oldWeight = 0.0f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // toggleSoftInput flips the keyboard's current state, so this does not force it open.
        InputMethodManager imm = (InputMethodManager) LitePalApplication.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        cevHeight.focus();
    }

    @OnClick({R.id.btn_commit, R.id.title_tv_clear_data, R.id.title_rl_icon_back})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.btn_commit) {
            float height;
            float weight;
            try {
                String heightStr = cevHeight.getTextValue();
                String weightStr = cevWeight.getTextValue();
                LogUtils.d("高：" + heightStr + "体重：" + weightStr);
                // An empty or non-numeric string does not return here; it fails in parseFloat and
                // is handled by the catch below.
                if (heightStr == null) {
                    showMessage("请输入身高信息");
                    return;
                } else if (weightStr == null) {
                    showMessage("请输入体重信息");
                    return;
                }
                height = Float.parseFloat(heightStr);
                weight = Float.parseFloat(weightStr);
            } catch (Exception e) {
                showMessage(":输入有误");
                return;
            }
            LogUtils.d("高：" + height + "体重：" + weight);

            // Height is accepted from 50 to 250 and weight from 1 to 200, inclusive.
            if (height < 50 || height > 250) {
                showMessage("身高数值超出范围");
                return;
            }
            if (weight < 1 || weight > 200) {
                showMessage("体重数值超出范围");
                return;
            }

            // The checks run when the weight differs from the last submitted one or no tip is
            // pending. Changing the weight resets the flag, so a new value is checked again.
            if (oldWeight != weight || !isReminderBefore) {//第一次提交或重新修改
                oldWeight = weight;
                isReminderBefore = false;//重置提醒标记
                //校验逻辑
                boolean isKinder = StudentGrade.kinderSchoolGrade.contains(student.getGradeName());
                // Kindergarten grades get only this fixed limit; the height-based estimate below
                // applies to the other grades.
                if (isKinder && weight >= 30) {
                    showTip("体重单位是千克，请确保输入正确");
                    isReminderBefore = true;
                    return;
                }

                // The height threshold is 70 when getSex() returns 0 and 80 otherwise. At or below
                // it, no weight estimate is made.
                if (!isKinder && height > (student.getSex() == 0 ? 70 : 80)) {
                    //身高超过阈值时按身高估算体重并校验
                    double expectedWeight;
                    if (student.getSex() == 0) {
                        // For example, with sex 0 and height 120, the expected weight is 30 and
                        // the allowed band is 27 to 33. A weight of 40 shows the tip, and
                        // submitting 40 again commits it.
                        expectedWeight = 0.6 * (height - 70);
                    } else {
                        expectedWeight = 0.7 * (height - 80);
                    }
                    double down = expectedWeight * 0.9;
                    double up = expectedWeight * 1.1;
                    if (weight > up || weight < down) {
                        showTip("体重单位是千克，请确保输入正确");
                        isReminderBefore = true;
                        return;
                    }
                }
            }

            PhysiqueEntity physiqueEntity = new PhysiqueEntity(1, student.getPlanCode(), student.getCardNo());
            physiqueEntity.setHeight(height);
            physiqueEntity.setWeight(weight);
            presenter.commit(physiqueEntity);
        } else if (view.getId() == R.id.title_tv_clear_data) {
            // Clearing both fields also empties the values that the commit handler reads.
            cevHeight.clearData();
            cevWeight.clearData();
            cevHeight.focusFirstEmpty();
        } else if (view.getId() == R.id.title_rl_icon_back) {
            finishActivity();
        }
    }


    @Override
    public void onInit() {
        tvTitle.setText(getResources().getText(R.string.height_weight_check));
        ivUserIcon.setImageResource(R.drawable.bg_hw);
        if (student != null) {
            // A non-empty recheck marker for this card number switches the title to the recheck
            // variant.
            String recheck = DataCenter.getInstance().getDiseaseRecheck(student.getCardNo());//复查检查标记
            if (!TextUtils.isEmpty(recheck)) {
                tvTitle.setText(getResources().getText(R.string.height_weight_check_plus));
            }
        }
        // Links the height input to the weight input so entry can move on from height to weight.
        cevHeight.setNextInput(cevWeight);
        // The presenter is created here rather than in onCreate, so commit relies on onInit having
        // run.
        presenter = new PhysiquePresenter(this);
    }

    @Override
    public BasePresenter getPresenter() {
        return presenter;
    }

    @Override
    public void onLifecycleOwnerBindPresenter() {

    }

    private PhysiquePresenter presenter;

    @Override
    public int onCreateRootView(Bundle savedInstanceState) {
        return R.layout.activity_height_weight;
    }

}
