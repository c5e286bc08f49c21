/*
 * Declares what a refraction presenter calls on its screen: Android contexts, mode queries
 * (isEyeTest, isShortModel), setters that put right-eye OrEyes and left-eye OlEyes readings, SE
 * and PD into the table, and the loading, message and confirmation dialogs whose buttons decide
 * whether readings are stored or the screen closes.
 */
package com.elsania.eyehealth.diopter.mvp;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;

import com.elsania.device.analysize.entity.OlEyes;
import com.elsania.device.analysize.entity.OrEyes;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The refraction screen as DiopterScreenPresenter sees it. Its requests are bound to the screen's
 * lifecycle.
 */
public interface IDiopterScreen extends LifecycleOwner {
    Fragment getFragmentContext();

    Activity getActivityContext();

    /**
     * True in eye-test mode, where readings arrive through the ordered list setters instead of the
     * keyed entry setters.
     */
    boolean isEyeTest();

    void finishActivity();

    /**
     * Shows msg; confirming stores the readings on the device and closes the screen.
     */
    void remindWillCheck3Times(String msg);

    /**
     * Shows msg; confirming closes the screen.
     */
    void showRemind(String msg);

    /**
     * True when the readings sit under a single key, as a single-group machine gives them.
     */
    boolean isShortModel();

    /**
     * Clears the table, then shows the readings by key (0-2 readings, 3 the mean row); a lone
     * reading goes to the mean row.
     */
    void setValueForRight(Set<Map.Entry<Integer, OrEyes>> entries, boolean isClearPreviousData);

    /**
     * Shows the readings by key when isClearPreviousData is set, otherwise in the mean row.
     */
    void setValueForLeft(Set<Map.Entry<Integer, OlEyes>> entries, boolean isClearPreviousData);

    /**
     * Eye-test mode: the readings in order, in the right-side rows.
     */
    void setValueForRightList(List<OrEyes> orEyes);

    /**
     * Left-eye counterpart of setValueForRightList: the readings are shown in list order in the
     * left-side rows.
     */
    void setValueForLeftList(List<OlEyes> olEyes);

    void setValueForOar(OrEyes orEyes);

    void setValueForOal(OlEyes olEyes);

    void setRightSe(String se);

    void setLeftSe(String se);

    void saveDiopterData();

    /**
     * False for a plus-cylinder reading, which is not uploaded.
     */
    void setIsMinusCyl(boolean isMinusCyl);

    void setPd(String pd);

    void showLoading();

    void hideLoading();

    void showMessage(String message);

    /**
     * Asks whether to save a set that is short of readings; confirming saves it anyway.
     */
    void saveInvalidDataReminder();
}
