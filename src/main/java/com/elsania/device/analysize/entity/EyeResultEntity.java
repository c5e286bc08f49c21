/*
 * Bean holding one parse result. It keeps right- and left-eye readings in maps keyed by String,
 * plus pd, orEar, olEar and a message, all as text. dataType marks the outcome, and toString is
 * the only logic.
 */
package com.elsania.device.analysize.entity;

import java.util.Map;

/**
 * 一次验光的解析结果, 读数按 String 序号存放
 */
public class EyeResultEntity {
    private Map<String, OrEyes> orEyesMap;
    private Map<String, OlEyes> olEyesMap;
    private String pd;
    private String orEar;
    private String olEar;
    private String message;
    /** 1 表示解析出错 */
    private int dataType;

    public Map<String, OrEyes> getOrEyesMap() { return orEyesMap; }
    public void setOrEyesMap(Map<String, OrEyes> orEyesMap) { this.orEyesMap = orEyesMap; }
    public Map<String, OlEyes> getOlEyesMap() { return olEyesMap; }
    public void setOlEyesMap(Map<String, OlEyes> olEyesMap) { this.olEyesMap = olEyesMap; }
    public String getPd() { return pd; }
    public void setPd(String pd) { this.pd = pd; }
    public String getOrEar() { return orEar; }
    public void setOrEar(String orEar) { this.orEar = orEar; }
    public String getOlEar() { return olEar; }
    public void setOlEar(String olEar) { this.olEar = olEar; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public int getDataType() { return dataType; }
    public void setDataType(int dataType) { this.dataType = dataType; }

    /**
     * The map fields print through their own toString, so one log line shows every OrEyes and
     * OlEyes reading. Concatenation turns a null field into the text null instead of throwing.
     */
    @Override
    public String toString() {
        return "EyeResultEntity{orEyesMap=" + orEyesMap + ", olEyesMap=" + olEyesMap + ", pd=" + pd
                + ", orEar=" + orEar + ", olEar=" + olEar + ", message=" + message + ", dataType=" + dataType + "}";
    }
}
