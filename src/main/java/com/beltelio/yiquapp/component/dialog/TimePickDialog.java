/*
 * AlertDialog with two NumberPickers side by side, hours 0 to 23 and minutes 0 to 59, each taking
 * half the width. OK reports both current values, and cancel reports onCancel. Both buttons also
 * close the dialog, as AlertDialog buttons do.
 */
package com.beltelio.yiquapp.component.dialog;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;

import com.beltelio.yiquapp.R;

/** Picks a sleep-timer length in hours and minutes. */
public class TimePickDialog extends AlertDialog {

    public interface OnDialogClickListener {
        void onSelect(int hour, int minute);

        void onCancel();
    }

    public TimePickDialog(Context context, OnDialogClickListener listener) {
        super(context);
        // Both pickers start at 0, so confirming without scrolling reports 0 hours and 0 minutes.
        NumberPicker hourPicker = picker(context, 23);
        NumberPicker minutePicker = picker(context, 59);
        LinearLayout layout = new LinearLayout(context);
        layout.addView(hourPicker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        layout.addView(minutePicker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        setTitle(R.string.sleep_time_pick_title);
        setView(layout);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok),
                (dialog, which) -> listener.onSelect(hourPicker.getValue(), minutePicker.getValue()));
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (dialog, which) -> listener.onCancel());
    }

    /**
     * The range runs from 0 to max inclusive, so 23 gives 24 hour values.
     */
    private static NumberPicker picker(Context context, int max) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(0);
        picker.setMaxValue(max);
        return picker;
    }
}
