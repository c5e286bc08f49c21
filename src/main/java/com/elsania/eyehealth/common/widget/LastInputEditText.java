/*
 * Forces the caret to the end of the text after every selection change; for example, a tap in the
 * middle of "abc" moves it back to position 3.
 */
package com.elsania.eyehealth.common.widget;

import android.content.Context;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An input whose cursor always stays after the last character, so typing and deleting happen at
 * the end of the text.
 */
public class LastInputEditText extends AppCompatEditText {

    public LastInputEditText(Context context) {
        super(context);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        int end = getText().length();
        // setSelection fires onSelectionChanged again; this check ends that second call, which
        // already sits at the end.
        if (selStart != end || selEnd != end) {
            setSelection(end);
        }
    }
}
