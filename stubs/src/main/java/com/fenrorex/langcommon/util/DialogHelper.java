// Stand-in for the maker's dialog factory: builds and shows the confirm dialog (tv_content,
// tv_sure, tv_cancel) and the name-entry dialog (tv_title, edit_content, tv_desc, tv_sure,
// tv_cancel); callers then set texts and button listeners.
package com.fenrorex.langcommon.util;

import android.app.Activity;

import com.fenrorex.langcommon.R;
import com.fenrorex.langcommon.view.CommonDialog;

public class DialogHelper {

    public static CommonDialog createExitDialog(Activity activity) {
        CommonDialog dialog = new CommonDialog(activity, R.layout.langcommon_dialog_confirm);
        if (!activity.isFinishing()) dialog.show();
        return dialog;
    }

    public static CommonDialog createChannelEditDialog(Activity activity, String title) {
        CommonDialog dialog = new CommonDialog(activity, R.layout.langcommon_dialog_edit);
        dialog.setText(R.id.tv_title, title);
        if (!activity.isFinishing()) dialog.show();
        return dialog;
    }
}
