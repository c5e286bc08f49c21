/*
 * Robolectric tests of UploadInfoModel against the ScreeningServer stub on port 8088. setUp stores
 * a logged-in user and the current student in DataCenter, whose name, class and hospital every
 * uploaded record must carry. uploadInfoAll is checked for what it sends per category, how it
 * rewrites the stored statuses and what it reports; uploadInfoWithType is checked for which
 * endpoint each type reaches. Callbacks land on the main looper and are waited for with Await.
 */
package com.elsania.eyehealth.base.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elsania.Await;
import com.elsania.eyehealth.base.DataCenter;
import com.elsania.eyehealth.base.SgApp;
import com.elsania.eyehealth.common.database.ScreeningPlanInfoBio;
import com.elsania.eyehealth.common.database.ScreeningPlanInfoCrud;
import com.elsania.eyehealth.common.database.ScreeningPlanInfoModel;
import com.elsania.eyehealth.common.database.ScreeningPlanInfoSlitLamp;
import com.elsania.eyehealth.common.entity.EasyBean;
import com.elsania.eyehealth.common.entity.LoginResponse;
import com.elsania.eyehealth.common.entity.ResponsePhysique;
import com.elsania.eyehealth.common.entity.StudentEntity;
import com.elsania.stubs.server.ScreeningServer;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UploadInfoModelTest {
    private static final Gson GSON = new Gson();
    private ScreeningServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreeningServer.start(8088);
        SgApp.setServerHost("127.0.0.1");
        // Only username and hospitalId are set; H001 is what the typed-upload test expects in each
        // record.
        DataCenter.getInstance().setUserData(GSON.fromJson("{\"user\":{\"username\":\"王医生\",\"hospitalId\":\"H001\"}}",
                LoginResponse.DataBean.class));
        // studentName and className come back as studentName and clazzName in the uploaded
        // records.
        DataCenter.getInstance().setStudentLocalEntity(GSON.fromJson("{\"cardNo\":\"S1\",\"studentName\":\"李明\","
                + "\"className\":\"2班\",\"schoolName\":\"实验小学\"}", StudentEntity.ScreeningStudentLocalEntity.class));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static ScreeningPlanInfoModel record(String json) {
        ScreeningPlanInfoModel m = GSON.fromJson(json, ScreeningPlanInfoModel.class);
        // Stored with ScreeningPlanInfoCrud, so uploadInfoAll finds the row in the database.
        ScreeningPlanInfoCrud.save(m);
        return m;
    }

    private static void await(AtomicReference<?> ref) throws InterruptedException {
        assertTrue("no callback", Await.until(() -> ref.get() != null));
    }

    private static ScreeningPlanInfoModel stored(String card) {
        // Searches within plan P1 only; findFirst gives null when no row matches.
        return LitePal.where("planCode = ? and studentCard = ?", "P1", card).findFirst(ScreeningPlanInfoModel.class);
    }

    private static AtomicReference<Object> uploadAll() throws InterruptedException {
        final AtomicReference<Object> out = new AtomicReference<>();
        // Only onNext and onError store a value; whichever comes first ends the wait.
        new UploadInfoModel().uploadInfoAll("P1", new UploadInfoModel.CallbackZip() {
            public void onSubscribe(Disposable d) {
            }

            public void onNext(ResponsePhysique<Object> response) {
                out.set(response);
            }

            public void onError(Throwable e) {
                out.set(e);
            }

            public void onComplete() {
            }
        });
        await(out);
        return out;
    }

    /** Each category goes to its endpoint; the card the server rejects stays at status 1, flagged. */
    @Test
    public void uploadAllSendsEachCategoryAndFlagsRejectedCard() throws Exception {
        // Gson reads this relaxed JSON with unquoted keys and single quotes. S1 has status 1 in
        // all five checks and a value for each, so every category has exactly one accepted record
        // to send.
        ScreeningPlanInfoModel full = GSON.fromJson("{planCode:P1,studentCard:S1,versionStatus:1,diopterStatus:1,"
                + "slitLampStatus:1,bioStatus:1,xsRsStatus:1,nakedVisionLeft:'4.9',rightDs:'-1.25',xsRsResult:'正常'}",
                ScreeningPlanInfoModel.class);
        ScreeningPlanInfoSlitLamp lamp = new ScreeningPlanInfoSlitLamp();
        lamp.setLeftResult("正常");
        full.setScreeningPlanInfoSlitLamp(lamp);
        ScreeningPlanInfoBio bio = new ScreeningPlanInfoBio();
        bio.setAxialLengthLeft("23.5");
        full.setScreeningPlanInfoBio(bio);
        // The slit lamp and bio parts are attached before saving, and they reach the server nested
        // in the record.
        ScreeningPlanInfoCrud.save(full);
        // This record has no studentCard and is the one rejected for both vision and refraction,
        // which gives the counts of one success and one failure checked below.
        record("{planCode:P1,versionStatus:1,diopterStatus:1,nakedVisionLeft:'5.0'}");
        // None of S3's data turns up among the records the server keeps.
        record("{planCode:P1,studentCard:S3,versionStatus:2,diopterStatus:0}");
        // Plan P2 lies outside the upload of P1, so its status stays 1.
        record("{planCode:P2,studentCard:S4,versionStatus:1}");

        Object result = uploadAll().get();
        JsonObject json = GSON.toJsonTree(result).getAsJsonObject();
        assertEquals(1, json.get("resultCode").getAsInt());
        // abnormal is set because at least one record was rejected.
        assertTrue(json.get("abnormal").getAsBoolean());
        String message = json.get("message").getAsString();
        assertTrue(message, message.contains("视力：成功1条，失败1条"));
        assertTrue(message, message.contains("屈光：成功1条，失败1条"));
        // Slit lamp, bio and xsRs had no rejection, and the message does not name them.
        assertTrue(message, !message.contains("斜弱视") && !message.contains("裂隙灯") && !message.contains("生物"));

        ScreeningPlanInfoModel s1 = stored("S1");
        // The statuses are joined in the order vision, refraction, slit lamp, bio, xsRs; every
        // accepted category moves from 1 to 2.
        assertEquals("22222", "" + s1.getVersionStatus() + s1.getDiopterStatus() + s1.getSlitLampStatus()
                + s1.getBioStatus() + s1.getXsRsStatus());
        ScreeningPlanInfoModel rejected = stored("");
        assertEquals(1, (int) rejected.getVersionStatus());
        assertEquals(1, (int) rejected.getDiopterStatus());
        // A rejected record keeps status 1 and gets the abnormal flag for each category that was
        // rejected.
        assertEquals(1, rejected.getIsAbnormalVersion());
        assertEquals(1, rejected.getIsAbnormalDiopter());
        assertEquals(1, LitePal.where("studentCard = ?", "S4").findFirst(ScreeningPlanInfoModel.class)
                .getVersionStatus().intValue());

        List<JsonObject> vision = server.records("vision");
        assertEquals(2, vision.size());
        // The two records on the vision endpoint may arrive in either order: xs is the index of
        // the one with uploadType 4, which carries the xsRs result, and 1 - xs is the plain vision
        // one.
        int xs = vision.get(0).get("uploadType").getAsInt() == 4 ? 0 : 1;
        assertEquals(0, vision.get(1 - xs).get("uploadType").getAsInt());
        assertEquals("4.9", vision.get(1 - xs).get("nakedVisionLeft").getAsString());
        assertEquals("正常", vision.get(xs).get("xsRsResult").getAsString());
        assertEquals("-1.25", server.records("refraction").get(0).get("rightDs").getAsString());
        assertEquals("正常", server.records("slitLamp").get(0).getAsJsonObject("dataSlitLamp").get("leftResult").getAsString());
        assertEquals("23.5", server.records("bio").get(0).getAsJsonObject("dataBio").get("axialLengthLeft").getAsString());
    }

    /** With the server down the upload errors and no status changes. */
    @Test
    public void uploadAllWithServerDownReachesOnError() throws Exception {
        record("{planCode:P1,studentCard:S1,versionStatus:1}");
        // With the server stopped, the upload fails before any answer, so the record must stay at
        // status 1.
        server.stop();

        // The raw ConnectException reaches onError, not a message string.
        assertTrue(uploadAll().get() instanceof java.net.ConnectException);
        assertEquals(1, (int) stored("S1").getVersionStatus());
    }

    /** Types 0, 1, 4 and 5 send the filled model to vision, refraction, slit lamp and bio. */
    @Test
    public void uploadWithTypeReachesMatchingEndpoint() throws Exception {
        // Indexed by type; slots 2 and 3 are never used because those types are not tried.
        String[] categories = {"vision", "refraction", "", "", "slitLamp", "bio"};
        for (int type : new int[]{0, 1, 4, 5}) {
            // A fresh model for each type holds only plan, card and one vision value; the name,
            // class and hospital that the server gets come from DataCenter.
            ScreeningPlanInfoModel model = GSON.fromJson("{planCode:P1,studentCard:S1,nakedVisionLeft:'4.8'}",
                    ScreeningPlanInfoModel.class);
            final AtomicReference<Object> out = new AtomicReference<>();
            new UploadInfoModel().uploadInfoWithType(model, type, new UploadInfoModel.Callback() {
                public void onSuccess(ResponsePhysique<EasyBean> data) {
                    out.set(data);
                }

                public void onError(String errorMsg) {
                    out.set("error " + errorMsg);
                }
            });
            await(out);
            // Each type must succeed, and its endpoint must hold exactly one record, so no other
            // type's upload went there.
            assertTrue("type " + type + ": " + out.get(), out.get() instanceof ResponsePhysique);
            List<JsonObject> held = server.records(categories[type]);
            assertEquals("type " + type, 1, held.size());
            assertEquals("李明", held.get(0).get("studentName").getAsString());
            assertEquals("2班", held.get(0).get("clazzName").getAsString());
            assertEquals("H001", held.get(0).get("hospitalId").getAsString());
            assertEquals("4.8", held.get(0).get("nakedVisionLeft").getAsString());
        }
    }
}
