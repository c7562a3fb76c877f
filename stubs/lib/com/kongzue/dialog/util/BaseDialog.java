// Stand-in for Kongzue DialogV3 (com.kongzue.dialog): common base of the dialogs; wraps a real
// android.app.Dialog shown over an AppCompatActivity.
package com.kongzue.dialog.util;

import android.app.Dialog;

import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseDialog {

    protected AppCompatActivity context;
    protected Dialog dialog;

    /** Framework theme for dialogs, from DialogSettings.theme. */
    protected static int themeRes() {
        return DialogSettings.dialogThemeRes();
    }

    public void doDismiss() {
        if (dialog == null || !dialog.isShowing()) return;
        try {
            dialog.dismiss();
        } catch (IllegalArgumentException ignored) {
            // the window was already gone with its activity
        }
    }
}
