/*
 * DialogFragment that builds an AlertDialog showing the earbud name, pid and vid through one
 * formatted string resource. Connect forwards to the listener, and Cancel only closes. Every
 * close, including the one after Connect, ends in onDismiss and then the listener's onDismiss.
 */
package com.beltelio.yiquapp.component.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.beltelio.yiquapp.R;

/** Tells that earbuds were found nearby and offers to connect them. */
public class FindEarbudsDialog extends DialogFragment {

    public interface OnDialogEventListener {
        void onConnectClick();

        void onDismiss();
    }

    private final String name;
    private final int pid;
    private final int vid;
    private final OnDialogEventListener listener;

    public FindEarbudsDialog(String name, int pid, int vid, OnDialogEventListener listener) {
        this.name = name;
        this.pid = pid;
        this.vid = vid;
        this.listener = listener;
    }

    /**
     * True from the moment the fragment is added to its host until it is removed.
     */
    public boolean isShow() {
        return isAdded();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The message format receives name, pid and vid in that order.
        return new AlertDialog.Builder(requireContext())
                .setMessage(getString(R.string.find_earbuds_found, name, pid, vid))
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.connect, (dialog, which) -> listener.onConnectClick())
                .create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // super runs first so the fragment finishes its own dismissal before the listener reacts.
        super.onDismiss(dialog);
        listener.onDismiss();
    }
}
