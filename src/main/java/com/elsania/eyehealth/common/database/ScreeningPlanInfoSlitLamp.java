/*
 * Stores left and right slit-lamp results as text in a LitePal row; initDefault turns null results
 * into empty strings, leaves set ones as they are, and can be run repeatedly.
 */
package com.elsania.eyehealth.common.database;

import org.litepal.crud.LitePalSupport;

/**
 * 裂隙灯检查结果, one-to-one with ScreeningPlanInfoModel.
 */
public class ScreeningPlanInfoSlitLamp extends LitePalSupport {
    private String leftResult;
    private String rightResult;

    /**
     * Sets null results to "".
     */
    public void initDefault() {
        leftResult = leftResult == null ? "" : leftResult;
        rightResult = rightResult == null ? "" : rightResult;
    }

    public String getLeftResult() {
        return leftResult;
    }

    public void setLeftResult(String leftResult) {
        this.leftResult = leftResult;
    }

    public String getRightResult() {
        return rightResult;
    }

    public void setRightResult(String rightResult) {
        this.rightResult = rightResult;
    }
}
