/*
 * Turns raw text from several refraction instruments into eye-reading objects, with one static
 * parser per device format and its pattern constant beside it. Each parser compiles its pattern
 * and walks the matches with find(). It copies captured groups into OrEyes or OlEyes objects
 * through their _s, _c and _a setters, and stores them in maps keyed by a running index per eye.
 * Most parsers first pass the captured text through reformat. Empty input or any exception gives
 * null, and the parsers share no state, so they may be called in any order.
 */
package com.elsania.device.analysize.util;

import android.text.TextUtils;

import com.elsania.device.analysize.entity.EyeResultBean;
import com.elsania.device.analysize.entity.EyeResultEntity;
import com.elsania.device.analysize.entity.OlEyes;
import com.elsania.device.analysize.entity.OrEyes;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ParseHeZiData {

    /**
     * 解析 Nidek AR-1/ARK-1 的数据
     */
    public static EyeResultEntity parseNidek(String data) {
        // TextUtils.isEmpty is true for null as well as for "", so both return null before any
        // matching.
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        EyeResultEntity bean = new EyeResultEntity();
        // The outer pattern runs from the \x01DRM\x02 prefix to the first \x04 byte; find() runs
        // once, so only the first such block is read.
        Pattern p = Pattern.compile(Reg_Nidek_AR1_ARK1);
        Matcher m = p.matcher(data);
        try {
            // No framed block gives null rather than an entity with empty maps.
            if (!m.find()) {
                return null;
            }
            String result = m.group(0);
            // The per-eye patterns run on the framed block only, so OL or OR text outside it is
            // ignored; each takes fixed-width fields of 6, 6 and 3 characters, then skips up to a
            // \x17 byte and an optional newline.
            Pattern pOl = Pattern.compile(Reg_Nidek_AR1_ARK1_OL);
            Pattern pOr = Pattern.compile(Reg_Nidek_AR1_ARK1_OR);
            Map<String, OrEyes> orEyesMap = new TreeMap<>();
            Map<String, OlEyes> olEyesMap = new TreeMap<>();
            Matcher mOl = pOl.matcher(result);
            int ol = 0;
            while (mOl.find()) {
                // The guard admits indices 0 to 3, so at most four left readings are kept; later
                // matches are still consumed but dropped.
                if (ol <= 3) {
                    OlEyes olEyes = new OlEyes();
                    // Fields are stored as captured, padding included, because this parser does
                    // not call reformat.
                    olEyes.setOl_s(mOl.group(1));
                    olEyes.setOl_c(mOl.group(2));
                    olEyes.setOl_a(mOl.group(3));
                    olEyesMap.put(String.valueOf(ol), olEyes);
                    ol++;
                }
            }

            Matcher mOr = pOr.matcher(result);
            int or = 0;
            // This loop has no index guard, so every OR match in the block is stored.
            while (mOr.find()) {
                OrEyes orEyes = new OrEyes();
                orEyes.setOr_s(mOr.group(1));
                orEyes.setOr_c(mOr.group(2));
                orEyes.setOr_a(mOr.group(3));
                orEyesMap.put(String.valueOf(or), orEyes);
                or++;
            }
            bean.setOlEyesMap(olEyesMap);
            bean.setOrEyesMap(orEyesMap);

            // The keys are contiguous from "0", so size - 1 is the last reading stored. An eye with
            // no record gets null here and keeps its SE unset.
            OlEyes olEyes = olEyesMap.get(String.valueOf(olEyesMap.size() - 1));
            if (olEyes != null) {
                // The cylinder text is passed before the sphere text, and the returned BigDecimal
                // is stored in its string form.
                BigDecimal ol_ear = ParseNidekData.getSe(olEyes.getOl_c(), olEyes.getOl_s());
                bean.setOlEar(String.valueOf(ol_ear));
            }

            OrEyes orEyes = orEyesMap.get(String.valueOf(orEyesMap.size() - 1));
            if (orEyes != null) {
                BigDecimal or_ear = ParseNidekData.getSe(orEyes.getOr_c(), orEyes.getOr_s());
                bean.setOrEar(String.valueOf(or_ear));
            }

            Pattern pPd = Pattern.compile(Reg_Nidek_AR1_ARK1_PD);
            // PD is searched in the whole input, not just the framed block, and needs two or three
            // digits followed by four literal question marks: "PD62????" gives "62", while a
            // missing or differently shaped PD leaves "0".
            Matcher mPd = pPd.matcher(data);
            if (mPd.find()) {
                bean.setPd(mPd.group(1));
            } else {
                bean.setPd("0");
            }
            return bean;
        } catch (Exception ex) {
            // Any runtime failure is printed and gives null, the same result as input with no
            // framed block.
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * FA 6500 对应的 正则表达式
     */
    public static final String Reg_XinYuan_FA6500 = "(R|L):[\\n|\\s]S\\s*=\\s*(-*\\d+\\.\\d+)[\\n|\\s]C\\s*=\\s*(-*\\d+\\.\\d+)[\\n|\\s]A\\s*=\\s*(\\d+)";

    /**
     * Each match is an R: or L: label followed by S =, C = and A = values, each value introduced
     * by one character from [\n|\s], which is a newline, a whitespace character or a literal '|'.
     * For "R:\nS=-1.25\nC=-0.50\nA=180" the right map gets key "0" with s "-1.25", c "-0.50" and a
     * "180", stored without reformat.
     */
    public static EyeResultEntity parseXinyuan(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        EyeResultEntity bean = new EyeResultEntity();
        Pattern pattern = Pattern.compile(Reg_XinYuan_FA6500);
        Matcher m = pattern.matcher(data);
        Map<String, OrEyes> orEyesMap = new TreeMap<>();
        Map<String, OlEyes> olEyesMap = new TreeMap<>();
        int ol = 0;
        int or = 0;
        try {
            while (m.find()) {
                String key = m.group(1);
                if (TextUtils.equals(key, "R")) {
                    // break ends the whole scan, not just this eye: once four right readings are
                    // stored, the next R label stops parsing, so left readings after it are never
                    // read.
                    if (or > 3) {
                        break;
                    }
                    OrEyes orEyes = new OrEyes();
                    orEyes.setOr_s(m.group(2));
                    orEyes.setOr_c(m.group(3));
                    orEyes.setOr_a(m.group(4));
                    orEyesMap.put(String.valueOf(or), orEyes);
                    or++;
                } else if (TextUtils.equals(key, "L")) {
                    if (ol > 3) {
                        break;
                    }
                    OlEyes olEyes = new OlEyes();
                    olEyes.setOl_s(m.group(2));
                    olEyes.setOl_c(m.group(3));
                    olEyes.setOl_a(m.group(4));
                    olEyesMap.put(String.valueOf(ol), olEyes);
                    ol++;
                }
            }
            bean.setOlEyesMap(olEyesMap);
            bean.setOrEyesMap(orEyesMap);
            return bean;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * FR 710 / FKR 710 对应的 正则表达式
     */
    public static String Reg_FLO_FR710_FKR710 = "#!<REF([RL])\\d{2}\\d{2}.\\d{1}\\d{2}.\\d{2}-\\d{2}.\\d{2}--((\\-|\\+)\\d{2}.\\d{2})((\\-|\\+)\\d{2}.\\d{2})(\\d{3})#!>";


    /**
     * A tag is "#!<REF", then R or L in group 1, then fixed digit fields and "--". After that come
     * a signed sphere in group 2, a signed cylinder in group 4 and a three-digit axis in group 6,
     * while groups 3 and 5 hold only the signs. The unescaped dots match any character. A sphere
     * of "+00.00" is stored as "0", while "-01.25" stays "-01.25".
     */
    public static EyeResultEntity parseFkr710(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }

        EyeResultEntity bean = new EyeResultEntity();
        Pattern pattern = Pattern.compile(Reg_FLO_FR710_FKR710);
        Matcher m = pattern.matcher(data);
        Map<String, OrEyes> orEyesMap = new TreeMap<>();
        Map<String, OlEyes> olEyesMap = new TreeMap<>();

        int ol = 0;
        int or = 0;
        try {
            while (m.find()) {
                String key = m.group(1);
                if (TextUtils.equals(key, "R")) {
                    // continue skips only this match, so each eye keeps three readings and left
                    // tags after the third right tag are still read.
                    if (or >= 3) {
                        continue;
                    }
                    OrEyes orEyes = new OrEyes();
                    orEyes.setOr_s(reformat(m.group(2)));
                    orEyes.setOr_c(reformat(m.group(4)));
                    orEyes.setOr_a(reformat(m.group(6)));
                    orEyesMap.put(String.valueOf(or), orEyes);
                    or++;
                } else if (TextUtils.equals(key, "L")) {
                    if (ol >= 3) {
                        continue;
                    }
                    OlEyes olEyes = new OlEyes();
                    olEyes.setOl_s(reformat(m.group(2)));
                    olEyes.setOl_c(reformat(m.group(4)));
                    olEyes.setOl_a(reformat(m.group(6)));
                    olEyesMap.put(String.valueOf(ol), olEyes);
                    ol++;
                }
            }
            bean.setOlEyesMap(olEyesMap);
            bean.setOrEyesMap(orEyesMap);
            return bean;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * FR 8900 / FKR 8900 对应的 正则表达式
     */
    public static String Reg_FLO_FR8900_FKR8900 = "<REF,[^>]+?,R,S=([^,]+),C=([^,]+),A=([^,]+),[^>]+?,L,S=([^,]+),C=([^,]+),A=([^,]+),[^>]+?>|<REF,[^>]+?,([RL]),S=([^,]+),C=([^,]+),A=([^,]+),[^>]+?>";


    /**
     * FKR 8900
     */
    public static EyeResultEntity parseFkr8900(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        EyeResultEntity bean = new EyeResultEntity();
        // The pattern has two alternatives: a tag carrying both eyes, with right values in groups
        // 1 to 3 and left values in groups 4 to 6, or a single-eye tag with the side in group 7
        // and its values in groups 8 to 10.
        Pattern pattern = Pattern.compile(Reg_FLO_FR8900_FKR8900);
        Matcher m = pattern.matcher(data);
        Map<String, OrEyes> orEyesMap = new TreeMap<>();
        Map<String, OlEyes> olEyesMap = new TreeMap<>();

        int ol = 0;
        int or = 0;

        try {
            while (m.find()) {
                // Group 7 is null when the two-eye alternative matched, so neither equals test
                // holds and the else branch reads groups 1 to 6.
                String key = m.group(7);
                if (TextUtils.equals(key, "R")) {
                    if (or >= 3) {
                        continue;
                    }
                    OrEyes orEyes = new OrEyes();
                    orEyes.setOr_s(reformat(m.group(8)));
                    orEyes.setOr_c(reformat(m.group(9)));
                    orEyes.setOr_a(reformat(m.group(10)));
                    orEyesMap.put(String.valueOf(or), orEyes);
                    or++;
                } else if (TextUtils.equals(key, "L")) {
                    if (ol >= 3) {
                        continue;
                    }
                    OlEyes olEyes = new OlEyes();
                    olEyes.setOl_s(reformat(m.group(8)));
                    olEyes.setOl_c(reformat(m.group(9)));
                    olEyes.setOl_a(reformat(m.group(10)));
                    olEyesMap.put(String.valueOf(ol), olEyes);
                    ol++;
                } else {

                    // --------------------------------- 右眼 ----------------------------------
                    if (or < 3) {
                        // Each side is capped on its own, so a combined tag can still add a left
                        // reading when three right readings are already stored.
                        OrEyes orEyes = new OrEyes();
                        orEyes.setOr_s(reformat(m.group(1)));
                        orEyes.setOr_c(reformat(m.group(2)));
                        orEyes.setOr_a(reformat(m.group(3)));
                        orEyesMap.put(String.valueOf(or), orEyes);
                        or++;
                    }

                    // --------------------------------- 左眼 ----------------------------------
                    if (ol < 3) {
                        OlEyes olEyes = new OlEyes();
                        olEyes.setOl_s(reformat(m.group(4)));
                        olEyes.setOl_c(reformat(m.group(5)));
                        olEyes.setOl_a(reformat(m.group(6)));
                        olEyesMap.put(String.valueOf(ol), olEyes);
                        ol++;
                    }
                }
            }
            bean.setOlEyesMap(olEyesMap);
            bean.setOrEyesMap(orEyesMap);
            return bean;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }


    /**
     * Tomey RC 系列 对应的 正则表达式
     */
    public static String Reg_Tomey_RC800 = "\\[POWER_([RL])\\],A,([^,]*),([^,]*),([^,]*),";


    /**
     * Tomey RC 系列
     */
    public static EyeResultEntity parseTomeyrc(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        EyeResultEntity bean = new EyeResultEntity();
        // A record is "[POWER_R]" or "[POWER_L]", then a literal A, then three comma-terminated
        // fields; a field may be empty, and then parseFloat in reformat throws and the whole call
        // returns null.
        Pattern pattern = Pattern.compile(Reg_Tomey_RC800);
        Matcher m = pattern.matcher(data);
        Map<String, OrEyes> orEyesMap = new TreeMap<>();
        Map<String, OlEyes> olEyesMap = new TreeMap<>();

        int ol = 0;
        int or = 0;

        try {
            while (m.find()) {
                String key = m.group(1);
                if (TextUtils.equals(key, "R")) {
                    // Each eye keeps its first three records, and later records are matched but
                    // dropped.
                    if (or < 3) {
                        OrEyes orEyes = new OrEyes();
                        orEyes.setOr_s(reformat(m.group(2)));
                        orEyes.setOr_c(reformat(m.group(3)));
                        orEyes.setOr_a(reformat(m.group(4)));
                        orEyesMap.put(String.valueOf(or), orEyes);
                        or++;
                    }
                }

                if (TextUtils.equals(key, "L")) {
                    if (ol < 3) {
                        OlEyes olEyes = new OlEyes();
                        olEyes.setOl_s(reformat(m.group(2)));
                        olEyes.setOl_c(reformat(m.group(3)));
                        olEyes.setOl_a(reformat(m.group(4)));
                        olEyesMap.put(String.valueOf(ol), olEyes);
                        ol++;
                    }
                }
            }
            bean.setOlEyesMap(olEyesMap);
            bean.setOrEyesMap(orEyesMap);
            return bean;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }

    }


    /**
     * WAM 5500 对应的 正则表达式
     */
    public static final String Reg_JingGong_WAM5500 = "SU 2,.+;SS 2;([^;]+);R ([^,]+),([^,]+),([^;]+);(?:RP .+(,.+)?;)?RV .+;RS .+;RI .+;MC .+;SE;\\n";

    public static EyeResultEntity parseJinggong(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        EyeResultEntity bean = new EyeResultEntity();
        // A record starts with "SU 2," and "SS 2;". Group 1 holds the text before the next ';',
        // and "R " is followed by three comma-separated values in groups 2 to 4. An optional RP
        // segment and the RV, RS, RI and MC segments come next, then "SE;" and a newline. '.' does
        // not cross line breaks here, so a record must sit on one line.
        Pattern pattern = Pattern.compile(Reg_JingGong_WAM5500);
        Matcher m = pattern.matcher(data);
        Map<String, OrEyes> orEyesMap = new TreeMap<>();
        Map<String, OlEyes> olEyesMap = new TreeMap<>();

        int ol = 0;
        int or = 0;

        try {
            while (m.find()) {
                String key = m.group(1);
                // Only a group 1 of exactly "MR" or "ML" is stored, and any other text there
                // leaves the record unused.
                if (TextUtils.equals(key, "MR")) {
                    if (or < 3) {
                        OrEyes orEyes = new OrEyes();
                        orEyes.setOr_s(reformat(m.group(2)));
                        orEyes.setOr_c(reformat(m.group(3)));
                        orEyes.setOr_a(reformat(m.group(4)));
                        orEyesMap.put(String.valueOf(or), orEyes);
                        or++;
                    }
                }

                if (TextUtils.equals(key, "ML")) {
                    if (ol < 3) {
                        OlEyes olEyes = new OlEyes();
                        olEyes.setOl_s(reformat(m.group(2)));
                        olEyes.setOl_c(reformat(m.group(3)));
                        olEyes.setOl_a(reformat(m.group(4)));
                        olEyesMap.put(String.valueOf(ol), olEyes);
                        ol++;
                    }
                }
            }
            bean.setOlEyesMap(olEyesMap);
            bean.setOrEyesMap(orEyesMap);
            return bean;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }

    }


    /**
     * Topcon KM800 / RM800 对应的 正则表达式
     */
    public static final String Reg_Topcon_KM800_RM800 = "@S40\\n(.*\\n)+?(OAR\\s(.{6})(.{6})(.{3})\\n)(.*\\n)*?(OAL\\s(.{6})(.{6})(.{3})\\n)(.*\\n)*?\\x04";


    public static EyeResultEntity parseTopcon(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        EyeResultEntity bean = new EyeResultEntity();
        // A block starts with "@S40" and a newline, then at least one line before an "OAR " line,
        // whose 6, 6 and 3 character fields are groups 3 to 5. An "OAL " line with groups 8 to 10
        // comes later, and the block ends at a \x04 byte; OAR must come before OAL.
        Pattern pattern = Pattern.compile(Reg_Topcon_KM800_RM800);
        Matcher m = pattern.matcher(data);
        Map<String, OrEyes> orEyesMap = new TreeMap<>();
        Map<String, OlEyes> olEyesMap = new TreeMap<>();

        int ol = 0;
        int or = 0;

        try {
            while (m.find()) {
                // Every block gives one reading per eye, so both maps grow together and stop at
                // three.
                if (or < 3) {
                    OrEyes orEyes = new OrEyes();
                    orEyes.setOr_s(reformat(m.group(3)));
                    orEyes.setOr_c(reformat(m.group(4)));
                    orEyes.setOr_a(reformat(m.group(5)));
                    orEyesMap.put(String.valueOf(or), orEyes);
                    or++;
                }
                if (ol < 3) {
                    OlEyes olEyes = new OlEyes();
                    olEyes.setOl_s(reformat(m.group(8)));
                    olEyes.setOl_c(reformat(m.group(9)));
                    olEyes.setOl_a(reformat(m.group(10)));
                    olEyesMap.put(String.valueOf(ol), olEyes);
                    ol++;
                }
            }
            bean.setOlEyesMap(olEyesMap);
            bean.setOrEyesMap(orEyesMap);
            return bean;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }


    /**
     * SW800 对应的 正则表达式
     */
    public static final String Reg_Sw_SW800 = "SW\\d{18}\\d{1}(1|2)\\d+(\\d{1}.\\d{1})((\\+|\\-)\\d{1}.\\d{2})((\\+|\\-)\\d{1}.\\d{2})((\\+|\\-)\\d{1}.\\d{2})(\\d{3}).*FE";

    public static EyeResultEntity parseSw(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        EyeResultEntity bean = new EyeResultEntity();
        // "SW" and nineteen digits come first, then group 1, the eye flag, which is 1 for right
        // and 2 for left. A greedy digit run and a d.d field in group 2 follow, then three signed
        // values in groups 3, 5 and 7 with their signs in groups 4, 6 and 8. A three-digit group 9
        // comes last, then text up to "FE".
        Pattern pattern = Pattern.compile(Reg_Sw_SW800);
        Matcher m = pattern.matcher(data);
        Map<String, OrEyes> orEyesMap = new TreeMap<>();
        Map<String, OlEyes> olEyesMap = new TreeMap<>();

        int ol = 0;
        int or = 0;

        try {
            while (m.find()) {
                String eye = m.group(1);
                if (TextUtils.equals(eye, "1")) {
                    // After four readings of one eye are stored, the next record for that eye ends
                    // the whole scan, so later records of both eyes are lost.
                    if (or > 3) {
                        break;
                    }
                    OrEyes orEyes = new OrEyes();
                    // Sphere, cylinder and axis come from groups 5, 7 and 9, so the signed value
                    // in group 3 is not stored; values are kept raw, without reformat.
                    orEyes.setOr_s(m.group(5));
                    orEyes.setOr_c(m.group(7));
                    orEyes.setOr_a(m.group(9));
                    orEyesMap.put(String.valueOf(or), orEyes);
                    or++;

                } else if (TextUtils.equals(eye, "2")) {
                    if (ol > 3) {
                        break;
                    }
                    OlEyes olEyes = new OlEyes();
                    olEyes.setOl_s(m.group(5));
                    olEyes.setOl_c(m.group(7));
                    olEyes.setOl_a(m.group(9));
                    olEyesMap.put(String.valueOf(ol), olEyes);
                    ol++;

                }

            }
            bean.setOlEyesMap(olEyesMap);
            bean.setOrEyesMap(orEyesMap);
            return bean;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }

    }


    /**
     * Nidek AR-1 / ARK-1 对应的 正则表达式
     */

    public static final String Reg_Nidek_AR1_ARK1 = "\\x01DRM\\x02[^\\x04]*\\x04";

    public static final String Reg_Nidek_AR1_ARK1_PD = "PD(\\d{2,3})(\\?{4})";

    public static final String Reg_Nidek_AR1_ARK1_OL = "OL(.{6})(.{6})(.{3})[^\\x17]*\\x17\\n?";

    public static final String Reg_Nidek_AR1_ARK1_OR = "OR(.{6})(.{6})(.{3})[^\\x17]*\\x17\\n?";

    /**
     * Tianle Jialepu 对应的 正则表达式
     */
    public static final String Reg_Tianle_Jialepu_B = "S\\s+No=\\d+ \\w ([BRL]) ES-R-[RL]\\s+([^\\s]+)\\s+([^\\s]+)\\s+([^\\s]+)([^E]*)(?:ES-R-L\\s+([^\\s]+)\\s+([^\\s]+)\\s+([^\\s]+)([^E]*))?E";

    /**
     * A record is "S No=" with digits, one word character and a side letter B, R or L, then
     * "ES-R-R" or "ES-R-L". Three whitespace-separated values follow in groups 2 to 4, and any
     * text up to the next 'E' is group 5. A B record may add an "ES-R-L" block as groups 6 to 9.
     */
    public static EyeResultBean parseTinale(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        // Keys here are Integer and only 0 is used, and the result is an EyeResultBean rather than
        // an EyeResultEntity.
        Map<Integer,OrEyes> orEyesMap = new HashMap<>();
        Map<Integer,OlEyes> olEyesMap = new HashMap<>();
        EyeResultBean eyeResultBean = new EyeResultBean();
        // One object per eye is reused for every match, so a later record overwrites an earlier
        // one and the last record for each eye wins.
        OrEyes or = new OrEyes();
        OlEyes olEyes = new OlEyes();
        Pattern pattern = Pattern.compile(Reg_Tianle_Jialepu_B);
        Matcher m = pattern.matcher(data);
        String s_or = null;
        String c_or = null;
        String s_ol = null;
        String c_ol = null;
        try {
            while (m.find()) {
                String key = m.group(1);
                if (TextUtils.equals(key, "B")) {
                    s_or = reformat(m.group(2));
                    c_or = reformat(m.group(3));
                    or.setOr_s(reformat(m.group(2)));
                    or.setOr_c(reformat(m.group(3)));
                    or.setOr_a(reformat(m.group(4)));
                    // Group 5 is the text between the values and the next 'E'; reformat strips it
                    // and needs it to parse as a number.
                    eyeResultBean.setPd(reformat(m.group(5)));
                    orEyesMap.put(0, or);
                    s_ol = reformat(m.group(6));
                    c_ol = reformat(m.group(7));
                    olEyes.setOl_s(reformat(m.group(6)));
                    olEyes.setOl_c(reformat(m.group(7)));
                    olEyes.setOl_a(reformat(m.group(8)));
                    // For B records this second setPd call overwrites the value taken from group
                    // 5.
                    eyeResultBean.setPd(reformat(m.group(9)));
                    olEyesMap.put(0, olEyes);
                } else if (TextUtils.equals(key, "R")) {
                    s_or = reformat(m.group(2));
                    c_or = reformat(m.group(3));
                    or.setOr_s(reformat(m.group(2)));
                    or.setOr_c(reformat(m.group(3)));
                    or.setOr_a(reformat(m.group(4)));
                    eyeResultBean.setPd(reformat(m.group(5)));
                    orEyesMap.put(0, or);
                } else if (TextUtils.equals(key, "L")) {
                    s_ol = reformat(m.group(2));
                    c_ol = reformat(m.group(3));
                    olEyes.setOl_s(reformat(m.group(2)));
                    olEyes.setOl_c(reformat(m.group(3)));
                    olEyes.setOl_a(reformat(m.group(4)));
                    eyeResultBean.setPd(reformat(m.group(5)));
                    olEyesMap.put(0, olEyes);
                }
            }

            // getSe runs for both eyes after the loop, whether or not a record for that eye was
            // seen, and its results are stored through String.valueOf.
            BigDecimal ear_ol = ParseNidekData.getSe(c_ol, s_ol);
            BigDecimal ear_or = ParseNidekData.getSe(c_or, s_or);
            eyeResultBean.setOlEal(String.valueOf(ear_ol));
            eyeResultBean.setOrEar(String.valueOf(ear_or));
            //返回
            eyeResultBean.setOlEyesMap(olEyesMap);
            eyeResultBean.setOrEyesMap(orEyesMap);
            return eyeResultBean;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Reached only when the try block threw, after the exception was printed.
        return null;
    }


    /**
     * 去掉空白字符,值为 0 时统一返回 "0"
     *
     * @param value 原值
     * @return 处理后的值
     */
    private static String reformat(String value) {

        // Removes all whitespace, inner spaces included: " -01.25 " becomes "-01.25"; a null value
        // throws here, and the calling parser's catch turns that into null.
        value = value.replaceAll("\\s+", "");
        // parseFloat throws NumberFormatException for empty or non-numeric text, and the number is
        // used only for the zero test, so other values keep their stripped text.
        float f_value = Float.parseFloat(value);
        // Both 0 and -0 compare equal to 0, so "+00.00", "-0.00" and "000" all become "0".
        if (f_value == 0) {
            value = "0";
        }
        return value;
    }
}
