/*
 * Declares the HTTP endpoints of the screening backend as a Retrofit interface, from which
 * Api.initService builds a proxy through the shared Retrofit instance. Each method returns an
 * RxJava Observable that performs its request only when subscribed, so building the call sends
 * nothing. Paths without a leading slash resolve against the base URL's path, while paths starting
 * with "/" resolve against the host root and drop any path the base URL carries. Parameters travel
 * three ways: @Field values form an urlencoded body, @Body objects are serialized by Retrofit's
 * configured converter, and @Header or @Query values go in headers or the query string.
 */
package com.elsania.eyehealth.base.net;

import com.elsania.common.http.BaseResponse;
import com.elsania.eyehealth.common.entity.AddressBook;
import com.elsania.eyehealth.common.entity.CheckAllData;
import com.elsania.eyehealth.common.entity.DiopterEntity;
import com.elsania.eyehealth.common.entity.EasyBean;
import com.elsania.eyehealth.common.entity.LoginResponse;
import com.elsania.eyehealth.common.entity.MTDataVersion;
import com.elsania.eyehealth.common.entity.PhysiqueEntity;
import com.elsania.eyehealth.common.entity.PlanBaseInfo;
import com.elsania.eyehealth.common.entity.ResponsePhysique;
import com.elsania.eyehealth.common.entity.ScreenInfo;
import com.elsania.eyehealth.common.entity.SlitLampRequestEntity;
import com.elsania.eyehealth.common.entity.StudentAndDeviceEntity;
import com.elsania.eyehealth.common.entity.StudentEntity;
import com.elsania.eyehealth.common.entity.UploadData;
import com.elsania.eyehealth.common.entity.UploadDataMY;
import com.elsania.eyehealth.common.entity.Wanandroid;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HEAD;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Methods that take a signature header expect the caller to compute and pass it on every call,
 * since nothing in this interface adds it.
 */
public interface ApiService {
    /**
     * 测试接口
     *
     * @return
     */
    @GET("wxarticle/chapters/json")
    Observable<Wanandroid> testApi();

    /**
     * 折射检查
     *
     * @return
     */
    @POST("v3/admin/screening/saveMTData")
    Observable<ResponsePhysique> saveMTVisualResult(@Body MTDataVersion mtDataVersion);

    @HEAD
    Observable<Response<Void>> textHead(@Url String url);

    /**
     * 获取通讯录
     *
     * @return
     */
    @GET("text")
    Observable<AddressBook> getAddressBook();

    /**
     * 之前折射检查
     *
     * @param pupillaryDistance
     * @param cardNo
     * @param spotCheckFlag
     * @param oneLeftAxis
     * @param oneLeftDc
     * @param oneLeftDs
     * @param oneLeftSe
     * @param oneRightAxis
     * @param oneRightDc
     * @param oneRightDs
     * @param oneRightSe
     * @param oneDevicename
     * @param refractReason
     * @param oneDevicenameNo
     * @param saveType
     * @return
     */
    @FormUrlEncoded
    @POST("/v3/admin/screening/dioptricInfo")
    Observable<BaseResponse> saveVisualResult(@Field("pupillaryDistance") double pupillaryDistance,
                                              @Field("cardNo") String cardNo,
                                              @Field("spotCheckFlag") int spotCheckFlag,
                                              @Field("oneLeftAxis") double oneLeftAxis,
                                              @Field("oneLeftDc") double oneLeftDc,
                                              @Field("oneLeftDs") double oneLeftDs,
                                              @Field("oneLeftSe") double oneLeftSe,
                                              @Field("oneRightAxis") double oneRightAxis,
                                              @Field("oneRightDc") double oneRightDc,
                                              @Field("oneRightDs") double oneRightDs,
                                              @Field("oneRightSe") double oneRightSe,
                                              @Field("oneDevicename") String oneDevicename,
                                              @Field("refractReason") String refractReason,
                                              @Field("oneDevicenameNo") String oneDevicenameNo,
                                              @Header("saveType") int saveType);

    /**
     * 模糊查询学生
     *
     * @param fuzzy
     * @return
     */
    @FormUrlEncoded
    @POST("/v3/admin/screeningStudentLocal/fuzzyQueryStudent")
    Observable<BaseResponse<List<StudentEntity.ScreeningStudentLocalEntity>>> fuzzyQueryStudent(@Field("fuzzy") String fuzzy);
    /**
     * With no leading slash, this path is appended to the base URL's own path. Because the
     * BaseResponse is not wrapped in Response, a non-2xx HTTP status reaches the subscriber as an
     * error, not as a value.
     */
    @FormUrlEncoded
    @POST("v3/admin/screeningStudentLocal/getScreeningStudentLocalInfoByCardNo")
    Observable<BaseResponse<StudentEntity>> getScreeningStudentWifiInfoByCardNo(@Field("cardNo") String cardNo, @Field("checkType") int checkType);

    /**
     * 获取新版wifi学生信息
     */

    @FormUrlEncoded
    @POST("/v3/admin/screeningStudentLocal/studentLocalInfo")
    Observable<Response<BaseResponse<StudentAndDeviceEntity>>> getScreeningStudentLocalInfoByCardNo(@Field("cardNo") String cardNo, @Field("checkType") int checkType, @Field("deviceNo") String deviceNo);


    /**
     * 根据学生学号获取学生信息
     *
     * @param cardNo
     * @return
     */
    @FormUrlEncoded
    @POST("/v3/admin/screening/getScreeningInfo")
    Observable<BaseResponse<ScreenInfo>> getScreeningInfo(
            @Field("cardNo") String cardNo);

    /**
     * 提交人体数据
     *
     * @return
     */
    @POST("/v3/admin/huizhou/disease/upload")
    Observable<ResponsePhysique> commitPhysiqueData(@Body PhysiqueEntity physiqueEntity);

    /**
     * The form body carries the same cardNo and oneDevicename fields as saveVisualResult, while
     * saveType again goes out as an HTTP header even though it sits between fields in the
     * parameter list. String fields passed as null are left out of the form body by Retrofit.
     */
    @FormUrlEncoded
    @POST("/v3/admin/screening/visionInfo")
    Observable<BaseResponse> saveVisionResult(
            @Field("glasses") int glasses,
            @Field("cardNo") String cardNo,
            @Field("oneDevicename") String oneDevicename,
            @Field("nakedVisionLeft") String nakedVisionLeft,
            @Field("nakedVisionRight") String nakedVisionRight,
            @Field("cvaLeft") String cvaLeft,
            @Field("cvaRight") String cvaRight,
            @Field("visionReason") String visionReason,
            @Field("versionDeviceNo") String versionDeviceNo,
            @Header("saveType") int saveType,
            @Field("oklNakedVisionLeft") String oklNakedVisionLeft,
            @Field("oklNakedVisionRight") String oklNakedVisionRight);

    /**
     * Credentials are sent as form fields in the request body, not in the query string, and the
     * reply is parsed straight into LoginResponse without a BaseResponse wrapper.
     */
    @FormUrlEncoded
    @POST("/user/login")
    Observable<LoginResponse> login(
            @Field("username") String username,
            @Field("password") String password);

    /**
     * Only the id form field is sent; the reply is read into a raw BaseResponse with no typed
     * payload.
     */
    @FormUrlEncoded
    @POST("/user/logout")
    Observable<BaseResponse> logout(@Field("id") String id);

    /**
     * 保存视力数据
     *
     * @param dioptricInfo
     * @return
     */
    @POST("/v3/admin/screening/saveAnalogRefract")
    Observable<BaseResponse> saveAnalogRefract(@Body DiopterEntity dioptricInfo);


    /**
     * Takes the same DiopterEntity body as saveAnalogRefract, but posts it to a different root
     * path outside the v3 tree.
     */
    @POST("/admin/screening/v1/dioptricData")
    Observable<BaseResponse> dioptricData(@Body DiopterEntity diopterEntity);

    /**
     * A refraction that was not done is reported by sending only the card number and the reason
     * text, with no measurement values.
     */
    @FormUrlEncoded
    @POST("/admin/screening/noCheckRefractReason")
    Observable<BaseResponse> noCheckRefractReason(@Field("cardNo") String cardNo, @Field("refractReason") String refractReason);

    /**
     * The student's card number goes in a form field named studentCard, not cardNo as in the other
     * endpoints, and the reply wraps CheckAllData in ResponsePhysique instead of BaseResponse.
     */
    @FormUrlEncoded
    @POST("/v3/admin/huizhou/disease/checkItems")
    Observable<ResponsePhysique<CheckAllData>> checkAllItems(@Field("studentCard") String studentCard, @Field("planCode") String planCode);


    /**
     * The whole slit-lamp record is serialized as the JSON body of a single object.
     */
    @POST("/v3/admin/recheck/slitLamp")
    Observable<BaseResponse> slitLamp(@Body SlitLampRequestEntity slitLampRequestEntity);

    /**
     * 用户更新(刷新Token)
     *
     * @return
     */
    @POST("/UnicomAppManageApi/v1/app/refreshUser")
    Observable<BaseResponse<Object>> updateUser();


    /**
     * 查询活动详情(基础信息)
     *
     * @param planCode
     * @return
     */
    @POST("/admin/app/planBA/planBaseInfo")
    Observable<ResponsePhysique<PlanBaseInfo>> getPlanInfo(@Header("signature") String signature,
                                                           @Query("planCode") String planCode,
                                                           @Query("leaderId") String leaderId,
                                                           @Query("teamId") String teamId);

    /**
     * 获取活动基本信息
     *
     * @param planCode
     * @param maxStudent
     * @return
     */
    @FormUrlEncoded
    @POST("/admin/app/planBA/accessStudentInfo")
    Observable<ResponsePhysique<PlanBaseInfo>> accessStudentInfo(
            @Header("signature") String signature,
            @Field("planCode") String planCode,
            @Field("schoolId") String schoolId,
            @Field("maxStudentId") String maxStudent);

    /**
     * 获取任务状态
     *
     * @return
     */
    @POST("/admin/app/planBA/planStatus")
    Observable<ResponsePhysique<EasyBean>> getPlanStatus(@Header("signature") String signature,
                                                         @Query("planCode") String planCode);
    /**
     * 上传校正视力数据
     *
     * @param signature
     * @param uploadDataMY
     * @return
     */
    @POST("/admin/app/planBA/uploadVisionInfo")
    Observable<ResponsePhysique<EasyBean>> uploadVisionInfo(@Header("signature") String signature,
                                                            @Body UploadDataMY uploadDataMY);


    /**
     * 上传验光数据
     *
     * @param signature
     * @param uploadDataMY
     * @return
     */
    @POST("/admin/app/planBA/uploadRefractionInfo")
    Observable<ResponsePhysique<EasyBean>> uploadRefractionInfo(@Header("signature") String signature,
                                                                @Body UploadDataMY uploadDataMY);


    /**
     * 上传裂隙灯数据
     *
     * @param signature
     * @param uploadDataMY
     * @return
     */
    @POST("/admin/app/planBA/uploadSlitLampInfo")
    Observable<ResponsePhysique<EasyBean>> uploadSlitLampInfo(@Header("signature") String signature,
                                                              @Body UploadDataMY uploadDataMY);


    /**
     * 上传生物测量数据
     *
     * @param signature
     * @param uploadDataMY
     * @return
     */
    @POST("/admin/app/planBA/uploadBioInfo")
    Observable<ResponsePhysique<EasyBean>> uploadBioInfo(@Header("signature") String signature,
                                                         @Body UploadDataMY uploadDataMY);

    /**
     * userId and inType are boxed types, so a caller can pass null and Retrofit then drops those
     * fields from the form body. The students are sent as one pre-serialized string in studentStr,
     * not as separate fields.
     */
    @FormUrlEncoded
    @POST("/admin/app/planBA/addStudent")
    Observable<BaseResponse> addStudent(@Header("signature") String signature,
                                        @Field("studentStr") String studentStr,
                                        @Field("userId") Long userId,
                                        @Field("inType") Integer inType);

    /**
     * Unlike login, credentials arrive as a serialized EasyBean body together with the signature
     * header, but the reply is read into the same LoginResponse type.
     */
    @POST("/admin/app/ba/login")
    Observable<LoginResponse> loginByWifi(@Header("signature") String signature, @Body EasyBean uploadDataMY);

    /**
     * The UploadData object becomes the JSON body, and the payload type is left as Object, so
     * callers get an untyped result.
     */
    @POST("/admin/app/plan/cloudUpload")
    Observable<ResponsePhysique<Object>> cloudUpload(@Header("signature") String signature, @Body UploadData uploadData);

    /**
     * planCode travels in the query string of this POST, and no request body is declared.
     */
    @POST("/admin/app/plan/finishPlan")
    Observable<ResponsePhysique<Object>> finishPlan(@Header("signature") String signature, @Query("planCode") String planCode);
}
