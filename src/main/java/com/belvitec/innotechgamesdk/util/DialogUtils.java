/*
 * Builds and shows a confirmation AlertDialog in one call; only the positive button gets a
 * listener.
 */
package com.belvitec.innotechgamesdk.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 确认对话框
 */
public class DialogUtils {
    public static void showDialog(Context context, String title, String message, String positiveText,
                                  String negativeText, DialogInterface.OnClickListener positive,
                                  boolean cancelable, boolean canceledOnTouchOutside) {
        // The context must be able to host a dialog window, such as an Activity.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveText, positive)
                .setNegativeButton(negativeText, null)
                .setCancelable(cancelable)
                .create();
        // Set on the created dialog because AlertDialog.Builder has no setter for it.
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.show();
    }
}
