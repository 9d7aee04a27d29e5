// Stand-in for the maker's universal MVP presenter base: holds the model and the view; its
// onDestroy releases the model.
package com.fenrorex.universal.mvp;

import android.content.Intent;

public class BasePresenter<M extends IModel, V extends IView> implements IPresenter {
    protected M mModel;
    protected V mView;

    public BasePresenter(M model, V view) {
        this.mModel = model;
        this.mView = view;
    }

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
    public void onStop() {
    }

    @Override
    public void onDestroy() {
        if (mModel != null) mModel.onDestroy();
    }
}
