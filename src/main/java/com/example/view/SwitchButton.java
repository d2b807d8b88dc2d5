package com.example.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import com.pelmefen.bibleinoneyear.R;

/**
 * An on/off switch; its background shows the checked state.
 */
public class SwitchButton extends CompoundButton {

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.drawable.switch_button);
    }
}
