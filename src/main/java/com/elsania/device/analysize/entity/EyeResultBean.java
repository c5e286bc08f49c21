/*
 * Bean with the same reading maps as EyeResultEntity, but keyed by Integer rather than String, so
 * moving data between the two means converting each key. The maps start null, and pd, orEar and
 * olEal are kept as unparsed text.
 */
package com.elsania.device.analysize.entity;

import java.util.Map;

/**
 * 验光结果事件 (EventBus), 读数按 Integer 行号存放
 */
public class EyeResultBean {
    private Map<Integer, OrEyes> orEyesMap;
    private Map<Integer, OlEyes> olEyesMap;
    private String pd;
    private String orEar;
    private String olEal;

    public Map<Integer, OrEyes> getOrEyesMap() { return orEyesMap; }
    public void setOrEyesMap(Map<Integer, OrEyes> orEyesMap) { this.orEyesMap = orEyesMap; }
    public Map<Integer, OlEyes> getOlEyesMap() { return olEyesMap; }
    public void setOlEyesMap(Map<Integer, OlEyes> olEyesMap) { this.olEyesMap = olEyesMap; }
    public String getPd() { return pd; }
    public void setPd(String pd) { this.pd = pd; }
    public String getOrEar() { return orEar; }
    public void setOrEar(String orEar) { this.orEar = orEar; }
    public String getOlEal() { return olEal; }
    public void setOlEal(String olEal) { this.olEal = olEal; }
}
