/*
 * Runs one refraction screening of a student, or a single-eye "eye test" calibration run, and
 * submits the readings. onInit picks how to reach the measuring device from the configured machine
 * name: an EventBus subscription for one machine, a socket notify for a set of Bluetooth boxes, or
 * GATT for another. It then fills the header from whichever student source the current link mode
 * provides. The presenter reports readings back through the setValueFor* callbacks. These write
 * sphere, cylinder and axis into five row groups per eye (readings 1-3, mean, SE) and mirror them
 * into EyeModel objects in mEyeModels and eyeModelHashMap. Submitting checks the cylinder sign, a
 * missing eye and the isCanUpload spread rules before the presenter saves, while eye-test mode
 * builds a DiopterEntity from the on-screen text instead.
 */
package com.elsania.eyehealth.diopter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.TimeUtils;
import com.elsania.common.base.BaseWrapperActivity;
import com.elsania.common.base.mvp.BasePresenter;
import com.elsania.common.rx.RxHelper;
import com.elsania.common.util.ButtonUtils;
import com.elsania.common.util.LogUtils;
import com.elsania.common.util.RxLifecycleUtils;
import com.elsania.common.util.ToastUtils;
import com.elsania.common.util.Utils;
import com.elsania.device.analysize.entity.EyeResultBean;
import com.elsania.device.analysize.entity.OlEyes;
import com.elsania.device.analysize.entity.OrEyes;
import com.elsania.device.analysize.util.ParseNidekData;
import com.elsania.device.ble.BleCenter;
import com.elsania.device.db.DBCenter;
import com.elsania.device.db.models.EyeModel;
import com.elsania.device.db.models.EyeSeModel;
import com.elsania.device.db.models.StudentModel;
import com.elsania.device.db.models.VisionDiopterUploadModel;
import com.elsania.eyehealth.R;
import com.elsania.eyehealth.base.DataCenter;
import com.elsania.eyehealth.base.SgApp;
import com.elsania.eyehealth.base.net.Api;
import com.elsania.eyehealth.common.database.ScreeningPlanInfoModel;
import com.elsania.eyehealth.common.entity.DiopterEntity;
import com.elsania.eyehealth.common.entity.DiopterScreenEntity;
import com.elsania.eyehealth.common.entity.LoginResponse;
import com.elsania.eyehealth.common.entity.ScreenInfo;
import com.elsania.eyehealth.common.entity.StudentEntity;
import com.elsania.eyehealth.common.utils.ReminderDialog;
import com.elsania.eyehealth.common.widget.InputDialog;
import com.elsania.eyehealth.common.widget.ReminderTwoActionDialog;
import com.elsania.eyehealth.diopter.mvp.DiopterScreenPresenter;
import com.elsania.eyehealth.diopter.mvp.IDiopterScreen;
import com.elsania.eyehealth.vision.VisionTypeChooseDialog;
import com.clj.fastble.BleManager;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import me.jessyan.autosize.utils.ScreenUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the IDiopterScreen view for DiopterScreenPresenter. It is also the confirm target of
 * ReminderDialog (onConfirm) and the reason callback of VisionTypeChooseDialog (getResultId).
 */
public class DiopterScreenActivity extends BaseWrapperActivity implements IDiopterScreen, ReminderDialog.DialogConfirmCallback, VisionTypeChooseDialog.DialogCallBack {
    private DiopterScreenPresenter mDiopterScreenPresenter;
    @BindView(R.id.line_t)
    TextView lineT;
    @BindView(R.id.diopter_data_title_right)
    TextView diopterDataTitleRight;
    @BindView(R.id.diopter_data_title_left)
    TextView diopterDataTitleLeft;
    @BindView(R.id.line)
    TextView tvLine;
    @BindView(R.id.diopter_title_pd)
    TextView diopterTitlePd;
    @BindView(R.id.diopter_data_title_sph)
    TextView diopterDataTitleSph;
    @BindView(R.id.diopter_data_title_sph_left)
    TextView diopterDataTitleSphLeft;
    @BindView(R.id.diopter_data_title_cyl)
    TextView diopterDataTitleCyl;
    @BindView(R.id.diopter_data_title_cyl_left)
    TextView diopterDataTitleCylLeft;
    @BindView(R.id.diopter_data_title_axi)
    TextView diopterDataTitleAxi;
    @BindView(R.id.diopter_data_title_axi_left)
    TextView diopterDataTitleAxiLeft;
    /**
     * Starts true and is changed only by the presenter through setIsMinusCyl. While it is false,
     * pressing submit shows the minus-cylinder reminder and saves nothing.
     */
    private boolean isMinusCyl = true;
    @BindView(R.id.cs_container)
    ConstraintLayout csContainer;
    @BindView(R.id.cs_container_class)
    ConstraintLayout csContainerClass;
    @BindView(R.id.cs_parent)
    ConstraintLayout csParent;
    @BindView(R.id.tv_check_result)
    TextView tvCheckResult;
    @BindView(R.id.rl_bottom)
    RelativeLayout rlBottom;
    @BindView(R.id.img_sch)
    ImageView imgSch;
    @BindView(R.id.ll_student_info)
    LinearLayout llStudentInfo;
    @BindView(R.id.img_msg)
    ImageView imgMsg;
    @BindView(R.id.tv_right_1_sph)
    TextView tvRight1Sph;
    @BindView(R.id.tv_right_1_cyl)
    TextView tvRight1Cyl;
    @BindView(R.id.tv_right_1_axi)
    TextView tvRight1Axi;
    @BindView(R.id.tv_right_2_sph)
    TextView tvRight2Sph;
    @BindView(R.id.tv_right_2_cyl)
    TextView tvRight2Cyl;
    @BindView(R.id.tv_right_2_axi)
    TextView tvRight2Axi;
    @BindView(R.id.tv_right_3_sph)
    TextView tvRight3Sph;
    @BindView(R.id.tv_right_3_cyl)
    TextView tvRight3Cyl;
    @BindView(R.id.tv_right_3_axi)
    TextView tvRight3Axi;
    @BindView(R.id.tv_right_mean_sph)
    TextView tvRightMeanValueSph;
    @BindView(R.id.tv_right_mean_cyl)
    TextView tvRightMeanValueCyl;
    @BindView(R.id.tv_right_mean_axi)
    TextView tvRightMeanValueAxi;
    @BindView(R.id.tv_right_se_sph)
    TextView tvRightSeSph;
    @BindView(R.id.tv_right_se_cyl)
    TextView tvRightSeCyl;
    @BindView(R.id.tv_right_se_axi)
    TextView tvRightSeAxi;
    @BindView(R.id.tv_left_1_sph)
    TextView tvLeft1Sph;
    @BindView(R.id.tv_left_1_cyl)
    TextView tvLeft1Cyl;
    @BindView(R.id.tv_left_1_axi)
    TextView tvLeft1Axi;
    @BindView(R.id.tv_left_2_sph)
    TextView tvLeft2Sph;
    @BindView(R.id.tv_left_2_cyl)
    TextView tvLeft2Cyl;
    @BindView(R.id.tv_left_2_axi)
    TextView tvLeft2Axi;
    @BindView(R.id.tv_left_3_sph)
    TextView tvLeft3Sph;
    @BindView(R.id.tv_left_3_cyl)
    TextView tvLeft3Cyl;
    @BindView(R.id.tv_left_3_axi)
    TextView tvLeft3Axi;
    @BindView(R.id.tv_left_mean_sph)
    TextView tvLeftMeanValueSph;
    @BindView(R.id.tv_left_mean_cyl)
    TextView tvLeftMeanValueCyl;
    @BindView(R.id.tv_left_mean_axi)
    TextView tvLeftMeanValueAxi;
    @BindView(R.id.tv_left_se_sph)
    TextView tvLeftSeSph;
    @BindView(R.id.tv_left_se_cyl)
    TextView tvLeftSeCyl;
    @BindView(R.id.tv_left_se_axi)
    TextView tvLeftSeAxi;

    @BindView(R.id.tv_is_up_to_standard)
    TextView tvIsUpToStandard;
    @BindView(R.id.tv_left_1)
    TextView tvLeft1;
    @BindView(R.id.tv_left_2)
    TextView tvLeft2;
    @BindView(R.id.tv_left_3)
    TextView tvLeft3;
    @BindView(R.id.tv_left_se)
    TextView tvLeftSe;
    @BindView(R.id.tv_left_mean)
    TextView tvLeftMeanValue;
    @BindView(R.id.tv_right_1)
    TextView tvRight1;
    @BindView(R.id.tv_right_2)
    TextView tvRight2;
    @BindView(R.id.tv_right_3)
    TextView tvRight3;
    @BindView(R.id.tv_right_se)
    TextView tvRightSe;
    @BindView(R.id.tv_right_mean)
    TextView tvRightMeanValue;
    /**
     * Filled by tvGroupInit in a fixed order: indexes 0-2 are readings 1-3, index 3 is the mean
     * row and index 4 is the SE row. Every writer picks a row by this index, so the order must not
     * change.
     */
    private List<DiopterScreenEntity> mDiopterScreenRightList = new ArrayList<>();
    private List<DiopterScreenEntity> mDiopterScreenLeftList = new ArrayList<>();
    @BindView(R.id.tv_student_name)
    TextView tvStudentName;
    @BindView(R.id.tv_school)
    TextView tvSchool;
    @BindView(R.id.tv_student_age)
    TextView tvStudentAge;
    @BindView(R.id.tv_student_class)
    TextView tvClass;
    @BindView(R.id.tv_student_grade)
    TextView tvGrade;
    @BindView(R.id.tv_diopter_pd)
    TextView tvDiopterPd;
    @BindView(R.id.tv_submit)
    TextView tvResult;
    /**
     * Set only in direct-link mode (link style 1) when the direct style is not 0. saveVisualResult
     * reads its card number in that mode.
     */
    private StudentEntity.ScreeningStudentLocalEntity studentEntity;
    /**
     * Set only in direct-link mode with direct style 0. It may stay null, in which case
     * saveVisualResult falls back to the student model's id card.
     */
    private ScreeningPlanInfoModel infoModel;
    private QMUITipDialog loadingDialog;
    private StudentModel mStudentModel;
    /**
     * Passed whole to the presenter and to the student model when saving. setRightEyeData and
     * setLeftEyeData append on every call, so the list can hold the same EyeModel more than once.
     * onLeftImageClick treats a non-empty list as unsaved data.
     */
    private List<EyeModel> mEyeModels = new ArrayList<>();
    /**
     * Maps a reading index (0-2, or 3 for the mean) to its EyeModel, so the right and left values
     * of one index land in the same object. isShortModel counts its keys.
     */
    private HashMap<Integer, EyeModel> eyeModelHashMap = new HashMap<>();
    /**
     * Scratch slot shared by setRightEyeData and setLeftEyeData. After each call it holds the
     * model that call filled.
     */
    EyeModel eyeModel;
    /**
     * Set by isUpToStandard in eye-test mode. getEyeTestDiopterEntity uses it to choose between
     * the averaged sphere and errorNum, and also sends it as the proofread result.
     */
    private boolean upToStandardS;
    /**
     * Updated only when the eye-test check fails. Otherwise it keeps its previous value, starting
     * at 0.
     */
    private float errorNum = 0.0F;
    /**
     * Built lazily by inputReasonAndSave and then reused, so its callback is created only once.
     */
    private VisionTypeChooseDialog visionTypeChooseDialog;
    /**
     * Rebuilt by isUpToStandard unless an instance is already showing, which keeps a second reason
     * dialog from stacking on top.
     */
    private VisionTypeChooseDialog eyesErrorDialog;
    /**
     * Trimmed text typed into eyesErrorDialog. It is sent as reserve1 of the eye-test entity and
     * stays empty if no failure was reported.
     */
    private String machineNotUpToStandardReason = "";
    /**
     * setValueForRight appends to this list, while setValueForRightList replaces it with the
     * presenter's list. Its emptiness decides whether submitting asks for a missing-eye reason.
     */
    List<OrEyes> orEyes = new ArrayList<>();
    List<OlEyes> olEyes = new ArrayList<>();
    /**
     * Collects the right SE, left SE and PD for the save calls. One instance lives for the whole
     * activity.
     */
    private EyeSeModel eyeSeModel = new EyeSeModel();
    /**
     * Read from the DIOPTER_EYE_TEST_KEY extra, with -1 when the extra is absent. Only the value 1
     * turns on eye-test mode.
     */
    private int diopter;
    /**
     * Filled asynchronously by getScreeningInfo. Both values stay 0 until a successful response
     * arrives, so the naked-vision rule in isCanUpload cannot match before then.
     */
    private float nakedVisionLeft;
    private float nakedVisionRight;

    @Override
    public void onInit() {
        // valueInit blanks every cell and tvGroupInit binds the cells into row groups. Both run
        // before any reading can arrive.
        valueInit();
        tvGroupInit();
        initTitle();
        // The presenter must exist before the device notify calls below and before
        // singleEyeTestModel, because the input dialog's confirm callback uses it.
        mDiopterScreenPresenter = new DiopterScreenPresenter(this);
        LogUtils.d("mDiopterScreenPresenter allConnectedDevice : " + BleManager.getInstance().getAllConnectedDevice());
        String currentScreenMachine = DataCenter.getInstance().getCurrentScreenMachine();
        // Only this machine delivers results over EventBus to getPostData. onDestroy unregisters
        // under the same check.
        if (TextUtils.equals(currentScreenMachine, getResources().getString(R.string.machine_wanling))) {
            EventBus.getDefault().register(this);
        }
        // Bluetooth-box style machines are handled here. The closed-by-diopter flag is cleared
        // first, which onDestroy later sets again for one machine. With no connected BLE device a
        // failure tip is shown; otherwise the presenter is asked to notify the device over the
        // socket with argument 0.
        if (TextUtils.equals(currentScreenMachine, getResources().getString(R.string.machine_topcon))
                || TextUtils.equals(currentScreenMachine, getResources().getString(R.string.machine_vision))
                || TextUtils.equals(currentScreenMachine, getResources().getString(R.string.machine_nidek_bluetooth_box))
                || TextUtils.equals(currentScreenMachine, getResources().getString(R.string.machine_suowei_bluetooth_box))
                || TextUtils.equals(currentScreenMachine, getResources().getString(R.string.machine_tianle_bluetooth_box))
                || TextUtils.equals(currentScreenMachine, getResources().getString(R.string.machine_jialepu_bluetooth_box))
                || TextUtils.equals(currentScreenMachine, getResources().getString(R.string.machine_topcon_bluetooth_box))
                || TextUtils.equals(currentScreenMachine, getResources().getString(R.string.machine_xinyuan_bluetooth_box))
                || TextUtils.equals(currentScreenMachine, getResources().getString(R.string.machine_tomeyrc_bluetooth_box))
                || TextUtils.equals(currentScreenMachine, getResources().getString(R.string.machine_jinggong_bluetooth_box))
                || TextUtils.equals(currentScreenMachine, getResources().getString(R.string.machine_fkr710_bluetooth_box))
                || TextUtils.equals(currentScreenMachine, getResources().getString(R.string.machine_fkr8900_bluetooth_box))) {
            DataCenter.getInstance().setClosedByDiopter(false);
            if (BleCenter.getInstance().getConnectedBleDevice() == null) {
                ReminderDialog.getTipRemindDialog(this, QMUITipDialog.Builder.ICON_TYPE_FAIL, getResources().getString(R.string.reminder_connect_close));
            } else {
                mDiopterScreenPresenter.notifyBleDeviceBySocket(0);
            }
        } else if (TextUtils.equals(currentScreenMachine, getResources().getString(R.string.machine_nidek))) {
            if (BleCenter.getInstance().getConnectedBleDevice() == null) {
                ReminderDialog.getTipRemindDialog(this, QMUITipDialog.Builder.ICON_TYPE_FAIL, getResources().getString(R.string.reminder_connect_close));
            } else {
                mDiopterScreenPresenter.notifyBleDeviceByGatt();
            }
        }
        // An empty machine name shows the connection-closed tip. A name that matches none of the
        // branches above starts no device notification at all.
        if (TextUtils.isEmpty(currentScreenMachine)) {
            ReminderDialog.getTipRemindDialog(this, QMUITipDialog.Builder.ICON_TYPE_FAIL, getResources().getString(R.string.reminder_connect_close));
        }
        // The current student model is read unconditionally. Link style 2 dereferences it
        // directly, and the save paths in every mode use its id card.
        mStudentModel = DataCenter.getInstance().getCurrentStudentModel();
        // In link style 2 the header comes from the student model. The naked-vision fetch needed
        // by isCanUpload runs only outside eye-test mode.
        if (SgApp.getCurrentLinkStyle() == 2) {
            tvSchool.setText(mStudentModel.getSchool());
            tvStudentAge.setText(mStudentModel.getAge());
            tvClass.setText(mStudentModel.getClazzName());
            tvGrade.setText(mStudentModel.getGradeName());
            tvStudentName.setText(mStudentModel.getName());
            if (!isEyeTest()) {
                getScreeningInfo(mStudentModel.getIdCard());
            }
        } else if (SgApp.getCurrentLinkStyle() == 1) {
            // In direct-link mode the header comes either from the plan info model (direct style
            // 0) or from the local student entity. Each source is null-checked, so the header can
            // stay blank.
            if (SgApp.getCurrentDirectStyle() == 0) {
                infoModel = DataCenter.getInstance().getPlanInfoModel();
                if (infoModel != null) {
                    tvSchool.setText(infoModel.getSchoolName());
                    tvStudentAge.setText(String.valueOf(infoModel.getAge()));
                    tvClass.setText(infoModel.getClazzName());
                    tvGrade.setText(infoModel.getGradeName());
                    tvStudentName.setText(infoModel.getStudentName());
                }
            } else {
                studentEntity = DataCenter.getInstance().getStudentLocalEntity();
                if (studentEntity != null) {
                    tvSchool.setText(studentEntity.getSchoolName());
                    tvStudentAge.setText(String.valueOf(studentEntity.getAge()));
                    tvClass.setText(studentEntity.getClassName());
                    tvGrade.setText(studentEntity.getGradeName());
                    tvStudentName.setText(studentEntity.getStudentName());
                }
            }
        }
        // The loading dialog is created once and reused by showLoading and hideLoading.
        loadingDialog = ReminderDialog.getLoadingDialog(this, QMUITipDialog.Builder.ICON_TYPE_LOADING, getResources().getString(R.string.reminder_upload), false);

        Intent intent = getIntent();
        if (intent != null) {
            diopter = intent.getIntExtra("DIOPTER_EYE_TEST_KEY", -1);
            LogUtils.d("diopter :  " + diopter);
        }
        // This must run after diopter has been read from the intent and after tvGroupInit has
        // built the left row groups, because it hides those groups.
        singleEyeTestModel();
    }

    @Override
    public int onCreateRootView(Bundle savedInstanceState) {
        return R.layout.activity_diopter_screen;
    }

    @Override
    public Fragment getFragmentContext() {
        return null;
    }

    @Override
    public Activity getActivityContext() {
        return this;
    }

    @Override
    public void onLifecycleOwnerBindPresenter() {

    }

    /**
     * Called on the main thread and only while registered, which is the one EventBus machine. The
     * whole bean goes to the same presenter entry point that doTest uses.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getPostData(EyeResultBean eyeResultBean) {
        mDiopterScreenPresenter.setSingleGroupData(eyeResultBean);
    }

    @Override
    public boolean isEyeTest() {
        // Eye-test mode means the intent extra was exactly 1; the default of -1 and any other
        // value mean normal screening.
        return diopter == 1;
    }

    @Override
    public void finishActivity() {
        finish();
    }

    /**
     * Confirming this dialog saves the readings locally through saveDiopterData, which also closes
     * the screen. Dismissing it some other way keeps the screen open.
     */
    @Override
    public void remindWillCheck3Times(String msg) {
        new ReminderTwoActionDialog(this, dialog -> {
            saveDiopterData();
            dialog.dismiss();
        }).setContent(msg).show();
    }

    /**
     * Confirming this dialog closes the screen without saving anything.
     */
    @Override
    public void showRemind(String msg) {
        new ReminderTwoActionDialog(this, dialog -> {
            dialog.dismiss();
            finishActivity();
        }).setContent(msg).show();
    }

    @Override
    public boolean isShortModel() {
        // True when exactly one reading index has an EyeModel. An example is a single mean reading
        // stored only under key 3.
        LogUtils.d("isShortModel isShortModel.size() : " + eyeModelHashMap.size());
        return eyeModelHashMap.size() == 1;
    }

    @Override
    public BasePresenter getPresenter() {
        return mDiopterScreenPresenter;
    }

    /**
     * Blanks all 30 reading cells, 15 per eye. setValueForRight calls it again so that a new batch
     * never shows alongside old values.
     */
    public void valueInit() {
        tvRight1Sph.setText("");
        tvRight1Cyl.setText("");
        tvRight1Axi.setText("");
        tvRight2Sph.setText("");
        tvRight2Cyl.setText("");
        tvRight2Axi.setText("");
        tvRight3Sph.setText("");
        tvRight3Cyl.setText("");
        tvRight3Axi.setText("");
        tvRightMeanValueSph.setText("");
        tvRightMeanValueCyl.setText("");
        tvRightMeanValueAxi.setText("");
        tvRightSeSph.setText("");
        tvRightSeCyl.setText("");
        tvRightSeAxi.setText("");
        tvLeft1Sph.setText("");
        tvLeft1Cyl.setText("");
        tvLeft1Axi.setText("");
        tvLeft2Sph.setText("");
        tvLeft2Cyl.setText("");
        tvLeft2Axi.setText("");
        tvLeft3Sph.setText("");
        tvLeft3Cyl.setText("");
        tvLeft3Axi.setText("");
        tvLeftMeanValueSph.setText("");
        tvLeftMeanValueCyl.setText("");
        tvLeftMeanValueAxi.setText("");
        tvLeftSeSph.setText("");
        tvLeftSeCyl.setText("");
        tvLeftSeAxi.setText("");
    }

    /**
     * Call this only once: a second call would append five more groups to each list, while all
     * readers keep using indexes 0-4.
     */
    public void tvGroupInit() {
        mDiopterScreenRightList.add(new DiopterScreenEntity(tvRight1Sph, tvRight1Cyl, tvRight1Axi));
        mDiopterScreenRightList.add(new DiopterScreenEntity(tvRight2Sph, tvRight2Cyl, tvRight2Axi));
        mDiopterScreenRightList.add(new DiopterScreenEntity(tvRight3Sph, tvRight3Cyl, tvRight3Axi));
        mDiopterScreenRightList.add(new DiopterScreenEntity(tvRightMeanValueSph, tvRightMeanValueCyl, tvRightMeanValueAxi));
        mDiopterScreenRightList.add(new DiopterScreenEntity(tvRightSeSph, tvRightSeCyl, tvRightSeAxi));

        mDiopterScreenLeftList.add(new DiopterScreenEntity(tvLeft1Sph, tvLeft1Cyl, tvLeft1Axi));
        mDiopterScreenLeftList.add(new DiopterScreenEntity(tvLeft2Sph, tvLeft2Cyl, tvLeft2Axi));
        mDiopterScreenLeftList.add(new DiopterScreenEntity(tvLeft3Sph, tvLeft3Cyl, tvLeft3Axi));
        mDiopterScreenLeftList.add(new DiopterScreenEntity(tvLeftMeanValueSph, tvLeftMeanValueCyl, tvLeftMeanValueAxi));
        mDiopterScreenLeftList.add(new DiopterScreenEntity(tvLeftSeSph, tvLeftSeCyl, tvLeftSeAxi));

    }

    /**
     * Does anything only in eye-test mode. It asks for the test number (cancelling closes the
     * screen) and hides the left-eye, PD and student-info views. It also shows the pass/fail text,
     * replaces the school line with today's date and retitles the toolbar.
     */
    private void singleEyeTestModel() {
        if (isEyeTest()) {
            if (SgApp.getCurrentLinkStyle() == 1) {
                // In direct-link mode the submit button is hidden. Pressing it there would only
                // show a toast saying the eye-test upload is not open in that mode.
                tvResult.setVisibility(View.INVISIBLE);
            }
            InputDialog inputDialog = new InputDialog(this).setTitle(getResources().getString(R.string.text_eye_test_num));
            inputDialog.setDialogCallback(new InputDialog.DialogCallback() {
                @Override
                public void onCancel(InputDialog dialog, View view) {
                    finish();
                }

                @Override
                public void onConfirm(InputDialog dialog, View view) {
                    String content = dialog.getContent();
                    // The presenter keeps the entered number. getEyeTestDiopterEntity later parses
                    // it as a double, so a non-numeric entry makes that submit fail with the
                    // check-data toast.
                    mDiopterScreenPresenter.setEyeTestNum(content);
                    tvStudentName.setText(getResources().getString(R.string.text_eye_test_num) + " " + content);
                }
            });
            inputDialog.show();
            tvDiopterPd.setVisibility(View.GONE);
            tvLine.setVisibility(View.GONE);
            for (DiopterScreenEntity diopterScreenEntity : mDiopterScreenLeftList) {
                diopterScreenEntity.tvA.setVisibility(View.GONE);
                diopterScreenEntity.tvC.setVisibility(View.GONE);
                diopterScreenEntity.tvS.setVisibility(View.GONE);
            }
            diopterDataTitleAxiLeft.setVisibility(View.GONE);
            diopterDataTitleCylLeft.setVisibility(View.GONE);
            diopterDataTitleLeft.setVisibility(View.GONE);
            diopterDataTitleSphLeft.setVisibility(View.GONE);
            tvLeft1.setVisibility(View.GONE);
            tvLeft2.setVisibility(View.GONE);
            tvLeft3.setVisibility(View.GONE);
            tvLeftSe.setVisibility(View.GONE);
            tvLeftMeanValue.setVisibility(View.GONE);
            tvLeftMeanValueAxi.setVisibility(View.GONE);
            tvLeftMeanValueCyl.setVisibility(View.GONE);
            tvLeftMeanValueSph.setVisibility(View.GONE);
            lineT.setVisibility(View.INVISIBLE);
            diopterTitlePd.setVisibility(View.GONE);
            llStudentInfo.setVisibility(View.GONE);
            tvIsUpToStandard.setVisibility(View.VISIBLE);
            tvCheckResult.setVisibility(View.VISIBLE);
            imgSch.setImageResource(R.mipmap.icon_time);
            tvSchool.setText(TimeUtils.getNowString(new SimpleDateFormat("yyyy年MM月dd日")));
            ((TextView) findViewById(R.id.toolbar_title_middle)).setText(getResources().getString(R.string.eye_test));
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) rlBottom.getLayoutParams();
            int[] screenSize = ScreenUtils.getScreenSize(this);
            LogUtils.d("screen width : " + screenSize[0] + " height : " + screenSize[1]);
            int height = screenSize[1];
            diopterDataTitleRight.setText(getResources().getString(R.string.text_eye_test));
            LoginResponse.DataBean userData = DataCenter.getInstance().getUserData();
            // The user's name is shown only until the input dialog is confirmed, when the test
            // number replaces it.
            if (userData != null) {
                LoginResponse.DataBean.UserBean user = userData.getUser();
                tvStudentName.setText(user.getUsername());
            }
            // The listener removes itself on the first layout, so the margin is set only once. It
            // uses the panel's real on-screen y. For example, a screen height of 1920, y = 1500
            // and a status bar of 60 give a top margin of 1920 - 1500 - 60 - 16 = 344 px.
            rlBottom.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    rlBottom.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int[] location = new int[2];
                    rlBottom.getLocationOnScreen(location);
                    LogUtils.d("rlBottom width : " + location[0] + " height : " + location[1]);
                    layoutParams.topMargin = height - location[1] - ScreenUtils.getStatusBarHeight() - 4 * 4;
                    rlBottom.setLayoutParams(layoutParams);
                }
            });
        }
    }

    /**
     * Clears every cell of both eyes before writing, so the matching setValueForLeft must come
     * after this call. With two or more entries each key must be in the range 0-4, otherwise
     * get(key) throws.
     */
    @Override
    public void setValueForRight(Set<Map.Entry<Integer, OrEyes>> orEntitys, boolean isClearPreviousData) {
        valueInit();
        LogUtils.d("orEntitys : " + orEntitys);

        // 多于一组数据时按序号展示，否则展示在平均值一行
        boolean isGreater = orEntitys.size() > 1;

        for (Map.Entry<Integer, OrEyes> entry : orEntitys) {
            Integer key = entry.getKey();
            OrEyes oeEyes = entry.getValue();
            orEyes.add(oeEyes);
            // A lone entry is shown on the mean row, but setRightEyeData still stores it under its
            // real key. For example, a single entry with key 0 displays on row 3 but gets
            // screenCount 0 and is not marked as the average.
            DiopterScreenEntity diopterScreenEntity = mDiopterScreenRightList.get(isGreater ? key : 3);
            diopterScreenEntity.tvC.setText(oeEyes.getOr_c());
            diopterScreenEntity.tvS.setText(oeEyes.getOr_s());
            diopterScreenEntity.tvA.setText(oeEyes.getOr_a());
            setRightEyeData(key, oeEyes);
        }
    }

    /**
     * Picks the model for this key by list position first, then from the map, and only then
     * creates a new one. Position and key can differ because the list grows by appending. For
     * example, after right keys 0-2 the list has size 3, so left key 0 gets the same model via
     * get(0), and it is appended a second time.
     */
    private void setRightEyeData(Integer key, OrEyes oeEyes) {
        if (mEyeModels.size() > key) {
            eyeModel = mEyeModels.get(key);
        } else {
            if ((eyeModel = eyeModelHashMap.get(key)) == null) {
                eyeModel = new EyeModel();
            }
        }
        // Sets only the right-eye fields, so any left-eye values already on a shared model are
        // kept. Only key 3 is marked as the average value.
        mEyeModels.add(eyeModel.setIdCard(mStudentModel.getIdCard()).setScreenTime(mStudentModel.getScreenTime())
                .setScreenCount(key).setR_c(oeEyes.getOr_c()).setR_s(oeEyes.getOr_s())
                .setR_a(oeEyes.getOr_a()).setAverageValue(key == 3));
        eyeModelHashMap.put(key, eyeModel);
    }

    /**
     * Mirrors setRightEyeData for the left-eye fields, with the same lookup order and the same
     * appending.
     */
    private void setLeftEyeData(Integer key, OlEyes olEyes) {
        if (mEyeModels.size() > key) {
            eyeModel = mEyeModels.get(key);
        } else {
            if ((eyeModel = eyeModelHashMap.get(key)) == null) {
                eyeModel = new EyeModel();
            }
        }
        mEyeModels.add(eyeModel.setIdCard(mStudentModel.getIdCard()).setScreenTime(mStudentModel.getScreenTime())
                .setScreenCount(key).setL_c(olEyes.getOl_c()).setL_s(olEyes.getOl_s())
                .setL_a(olEyes.getOl_a()).setAverageValue(key == 3));
        eyeModelHashMap.put(key, eyeModel);
    }

    @Override
    public void setValueForLeft(Set<Map.Entry<Integer, OlEyes>> olEntitys, boolean isClearPreviousData) {
        LogUtils.d("olEntitys : " + olEntitys.size());
        for (Map.Entry<Integer, OlEyes> entry : olEntitys) {
            Integer key = entry.getKey();
            OlEyes olEyes = entry.getValue();
            this.olEyes.add(olEyes);
            DiopterScreenEntity diopterScreenEntity = mDiopterScreenLeftList.get(isClearPreviousData ? key : 3);
            diopterScreenEntity.tvC.setText(olEyes.getOl_c());
            diopterScreenEntity.tvS.setText(olEyes.getOl_s());
            diopterScreenEntity.tvA.setText(olEyes.getOl_a());
            setLeftEyeData(key, olEyes);
        }
    }

    @Override
    public void setValueForRightList(List<OrEyes> orEyes) {
        LogUtils.d("eyeTest1 setValueForRightList : " + orEyes);
        this.orEyes = orEyes;
        if (orEyes.size() == 1) {
            OrEyes oeEyes = orEyes.get(0);
            DiopterScreenEntity diopterScreenEntity = mDiopterScreenRightList.get(3);
            diopterScreenEntity.tvC.setText(oeEyes.getOr_c());
            diopterScreenEntity.tvS.setText(oeEyes.getOr_s());
            diopterScreenEntity.tvA.setText(oeEyes.getOr_a());
            setRightEyeData(3, oeEyes);
        } else {
            for (int i = 0; i < orEyes.size(); i++) {
                if (i < mDiopterScreenRightList.size()) {
                    OrEyes oeEyes = orEyes.get(i);
                    DiopterScreenEntity diopterScreenEntity = mDiopterScreenRightList.get(i);
                    diopterScreenEntity.tvC.setText(oeEyes.getOr_c());
                    diopterScreenEntity.tvS.setText(oeEyes.getOr_s());
                    diopterScreenEntity.tvA.setText(oeEyes.getOr_a());
                    setRightEyeData(i, oeEyes);
                }
            }
            // isUpToStandard acts only in eye-test mode and reads the right-eye sphere cells
            // written just above.
            isUpToStandard();
        }
    }

    @Override
    public void setValueForLeftList(List<OlEyes> olEyes) {
        LogUtils.d("eyeTest1 setValueForLeftList : " + olEyes);
        this.olEyes = olEyes;
        List<DiopterScreenEntity> tvGroupList = mDiopterScreenLeftList;
        if (isEyeTest()) {
            tvGroupList = mDiopterScreenRightList;
        }
        if (olEyes.size() == 1) {
            OlEyes olEye = olEyes.get(0);
            DiopterScreenEntity diopterScreenEntity = tvGroupList.get(3);
            diopterScreenEntity.tvC.setText(olEye.getOl_c());
            diopterScreenEntity.tvS.setText(olEye.getOl_s());
            diopterScreenEntity.tvA.setText(olEye.getOl_a());
            setLeftEyeData(3, olEye);
        } else {
            for (int i = 0; i < olEyes.size(); i++) {
                if (i < tvGroupList.size()) {
                    OlEyes olEye = olEyes.get(i);
                    DiopterScreenEntity diopterScreenEntity = tvGroupList.get(i);
                    diopterScreenEntity.tvC.setText(olEye.getOl_c());
                    diopterScreenEntity.tvS.setText(olEye.getOl_s());
                    diopterScreenEntity.tvA.setText(olEye.getOl_a());
                    setLeftEyeData(i, olEye);
                }
            }
            // In eye-test mode the left readings now occupy the right sphere cells, which this
            // check reads.
            isUpToStandard();
        }
    }

    @Override
    public void setValueForOar(OrEyes orEyes) {
        if (orEyes == null) {
            return;
        }
        DiopterScreenEntity diopterScreenEntity = mDiopterScreenRightList.get(3);
        diopterScreenEntity.tvC.setText(orEyes.getOr_c());
        diopterScreenEntity.tvS.setText(orEyes.getOr_s());
        diopterScreenEntity.tvA.setText(orEyes.getOr_a());
        setRightEyeData(3, orEyes);
    }

    @Override
    public void setValueForOal(OlEyes olEyes) {
        if (olEyes == null) {
            return;
        }
        DiopterScreenEntity diopterScreenEntity = mDiopterScreenLeftList.get(3);
        diopterScreenEntity.tvC.setText(olEyes.getOl_c());
        diopterScreenEntity.tvS.setText(olEyes.getOl_s());
        diopterScreenEntity.tvA.setText(olEyes.getOl_a());
        setLeftEyeData(3, olEyes);
    }

    @Override
    public void setRightSe(String se) {
        tvRightSeSph.setText(se);
        eyeSeModel.setR_se(se);
    }

    @Override
    public void setLeftSe(String se) {
        tvLeftSeSph.setText(se);
        eyeSeModel.setL_se(se);
    }

    @Override
    public void saveDiopterData() {
        mStudentModel.addEyeModels(mEyeModels);
        mStudentModel.addEyeSeModel(eyeSeModel);
        mStudentModel.setScreenType(2);
        DBCenter.getInstance().saveStudentScreenInfo(mStudentModel);
        finish();
    }

    @Override
    public void setIsMinusCyl(boolean isMinusCyl) {
        this.isMinusCyl = isMinusCyl;
        if (!isMinusCyl) {
            minusCylReminder();
        }
    }

    @Override
    public void setPd(String pd) {
        eyeSeModel.setPd(pd);
        tvDiopterPd.setText(pd);
    }

    @Override
    public void showLoading() {
        // Reuses the single dialog created in onInit.
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        loadingDialog.dismiss();
    }

    @Override
    public void showMessage(final String message) {
        LogUtils.d("message : " + message);
        if (!TextUtils.isEmpty(message)) {
            if (getMainLooper() != Looper.myLooper()) {
                this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(Utils.getApp(), message, Toast.LENGTH_LONG).show();
                    }
                });
            } else {
                Toast.makeText(Utils.getApp(), message, Toast.LENGTH_LONG).show();
            }
        }
    }

    @OnClick({R.id.tv_submit, R.id.btn_single, R.id.btn_multi, R.id.tv_student_name})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_multi:
                mDiopterScreenPresenter.nidekTest(false);
                break;
            case R.id.btn_single:
                mDiopterScreenPresenter.nidekTest(true);
                break;
            case R.id.tv_submit:
                if (ButtonUtils.isFastClick()) {
                    return;
                }
                // In eye-test mode the entity is built from the on-screen text. Any exception
                // while building it, such as an empty or non-numeric sphere cell, shows the
                // check-data toast instead of saving.
                if (isEyeTest()) {
                    if (SgApp.getCurrentLinkStyle() == 1) {
                        ToastUtils.showToast("直连版本，模拟眼球测试接口未开放");
                    } else {
                        try {
                            DiopterEntity eyeTestDiopterEntity = getEyeTestDiopterEntity();
                            eyeTestDiopterEntity.setReserve1(machineNotUpToStandardReason);
                            mDiopterScreenPresenter.saveEyeTestVisualResult(eyeTestDiopterEntity);
                        } catch (Exception e) {
                            ToastUtils.showToast(getResources().getString(R.string.remind_please_check_data));
                            LogUtils.d("saveEyeTestVisualResult e : " + e);
                        }
                    }
                } else {
                    // A non-minus cylinder blocks the submit completely.
                    if (!isMinusCyl) {
                        minusCylReminder();
                    } else {
                        // If either eye has no readings, only the reason dialog opens. The
                        // activity's own getResultId handles its result.
                        if (orEyes.isEmpty() || olEyes.isEmpty()) {
                            VisionTypeChooseDialog visionTypeChooseDialog = new VisionTypeChooseDialog(this, this);
                            visionTypeChooseDialog.show();
                            visionTypeChooseDialog.onlyShowReason();
                            return;
                        }
                        // When every screening item must be confirmed, a dialog opens instead. Its
                        // submit goes through inputReasonOrSave, which does not call isCanUpload.
                        if (DataCenter.getInstance().isNeedCheckScreenAllStyle()) {
                            showMsg();
                            return;
                        }
                        int canUpload = isCanUpload();
                        if (canUpload == 0) {
                            saveVisualResult();
                        } else if (canUpload == 2) {
                            // Code 2: a counter of refused attempts is kept per card. While the
                            // count is below 3 (or there is no record yet), dismissing the notice
                            // increments it, saves it and closes the screen without uploading. For
                            // example, counts 0, 1 and 2 are each refused, and on the fourth
                            // submit the count is 3, so a reason is asked for instead.
                            VisionDiopterUploadModel visionDiopterUploadModel = DBCenter.getInstance().getVisionDiopterUploadModel(mStudentModel.getIdCard());
                            LogUtils.d("visionDiopterUploadModel : " + visionDiopterUploadModel);
                            if (visionDiopterUploadModel == null || visionDiopterUploadModel.getDiopterCount() < 3) {
                                ReminderDialog.getTipRemindDialogNoDismiss(DiopterScreenActivity.this, QMUITipDialog.Builder.ICON_TYPE_INFO, getResources().getString(R.string.text_remind_value_exception)).setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        VisionDiopterUploadModel visionDiopterUploadModel = DBCenter.getInstance().getVisionDiopterUploadModel(mStudentModel.getIdCard());
                                        if (visionDiopterUploadModel == null) {
                                            visionDiopterUploadModel = new VisionDiopterUploadModel();
                                        }
                                        visionDiopterUploadModel.setCardNo(mStudentModel.getIdCard());
                                        visionDiopterUploadModel.setDiopterCount(visionDiopterUploadModel.getDiopterCount() + 1);
                                        if (visionDiopterUploadModel.save()) {
                                            finish();
                                        }
                                    }
                                });
                            } else {
                                inputReasonAndSave();
                            }
                        } else if (canUpload == 1) {
                            // Code 1 refuses the upload outright: dismissing the notice closes the
                            // screen and saves nothing.
                            ReminderDialog.getTipRemindDialogNoDismiss(DiopterScreenActivity.this, QMUITipDialog.Builder.ICON_TYPE_INFO, getResources().getString(R.string.text_remind_value_error)).setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    finish();
                                }
                            });
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds a result bean by hand with one reading per eye, a PD and two SE-like strings. It
     * feeds the bean into the presenter through the same entry point as the EventBus path.
     */
    private void doTest() {
        Map<Integer, OrEyes> rightListMap = new HashMap<>();
        Map<Integer, OlEyes> leftListMap = new HashMap<>();
        OrEyes orEyes0 = new OrEyes();
        orEyes0.setOr_a("-2.00");
        orEyes0.setOr_s("-0.5");
        orEyes0.setOr_c("101");
        rightListMap.put(0, orEyes0);
        OlEyes olEyes0 = new OlEyes();
        olEyes0.setOl_a("-2.75");
        olEyes0.setOl_s("75");
        olEyes0.setOl_c("");
        leftListMap.put(0, olEyes0);
        EyeResultBean eyeResultBean = new EyeResultBean();
        eyeResultBean.setOrEyesMap(rightListMap);
        eyeResultBean.setOlEyesMap(leftListMap);
        eyeResultBean.setPd("63");
        eyeResultBean.setOrEar("-2.25");
        eyeResultBean.setOlEal("-2.75");
        mDiopterScreenPresenter.setSingleGroupData(eyeResultBean);
    }

    private void inputReasonOrSave() {
        // Both eyes having readings saves directly. Otherwise the reason dialog opens, and the
        // activity's getResultId handles its result.
        LogUtils.d("eyeTest1 inputReasonOrSave \norEyes : " + orEyes + " \nolEyes : " + olEyes + " \n orEyes.isEmpty() : " + orEyes.isEmpty() + " olEyes.isEmpty() : " + olEyes.isEmpty() + " || : " + (orEyes.isEmpty() || olEyes.isEmpty()));
        if (!orEyes.isEmpty() && !olEyes.isEmpty()) {
            saveVisualResult();
        } else {
            VisionTypeChooseDialog visionTypeChooseDialog = new VisionTypeChooseDialog(this, this);
            visionTypeChooseDialog.show();
            visionTypeChooseDialog.onlyShowReason();
        }
    }

    private void inputReasonAndSave() {
        // The dialog and its callback are built once and then reused. An empty reason leaves the
        // dialog open with a toast. A non-empty reason is handed to the presenter before the save.
        if (visionTypeChooseDialog == null) {
            visionTypeChooseDialog = new VisionTypeChooseDialog(this, new VisionTypeChooseDialog.DialogCallBack() {
                @Override
                public void getResultId(VisionTypeChooseDialog dialog, int typeId) {
                    LogUtils.d("inputReasonAndSave saveVisualResult");
                    String inputString = dialog.getInputString();
                    if (TextUtils.isEmpty(inputString)) {
                        ToastUtils.showToast(getResources().getString(R.string.text_remind_input_reason));
                    } else {
                        mDiopterScreenPresenter.setUnCheckReason(inputString);
                        saveVisualResult();
                    }
                }
            });
        }
        // The hint and the reason-only layout are applied again on every show, after show() has
        // been called.
        visionTypeChooseDialog.show();
        visionTypeChooseDialog.setHintString(getResources().getString(R.string.text_remind_value_exception_input));
        visionTypeChooseDialog.onlyShowReason();
    }

    private void saveVisualResult() {
        // cardNo is resolved for each mode, but it only decides whether the save runs. It stays
        // null when the link style is neither 1 nor 2, and the save always sends the student
        // model's id card.
        String cardNo = null;
        if (SgApp.getCurrentLinkStyle() == 2) {
            cardNo = mStudentModel.getIdCard();
        } else if (SgApp.getCurrentLinkStyle() == 1) {
            if (SgApp.getCurrentDirectStyle() == 0) {
                cardNo = infoModel != null ? infoModel.getStudentCard() : mStudentModel.getIdCard();
            } else {
                cardNo = DataCenter.getInstance().getStudentLocalEntity().getCardNo();
            }
        }
        // The last argument is false here. onConfirm sends true after the invalid-data warning has
        // been accepted.
        if (cardNo != null)
            mDiopterScreenPresenter.saveVisualResult(mStudentModel.getIdCard(), DataCenter.getInstance().getIsSubmit(), mEyeModels,
                    eyeSeModel, false);
    }

    private DiopterEntity getEyeTestDiopterEntity() throws Exception {
        // Reads readings 1-3 and the SE of the right rows. In eye-test mode, empty axis, cylinder
        // and SE cells default to "0". Empty sphere cells do not, so Double.valueOf throws, and
        // onViewClicked catches it.
        DiopterEntity diopterEntity = new DiopterEntity();
        String right1Sph = tvRight1Sph.getText().toString();
        String right1Axi = tvRight1Axi.getText().toString();
        String right1Cyl = tvRight1Cyl.getText().toString();
        String right2Sph = tvRight2Sph.getText().toString();
        String right2Axi = tvRight2Axi.getText().toString();
        String right2Cyl = tvRight2Cyl.getText().toString();
        String right3Sph = tvRight3Sph.getText().toString();
        String right3Axi = tvRight3Axi.getText().toString();
        String right3Cyl = tvRight3Cyl.getText().toString();
        String rightMeanAxi = tvRightMeanValueAxi.getText().toString();
        String rightMeanCyl = tvRightMeanValueCyl.getText().toString();
        String rightMeanSph = tvRightMeanValueSph.getText().toString();
        String rightSeSph = tvRightSeSph.getText().toString();

        if (isEyeTest()) {
            if (TextUtils.isEmpty(right1Axi)) right1Axi = "0";
            if (TextUtils.isEmpty(right1Cyl)) right1Cyl = "0";
            if (TextUtils.isEmpty(right2Axi)) right2Axi = "0";
            if (TextUtils.isEmpty(right2Cyl)) right2Cyl = "0";
            if (TextUtils.isEmpty(right3Axi)) right3Axi = "0";
            if (TextUtils.isEmpty(right3Cyl)) right3Cyl = "0";
            if (TextUtils.isEmpty(rightSeSph)) rightSeSph = "0";
        }
        StudentModel currentStudentModel = DataCenter.getInstance().getCurrentStudentModel();
        if (currentStudentModel != null) {
            diopterEntity.setPlanCode(currentStudentModel.getPlanCode());
            diopterEntity.setStudentCard(currentStudentModel.getIdCard());
        }
        diopterEntity.setDeviceName(DataCenter.getInstance().getCurrentScreenMachine());
        diopterEntity.setDeviceNo(DataCenter.getInstance().getDeviceType());

        Double right1Axis = Double.valueOf(right1Axi);
        diopterEntity.setOneRightAxis(right1Axis);
        Double right1Dc = Double.valueOf(right1Cyl);
        diopterEntity.setOneRightDc(right1Dc);

        Double right1Ds = Double.valueOf(right1Sph);
        diopterEntity.setOneRightDs(right1Ds);
        Double right2Axis = Double.valueOf(right2Axi);
        diopterEntity.setTwoRightAxis(right2Axis);

        Double right2Dc = Double.valueOf(right2Cyl);
        diopterEntity.setTwoRightDc(right2Dc);

        Double right2Ds = Double.valueOf(right2Sph);
        diopterEntity.setTwoRightDs(right2Ds);

        Double right3Axis = Double.valueOf(right3Axi);
        diopterEntity.setThreeRightAxis(right3Axis);

        Double right3Dc = Double.valueOf(right3Cyl);
        diopterEntity.setThreeRightDc(right3Dc);

        Double right3Ds = Double.valueOf(right3Sph);
        diopterEntity.setThreeRightDs(right3Ds);

        // A passing check averages the three spheres; for example -1.00, -1.25 and -1.50 give
        // -1.25. A failing check sends errorNum instead. Cylinder and axis are always averaged.
        if (upToStandardS) {
            diopterEntity.setAvgRightDs((right1Ds + right2Ds + right3Ds) / 3);
        } else {
            diopterEntity.setAvgRightDs(errorNum);
        }
        diopterEntity.setAvgRightDc((right1Dc + right2Dc + right3Dc) / 3);
        diopterEntity.setAvgRightAxis((right1Axis + right2Axis + right3Axis) / 3);
        // The same SE value fills both the single and the average SE field.
        diopterEntity.setRightSe(Double.valueOf(rightSeSph));
        diopterEntity.setAvgRightSe(Double.valueOf(rightSeSph));
        // The test number typed at the start travels in the average left-sphere field, because the
        // left eye is not measured in eye-test mode.
        diopterEntity.setAvgLeftDs(Double.valueOf(mDiopterScreenPresenter.getEyeTestNum()));
        diopterEntity.setRefractStatus(tvIsUpToStandard.getText().toString());
        diopterEntity.setProofreadResult(upToStandardS);
        return diopterEntity;
    }

    public void initTitle() {
        // Hides the plain toolbar title and shows the centred white one with the diopter-check
        // text. It also switches the logo to level 3 of its level drawable.
        findViewById(R.id.toolbar_title).setVisibility(View.GONE);
        findViewById(R.id.toolbar_title_middle).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.toolbar_title_middle)).setTextColor(getResources().getColor(R.color.white));
        ((TextView) findViewById(R.id.toolbar_title_middle)).setText(R.string.diopter_check);
        ((ImageView) findViewById(R.id.civ_logo)).setImageResource(R.drawable.img_level);
        ((ImageView) findViewById(R.id.civ_logo)).setImageLevel(3);
    }

    public QMUIDialog showMsg() {
        // Cancel only closes the dialog. Submit goes through inputReasonOrSave, which skips the
        // isCanUpload checks.
        return new QMUIDialog.MessageDialogBuilder(this)
                .setTitle(Utils.getApp().getResources().getString(R.string.txt_ts))
                .setMessage(Utils.getApp().getResources().getString(R.string.txt_toconfirm))
                .addAction(new QMUIDialogAction(Utils.getApp().getResources().getString(R.string.text_cancel), (dialog, index) -> {
                    dialog.dismiss();
                }))
                .addAction(new QMUIDialogAction(Utils.getApp().getResources().getString(R.string.setting_eyes_submit), (dialog, index) -> {
                    inputReasonOrSave();
                    dialog.dismiss();
                })).show();
    }

    @Override
    public void onLeftImageClick(View view) {
        if (isEyeTest()) {
            finishActivity();
        } else {
            if (mEyeModels == null || mEyeModels.isEmpty()) {
                finishActivity();
            } else {
                ReminderDialog.getConfirmCancelDialog(DiopterScreenActivity.this, getResources().getString(R.string.txt_ts),
                        getResources().getString(R.string.reminder_data_un_upload),
                        (dialog, index) -> {
                            finish();
                        });
            }
        }
    }

    @Override
    protected void onDestroy() {
        // EventBus is unregistered under the same machine check used to register it in onInit. The
        // socket is closed only for the first machine of the Bluetooth group, and the
        // closed-by-diopter flag is then set. An IOException while closing is only logged.
        super.onDestroy();
        if (TextUtils.equals(DataCenter.getInstance().getCurrentScreenMachine(), getResources().getString(R.string.machine_wanling))) {
            EventBus.getDefault().unregister(this);
        }
        if (TextUtils.equals(DataCenter.getInstance().getCurrentScreenMachine(), getResources().getString(R.string.machine_topcon))) {
            try {
                if (BleCenter.getInstance().getCurrentBluetoothSocket() != null) {
                    BleCenter.getInstance().getCurrentBluetoothSocket().close();
                    DataCenter.getInstance().setClosedByDiopter(true);
                }
            } catch (IOException e) {
                LogUtils.e("IOException e : " + e);
            }
        }
    }

    private void minusCylReminder() {
        // A failure-style tip is used, and it is shown both from setIsMinusCyl and from submit.
        ReminderDialog.getTipRemindDialog(DiopterScreenActivity.this, QMUITipDialog.Builder.ICON_TYPE_FAIL, getResources().getString(R.string.remind_is_minus_cyl));
    }

    @Override
    public void saveInvalidDataReminder() {
        ReminderDialog.getConfirmCancelDialog(DiopterScreenActivity.this, getResources().getString(R.string.txt_ts),
                getResources().getString(R.string.reminder_data_invalid), this);
    }

    @Override
    public void onConfirm(QMUIDialog dialog, int index) {
        mDiopterScreenPresenter.saveVisualResult(mStudentModel.getIdCard(), DataCenter.getInstance().getIsSubmit(), mEyeModels, eyeSeModel, true);
    }

    @Override
    public void onBackPressed() {
        onLeftImageClick(null);
    }

    /**
     * Works only in eye-test mode. The three right sphere cells are scaled by 100, so "-1.25"
     * becomes -125.0, and the presenter judges them together with the original strings. Any parse
     * failure, such as a row that is still empty, is caught and logged, and the previous verdict
     * stays.
     */
    public void isUpToStandard() {
        LogUtils.d("isUpToStandard : " + isEyeTest());
        try {
            if (isEyeTest()) {
                String right1Sph = tvRight1Sph.getText().toString();
                String right2Sph = tvRight2Sph.getText().toString();
                String right3Sph = tvRight3Sph.getText().toString();
                float s0 = Float.valueOf(right1Sph) * 100;
                float s1 = Float.valueOf(right2Sph) * 100;
                float s2 = Float.valueOf(right3Sph) * 100;
                LogUtils.d("s0 : " + s0 + " s1 : " + s1 + " s2 : " + s2);
                float[] s = new float[]{s0, s1, s2};
                String[] strings = new String[]{right1Sph, right2Sph, right3Sph};
                DiopterScreenPresenter.ErrorBean errorBean = mDiopterScreenPresenter.isUpToStandardS(s, strings);
                upToStandardS = errorBean.isUpToStandard();
                // errorNum is refreshed only on failure, so a later pass keeps the old number.
                // getEyeTestDiopterEntity ignores it in that case.
                if (!upToStandardS) {
                    errorNum = errorBean.getErrorNum();
                }
                tvIsUpToStandard.setText(upToStandardS ? getResources().getString(R.string.text_up_to_standard) : getResources().getString(R.string.text_down_to_standard));
                if (!upToStandardS) {
                    // On failure a timed tip appears and a non-cancelable reason dialog opens,
                    // unless one is already showing. Its trimmed text becomes
                    // machineNotUpToStandardReason.
                    ReminderDialog.getTipRemindDialogDelay(DiopterScreenActivity.this, QMUITipDialog.Builder.ICON_TYPE_INFO,
                            getResources().getString(R.string.text_eye_test_down_to_standard), 3).show();
                    if (eyesErrorDialog == null || !eyesErrorDialog.isShowing()) {
                        eyesErrorDialog = new VisionTypeChooseDialog(DiopterScreenActivity.this, new VisionTypeChooseDialog.DialogCallBack() {
                            @Override
                            public void getResultId(VisionTypeChooseDialog dialog, int typeId) {
                                machineNotUpToStandardReason = dialog.getInputString().trim();
                                LogUtils.d("machineNotUpToStandardReason : " + machineNotUpToStandardReason);
                                eyesErrorDialog.dismiss();
                            }
                        });
                        eyesErrorDialog.show();
                        eyesErrorDialog.setHintString(getResources().getString(R.string.remind_input_error_reason));
                        eyesErrorDialog.setCancelable(false);
                        eyesErrorDialog.onlyShowReason();
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.d("isUpToStandard e : " + e);
        }
    }

    @Override
    public void getResultId(VisionTypeChooseDialog dialog, int typeId) {
        String inputString = dialog.getInputString().trim();
        if (TextUtils.isEmpty(inputString)) {
            ToastUtils.showToast(getResources().getString(R.string.text_remind_input_reason));
        } else {
            mDiopterScreenPresenter.setUnCheckReason(inputString);
            if (orEyes.isEmpty() && olEyes.isEmpty()) {
                LogUtils.d("unCheckReason : " + inputString);
                mDiopterScreenPresenter.noCheckRefractReason();
            } else {
                saveVisualResult();
                dialog.dismiss();
            }
        }
    }

    /**
     * Runs on the IO scheduler, delivers on the main thread and is bound to the activity's
     * lifecycle. Only a succeeded response that includes plan info updates the naked-vision
     * fields. Errors are only logged.
     */
    public void getScreeningInfo(String idCard) {
        Api.getApiService().getScreeningInfo(idCard)
                .compose(RxHelper.io_main())
                .as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(response -> {
                    if (response != null && response.succeed()) {
                        ScreenInfo data = response.data;
                        LogUtils.d("getScreenInfo data : " + data);
                        if (data != null) {
                            ScreenInfo.ScreeningPlanInfoEntity screeningPlanInfo = data.getScreeningPlanInfo();
                            if (screeningPlanInfo != null) {
                                nakedVisionLeft = screeningPlanInfo.getNakedVisionLeft();
                                nakedVisionRight = screeningPlanInfo.getNakedVisionRight();
                            }
                        }
                    }
                }, throwable -> LogUtils.e("getScreeningInfo e : " + throwable));
    }

    /**
     * 0---数据正常，可直接上传
     * 1---三次等效球镜差值异常
     * 2---裸眼视力为5.0且三次等效球镜差值超过2
     */
    public int isCanUpload() {
        // Reads the sphere and cylinder of rows 0-2 for both eyes as shown on screen. The mean and
        // SE rows take no part in these checks.
        String right1Sph = tvRight1Sph.getText().toString();
        String right1Cyl = tvRight1Cyl.getText().toString();
        String right2Sph = tvRight2Sph.getText().toString();
        String right2Cyl = tvRight2Cyl.getText().toString();
        String right3Sph = tvRight3Sph.getText().toString();
        String right3Cyl = tvRight3Cyl.getText().toString();

        String left1Sph = tvLeft1Sph.getText().toString();
        String left1Cyl = tvLeft1Cyl.getText().toString();
        String left2Sph = tvLeft2Sph.getText().toString();
        String left2Cyl = tvLeft2Cyl.getText().toString();
        String left3Sph = tvLeft3Sph.getText().toString();
        String left3Cyl = tvLeft3Cyl.getText().toString();

        // Each SE comes from ParseNidekData.getSe, with cylinder first and sphere second. It is
        // read from on-screen rows 0-2. getSe gives 0 for a row with an empty cell, so a pair of
        // rows is compared only when both rows hold a reading.
        BigDecimal right1Se = ParseNidekData.getSe(right1Cyl, right1Sph);
        BigDecimal right2Se = ParseNidekData.getSe(right2Cyl, right2Sph);
        BigDecimal right3Se = ParseNidekData.getSe(right3Cyl, right3Sph);
        boolean right1Read = !TextUtils.isEmpty(right1Cyl) && !TextUtils.isEmpty(right1Sph);
        boolean right2Read = !TextUtils.isEmpty(right2Cyl) && !TextUtils.isEmpty(right2Sph);
        boolean right3Read = !TextUtils.isEmpty(right3Cyl) && !TextUtils.isEmpty(right3Sph);
        LogUtils.d("right value :  right1Se : " + right1Se + " right2Se : " + right2Se + "right3Se : " + right3Se);

        /**右眼---------------------------------*/
        BigDecimal spreadLimit = new BigDecimal(2);
        // Rule-2 test. The difference between two readings, in either order, must exceed 2
        // strictly. For example, SE1 = -1.00 and SE2 = -3.25 give 2.25 - 2 = 0.25 > 0, so the pair
        // is flagged, and so it is with the two readings swapped. The limit is the same for the
        // left eye.
        boolean right12 = right1Read && right2Read && right1Se.subtract(right2Se).abs().subtract(spreadLimit).compareTo(BigDecimal.ZERO) > 0;
        boolean right13 = right1Read && right3Read && right1Se.subtract(right3Se).abs().subtract(spreadLimit).compareTo(BigDecimal.ZERO) > 0;
        boolean right23 = right2Read && right3Read && right2Se.subtract(right3Se).abs().subtract(spreadLimit).compareTo(BigDecimal.ZERO) > 0;
        LogUtils.d("right boolean :  right12 : " + right12 + " right13 : " + right13 + "right23 : " + right23);
        // -0.5 is exact in binary, so this BigDecimal holds exactly -0.5 and the threshold is
        // exactly 1.5.
        BigDecimal baseNum = new BigDecimal(-0.5);
        // Exception test: (difference - 2) >= -0.5, which means a difference of at least 1.5 in
        // either order. For example, SE1 = -1.00 and SE2 = -2.50 give 1.50 - 2 = -0.50, which
        // counts. Any pair that passes the rule-2 test also passes this one.
        boolean right12Exception = right1Read && right2Read && right1Se.subtract(right2Se).abs().subtract(spreadLimit).compareTo(baseNum) >= 0;
        boolean right13Exception = right1Read && right3Read && right1Se.subtract(right3Se).abs().subtract(spreadLimit).compareTo(baseNum) >= 0;
        boolean right23Exception = right2Read && right3Read && right2Se.subtract(right3Se).abs().subtract(spreadLimit).compareTo(baseNum) >= 0;
        LogUtils.d("right exception :  right12Exception : " + right12Exception + " right13Exception : " + right13Exception + "right23Exception : " + right23Exception);
        boolean rightException = right12Exception || right13Exception || right23Exception;
        // The float naked-vision values are converted exactly, so only exactly 5.0 compares equal
        // to 5; compareTo ignores the scale. A value of 4.9 or the default 0 never matches.
        BigDecimal rightVision = new BigDecimal(nakedVisionRight);
        BigDecimal leftVision = new BigDecimal(nakedVisionLeft);
        BigDecimal visionValue = new BigDecimal(5);
        LogUtils.d("nakedVisionRight :  " + nakedVisionRight + " nakedVisionLeft : " + nakedVisionLeft);
        LogUtils.d("rightVision.compareTo(visionValue) == 0 : " + (rightVision.compareTo(visionValue) == 0));
        // Rule 2 for the right eye: naked vision of exactly 5 and a pair of readings more than 2
        // apart. For example, vision 5.0 with SEs -1.00 and -3.25 sets it.
        boolean isCantUpload = (rightVision.compareTo(visionValue) == 0) && (right12 || right13 || right23);

        /**左眼---------------------------------*/
        BigDecimal left1Se = ParseNidekData.getSe(left1Cyl, left1Sph);
        BigDecimal left2Se = ParseNidekData.getSe(left2Cyl, left2Sph);
        BigDecimal left3Se = ParseNidekData.getSe(left3Cyl, left3Sph);
        boolean left1Read = !TextUtils.isEmpty(left1Cyl) && !TextUtils.isEmpty(left1Sph);
        boolean left2Read = !TextUtils.isEmpty(left2Cyl) && !TextUtils.isEmpty(left2Sph);
        boolean left3Read = !TextUtils.isEmpty(left3Cyl) && !TextUtils.isEmpty(left3Sph);
        LogUtils.d("left value :  left1Se : " + left1Se + " left2Se : " + left2Se + "left3Se : " + left3Se);
        boolean left12 = left1Read && left2Read && left1Se.subtract(left2Se).abs().subtract(spreadLimit).compareTo(BigDecimal.ZERO) > 0;
        boolean left13 = left1Read && left3Read && left1Se.subtract(left3Se).abs().subtract(spreadLimit).compareTo(BigDecimal.ZERO) > 0;
        boolean left23 = left2Read && left3Read && left2Se.subtract(left3Se).abs().subtract(spreadLimit).compareTo(BigDecimal.ZERO) > 0;
        LogUtils.d("left boolean :  left12 : " + left12 + " left13 : " + left13 + "left23 : " + left23 + " leftVision.compareTo(visionValue) == 0 : " + (leftVision.compareTo(visionValue) == 0));

        // The left eye can also set rule 2. Either eye alone is enough.
        isCantUpload = isCantUpload || ((leftVision.compareTo(visionValue) == 0) && (left12 || left13 || left23));
        // left12, left13 and left23 are reused here to hold the left-eye exception tests, with the
        // same 1.5 threshold as the right eye.
        left12 = left1Read && left2Read && left1Se.subtract(left2Se).abs().subtract(spreadLimit).compareTo(baseNum) >= 0;
        left13 = left1Read && left3Read && left1Se.subtract(left3Se).abs().subtract(spreadLimit).compareTo(baseNum) >= 0;
        left23 = left2Read && left3Read && left2Se.subtract(left3Se).abs().subtract(spreadLimit).compareTo(baseNum) >= 0;
        LogUtils.d("left exception :  left12Exception : " + left12 + " left13Exception : " + left13 + "left23Exception : " + left23);
        boolean leftException = left12 || left13 || left23;

        LogUtils.d("isCantUpload  left || right :  " + isCantUpload);

        // Rule 2 is checked first and wins, so a case that matches both rules returns 2.
        if (isCantUpload) {
            return 2;
        }

        // Otherwise any pair at least 1.5 apart in either eye gives 1. For example, right SEs
        // -1.00, -2.50 and -1.25 with vision 4.8 return 1, while SEs within 1.5 of each other
        // return 0.
        isCantUpload = leftException || rightException;
        LogUtils.d("isCantUpload  exceptionLeft || exceptionRight :  " + isCantUpload);
        return isCantUpload ? 1 : 0;
    }

}
