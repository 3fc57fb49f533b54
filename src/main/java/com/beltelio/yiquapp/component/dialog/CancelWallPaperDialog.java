/*
 * Not a Dialog subclass. Each call to show builds and displays a new AlertDialog, so it can be
 * shown again.
 */
package com.beltelio.yiquapp.component.dialog;

import android.app.AlertDialog;
import android.content.Context;

import com.beltelio.yiquapp.R;

/** Asks before cancelling a running wallpaper upload; confirming calls onOk(). */
public class CancelWallPaperDialog {

    public interface OnClickListListener {
        void onOk();
    }

    private final Context context;
    private final OnClickListListener listener;

    public CancelWallPaperDialog(Context context, OnClickListListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void show() {
        // Cancel has no listener and only closes the dialog; Confirm calls onOk and then closes
        // it.
        new AlertDialog.Builder(context)
                .setMessage(R.string.lively_cancel_upload)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.confirm, (dialog, which) -> listener.onOk())
                .show();
    }
}
