// Stand-in for the maker's universal MVP view contract (BaseActivity implements all but showLoading/hideLoading).
package com.fenrorex.universal.mvp;

import android.app.Activity;
import android.content.Intent;

public interface IView {
    void showLoading();

    void hideLoading();

    void showMessage(String message);

    void launchActivity(Intent intent);

    void launchActivityForResult(Intent intent, int requestCode);

    void killMyself();

    Activity getActivity();
}
