/*
 * Process-wide singleton that the screens share to pass choices along: the logged-in user, the
 * current plan and student, the connected machine and several flags. Every field starts null,
 * false or 0 and holds what the last setter stored. There is no clearing method, so a value from
 * an earlier student or plan stays until it is overwritten.
 */
package com.elsania.eyehealth.base;

import com.elsania.device.db.models.StudentModel;
import com.elsania.eyehealth.common.database.ScreeningPlanInfoModel;
import com.elsania.eyehealth.common.entity.LoginResponse;
import com.elsania.eyehealth.common.entity.PlanBaseInfo;
import com.elsania.eyehealth.common.entity.StudentEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * Session state in memory: what the login, plan and student screens chose. Nothing here is
 * saved; a new process starts empty.
 */
public class DataCenter {
    private static final DataCenter INSTANCE = new DataCenter();

    private StudentEntity.ScreeningStudentLocalEntity studentLocalEntity;
    private LoginResponse.DataBean userData;
    private String currentPlanCode;
    /**
     * Holds one body per plan code. A second set for the same code replaces the first, and an
     * unknown code returns null. Being a HashMap, it also accepts null as a key.
     */
    private final Map<String, PlanBaseInfo.ScreeningBody> planScreeningBodies = new HashMap<>();
    // 复查检查标记, keyed by student card
    private final Map<String, String> diseaseRecheck = new HashMap<>();
    private String currentScreenMachine;
    private boolean closedByDiopter;
    /**
     * A shared reference, not a copy: readings added to it through getEyeModels are seen by every
     * later reader.
     */
    private StudentModel currentStudentModel;
    private ScreeningPlanInfoModel planInfoModel;
    private boolean needCheckScreenAllStyle;
    // saveType header of saveVisualResult
    private int isSubmit;
    // device number sent with refraction data
    private String deviceType;

    /**
     * The instance is created with the class, so every caller sees the same fields.
     */
    public static DataCenter getInstance() {
        return INSTANCE;
    }

    public StudentEntity.ScreeningStudentLocalEntity getStudentLocalEntity() {
        return studentLocalEntity;
    }

    public void setStudentLocalEntity(StudentEntity.ScreeningStudentLocalEntity studentLocalEntity) {
        this.studentLocalEntity = studentLocalEntity;
    }

    public LoginResponse.DataBean getUserData() {
        return userData;
    }

    public void setUserData(LoginResponse.DataBean userData) {
        this.userData = userData;
    }

    public String getCurrentPlanCode() {
        return currentPlanCode;
    }

    public void setCurrentPlanCode(String currentPlanCode) {
        this.currentPlanCode = currentPlanCode;
    }

    public PlanBaseInfo.ScreeningBody getPlanScreeningBody(String planCode) {
        return planScreeningBodies.get(planCode);
    }

    public void setPlanScreeningBody(String planCode, PlanBaseInfo.ScreeningBody body) {
        planScreeningBodies.put(planCode, body);
    }

    public String getDiseaseRecheck(String cardNo) {
        return diseaseRecheck.get(cardNo);
    }

    /**
     * A new mark replaces the earlier one for the same card, and getDiseaseRecheck returns null
     * for a card that was never marked.
     */
    public void setDiseaseRecheck(String cardNo, String mark) {
        diseaseRecheck.put(cardNo, mark);
    }

    public String getCurrentScreenMachine() {
        return currentScreenMachine;
    }

    public void setCurrentScreenMachine(String currentScreenMachine) {
        this.currentScreenMachine = currentScreenMachine;
    }

    public boolean isClosedByDiopter() {
        return closedByDiopter;
    }

    public void setClosedByDiopter(boolean closedByDiopter) {
        this.closedByDiopter = closedByDiopter;
    }

    public StudentModel getCurrentStudentModel() {
        return currentStudentModel;
    }

    public void setCurrentStudentModel(StudentModel currentStudentModel) {
        this.currentStudentModel = currentStudentModel;
    }

    public ScreeningPlanInfoModel getPlanInfoModel() {
        return planInfoModel;
    }

    public void setPlanInfoModel(ScreeningPlanInfoModel planInfoModel) {
        this.planInfoModel = planInfoModel;
    }

    public boolean isNeedCheckScreenAllStyle() {
        return needCheckScreenAllStyle;
    }

    public void setNeedCheckScreenAllStyle(boolean needCheckScreenAllStyle) {
        this.needCheckScreenAllStyle = needCheckScreenAllStyle;
    }

    public int getIsSubmit() {
        return isSubmit;
    }

    /**
     * Until this is called, getIsSubmit returns 0.
     */
    public void setIsSubmit(int isSubmit) {
        this.isSubmit = isSubmit;
    }

    public String getDeviceType() {
        return deviceType;
    }

    /**
     * Until this is called, getDeviceType returns null.
     */
    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }
}
