package com.elsania.eyehealth.diopter.mvp;

import android.text.TextUtils;

import com.blankj.utilcode.util.TimeUtils;
import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.data.BleDevice;
import com.elsania.common.base.mvp.BasePresenter;
import com.elsania.common.http.BaseResponse;
import com.elsania.common.rx.CommonObserver;
import com.elsania.common.rx.RxHelper;
import com.elsania.common.util.LogUtils;
import com.elsania.common.util.RxLifecycleUtils;
import com.elsania.device.analysize.entity.EyeResultBean;
import com.elsania.device.analysize.entity.EyeResultEntity;
import com.elsania.device.analysize.entity.OlEyes;
import com.elsania.device.analysize.entity.OrEyes;
import com.elsania.device.analysize.util.ParseHeZiData;
import com.elsania.device.analysize.util.ParseNidekData;
import com.elsania.device.ble.BleCenter;
import com.elsania.device.db.models.EyeModel;
import com.elsania.device.db.models.EyeSeModel;
import com.elsania.eyehealth.R;
import com.elsania.eyehealth.base.DataCenter;
import com.elsania.eyehealth.base.SgApp;
import com.elsania.eyehealth.base.net.Api;
import com.elsania.eyehealth.base.net.UploadInfoModel;
import com.elsania.eyehealth.common.database.ScreeningPlanInfoCrud;
import com.elsania.eyehealth.common.database.ScreeningPlanInfoModel;
import com.elsania.eyehealth.common.entity.DiopterEntity;
import com.elsania.eyehealth.common.entity.EasyBean;
import com.elsania.eyehealth.common.entity.ResponsePhysique;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Function;

import java.io.EOFException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.litepal.LitePal;

/**
 * Takes the refractometer's readings from wherever the machine sends them (a Bluetooth socket,
 * BLE notifications, or EventBus for single-group machines), shows them on the screen, and saves
 * or uploads the result.
 */
public class DiopterScreenPresenter extends BasePresenter<IDiopterScreen> {
    /**
     * The serial service and characteristic the Nidek's BLE adapter notifies on.
     */
    private static final String NIDEK_SERVICE = "0000ffe0-0000-1000-8000-00805f9b34fb";
    private static final String NIDEK_NOTIFY = "0000ffe1-0000-1000-8000-00805f9b34fb";
    /**
     * A transmission counts as complete once the socket stays quiet this long.
     */
    private static final long QUIET_MILLIS = 300;
    private static final int READ_ATTEMPTS = 3;
    /**
     * Widest spread of the three eye-test spheres that passes, in hundredths of a dioptre.
     */
    private static final int EYE_TEST_SPREAD = 25;

    private final StringBuilder nidekData = new StringBuilder();
    private String eyeTestNum;
    private String unCheckReason = "";

    public DiopterScreenPresenter(IDiopterScreen view) {
        super(view);
    }

    /**
     * Reads the machine's text output from the Bluetooth socket on a background thread. Bytes are
     * gathered until the socket is quiet, then the text goes to the machine's parser; once that
     * gives readings they are shown on the main thread and gathering starts afresh. A failed or
     * closed read starts over, up to three attempts in all (attempt counts those already made),
     * after which the user is told the device is not connected. Reading stops with the screen.
     */
    public void notifyBleDeviceBySocket(int attempt) {
        Function<String, EyeResultBean> parser = socketParser(DataCenter.getInstance().getCurrentScreenMachine());
        Observable.create((ObservableOnSubscribe<EyeResultBean>) emitter -> {
            try {
                InputStream in = BleCenter.getInstance().getCurrentBluetoothSocket().getInputStream();
                StringBuilder data = new StringBuilder();
                byte[] buffer = new byte[1024];
                while (!emitter.isDisposed()) {
                    int length = in.read(buffer);
                    if (length < 0) {
                        throw new EOFException("socket closed");
                    }
                    data.append(new String(buffer, 0, length, StandardCharsets.ISO_8859_1));
                    Thread.sleep(QUIET_MILLIS);
                    if (in.available() == 0) {
                        EyeResultBean result = parser.apply(data.toString());
                        if (result != null && !(result.getOrEyesMap().isEmpty() && result.getOlEyesMap().isEmpty())) {
                            emitter.onNext(result);
                            data.setLength(0);
                        }
                    }
                }
            } catch (Exception e) {
                // Once the screen is gone the error has nowhere to go and is dropped.
                emitter.tryOnError(e);
            }
        }).compose(RxHelper.<EyeResultBean>io_main())
                .as(RxLifecycleUtils.bindLifecycle(mView))
                .subscribe(this::setSingleGroupData, e -> {
                    LogUtils.e("notifyBleDeviceBySocket e : " + e);
                    if (attempt + 1 < READ_ATTEMPTS) {
                        notifyBleDeviceBySocket(attempt + 1);
                    } else {
                        mView.showMessage(mView.getActivityContext().getString(R.string.reminder_connect_close));
                    }
                });
    }

    /**
     * The parser for the machine's output format. Topcon's format is the default: the Topcon, its
     * box and the vision screener send it.
     */
    private Function<String, EyeResultBean> socketParser(String machine) {
        if (isMachine(machine, R.string.machine_tianle_bluetooth_box) || isMachine(machine, R.string.machine_jialepu_bluetooth_box)) {
            return ParseHeZiData::parseTinale;
        }
        final Function<String, EyeResultEntity> parser;
        if (isMachine(machine, R.string.machine_nidek_bluetooth_box)) {
            parser = ParseHeZiData::parseNidek;
        } else if (isMachine(machine, R.string.machine_suowei_bluetooth_box)) {
            parser = ParseHeZiData::parseSw;
        } else if (isMachine(machine, R.string.machine_xinyuan_bluetooth_box)) {
            parser = ParseHeZiData::parseXinyuan;
        } else if (isMachine(machine, R.string.machine_tomeyrc_bluetooth_box)) {
            parser = ParseHeZiData::parseTomeyrc;
        } else if (isMachine(machine, R.string.machine_jinggong_bluetooth_box)) {
            parser = ParseHeZiData::parseJinggong;
        } else if (isMachine(machine, R.string.machine_fkr710_bluetooth_box)) {
            parser = ParseHeZiData::parseFkr710;
        } else if (isMachine(machine, R.string.machine_fkr8900_bluetooth_box)) {
            parser = ParseHeZiData::parseFkr8900;
        } else {
            parser = ParseHeZiData::parseTopcon;
        }
        return data -> toBean(parser.apply(data));
    }

    private boolean isMachine(String machine, int nameRes) {
        return TextUtils.equals(machine, mView.getActivityContext().getString(nameRes));
    }

    /**
     * Listens to the Nidek's BLE notifications. Its output comes in small pieces, which are
     * gathered up to the end-of-transmission byte (0x04) and then parsed with ParseNidekData.
     */
    public void notifyBleDeviceByGatt() {
        BleDevice device = BleCenter.getInstance().getConnectedBleDevice();
        LogUtils.d("notifyBleDeviceByGatt : " + device.getMac());
        BleManager.getInstance().notify(device, NIDEK_SERVICE, NIDEK_NOTIFY, new BleNotifyCallback() {
            @Override
            public void onCharacteristicChanged(byte[] data) {
                // The callback outlives the screen; once it is closed the data is dropped.
                if (mView == null) {
                    return;
                }
                nidekData.append(new String(data, StandardCharsets.ISO_8859_1));
                if (nidekData.indexOf("\u0004") >= 0) {
                    showNidekData(nidekData.toString());
                    nidekData.setLength(0);
                }
            }
        });
    }

    /**
     * The test buttons: shows ParseNidekData's single-group or multi-group sample as if the Nidek
     * had sent it.
     */
    public void nidekTest(boolean single) {
        showNidekData(single ? ParseNidekData.nidek_single : ParseNidekData.nidek_multi);
    }

    private void showNidekData(String data) {
        setSingleGroupData(toBean(ParseNidekData.getEyeResultEntity(data)));
    }

    /**
     * Shows one result: each eye's readings (keys 0-2 the reading rows, 3 the mean row; a lone
     * reading goes to the mean row), SE and PD, and whether any cylinder is plus. In eye-test mode
     * the readings are listed in the right-side rows instead.
     */
    public void setSingleGroupData(EyeResultBean eyeResultBean) {
        Map<Integer, OrEyes> right = eyeResultBean.getOrEyesMap();
        Map<Integer, OlEyes> left = eyeResultBean.getOlEyesMap();
        if (mView.isEyeTest()) {
            if (!right.isEmpty()) {
                mView.setValueForRightList(new ArrayList<>(right.values()));
            }
            if (!left.isEmpty()) {
                mView.setValueForLeftList(new ArrayList<>(left.values()));
            }
        } else {
            mView.setValueForRight(right.entrySet(), true);
            mView.setValueForLeft(left.entrySet(), left.size() > 1);
        }
        mView.setRightSe(eyeResultBean.getOrEar());
        mView.setLeftSe(eyeResultBean.getOlEal());
        mView.setPd(eyeResultBean.getPd());
        boolean minusCyl = true;
        for (OrEyes orEyes : right.values()) {
            minusCyl &= !isPlus(orEyes.getOr_c());
        }
        for (OlEyes olEyes : left.values()) {
            minusCyl &= !isPlus(olEyes.getOl_c());
        }
        mView.setIsMinusCyl(minusCyl);
    }

    /**
     * A cylinder above zero, e.g. "+0.50"; one that is not a number does not count.
     */
    private static boolean isPlus(String cylinder) {
        try {
            return Float.parseFloat(cylinder.replaceAll("\\s+", "")) > 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * A parser's result keyed by row: its String keys ("0".."3", or "1".."4" from ParseNidekData)
     * become 0, 1, 2... in order, and only the first four rows are kept. Null stays null.
     */
    private static EyeResultBean toBean(EyeResultEntity entity) {
        if (entity == null) {
            return null;
        }
        EyeResultBean bean = new EyeResultBean();
        bean.setOrEyesMap(rowKeys(entity.getOrEyesMap()));
        bean.setOlEyesMap(rowKeys(entity.getOlEyesMap()));
        bean.setOrEar(entity.getOrEar());
        bean.setOlEal(entity.getOlEar());
        bean.setPd(entity.getPd());
        return bean;
    }

    private static <T> Map<Integer, T> rowKeys(Map<String, T> readings) {
        Map<Integer, T> rows = new TreeMap<>();
        for (T reading : new TreeMap<>(readings).values()) {
            if (rows.size() == 4) {
                break;
            }
            rows.put(rows.size(), reading);
        }
        return rows;
    }

    /**
     * Saves the result. Each eye's value is its mean row (key 3) when filled, else the mean of its
     * readings, and its SE is worked out from that value. Unless forced, a set with fewer than three
     * readings for a measured eye (a single-group set aside) is first put to the user. Link style 1 stores
     * the plan record and uploads it; otherwise the result goes to the server with isSubmit as the
     * saveType header, and a failed upload offers to store it on the device.
     */
    public void saveVisualResult(String idCard, int isSubmit, List<EyeModel> eyeModels, EyeSeModel eyeSeModel, boolean force) {
        Eye right = new Eye();
        Eye left = new Eye();
        double pd;
        try {
            // The list may hold a model more than once.
            for (EyeModel eyeModel : new LinkedHashSet<>(eyeModels)) {
                right.add(eyeModel.getScreenCount(), eyeModel.getR_s(), eyeModel.getR_c(), eyeModel.getR_a());
                left.add(eyeModel.getScreenCount(), eyeModel.getL_s(), eyeModel.getL_c(), eyeModel.getL_a());
            }
            pd = number(eyeSeModel.getPd());
        } catch (NumberFormatException e) {
            mView.showMessage(mView.getActivityContext().getString(R.string.remind_please_check_data));
            return;
        }
        if (!force && !mView.isShortModel() && (right.isFew() || left.isFew())) {
            mView.saveInvalidDataReminder();
            return;
        }
        double[] r = right.value();
        double[] l = left.value();
        if (SgApp.getCurrentLinkStyle() == 1) {
            savePlanRecord(idCard, r, l, eyeSeModel.getPd());
            return;
        }
        // Spot-check flag 0: a regular screening.
        send(Api.getApiService().saveVisualResult(pd, idCard, 0, l[2], l[1], l[0], se(l), r[2], r[1], r[0], se(r),
                DataCenter.getInstance().getCurrentScreenMachine(), unCheckReason, DataCenter.getInstance().getDeviceType(),
                isSubmit), true);
    }

    /**
     * Stores the refraction on the student's plan record (status 1, examined today) and uploads
     * that record. On success it counts as uploaded (status 2), or as abnormal when the server
     * rejects the card; on failure it stays stored for the task screen's upload.
     */
    private void savePlanRecord(String idCard, double[] r, double[] l, String pd) {
        ScreeningPlanInfoModel planInfoModel = DataCenter.getInstance().getPlanInfoModel();
        if (planInfoModel == null) {
            // The student's stored record of this plan, so that a new one is made only once.
            planInfoModel = LitePal.where("planCode = ? and studentCard = ?", DataCenter.getInstance().getCurrentPlanCode(), idCard)
                    .findFirst(ScreeningPlanInfoModel.class);
        }
        if (planInfoModel == null) {
            planInfoModel = new ScreeningPlanInfoModel();
            planInfoModel.setPlanCode(DataCenter.getInstance().getCurrentPlanCode());
            planInfoModel.setStudentCard(idCard);
        }
        final ScreeningPlanInfoModel model = planInfoModel;
        model.setRightDs(text(r[0]));
        model.setRightDc(text(r[1]));
        model.setRightAxis(text(r[2]));
        model.setRightSe(text(se(r)));
        model.setLeftDs(text(l[0]));
        model.setLeftDc(text(l[1]));
        model.setLeftAxis(text(l[2]));
        model.setLeftSe(text(se(l)));
        model.setPd(pd);
        model.setDiopterStatus(ScreeningPlanInfoCrud.DIOPTER_ADD);
        model.setDiopterExamineDate(TimeUtils.getNowString(new SimpleDateFormat("yyyy-MM-dd")));
        ScreeningPlanInfoCrud.upgradeWithSave(model, ScreeningPlanInfoCrud.DIOPTER_ADD, ScreeningPlanInfoCrud.VERSION_NO_CHANGE,
                ScreeningPlanInfoCrud.OCULAR_NO_CHANGE, ScreeningPlanInfoCrud.BIO_NO_CHANGE, ScreeningPlanInfoCrud.XSRS_NO_CHANGE);
        mView.showLoading();
        new UploadInfoModel().uploadInfoWithType(model, 1, new UploadInfoModel.Callback() {
            @Override
            public void onSuccess(ResponsePhysique<EasyBean> data) {
                if (data.getData() != null && data.getData().getErrorCards().contains(model.getStudentCard())) {
                    model.setIsAbnormalDiopter(1);
                } else {
                    model.setDiopterStatus(ScreeningPlanInfoCrud.DIOPTER_UPDATE);
                }
                model.save();
                showSaved(data.getMessage());
            }

            @Override
            public void onError(String errorMsg) {
                showSaved(errorMsg);
            }
        });
    }

    /**
     * The upload's outcome; dropped when the screen has closed meanwhile.
     */
    private void showSaved(String msg) {
        if (mView != null) {
            mView.hideLoading();
            mView.showRemind(msg);
        }
    }

    /**
     * Uploads an eye-test (model eye) result.
     */
    public void saveEyeTestVisualResult(DiopterEntity diopterEntity) {
        send(Api.getApiService().saveAnalogRefract(diopterEntity), false);
    }

    /**
     * Records why the current student's refraction was not checked (the reason from
     * setUnCheckReason).
     */
    public void noCheckRefractReason() {
        send(Api.getApiService().noCheckRefractReason(DataCenter.getInstance().getCurrentStudentModel().getIdCard(), unCheckReason), false);
    }

    /**
     * Sends a save request under the loading dialog. Success shows the server's message, and
     * confirming it closes the screen. A failure offers to store the readings on the device when
     * offerLocalSave is set, else only shows the error.
     */
    private void send(Observable<BaseResponse> request, boolean offerLocalSave) {
        mView.showLoading();
        request.compose(RxHelper.<BaseResponse>io_main())
                .as(RxLifecycleUtils.bindLifecycle(mView))
                .subscribe(new CommonObserver<BaseResponse>() {
                    @Override
                    protected void onSuccess(BaseResponse response) {
                        showSaved(response.getMsg());
                    }

                    @Override
                    protected void onError(String errorMsg) {
                        mView.hideLoading();
                        if (offerLocalSave) {
                            mView.remindWillCheck3Times(errorMsg);
                        } else {
                            mView.showMessage(errorMsg);
                        }
                    }
                });
    }

    public void setUnCheckReason(String unCheckReason) {
        this.unCheckReason = unCheckReason;
    }

    public void setEyeTestNum(String eyeTestNum) {
        this.eyeTestNum = eyeTestNum;
    }

    public String getEyeTestNum() {
        return eyeTestNum;
    }

    /**
     * The eye-test check on the three spheres, scaled by 100 ("-1.25" is -125): they pass when
     * they lie within 0.25 D of each other. errorNum is the reading (read from strings) farthest
     * from their mean, e.g. -1.75 for -1.25, -1.25 and -1.75.
     */
    public ErrorBean isUpToStandardS(float[] s, String[] strings) {
        float max = s[0];
        float min = s[0];
        float sum = 0;
        for (float value : s) {
            max = Math.max(max, value);
            min = Math.min(min, value);
            sum += value;
        }
        float mean = sum / s.length;
        int farthest = 0;
        for (int i = 1; i < s.length; i++) {
            if (Math.abs(s[i] - mean) > Math.abs(s[farthest] - mean)) {
                farthest = i;
            }
        }
        return new ErrorBean(Math.round(max - min) <= EYE_TEST_SPREAD, Float.parseFloat(strings[farthest]));
    }

    private static double number(String value) {
        return TextUtils.isEmpty(value) ? 0 : Double.parseDouble(value.replaceAll("\\s+", ""));
    }

    /**
     * Spherical equivalent of {sphere, cylinder, axis}: sphere + cylinder / 2.
     */
    private static double se(double[] value) {
        return ParseNidekData.getSe(String.valueOf(value[1]), String.valueOf(value[0])).doubleValue();
    }

    /**
     * "-1.25", "175", "0".
     */
    private static String text(double value) {
        return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
    }

    /**
     * One eye's readings out of the EyeModels: the reading rows summed, the mean row (key 3) kept.
     */
    private static class Eye {
        private final double[] sum = new double[3];
        private int readings;
        private double[] meanRow;

        void add(int key, String sphere, String cylinder, String axis) {
            if (TextUtils.isEmpty(sphere)) {
                return;
            }
            double[] value = {number(sphere), number(cylinder), number(axis)};
            if (key == 3) {
                meanRow = value;
                return;
            }
            for (int i = 0; i < 3; i++) {
                sum[i] += value[i];
            }
            readings++;
        }

        /**
         * Measured, but fewer than three times; an eye left empty (its reason given) is not.
         */
        boolean isFew() {
            return readings > 0 && readings < 3;
        }

        /**
         * {sphere, cylinder, axis}: the mean row when filled, else the readings' mean (-1.00 and
         * -1.50 give -1.25; zeros without readings); sphere and cylinder to 0.01, axis to 1.
         */
        double[] value() {
            double[] value = meanRow;
            if (value == null) {
                value = new double[3];
                for (int i = 0; i < 3; i++) {
                    value[i] = sum[i] / Math.max(readings, 1);
                }
            }
            return new double[]{Math.round(value[0] * 100) / 100.0, Math.round(value[1] * 100) / 100.0, Math.round(value[2])};
        }
    }

    /**
     * Outcome of the eye-test check.
     */
    public static class ErrorBean {
        private final boolean upToStandard;
        private final float errorNum;

        public ErrorBean(boolean upToStandard, float errorNum) {
            this.upToStandard = upToStandard;
            this.errorNum = errorNum;
        }

        public boolean isUpToStandard() {
            return upToStandard;
        }

        public float getErrorNum() {
            return errorNum;
        }
    }
}
