/*
 * Bean for one right-eye reading. All five values are Strings kept as given, with no parsing or
 * range check, so callers must convert them before any arithmetic.
 */
package com.elsania.device.analysize.entity;

/**
 * 右眼一次验光读数 (球镜 / 柱镜 / 轴位 / 等效球镜)
 */
public class OrEyes {
    private String or_s;
    private String or_c;
    private String or_a;
    private String se;
    private String or;

    public String getOr_s() { return or_s; }
    public void setOr_s(String or_s) { this.or_s = or_s; }
    public String getOr_c() { return or_c; }
    public void setOr_c(String or_c) { this.or_c = or_c; }
    public String getOr_a() { return or_a; }
    public void setOr_a(String or_a) { this.or_a = or_a; }
    public String getSe() { return se; }
    public void setSe(String se) { this.se = se; }
    public String getOr() { return or; }
    public void setOr(String or) { this.or = or; }

    /**
     * Built by concatenation, so unset fields show as null rather than throwing.
     */
    @Override
    public String toString() {
        return "OrEyes{or_s=" + or_s + ", or_c=" + or_c + ", or_a=" + or_a + ", se=" + se + ", or=" + or + "}";
    }
}
