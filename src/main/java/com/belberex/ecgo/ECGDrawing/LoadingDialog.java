/*
 * Dismisses the shared LoadingDialog through a static call, so the caller needs no reference to
 * it.
 */
package com.belberex.ecgo.ECGDrawing;

import android.app.ProgressDialog;

public class LoadingDialog extends ProgressDialog {
    private static LoadingDialog instance;
    protected LoadingDialog() {
        super(null);
    }

    /**
     * Does nothing when no instance exists or it is not showing.
     */
    public static void hideLoading() {
        if (instance != null) {
            if (instance.isShowing()) {
                instance.dismiss();
            }
        }

    }
}
