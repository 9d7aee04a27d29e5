// Stand-in for the maker's "moui" presenter base: subclasses assign mModel; the lifecycle hooks do
// nothing but onDestroy, which releases the model.
package com.fenrorex.moui.common.mvp;

import android.content.Intent;

public abstract class BasePresenter<M extends IModel, V extends IView> implements IPresenter {
    protected M mModel;

    @Override
    public void initData(Intent intent) {
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
        if (mModel != null) mModel.onDestroy();
    }
}
