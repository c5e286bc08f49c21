/*
 * Mirrors a plan answer's screeningBody object and exposes only its plan name.
 */
package com.elsania.eyehealth.common.entity;

public class PlanBaseInfo {
    private ScreeningBody screeningBody;

    public static class ScreeningBody {
        private String planName;

        public String getPlanName() {
            return planName;
        }
    }
}
