// Stand-in for the maker's configurable dialog: a real dialog over a layout whose views are set
// and clicked by id.
package com.fenrorex.langcommon.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

public class CommonDialog extends Dialog {

    public interface onCommonDialogClickListener {
        void onClick(CommonDialog dialog, View view);
    }

    public CommonDialog(Context context, int layoutId) {
        super(context);
        setContentView(layoutId);
    }

    public View getView(int viewId) {
        return findViewById(viewId);
    }

    public void setText(int viewId, String text) {
        View v = findViewById(viewId);
        if (v instanceof TextView) ((TextView) v).setText(text);
    }

    public void setOnClickListener(int viewId, final onCommonDialogClickListener listener) {
        View v = findViewById(viewId);
        if (v == null) return;
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) listener.onClick(CommonDialog.this, view);
            }
        });
    }
}
