// Stand-in for the maker's universal MVP presenter contract: the lifecycle BaseActivity forwards to its presenter.
package com.fenrorex.universal.mvp;

import android.content.Intent;

public interface IPresenter {
    void initData(Intent intent);

    void onCreate();

    void onStart();

    void onResume();

    void onStop();

    void onDestroy();
}
