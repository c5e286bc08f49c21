/*
 * Parses text from an eye-measuring device into result objects for each eye by fixed character
 * offsets, after first normalising the raw string with formatData. getEyeResultEntity splits the
 * text into segments, uses getEyeData to take up to four 15-character readings per eye, and turns
 * each into sphere, cylinder, axis and a spherical equivalent from getSe. It also attaches
 * 13-character observation strings to those readings and pulls a two-character PD.
 * parseNidekCurvature reads radius, power and axis fields for each eye from the latest long-enough
 * segment. The class-level maps and the result entity are static, shared by every call, and are
 * replaced at the start of each getEyeResultEntity call.
 */
package com.elsania.device.analysize.util;

import android.text.TextUtils;

import com.elsania.common.util.LogUtils;
import com.elsania.device.analysize.entity.CurvatureEntity;
import com.elsania.device.analysize.entity.CurvatureModel;
import com.elsania.device.analysize.entity.EyeResultEntity;
import com.elsania.device.analysize.entity.OlEyes;
import com.elsania.device.analysize.entity.OrEyes;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ParseNidekData {
    /**
     * Rebuilt by each getEyeResultEntity call; the instance returned to the caller is this same
     * object, so a later call builds a new one rather than changing the earlier result.
     */
    private static EyeResultEntity eyeResultEntity;
    /**
     * TreeMaps keyed by the strings "1".."n", one entry per reading; the value of n is the number
     * of readings the call parsed.
     */
    private static Map<String, OrEyes> orEyesMap;
    private static Map<String, OlEyes> olEyesMap;
    /**
     * Two-decimal formatter for sphere and cylinder, e.g. -1.5f gives "-1.50"; it prints no plus
     * sign, so the callers add "+" themselves for positive values.
     */
    private static DecimalFormat df = new DecimalFormat("0.00");
    /**
     * Three-decimal formatter for the spherical equivalent, e.g. -1.5 gives "-1.500".
     */
    private static DecimalFormat dfThree = new DecimalFormat("0.000");

    public static String nidek_qulv = "";
    public static String nidek = "";
    public static String nidek_multi = "";
    public static String nidek_mulit_test = "";
    public static String nidek_single = "";
    /**
     * CL and CR are the split delimiters parseNidekCurvature uses to cut the text into segments
     * for each eye.
     */
    private static String CL = "";
    private static String CR = "";

    /**
     * Runs the same kind of cleanup and splits as the parsing methods, but only logs what it finds
     * and returns nothing; it keeps from the first marker occurrence, whereas formatData keeps
     * from the last.
     */
    public static void parseNidekAllData(String nidek) {
        // Newlines are stripped before any offset is taken, because a stray line break would shift
        // every fixed-width field.
        if (nidek.contains("\n")) {
            nidek = nidek.replace("\n", "");
            LogUtils.d("contains n nidek : " + nidek);
        }
        if (nidek.contains("")) {
            nidek = nidek.replace("", "");
            LogUtils.d("contains u0017 : " + nidek);
        }
        if (nidek.contains("")) {
            nidek = nidek.substring(nidek.indexOf(""));
            LogUtils.d("contains substring NIDEK nidek : " + nidek);

            try {
                String[] spliteds = nidek.split("");
                LogUtils.d("");
                for (int i = 0; i < spliteds.length; i++) {
                    if (i != 0) {
                        // A segment shorter than 15 characters throws
                        // StringIndexOutOfBoundsException here; the catch absorbs it and ends this
                        // logging pass.
                        LogUtils.d(spliteds[i].substring(0, 15));
                    }
                }
            } catch (Exception e) {
                LogUtils.d("");
            }

            try {
                String[] spliteds = nidek.split("");
                LogUtils.d("");
                for (int i = 0; i < spliteds.length; i++) {
                    if (i != 0) {
                        LogUtils.d(spliteds[i].substring(0, 15));
                    }
                }
            } catch (Exception e) {
                LogUtils.d("");
            }

            try {
                // Same two-character window that getPD reads, two to four characters past the last
                // marker.
                String letfIndex = nidek.substring(nidek.lastIndexOf("") + 2, nidek.lastIndexOf("") + 4);
                LogUtils.d("");
                LogUtils.d(letfIndex);
            } catch (Exception e) {
                LogUtils.d("");
            }
        }

        if (nidek.contains("") && nidek.contains("")) {
            try {
                String[] spliteds = nidek.split("");
                LogUtils.d("");
                for (int i = 0; i < spliteds.length; i++) {
                    if (i != 0 && !spliteds[i].contains("NIDEK")) {
                        LogUtils.d(spliteds[i].substring(0, 13));
                    }
                }
            } catch (Exception e) {
                LogUtils.d("");
            }

            try {
                String[] spliteds = nidek.split("");
                LogUtils.d("");
                for (int i = 0; i < spliteds.length; i++) {
                    if (i != 0 && !spliteds[i].contains("NIDEK")) {
                        LogUtils.d(i + " " + spliteds[i].substring(0, 13));
                    }
                }
            } catch (Exception e) {
                LogUtils.d("");
            }
        }
        LogUtils.d("nidek.contains(\" L\") : " + nidek.contains(""));
        if (nidek.contains("")) {
            nidek.split("");
        }
    }

    /**
     * Fills the shared entity in four independent try blocks: OlEyes readings, OlEyes
     * observations, OrEyes readings and PD, then OrEyes observations. A failure in one block does
     * not stop the next block. A parse failure sets dataType to 1, but readings already put into a
     * map stay there, so the returned entity can be partial.
     */
    public static EyeResultEntity getEyeResultEntity(String nidek) {
        ParseNidekData.eyeResultEntity = new EyeResultEntity();
        ParseNidekData.orEyesMap = new TreeMap<>();
        ParseNidekData.olEyesMap = new TreeMap<>();
        //处理电脑验光仪的异常数据
        nidek = formatData(nidek);
        LogUtils.d("getEyeResultEntity OL nidek : " + nidek);
        // Segment 0 is the text before the first delimiter and is skipped by getEyeData.
        String[] spliteds = nidek.split("");

        try {
            String[] lDataStr = getEyeData(spliteds);
            for (int i = 0; i < lDataStr.length; i++) {
                String eyeDataStr = lDataStr[i];
                OlEyes olEyes = new OlEyes();

                // A 15-character reading holds sphere in characters 0-5, cylinder in 6-11 and axis
                // in 12-14; e.g. "-01.25-00.50180" gives sphere -1.25, cylinder -0.50, axis 180
                // and SE -1.500.
                String lDsStr = eyeDataStr.substring(0, 6);
                String lDcStr = eyeDataStr.substring(6, 12);
                if (TextUtils.isEmpty(lDcStr) || TextUtils.isEmpty(lDsStr)) {
                    continue;
                }
                // Integer.parseInt rejects spaces or signs it cannot read; the resulting
                // NumberFormatException ends the loop through the catch below.
                int axis = Integer.parseInt(eyeDataStr.substring(12));
                BigDecimal se = ParseNidekData.getSe(lDcStr, lDsStr);

                //格式化球镜、柱镜
                float leftDsFloat = Float.valueOf(lDsStr);
                float leftDcFloat = Float.valueOf(lDcStr);


                LogUtils.i("leftDsFloat : " + leftDsFloat + " leftDcFloat : " + leftDcFloat);
                // Zero is not positive, so it is written as "0.00" with no sign.
                if (leftDsFloat > 0) {
                    olEyes.setOl_s("+" + ParseNidekData.df.format(leftDsFloat));
                } else {
                    olEyes.setOl_s(ParseNidekData.df.format(leftDsFloat) + "");
                }
                if (leftDcFloat > 0) {
                    olEyes.setOl_c("+" + ParseNidekData.df.format(leftDcFloat));
                } else {
                    olEyes.setOl_c(ParseNidekData.df.format(leftDcFloat) + "");
                }
                olEyes.setOl_a(axis + "");

                olEyes.setSe(ParseNidekData.dfThree.format(Float.valueOf(se.toString())));
                // Because getEyeData reversed the list, key "1" holds the last segment in text
                // order.
                ParseNidekData.olEyesMap.put((i + 1) + "", olEyes);
            }
            // Key equal to the reading count is segment 1, the first reading after the split
            // point, so its SE becomes the result's OlEar value; this lookup is skipped if the
            // loop threw.
            OlEyes lastOlEyes = ParseNidekData.olEyesMap.get(lDataStr.length+"");
            if (lastOlEyes != null) {
                ParseNidekData.eyeResultEntity.setOlEar(lastOlEyes.getSe());
            }
        } catch (Exception e) {
            LogUtils.e("Exception e : " + e);
            ParseNidekData.eyeResultEntity.setDataType(1);
            ParseNidekData.eyeResultEntity.setMessage("");
        }

        try {
            // Each observation segment after the first, excluding ones containing the excluded
            // text, is matched to its reading by key; if no reading exists under that key, setOl
            // throws a NullPointerException and the catch ends the pass.
            if (nidek.contains("")) {
                spliteds = nidek.split("");
                Object[] objects = new Object[1];
                objects[0] = "";
                LogUtils.d(objects);
                for (int i = 0; i < spliteds.length; i++) {
                    if (i != 0 && !spliteds[i].contains("NIDEK")) {
                        String observeString = spliteds[i].substring(0, 13);
                        // The readings are keyed from "1" in reverse order, so segment i's reading
                        // is under key size + 1 - i.
                        OlEyes olEyes = ParseNidekData.olEyesMap.get((ParseNidekData.olEyesMap.size() + 1 - i) + "");
                        olEyes.setOl(observeString);
                        ParseNidekData.olEyesMap.put((ParseNidekData.olEyesMap.size() + 1 - i) + "", olEyes);
                        LogUtils.d(observeString);
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.d("");
        }
        LogUtils.d("getEyeResultEntity OR nidek : " + nidek);
        String[] sphericalLensDataString = nidek.split("");
        for (int i = 0; i < sphericalLensDataString.length; i++) {
            LogUtils.d("or String : " + sphericalLensDataString[i]);
        }
        try {
            // Same layout and key order as the OlEyes block, but the split uses a different
            // delimiter.
            String[] rDataStr = getEyeData(sphericalLensDataString);
            for (int i = 0; i < rDataStr.length; i++) {
                String eyeDataStr = rDataStr[i];
                OrEyes orEyes = new OrEyes();

                String rDsStr = eyeDataStr.substring(0, 6);
                String rDcStr = eyeDataStr.substring(6, 12);
                if (TextUtils.isEmpty(rDsStr) || TextUtils.isEmpty(rDcStr)) {
                    continue;
                }
                int axis = Integer.parseInt(eyeDataStr.substring(12));

                BigDecimal se = ParseNidekData.getSe(rDcStr, rDsStr);

                //格式化球镜、柱镜
                Float rightDcFloat = Float.valueOf(rDcStr);
                Float rightDsFloat = Float.valueOf(rDsStr);
                if (rightDcFloat > 0) {
                    orEyes.setOr_c("+" + ParseNidekData.df.format(rightDcFloat));
                } else {
                    orEyes.setOr_c(ParseNidekData.df.format(rightDcFloat) + "");
                }
                if (rightDsFloat > 0) {
                    orEyes.setOr_s("+" + ParseNidekData.df.format(rightDsFloat));
                } else {
                    orEyes.setOr_s(ParseNidekData.df.format(rightDsFloat) + "");
                }
                orEyes.setOr_a(axis + "");

                orEyes.setSe(ParseNidekData.dfThree.format(Float.valueOf(se.toString())));

                ParseNidekData.orEyesMap.put((i + 1) + "", orEyes);
            }
            // As with OlEyes, the reading from segment 1 supplies the OrEar SE.
            OrEyes lastOrEyes = ParseNidekData.orEyesMap.get(rDataStr.length+"");
            if (lastOrEyes != null) {
                ParseNidekData.eyeResultEntity.setOrEar(lastOrEyes.getSe());
            }
        } catch (Exception e) {
            LogUtils.e("Exception e : " + e);
            ParseNidekData.eyeResultEntity.setDataType(1);
            ParseNidekData.eyeResultEntity.setMessage("");
        }

        try {
            //获取瞳距PD
            String pd = getPD(nidek);
            // Integer.valueOf drops a leading zero, so "06" is stored as "6"; non-numeric text
            // falls to the catch, which stores "0" and sets dataType 1.
            ParseNidekData.eyeResultEntity.setPd(Integer.valueOf(pd) + "");
        } catch (Exception e) {
            LogUtils.e("Exception e : " + e);
            ParseNidekData.eyeResultEntity.setDataType(1);
            ParseNidekData.eyeResultEntity.setMessage("");

            ParseNidekData.eyeResultEntity.setPd("0");
        }
        try {
            if (nidek.contains("")) {
                spliteds = nidek.split("");
                Object[] objects = new Object[1];
                objects[0] = "";
                LogUtils.d(objects);
                for (int i = 0; i < spliteds.length; i++) {
                    if (i != 0 && !spliteds[i].contains("NIDEK")) {
                        String observeString = spliteds[i].substring(0, 13);
                        // Uses the same size + 1 - i key mapping as the OlEyes observation pass.
                        OrEyes orEyes = ParseNidekData.orEyesMap.get((ParseNidekData.orEyesMap.size() + 1 - i) + "");
                        orEyes.setOr(observeString);
                        ParseNidekData.orEyesMap.put((ParseNidekData.orEyesMap.size() + 1 - i) + "", orEyes);
                        LogUtils.d(i + " " + orEyes);
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.d("");
        }
        // The maps are attached even after failures, so the caller must check dataType before
        // trusting the values.
        ParseNidekData.eyeResultEntity.setOlEyesMap(ParseNidekData.olEyesMap);
        ParseNidekData.eyeResultEntity.setOrEyesMap(ParseNidekData.orEyesMap);
        LogUtils.d("eyeResultEntity : " + ParseNidekData.eyeResultEntity);
        return ParseNidekData.eyeResultEntity;
    }

    /**
     * Collects the first 13 characters of every segment after segment 0, skipping segments that
     * contain the excluded text; a shorter segment throws, and the exception goes to the caller.
     */
    private static String[] getEyeSurvatureData(String[] spliteds) throws Exception {
        List<String> visionFormatedList = new ArrayList<>();
        for (int i = 0; i < spliteds.length; i++) {
            if (i == 0 || spliteds[i].contains("NIDEK")) {
                continue;
            }
            visionFormatedList.add(spliteds[i].substring(0, 13));
        }
        return visionFormatedList.toArray(new String[0]);
    }

    /**
     * 取第1到第4段数据的前15个字符，并倒序返回
     */
    private static String[] getEyeData(String[] spliteds) throws Exception {
        List<String> eyeDataStrs = new ArrayList<>();
        for (int i = 0; i < spliteds.length; i++) {
            if (i == 0) {
                continue;
            }
            if (i > 4) {
                break;
            }
            eyeDataStrs.add(spliteds[i].substring(0, 15));
        }
        Collections.reverse(eyeDataStrs);
        return eyeDataStrs.toArray(new String[0]);
    }


    /**
     * Reads two characters starting two past the last marker; an out-of-range index throws
     * StringIndexOutOfBoundsException to the caller.
     */
    private static String getPD(String nidek) throws Exception {
        String pd = nidek.substring(nidek.lastIndexOf("") + 2, nidek.lastIndexOf("") + 4);
        LogUtils.d(pd + "");
        return pd;
    }

    /**
     * The steps run in this order: remove newlines, remove a control literal, keep from the last
     * marker onward so only the latest block is parsed, then strip the literal text.
     */
    private static String formatData(String nidekEntireData) {
        if (nidekEntireData.contains("\n")) {
            nidekEntireData = nidekEntireData.replace("\n", "");
            LogUtils.d("contains n nidek : " + nidekEntireData);
        }
        if (nidekEntireData.contains("")) {
            nidekEntireData = nidekEntireData.replace("", "");
            LogUtils.d("contains u0017 : " + nidekEntireData);
        }
        if (nidekEntireData.contains("")) {
            nidekEntireData = nidekEntireData.substring(nidekEntireData.lastIndexOf(""));
            LogUtils.d("contains DRM NIDEK nidek : " + nidekEntireData);
        }
        if (nidekEntireData.contains("TONOREF")) {
            nidekEntireData = nidekEntireData.replace("TONOREF", "");
            LogUtils.d("contains TONOREF NIDEK nidek : " + nidekEntireData);
        }
        return nidekEntireData;
    }

    /**
     * @param dc 柱镜度
     * @param ds 球镜度
     * @return 等效球镜
     */
    public static BigDecimal getSe(String dc, String ds) {
        if (TextUtils.isEmpty(dc) || TextUtils.isEmpty(ds)) {
            return new BigDecimal(0);
        }
        BigDecimal dcBigDecimal =
                BigDecimal.valueOf(Double.valueOf(dc));
        BigDecimal dsBigDecimal =
                BigDecimal.valueOf(Double.valueOf(ds));
        BigDecimal showValue =
                dcBigDecimal.multiply(BigDecimal.valueOf(0.5)).add(dsBigDecimal);
        LogUtils.d("getSe se : " + showValue);
        return showValue;
    }


    /**
     * Rounds half-up on the float's exact binary value, so 1.005f, stored slightly below 1.005,
     * rounds to 1.0 at scale 2.
     */
    private static float formatNum(int scale, float num) {
        BigDecimal bigDecimal = new BigDecimal(num);
        float resultNumFormat = bigDecimal.setScale(scale, BigDecimal.ROUND_HALF_UP).floatValue();
        return resultNumFormat;
    }

    /**
     * 处理角膜曲率半径的值
     */
    public static CurvatureModel parseNidekCurvature(String nidek) {
        CurvatureModel curvatureModel = new CurvatureModel();
        CurvatureEntity leftCurvatureEntity = new CurvatureEntity();
        CurvatureEntity rightCurvatureEntity = new CurvatureEntity();

        //处理电脑验光仪的异常数据
        nidek = formatData(nidek);
        if (nidek.contains(CL) && nidek.contains(CR)) {

            try {

                //处理左眼注意 \n会影响判断
                String[] eyeString = nidek.split(CL);
                // Eye blocks are independent, so a failure on one side leaves the other entity
                // filled.
                System.out.println("");
                for (int i = eyeString.length - 1; i > 0; i--) {
                    if (!eyeString[i].contains("NIDEK") && eyeString[i].length() >= 44) {
                        String subStringCurvature = eyeString[i].substring(0, 44);

                        String mm = subStringCurvature.substring(0, 5);
                        String mm1 = subStringCurvature.substring(5, 10);
                        String deg = subStringCurvature.substring(10, 13);
                        String[] curvatureParts = subStringCurvature.split("");
                        String d = curvatureParts[1].substring(0, 5);
                        String d1 = curvatureParts[1].substring(5, 10);
                        LogUtils.d(i + "" + mm + "" + mm1 + "" + deg + "" + d + "" + d1);
                        leftCurvatureEntity.setMm(Double.valueOf(mm));
                        leftCurvatureEntity.setD(Double.valueOf(d));
                        // Setters run one after another, so a NumberFormatException partway leaves
                        // earlier fields set and later ones at their defaults.
                        leftCurvatureEntity.setDeg(Integer.valueOf(deg));
                        leftCurvatureEntity.setMm1(Double.valueOf(mm1));
                        leftCurvatureEntity.setD1(Double.valueOf(d1));
                        break;
                    }
                }
            } catch (Exception e) {
                System.out.println("" + e);
            }
            //处理右眼 注意 \n会影响判断
            try {
                String[] eyeString = nidek.split(CR);
                System.out.println("");
                for (int i = eyeString.length - 1; i > 0; i--) {
                    if (!eyeString[i].contains("NIDEK") && eyeString[i].length() >= 44) {
                        String subStringCurvature = eyeString[i].substring(0, 44);
                        String mm = subStringCurvature.substring(0, 5);
                        String mm1 = subStringCurvature.substring(5, 10);
                        String deg = subStringCurvature.substring(10, 13);
                        // If the prefix holds no second part, indexing element 1 throws
                        // ArrayIndexOutOfBoundsException, which the catch prints.
                        String[] curvatureParts = subStringCurvature.split("");
                        String d = curvatureParts[1].substring(0, 5);
                        String d1 = curvatureParts[1].substring(5, 10);
                        LogUtils.d(i + "" + mm + "" + mm1 + "" + deg + "" + d + "" + d1);
                        rightCurvatureEntity.setMm(Double.valueOf(mm));
                        rightCurvatureEntity.setD(Double.valueOf(d));
                        rightCurvatureEntity.setDeg(Integer.valueOf(deg));
                        rightCurvatureEntity.setMm1(Double.valueOf(mm1));
                        rightCurvatureEntity.setD1(Double.valueOf(d1));
                        break;
                    }
                }
            } catch (Exception e) {
                System.out.println("" + e);
            }
        }
        // Both entities are always set on the model, even when nothing matched, so callers get
        // empty objects rather than null.
        curvatureModel.setCurvatureEntityLeft(leftCurvatureEntity);
        curvatureModel.setCurvatureEntityRight(rightCurvatureEntity);
        return curvatureModel;
    }
}
