/*
 * Shows a message with cancel and confirm buttons; setContent returns this, so the text can be set
 * in a chain before show.
 */
package com.elsania.eyehealth.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.elsania.eyehealth.R;

/**
 * A message with cancel and confirm buttons. Cancel only closes it; confirm hands the dialog to
 * the listener, which closes it when done.
 */
public class ReminderTwoActionDialog extends Dialog {
    private final TextView tvContent;

    /**
     * The listener is held only by the confirm lambda; it must be non-null, or a confirm tap
     * throws.
     */
    public ReminderTwoActionDialog(Context context, OnConfirmListener listener) {
        super(context);
        setContentView(R.layout.dialog_two_action);
        tvContent = findViewById(R.id.tv_two_action_content);
        // Cancelable keeps the Dialog default here, so back also closes it without reaching the
        // listener.
        findViewById(R.id.btn_two_action_cancel).setOnClickListener(view -> dismiss());
        findViewById(R.id.btn_two_action_confirm).setOnClickListener(view -> listener.onConfirm(this));
    }

    public ReminderTwoActionDialog setContent(String content) {
        tvContent.setText(content);
        return this;
    }

    public interface OnConfirmListener {
        void onConfirm(ReminderTwoActionDialog dialog);
    }
}
