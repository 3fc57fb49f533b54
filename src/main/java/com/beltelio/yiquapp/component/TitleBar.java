/*
 * Inflates its layout into itself and keeps the title, back-button and bottom-line views. setTitle
 * both sets the text and ties the back button to the given activity.
 */
package com.beltelio.yiquapp.component;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltelio.yiquapp.R;

/** Page title bar: a back button that closes the page, the title and a bottom line. */
public class TitleBar extends LinearLayout {

    private final TextView titleText;
    private final View backButton;
    private final View bottomLine;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // attachToRoot is true, so the layout's views become children of this bar and findViewById
        // can find them.
        LayoutInflater.from(context).inflate(R.layout.view_title_bar, this, true);
        titleText = findViewById(R.id.title_text);
        backButton = findViewById(R.id.back_button);
        bottomLine = findViewById(R.id.bottom_line);
    }

    public void setTitle(int titleRes, Activity activity) {
        titleText.setText(titleRes);
        // Until this runs, this class gives the back button no click listener.
        backButton.setOnClickListener(v -> activity.finish());
    }

    public void hideBottomLine() {
        bottomLine.setVisibility(GONE);
    }
}
