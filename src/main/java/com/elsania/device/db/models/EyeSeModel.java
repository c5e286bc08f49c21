/*
 * LitePal row with three text columns, null until set. Unlike EyeModel, its setters return void,
 * so they cannot be chained.
 */
package com.elsania.device.db.models;

import org.litepal.crud.LitePalSupport;

/**
 * 等效球镜 (SE) of both eyes and the pupil distance of one screening.
 */
public class EyeSeModel extends LitePalSupport {
    private String r_se;
    private String l_se;
    /**
     * Stored as given and not checked to be numeric.
     */
    private String pd;

    public String getR_se() {
        return r_se;
    }

    public void setR_se(String r_se) {
        this.r_se = r_se;
    }

    public String getL_se() {
        return l_se;
    }

    public void setL_se(String l_se) {
        this.l_se = l_se;
    }

    public String getPd() {
        return pd;
    }

    public void setPd(String pd) {
        this.pd = pd;
    }
}
