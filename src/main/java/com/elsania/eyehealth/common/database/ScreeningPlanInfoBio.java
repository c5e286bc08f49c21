/*
 * LitePal row with the left and right results as text, null until set, belonging to one
 * ScreeningPlanInfoModel.
 */
package com.elsania.eyehealth.common.database;

import org.litepal.crud.LitePalSupport;

/**
 * 生物测量结果 (axial lengths), one-to-one with ScreeningPlanInfoModel.
 */
public class ScreeningPlanInfoBio extends LitePalSupport {
    private String axialLengthLeft;
    private String axialLengthRight;

    /**
     * Sets null results to "".
     */
    public void initDefault() {
        // Only nulls change. Values already set are kept, so calling it again does nothing more.
        axialLengthLeft = axialLengthLeft == null ? "" : axialLengthLeft;
        axialLengthRight = axialLengthRight == null ? "" : axialLengthRight;
    }

    public String getAxialLengthLeft() {
        return axialLengthLeft;
    }

    public void setAxialLengthLeft(String axialLengthLeft) {
        this.axialLengthLeft = axialLengthLeft;
    }

    public String getAxialLengthRight() {
        return axialLengthRight;
    }

    public void setAxialLengthRight(String axialLengthRight) {
        this.axialLengthRight = axialLengthRight;
    }
}
