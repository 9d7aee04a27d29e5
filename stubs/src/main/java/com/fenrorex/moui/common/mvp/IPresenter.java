// Stand-in for the maker's "moui" MVP presenter contract: the lifecycle MVPActivity forwards.
package com.fenrorex.moui.common.mvp;

import android.content.Intent;

public interface IPresenter {
    void initData(Intent intent);

    void onCreate();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();
}
