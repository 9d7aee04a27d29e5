// Stand-in for the maker's loading dialog: a real dialog with a spinner and a "loading" line.
package com.fenrorex.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.fenrorex.langcommon.R;

public class UIProgressView {
    private final Dialog mDialog;

    public UIProgressView(Context context) {
        mDialog = new Dialog(context);
        mDialog.setContentView(R.layout.langcommon_progress_dialog);
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }

    public UIProgressView setCancelable(boolean cancelable) {
        mDialog.setCancelable(cancelable);
        return this;
    }

    public void setOnCancelLinstener(DialogInterface.OnCancelListener listener) {
        mDialog.setOnCancelListener(listener);
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        if (mDialog.isShowing()) mDialog.dismiss();
    }
}
