/*
 * Builds its views in the constructor and wires only the confirm button; the callback receives the
 * dialog itself so it can read getInputString and dismiss it. The index passed on is the checked
 * button's position among all of the RadioGroup's children.
 */
package com.elsania.eyehealth.vision;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.elsania.eyehealth.R;

/**
 * Asks for a vision type (naked eye, glasses, contact lenses) and a reason. Confirm hands the
 * dialog and the chosen type's index (-1 when none is chosen) to the callback, which reads the
 * reason and closes the dialog itself.
 */
public class VisionTypeChooseDialog extends Dialog {
    private final RadioGroup rgType;
    private final EditText etReason;

    public VisionTypeChooseDialog(Context context, DialogCallBack callBack) {
        super(context);
        setContentView(R.layout.dialog_vision_type);
        rgType = findViewById(R.id.rg_vision_type);
        etReason = findViewById(R.id.et_vision_reason);
        // With nothing checked, getCheckedRadioButtonId gives -1, findViewById with that id finds
        // no view, and indexOfChild of null returns -1. Any non-button child placed before the
        // buttons would shift the index.
        findViewById(R.id.btn_vision_confirm).setOnClickListener(view -> callBack.getResultId(this,
                rgType.indexOfChild(rgType.findViewById(rgType.getCheckedRadioButtonId()))));
    }

    /**
     * Hides the type choices, leaving the reason input and the confirm button.
     */
    public void onlyShowReason() {
        // A button checked before hiding is still reported on confirm; otherwise the index stays
        // -1.
        rgType.setVisibility(View.GONE);
    }

    public void setHintString(String hint) {
        etReason.setHint(hint);
    }

    public String getInputString() {
        return etReason.getText().toString();
    }

    public interface DialogCallBack {
        void getResultId(VisionTypeChooseDialog dialog, int typeId);
    }
}
