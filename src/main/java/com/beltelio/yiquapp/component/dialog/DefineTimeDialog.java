/*
 * Builds a sleep-timer dialog with a row for each preset length and a final row for a custom
 * length. Tapping a preset passes its minutes to the listener and closes the dialog. Tapping the
 * custom row only tells the listener, and the dialog stays open. It closes when
 * updateSelectedTimeUIByDefine writes the chosen length into that row.
 */
package com.beltelio.yiquapp.component.dialog;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.beltelio.yiquapp.R;

/** The sleep-timer choices: preset lengths in minutes, or a custom one. */
public class DefineTimeDialog extends AlertDialog {

    /**
     * Callbacks for the two kinds of choice; onSelectTime receives a preset length in minutes.
     */
    public interface OnDialogClickListener {
        void onSelectTime(int minutes);

        void onCustomTime();
    }

    /**
     * One row per entry, in this order; each value goes unchanged both into its row label and to
     * onSelectTime.
     */
    private static final int[] PRESET_MINUTES = {15, 30, 60, 90};
    /**
     * Kept so updateSelectedTimeUIByDefine can relabel this row after the caller picks a length.
     */
    private final TextView customItem;

    public DefineTimeDialog(Context context, OnDialogClickListener listener) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        for (int minutes : PRESET_MINUTES) {
            TextView item = item(context, layout, context.getString(R.string.sleep_time_minutes, minutes));
            // The lambda captures this pass's minutes, so tapping the second row reports 30.
            item.setOnClickListener(v -> {
                listener.onSelectTime(minutes);
                dismiss();
            });
        }
        customItem = item(context, layout, context.getString(R.string.sleep_time_custom));
        // No dismiss here, unlike the presets, so the dialog is still available for
        // updateSelectedTimeUIByDefine.
        customItem.setOnClickListener(v -> listener.onCustomTime());
        setTitle(R.string.sleep_time_title);
        setView(layout);
    }

    /**
     * Creates a centred row with 16-unit text and the dimension's minimum height, appends it to
     * layout and returns it, so the caller can attach a click handler.
     */
    private static TextView item(Context context, LinearLayout layout, String text) {
        TextView item = new TextView(context);
        item.setText(text);
        item.setTextSize(16);
        item.setGravity(Gravity.CENTER);
        item.setMinHeight(context.getResources().getDimensionPixelSize(R.dimen.sleep_dialog_item_height));
        layout.addView(item);
        return item;
    }

    /** Shows the custom length that was chosen, then closes. */
    public void updateSelectedTimeUIByDefine(int minutes) {
        customItem.setText(getContext().getString(R.string.sleep_time_custom_value, minutes));
        customItem.setSelected(true);
        dismiss();
    }
}
