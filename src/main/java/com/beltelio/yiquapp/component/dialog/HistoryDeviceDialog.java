/*
 * Confirmation dialog for one saved device, built on the dialog_notify_two_option layout. onCreate
 * chooses the message and confirm label from the record's state and puts the device name into the
 * message. When the name is empty, the device address is used instead. Confirm closes the dialog,
 * then calls the listener; cancel only closes.
 */
package com.beltelio.yiquapp.component.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.widget.TextView;

import com.beltelio.yiquapp.R;
import com.beltelio.yiquapp.beaninfo.eardevice.HistoryDeviceInfo;

/** Asks before a saved device is disconnected (when connected) or removed (otherwise). */
public class HistoryDeviceDialog extends Dialog {

    public interface OnConfirmListener {
        void onConfirm();
    }

    private final OnConfirmListener listener;
    private final HistoryDeviceInfo history;

    public HistoryDeviceDialog(Context context, OnConfirmListener listener, HistoryDeviceInfo history) {
        super(context);
        this.listener = listener;
        this.history = history;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because a window feature cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_notify_two_option);
        // State value 2 selects the disconnect message and label; every other value selects the
        // delete ones.
        boolean connected = history.getState() == 2;
        String name = history.getDevice().getDeviceName();
        // Covers both a null and an empty name.
        if (TextUtils.isEmpty(name)) {
            name = history.getDevice().getDeviceAddress();
        }
        ((TextView) findViewById(R.id.tv_dialog_notify_top_title)).setText(R.string.tips);
        ((TextView) findViewById(R.id.tv_dialog_notify_message)).setText(getContext().getString(
                connected ? R.string.history_disconnect_tips : R.string.history_delete_tips, name));
        TextView cancel = findViewById(R.id.tv_dialog_notify_bottom_left);
        cancel.setText(R.string.cancel);
        cancel.setOnClickListener(v -> dismiss());
        TextView confirm = findViewById(R.id.tv_dialog_notify_bottom_right);
        confirm.setText(connected ? R.string.history_disconnect : R.string.history_delete);
        confirm.setOnClickListener(v -> {
            // The dialog is dismissed before the callback, so listener code runs after the close
            // has begun.
            dismiss();
            listener.onConfirm();
        });
    }
}
