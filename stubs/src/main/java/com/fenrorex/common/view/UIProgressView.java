// Stand-in for the maker's common-module loading view (com.fenrorex.common.view.UIProgressView):
// a plain dialog holding a spinning ProgressBar; setCancelable hands back the dialog to show.
package com.fenrorex.common.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

public class UIProgressView {
    private final Dialog dialog;

    public UIProgressView(Context context) {
        dialog = new Dialog(context);
        dialog.setContentView(new ProgressBar(context));
    }

    public Dialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return dialog;
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
