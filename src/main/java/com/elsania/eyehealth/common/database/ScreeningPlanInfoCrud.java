/*
 * Persists ScreeningPlanInfoModel rows through LitePal, where a row is identified by its plan code
 * and student card. save and deleteAll pass straight through to LitePal. upgradeWithSave merges an
 * incoming record into any stored row, first clearing incoming abnormal flags that the stored row
 * already marks. upgradeWithUploadAll runs after an upload and moves each item status from 1 to 2
 * where that item is not flagged abnormal. Each of the five item groups below uses the same codes:
 * 0 for no change, 1 for add and 2 for update.
 */
package com.elsania.eyehealth.common.database;

import java.util.List;

import org.litepal.LitePal;

/**
 * 筛查计划信息的数据库操作封装
 */
public class ScreeningPlanInfoCrud {
    /**
     * Status codes for the diopter item; the version, ocular, bio and xsrs groups below reuse the
     * same three values, so a code from one group compares equal to the matching code in another.
     */
    public static final int DIOPTER_ADD = 1;
    public static final int DIOPTER_NO_CHANGE = 0;
    public static final int DIOPTER_UPDATE = 2;

    public static final int VERSION_ADD = 1;
    public static final int VERSION_NO_CHANGE = 0;
    public static final int VERSION_UPDATE = 2;

    public static final int OCULAR_ADD = 1;
    public static final int OCULAR_NO_CHANGE = 0;
    public static final int OCULAR_UPDATE = 2;

    public static final int BIO_ADD = 1;
    public static final int BIO_NO_CHANGE = 0;
    public static final int BIO_UPDATE = 2;

    public static final int XSRS_ADD = 1;
    public static final int XSRS_NO_CHANGE = 0;
    public static final int XSRS_UPDATE = 2;

    public static void save(ScreeningPlanInfoModel screeningPlanInfoModel) {
        screeningPlanInfoModel.save();
    }

    public static void deleteAll(String planCode) {
        // Removes every stored row for the plan, across all students; a plan code that matches no
        // rows deletes nothing.
        LitePal.deleteAll(ScreeningPlanInfoModel.class, "planCode = ?", planCode);
    }

    /**
     * Saves one student's plan record. If no stored row exists, the model is saved as is.
     * Otherwise, for each item whose status is not 0 while the stored abnormal flag is 1, the
     * incoming abnormal flag is reset to 0 before saving. The incoming model is then saved onto
     * the stored row.
     */
    public static void upgradeWithSave(ScreeningPlanInfoModel screeningPlanInfoModel,
                                       int diopterStatus,
                                       int versionStatus,
                                       int rsStatus,
                                       int bioStatus,
                                       int xsRsStatus) {
        // The stored row for this plan and student, or null when the pair has never been saved.
        ScreeningPlanInfoModel screeningPlanInfoDb =
                LitePal.where("planCode = ? and studentCard = ? ", screeningPlanInfoModel.getPlanCode(), screeningPlanInfoModel.getStudentCard())
                        .findFirst(ScreeningPlanInfoModel.class);
        if (screeningPlanInfoDb == null) {
            screeningPlanInfoModel.save();
        } else {
            // All stored flags are read before any setter runs, so each test below compares
            // against the database state and not the partly edited incoming model.
            int diopterStatusDb = screeningPlanInfoDb.getIsAbnormalDiopter();
            int versionStatusDb = screeningPlanInfoDb.getIsAbnormalVersion();
            int slitLampStatusDb = screeningPlanInfoDb.getIsAbnormalSlitLamp();
            int bioStatusDb = screeningPlanInfoDb.getIsAbnormalBio();
            int xsRsStatusDb = screeningPlanInfoDb.getIsAbnormalXsRs();

            // Example: diopterStatus 2 with a stored flag of 1 writes 0 into the incoming flag; a
            // diopterStatus of 0, or a stored flag of 0, leaves the incoming flag as the caller
            // set it.
            if (diopterStatus != DIOPTER_NO_CHANGE && diopterStatusDb == 1) {
                screeningPlanInfoModel.setIsAbnormalDiopter(DIOPTER_NO_CHANGE);
            }
            if (versionStatus != VERSION_NO_CHANGE && versionStatusDb == 1) {
                screeningPlanInfoModel.setIsAbnormalVersion(VERSION_NO_CHANGE);
            }
            // rsStatus is the status checked against the stored slit-lamp flag, using the OCULAR
            // codes.
            if (rsStatus != OCULAR_NO_CHANGE && slitLampStatusDb == 1) {
                screeningPlanInfoModel.setIsAbnormalSlitLamp(OCULAR_NO_CHANGE);
            }
            if (bioStatus != BIO_NO_CHANGE && bioStatusDb == 1) {
                screeningPlanInfoModel.setIsAbnormalBio(BIO_NO_CHANGE);
            }
            if (xsRsStatus != XSRS_NO_CHANGE && xsRsStatusDb == 1) {
                screeningPlanInfoModel.setIsAbnormalXsRs(XSRS_NO_CHANGE);
            }

            // Uses the same plan and student condition as the lookup, so the write lands on the
            // row that was just compared.
            screeningPlanInfoModel.saveOrUpdate("planCode = ? and studentCard = ? ", screeningPlanInfoModel.getPlanCode(), screeningPlanInfoModel.getStudentCard());
        }
    }

    /**
     * 用于上传成功后进行的db更新
     *
     * @param planCode 方案编号
     */
    public static void upgradeWithUploadAll(List<ScreeningPlanInfoModel> screeningPlanInfoModelList, String planCode) {
        // Each model is written on its own, so an empty list changes nothing.
        for (ScreeningPlanInfoModel screeningPlanInfoModel : screeningPlanInfoModelList) {
            // Example: flag 0 and status 1 gives status 2 (DIOPTER_UPDATE); flag 1 and status 1
            // keeps 1; statuses 0 and 2 pass through unchanged. The four items below follow the
            // same rule.
            screeningPlanInfoModel.setDiopterStatus(screeningPlanInfoModel.getIsAbnormalDiopter() == 0 && screeningPlanInfoModel.getDiopterStatus() == 1
                    ? DIOPTER_UPDATE : screeningPlanInfoModel.getDiopterStatus());
            screeningPlanInfoModel.setVersionStatus(screeningPlanInfoModel.getIsAbnormalVersion() == 0 && screeningPlanInfoModel.getVersionStatus() == 1
                    ? VERSION_UPDATE : screeningPlanInfoModel.getVersionStatus());
            screeningPlanInfoModel.setXsRsStatus(screeningPlanInfoModel.getIsAbnormalXsRs() == 0 && screeningPlanInfoModel.getXsRsStatus() == 1
                    ? XSRS_UPDATE : screeningPlanInfoModel.getXsRsStatus());
            screeningPlanInfoModel.setSlitLampStatus(screeningPlanInfoModel.getIsAbnormalSlitLamp() == 0 && screeningPlanInfoModel.getSlitLampStatus() == 1
                    ? OCULAR_UPDATE : screeningPlanInfoModel.getSlitLampStatus());
            screeningPlanInfoModel.setBioStatus(screeningPlanInfoModel.getIsAbnormalBio() == 0 && screeningPlanInfoModel.getBioStatus() == 1
                    ? BIO_UPDATE : screeningPlanInfoModel.getBioStatus());
            // Writes the adjusted statuses back through the model's own save, one row per list
            // entry.
            screeningPlanInfoModel.save();
        }
    }
}
