// Stand-in for Kongzue DialogV3 (com.kongzue.dialog): a message dialog (title, message, OK button) shown
// as a framework AlertDialog. The OK listener may be set after show(); it decides whether the dialog
// closes (returning true keeps it open).
package com.kongzue.dialog.v3;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;

public class MessageDialog extends BaseDialog {

    private OnDialogButtonClickListener onOkButtonClickListener;

    private MessageDialog() {
    }

    public static MessageDialog show(AppCompatActivity context, CharSequence title, CharSequence message,
                                     CharSequence okButton) {
        final MessageDialog md = new MessageDialog();
        md.context = context;
        if (context == null || context.isFinishing()) return md;
        final AlertDialog dialog = new AlertDialog.Builder(context, themeRes())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(okButton, (DialogInterface.OnClickListener) null)
                .create();
        md.dialog = dialog;
        dialog.show();
        // Replace the default auto-dismissing click so the listener can keep the dialog open.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnDialogButtonClickListener l = md.onOkButtonClickListener;
                if (l == null || !l.onClick(md, v)) md.doDismiss();
            }
        });
        return md;
    }

    public MessageDialog setOnOkButtonClickListener(OnDialogButtonClickListener listener) {
        this.onOkButtonClickListener = listener;
        return this;
    }
}
