/*
 * Pairs a left and a right CurvatureEntity. Both start null and are set separately, so readers
 * must check each side before using it.
 */
package com.elsania.device.analysize.entity;

/**
 * 双眼角膜曲率
 */
public class CurvatureModel {
    private CurvatureEntity curvatureEntityLeft;
    private CurvatureEntity curvatureEntityRight;

    public CurvatureEntity getCurvatureEntityLeft() { return curvatureEntityLeft; }
    public void setCurvatureEntityLeft(CurvatureEntity curvatureEntityLeft) { this.curvatureEntityLeft = curvatureEntityLeft; }
    public CurvatureEntity getCurvatureEntityRight() { return curvatureEntityRight; }
    public void setCurvatureEntityRight(CurvatureEntity curvatureEntityRight) { this.curvatureEntityRight = curvatureEntityRight; }
}
