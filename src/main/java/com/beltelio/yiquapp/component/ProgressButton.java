/*
 * Text view whose onDraw paints the progress bar first and the text after it. performClick is
 * gated by isEnable.
 */
package com.beltelio.yiquapp.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.beltelio.yiquapp.R;

/** A text button whose background fills from the left with the progress (0..100). */
public class ProgressButton extends AppCompatTextView {

    /** When false, taps are ignored. */
    public boolean isEnable = true;
    private final Paint paint = new Paint();
    private int progress;

    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(getResources().getColor(R.color.lively_purple));
        setBackgroundColor(getResources().getColor(R.color.gray_d4d4d4));
    }

    public void setProgress(int progress) {
        this.progress = progress;
        // invalidate causes the next draw to use the new value.
        invalidate();
    }

    @Override
    public boolean performClick() {
        // When isEnable is false, super is never called, so no click listener runs.
        return isEnable && super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawn before super so the text stays on top; for example, a width of 300 at progress 40
        // fills 120 pixels.
        canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), paint);
        super.onDraw(canvas);
    }
}
