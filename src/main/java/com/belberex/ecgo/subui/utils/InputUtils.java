/*
 * Static helpers for forms: they hide or toggle the soft keyboard through InputMethodManager and
 * check text against the platform's e-mail and phone patterns.
 */
package com.belberex.ecgo.subui.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Soft keyboard and input checks shared by the forms.
 */
public final class InputUtils {

    private InputUtils() {
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // With no input method service or no view the call does nothing; in the Activity overload
        // that is the case when nothing has focus.
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideKeyboard(Activity activity) {
        hideKeyboard(activity, activity.getCurrentFocus());
    }

    public static void showKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // toggleSoftInput hides the keyboard if it is already shown, so this call does not
            // guarantee that the keyboard ends up visible.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }

    public static boolean isValidEmail(CharSequence text) {
        return text != null && Patterns.EMAIL_ADDRESS.matcher(text).matches();
    }

    public static boolean isValidPhone(CharSequence text) {
        return text != null && Patterns.PHONE.matcher(text).matches();
    }

    /** A user name is an e-mail address or a phone number. */
    public static boolean isValidInput(CharSequence text) {
        // Null fails both checks, so the result is false.
        return isValidEmail(text) || isValidPhone(text);
    }
}
