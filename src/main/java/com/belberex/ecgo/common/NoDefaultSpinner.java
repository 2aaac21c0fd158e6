package com.belberex.ecgo.common;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;

/** Spinner extension that calls onItemSelected even when the selection is same as the current. */
public class NoDefaultSpinner extends AppCompatSpinner {

    int lastSelection = 0;

    public NoDefaultSpinner(Context context) {
        super(context);
    }

    public NoDefaultSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoDefaultSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The base spinner does not notify the listener when the current position is selected again,
     * so the listener, once there is one, is called here directly with a null parent and view.
     * Listeners must rely only on the position.
     */
    @Override 
    public void setSelection(int position) {
        super.setSelection(position);

        if (position == getSelectedItemPosition() && lastSelection == position && getOnItemSelectedListener() != null) {
            getOnItemSelectedListener().onItemSelected(null, null, position, 0);
        }
        
        lastSelection = position;
    }
}
