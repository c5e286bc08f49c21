/*
 * Stores one student's results for one screening plan as a LitePal row. It covers five checks
 * (vision, refraction, slit lamp, bio and xs/rs), each with a nullable status, an int abnormal
 * flag and an examine date, plus the readings as text. The copy constructor makes per-category
 * upload copies that share everything with the source except uploadType. initDefault turns null
 * statuses and strings into 0 and empty, so later code can compare them directly. Nested slit-lamp
 * and bio results live twice: in the transient association fields, which Gson never reads or
 * writes, and in the dataSlitLamp/dataBio fields, which it does.
 */
package com.elsania.eyehealth.common.database;

import org.litepal.crud.LitePalSupport;

/**
 * 一个学生在一个筛查计划中的检查记录 (table screeningPlanInfoModel)
 * <p>
 * Statuses per item (Integer, may be null): 0 none, 1 added, 2 uploaded. Examine dates are
 * yyyy-MM-dd. The slit-lamp and bio results are one-to-one associations, transient so that Gson
 * does not send them; dataSlitLamp/dataBio are the copies that are sent (see org.litepal.crud.Orm).
 */
public class ScreeningPlanInfoModel extends LitePalSupport {
    /**
     * Student, class, school and plan identity, all kept as String including the ids; each is null
     * until set, or empty after initDefault.
     */
    private String planCode, studentCard, studentName, gradeName, clazzName, clazzId, schoolId, schoolName, phone, hospitalId;
    /**
     * Primitive, so an unset age reads as 0 and no defaulting touches it.
     */
    private int age;
    /**
     * Boxed, so a status can be absent (null) apart from 0. Auto-unboxing a null one throws
     * NullPointerException until initDefault has set it to 0, for example when comparing
     * getVersionStatus() == 2 against an int.
     */
    private Integer versionStatus, diopterStatus, slitLampStatus, bioStatus, xsRsStatus;
    /**
     * Primitive flags start at 0, and neither the copy constructor nor initDefault gives them any
     * other default.
     */
    private int isAbnormalVersion, isAbnormalDiopter, isAbnormalSlitLamp, isAbnormalBio, isAbnormalXsRs;
    /**
     * One examine date per check, matching the five statuses above in order.
     */
    private String versionExamineDate, diopterExamineDate, slitLampExamineDate, bioExamineDate, xsRsExamineDate;
    /**
     * Naked vision per eye, kept as text rather than a number.
     */
    private String nakedVisionLeft, nakedVisionRight;
    /**
     * Refraction values per eye in the same four parts, plus one pd for the record; all text, so
     * no parsing happens in this class.
     */
    private String rightDs, rightDc, rightAxis, rightSe, leftDs, leftDc, leftAxis, leftSe, pd;
    /**
     * Text result of the xs/rs check.
     */
    private String xsRsResult;
    /**
     * Category index 0-4 (vision, refraction, slit lamp, bio, xs/rs) of an upload copy.
     */
    private int uploadType;
    /**
     * Transient, so Gson leaves these two out when writing JSON and does not fill them when
     * reading it.
     */
    private transient ScreeningPlanInfoSlitLamp screeningPlanInfoSlitLamp;
    private transient ScreeningPlanInfoBio screeningPlanInfoBio;
    /**
     * Not transient, so Gson writes them as nested objects, and a null one is left out of the JSON
     * under Gson's default settings. Nothing in this class fills them from the associations.
     */
    private ScreeningPlanInfoSlitLamp dataSlitLamp;
    private ScreeningPlanInfoBio dataBio;

    /**
     * Kept because declaring the copy constructor below removes the implicit no-argument one.
     */
    public ScreeningPlanInfoModel() {
    }

    /**
     * A copy of every field of src (not its row id), tagged with the upload category typeIndex.
     */
    public ScreeningPlanInfoModel(ScreeningPlanInfoModel src, int typeIndex) {
        // Every field is assigned by reference. Strings and Integers are immutable, so for them
        // that is as good as a copy, but the nested objects end up shared.
        planCode = src.planCode;
        studentCard = src.studentCard;
        studentName = src.studentName;
        gradeName = src.gradeName;
        clazzName = src.clazzName;
        clazzId = src.clazzId;
        schoolId = src.schoolId;
        schoolName = src.schoolName;
        phone = src.phone;
        hospitalId = src.hospitalId;
        age = src.age;
        versionStatus = src.versionStatus;
        diopterStatus = src.diopterStatus;
        slitLampStatus = src.slitLampStatus;
        bioStatus = src.bioStatus;
        xsRsStatus = src.xsRsStatus;
        isAbnormalVersion = src.isAbnormalVersion;
        isAbnormalDiopter = src.isAbnormalDiopter;
        isAbnormalSlitLamp = src.isAbnormalSlitLamp;
        isAbnormalBio = src.isAbnormalBio;
        isAbnormalXsRs = src.isAbnormalXsRs;
        versionExamineDate = src.versionExamineDate;
        diopterExamineDate = src.diopterExamineDate;
        slitLampExamineDate = src.slitLampExamineDate;
        bioExamineDate = src.bioExamineDate;
        xsRsExamineDate = src.xsRsExamineDate;
        nakedVisionLeft = src.nakedVisionLeft;
        nakedVisionRight = src.nakedVisionRight;
        rightDs = src.rightDs;
        rightDc = src.rightDc;
        rightAxis = src.rightAxis;
        rightSe = src.rightSe;
        leftDs = src.leftDs;
        leftDc = src.leftDc;
        leftAxis = src.leftAxis;
        leftSe = src.leftSe;
        pd = src.pd;
        xsRsResult = src.xsRsResult;
        // The four nested result objects are shared, not cloned: editing src's slit-lamp or bio
        // object later also changes what this copy holds and sends.
        screeningPlanInfoSlitLamp = src.screeningPlanInfoSlitLamp;
        screeningPlanInfoBio = src.screeningPlanInfoBio;
        dataSlitLamp = src.dataSlitLamp;
        dataBio = src.dataBio;
        // The only field that differs from src; for example, typeIndex 2 tags the copy as a
        // slit-lamp upload under the 0-4 order of uploadType.
        uploadType = typeIndex;
    }

    /**
     * Sets null statuses to 0 and null strings to "".
     */
    public void initDefault() {
        // Running it twice changes nothing, and only null statuses become 0, so an existing 1 or 2
        // survives. Age, the abnormal flags, uploadType and all four nested objects are left as
        // they are. The slit-lamp object has its own initDefault, which this method does not call.
        versionStatus = versionStatus == null ? 0 : versionStatus;
        diopterStatus = diopterStatus == null ? 0 : diopterStatus;
        slitLampStatus = slitLampStatus == null ? 0 : slitLampStatus;
        bioStatus = bioStatus == null ? 0 : bioStatus;
        xsRsStatus = xsRsStatus == null ? 0 : xsRsStatus;
        // Any non-null value, even a blank one, is kept unchanged.
        planCode = orEmpty(planCode);
        studentCard = orEmpty(studentCard);
        studentName = orEmpty(studentName);
        gradeName = orEmpty(gradeName);
        clazzName = orEmpty(clazzName);
        clazzId = orEmpty(clazzId);
        schoolId = orEmpty(schoolId);
        schoolName = orEmpty(schoolName);
        phone = orEmpty(phone);
        hospitalId = orEmpty(hospitalId);
        versionExamineDate = orEmpty(versionExamineDate);
        diopterExamineDate = orEmpty(diopterExamineDate);
        slitLampExamineDate = orEmpty(slitLampExamineDate);
        bioExamineDate = orEmpty(bioExamineDate);
        xsRsExamineDate = orEmpty(xsRsExamineDate);
        nakedVisionLeft = orEmpty(nakedVisionLeft);
        nakedVisionRight = orEmpty(nakedVisionRight);
        rightDs = orEmpty(rightDs);
        rightDc = orEmpty(rightDc);
        rightAxis = orEmpty(rightAxis);
        rightSe = orEmpty(rightSe);
        leftDs = orEmpty(leftDs);
        leftDc = orEmpty(leftDc);
        leftAxis = orEmpty(leftAxis);
        leftSe = orEmpty(leftSe);
        pd = orEmpty(pd);
        xsRsResult = orEmpty(xsRsResult);
    }

    /**
     * Used by initDefault for every String field.
     */
    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    public String getPlanCode() {
        return planCode;
    }

    public void setPlanCode(String planCode) {
        this.planCode = planCode;
    }

    public String getStudentCard() {
        return studentCard;
    }

    public void setStudentCard(String studentCard) {
        this.studentCard = studentCard;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public String getClazzName() {
        return clazzName;
    }

    public void setClazzName(String clazzName) {
        this.clazzName = clazzName;
    }

    public String getClazzId() {
        return clazzId;
    }

    public void setClazzId(String clazzId) {
        this.clazzId = clazzId;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getHospitalId() {
        return hospitalId;
    }

    public void setHospitalId(String hospitalId) {
        this.hospitalId = hospitalId;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    /**
     * This and the other status getters may return null on a record that has not been through
     * initDefault.
     */
    public Integer getVersionStatus() {
        return versionStatus;
    }

    public void setVersionStatus(Integer versionStatus) {
        this.versionStatus = versionStatus;
    }

    public Integer getDiopterStatus() {
        return diopterStatus;
    }

    public void setDiopterStatus(Integer diopterStatus) {
        this.diopterStatus = diopterStatus;
    }

    public Integer getSlitLampStatus() {
        return slitLampStatus;
    }

    public void setSlitLampStatus(Integer slitLampStatus) {
        this.slitLampStatus = slitLampStatus;
    }

    public Integer getBioStatus() {
        return bioStatus;
    }

    public void setBioStatus(Integer bioStatus) {
        this.bioStatus = bioStatus;
    }

    public Integer getXsRsStatus() {
        return xsRsStatus;
    }

    public void setXsRsStatus(Integer xsRsStatus) {
        this.xsRsStatus = xsRsStatus;
    }

    public int getIsAbnormalVersion() {
        return isAbnormalVersion;
    }

    public void setIsAbnormalVersion(int isAbnormalVersion) {
        this.isAbnormalVersion = isAbnormalVersion;
    }

    public int getIsAbnormalDiopter() {
        return isAbnormalDiopter;
    }

    public void setIsAbnormalDiopter(int isAbnormalDiopter) {
        this.isAbnormalDiopter = isAbnormalDiopter;
    }

    public int getIsAbnormalSlitLamp() {
        return isAbnormalSlitLamp;
    }

    public void setIsAbnormalSlitLamp(int isAbnormalSlitLamp) {
        this.isAbnormalSlitLamp = isAbnormalSlitLamp;
    }

    public int getIsAbnormalBio() {
        return isAbnormalBio;
    }

    public void setIsAbnormalBio(int isAbnormalBio) {
        this.isAbnormalBio = isAbnormalBio;
    }

    public int getIsAbnormalXsRs() {
        return isAbnormalXsRs;
    }

    public void setIsAbnormalXsRs(int isAbnormalXsRs) {
        this.isAbnormalXsRs = isAbnormalXsRs;
    }

    public String getVersionExamineDate() {
        return versionExamineDate;
    }

    public void setVersionExamineDate(String versionExamineDate) {
        this.versionExamineDate = versionExamineDate;
    }

    public String getDiopterExamineDate() {
        return diopterExamineDate;
    }

    public void setDiopterExamineDate(String diopterExamineDate) {
        this.diopterExamineDate = diopterExamineDate;
    }

    public String getSlitLampExamineDate() {
        return slitLampExamineDate;
    }

    public void setSlitLampExamineDate(String slitLampExamineDate) {
        this.slitLampExamineDate = slitLampExamineDate;
    }

    public String getBioExamineDate() {
        return bioExamineDate;
    }

    public void setBioExamineDate(String bioExamineDate) {
        this.bioExamineDate = bioExamineDate;
    }

    public String getXsRsExamineDate() {
        return xsRsExamineDate;
    }

    public void setXsRsExamineDate(String xsRsExamineDate) {
        this.xsRsExamineDate = xsRsExamineDate;
    }

    public String getNakedVisionLeft() {
        return nakedVisionLeft;
    }

    public void setNakedVisionLeft(String nakedVisionLeft) {
        this.nakedVisionLeft = nakedVisionLeft;
    }

    public String getNakedVisionRight() {
        return nakedVisionRight;
    }

    public void setNakedVisionRight(String nakedVisionRight) {
        this.nakedVisionRight = nakedVisionRight;
    }

    public String getRightDs() {
        return rightDs;
    }

    public void setRightDs(String rightDs) {
        this.rightDs = rightDs;
    }

    public String getRightDc() {
        return rightDc;
    }

    public void setRightDc(String rightDc) {
        this.rightDc = rightDc;
    }

    public String getRightAxis() {
        return rightAxis;
    }

    public void setRightAxis(String rightAxis) {
        this.rightAxis = rightAxis;
    }

    public String getRightSe() {
        return rightSe;
    }

    public void setRightSe(String rightSe) {
        this.rightSe = rightSe;
    }

    public String getLeftDs() {
        return leftDs;
    }

    public void setLeftDs(String leftDs) {
        this.leftDs = leftDs;
    }

    public String getLeftDc() {
        return leftDc;
    }

    public void setLeftDc(String leftDc) {
        this.leftDc = leftDc;
    }

    public String getLeftAxis() {
        return leftAxis;
    }

    public void setLeftAxis(String leftAxis) {
        this.leftAxis = leftAxis;
    }

    public String getLeftSe() {
        return leftSe;
    }

    public void setLeftSe(String leftSe) {
        this.leftSe = leftSe;
    }

    public String getPd() {
        return pd;
    }

    public void setPd(String pd) {
        this.pd = pd;
    }

    public String getXsRsResult() {
        return xsRsResult;
    }

    public void setXsRsResult(String xsRsResult) {
        this.xsRsResult = xsRsResult;
    }

    /**
     * Zero both for a fresh record and for a vision copy, so this value can't tell a record not
     * built by the copy constructor apart from category 0.
     */
    public int getUploadType() {
        return uploadType;
    }

    public void setUploadType(int uploadType) {
        this.uploadType = uploadType;
    }

    /**
     * Returns the association object, which comes back null after a round trip through JSON
     * because Gson skips transient fields.
     */
    public ScreeningPlanInfoSlitLamp getScreeningPlanInfoSlitLamp() {
        return screeningPlanInfoSlitLamp;
    }

    public void setScreeningPlanInfoSlitLamp(ScreeningPlanInfoSlitLamp screeningPlanInfoSlitLamp) {
        this.screeningPlanInfoSlitLamp = screeningPlanInfoSlitLamp;
    }

    public ScreeningPlanInfoBio getScreeningPlanInfoBio() {
        return screeningPlanInfoBio;
    }

    public void setScreeningPlanInfoBio(ScreeningPlanInfoBio screeningPlanInfoBio) {
        this.screeningPlanInfoBio = screeningPlanInfoBio;
    }

    /**
     * Independent of the association field; it holds the same object only if a caller assigns it
     * so.
     */
    public ScreeningPlanInfoSlitLamp getDataSlitLamp() {
        return dataSlitLamp;
    }

    public void setDataSlitLamp(ScreeningPlanInfoSlitLamp dataSlitLamp) {
        this.dataSlitLamp = dataSlitLamp;
    }

    public ScreeningPlanInfoBio getDataBio() {
        return dataBio;
    }

    public void setDataBio(ScreeningPlanInfoBio dataBio) {
        this.dataBio = dataBio;
    }
}
