/*
 * Lets a presenter report a commit's outcome without knowing the screen's class.
 */
package com.elsania.eyehealth.physique;

/**
 * What a PhysiquePresenter tells its screen about a commit.
 */
public interface PhysiqueDataView {
    void commitSuccess(String msg);

    void commitFailed(String msg);
}
