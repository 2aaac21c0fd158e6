/*
 * A LinearLayout that reports soft-keyboard visibility by comparing the height it last measured
 * with the height offered in each new measure pass; a listener registered through
 * setOnSoftKeyboardListener receives the calls.
 */
package com.belberex.ecgo.mainui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class LinearLayoutWithKeyboardListener extends LinearLayout {

    public LinearLayoutWithKeyboardListener(Context context) {
        super(context);
    }

    public LinearLayoutWithKeyboardListener(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface SoftKeyboardListener {
        void onKeyboardShown();
        void onKeyboardHidden();
    }

    private SoftKeyboardListener keyboardListener;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The comparison runs before super.onMeasure, so getMeasuredHeight still holds the
        // previous pass: shrinking from 1200 to 700 reports shown, growing back reports hidden,
        // and an unchanged height reports nothing.
        if (keyboardListener != null) {
            int height = View.MeasureSpec.getSize(heightMeasureSpec);
            int measuredHeight = this.getMeasuredHeight();
            if (measuredHeight > height) {
                keyboardListener.onKeyboardShown();
            }
            else if (measuredHeight < height) {
                keyboardListener.onKeyboardHidden();
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public final void setOnSoftKeyboardListener(SoftKeyboardListener listener) {
        keyboardListener = listener;
    }
}
