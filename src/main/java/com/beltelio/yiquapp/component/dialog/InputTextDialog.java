/*
 * DialogFragment configured through its Builder, which writes settings straight into one new
 * instance. onCreateDialog inflates dialog_input_text, wires the field and buttons to the listener
 * and then copies the settings into the views. Each edit reports the full text through
 * onInputText. The right button reports the trimmed text together with the starting inputText. The
 * left button and a cancel both report onDismiss. No button closes the dialog itself, so the
 * listener decides when to dismiss. onStart sets the window width to a fraction of the screen
 * width.
 */
package com.beltelio.yiquapp.component.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.beltelio.yiquapp.R;

/** Dialog with a title, a text field and two buttons: the left one cancels, the right one confirms. */
public class InputTextDialog extends DialogFragment {

    public interface OnInputTextListener {
        void onInputText(InputTextDialog dialog, String text);

        void onInputFinish(InputTextDialog dialog, String curText, String lastText);

        void onDismiss(InputTextDialog dialog);
    }

    /**
     * Fraction of the screen width applied in onStart: 0.8 on a 1080-pixel screen gives 864
     * pixels.
     */
    private float width = 0.8f;
    /**
     * Applied in onCreateDialog; when false, back press and outside touches do not cancel, so
     * onCancel is never reached.
     */
    private boolean cancelable = true;
    private String title;
    /**
     * Placed in the field at creation and returned unchanged as lastText in onInputFinish, so the
     * listener can compare the old and new values.
     */
    private String inputText;
    private String leftText;
    private String rightText;
    /**
     * Both colours are 0 unless set, and setTextColor treats 0 as fully transparent.
     */
    private int leftColor;
    private int rightColor;
    private OnInputTextListener listener;
    /**
     * Null until onCreateDialog runs; the update methods check it, so calling them earlier does
     * nothing, and the fields are applied at creation.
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
        EditText editText = content.findViewById(R.id.et_dialog_input);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The listener is optional; each callback checks it for null first.
                if (listener != null) {
                    listener.onInputText(InputTextDialog.this, s.toString());
                }
            }
        });
        content.findViewById(R.id.tv_dialog_input_left).setOnClickListener(v -> {
            if (listener != null) {
                listener.onDismiss(this);
            }
        });
        content.findViewById(R.id.tv_dialog_input_right).setOnClickListener(v -> {
            if (listener != null) {
                // Only the current text is trimmed: "  abc " arrives as "abc", while inputText
                // arrives exactly as it was set.
                listener.onInputFinish(this, editText.getText().toString().trim(), inputText);
            }
        });
        // The watcher is already attached, so setting the text here also fires onInputText with
        // the starting text.
        updateEditText();
        updateDialog();
        dialog.setContentView(content);
        // The fragment-level setting controls cancelling for the dialog the fragment manages.
        setCancelable(cancelable);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // The height wraps the content; the window exists here because super.onStart has already
        // shown the dialog.
        getDialog().getWindow().setLayout((int) (screenWidth * width), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // A back press or outside touch gives the same onDismiss callback as the left button.
        if (listener != null) {
            listener.onDismiss(this);
        }
    }

    /** Puts the given text back in the field. */
    public void updateEditText() {
        if (content != null) {
            ((EditText) content.findViewById(R.id.et_dialog_input)).setText(inputText);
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
     * Every setter changes the one instance created with the builder, so create always returns
     * that same object, and setters called after create still change it.
     */
    public static class Builder {
        private final InputTextDialog dialog = new InputTextDialog();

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

        public Builder setInputText(String inputText) {
            dialog.inputText = inputText;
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

        public Builder setOnInputTextListener(OnInputTextListener listener) {
            dialog.listener = listener;
            return this;
        }

        public InputTextDialog create() {
            return dialog;
        }
    }
}
