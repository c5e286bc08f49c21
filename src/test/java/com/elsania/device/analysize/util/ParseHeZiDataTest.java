package com.elsania.device.analysize.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.elsania.device.analysize.entity.EyeResultBean;
import com.elsania.device.analysize.entity.EyeResultEntity;
import com.elsania.device.analysize.entity.OlEyes;
import com.elsania.device.analysize.entity.OrEyes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

/** Each parser on its model's two-eye output in stubs/refractometer/. */
@RunWith(RobolectricTestRunner.class)
public class ParseHeZiDataTest {

    private static String feed(String parser) throws Exception {
        return new String(Files.readAllBytes(Paths.get("stubs/refractometer", parser + ".txt")), StandardCharsets.ISO_8859_1);
    }

    private static String right(Map<?, OrEyes> m) {
        StringBuilder b = new StringBuilder();
        for (OrEyes e : m.values()) b.append(e.getOr_s()).append(' ').append(e.getOr_c()).append(' ').append(e.getOr_a()).append(';');
        return b.toString();
    }

    private static String left(Map<?, OlEyes> m) {
        StringBuilder b = new StringBuilder();
        for (OlEyes e : m.values()) b.append(e.getOl_s()).append(' ').append(e.getOl_c()).append(' ').append(e.getOl_a()).append(';');
        return b.toString();
    }

    private static void assertEyes(String r, String l, EyeResultEntity e) {
        assertEquals(r, right(e.getOrEyesMap()));
        assertEquals(l, left(e.getOlEyesMap()));
    }

    @Test
    public void nidekReadsEveryRecordTheLastSeAndPd() throws Exception {
        EyeResultEntity e = ParseHeZiData.parseNidek(feed("parseNidek"));
        assertEyes("-01.00 -00.75 005;-00.75 -00.50 010;", "-01.25 -00.50 175;-01.50 -00.50 170;", e);
        assertEquals("-1.00", e.getOrEar());
        assertEquals("-1.75", e.getOlEar());
        assertEquals("62", e.getPd());
    }

    @Test
    public void nidekOneEyeOutputGivesThatEyesReadingsAndSe() {
        EyeResultEntity e = ParseHeZiData.parseNidek("\u0001DRM\u0002\nOR-00.75-00.50010 \u0017\nPD62????\n\u0004");
        assertEyes("-00.75 -00.50 010;", "", e);
        assertEquals("-1.00", e.getOrEar());
        assertNull(e.getOlEar());
    }

    @Test
    public void xinyuanReadsBothEyes() throws Exception {
        assertEyes("-1.25 -0.50 175;", "0.25 -0.75 5;", ParseHeZiData.parseXinyuan(feed("parseXinyuan")));
    }

    @Test
    public void fkr710ReadsBothEyes() throws Exception {
        assertEyes("-01.25 -00.50 175;", "-01.50 -00.75 005;", ParseHeZiData.parseFkr710(feed("parseFkr710")));
    }

    @Test
    public void fkr8900ReadsSingleEyeAndBothEyesRecords() throws Exception {
        assertEyes("-1.25 -0.50 175;-1.00 -0.50 170;", "-1.50 -0.75 5;-1.75 -0.50 10;",
                ParseHeZiData.parseFkr8900(feed("parseFkr8900")));
    }

    @Test
    public void tomeyReadsBothEyes() throws Exception {
        assertEyes("-1.25 -0.50 175;", "-1.50 -0.75 5;", ParseHeZiData.parseTomeyrc(feed("parseTomeyrc")));
    }

    @Test
    public void jinggongReadsRecordsWithAndWithoutRp() throws Exception {
        assertEyes("-1.25 -0.50 175;", "-1.50 -0.75 5;", ParseHeZiData.parseJinggong(feed("parseJinggong")));
    }

    @Test
    public void topconReadsBothEyes() throws Exception {
        assertEyes("-1.25 -0.50 175;", "-1.50 -0.75 005;", ParseHeZiData.parseTopcon(feed("parseTopcon")));
    }

    @Test
    public void topconReadsEachOfThreeBlocks() throws Exception {
        String t = feed("parseTopcon");
        assertEyes("-1.25 -0.50 175;-1.00 -0.50 175;-0.75 -0.50 175;", "-1.50 -0.75 005;-1.50 -0.75 005;-1.50 -0.75 005;",
                ParseHeZiData.parseTopcon(t + t.replace("- 1.25", "- 1.00") + t.replace("- 1.25", "- 0.75")));
    }

    @Test
    public void swReadsSphereCylinderAxisOfBothEyes() throws Exception {
        assertEyes("-1.25 -0.50 175;", "-1.50 -0.75 005;", ParseHeZiData.parseSw(feed("parseSw")));
    }

    @Test
    public void tinaleKeepsTheLastRecordOfEachEyeWithItsSeAndPd() throws Exception {
        EyeResultBean b = ParseHeZiData.parseTinale(feed("parseTinale"));
        assertEquals("-1.00 -0.50 170;", right(b.getOrEyesMap()));
        assertEquals("-1.75 -0.50 10;", left(b.getOlEyesMap()));
        assertEquals("-1.25", b.getOrEar());
        assertEquals("-2.00", b.getOlEal());
        assertEquals("62", b.getPd());
    }
}
