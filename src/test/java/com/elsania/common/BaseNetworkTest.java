/*
 * Robolectric tests of the app's base network and dialog layer. Each test starts a ScreeningServer
 * stub on port 8088, points SgApp at it, and sends Rx computation work to the main thread, so
 * timed dialogs close only as the paused main looper's clock is moved. Screen tests open
 * DiopterScreenActivity with a fixed student and no machine; request tests go through Api and
 * RxHelper as the app does and wait for the CommonObserver with Await.
 */
package com.elsania.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elsania.Await;
import com.elsania.common.rx.CommonObserver;
import com.elsania.common.rx.RxHelper;
import com.elsania.eyehealth.R;
import com.elsania.eyehealth.base.DataCenter;
import com.elsania.eyehealth.base.SgApp;
import com.elsania.eyehealth.base.gzip.TripleDesUtil;
import com.elsania.eyehealth.base.net.Api;
import com.elsania.eyehealth.common.database.ScreeningPlanInfoModel;
import com.elsania.eyehealth.common.entity.StudentEntity;
import com.elsania.eyehealth.common.entity.UploadDataMY;
import com.elsania.eyehealth.common.utils.ReminderDialog;
import com.elsania.eyehealth.diopter.DiopterScreenActivity;
import com.elsania.stubs.server.ScreeningServer;
import com.google.gson.Gson;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.plugins.RxJavaPlugins;

import java.time.Duration;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BaseNetworkTest {
    private ScreeningServer server;

    @Before
    public void setUp() throws Exception {
        // Port 8088 is also written into the HEAD request's URL further down.
        server = ScreeningServer.start(8088);
        SgApp.setServerHost("127.0.0.1");
        // The tips' timers (Rx delay) run on the main looper, so Robolectric's clock drives them.
        RxJavaPlugins.setComputationSchedulerHandler(s -> AndroidSchedulers.mainThread());
    }

    @After
    public void tearDown() {
        // Clears the scheduler hook so later tests get real computation threads again.
        RxJavaPlugins.reset();
        // A test that stopped the server itself has set the field to null.
        if (server != null) {
            server.stop();
        }
    }

    private static ShadowLooper main() {
        return shadowOf(Looper.getMainLooper());
    }

    /** Runs the main looper up to the given uptime; Robolectric's clock moves a little by itself as dialogs show. */
    private static void idleTo(long uptime) {
        // idleFor takes a relative duration, so the absolute uptime is turned into the time still
        // left from now.
        main().idleFor(Duration.ofMillis(uptime - SystemClock.uptimeMillis()));
    }

    /** The first view under root whose text starts with this one (QMUI ends a title with a zero-width space), or null. */
    private static View find(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().startsWith(text)) {
            return root;
        }
        // Depth-first, children in order; for a view that is not a ViewGroup the loop ends at
        // once.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View v = find(((ViewGroup) root).getChildAt(i), text);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    private static View find(Dialog d, String text) {
        return find(d.getWindow().getDecorView(), text);
    }

    private static Activity openDiopterScreen() {
        // The screen reads these globals and the student from DataCenter when it is created, so
        // they are set before buildActivity.
        SgApp.setCurrentLinkStyle(1);
        SgApp.setCurrentDirectStyle(1);
        StudentEntity.ScreeningStudentLocalEntity student = new StudentEntity.ScreeningStudentLocalEntity();
        student.setStudentName("李明");
        DataCenter.getInstance().setStudentLocalEntity(student);
        DataCenter.getInstance().setCurrentScreenMachine("");
        // setup() runs create, start, resume and makes the window visible, so the first tip is
        // already showing on return.
        return Robolectric.buildActivity(DiopterScreenActivity.class).setup().get();
    }

    @Test
    public void screenOpensUnderToolbarWithBoundViewsAndItsTipClosesAfterOneSecond() {
        // Uptime is read before and after opening because the clock moves while dialogs show; the
        // one-second bound is then checked from both ends.
        long start = SystemClock.uptimeMillis();
        Activity a = openDiopterScreen();
        long opened = SystemClock.uptimeMillis();
        assertEquals(View.VISIBLE, a.findViewById(R.id.toolbar).getVisibility());
        assertEquals("屈光检查", ((TextView) a.findViewById(R.id.toolbar_title_middle)).getText().toString());
        assertEquals("李明", ((TextView) a.findViewById(R.id.tv_student_name)).getText().toString());

        // No machine chosen: getTipRemindDialog tells so, for one second.
        Dialog tip = ShadowDialog.getLatestDialog();
        assertNotNull(find(tip, "设备未连接，请先连接设备"));
        // Just short of one second from the earliest possible start the tip must still show, and
        // one second after opening finished it must be gone.
        idleTo(start + 999);
        assertTrue(tip.isShowing());
        idleTo(opened + 1000);
        assertFalse(tip.isShowing());

        a.findViewById(R.id.iv_left).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void reminderDialogsShowTheirTextsAndOnlyTimedTipsClose() {
        Activity a = openDiopterScreen();
        long start = SystemClock.uptimeMillis();
        // The last argument is the tip's lifetime in seconds, as the checks at 2999 and 3000 ms
        // bear out.
        Dialog delayed = ReminderDialog.getTipRemindDialogDelay(a, 2, "上传成功", 3);
        Dialog kept = ReminderDialog.getTipRemindDialogNoDismiss(a, 3, "连接中");
        assertNotNull(find(delayed, "上传成功"));
        assertNotNull(find(kept, "连接中"));
        long shown = SystemClock.uptimeMillis();
        idleTo(start + 2999);
        assertTrue(delayed.isShowing());
        idleTo(shown + 3000);
        assertFalse(delayed.isShowing());
        // A whole minute of looper time shows that the no-dismiss tip has no timer.
        main().idleFor(Duration.ofSeconds(60));
        assertTrue(kept.isShowing());

        // This call builds the loading dialog without showing it, yet its text is already in the
        // view tree.
        Dialog loading = ReminderDialog.getLoadingDialog(a, 1, "上传中", false);
        assertFalse(loading.isShowing());
        assertNotNull(find(loading, "上传中"));

        // A one-slot array because the lambda can only capture effectively final locals.
        final QMUIDialog[] confirmed = {null};
        QMUIDialog confirm = ReminderDialog.getConfirmCancelDialog(a, "提示", "确认提交？",
                (dialog, index) -> confirmed[0] = dialog.isShowing() ? dialog : null);
        assertNotNull(find(confirm, "提示"));
        assertNotNull(find(confirm, "确认提交？"));
        // Cancel must close the dialog without calling the listener.
        find(confirm, "取消").performClick();
        main().idle();
        assertFalse(confirm.isShowing());
        assertNull(confirmed[0]);
        // The same dialog is shown again to test the confirm path.
        confirm.show();
        find(confirm, "确定").performClick();
        main().idle();
        assertSame(confirm, confirmed[0]);
        assertFalse(confirm.isShowing());
    }

    /** Runs a request the way the app does and tells what reached the CommonObserver. */
    private static <T> String call(Observable<T> request) throws Exception {
        // Written by the observer on the main looper; it stays null until one of the callbacks has
        // run.
        final String[] out = {null};
        request.compose(RxHelper.<T>io_main()).subscribe(new CommonObserver<T>() {
            @Override
            protected void onSuccess(T data) {
                // Success is turned into Gson JSON so that whole responses can be compared as
                // text.
                out[0] = new Gson().toJson(data);
            }

            @Override
            protected void onError(String errorMsg) {
                out[0] = "error: " + errorMsg;
            }
        });
        // The result of Await.until is not checked here; a timeout shows up as a null return
        // value.
        Await.until(() -> out[0] != null);
        return out[0];
    }

    @Test
    public void requestCarriesSignatureToServerAndFailuresReachOnError() throws Exception {
        ScreeningPlanInfoModel record = new ScreeningPlanInfoModel();
        record.setPlanCode("P1");
        record.setStudentCard("S1");
        record.setNakedVisionLeft("4.9");
        UploadDataMY body = new UploadDataMY(1, 1, "P1", Collections.singletonList(record));

        // The signature comes from TripleDesUtil.DesCurrentTime; with it the stub accepts the
        // record and the full answer comes back as JSON.
        assertEquals("{\"resultCode\":1,\"message\":\"成功1条，失败0条\",\"abnormal\":false,\"data\":{\"errorCards\":[]}}",
                call(Api.getApiService().uploadVisionInfo(TripleDesUtil.DesCurrentTime(), body)));
        // The stub keeps what it received, so the record is checked on the server side too.
        assertEquals("S1", server.records("vision").get(0).get("studentCard").getAsString());

        // A failed answer, in either response shape, goes to onError with the server's message.
        assertEquals("error: 签名(signature)为空", call(Api.getApiService().uploadVisionInfo(null, body)));
        assertEquals("error: no vision record", call(Api.getApiService().getScreeningInfo("S9")));
        // A HEAD request reaches the server and gives its status.
        assertEquals(404, Api.getApiService().textHead("http://127.0.0.1:8088/").blockingFirst().code());

        // Nulling the field keeps tearDown from stopping the server a second time.
        server.stop();
        server = null;
        String dead = call(Api.getApiService().getScreeningInfo("S1"));
        // The message is the assertion text, so a different failure shows what came back.
        assertTrue(dead, dead.startsWith("error: Failed to connect"));
    }
}
