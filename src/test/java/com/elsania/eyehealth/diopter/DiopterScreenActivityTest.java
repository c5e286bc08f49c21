/*
 * Drives DiopterScreenActivity end to end under Robolectric. setUp starts a local ScreeningServer
 * on port 8088 and points the app at it. It also puts a student in DataCenter and gives BleCenter
 * a shadow Bluetooth socket and a connected device. Readings reach the screen in two ways: as raw
 * bytes written to the socket's input stream, or as an EyeResultBean posted on the EventBus. Each
 * test then taps submit and checks the JSON records the server received under each endpoint name.
 * The helpers idle the main looper after every action so that dialogs and view updates land before
 * any assertion, and waitFor polls for uploads that finish on other threads. Every launched
 * activity is destroyed in tearDown before the server stops.
 */
package com.elsania.eyehealth.diopter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.clj.fastble.data.BleDevice;
import com.elsania.Await;
import com.elsania.device.analysize.entity.EyeResultBean;
import com.elsania.device.analysize.entity.OlEyes;
import com.elsania.device.analysize.entity.OrEyes;
import com.elsania.device.ble.BleCenter;
import com.elsania.device.db.DBCenter;
import com.elsania.device.db.models.StudentModel;
import com.elsania.eyehealth.R;
import com.elsania.eyehealth.base.DataCenter;
import com.elsania.eyehealth.base.SgApp;
import com.elsania.eyehealth.base.net.UploadInfoModel;
import com.elsania.eyehealth.common.database.ScreeningPlanInfoCrud;
import com.elsania.eyehealth.common.database.ScreeningPlanInfoModel;
import com.elsania.eyehealth.common.entity.LoginResponse;
import com.elsania.eyehealth.common.entity.StudentEntity;
import com.elsania.eyehealth.vision.VisionTypeChooseDialog;
import com.elsania.stubs.server.ScreeningServer;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DiopterScreenActivityTest {
    /**
     * Used as the student's id card and expected back as the card field in uploaded records.
     */
    private static final String CARD = "S1001";
    /** Three readings per eye whose SE falls by 2.50 D between the first and the second. */
    private static final String SPREAD = "-1.00 -0.50 175,-3.50 -0.50 175,-1.25 -0.50 175";
    /** The same spread rising: the SE climbs by 2.50 D from the first reading to the second. */
    private static final String RISE = "-3.50 -0.50 175,-1.00 -0.50 175,-1.25 -0.50 175";
    private ScreeningServer server;
    /**
     * Several tests launch more than one activity, so every controller is kept here for tearDown.
     */
    private final List<ActivityController<?>> launched = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = ScreeningServer.start(8088);
        SgApp.setServerHost("127.0.0.1");
        // Link style 2 holds for every test except directLinkSavesThePlanRecordAndUploadsIt, which
        // switches to 1.
        SgApp.setCurrentLinkStyle(2);
        StudentModel student = new StudentModel();
        student.setIdCard(CARD);
        student.setName("李明");
        student.setAge("9");
        student.setPlanCode("P1");
        DataCenter dc = DataCenter.getInstance();
        dc.setCurrentStudentModel(student);
        dc.setIsSubmit(0);
        dc.setDeviceType("RM-01");
        dc.setNeedCheckScreenAllStyle(false);
        // Shadow.newInstanceOf builds a socket with no real connection; its input-stream feeder
        // later lets tests push device bytes that the activity reads.
        BluetoothSocket socket = Shadow.newInstanceOf(BluetoothSocket.class);
        BleCenter.getInstance().setCurrentBluetoothSocket(socket);
        // withoutADeviceTheReminderShowsAndBackLeaves clears this device to null to get the
        // no-connection path.
        BleCenter.getInstance().setConnectedBleDevice(new BleDevice(
                BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55")));
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : launched) {
            c.destroy();
        }
        server.stop();
        // Removes the Rx error and scheduler handlers that failedScreeningInfoIsHandled installs,
        // so they cannot leak into later tests.
        RxJavaPlugins.reset();
    }

    @Test
    public void socketMachineShowsReadingsAndSubmitUploadsThem() throws Exception {
        // An eye-test value of -1 launches without the test-number prompt that a value of 1 opens.
        DiopterScreenActivity a = launch("Nidek蓝牙盒子", -1);
        shadowOf(BleCenter.getInstance().getCurrentBluetoothSocket()).getInputStreamFeeder()
                .write(Files.readAllBytes(Paths.get("stubs/refractometer/parseNidek3.txt")));
        // Parsing the socket bytes happens off the test thread, so the test waits until the PD box
        // shows the parsed value.
        waitFor(() -> text(a, R.id.tv_diopter_pd).equals("62"));
        assertEquals("-01.25 -01.00 -01.00 -1.25", texts(a, R.id.tv_right_2_sph, R.id.tv_right_3_sph,
                R.id.tv_right_mean_sph, R.id.tv_right_se_sph));
        assertEquals("-01.75 -00.75 005 -1.875", texts(a, R.id.tv_left_3_sph, R.id.tv_left_mean_cyl,
                R.id.tv_left_mean_axi, R.id.tv_left_se_sph));

        submit(a);
        waitFor(() -> server.records("dioptric").size() == 1);
        JsonObject r = server.records("dioptric").get(0);
        // fields joins the values with spaces, so this one string checks eleven fields in order.
        // The numbers arrive as JSON numbers, which is why 62 comes back as 62.0.
        assertEquals("62.0 -1.0 -0.5 175.0 -1.25 -1.5 -0.75 5.0 -1.875 Nidek蓝牙盒子 0", fields(r, "pupillaryDistance",
                "oneRightDs", "oneRightDc", "oneRightAxis", "oneRightSe", "oneLeftDs", "oneLeftDc", "oneLeftAxis",
                "oneLeftSe", "oneDevicename", "saveType"));
        waitFor(() -> dialogText().contains("保存成功"));
        // Confirming the success dialog is what finishes the activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_two_action_confirm).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void wanlingReadingsComeByEventBusAndBackAsksFirst() {
        DiopterScreenActivity a = launch("万灵", -1);
        // The SE boxes show the bean's fixed OrEar and OlEal values (-1.25 and -2.00), not values
        // computed from the readings, and the PD box shows its pd of 62.
        EventBus.getDefault().post(bean("-1.00 -0.50 175,-1.25 -0.50 170,-1.00 -0.75 180,-1.00 -0.50 175",
                "-2.00 -0.25 10,-2.25 -0.25 5,-2.00 -0.50 5,-2.00 -0.25 5"));
        assertEquals("-1.25 -0.75 -1.00 -1.25", texts(a, R.id.tv_right_2_sph, R.id.tv_right_3_cyl,
                R.id.tv_right_mean_sph, R.id.tv_right_se_sph));
        assertEquals("10 5 -2.00 62", texts(a, R.id.tv_left_1_axi, R.id.tv_left_mean_axi, R.id.tv_left_se_sph,
                R.id.tv_diopter_pd));

        // Readings that are not yet uploaded turn back into a reminder dialog; only confirming it
        // leaves the screen.
        a.onBackPressed();
        assertFalse(a.isFinishing());
        assertTrue(dialogText().contains(a.getString(R.string.reminder_data_un_upload)));
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertTrue(a.isFinishing());
    }

    @Test
    public void emptyEyesAskForAReason() throws Exception {
        DiopterScreenActivity a = launch("万灵", -1);
        // The left string is empty, so bean gives that eye an empty map.
        EventBus.getDefault().post(bean("-1.00 -0.50 175,-1.25 -0.50 170,-1.00 -0.75 180", ""));
        reason(a, "左眼外伤");
        waitFor(() -> server.records("dioptric").size() == 1);
        // With no left readings the left DS is 0.0. The right DS is the mean of -1.00, -1.25 and
        // -1.00, which is -1.0833, sent as -1.08.
        assertEquals("左眼外伤 -1.08 0.0", fields(server.records("dioptric").get(0), "refractReason", "oneRightDs",
                "oneLeftDs"));

        DiopterScreenActivity b = launch("万灵", -1);
        // This activity has no readings at all. An empty reason sends nothing, while a non-empty
        // one goes to noRefractReason together with the card.
        reason(b, "");
        assertEquals(0, server.records("noRefractReason").size());
        reason(b, "拒绝检查");
        waitFor(() -> server.records("noRefractReason").size() == 1);
        assertEquals("S1001 拒绝检查", fields(server.records("noRefractReason").get(0), "cardNo", "refractReason"));
    }

    @Test
    public void seSpreadWarnsAndCloses() throws Exception {
        for (String readings : new String[]{SPREAD, RISE}) {
            DiopterScreenActivity a = launch("万灵", -1);
            EventBus.getDefault().post(bean(readings, readings));
            // The SE difference between readings alone triggers the warning, whichever direction
            // it goes; dismissing the warning finishes the activity.
            submit(a);
            assertTrue(dialogText().contains(a.getString(R.string.text_remind_value_error)));
            dismissDialog();
            assertTrue(a.isFinishing());
        }
        assertEquals(0, server.records("dioptric").size());
    }

    @Test
    public void twoReadingsPerEyeAskFirstThenUploadTheirMean() throws Exception {
        DiopterScreenActivity a = launch("Tomey RC蓝牙盒子", -1);
        // Four Tomey-format lines, two readings per eye, encoded in ISO-8859-1.
        shadowOf(BleCenter.getInstance().getCurrentBluetoothSocket()).getInputStreamFeeder().write((
                "[POWER_R],A,-2.00,-0.50,90,\r\n[POWER_R],A,-2.50,-0.50,95,\r\n"
                + "[POWER_L],A,-1.00,-0.25,80,\r\n[POWER_L],A,-1.25,-0.25,85,\r\n").getBytes("ISO-8859-1"));
        // The fourth line's sphere is the last value to appear, so once it shows, all readings are
        // on screen.
        waitFor(() -> text(a, R.id.tv_left_2_sph).equals("-1.25"));
        submit(a);
        // With only two readings per eye, submit first asks for confirmation; cancelling keeps the
        // screen open and sends nothing.
        assertTrue(dialogText().contains(a.getString(R.string.reminder_data_invalid)));
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消");
        assertFalse(a.isFinishing());
        assertEquals(0, server.records("dioptric").size());

        submit(a);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        waitFor(() -> server.records("dioptric").size() == 1);
        // The upload holds the means. Right DS (-2.00 + -2.50) / 2 = -2.25, right axis (90 + 95) /
        // 2 = 92.5, which arrives as 93.0, and left DS (-1.00 + -1.25) / 2 = -1.125, which arrives
        // as -1.12.
        assertEquals("-2.25 93.0 -1.12", fields(server.records("dioptric").get(0), "oneRightDs", "oneRightAxis",
                "oneLeftDs"));
        waitFor(() -> dialogText().contains("保存成功"));
    }

    @Test
    public void failedScreeningInfoIsHandled() {
        List<Throwable> unhandled = new ArrayList<>();
        // Collects any Rx error nobody handled, and swaps the io scheduler for trampoline so the
        // request runs at once on the calling thread.
        RxJavaPlugins.setErrorHandler(unhandled::add);
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        // The server is stopped before launch, so the screening-info request fails. The test
        // passes only if that failure is handled inside the activity.
        server.stop();
        DiopterScreenActivity a = launch("万灵", -1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(new ArrayList<Throwable>(), unhandled);
        assertFalse(a.isFinishing());
    }

    @Test
    public void nakedVisionFiveRefusesThreeTimesPerCardThenAsksAReason() throws Exception {
        ScreeningPlanInfoModel vision = new ScreeningPlanInfoModel();
        vision.setPlanCode("P1");
        vision.setStudentCard(CARD);
        vision.setNakedVisionRight("5.0");
        // UploadInfoModel reads the student entity and user data from DataCenter, so both are set
        // up, the user data from a minimal JSON object.
        DataCenter.getInstance().setStudentLocalEntity(new StudentEntity.ScreeningStudentLocalEntity());
        DataCenter.getInstance().setUserData(new Gson().fromJson("{user:{}}", LoginResponse.DataBean.class));
        // Stores a naked vision of 5.0 for the card first. With it, the same SE spread that gives
        // the value-error warning in seSpreadWarnsAndCloses gives the exception reminder instead.
        new UploadInfoModel().uploadInfoWithType(vision, 0, null);
        waitFor(() -> server.records("vision").size() == 1);
        for (int i = 1; i <= 4; i++) {
            DiopterScreenActivity a = launch("万灵", -1);
            EventBus.getDefault().post(bean(SPREAD, "-1.00 -0.50 175,-1.25 -0.50 175,-1.00 -0.25 175"));
            submit(a);
            if (i < 4) {
                assertTrue(dialogText().contains(a.getString(R.string.text_remind_value_exception)));
                dismissDialog();
                assertTrue(a.isFinishing());
                // Each refused attempt raises the per-card diopter count kept in DBCenter, to 1, 2
                // and then 3.
                assertEquals(i, DBCenter.getInstance().getVisionDiopterUploadModel(CARD).getDiopterCount());
            } else {
                // On the fourth attempt a VisionTypeChooseDialog asks for a reason instead, and
                // that reason is uploaded as refractReason.
                assertTrue(ShadowDialog.getLatestDialog() instanceof VisionTypeChooseDialog);
                reasonDialog("仪器误差");
            }
        }
        waitFor(() -> server.records("dioptric").size() == 1);
        assertEquals("仪器误差", fields(server.records("dioptric").get(0), "refractReason"));
    }

    @Test
    public void plusCylinderRemindsAndBlocksSubmit() throws Exception {
        DiopterScreenActivity a = launch("万灵", -1);
        EventBus.getDefault().post(bean("-1.00 +0.50 175,-1.25 +0.50 170,-1.00 +0.75 180", SPREAD));
        // Positive cylinders bring the minus-cylinder reminder as soon as the readings arrive, and
        // again on submit, and no upload happens.
        assertTrue(dialogText().contains(a.getString(R.string.remind_is_minus_cyl)));
        submit(a);
        assertTrue(dialogText().contains(a.getString(R.string.remind_is_minus_cyl)));
        assertEquals(0, server.records("dioptric").size());
    }

    @Test
    public void eyeTestAsksNumberChecksSpheresAndUploadsAnalogRefraction() throws Exception {
        // An eye-test value of 1 first opens a number dialog; the number typed there replaces the
        // student name in the title.
        DiopterScreenActivity a = launch("万灵", 1);
        Dialog number = ShadowDialog.getLatestDialog();
        ((TextView) number.findViewById(R.id.et_input_content)).setText("7");
        number.findViewById(R.id.btn_input_confirm).performClick();
        assertEquals("测试编号 7", text(a, R.id.tv_student_name));
        EventBus.getDefault().post(bean("-1.00 -0.25 90,-1.25 -0.25 90,-1.00 -0.25 90", ""));
        assertEquals("达标", text(a, R.id.tv_is_up_to_standard));
        // Sphere readings of -1.00, -1.25 and -1.00 pass, while changing the last one to -1.75
        // fails. After the failure the test answers a reason dialog, and that reason is uploaded
        // as reserve1.
        EventBus.getDefault().post(bean("-1.00 -0.25 90,-1.25 -0.25 90,-1.75 -0.25 90", ""));
        assertEquals("不达标", text(a, R.id.tv_is_up_to_standard));
        reasonDialog("模拟眼偏位");

        submit(a);
        waitFor(() -> server.records("analogRefract").size() == 1);
        assertEquals("S1001 -1.75 -0.25 90.0 7.0 不达标 false 模拟眼偏位", fields(server.records("analogRefract").get(0),
                "studentCard", "avgRightDs", "avgRightDc", "avgRightAxis", "avgLeftDs", "refractStatus",
                "proofreadResult", "reserve1"));
    }

    @Test
    public void directLinkSavesThePlanRecordAndUploadsIt() throws Exception {
        // Direct link mode takes the stored plan row instead of a model in DataCenter, which is
        // cleared below. The row is saved first so the screen has one to find.
        SgApp.setCurrentLinkStyle(1);
        SgApp.setCurrentDirectStyle(1);
        ScreeningPlanInfoModel stored = new ScreeningPlanInfoModel();
        stored.setPlanCode("P1");
        stored.setStudentCard(CARD);
        ScreeningPlanInfoCrud.save(stored);
        StudentEntity.ScreeningStudentLocalEntity student = new StudentEntity.ScreeningStudentLocalEntity();
        student.setCardNo(CARD);
        student.setStudentName("李明");
        DataCenter dc = DataCenter.getInstance();
        dc.setStudentLocalEntity(student);
        // The hospitalId parsed here has to come back in the uploaded refraction record.
        dc.setUserData(new Gson().fromJson("{user:{hospitalId:H1}}", LoginResponse.DataBean.class));
        dc.setCurrentPlanCode("P1");
        dc.setPlanInfoModel(null);
        DiopterScreenActivity a = launch("万灵", -1);
        EventBus.getDefault().post(bean("-1.00 -0.50 175,-1.25 -0.50 170,-1.00 -0.75 180", "-2.00 -0.25 10,-2.25 -0.25 5,-2.00 -0.50 5"));
        submit(a);
        waitFor(() -> server.records("refraction").size() == 1);
        assertEquals("S1001 李明 H1 -1.08", fields(server.records("refraction").get(0), "studentCard", "studentName",
                "hospitalId", "rightDs"));
        waitFor(() -> dialogText().contains("成功"));
        List<ScreeningPlanInfoModel> rows = LitePal.where("planCode = ?", "P1").find(ScreeningPlanInfoModel.class);
        assertEquals(1, rows.size());
        // After upload, the same single row carries diopter status 2; no second row was created.
        assertEquals(2, (int) rows.get(0).getDiopterStatus());

        // Direct style 0 with no plan info model at hand saves onto the same record.
        SgApp.setCurrentDirectStyle(0);
        DiopterScreenActivity b = launch("万灵", -1);
        EventBus.getDefault().post(bean("-2.00 -0.50 175,-2.25 -0.50 170,-2.00 -0.75 180", "-2.00 -0.25 10,-2.25 -0.25 5,-2.00 -0.50 5"));
        submit(b);
        // The new right DS is the mean of -2.00, -2.25 and -2.00, which is -2.0833, sent as -2.08.
        waitFor(() -> server.records("refraction").get(0).get("rightDs").getAsString().equals("-2.08"));
        assertEquals(1, LitePal.where("planCode = ?", "P1").find(ScreeningPlanInfoModel.class).size());
    }

    @Test
    public void withoutADeviceTheReminderShowsAndBackLeaves() {
        BleCenter.getInstance().setConnectedBleDevice(null);
        // With no connected device the reminder shows at launch, and back finishes at once, with
        // no un-uploaded reminder first.
        DiopterScreenActivity a = launch("Topcon蓝牙盒子", -1);
        assertTrue(dialogText().contains(a.getString(R.string.reminder_connect_close)));
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    private DiopterScreenActivity launch(String machine, int eyeTest) {
        // The machine name must be in DataCenter before setup, because the activity reads it while
        // starting.
        DataCenter.getInstance().setCurrentScreenMachine(machine);
        ActivityController<DiopterScreenActivity> c = Robolectric.buildActivity(DiopterScreenActivity.class,
                new Intent().putExtra("DIOPTER_EYE_TEST_KEY", eyeTest)).setup();
        launched.add(c);
        return c.get();
    }

    /** Each eye as "sphere cylinder axis" readings separated by commas; SE -1.25/-2.00, PD 62. */
    private static EyeResultBean bean(String right, String left) {
        TreeMap<Integer, OrEyes> r = new TreeMap<>();
        TreeMap<Integer, OlEyes> l = new TreeMap<>();
        String[] rows = right.split(",");
        // The isEmpty guard matters because "".split(",") gives one empty element. Its split(" ")
        // has one item, so v[1] would throw. With the guard, an empty string leaves that eye's map
        // empty.
        for (int i = 0; i < rows.length && !right.isEmpty(); i++) {
            String[] v = rows[i].split(" ");
            OrEyes e = new OrEyes();
            e.setOr_s(v[0]);
            e.setOr_c(v[1]);
            e.setOr_a(v[2]);
            r.put(i, e);
        }
        rows = left.split(",");
        for (int i = 0; i < rows.length && !left.isEmpty(); i++) {
            String[] v = rows[i].split(" ");
            OlEyes e = new OlEyes();
            e.setOl_s(v[0]);
            e.setOl_c(v[1]);
            e.setOl_a(v[2]);
            l.put(i, e);
        }
        EyeResultBean b = new EyeResultBean();
        b.setOrEyesMap(r);
        b.setOlEyesMap(l);
        // SE and PD are the same on every bean, whatever the readings are.
        b.setOrEar("-1.25");
        b.setOlEal("-2.00");
        b.setPd("62");
        return b;
    }

    /** Submits a second after the last tap (faster taps are ignored), the screen's replies in. */
    private static void submit(Activity a) throws InterruptedException {
        // Twenty 50 ms sleeps make one second of real time, and idling on each step runs anything
        // the screen posted meanwhile.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        a.findViewById(R.id.tv_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Submits and answers the reason dialog the submit opens. */
    private static void reason(Activity a, String why) throws InterruptedException {
        submit(a);
        reasonDialog(why);
    }

    /**
     * The same ids serve both the submit reason dialog and the VisionTypeChooseDialog, so this
     * helper answers either one.
     */
    private static void reasonDialog(String why) {
        Dialog d = ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(R.id.et_vision_reason)).setText(why);
        d.findViewById(R.id.btn_vision_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void dismissDialog() {
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The result of Await.until is asserted, so a timeout fails the test instead of letting it
        // go on.
        assertTrue(Await.until(condition));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String texts(Activity a, int... ids) {
        StringBuilder s = new StringBuilder();
        for (int id : ids) {
            s.append(s.length() > 0 ? " " : "").append(text(a, id));
        }
        return s.toString();
    }

    private static String fields(JsonObject o, String... keys) {
        StringBuilder s = new StringBuilder();
        for (String k : keys) {
            // JsonObject.get returns null for a missing key, so a key absent from the record makes
            // the test throw here.
            s.append(s.length() > 0 ? " " : "").append(o.get(k).getAsString());
        }
        return s.toString();
    }

    /** All texts of the latest dialog while it shows. */
    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Gives an empty string when there is no dialog or it was dismissed, so contains checks
        // fail instead of throwing.
        return d != null && d.isShowing() ? collect(d.getWindow().getDecorView()) : "";
    }

    private static String collect(View v) {
        // Walks the view tree depth first and ends every TextView's text with "|", so one string
        // holds the whole dialog.
        String s = v instanceof TextView ? ((TextView) v).getText() + "|" : "";
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            s += collect(((ViewGroup) v).getChildAt(i));
        }
        return s;
    }

    private static boolean clickText(View v, String text) {
        // Clicks the first TextView, depth first, whose text equals the given text exactly, and
        // returns true once a click is handled.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v.performClick();
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (clickText(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
