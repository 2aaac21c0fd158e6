/*
 * Turns a TextView's customFont attribute into a Typeface loaded from the assets "fonts" folder,
 * choosing a file by font name and by the widget's current style. getCustomTypeface reads the
 * attribute, findFontFile matches a file name from the list that listFontFiles keeps in a static
 * array, and the result is cached in a static map keyed by file name.
 */
package com.belberex.ecgo.subui.touch;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.belberex.ecgo.drecgo.R;

import java.util.HashMap;
import java.util.Map;

public class FontUtils {

    /**
     * When no file matched, the key is "" and the value is the widget's own typeface.
     */
    private final static Map<String, Typeface> typefaceCache = new HashMap<>();

    /**
     * Starts empty so the first lookup lists the assets. An empty result is listed again on the
     * next call.
     */
    private static String[] fontFiles = new String[]{};

    public static Typeface getCustomTypeface(TextView widget, AttributeSet attrs) {
        TypedArray typedArray = widget.getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.customFont, 0, 0);
        String fontName;
        try {
            fontName = typedArray.getString(R.styleable.customFont_customFont);
        } finally {
            typedArray.recycle();
        }

        if (!TextUtils.isEmpty(fontName)) {
            Typeface typeface = widget.getTypeface();
            int weight = typeface != null ? typeface.getStyle() : Typeface.NORMAL;
            String fontPath = findFontFile(widget.getContext(), fontName, weight);

            if (typefaceCache.containsKey(fontPath)) {
                return typefaceCache.get(fontPath);
            }

            if (!TextUtils.isEmpty(fontPath)) {
                try {
                    // If loading fails, the exception is swallowed and the widget's existing
                    // typeface is cached instead.
                    typeface = Typeface.createFromAsset(widget.getContext().getAssets(), "fonts/" + fontPath);
                } catch (Exception e) {}
            }

            typefaceCache.put(fontPath, typeface);
            return typeface;
        }
        // Returns null when the attribute is absent or empty.
        return null;
    }

    private static String findFontFile(Context context, String fontName, int weight) {
        if (TextUtils.isEmpty(fontName)) {
            return "";
        }
        String[] fontFiles = listFontFiles(context);

        // The first pass matches by name and style. For example, "roboto" with BOLD picks
        // "Roboto-Bold.ttf". NORMAL never matches here.
        for (String fontFile : fontFiles) {
            String fontFileName = fontFile.toLowerCase();
            if (fontFileName.contains(fontName.toLowerCase())) {
                if (weight == Typeface.BOLD_ITALIC && fontFileName.contains("bold") && fontFileName.contains("italic")) {
                    return fontFile;
                } else if (weight == Typeface.BOLD && fontFileName.contains("bold")) {
                    return fontFile;
                } else if (weight == Typeface.ITALIC && fontFileName.contains("italic")) {
                    return fontFile;
                }
            }
        }

        // The second pass needs the name without extension to be equal to the font name, so NORMAL
        // "roboto" will not pick "Roboto-Regular.ttf".
        for (String fontFile : fontFiles) {
            int extensionPosition = fontFile.lastIndexOf(".");
            if (extensionPosition > 0) {
                String fileNameWithoutExtension = fontFile.substring(0, extensionPosition);
                if (fileNameWithoutExtension.equalsIgnoreCase(fontName)) {
                    return fontFile;
                }
            }
        }

        return "";
    }

    private static String[] listFontFiles(Context context) {
        if (fontFiles == null || fontFiles.length == 0) {
            try {
                fontFiles = context.getAssets().list("fonts");
            } catch (Exception e) {}
        }
        return fontFiles;
    }
}
