/*
 * LitePal row for one reading: LitePalSupport maps each field to a column, and save() inserts the
 * row or updates it. idCard and screenTime tie the row to its StudentModel, and the six reading
 * fields hold text as given, unparsed. A row is built by chaining, for example new
 * EyeModel().setIdCard(card).setScreenTime(t).setScreenCount(1), and then saved.
 */
package com.elsania.device.db.models;

import org.litepal.crud.LitePalSupport;

/**
 * One refraction reading of a student (screenCount = reading key, 3 the mean row); the setters
 * return this so they can be chained.
 */
public class EyeModel extends LitePalSupport {
    private String idCard;
    /**
     * Plain long with no check; the same value must be set on the student for the two rows to
     * match.
     */
    private long screenTime;
    /**
     * 0 until set, so a row saved without setScreenCount cannot be told apart from one keyed 0.
     */
    private int screenCount;
    private String r_s;
    private String r_c;
    private String r_a;
    private String l_s;
    private String l_c;
    private String l_a;
    /**
     * Defaults to false, and nothing in this class keeps it in step with screenCount.
     */
    private boolean averageValue;

    public String getIdCard() {
        return idCard;
    }

    public EyeModel setIdCard(String idCard) {
        this.idCard = idCard;
        return this;
    }

    public long getScreenTime() {
        return screenTime;
    }

    public EyeModel setScreenTime(long screenTime) {
        this.screenTime = screenTime;
        return this;
    }

    public int getScreenCount() {
        return screenCount;
    }

    public EyeModel setScreenCount(int screenCount) {
        this.screenCount = screenCount;
        return this;
    }

    public String getR_s() {
        return r_s;
    }

    public EyeModel setR_s(String r_s) {
        this.r_s = r_s;
        return this;
    }

    public String getR_c() {
        return r_c;
    }

    public EyeModel setR_c(String r_c) {
        this.r_c = r_c;
        return this;
    }

    public String getR_a() {
        return r_a;
    }

    public EyeModel setR_a(String r_a) {
        this.r_a = r_a;
        return this;
    }

    public String getL_s() {
        return l_s;
    }

    public EyeModel setL_s(String l_s) {
        this.l_s = l_s;
        return this;
    }

    public String getL_c() {
        return l_c;
    }

    public EyeModel setL_c(String l_c) {
        this.l_c = l_c;
        return this;
    }

    public String getL_a() {
        return l_a;
    }

    public EyeModel setL_a(String l_a) {
        this.l_a = l_a;
        return this;
    }

    public boolean isAverageValue() {
        return averageValue;
    }

    public EyeModel setAverageValue(boolean averageValue) {
        this.averageValue = averageValue;
        return this;
    }
}
