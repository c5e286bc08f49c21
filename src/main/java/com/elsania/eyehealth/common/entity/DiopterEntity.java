/*
 * Holds the refraction upload body as a setter-only bean: plan, student and device identity, three
 * right-eye readings each with axis, Dc and Ds, their averages, two SE values, one left-eye
 * average and a proofread flag. With no getters, its values are read only by reflection, as a JSON
 * serializer does. All readings are primitive doubles, so one never set is written as 0.0 instead
 * of being left out, and a missing reading looks the same as a zero.
 */
package com.elsania.eyehealth.common.entity;

/**
 * Body of the eye-test refraction upload: three right-eye readings, their means and SE. Some
 * fields carry other data (see DiopterScreenActivity.getEyeTestDiopterEntity).
 */
public class DiopterEntity {
    /**
     * Free-form text field; nothing in this class limits what it carries.
     */
    private String reserve1;
    private String planCode;
    private String studentCard;
    private String deviceName;
    private String deviceNo;
    /**
     * Status kept as text, unlike the numeric readings.
     */
    private String refractStatus;
    private double oneRightAxis;
    private double oneRightDc;
    private double oneRightDs;
    private double twoRightAxis;
    private double twoRightDc;
    private double twoRightDs;
    private double threeRightAxis;
    private double threeRightDc;
    private double threeRightDs;
    private double avgRightDs;
    private double avgRightDc;
    private double avgRightAxis;
    /**
     * rightSe and avgRightSe are separate values; nothing here derives either from the readings,
     * so the caller must set both.
     */
    private double rightSe;
    private double avgRightSe;
    /**
     * The only left-eye value in this body.
     */
    private double avgLeftDs;
    /**
     * Defaults to false when never set.
     */
    private boolean proofreadResult;

    public void setReserve1(String reserve1) {
        this.reserve1 = reserve1;
    }

    public void setPlanCode(String planCode) {
        this.planCode = planCode;
    }

    public void setStudentCard(String studentCard) {
        this.studentCard = studentCard;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceNo(String deviceNo) {
        this.deviceNo = deviceNo;
    }

    public void setRefractStatus(String refractStatus) {
        this.refractStatus = refractStatus;
    }

    public void setOneRightAxis(double oneRightAxis) {
        this.oneRightAxis = oneRightAxis;
    }

    public void setOneRightDc(double oneRightDc) {
        this.oneRightDc = oneRightDc;
    }

    public void setOneRightDs(double oneRightDs) {
        this.oneRightDs = oneRightDs;
    }

    public void setTwoRightAxis(double twoRightAxis) {
        this.twoRightAxis = twoRightAxis;
    }

    public void setTwoRightDc(double twoRightDc) {
        this.twoRightDc = twoRightDc;
    }

    public void setTwoRightDs(double twoRightDs) {
        this.twoRightDs = twoRightDs;
    }

    public void setThreeRightAxis(double threeRightAxis) {
        this.threeRightAxis = threeRightAxis;
    }

    public void setThreeRightDc(double threeRightDc) {
        this.threeRightDc = threeRightDc;
    }

    public void setThreeRightDs(double threeRightDs) {
        this.threeRightDs = threeRightDs;
    }

    public void setAvgRightDs(double avgRightDs) {
        this.avgRightDs = avgRightDs;
    }

    public void setAvgRightDc(double avgRightDc) {
        this.avgRightDc = avgRightDc;
    }

    public void setAvgRightAxis(double avgRightAxis) {
        this.avgRightAxis = avgRightAxis;
    }

    public void setRightSe(double rightSe) {
        this.rightSe = rightSe;
    }

    public void setAvgRightSe(double avgRightSe) {
        this.avgRightSe = avgRightSe;
    }

    public void setAvgLeftDs(double avgLeftDs) {
        this.avgLeftDs = avgLeftDs;
    }

    public void setProofreadResult(boolean proofreadResult) {
        this.proofreadResult = proofreadResult;
    }
}
