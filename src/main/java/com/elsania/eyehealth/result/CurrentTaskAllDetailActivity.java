/*
 * Shows the current screening plan's summary and a per-date progress list built from the local
 * LitePal table, and uploads all of the plan's results. onInit sets up the title bar, the list and
 * the loading dialog, then calls prepareData. prepareData reads the plan code from DataCenter,
 * fills the header views and calls prepareProgressList. prepareProgressList turns each examine
 * date into one TaskProgressModel holding per-examination counts, an abnormal count and an upload
 * flag. Tapping a row opens SpecifyDateDetailActivity for that date, and the commit button sends
 * everything through UploadInfoModel, rebuilding the list from the database on success.
 */
package com.elsania.eyehealth.result;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.elsania.common.base.BaseWrapperActivity;
import com.elsania.common.base.mvp.BasePresenter;
import com.elsania.common.util.LogUtils;
import com.elsania.common.util.ToastUtils;
import com.elsania.common.util.Utils;
import com.elsania.eyehealth.R;
import com.elsania.eyehealth.adapter.TaskDetailAdapter;
import com.elsania.eyehealth.base.DataCenter;
import com.elsania.eyehealth.base.net.UploadInfoModel;
import com.elsania.eyehealth.common.database.ScreeningPlanInfoModel;
import com.elsania.eyehealth.common.database.TaskProgressModel;
import com.elsania.eyehealth.common.entity.PlanBaseInfo;
import com.elsania.eyehealth.common.entity.ResponsePhysique;
import com.elsania.eyehealth.common.utils.ReminderDialog;
import com.elsania.eyehealth.common.utils.ScreenUtil;
import com.elsania.eyehealth.common.widget.ImmersionBarUtil;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

/**
 * Also serves as the adapter's row-click listener. The BindView fields must be assigned by the
 * generated binding before onInit runs, because onInit dereferences them.
 */
public class CurrentTaskAllDetailActivity extends BaseWrapperActivity implements TaskDetailAdapter.OnItemClickListener {

    @BindView(R.id.tv_task_plan)
    public TextView tvTaskName;
    @BindView(R.id.include_title)
    RelativeLayout rlTitle;
    @BindView(R.id.title_tv_title)
    public TextView tvTitle;
    @BindView(R.id.title_tv_clear_data)
    public TextView tvClear;
    @BindView(R.id.tv_task_plan_no_value)
    public TextView tvTaskId;
    @BindView(R.id.tv_task_progress)
    public TextView tvTaskUsername;
    @BindView(R.id.tv_task_count_value)
    public TextView tvTaskCount;

    @BindView(R.id.rv_task_detail)
    public RecyclerView rvTaskList;


    private boolean isUploading = false;
    /**
     * Read from DataCenter in prepareData. When it is null or empty, uploadTaskResult returns
     * without doing anything.
     */
    private String planCode;

    public QMUITipDialog mQmuiTipDialog;
    public QMUITipDialog.Builder mQmuiTipDialogBuilder;
    private TaskDetailAdapter adapter;


    /**
     * Rows handed to the adapter. onClickDetail maps a clicked position to a date through this
     * list, and each prepareProgressList call clears and refills it.
     */
    private List<TaskProgressModel> taskProgressList = new ArrayList<>();
    /**
     * Captured in onSubscribe so that onDestroy can dispose the pending upload.
     */
    private Disposable uploadDisposable;

    @Override
    public int onCreateRootView(Bundle state) {
        return R.layout.activity_screen_task;
    }

    @Override
    public void onInit() {
        ImmersionBarUtil.getBase(this)
                .autoDarkModeEnable(true)
                .init();

        tvTitle.setText(getResources().getText(R.string.screen_task_detail));

        findViewById(R.id.include_title).setBackgroundColor(Color.TRANSPARENT);
        tvClear.setVisibility(View.GONE);
        // On API levels above JELLY_BEAN_MR2 (18), the title bar gets a top margin equal to the
        // status bar height, so it is laid out below the status bar.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            int statusBarHeight = ScreenUtil.getStatusHeight(this);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) rlTitle.getLayoutParams();
            params.setMargins(0, statusBarHeight, 0, 0);
            rlTitle.setLayoutParams(params);
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        rvTaskList.setLayoutManager(layoutManager);
        adapter = new TaskDetailAdapter(this);
        rvTaskList.setAdapter(adapter);

        adapter.setListener(this);

        mQmuiTipDialogBuilder = new QMUITipDialog.Builder(this);
        mQmuiTipDialogBuilder.setIconType(QMUITipDialog.Builder.ICON_TYPE_NOTHING);

        // The icon type is set twice on the same builder, and the loading type set last is the one
        // this dialog is created with.
        mQmuiTipDialog = mQmuiTipDialogBuilder.setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(getResources().getString(R.string.txt_putting))
                .create(true);
        // Not cancelable, so the spinner stays up while isUploading is true and closes only
        // through hideLoading.
        mQmuiTipDialog.setCancelable(false);

        // Must come last, because prepareData writes to the bound views and calls adapter.setData,
        // so the adapter has to exist first.
        prepareData();
    }


    private void prepareData() {
        planCode = DataCenter.getInstance().getCurrentPlanCode();

        // Without a plan code, a toast is shown and the header and list stay unfilled. planCode
        // stays empty, so upload is blocked too.
        if (TextUtils.isEmpty(planCode)){
            ToastUtils.showToast("请获取任务");
            return;
        }
        // Counts every stored record of this plan, whatever its examination statuses are.
        List<ScreeningPlanInfoModel> dataList = LitePal.where("planCode = ? ", planCode).find(ScreeningPlanInfoModel.class);

        tvTaskId.setText(planCode);
        tvTaskCount.setText(String.valueOf(dataList.size()));

        if (DataCenter.getInstance().getUserData() != null) {
            String username = DataCenter.getInstance().getUserData().getUser().getUsername();
            tvTaskUsername.setText(String.format(getResources().getString(R.string.screen_task_progress), username));
        }

        // When no plan info is cached for this code, the name view keeps its layout text.
        PlanBaseInfo.ScreeningBody body = DataCenter.getInstance().getPlanScreeningBody(planCode);
        if (body != null) {
            tvTaskName.setText(body.getPlanName());
        }

        prepareProgressList();
    }

    /**
     * Builds one row per examine date that has at least one matching record with a non-zero
     * status, then hands the rows to the adapter.
     */
    private void prepareProgressList() {
        // All distinct examine dates of the plan, sorted
        List<String> dateList = new ArrayList<>();
        // UNION merges the five examine-date columns into one column and drops duplicates, so a
        // date used by several examinations appears once. Records with no date in a column add a
        // null, which the loop below skips. The same planCode is bound once per subquery.
        Cursor cursor = LitePal.findBySQL("SELECT * FROM (SELECT versionExamineDate date FROM screeningPlanInfoModel WHERE planCode = ? UNION SELECT xsRsExamineDate date FROM screeningPlanInfoModel WHERE planCode = ? UNION SELECT diopterExamineDate date FROM screeningPlanInfoModel WHERE planCode = ? UNION SELECT slitLampExamineDate date FROM screeningPlanInfoModel WHERE planCode = ? UNION SELECT bioExamineDate date FROM screeningPlanInfoModel WHERE planCode = ? ) temp order by temp.date", planCode, planCode, planCode, planCode, planCode);

        // If reading fails, collection stops, and the dates read so far are still used.
        try {
            while (cursor.moveToNext()) {
                dateList.add(cursor.getString(cursor.getColumnIndex("date")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        cursor.close();

        // Cleared first so a refresh after upload does not duplicate rows.
        taskProgressList.clear();
        for (int i = 0; i < dateList.size(); i++) {
            String date = dateList.get(i);
            LogUtils.d("日期:" + date);
            if (!TextUtils.isEmpty(date)) {
                // Selects records of the plan where any examine date equals this date and any
                // status is non-zero. The status match is not tied to the same examination, so
                // each block below rechecks its own date and status. Example: a record whose only
                // date-matching examination has status 0, and whose non-zero status belongs to
                // another date, is returned but adds to no count.
                List<ScreeningPlanInfoModel> dataList = LitePal.where("planCode = ? and ( diopterExamineDate = ? or versionExamineDate = ? or slitLampExamineDate = ? or bioExamineDate = ? or xsRsExamineDate = ? )" +
                        "and ( diopterStatus <> ? or versionStatus <> ? or slitLampStatus <> ? or bioStatus <> ?  or xsRsStatus <> ?)", planCode, date, date, date, date, date, String.valueOf(0), String.valueOf(0), String.valueOf(0), String.valueOf(0), String.valueOf(0)).find(ScreeningPlanInfoModel.class);
                if (dataList.size() > 0) {
                    // getUpload() is only ever changed to false here. Any examination on this date
                    // whose status is 1 clears it.
                    TaskProgressModel model = new TaskProgressModel(i, planCode, date, true);
                    for (int j = 0; j < dataList.size(); j++) {
                        ScreeningPlanInfoModel infoModel = dataList.get(j);
                        // The five blocks follow one pattern, each for one examination. Each
                        // counts the examination when its status is non-null and non-zero, adds
                        // one to the shared abnormal count when its abnormal flag is 1, and clears
                        // the upload flag when its status is 1. One record can feed several blocks
                        // when several of its dates match.
                        if (TextUtils.equals(infoModel.getVersionExamineDate(), date)) {
                            if (infoModel.getVersionStatus() != null) {
                                if (infoModel.getVersionStatus() != 0) {
                                    model.setVersionCount(model.getVersionCount() + 1);
                                }
                            }
                            // Counted regardless of status, so a single record can add up to five
                            // abnormal marks for one date.
                            if (infoModel.getIsAbnormalVersion() == 1) {
                                model.setAbnormalCount(model.getAbnormalCount() + 1);
                            }

                            if (model.getUpload() != null && model.getUpload() && infoModel.getVersionStatus() != null && infoModel.getVersionStatus() == 1) {
                                model.setUpload(false);
                            }
                        }

                        if (TextUtils.equals(infoModel.getDiopterExamineDate(), date)) {
                            if (infoModel.getDiopterStatus() != null) {
                                if (infoModel.getDiopterStatus() != 0) {
                                    model.setDiopterCount(model.getDiopterCount() + 1);
                                }
                            }
                            if (infoModel.getIsAbnormalDiopter() == 1) {
                                model.setAbnormalCount(model.getAbnormalCount() + 1);
                            }

                            if (model.getUpload() != null && model.getUpload() && infoModel.getDiopterStatus() != null && infoModel.getDiopterStatus() == 1) {
                                model.setUpload(false);
                            }

                        }

                        if (TextUtils.equals(infoModel.getSlitLampExamineDate(), date)) {
                            if (infoModel.getSlitLampStatus() != null) {
                                if (infoModel.getSlitLampStatus() != 0) {
                                    // Slit-lamp results go into the ocular count.
                                    model.setOcularCount(model.getOcularCount() + 1);
                                }
                            }

                            if (infoModel.getIsAbnormalSlitLamp() == 1) {
                                model.setAbnormalCount(model.getAbnormalCount() + 1);
                            }

                            if (model.getUpload() != null && model.getUpload() && infoModel.getSlitLampStatus() != null && infoModel.getSlitLampStatus() == 1) {
                                model.setUpload(false);
                            }

                        }

                        if (TextUtils.equals(infoModel.getBioExamineDate(), date)) {
                            if (infoModel.getBioStatus() != null) {
                                if (infoModel.getBioStatus() != 0) {
                                    model.setBioCount(model.getBioCount() + 1);
                                }
                            }

                            if (infoModel.getIsAbnormalBio() == 1) {
                                model.setAbnormalCount(model.getAbnormalCount() + 1);
                            }

                            if (model.getUpload() != null && model.getUpload() && infoModel.getBioStatus() != null && infoModel.getBioStatus() == 1) {
                                model.setUpload(false);
                            }

                        }

                        if (TextUtils.equals(infoModel.getXsRsExamineDate(), date)) {
                            if (infoModel.getXsRsStatus() != null) {
                                if (infoModel.getXsRsStatus() != 0) {
                                    model.setXsrsCount(model.getXsrsCount() + 1);
                                }
                            }
                            if (infoModel.getIsAbnormalXsRs() == 1) {
                                model.setAbnormalCount(model.getAbnormalCount() + 1);
                            }
                            if (model.getUpload() != null && model.getUpload() && infoModel.getXsRsStatus() != null && infoModel.getXsRsStatus() == 1) {
                                model.setUpload(false);
                            }

                        }
                    }
                    // Only dates whose query returned records get a row, so a row's list position
                    // can differ from the index i given to its constructor. Example: dates [null,
                    // A] give one row at position 0, built with index 1.
                    taskProgressList.add(model);
                }
            }
        }

        // An empty result leaves the adapter untouched instead of passing it an empty list.
        if (taskProgressList != null && taskProgressList.size() > 0) {
            adapter.setData(taskProgressList);
        }
    }


    /**
     * The generated binding routes both the commit view and the back view here.
     */
    @OnClick({R.id.btn_commit, R.id.title_rl_icon_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_commit:
                uploadTaskResult();
                break;
            case R.id.title_rl_icon_back:
                finish();
                break;
        }
    }

    /**
     * 上传该计划所有检查信息
     */
    private void uploadTaskResult() {
        // isUploading blocks a second upload while one is pending. It is cleared in onNext and
        // onError.
        if (isUploading || TextUtils.isEmpty(planCode)){
            return;
        }
        isUploading = true;
        showLoading();

        UploadInfoModel model = new UploadInfoModel();
        // The outcome arrives through these callbacks. onNext and onError both clear isUploading
        // and hide the dialog, while onComplete does nothing.
        model.uploadInfoAll(planCode, new UploadInfoModel.CallbackZip() {
            @Override
            public void onSubscribe(Disposable d) {
                uploadDisposable = d;
            }

            @Override
            public void onNext(ResponsePhysique rp) {
                if (rp.succeed()) {
                    // Rebuilds rows from the database before showing the server's message through
                    // ReminderDialog.
                    prepareProgressList();
                    ReminderDialog.getTipRemindDialogDelay(CurrentTaskAllDetailActivity.this,QMUITipDialog.Builder.ICON_TYPE_NOTHING,rp.getMessage(),3);
                } else {
                    // A response that did not succeed leaves the list as it was.
                    ToastUtils.showToast("上传失败");
                }
                isUploading = false;
                hideLoading();
            }

            @Override
            public void onError(Throwable e) {
                isUploading = false;
                hideLoading();
                // Goes through showMessage, which posts the toast to the UI thread when needed.
                showMessage(Utils.getApp().getResources().getString(R.string.text_internet_error));
            }

            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when no upload was ever started.
        if (uploadDisposable != null) {
            uploadDisposable.dispose();
        }
    }

    public void showLoading() {
        mQmuiTipDialog.show();
    }

    public void hideLoading() {
        mQmuiTipDialog.dismiss();
    }

    /**
     * Logs the message and ignores null or empty text. The toast uses the application context
     * rather than this activity.
     */
    public void showMessage(final String message) {
        LogUtils.d("message : " + message);
        if (TextUtils.isEmpty(message)) {
            return;
        }

        // Runs the toast directly on the main thread, and otherwise posts it through
        // runOnUiThread.
        if (getMainLooper() != Looper.myLooper()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(Utils.getApp(), message, Toast.LENGTH_LONG).show();
                }
            });
        } else {
            Toast.makeText(Utils.getApp(), message, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onLifecycleOwnerBindPresenter() {
    }

    /**
     * No presenter is used: this screen reads LitePal and calls UploadInfoModel directly.
     */
    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    public void onClickDetail(int position) {
        if (taskProgressList != null && taskProgressList.size() != 0) {
            // Positions at or beyond the current row count are ignored. A valid position opens the
            // per-date screen with that row's examine date under the SPECIFIED_DATE extra.
            if (position < taskProgressList.size()) {
                Intent intent = new Intent();
                intent.setClass(this, SpecifyDateDetailActivity.class);
                intent.putExtra("SPECIFIED_DATE", taskProgressList.get(position).getExamineDate());
                startActivity(intent);
            }
        }
    }
}
