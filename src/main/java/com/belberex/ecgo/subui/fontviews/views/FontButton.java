/*
 * Applies to a button the typeface that FontUtils resolves from its layout attributes.
 */
package com.belberex.ecgo.subui.fontviews.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.belberex.ecgo.subui.touch.FontUtils;

/** AppCompatButton with the typeface named by its customFont attribute (fonts under assets/fonts). */
public class FontButton extends AppCompatButton {

    public FontButton(Context context) {
        super(context);
    }

    public FontButton(Context context, AttributeSet attrs) {
        // Only the attribute constructor reads the custom font, so a button built in code keeps
        // the default. A null typeface keeps the theme's font.
        super(context, attrs);
        Typeface typeface = FontUtils.getCustomTypeface(this, attrs);
        if (typeface != null) {
            setTypeface(typeface);
        }
    }
}
