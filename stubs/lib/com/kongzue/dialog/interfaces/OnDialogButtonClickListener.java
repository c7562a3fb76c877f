// Stand-in for Kongzue DialogV3 (com.kongzue.dialog): button click callback; returning true keeps the
// dialog open, false lets it dismiss.
package com.kongzue.dialog.interfaces;

import android.view.View;

import com.kongzue.dialog.util.BaseDialog;

public interface OnDialogButtonClickListener {
    boolean onClick(BaseDialog baseDialog, View v);
}
