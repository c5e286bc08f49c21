/*
 * Holds one upload request: two source codes, the plan code and the record list. The list is kept
 * by reference, so changes to it before serialization show in the sent body.
 */
package com.elsania.eyehealth.common.entity;

import com.elsania.eyehealth.common.database.ScreeningPlanInfoModel;

import java.util.List;

/**
 * Body of the upload endpoints: the records of one check category and where they come from.
 */
public class UploadDataMY {
    private int uploadFrom;
    private int from;
    private String planCode;
    private List<ScreeningPlanInfoModel> dataList;

    public UploadDataMY(int uploadFrom, int from, String planCode, List<ScreeningPlanInfoModel> dataList) {
        this.uploadFrom = uploadFrom;
        this.from = from;
        this.planCode = planCode;
        this.dataList = dataList;
    }
}
