package com.icbc.ndf.jft.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

public class DialogUtils {

    /**
     * Shows a progress dialog that the user cannot cancel, and returns it.
     */
    public static Dialog showProgressDialog(Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("加载中...");
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    /**
     * Dismisses the dialog; null is allowed.
     */
    public static void hideProgressDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
