/*
 * Holds the fixed color ints that the ECG drawing code uses, each parsed from a hex string once,
 * when the class is first initialized. Color.parseColor throws IllegalArgumentException for a
 * string it cannot parse, so one bad entry makes loading the whole class fail. Callers read the
 * single colors and the channelColors table directly by name.
 */
package com.belberex.ecgo.ECGDrawing;

import android.graphics.Color;

public final class EcgColors{

    /**
     * Each field here and below is an ARGB int, and parseColor gives a six-digit string full
     * alpha, so these colors are all opaque.
     */
    public static final int grey=Color.parseColor("#DDDDDD");
    public static final int white=Color.parseColor("#FFFFFF");
    public static final int pink=Color.parseColor("#ff9d99");
    public static final int green=Color.parseColor("#7AC043");
    public static final int darkRed=Color.parseColor("#a81e18");
    public static final int lightRed=Color.parseColor("#E6A2A4");
    public static final int navy=Color.parseColor("#071987");

    /**
     * Holds twelve entries, so an index outside 0 to 11 throws ArrayIndexOutOfBoundsException;
     * final fixes the array reference, not its elements.
     */
    public static final int[] channelColors = new int[] {
            Color.parseColor("#735cb0"),
            Color.parseColor("#00a4ef"),
            Color.parseColor("#6ab43e"),
            Color.parseColor("#e89d41"),
            Color.parseColor("#fd4084"),
            Color.parseColor("#b50804"),
            Color.parseColor("#eaa612"),
            Color.parseColor("#85860f"),
            Color.parseColor("#83bcc3"),
            Color.parseColor("#b665be"),
            Color.parseColor("#f3b164"),
            Color.parseColor("#528881")};

    static {
        // colors that are parsed but not kept
        Color.parseColor("#3E5B75");
        Color.parseColor("#0059AB");
        Color.parseColor("#e8e8e8");
        Color.parseColor("#77e8e8e8");
        Color.parseColor("#a81e18");
        Color.parseColor("#FF0011");
        Color.parseColor("#019629");

        int[] ST_Color = new int[] {
                Color.parseColor("#ED184B"),
                Color.parseColor("#21409A"),
                Color.parseColor("#0082BC"),
                Color.parseColor("#E20086"),
                Color.parseColor("#F37021"),
                Color.parseColor("#007E40"),
                Color.parseColor("#824898"),
                Color.parseColor("#754A28"),
                Color.parseColor("#D94448"),
                Color.parseColor("#1C75BC"),
                Color.parseColor("#008B77"),
                Color.parseColor("#A02F1A")
        };

        int[] QT_Color = new int[] {
                Color.parseColor("#a81e18"),
                Color.parseColor("#e8e8e8")
        };
    }

}
