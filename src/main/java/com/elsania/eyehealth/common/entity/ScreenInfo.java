/*
 * Reads naked vision for both eyes from a screening answer's nested screeningPlanInfo as floats;
 * unlike the text fields of ScreeningPlanInfoModel, a missing value reads as 0.
 */
package com.elsania.eyehealth.common.entity;

public class ScreenInfo {
    private ScreeningPlanInfoEntity screeningPlanInfo;

    public ScreeningPlanInfoEntity getScreeningPlanInfo() {
        return screeningPlanInfo;
    }

    public static class ScreeningPlanInfoEntity {
        private float nakedVisionLeft;
        private float nakedVisionRight;

        public float getNakedVisionLeft() {
            return nakedVisionLeft;
        }

        public float getNakedVisionRight() {
            return nakedVisionRight;
        }
    }
}
