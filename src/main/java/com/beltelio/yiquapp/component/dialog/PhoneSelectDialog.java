/*
 * DialogFragment showing a two-item AlertDialog list, album first and camera second, plus a cancel
 * button that only closes. The chosen item is sent to one of the two callbacks.
 */
package com.beltelio.yiquapp.component.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.beltelio.yiquapp.R;

/** Chooses where a wallpaper photo comes from: the album or the camera. */
public class PhoneSelectDialog extends DialogFragment {

    public interface PhoneSelectDialogCallBack {
        void selectPhone();

        void takePhone();
    }

    private final PhoneSelectDialogCallBack callBack;

    public PhoneSelectDialog(PhoneSelectDialogCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] items = {getString(R.string.lively_album), getString(R.string.lively_camera)};
        return new AlertDialog.Builder(requireContext())
                .setItems(items, (dialog, which) -> {
                    // Position 0 is the album item; any other position, here only 1, calls
                    // takePhone. Tapping a list item also closes the AlertDialog.
                    if (which == 0) {
                        callBack.selectPhone();
                    } else {
                        callBack.takePhone();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
    }
}
