package com.dalravio.stormvpn.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class PopupUtils {

    public static AlertDialog showPopUp(Activity activity, String title, String message, String cancel, String action,
                                        DialogInterface.OnClickListener cancelListener,
                                        DialogInterface.OnClickListener actionListener, boolean cancelable) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(cancel, cancelListener)
                .setPositiveButton(action, actionListener)
                .setCancelable(cancelable)
                .create();
        dialog.show();
        return dialog;
    }
}
