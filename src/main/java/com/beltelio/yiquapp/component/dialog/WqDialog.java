/*
 * DialogFragment with two modes chosen at creation. With no containerView it inflates
 * dialog_notify_two_option and fills the title, message and two buttons. Otherwise it shows the
 * caller's view as given and binds no buttons. A Builder writes every setting into one instance.
 * The colours are boxed so that null means keep the layout's colour. Clicks go to optional
 * listeners along with the fragment, and a click never closes the dialog by itself.
 */
package com.beltelio.yiquapp.component.dialog;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.beltelio.yiquapp.R;

/** Dialog with a title, a message and two buttons, or with a body view the caller builds. */
public class WqDialog extends DialogFragment {

    public interface OnViewClickListener {
        void onClick(View view, DialogFragment dialogFragment);
    }

    private float width = 0.8f;
    private boolean cancel = true;
    private String title;
    private String content;
    private String left;
    private String right;
    /**
     * Null means leave the colour from the layout; the builder boxes any int it is given, 0
     * included.
     */
    private Integer leftColor;
    private Integer rightColor;
    private Integer backgroundColor;
    /**
     * When set, the title, content, button texts, button colours and click listeners are all
     * ignored.
     */
    private View containerView;
    private OnViewClickListener leftClickListener;
    private OnViewClickListener rightClickListener;

    public static Builder builder() {
        return new Builder();
    }

    public boolean isShow() {
        return isAdded();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View body = containerView;
        // Built-in layout path: title and message are set directly, and each button is bound with
        // its own text, colour and listener.
        if (body == null) {
            body = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_notify_two_option, null, false);
            ((TextView) body.findViewById(R.id.tv_dialog_notify_top_title)).setText(title);
            ((TextView) body.findViewById(R.id.tv_dialog_notify_message)).setText(content);
            bindButton(body.findViewById(R.id.tv_dialog_notify_bottom_left), left, leftColor, leftClickListener);
            bindButton(body.findViewById(R.id.tv_dialog_notify_bottom_right), right, rightColor, rightClickListener);
        } else if (body.getParent() != null) {
            ((ViewGroup) body.getParent()).removeView(body);
        }
        dialog.setContentView(body);
        // When set, the window background is replaced by a flat colour drawable; otherwise the
        // default background is kept.
        if (backgroundColor != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(backgroundColor));
        }
        setCancelable(cancel);
        return dialog;
    }

    /**
     * A null colour leaves the layout's text colour; a null listener makes the button do nothing
     * on click.
     */
    private void bindButton(TextView button, String text, Integer color, OnViewClickListener listener) {
        button.setText(text);
        if (color != null) {
            button.setTextColor(color);
        }
        button.setOnClickListener(v -> {
            if (listener != null) {
                // The fragment is passed so the listener can dismiss it.
                listener.onClick(v, this);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // The width is the screen width times width, rounded down; the height wraps the content.
        getDialog().getWindow().setLayout((int) (screenWidth * width), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Each setter writes into the single instance created with the builder, and build returns that
     * same instance.
     */
    public static class Builder {
        private final WqDialog dialog = new WqDialog();

        public Builder width(float width) {
            dialog.width = width;
            return this;
        }

        public Builder cancel(boolean cancel) {
            dialog.cancel = cancel;
            return this;
        }

        public Builder title(String title) {
            dialog.title = title;
            return this;
        }

        public Builder content(String content) {
            dialog.content = content;
            return this;
        }

        public Builder left(String left) {
            dialog.left = left;
            return this;
        }

        public Builder leftColor(int color) {
            dialog.leftColor = color;
            return this;
        }

        public Builder right(String right) {
            dialog.right = right;
            return this;
        }

        public Builder rightColor(int color) {
            dialog.rightColor = color;
            return this;
        }

        public Builder backgroundColor(int color) {
            dialog.backgroundColor = color;
            return this;
        }

        public Builder containerView(View view) {
            dialog.containerView = view;
            return this;
        }

        public Builder leftClickListener(OnViewClickListener listener) {
            dialog.leftClickListener = listener;
            return this;
        }

        public Builder rightClickListener(OnViewClickListener listener) {
            dialog.rightClickListener = listener;
            return this;
        }

        public WqDialog build() {
            return dialog;
        }
    }
}
