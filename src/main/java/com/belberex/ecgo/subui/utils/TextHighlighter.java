/*
 * Adds a colour span or a bold span to a SpannableStringBuilder in place, over the characters from
 * start up to but not including end.
 */
package com.belberex.ecgo.subui.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import androidx.core.content.ContextCompat;

import com.belberex.ecgo.R;

/**
 * Marks a range of a text: in the app's blue, or in bold.
 */
public final class TextHighlighter {

    private TextHighlighter() {
    }

    public static void highlightColor(Context context, SpannableStringBuilder text, int start, int end) {
        // Exclusive-exclusive spans do not grow when text is inserted at either edge. start and
        // end must lie within the text, or setSpan throws.
        text.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.appBackground)),
                start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public static void highlightStyle(SpannableStringBuilder text, int start, int end) {
        text.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
