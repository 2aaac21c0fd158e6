/*
 * Applies to a text view the typeface that FontUtils resolves from its layout attributes.
 */
package com.belberex.ecgo.subui.fontviews.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.belberex.ecgo.subui.touch.FontUtils;

/** AppCompatTextView with the typeface named by its customFont attribute (fonts under assets/fonts). */
public class FontTextView extends AppCompatTextView {

    public FontTextView(Context context) {
        super(context);
    }

    public FontTextView(Context context, AttributeSet attrs) {
        // Only the attribute constructor reads the custom font, so a view built in code keeps the
        // default. A null typeface keeps the theme's font.
        super(context, attrs);
        Typeface typeface = FontUtils.getCustomTypeface(this, attrs);
        if (typeface != null) {
            setTypeface(typeface);
        }
    }
}
