/*
 * Applies the session file to SgApp, DataCenter and the database, then starts the server and
 * builds the chosen activity. When a feed file is given, the shadow socket and a device are
 * registered with BleCenter before the activity is built. The file's bytes are written to the
 * socket only after setup. The main looper is then idled thirty times, 100 ms apart. After that
 * the texts are printed and the window is drawn, with any showing dialog centred over it. The
 * server stops in finally either way.
 */
package com.elsania.stubs.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.clj.fastble.data.BleDevice;
import com.elsania.device.ble.BleCenter;
import com.elsania.device.db.models.StudentModel;
import com.elsania.eyehealth.base.DataCenter;
import com.elsania.eyehealth.base.SgApp;
import com.elsania.eyehealth.common.database.ScreeningPlanInfoCrud;
import com.elsania.eyehealth.common.database.ScreeningPlanInfoModel;
import com.elsania.eyehealth.common.entity.LoginResponse;
import com.elsania.eyehealth.common.entity.PlanBaseInfo;
import com.elsania.eyehealth.common.entity.StudentEntity;
import com.elsania.eyehealth.diopter.DiopterScreenActivity;
import com.elsania.eyehealth.physique.hw.HeightWeightActivity;
import com.elsania.eyehealth.result.CurrentTaskAllDetailActivity;
import com.elsania.eyehealth.result.SpecifyDateDetailActivity;
import com.elsania.stubs.server.ScreeningServer;
import com.google.gson.Gson;

import java.io.FileOutputStream;
import java.io.FileReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;

/**
 * The host, not part of the app: Android is where the app runs, and here Robolectric stands in
 * for it. Launches one screen with the screening-server stand-in on 127.0.0.1:8088 and the
 * session state of stubs/session.json (what the app's login, plan and student screens would have
 * set), optionally feeds a refractometer's output file through the Bluetooth socket, then prints
 * the screen's texts and writes target/screen-NAME.png.
 * Run: mvn -B test -Dtest=AppHost -Dscreen=diopter|height-weight|task|date [-Dfeed=FILE] [-Dmachine=NAME] [-Ddate=yyyy-MM-dd]
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {
    /** The session state, as read from stubs/session.json. */
    static class Session {
        String serverHost;
        int linkStyle;
        int directStyle;
        int isSubmit;
        String planCode;
        String machine;
        String deviceType;
        LoginResponse.DataBean user;
        PlanBaseInfo.ScreeningBody planBody;
        StudentEntity.ScreeningStudentLocalEntity student;
        StudentModel studentModel;
        ScreeningPlanInfoModel planInfo;
        Map<String, String> recheck;
        List<ScreeningPlanInfoModel> records;
    }

    @Test
    public void launch() throws Exception {
        String screen = System.getProperty("screen", "diopter");
        Session s = new Gson().fromJson(new FileReader(System.getProperty("session", "stubs/session.json")), Session.class);
        SgApp.setServerHost(s.serverHost);
        SgApp.setCurrentLinkStyle(s.linkStyle);
        SgApp.setCurrentDirectStyle(s.directStyle);
        DataCenter dc = DataCenter.getInstance();
        dc.setCurrentPlanCode(s.planCode);
        dc.setUserData(s.user);
        dc.setPlanScreeningBody(s.planCode, s.planBody);
        dc.setStudentLocalEntity(s.student);
        dc.setCurrentStudentModel(s.studentModel);
        dc.setPlanInfoModel(s.planInfo);
        dc.setIsSubmit(s.isSubmit);
        dc.setDeviceType(s.deviceType);
        dc.setCurrentScreenMachine(System.getProperty("machine", s.machine));
        if (s.recheck != null) {
            s.recheck.forEach(dc::setDiseaseRecheck);
        }
        for (ScreeningPlanInfoModel record : s.records) {
            ScreeningPlanInfoCrud.save(record);
        }
        String feed = System.getProperty("feed", "");
        BluetoothSocket socket = Shadow.newInstanceOf(BluetoothSocket.class);
        if (!feed.isEmpty()) {
            BleCenter.getInstance().setCurrentBluetoothSocket(socket);
            BleCenter.getInstance().setConnectedBleDevice(new BleDevice(
                    BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55")));
        }

        ScreeningServer server = ScreeningServer.start(8088);
        try {
            Intent intent = new Intent();
            Class<? extends Activity> cls;
            switch (screen) {
                case "task": cls = CurrentTaskAllDetailActivity.class; break;
                case "date": cls = SpecifyDateDetailActivity.class;
                    intent.putExtra("SPECIFIED_DATE", System.getProperty("date", s.records.get(0).getVersionExamineDate()));
                    break;
                case "height-weight": cls = HeightWeightActivity.class; break;
                default: cls = DiopterScreenActivity.class;
            }
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            if (!feed.isEmpty()) {
                shadowOf(socket).getInputStreamFeeder().write(Files.readAllBytes(Paths.get(feed)));
            }
            for (int i = 0; i < 30; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            View decor = activity.getWindow().getDecorView();
            print(decor);
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            decor.draw(canvas);
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                View dialogView = dialog.getWindow().getDecorView();
                System.out.println("-- dialog --");
                print(dialogView);
                canvas.translate((decor.getWidth() - dialogView.getWidth()) / 2f, (decor.getHeight() - dialogView.getHeight()) / 2f);
                dialogView.draw(canvas);
            }
            String png = "target/screen-" + screen + ".png";
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen written to " + png);
        } finally {
            server.stop();
        }
    }

    /** Prints the text of every shown TextView, one a line. */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String name = view.getId() <= 0xffffff ? "-" : view.getResources().getResourceEntryName(view.getId());
            System.out.println(name + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
