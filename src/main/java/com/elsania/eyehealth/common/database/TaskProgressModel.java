/*
 * Holds one plan's screening progress for one examine date: counts per check item, a count of
 * abnormal results and an upload flag. Each count has a getter for the raw Integer and, for most
 * of them, a String getter that shows "--" for null or zero, for display. getExamineDateSimple
 * shortens the stored date text to its last five characters.
 */
package com.elsania.eyehealth.common.database;

/**
 * 任务进度的数据存储对象
 */
public class TaskProgressModel {
    /**
     * Row id; only stored here and printed by toString.
     */
    private int id;
    private String planCode;
    private String examineDate;
    /**
     * Boxed so a count can be null: the no-argument constructor leaves every count null, while the
     * four-argument constructor starts each at 0.
     */
    private Integer diopterCount;
    private Integer versionCount;
    private Integer ocularCount;
    private Integer bioCount;
    private Integer xsrsCount;
    /**
     * Boxed as well, so getUpload returns null when the no-argument constructor was used and
     * setUpload was never called.
     */
    private Boolean isUpload;
    private Integer abnormalCount;

    public TaskProgressModel() {
    }

    /**
     * Sets all six counts to 0 rather than leaving them null, so callers can add to them without a
     * null check.
     */
    public TaskProgressModel(int id, String planCode, String examineDate, Boolean isUpload) {
        this.id = id;
        this.planCode = planCode;
        this.examineDate = examineDate;
        this.isUpload = isUpload;
        diopterCount = 0;
        versionCount = 0;
        ocularCount = 0;
        bioCount = 0;
        xsrsCount = 0;
        abnormalCount = 0;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPlanCode() {
        return planCode;
    }

    public void setPlanCode(String planCode) {
        this.planCode = planCode;
    }

    public String getExamineDate() {
        return examineDate;
    }

    /**
     * Keeps only the last five characters; for a ten-character value the result starts at index 5.
     * Null, and text of five characters or fewer, come back unchanged.
     */
    public String getExamineDateSimple() {
        if (examineDate != null && examineDate.length() > 5) {
            return examineDate.substring(examineDate.length() - 5);
        }
        return examineDate;
    }

    public void setExamineDate(String examineDate) {
        this.examineDate = examineDate;
    }

    public Integer getDiopterCount() {
        return diopterCount;
    }

    public String getDiopterCountStr() {
        // Null and 0 both give "--", so an empty count and a count never set look the same; 3
        // gives "3".
        return diopterCount == null || diopterCount == 0 ? "--" : String.valueOf(diopterCount);
    }

    public void setDiopterCount(Integer diopterCount) {
        this.diopterCount = diopterCount;
    }

    public Integer getVersionCount() {
        return versionCount;
    }

    public String getVersionCountStr() {
        // Same rule as the diopter string: null or 0 shows "--".
        return versionCount == null || versionCount == 0 ? "--" : String.valueOf(versionCount);
    }

    public void setVersionCount(Integer versionCount) {
        this.versionCount = versionCount;
    }

    public Integer getOcularCount() {
        return ocularCount;
    }

    public void setOcularCount(Integer ocularCount) {
        this.ocularCount = ocularCount;
    }

    public String getOcularCountStr() {
        // Same null-or-zero rule as the other count strings.
        return ocularCount == null || ocularCount == 0 ? "--" : String.valueOf(ocularCount);
    }

    public Integer getBioCount() {
        return bioCount;
    }

    public void setBioCount(Integer bioCount) {
        this.bioCount = bioCount;
    }

    public String getBioCountStr() {
        return bioCount == null || bioCount == 0 ? "--" : String.valueOf(bioCount);
    }

    public Integer getXsrsCount() {
        return xsrsCount;
    }

    public void setXsrsCount(Integer xsrsCount) {
        this.xsrsCount = xsrsCount;
    }

    public String getXsrsCountStr() {
        return xsrsCount == null || xsrsCount == 0 ? "--" : String.valueOf(xsrsCount);
    }

    public Boolean getUpload() {
        return isUpload;
    }

    public void setUpload(Boolean upload) {
        isUpload = upload;
    }

    public Integer getAbnormalCount() {
        // Has no "--" form; callers get the raw Integer, which may be null.
        return abnormalCount;
    }

    public void setAbnormalCount(Integer abnormalCount) {
        this.abnormalCount = abnormalCount;
    }

    @Override
    public String toString() {
        // Builds a debugging string from the stored fields.
        return "TaskProgressModel{" +
                "id=" + id +
                ", planCode='" + planCode + '\'' +
                ", examineDate='" + examineDate + '\'' +
                ", diopterCount=" + diopterCount +
                ", versionCount=" + versionCount +
                ", ocularCount=" + ocularCount +
                ", bioCount=" + bioCount +
                ", isUpload=" + isUpload +
                ", abnormalCount=" + abnormalCount +
                '}';
    }
}
