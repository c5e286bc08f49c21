package com.elsania.eyehealth.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elsania.Await;
import com.elsania.eyehealth.R;
import com.elsania.eyehealth.base.DataCenter;
import com.elsania.eyehealth.base.SgApp;
import com.elsania.eyehealth.common.database.ScreeningPlanInfoModel;
import com.elsania.eyehealth.common.entity.LoginResponse;
import com.elsania.eyehealth.common.entity.PlanBaseInfo;
import com.elsania.stubs.server.ScreeningServer;
import com.google.gson.Gson;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-land")
public class CurrentTaskAllDetailActivityTest {
    private ScreeningServer server;

    @Before
    public void setUp() throws Exception {
        // The next line points the app at this server, so the uploads the tests trigger land in
        // server.records.
        server = ScreeningServer.start(8088);
        SgApp.setServerHost("127.0.0.1");
        Gson gson = new Gson();
        DataCenter dc = DataCenter.getInstance();
        dc.setCurrentPlanCode("P1");
        dc.setUserData(gson.fromJson("{user:{username:王医生}}", LoginResponse.DataBean.class));
        dc.setPlanScreeningBody("P1", gson.fromJson("{planName:秋季筛查}", PlanBaseInfo.ScreeningBody.class));
        // S1 is dated 2026-12-14 for vision and diopter, and S2 is dated 2026-12-15 for vision and
        // strabismus (xsRs). This gives one list row per date, with 12-14 first.
        gson.fromJson("{planCode:P1,studentCard:S1,studentName:李明,versionStatus:1,diopterStatus:1,"
                + "versionExamineDate:'2026-12-14',diopterExamineDate:'2026-12-14'}", ScreeningPlanInfoModel.class).save();
        gson.fromJson("{planCode:P1,studentCard:S2,studentName:张华,versionStatus:2,xsRsStatus:1,"
                + "versionExamineDate:'2026-12-15',xsRsExamineDate:'2026-12-15'}", ScreeningPlanInfoModel.class).save();
    }

    @After
    public void tearDown() {
        // Null when serverErrorShowsInternetErrorAndKeepsRows has already stopped it.
        if (server != null) {
            server.stop();
        }
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Turns a false result from Await.until into a failed test, so the wait cannot pass
        // silently.
        assertTrue(Await.until(done));
    }

    /** Every TextView text under the view, each followed by '|'. */
    private static String text(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText() + "|";
        }
        StringBuilder s = new StringBuilder();
        // A view that is neither a TextView nor a ViewGroup adds nothing. Children are visited
        // depth-first in child order, so a row holding "12-14" and "1" yields "12-14|1|".
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            s.append(text(((ViewGroup) v).getChildAt(i)));
        }
        return s.toString();
    }

    private static CurrentTaskAllDetailActivity launch() {
        CurrentTaskAllDetailActivity a = Robolectric.buildActivity(CurrentTaskAllDetailActivity.class).setup().get();
        // Runs what setup posted to the main thread before the test reads any views.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    @Test
    public void showsPlanAndUploadsItThenRowsTurnUploaded() throws Exception {
        CurrentTaskAllDetailActivity a = launch();
        assertEquals("秋季筛查", a.tvTaskName.getText().toString());
        assertEquals("P1", a.tvTaskId.getText().toString());
        assertEquals("2", a.tvTaskCount.getText().toString());
        assertEquals("筛查人员：王医生", a.tvTaskUsername.getText().toString());
        assertEquals("12-14|1|1|--|--|--|0|未上传|12-15|1|--|--|--|1|0|未上传|", text(a.rvTaskList));

        a.findViewById(R.id.btn_commit).performClick();
        // The dialog is shown at once on the click and hidden when the upload ends, which the next
        // line waits for.
        assertTrue(a.mQmuiTipDialog.isShowing());
        await(() -> !a.mQmuiTipDialog.isShowing());
        // Once the tip dialog is gone, the latest dialog is the result message, and that message
        // is its only text.
        assertEquals("上传成功|", text(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        assertEquals("12-14|1|1|--|--|--|0|已上传|12-15|1|--|--|--|1|0|已上传|", text(a.rvTaskList));
        // vision holds S1's vision copy and S2's strabismus copy
        assertEquals(2, server.records("vision").size());
        // S1 carries the diopter check and S2 has none, so S1 is the first refraction record.
        assertEquals("S1", server.records("refraction").get(0).get("studentCard").getAsString());
    }

    @Test
    public void aDatedCheckWithoutStatusCountsNothing() {
        // The diopter check is dated with status 2, and bio is dated with no status. Only the
        // diopter column counts (1), every other column stays --, and the row reads uploaded.
        new Gson().fromJson("{planCode:P1,studentCard:S3,studentName:王芳,diopterStatus:2,"
                + "diopterExamineDate:'2026-12-16',bioExamineDate:'2026-12-16'}", ScreeningPlanInfoModel.class).save();
        CurrentTaskAllDetailActivity a = launch();
        // The 12-16 row sorts after the rows of S1 and S2. The full text is passed as the failure
        // message.
        assertTrue(text(a.rvTaskList), text(a.rvTaskList).endsWith("|12-16|--|1|--|--|--|0|已上传|"));
    }

    @Test
    public void serverErrorShowsInternetErrorAndKeepsRows() throws Exception {
        CurrentTaskAllDetailActivity a = launch();
        // Stopping the server makes the upload fail. Nulling the field keeps tearDown from
        // stopping it again.
        server.stop();
        server = null;
        a.findViewById(R.id.btn_commit).performClick();
        await(() -> !a.mQmuiTipDialog.isShowing());
        assertEquals(a.getString(R.string.text_internet_error), ShadowToast.getTextOfLatestToast());
        assertTrue(text(a.rvTaskList).endsWith("未上传|"));
    }

    @Test
    public void noPlanCodeAsksForTaskAndDoesNothing() throws Exception {
        DataCenter.getInstance().setCurrentPlanCode(null);
        CurrentTaskAllDetailActivity a = launch();
        assertEquals("请获取任务", ShadowToast.getTextOfLatestToast());
        // Both fields are empty, so each text() call yields only its "|".
        assertEquals("||", text(a.tvTaskId) + text(a.tvTaskName));
        assertEquals(0, a.rvTaskList.getChildCount());
        a.findViewById(R.id.btn_commit).performClick();
        // Gives any request or dialog the click might start time to appear before the test checks
        // that none did.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric clears its dialog record between tests, so null means this test showed no
        // dialog.
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(server.records("vision").isEmpty());
    }

    @Test
    public void rowOpensItsDateRecordsAndBackCloses() {
        CurrentTaskAllDetailActivity a = launch();
        // Child 1 is the 12-15 row, where only S2 was checked.
        a.rvTaskList.getChildAt(1).performClick();
        // Robolectric records the started intent instead of opening the screen, so the detail
        // activity is built from that intent by hand.
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(SpecifyDateDetailActivity.class.getName(), intent.getComponent().getClassName());
        SpecifyDateDetailActivity d = Robolectric.buildActivity(SpecifyDateDetailActivity.class, intent).setup().get();
        assertEquals("2026-12-15 检查明细", ((TextView) d.findViewById(R.id.title_tv_title)).getText().toString());
        ListView list = d.findViewById(R.id.lv_date_detail);
        assertEquals(1, list.getAdapter().getCount());
        // The detail list has one line per student on that date: name, card and the checks done,
        // here vision and strabismus for S2.
        assertEquals("张华  S2  视力 斜弱视", list.getAdapter().getItem(0));

        assertFalse(a.isFinishing());
        a.findViewById(R.id.title_rl_icon_back).performClick();
        assertTrue(a.isFinishing());
        // runs butterknife's debounce reset, which a later test's click needs
        shadowOf(Looper.getMainLooper()).idle();
    }
}
