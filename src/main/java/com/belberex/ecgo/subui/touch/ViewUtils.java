/*
 * Gives a bottom sheet's root view a minimum width equal to the display's width in pixels, so the
 * sheet spans the screen.
 */
package com.belberex.ecgo.subui.touch;

import android.view.View;

/**
 * Layout help for dialogs shown as a sheet at the bottom of the screen.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    /** The sheet's content spans the screen's width. */
    public static void setupForBottom(View root) {
        root.setMinimumWidth(root.getResources().getDisplayMetrics().widthPixels);
    }
}
