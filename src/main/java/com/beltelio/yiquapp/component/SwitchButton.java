package com.beltelio.yiquapp.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import com.beltelio.yiquapp.R;

/** On/off switch; a tap toggles it and its picture follows the checked state. */
public class SwitchButton extends CompoundButton {

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.drawable.sw_button_bg);
        setButtonDrawable(null);
        setClickable(true);
    }
}
