/*
 * One row per card, found by cardNo through DBCenter.getVisionDiopterUploadModel. diopterCount is
 * an int that starts at 0 for a new row.
 */
package com.elsania.device.db.models;

import org.litepal.crud.LitePalSupport;

/**
 * How many times a card's refraction submit was refused.
 */
public class VisionDiopterUploadModel extends LitePalSupport {
    private String cardNo;
    private int diopterCount;

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public int getDiopterCount() {
        return diopterCount;
    }

    public void setDiopterCount(int diopterCount) {
        this.diopterCount = diopterCount;
    }
}
