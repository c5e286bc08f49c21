/*
 * Tests ScreeningPlanInfoCrud against the LitePal database under Robolectric, plus one activity
 * that reads those rows. Each test builds unsaved models with record(), writes them through the
 * CRUD methods, and reads them back with rows() by plan code or row() by student card. The tests
 * cover deletes scoped to one plan, the upsert in upgradeWithSave, status marking in
 * upgradeWithUploadAll, eager loading of the slit-lamp and bio children, and how the task-detail
 * list shows examine dates for the current plan.
 */
package com.elsania.eyehealth.common.database;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elsania.eyehealth.R;
import com.elsania.eyehealth.base.DataCenter;
import com.elsania.eyehealth.result.CurrentTaskAllDetailActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class ScreeningPlanInfoCrudTest {

    /**
     * Sets the four fields first and calls initDefault last, so whatever initDefault fills in sees
     * the caller's values; nothing is saved here.
     */
    private static ScreeningPlanInfoModel record(String plan, String card, Integer diopterStatus, int abnormal) {
        ScreeningPlanInfoModel m = new ScreeningPlanInfoModel();
        m.setPlanCode(plan);
        m.setStudentCard(card);
        m.setDiopterStatus(diopterStatus);
        m.setIsAbnormalDiopter(abnormal);
        m.initDefault();
        return m;
    }

    private static List<ScreeningPlanInfoModel> rows(String plan) {
        return LitePal.where("planCode = ?", plan).find(ScreeningPlanInfoModel.class);
    }

    /**
     * Takes the first match only, so each test keeps student cards unique.
     */
    private static ScreeningPlanInfoModel row(String card) {
        return LitePal.where("studentCard = ?", card).findFirst(ScreeningPlanInfoModel.class);
    }

    @Test
    public void saveThenDeleteAllRemovesOnlyThatPlan() {
        ScreeningPlanInfoCrud.save(record("P1", "c1", 1, 0));
        ScreeningPlanInfoCrud.save(record("P1", "c2", 1, 0));
        ScreeningPlanInfoCrud.save(record("P2", "c3", 1, 0));
        assertEquals(2, rows("P1").size());

        // The delete is keyed on planCode, so the P2 row must survive untouched.
        ScreeningPlanInfoCrud.deleteAll("P1");

        assertEquals(0, rows("P1").size());
        assertEquals("c3", rows("P2").get(0).getStudentCard());
    }

    @Test
    public void upgradeWithSaveResetsTheStoredAbnormalFlagOfAChangedItem() {
        // No row exists yet for c1, so this call inserts it, and the stored abnormal flag stays 1.
        ScreeningPlanInfoCrud.upgradeWithSave(record("P1", "c1", 1, 1), 1, 0, 0, 0, 0);
        ScreeningPlanInfoModel stored = row("c1");
        assertEquals(1, stored.getIsAbnormalDiopter());

        stored.setRightDs("-1.25");
        // Saving the loaded and edited model again updates that row: the count stays 1, the new
        // sphere is kept and the abnormal flag is written back as 0.
        ScreeningPlanInfoCrud.upgradeWithSave(stored, 1, 0, 0, 0, 0);

        assertEquals(1, rows("P1").size());
        assertEquals(0, row("c1").getIsAbnormalDiopter());
        assertEquals("-1.25", row("c1").getRightDs());

        // A freshly built model of the same student goes onto the stored row.
        ScreeningPlanInfoModel fresh = record("P1", "c1", 1, 0);
        fresh.setRightDs("-2.00");
        // The fresh model was never saved, yet the row count stays 1, so matching an existing row
        // does not need the model's own stored identity.
        ScreeningPlanInfoCrud.upgradeWithSave(fresh, 1, 0, 0, 0, 0);

        assertEquals(1, rows("P1").size());
        assertEquals("-2.00", row("c1").getRightDs());
    }

    @Test
    public void upgradeWithUploadAllMarksOnlyNormalAddedItemsUploaded() {
        ScreeningPlanInfoCrud.save(record("P1", "ok", 1, 0));
        ScreeningPlanInfoCrud.save(record("P1", "bad", 1, 1));

        // "ok" has abnormal 0 and "bad" has 1; afterwards only "ok" reaches status 2, "bad" keeps
        // 1, and no row is added or removed.
        ScreeningPlanInfoCrud.upgradeWithUploadAll(rows("P1"), "P1");

        assertEquals(2, rows("P1").size());
        assertEquals(2, (int) row("ok").getDiopterStatus());
        assertEquals(1, (int) row("bad").getDiopterStatus());
    }

    @Test
    public void eagerFindLoadsSlitLampAndBio() {
        ScreeningPlanInfoModel m = record("P1", "c1", 0, 0);
        ScreeningPlanInfoSlitLamp lamp = new ScreeningPlanInfoSlitLamp();
        lamp.setLeftResult("正常");
        ScreeningPlanInfoBio bio = new ScreeningPlanInfoBio();
        bio.setAxialLengthRight("23.5");
        m.setScreeningPlanInfoSlitLamp(lamp);
        m.setScreeningPlanInfoBio(bio);
        ScreeningPlanInfoCrud.save(m);

        // The true argument is LitePal's eager flag, which loads associated models along with the
        // parent so the two getters below return the saved children.
        ScreeningPlanInfoModel found = LitePal.where("planCode = ?", "P1").find(ScreeningPlanInfoModel.class, true).get(0);

        assertEquals("正常", found.getScreeningPlanInfoSlitLamp().getLeftResult());
        assertEquals("23.5", found.getScreeningPlanInfoBio().getAxialLengthRight());
    }

    @Test
    @Config(qualifiers = "h1000dp")
    public void taskScreenListsEachExamineDateOnce() {
        // a has a version date of 05-01 and a diopter date of 05-02, b has a diopter date of
        // 05-01, and other belongs to P2. The list must show 05-01 once and 05-02, and leave out
        // 05-03.
        ScreeningPlanInfoModel a = record("P1", "c1", 1, 0);
        a.setVersionStatus(1);
        a.setVersionExamineDate("2024-05-01");
        a.setDiopterExamineDate("2024-05-02");
        ScreeningPlanInfoModel b = record("P1", "c2", 1, 0);
        b.setDiopterExamineDate("2024-05-01");
        ScreeningPlanInfoModel other = record("P2", "c3", 1, 0);
        other.setDiopterExamineDate("2024-05-03");
        for (ScreeningPlanInfoModel m : Arrays.asList(a, b, other)) {
            ScreeningPlanInfoCrud.save(m);
        }
        // The activity looks up the plan code when it starts, so it must be set before launch.
        DataCenter.getInstance().setCurrentPlanCode("P1");

        CurrentTaskAllDetailActivity activity = Robolectric.buildActivity(CurrentTaskAllDetailActivity.class).setup().get();
        // Runs the work posted to the main thread so the adapter and its children exist before
        // they are read.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = activity.rvTaskList;
        assertEquals(2, list.getAdapter().getItemCount());
        // Dates are shown as month-day, in ascending order.
        assertEquals("05-01", ((TextView) list.getChildAt(0).findViewById(R.id.tv_item_date)).getText().toString());
        assertEquals("05-02", ((TextView) list.getChildAt(1).findViewById(R.id.tv_item_date)).getText().toString());
    }
}
