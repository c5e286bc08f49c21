/*
 * Exercises HeightWeightActivity against a local ScreeningServer. launch puts a student in
 * DataCenter (card S1001, plan P1, plus a grade and sex), sets the recheck flag, builds the
 * activity and lets 200 ms of looper time pass. Input arrives as key events sent to whichever
 * digit box has focus, so the tests also check how focus moves through cevHeight and cevWeight.
 * Commit results are read from the latest toast and from the physique records the server received.
 */
package com.elsania.eyehealth.physique.hw;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.elsania.Await;
import com.elsania.eyehealth.R;
import com.elsania.eyehealth.base.DataCenter;
import com.elsania.eyehealth.base.SgApp;
import com.elsania.eyehealth.common.entity.StudentEntity;
import com.elsania.stubs.server.ScreeningServer;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HeightWeightActivityTest {
    private ScreeningServer server;
    /**
     * Replaced on every launch; tearDown only stops the server, so earlier activities are not
     * destroyed.
     */
    private ActivityController<HeightWeightActivity> controller;
    private HeightWeightActivity activity;

    @Before
    public void setUp() throws Exception {
        server = ScreeningServer.start(8088);
        SgApp.setServerHost("127.0.0.1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void launch(String grade, int sex, String recheck) {
        StudentEntity.ScreeningStudentLocalEntity s = new StudentEntity.ScreeningStudentLocalEntity();
        s.setCardNo("S1001");
        s.setPlanCode("P1");
        s.setGradeName(grade);
        s.setSex(sex);
        DataCenter.getInstance().setStudentLocalEntity(s);
        DataCenter.getInstance().setDiseaseRecheck("S1001", recheck);
        controller = Robolectric.buildActivity(HeightWeightActivity.class).setup();
        activity = controller.get();
        // Runs startup work delayed by up to 200 ms before any typing starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** Presses the keys on whatever box has focus, as a keyboard does. */
    private void type(String keys) {
        for (char c : keys.toCharArray()) {
            // '<' maps to delete, and a digit maps to KEYCODE_0 plus its offset because the digit
            // key codes are consecutive; any other character would give a wrong key code.
            int code = c == '<' ? KeyEvent.KEYCODE_DEL : KeyEvent.KEYCODE_0 + c - '0';
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String commitFor(String expectedToast) throws Exception {
        click(R.id.btn_commit);
        // The Await result is ignored, so on a timeout the latest toast is still returned and the
        // caller's assertEquals shows the actual text.
        Await.until(() -> expectedToast.equals(ShadowToast.getTextOfLatestToast()));
        return ShadowToast.getTextOfLatestToast();
    }

    private View focused() {
        return activity.getWindow().getDecorView().findFocus();
    }

    private boolean warned() {
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
    }

    @Test
    public void commitSendsTypedHeightAndWeightToServer() throws Exception {
        launch("三年级", 1, null);
        // Four keys fill the four height boxes as 142.3, and focus moves on to weight, where 0437
        // gives 043.7.
        type("1423");
        type("0437");
        click(R.id.title_tv_clear_data);
        type("1650");
        // Clearing sent focus back to the first height box. After the four keys 1650, height reads
        // 165.0 and focus sits on the first weight box, where 0552 becomes 55.2.
        assertSame(activity.cevWeight.getChildAt(0), focused());
        type("0552");
        assertEquals("165.0", activity.cevHeight.getTextValue());
        assertEquals("保存成功", commitFor("保存成功"));
        List<JsonObject> saved = server.records("physique");
        assertEquals(1, saved.size());
        JsonObject r = saved.get(0);
        assertEquals(165.0, r.get("height").getAsDouble(), 1e-4);
        assertEquals(55.2, r.get("weight").getAsDouble(), 1e-4);
        assertEquals("P1", r.get("planCode").getAsString());
        assertEquals("S1001", r.get("cardNo").getAsString());
        assertTrue(activity.isFinishing());

        launch("三年级", 1, null);
        // The card is removed after launch but before commit, so commit shows the empty-card toast
        // and the screen stays open.
        DataCenter.getInstance().getStudentLocalEntity().setCardNo(null);
        type("1650");
        type("0552");
        assertEquals("学号(cardNo)为空", commitFor("学号(cardNo)为空"));
        assertFalse(activity.isFinishing());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void boxesFollowTypingAndKeepTheirSizeAndInput() {
        launch("三年级", 1, null);
        // At xhdpi (density 2.0) the first box is 80 px wide, which is 40 dp.
        assertEquals(80, activity.cevHeight.getChildAt(0).getWidth());
        assertSame(activity.cevHeight.getChildAt(0), focused());
        type("16");
        assertSame(activity.cevHeight.getChildAt(2), focused());
        type("<");
        assertSame(activity.cevHeight.getChildAt(1), focused());
        // After two digits, three deletes return focus to the first box, and the value then reads
        // 100.0.
        type("<<");
        assertSame(activity.cevHeight.getChildAt(0), focused());
        assertEquals("100.0", activity.cevHeight.getTextValue());
        // Four digits complete the height and the remaining two go into weight boxes 0 and 1,
        // which leaves focus on box 2.
        type("765005");
        assertSame(activity.cevWeight.getChildAt(2), focused());
        controller.recreate();
        // recreate builds a new activity instance, so the reference has to be fetched from the
        // controller again.
        activity = controller.get();
        assertNotEquals("050.0", activity.cevHeight.getTextValue());
    }

    @Test
    public void invalidInputShowsItsMessage() throws Exception {
        launch("三年级", 1, null);
        assertEquals("请输入身高信息", commitFor("请输入身高信息"));
        // 0400 gives a height of 40.0, and later 0550 gives a weight of 55.0, so the third commit
        // fails on the height range.
        type("0400");
        assertEquals("请输入体重信息", commitFor("请输入体重信息"));
        type("0550");
        assertEquals("身高数值超出范围", commitFor("身高数值超出范围"));
        click(R.id.title_tv_clear_data);
        type("1650");
        // Focus is moved to weight explicitly so that 2010 becomes a weight of 201.0, which is out
        // of range.
        activity.cevWeight.getChildAt(0).requestFocus();
        type("2010");
        assertEquals("体重数值超出范围", commitFor("体重数值超出范围"));
        assertTrue(server.records("physique").isEmpty());
    }

    @Test
    public void implausibleWeightWarnsOnceThenCommits() throws Exception {
        launch("大班", 1, null);
        // A height of 123.0 and a weight of 30.0 for grade 大班 bring up a warning dialog instead of
        // saving.
        type("1230");
        type("0300");
        click(R.id.btn_commit);
        assertTrue(warned());
        ShadowDialog.getLatestDialog().dismiss();

        launch("三年级", 0, null);
        type("1500");
        type("0530");
        click(R.id.btn_commit);
        assertTrue(warned());
        ShadowDialog.getLatestDialog().dismiss();
        assertTrue(server.records("physique").isEmpty());
        // After the warning for 150.0 and 53.0 was dismissed, this second commit saves without
        // asking again.
        assertEquals("保存成功", commitFor("保存成功"));
        assertEquals(53.0, server.records("physique").get(0).get("weight").getAsDouble(), 1e-4);
    }

    @Test
    public void clearBackAndRecheckTitle() {
        launch("三年级", 1, "1");
        // The recheck flag "1" switches the title to the recheck text.
        assertEquals("身高体重复查", ((TextView) activity.findViewById(R.id.title_tv_title)).getText().toString());
        type("1650");
        type("05");
        // Clearing empties both values to null and moves focus back to the first height box.
        click(R.id.title_tv_clear_data);
        assertNull(activity.cevHeight.getTextValue());
        assertNull(activity.cevWeight.getTextValue());
        assertSame(activity.cevHeight.getChildAt(0), focused());
        click(R.id.title_rl_icon_back);
        assertTrue(activity.isFinishing());
    }
}
