/*
 * Vertical overlay holding a spinner, a message and a retry text, all created in code. Each show
 * method makes the overlay visible and sets which children appear. hide makes the whole overlay
 * gone, while hideAllView hides only the children.
 */
package com.beltelio.yiquapp.component;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.beltelio.yiquapp.R;

/**
 * Overlay over a list: loading, no data, or no network with a retry button that calls
 * CallBack.onRetry().
 */
public class LoadingView extends LinearLayout {

    public interface CallBack {
        void onRetry();
    }

    private final ProgressBar progressBar;
    private final TextView messageText;
    private final TextView retryButton;
    /**
     * Null until setLoadingViewCallBack is called; a retry tap before that does nothing.
     */
    private CallBack callBack;

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(context);
        messageText = new TextView(context);
        retryButton = new TextView(context);
        retryButton.setText(R.string.retry);
        retryButton.setTextColor(Color.WHITE);
        retryButton.setBackgroundColor(getResources().getColor(R.color.primary_color));
        // These padding values are raw pixels, not dp.
        retryButton.setPadding(32, 16, 32, 16);
        retryButton.setOnClickListener(v -> {
            if (callBack != null) {
                callBack.onRetry();
            }
        });
        addView(progressBar);
        addView(messageText);
        addView(retryButton);
        // Starts with every child gone, but the overlay itself keeps its layout visibility.
        hideAllView();
    }

    public void setLoadingViewCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public void showLoadingView() {
        show(true, R.string.loading_view_text_hint, false);
    }

    public void showNoDataView() {
        show(false, R.string.loading_no_data_view_text_hint, false);
    }

    public void showNoNetView() {
        show(false, R.string.loading_no_net_view_text_hint, true);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void hideAllView() {
        progressBar.setVisibility(GONE);
        messageText.setVisibility(GONE);
        retryButton.setVisibility(GONE);
    }

    /**
     * Sets the overlay and all three children on each call, so no state from an earlier state is
     * left over. For example, showNoNetView hides the spinner and shows the message and the retry
     * button.
     */
    private void show(boolean loading, int message, boolean retry) {
        setVisibility(VISIBLE);
        progressBar.setVisibility(loading ? VISIBLE : GONE);
        messageText.setText(message);
        messageText.setVisibility(VISIBLE);
        retryButton.setVisibility(retry ? VISIBLE : GONE);
    }
}
