/*
 * Uploads a plan's eye screening results to the server and reconciles each local record's
 * per-category abnormal flags with the server's replies. uploadInfoAll loads every record of a
 * plan that has a pending status and splits the records into five category lists. It sends each
 * non-empty list through Api, zips the five replies into one summary and sets or clears flags on
 * the loaded records. It then passes those same records to ScreeningPlanInfoCrud before forwarding
 * events to CallbackZip. uploadInfoWithType fills one record with the current student's details,
 * sends it to the endpoint picked by a type code and reports through Callback. getModelFromList
 * maps student cards in server replies back to the loaded records.
 */
package com.elsania.eyehealth.base.net;

import android.text.TextUtils;

import com.elsania.common.rx.CommonObserver;
import com.elsania.common.rx.RxHelper;
import com.elsania.eyehealth.base.DataCenter;
import com.elsania.eyehealth.base.SgApp;
import com.elsania.eyehealth.base.gzip.TripleDesUtil;
import com.elsania.eyehealth.common.database.ScreeningPlanInfoCrud;
import com.elsania.eyehealth.common.database.ScreeningPlanInfoModel;
import com.elsania.eyehealth.common.entity.EasyBean;
import com.elsania.eyehealth.common.entity.ResponsePhysique;
import com.elsania.eyehealth.common.entity.StudentEntity;
import com.elsania.eyehealth.common.entity.UploadDataMY;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function5;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.litepal.LitePal;

public class UploadInfoModel  {

    /**
     * 上传数据所有数据数据
     *
     * @param planCode
     * @param callback
     */
    public void uploadInfoAll(final String planCode,
                              final CallbackZip callback
    ) {

        // One list per category holds the copies that are sent. allList keeps the originals, and
        // only the originals get their abnormal flags changed and are passed to the local upgrade.
        final List<ScreeningPlanInfoModel> uploadListVision = new ArrayList<>();
        final List<ScreeningPlanInfoModel> uploadListRefraction = new ArrayList<>();
        final List<ScreeningPlanInfoModel> uploadListSlitLamp = new ArrayList<>();
        final List<ScreeningPlanInfoModel> uploadListBio = new ArrayList<>();
        final List<ScreeningPlanInfoModel> uploadListXsrs = new ArrayList<>();
        // The query matches the plan code and a value of 1 in any of the five status columns. The
        // true argument asks LitePal for eager loading, so associated rows such as slit-lamp and
        // bio are loaded with each record. A record pending in several categories appears once
        // here but in several send lists.
        final List<ScreeningPlanInfoModel> allList = LitePal.where("planCode = ? and (diopterStatus = ? or versionStatus = ? or slitLampStatus = ? or bioStatus = ? or xsRsStatus = ?)",
                planCode,
                String.valueOf(1),
                String.valueOf(1),
                String.valueOf(1),
                String.valueOf(1),
                String.valueOf(1)
        ).find(ScreeningPlanInfoModel.class, true);
        for (ScreeningPlanInfoModel recordModel : allList) {
            // Runs on the loaded record before any copy is made, so every per-category copy is
            // built from the prepared record.
            recordModel.initDefault();
            // These getters return the associations filled by the eager find above. Copying them
            // into the data fields happens before the copies below are built.
            recordModel.setDataSlitLamp(recordModel.getScreeningPlanInfoSlitLamp());
            recordModel.setDataBio(recordModel.getScreeningPlanInfoBio());

            // A record may have no bio row, so the association can be null here and is guarded
            // before initDefault.
            if (recordModel.getScreeningPlanInfoBio() != null) {
                recordModel.getScreeningPlanInfoBio().initDefault();
            }

            // A status of 1 marks a pending category, as in the query. Each copy is tagged with a
            // category index from 0 to 4. For example, a record with versionStatus 1 and bioStatus
            // 1 yields a copy with index 0 in the vision list and one with index 3 in the bio
            // list.
            if (recordModel.getVersionStatus() == 1) {
                uploadListVision.add(new ScreeningPlanInfoModel(recordModel, 0));
            }

            if (recordModel.getDiopterStatus() == 1) {
                uploadListRefraction.add(new ScreeningPlanInfoModel(recordModel, 1));
            }
            if (recordModel.getSlitLampStatus() == 1) {
                uploadListSlitLamp.add(new ScreeningPlanInfoModel(recordModel, 2));
            }
            if (recordModel.getBioStatus() == 1) {
                uploadListBio.add(new ScreeningPlanInfoModel(recordModel, 3));
            }
            if (recordModel.getXsRsStatus() == 1) {
                uploadListXsrs.add(new ScreeningPlanInfoModel(recordModel, 4));
            }


        }

        // Each body carries the current direct style plus one, a constant 1, the plan code and its
        // list, so style 2 sends 3. The single-record upload below maps the style differently.
        final UploadDataMY visionParam = new UploadDataMY(SgApp.getCurrentDirectStyle() + 1, 1, planCode, uploadListVision);
        final UploadDataMY refractionParam = new UploadDataMY(SgApp.getCurrentDirectStyle() + 1, 1, planCode, uploadListRefraction);
        final UploadDataMY slitLampParam = new UploadDataMY(SgApp.getCurrentDirectStyle() + 1, 1, planCode, uploadListSlitLamp);
        final UploadDataMY bioParam = new UploadDataMY(SgApp.getCurrentDirectStyle() + 1, 1, planCode, uploadListBio);
        final UploadDataMY xsrsParam = new UploadDataMY(SgApp.getCurrentDirectStyle() + 1, 1, planCode, uploadListXsrs);


        // 无数据时用于替代接口请求的成功结果
        Observable emptySuccess = Observable.create(new ObservableOnSubscribe<ResponsePhysique<EasyBean>>() {
            @Override
            public void subscribe(ObservableEmitter<ResponsePhysique<EasyBean>> emitter) throws Exception {
                // The response has result code 1 and null data. In the zip function, the null data
                // skips the error-card branch, and the empty list makes the reset and flag loops
                // do nothing.
                ResponsePhysique<EasyBean> response = new ResponsePhysique<EasyBean>();
                response.setResultCode(1);
                emitter.onNext(response);
                emitter.onComplete();
            }
        });


        // Observable.create is cold, so the one emptySuccess instance can fill several zip slots
        // and emits afresh for each. The time token from DesCurrentTime is computed here when the
        // chain is built, once per category.
        Observable visionUpload = (uploadListVision.size() == 0) ? emptySuccess : Api.getApiService().uploadVisionInfo(TripleDesUtil.DesCurrentTime(), visionParam).compose(RxHelper.<ResponsePhysique<EasyBean>>io_main());
        // The xsrs list goes through uploadVisionInfo with its own xsrsParam body, and its reply
        // is handled under the xsrs flags in the zip function.
        Observable xsrsUpload = (uploadListXsrs.size() == 0) ? emptySuccess : Api.getApiService().uploadVisionInfo(TripleDesUtil.DesCurrentTime(), xsrsParam).compose(RxHelper.<ResponsePhysique<EasyBean>>io_main());
        Observable refractionUpload = (uploadListRefraction.size() == 0) ? emptySuccess : Api.getApiService().uploadRefractionInfo(TripleDesUtil.DesCurrentTime(), refractionParam).compose(RxHelper.<ResponsePhysique<EasyBean>>io_main());
        Observable slitLampUpload = (uploadListSlitLamp.size() == 0) ? emptySuccess : Api.getApiService().uploadSlitLampInfo(TripleDesUtil.DesCurrentTime(), slitLampParam).compose(RxHelper.<ResponsePhysique<EasyBean>>io_main());
        Observable bioUpload = (uploadListBio.size() == 0) ? emptySuccess : Api.getApiService().uploadBioInfo(TripleDesUtil.DesCurrentTime(), bioParam).compose(RxHelper.<ResponsePhysique<EasyBean>>io_main());
        // Zip hands the five results to the function in argument order, so xsrs (strabismus and
        // amblyopia) comes last even though xsrsUpload is built second.
        // Zip calls the function only after all five emit. If any source errors, the whole upload
        // goes to onError, and no abnormal flag is changed.
        Observable.zip(visionUpload, refractionUpload, slitLampUpload, bioUpload, xsrsUpload, new Function5<ResponsePhysique<EasyBean>, ResponsePhysique<EasyBean>, ResponsePhysique<EasyBean>, ResponsePhysique<EasyBean>, ResponsePhysique<EasyBean>, ResponsePhysique>() {

            // Runs once with one reply per category. Flag changes here act on the shared allList
            // objects that onNext later hands to the local upgrade.
            @Override
            public ResponsePhysique apply(ResponsePhysique<EasyBean> vision
                    , ResponsePhysique<EasyBean> refraction
                    , ResponsePhysique<EasyBean> slitLamp
                    , ResponsePhysique<EasyBean> bio
                    , ResponsePhysique<EasyBean> xsrs
            ) throws Exception {
                // The raw result starts with no abnormal mark. Any category whose reply lists
                // error cards sets it, and the text for each category collects in buffer.
                ResponsePhysique result = new ResponsePhysique();
                StringBuffer buffer = new StringBuffer();
                //视力
                if (!vision.succeed()) {
                    // When the whole vision reply fails, every sent record whose vision flag is 0
                    // is set to 1. Records already flagged keep their value.
                    buffer.append("视力数据全部上传不成功;\n");
                    for (int j = 0; j < uploadListVision.size(); j++) {
                        ScreeningPlanInfoModel recordModel = getModelFromList(allList, uploadListVision.get(j).getStudentCard());
                        if (null != recordModel && recordModel.getIsAbnormalVersion() == 0) {
                            recordModel.setIsAbnormalVersion(1);
                        }
                    }
                } else {
                    // On success, every sent record's vision flag is first cleared, and then only
                    // the cards the server names are flagged again. Example: sent A, B and C with
                    // errorCards [B] leaves A at 0, B at 1 and C at 0.
                    for (int j = 0; j < uploadListVision.size(); j++) {
                        ScreeningPlanInfoModel planInfoModel = getModelFromList(allList, uploadListVision.get(j).getStudentCard());
                        planInfoModel.setIsAbnormalVersion(0);
                    }
                    if (vision.getData() != null && vision.getData().getErrorCards().size() > 0) {
                        buffer.append("视力：" + vision.getMessage() + "\n");
                        result.setAbnormal(true);
                        // Error cards with no matching record in allList return null and are
                        // skipped.
                        for (String stuCard : vision.getData().getErrorCards()) {
                            ScreeningPlanInfoModel recordModel = getModelFromList(allList, stuCard);
                            if (null != recordModel && recordModel.getIsAbnormalVersion() == 0) {
                                recordModel.setIsAbnormalVersion(1);
                            }
                        }
                    }
                }
                //斜弱视
                if (!xsrs.succeed()) {
                    // Same pattern for the xsrs flag, and its message line comes second in the
                    // buffer even though xsrs is the last zip argument.
                    buffer.append("斜弱视数据全部上传不成功;\n");
                    for (int j = 0; j < uploadListXsrs.size(); j++) {
                        ScreeningPlanInfoModel recordModel = getModelFromList(allList, uploadListXsrs.get(j).getStudentCard());
                        if (null != recordModel && recordModel.getIsAbnormalXsRs() == 0) {
                            recordModel.setIsAbnormalXsRs(1);
                        }
                    }
                } else {
                    // Clears every sent xsrs flag before the server's error cards flag some again,
                    // so only the named records end at 1.
                    for (int j = 0; j < uploadListXsrs.size(); j++) {
                        ScreeningPlanInfoModel planInfoModel = getModelFromList(allList, uploadListXsrs.get(j).getStudentCard());
                        planInfoModel.setIsAbnormalXsRs(0);
                    }
                    if (xsrs.getData() != null && xsrs.getData().getErrorCards().size() > 0) {
                        buffer.append("斜弱视：" + xsrs.getMessage() + "\n");
                        result.setAbnormal(true);
                        for (String stuCard : xsrs.getData().getErrorCards()) {
                            ScreeningPlanInfoModel recordModel = getModelFromList(allList, stuCard);
                            if (null != recordModel && recordModel.getIsAbnormalXsRs() == 0) {
                                recordModel.setIsAbnormalXsRs(1);
                            }
                        }
                    }
                }
                //屈光
                if (!refraction.succeed()) {
                    // Same pattern for refraction, which drives the diopter abnormal flag.
                    buffer.append("屈光数据全部上传不成功;\n");
                    for (int j = 0; j < uploadListRefraction.size(); j++) {
                        ScreeningPlanInfoModel recordModel = getModelFromList(allList, uploadListRefraction.get(j).getStudentCard());
                        if (null != recordModel && recordModel.getIsAbnormalDiopter() == 0) {
                            recordModel.setIsAbnormalDiopter(1);
                        }
                    }
                } else {
                    for (int j = 0; j < uploadListRefraction.size(); j++) {
                        ScreeningPlanInfoModel planInfoModel = getModelFromList(allList, uploadListRefraction.get(j).getStudentCard());
                        planInfoModel.setIsAbnormalDiopter(0);
                    }
                    if (refraction.getData() != null && refraction.getData().getErrorCards().size() > 0) {
                        buffer.append("屈光：" + refraction.getMessage() + "\n");
                        result.setAbnormal(true);
                        for (String stuCard : refraction.getData().getErrorCards()) {
                            ScreeningPlanInfoModel recordModel = getModelFromList(allList, stuCard);
                            if (null != recordModel && recordModel.getIsAbnormalDiopter() == 0) {
                                recordModel.setIsAbnormalDiopter(1);
                            }
                        }
                    }
                }
                //前节
                if (!slitLamp.succeed()) {
                    // Same pattern for slit lamp, fourth in the message order.
                    buffer.append("裂隙灯数据全部上传不成功;\n");
                    for (int j = 0; j < uploadListSlitLamp.size(); j++) {
                        ScreeningPlanInfoModel recordModel = getModelFromList(allList, uploadListSlitLamp.get(j).getStudentCard());
                        if (null != recordModel && recordModel.getIsAbnormalSlitLamp() == 0) {
                            recordModel.setIsAbnormalSlitLamp(1);
                        }
                    }
                } else {
                    for (int j = 0; j < uploadListSlitLamp.size(); j++) {
                        ScreeningPlanInfoModel planInfoModel = getModelFromList(allList, uploadListSlitLamp.get(j).getStudentCard());
                        planInfoModel.setIsAbnormalSlitLamp(0);
                    }
                    if (slitLamp.getData() != null && slitLamp.getData().getErrorCards().size() > 0) {
                        buffer.append("裂隙灯：" + slitLamp.getMessage() + "\n");
                        result.setAbnormal(true);
                        for (String stuCard : slitLamp.getData().getErrorCards()) {
                            ScreeningPlanInfoModel recordModel = getModelFromList(allList, stuCard);
                            if (null != recordModel && recordModel.getIsAbnormalSlitLamp() == 0) {
                                recordModel.setIsAbnormalSlitLamp(1);
                            }
                        }
                    }
                }
                //生物
                if (!bio.succeed()) {
                    // Same pattern for bio, the last line in the message.
                    buffer.append("生物测量仪数据全部上传不成功;\n");
                    for (int j = 0; j < uploadListBio.size(); j++) {
                        ScreeningPlanInfoModel recordModel = getModelFromList(allList, uploadListBio.get(j).getStudentCard());
                        if (null != recordModel && recordModel.getIsAbnormalBio() == 0) {
                            recordModel.setIsAbnormalBio(1);
                        }
                    }
                } else {
                    for (int j = 0; j < uploadListBio.size(); j++) {
                        ScreeningPlanInfoModel planInfoModel = getModelFromList(allList, uploadListBio.get(j).getStudentCard());
                        planInfoModel.setIsAbnormalBio(0);
                    }
                    if (bio.getData() != null && bio.getData().getErrorCards().size() > 0) {
                        buffer.append("生物测量仪：" + bio.getMessage() + "\n");
                        result.setAbnormal(true);
                        for (String stuCard : bio.getData().getErrorCards()) {
                            ScreeningPlanInfoModel recordModel = getModelFromList(allList, stuCard);
                            if (null != recordModel && recordModel.getIsAbnormalBio() == 0) {
                                recordModel.setIsAbnormalBio(1);
                            }
                        }
                    }
                }
                // Any category that added text gives a prefixed summary of all problem lines.
                // Otherwise the plain success text is used. Example: only refraction naming error
                // cards gives one line and sets abnormal to true.
                result.setMessage(buffer.length() > 0 ? "上传异常，" + buffer.toString() : "上传成功");
                // The result code is 1 whatever each category's outcome. Failures surface only
                // through the message and the abnormal mark, so the success check in onNext
                // depends on how succeed() reads this code.
                result.setResultCode(1);
                return result;
            }
        }).subscribe(new Observer<ResponsePhysique>() {

            @Override
            public void onSubscribe(Disposable d) {
                // Hands the Disposable to the caller, which can then cancel the whole zipped
                // upload.
                callback.onSubscribe(d);
            }

            @Override
            public void onNext(ResponsePhysique response) {
                // The upgrade runs before the callback is told, so the caller sees the response
                // only after allList, with the flags set above, has been handed to
                // upgradeWithUploadAll.
                if (response.succeed()) {
                    //本地直接升级上传
                    ScreeningPlanInfoCrud.upgradeWithUploadAll(allList, planCode);
                }
                callback.onNext(response);
            }

            @Override
            public void onError(Throwable e) {
                // Reached when any of the five sources errors or apply throws. The local upgrade
                // is then not run.
                callback.onError(e);
            }

            @Override
            public void onComplete() {
                callback.onComplete();
            }
        });


    }

    /**
     * 根据不同的状态
     *
     * @param model        数据源
     * @param typePhysique 常量
     * @param callback     回调接口
     */
    public void uploadInfoWithType(ScreeningPlanInfoModel model, int typePhysique,
                                   final Callback callback
    ) {
        // The passed model is changed in place with the selected student's name, grade, class,
        // school and phone, so the caller's object holds these values afterward.
        final StudentEntity.ScreeningStudentLocalEntity screeningStudentLocalEntity = DataCenter.getInstance().getStudentLocalEntity();
        model.setStudentName(screeningStudentLocalEntity.getStudentName());
        model.setGradeName(screeningStudentLocalEntity.getGradeName());
        model.setClazzName(screeningStudentLocalEntity.getClassName());
        model.setClazzId(screeningStudentLocalEntity.getClassId());
        model.setSchoolId(screeningStudentLocalEntity.getSchoolId());
        model.setSchoolName(screeningStudentLocalEntity.getSchoolName());
        model.setPhone(screeningStudentLocalEntity.getMobilePhone());
        // The hospital id comes from the logged-in user's data in DataCenter.
        model.setHospitalId(DataCenter.getInstance().getUserData().getUser().getHospitalId());


        // Style 2 maps to uploadFrom 1 and from 3, and any other style to 0 and 1. Example: style
        // 1 sends (0, 1). The plan code is null here, unlike the bulk upload.
        int uploadFrom = SgApp.getCurrentDirectStyle() == 2 ? 1 : 0;
        int from = SgApp.getCurrentDirectStyle() == 2 ? 3 : 1;
        // Arrays.asList gives a fixed-size list holding just this one record.
        final UploadDataMY param = new UploadDataMY(uploadFrom, from, null, Arrays.asList(model));
        // Type codes 0, 1, 4 and 5 choose vision, refraction, slit-lamp and bio. Any other code
        // sends nothing and never calls the callback.
        switch (typePhysique) {
            case 0:
                Api.getApiService().uploadVisionInfo(TripleDesUtil.DesCurrentTime(), param).compose(RxHelper.<ResponsePhysique<EasyBean>>io_main())
                        .subscribe(new CommonObserver<ResponsePhysique<EasyBean>>() {
                            @Override
                            protected void onError(String errorMsg) {
                                // The callback is optional, and the error text comes from
                                // CommonObserver's handling of the failure.
                                if (null != callback) {
                                    callback.onError(errorMsg);
                                }
                            }

                            @Override
                            protected void onSuccess(ResponsePhysique<EasyBean> data) {
                                // Passes the server reply through unchanged. No local flags or
                                // statuses are touched on this single-record path.
                                if (null != callback) {
                                    callback.onSuccess(data);
                                }
                            }
                        });
                break;
            case 1:
                Api.getApiService().uploadRefractionInfo(TripleDesUtil.DesCurrentTime(), param).compose(RxHelper.<ResponsePhysique<EasyBean>>io_main())
                        .subscribe(new CommonObserver<ResponsePhysique<EasyBean>>() {
                            @Override
                            protected void onError(String errorMsg) {
                                // Same null-tolerant forwarding for the refraction request.
                                if (null != callback) {
                                    callback.onError(errorMsg);
                                }
                            }

                            @Override
                            protected void onSuccess(ResponsePhysique<EasyBean> data) {
                                if (null != callback) {
                                    callback.onSuccess(data);
                                }
                            }
                        });
                break;
            case 4:
                Api.getApiService().uploadSlitLampInfo(TripleDesUtil.DesCurrentTime(), param).compose(RxHelper.<ResponsePhysique<EasyBean>>io_main())
                        .subscribe(new CommonObserver<ResponsePhysique<EasyBean>>() {
                            @Override
                            protected void onError(String errorMsg) {
                                // Same forwarding for the slit-lamp request, chosen by code 4.
                                if (null != callback) {
                                    callback.onError(errorMsg);
                                }
                            }

                            @Override
                            protected void onSuccess(ResponsePhysique<EasyBean> data) {
                                if (null != callback) {
                                    callback.onSuccess(data);
                                }
                            }
                        });
                break;
            case 5:
                Api.getApiService().uploadBioInfo(TripleDesUtil.DesCurrentTime(), param).compose(RxHelper.<ResponsePhysique<EasyBean>>io_main())
                        .subscribe(new CommonObserver<ResponsePhysique<EasyBean>>() {
                            @Override
                            protected void onError(String errorMsg) {
                                // Same forwarding for the bio request, chosen by code 5.
                                if (null != callback) {
                                    callback.onError(errorMsg);
                                }
                            }

                            @Override
                            protected void onSuccess(ResponsePhysique<EasyBean> data) {
                                if (null != callback) {
                                    callback.onSuccess(data);
                                }
                            }
                        });
                break;
            default:
                break;

        }

    }


    /**
     * 按证件号查找记录
     *
     * @param uploadList
     * @param stuCard
     * @return
     */
    private ScreeningPlanInfoModel getModelFromList(List<ScreeningPlanInfoModel> uploadList, String stuCard) {
        // This linear search returns the first record with an equal card, so each lookup costs the
        // list length. TextUtils.equals treats two nulls as equal, so a null card matches the
        // first record whose card is null.
        for (ScreeningPlanInfoModel model : uploadList) {
            if (TextUtils.equals(model.getStudentCard(), stuCard)) {
                return model;
            }
        }
        return null;
    }

    /**
     * Outcome of a single-record upload. Exactly one method fires per request that is actually
     * sent.
     */
    public interface Callback {
        void onSuccess(ResponsePhysique<EasyBean> data);

        void onError(String errorMsg);
    }

    /**
     * Mirrors the Observer events of the zipped bulk upload. onNext receives the combined summary
     * built in the zip function, after the local upgrade has run.
     */
    public interface CallbackZip {
        void onSubscribe(Disposable d);

        void onNext(ResponsePhysique<Object> response);

        void onError(Throwable e);

        void onComplete();
    }
}
