/*
 * Groups the sph, cyl and axi TextViews of one row so code can pass a row as one object; the
 * public fields are set by the constructor and can be reassigned.
 */
package com.elsania.eyehealth.common.entity;

import android.widget.TextView;

/**
 * One row of the refraction table: its sphere, cylinder and axis cells.
 */
public class DiopterScreenEntity {
    public TextView tvS;
    public TextView tvC;
    public TextView tvA;

    public DiopterScreenEntity(TextView tvS, TextView tvC, TextView tvA) {
        this.tvS = tvS;
        this.tvC = tvC;
        this.tvA = tvA;
    }
}
