/*
 * LitePal row for one student, holding identity, class and plan fields, plus the screening's
 * readings in memory. Readings are collected with addEyeModels and written by
 * DBCenter.saveStudentScreenInfo before the student row. The SE/PD record is only set and read
 * through addEyeSeModel and getEyeSeModel.
 */
package com.elsania.device.db.models;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.LitePalSupport;

/**
 * 学生信息 of the network link, with the readings and the SE/PD record of its refraction screening.
 * The reading list is not a column (each EyeModel is saved on its own, keyed by idCard and
 * screenTime); the SE/PD record is a one-to-one association (see org.litepal.crud.Orm).
 */
public class StudentModel extends LitePalSupport {
    private String idCard;
    private String name;
    private String school;
    private String age;
    private String clazzName;
    private String gradeName;
    private String planCode;
    private long screenTime;
    private int screenType;
    /**
     * Never null, since it starts empty and has no setter. getEyeModels hands out this same list,
     * so changes made through it change the model.
     */
    private List<EyeModel> eyeModels = new ArrayList<>();
    /**
     * Marked transient, so Java serialization leaves it out.
     */
    private transient EyeSeModel eyeSeModel;

    public void addEyeModels(List<EyeModel> models) {
        // Appends, so calling it twice with the same list stores each reading twice. The argument
        // must not be null, or addAll throws.
        eyeModels.addAll(models);
    }

    public void addEyeSeModel(EyeSeModel model) {
        // Replaces any earlier record rather than adding one.
        eyeSeModel = model;
    }

    public List<EyeModel> getEyeModels() {
        return eyeModels;
    }

    public EyeSeModel getEyeSeModel() {
        return eyeSeModel;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getClazzName() {
        return clazzName;
    }

    public void setClazzName(String clazzName) {
        this.clazzName = clazzName;
    }

    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public String getPlanCode() {
        return planCode;
    }

    public void setPlanCode(String planCode) {
        this.planCode = planCode;
    }

    public long getScreenTime() {
        return screenTime;
    }

    public void setScreenTime(long screenTime) {
        this.screenTime = screenTime;
    }

    public int getScreenType() {
        return screenType;
    }

    public void setScreenType(int screenType) {
        this.screenType = screenType;
    }
}
