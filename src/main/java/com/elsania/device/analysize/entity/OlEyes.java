/*
 * Bean for one left-eye reading. All five values are Strings kept as given, with no parsing or
 * range check, so callers must convert them before any arithmetic.
 */
package com.elsania.device.analysize.entity;

/**
 * 左眼一次验光读数 (球镜 / 柱镜 / 轴位 / 等效球镜)
 */
public class OlEyes {
    private String ol_s;
    private String ol_c;
    private String ol_a;
    private String se;
    private String ol;

    public String getOl_s() { return ol_s; }
    public void setOl_s(String ol_s) { this.ol_s = ol_s; }
    public String getOl_c() { return ol_c; }
    public void setOl_c(String ol_c) { this.ol_c = ol_c; }
    public String getOl_a() { return ol_a; }
    public void setOl_a(String ol_a) { this.ol_a = ol_a; }
    public String getSe() { return se; }
    public void setSe(String se) { this.se = se; }
    public String getOl() { return ol; }
    public void setOl(String ol) { this.ol = ol; }

    /**
     * Built by concatenation, so unset fields show as null rather than throwing.
     */
    @Override
    public String toString() {
        return "OlEyes{ol_s=" + ol_s + ", ol_c=" + ol_c + ", ol_a=" + ol_a + ", se=" + se + ", ol=" + ol + "}";
    }
}
