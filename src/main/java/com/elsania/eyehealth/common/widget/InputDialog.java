/*
 * Shows a title and one text field with cancel and confirm buttons, and reports which button was
 * pressed through DialogCallback. It passes the dialog itself, so the callback can still call
 * getContent after the dialog has been dismissed.
 */
package com.elsania.eyehealth.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elsania.eyehealth.R;

/**
 * A titled dialog with one input and cancel/confirm buttons. Either button closes it before the
 * callback runs. It can't be cancelled by back or an outside touch, so the callback always hears.
 */
public class InputDialog extends Dialog {
    private final TextView tvTitle;
    private final EditText etContent;
    /**
     * Must be set before either button is pressed, since both click handlers call it directly.
     */
    private DialogCallback dialogCallback;

    public InputDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_input);
        setCancelable(false);
        tvTitle = findViewById(R.id.tv_input_title);
        etContent = findViewById(R.id.et_input_content);
        findViewById(R.id.btn_input_cancel).setOnClickListener(view -> {
            dismiss();
            dialogCallback.onCancel(this, view);
        });
        findViewById(R.id.btn_input_confirm).setOnClickListener(view -> {
            dismiss();
            dialogCallback.onConfirm(this, view);
        });
    }

    /**
     * An overload of Dialog.setTitle that fills the layout's own title view instead of the window
     * title, and returns this for chaining.
     */
    public InputDialog setTitle(String title) {
        tvTitle.setText(title);
        return this;
    }

    public void setDialogCallback(DialogCallback dialogCallback) {
        this.dialogCallback = dialogCallback;
    }

    /**
     * Reads the text at call time, so it still works after dismiss.
     */
    public String getContent() {
        return etContent.getText().toString();
    }

    public interface DialogCallback {
        void onCancel(InputDialog dialog, View view);

        void onConfirm(InputDialog dialog, View view);
    }
}
