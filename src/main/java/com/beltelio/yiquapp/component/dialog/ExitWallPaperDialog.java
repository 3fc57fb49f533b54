/*
 * Wraps a confirmation prompt. Each show() builds and displays a new platform AlertDialog from the
 * stored context. Only the positive button calls onOk; the negative button just closes.
 */
package com.beltelio.yiquapp.component.dialog;

import android.app.AlertDialog;
import android.content.Context;

import com.beltelio.yiquapp.R;

/** Asks before leaving the wallpaper page while an upload runs; confirming calls onOk(). */
public class ExitWallPaperDialog {

    public interface OnClickListListener {
        void onOk();
    }

    private final Context context;
    private final OnClickListListener listener;

    public ExitWallPaperDialog(Context context, OnClickListListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Can be called repeatedly; every call opens a separate dialog window.
     */
    public void show() {
        new AlertDialog.Builder(context)
                .setMessage(R.string.lively_exit_upload)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.confirm, (dialog, which) -> listener.onOk())
                .show();
    }
}
