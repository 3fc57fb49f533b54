/*
 * Plain Dialog that shows only a progress spinner, with no title, and cannot be cancelled by the
 * user. The owner must dismiss it in code.
 */
package com.beltelio.yiquapp.component.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.ProgressBar;

/** Shown while a device connects; it closes when the connection settles. */
public class WaitingKeyDialog extends Dialog {

    public WaitingKeyDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ProgressBar(getContext()));
        // Back press and outside touches are ignored, so only a dismiss call closes it.
        setCancelable(false);
    }
}
