/*
 * Lazily creates one shared instance whose only job is building spinner-style progress dialogs;
 * each createProgressDialog call returns a new dialog, not yet shown, for the given context and
 * message.
 */
package com.nordenex.mc.king.util;

import android.app.ProgressDialog;
import android.content.Context;

/*   单例模式    对话框    
 *  
 */
public class DialogController {
    private static DialogController instance = null;

    private DialogController() {

    }

    public static DialogController getInstance() {
        if (instance == null) {
            instance = new DialogController();
        }
        return instance;
    }

    public ProgressDialog createProgressDialog(Context context, String message) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        return progressDialog;
    }
}
