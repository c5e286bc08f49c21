/*
 * Stands in for the screening server, which this project cannot reach. A small HTTP server on
 * 127.0.0.1 (the app uses port 8088) that serves the ApiService endpoints the screening screens
 * call: it keeps in memory the plan records uploaded per category (vision, refraction, slit lamp,
 * bio) and answers the cards it rejects, stores the height/weight, refraction, analog-refraction
 * and no-refraction-reason submissions, and answers getScreeningInfo from the newest vision
 * record it holds for the card. Tests and the host launcher start it and read what it holds.
 */
package com.elsania.stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ScreeningServer {
    private static final Gson GSON = new Gson();
    private final HttpServer server;
    /** category -> (key -> record) in order of arrival; a replaced record moves to the end. */
    private final Map<String, LinkedHashMap<String, JsonObject>> store = new HashMap<>();

    private ScreeningServer(HttpServer server) {
        this.server = server;
    }

    /** Binds 127.0.0.1:port and starts serving. */
    public static ScreeningServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        ScreeningServer s = new ScreeningServer(http);
        http.createContext("/", s::handle);
        http.start();
        return s;
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Records held for a category, oldest first: "vision", "refraction", "slitLamp", "bio"
     * (UploadDataMY dataList entries), "physique", "dioptric" (the form plus saveType),
     * "analogRefract", "noRefractReason".
     */
    public synchronized List<JsonObject> records(String category) {
        Map<String, JsonObject> m = store.get(category);
        return m == null ? new ArrayList<JsonObject>() : new ArrayList<>(m.values());
    }

    private synchronized void put(String category, String key, JsonObject record) {
        LinkedHashMap<String, JsonObject> m = store.get(category);
        if (m == null) {
            store.put(category, m = new LinkedHashMap<>());
        }
        m.remove(key);
        m.put(key, record);
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        JsonObject answer;
        try {
            answer = route(ex.getRequestURI().getPath(), ex);
            if (answer == null) {
                status = 404;
                answer = obj("code", 0, "msg", "not found: " + ex.getRequestURI().getPath());
            }
        } catch (RuntimeException e) {
            status = 400;
            answer = obj("code", 0, "resultCode", 0, "msg", "bad request: " + e, "message", "bad request: " + e);
        }
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private JsonObject route(String path, HttpExchange ex) throws IOException {
        switch (path) {
            case "/admin/app/planBA/uploadVisionInfo":
                return upload("vision", body(ex), ex.getRequestHeaders().getFirst("signature"));
            case "/admin/app/planBA/uploadRefractionInfo":
                return upload("refraction", body(ex), ex.getRequestHeaders().getFirst("signature"));
            case "/admin/app/planBA/uploadSlitLampInfo":
                return upload("slitLamp", body(ex), ex.getRequestHeaders().getFirst("signature"));
            case "/admin/app/planBA/uploadBioInfo":
                return upload("bio", body(ex), ex.getRequestHeaders().getFirst("signature"));
            case "/v3/admin/huizhou/disease/upload": {
                JsonObject in = body(ex);
                String card = str(in, "cardNo");
                if (empty(card)) {
                    return obj("resultCode", 0, "message", "学号(cardNo)为空");
                }
                if (dbl(in, "height") <= 0 || dbl(in, "weight") <= 0) {
                    return obj("resultCode", 0, "message", "身高、体重须大于0");
                }
                put("physique", str(in, "planCode") + "|" + card + "|" + str(in, "type"), in);
                return obj("resultCode", 1, "message", "保存成功");
            }
            case "/v3/admin/screening/getScreeningInfo":
                return screeningInfo(str(body(ex), "cardNo"));
            case "/v3/admin/screening/dioptricInfo": {
                JsonObject in = body(ex);
                if (empty(str(in, "cardNo"))) {
                    return obj("code", 0, "msg", "学号(cardNo)为空");
                }
                in.addProperty("saveType", ex.getRequestHeaders().getFirst("saveType"));
                put("dioptric", str(in, "cardNo"), in);
                return obj("code", 1, "msg", "保存成功");
            }
            case "/v3/admin/screening/saveAnalogRefract": {
                JsonObject in = body(ex);
                if (empty(str(in, "studentCard"))) {
                    return obj("code", 0, "msg", "学号(studentCard)为空");
                }
                put("analogRefract", str(in, "planCode") + "|" + str(in, "studentCard"), in);
                return obj("code", 1, "msg", "保存成功");
            }
            case "/admin/screening/noCheckRefractReason": {
                JsonObject in = body(ex);
                if (empty(str(in, "refractReason"))) {
                    return obj("code", 0, "msg", "未检原因为空");
                }
                put("noRefractReason", str(in, "cardNo"), in);
                return obj("code", 1, "msg", "保存成功");
            }
            default:
                return null;
        }
    }

    /**
     * Stores each dataList record of an UploadDataMY body under planCode+studentCard+uploadType
     * (the batch upload sends the strabismus copies to uploadVisionInfo too); a record without a
     * student card, or of another plan than the body's, is rejected and its card answered.
     */
    private JsonObject upload(String category, JsonObject in, String signature) {
        if (empty(signature)) {
            return obj("resultCode", 0, "message", "签名(signature)为空");
        }
        String planCode = str(in, "planCode");
        JsonElement list = in.get("dataList");
        JsonArray errorCards = new JsonArray();
        int stored = 0;
        for (JsonElement e : list != null && list.isJsonArray() ? list.getAsJsonArray() : new JsonArray()) {
            JsonObject record = e.getAsJsonObject();
            String card = str(record, "studentCard");
            if (empty(card) || (planCode != null && !planCode.equals(str(record, "planCode")))) {
                errorCards.add(card);
            } else {
                put(category, str(record, "planCode") + "|" + card + "|" + str(record, "uploadType"), record);
                stored++;
            }
        }
        return obj("resultCode", 1, "message", "成功" + stored + "条，失败" + errorCards.size() + "条",
                "abnormal", errorCards.size() > 0, "data", obj("errorCards", errorCards));
    }

    /** Naked vision of the newest vision record for the card that holds any naked-vision value. */
    private synchronized JsonObject screeningInfo(String card) {
        JsonObject newest = null;
        for (JsonObject r : records("vision")) {
            if (card != null && card.equals(str(r, "studentCard"))
                    && (str(r, "nakedVisionLeft") != null || str(r, "nakedVisionRight") != null)) {
                newest = r;
            }
        }
        if (newest == null) {
            return obj("code", 0, "msg", "no vision record");
        }
        return obj("code", 1, "msg", "查询成功", "data", obj("screeningPlanInfo", obj(
                "nakedVisionLeft", num(str(newest, "nakedVisionLeft")),
                "nakedVisionRight", num(str(newest, "nakedVisionRight")))));
    }

    /** The request body as a JsonObject: a UTF-8 form's fields as strings, or the JSON object. */
    private static JsonObject body(HttpExchange ex) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (InputStream is = ex.getRequestBody()) {
            byte[] b = new byte[8192];
            for (int n; (n = is.read(b)) > 0; ) {
                buf.write(b, 0, n);
            }
        }
        String text = new String(buf.toByteArray(), StandardCharsets.UTF_8);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        JsonObject o = new JsonObject();
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                if (!pair.isEmpty()) {
                    o.addProperty(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                            eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            return o;
        }
        JsonObject json = GSON.fromJson(text, JsonObject.class);
        return json == null ? o : json;
    }

    private static JsonObject obj(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            Object v = keyValues[i + 1];
            o.add((String) keyValues[i], v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v));
        }
        return o;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static double dbl(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    /** A numeric string as a JSON number; null when absent or not a number. */
    private static JsonElement num(String s) {
        try {
            return s == null ? null : new JsonPrimitive(Float.parseFloat(s.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    /** Runs the stand-in by hand on 127.0.0.1:8088 until the process is stopped. */
    public static void main(String[] args) throws Exception {
        start(8088);
        System.out.println("Screening server stand-in listening on http://127.0.0.1:8088");
        Thread.currentThread().join();
    }
}
