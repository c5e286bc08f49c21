/*
 * Singleton over LitePal that stores a screened student and looks up submit counts by card number.
 */
package com.elsania.device.db;

import com.elsania.device.db.models.EyeModel;
import com.elsania.device.db.models.StudentModel;
import com.elsania.device.db.models.VisionDiopterUploadModel;

import org.litepal.LitePal;

/**
 * 设备端数据库操作
 */
public class DBCenter {
    private static final DBCenter INSTANCE = new DBCenter();

    public static DBCenter getInstance() {
        return INSTANCE;
    }

    /**
     * Saves each reading of the student, then the student with its SE/PD record. A model that
     * appears twice in the list is written once and then updated.
     */
    public void saveStudentScreenInfo(StudentModel studentModel) {
        // Readings are written first. An empty list skips the loop, and only the student row is
        // written.
        for (EyeModel eyeModel : studentModel.getEyeModels()) {
            eyeModel.save();
        }
        studentModel.save();
    }

    /**
     * The stored refraction submit count of the card, or null when none was stored.
     */
    public VisionDiopterUploadModel getVisionDiopterUploadModel(String idCard) {
        // The ? placeholder binds idCard as a value. If several rows share a card, only the first
        // is returned.
        return LitePal.where("cardNo = ?", idCard).findFirst(VisionDiopterUploadModel.class);
    }
}
