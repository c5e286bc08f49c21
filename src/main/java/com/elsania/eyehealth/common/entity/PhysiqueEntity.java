/*
 * The constructor fixes type, plan and card; height and weight are set afterwards and read as 0 if
 * never set. There are no getters, so only reflection reads the values.
 */
package com.elsania.eyehealth.common.entity;

/**
 * Body of commitPhysiqueData: one student's measurements (height in cm, weight in kg).
 */
public class PhysiqueEntity {
    private int type;
    private String planCode;
    private String cardNo;
    private float height;
    private float weight;

    public PhysiqueEntity(int type, String planCode, String cardNo) {
        this.type = type;
        this.planCode = planCode;
        this.cardNo = cardNo;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }
}
