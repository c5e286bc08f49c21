/*
 * Plain bean with no logic; numeric fields start at zero, so an unset value looks the same as a
 * measured zero.
 */
package com.elsania.device.analysize.entity;

/**
 * 一只眼的角膜曲率: 两条主子午线的半径 (mm) 与屈光力 (D), 及轴位
 */
public class CurvatureEntity {
    private double mm;
    private double mm1;
    /**
     * An int, so the axis holds whole degrees only and fractions must be rounded before setDeg.
     */
    private int deg;
    private double d;
    private double d1;

    public double getMm() { return mm; }
    public void setMm(double mm) { this.mm = mm; }
    public double getMm1() { return mm1; }
    public void setMm1(double mm1) { this.mm1 = mm1; }
    public int getDeg() { return deg; }
    public void setDeg(int deg) { this.deg = deg; }
    public double getD() { return d; }
    public void setD(double d) { this.d = d; }
    public double getD1() { return d1; }
    public void setD1(double d1) { this.d1 = d1; }
}
