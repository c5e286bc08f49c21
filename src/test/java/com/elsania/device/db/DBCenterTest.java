/*
 * Robolectric tests of DBCenter on LitePal. One saves a student with refraction readings and a PD
 * record through saveStudentScreenInfo and reads them back by card; the other raises a per-card
 * refraction try count across fresh lookups.
 */
package com.elsania.device.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elsania.device.db.models.EyeModel;
import com.elsania.device.db.models.EyeSeModel;
import com.elsania.device.db.models.StudentModel;
import com.elsania.device.db.models.VisionDiopterUploadModel;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DBCenterTest {

    @Test
    public void refractionRecordIsReadBackWithItsReadings() {
        StudentModel student = new StudentModel();
        student.setIdCard("c1");
        // The setters return the model, so each reading is built in a single chain.
        EyeModel first = new EyeModel().setIdCard("c1").setScreenCount(0).setR_s("-1.00");
        EyeModel mean = new EyeModel().setIdCard("c1").setScreenCount(3).setR_s("-1.25");
        // The screen appends a reading again when its left values arrive.
        student.addEyeModels(Arrays.asList(first, mean, first.setL_s("-0.50")));
        EyeSeModel se = new EyeSeModel();
        se.setPd("62");
        student.addEyeSeModel(se);

        DBCenter.getInstance().saveStudentScreenInfo(student);

        List<EyeModel> readings = LitePal.where("idCard = ?", "c1").find(EyeModel.class);
        assertEquals(2, readings.size());
        assertEquals("-0.50", readings.get(0).getL_s());
        assertEquals("-1.25", readings.get(1).getR_s());
        // Passing true to find loads the associations eagerly, which getEyeSeModel relies on.
        StudentModel stored = LitePal.where("idCard = ?", "c1").find(StudentModel.class, true).get(0);
        assertEquals("62", stored.getEyeSeModel().getPd());
    }

    @Test
    public void tryCountOfACardSurvivesANewLookup() {
        DBCenter db = DBCenter.getInstance();
        // A card with no row gives null, so the loop has to create the model in its first round.
        assertNull(db.getVisionDiopterUploadModel("c1"));
        for (int i = 0; i < 2; i++) {
            VisionDiopterUploadModel model = db.getVisionDiopterUploadModel("c1");
            if (model == null) {
                model = new VisionDiopterUploadModel();
            }
            model.setCardNo("c1");
            // The second round starts from the stored 1 and saves 2, which the final lookup must
            // return.
            model.setDiopterCount(model.getDiopterCount() + 1);
            assertTrue(model.save());
        }

        assertEquals(2, db.getVisionDiopterUploadModel("c1").getDiopterCount());
        assertNull(db.getVisionDiopterUploadModel("c2"));
    }
}
