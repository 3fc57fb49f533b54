/*
 * Confirmation DialogFragment that reuses InputTextDialog's dialog_input_text layout with the text
 * field hidden, leaving a title and two buttons. The Builder fills fields on one instance.
 * onCreateDialog wires left to onDismiss and right to onOk, then applies the texts and colours.
 * onStart sets the window width to a fraction of the screen width. Neither button closes the
 * dialog, so the listener must dismiss it. When cancelable, a back press or outside touch also
 * reports onDismiss.
 */
package com.beltelio.yiquapp.component.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.beltelio.yiquapp.R;

/** Asks before a device is unbound: the left button cancels, the right one confirms. */
public class UnbindingDeviceDialog extends DialogFragment {

    public interface OnClickListener {
        void onOk();

        void onDismiss(UnbindingDeviceDialog dialog);
    }

    /**
     * Fraction of the screen width applied in onStart: 0.8 on a 720-pixel screen gives 576 pixels.
     */
    private float width = 0.8f;
    /**
     * Passed to setCancelable at creation; when false, back press and outside touches do not
     * cancel, so onCancel does not run.
     */
    private boolean cancelable = true;
    private String title;
    private String leftText;
    private String rightText;
    /**
     * Colours stay 0 unless set, and setTextColor treats 0 as fully transparent.
     */
    private int leftColor;
    private int rightColor;
    private OnClickListener listener;
    /**
     * Null before onCreateDialog; updateDialog returns early in that case, and the values are
     * applied during creation instead.
     */
    private View content;

    public boolean isShow() {
        return isAdded();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        content = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_input_text, null, false);
        // GONE rather than INVISIBLE, so the hidden field takes no space in the layout.
        content.findViewById(R.id.et_dialog_input).setVisibility(View.GONE);
        content.findViewById(R.id.tv_dialog_input_left).setOnClickListener(v -> {
            if (listener != null) {
                listener.onDismiss(this);
            }
        });
        content.findViewById(R.id.tv_dialog_input_right).setOnClickListener(v -> {
            if (listener != null) {
                // Unlike onDismiss, onOk receives no dialog reference, so the listener needs its
                // own reference to close it.
                listener.onOk();
            }
        });
        // Runs after inflation, so content is set and the early return in updateDialog is not
        // taken.
        updateDialog();
        dialog.setContentView(content);
        setCancelable(cancelable);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // The height wraps the content; the width is rounded down by the int cast.
        getDialog().getWindow().setLayout((int) (screenWidth * width), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (listener != null) {
            listener.onDismiss(this);
        }
    }

    /** Shows the title and button texts and colours. */
    public void updateDialog() {
        if (content == null) {
            return;
        }
        ((TextView) content.findViewById(R.id.tv_dialog_input_title)).setText(title);
        TextView left = content.findViewById(R.id.tv_dialog_input_left);
        left.setText(leftText);
        left.setTextColor(leftColor);
        TextView right = content.findViewById(R.id.tv_dialog_input_right);
        right.setText(rightText);
        right.setTextColor(rightColor);
    }

    /**
     * Every setter writes into the single instance made with the builder; create returns that
     * instance, so later setter calls still change it.
     */
    public static class Builder {
        private final UnbindingDeviceDialog dialog = new UnbindingDeviceDialog();

        public Builder setWidth(float width) {
            dialog.width = width;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            dialog.cancelable = cancelable;
            return this;
        }

        public Builder setTitle(String title) {
            dialog.title = title;
            return this;
        }

        public Builder setLeftText(String text) {
            dialog.leftText = text;
            return this;
        }

        public Builder setLeftColor(int color) {
            dialog.leftColor = color;
            return this;
        }

        public Builder setRightText(String text) {
            dialog.rightText = text;
            return this;
        }

        public Builder setRightColor(int color) {
            dialog.rightColor = color;
            return this;
        }

        public Builder setOnClickListener(OnClickListener listener) {
            dialog.listener = listener;
            return this;
        }

        public UnbindingDeviceDialog create() {
            return dialog;
        }
    }
}
