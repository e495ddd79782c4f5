// Stand-in for the maker's andutils library, which is not served: a message dialog with one button.
package com.dorritec.andutils.android.utils;

import android.content.Context;
import android.content.DialogInterface;

public class AlertDialog {

    public static void show(Context context, String title, String message, DialogInterface.OnClickListener listener) {
        new android.app.AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, listener)
                .show();
    }
}
