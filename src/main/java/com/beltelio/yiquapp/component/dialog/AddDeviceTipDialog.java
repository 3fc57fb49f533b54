package com.beltelio.yiquapp.component.dialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.beltelio.yiquapp.R;

/** Asks the user to add a device first; OK hands on to the listener. */
public class AddDeviceTipDialog extends AlertDialog {

    public interface OnClickListListener {
        void onOk();
    }

    public AddDeviceTipDialog(Context context, OnClickListListener listener) {
        super(context);
        setMessage(context.getString(R.string.sleep_add_device_tip));
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), (dialog, which) -> listener.onOk());
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (dialog, which) -> dismiss());
    }
}
