// Stand-in for the Dagger-generated injector of BaseActivity.mPresenter, in the style of the
// committed generated code.
package com.fenrorex.universal.activity;

import com.fenrorex.universal.mvp.IPresenter;

import javax.inject.Provider;

public final class BaseActivity_MembersInjector {
    public static <P extends IPresenter> void injectMPresenter(BaseActivity<P> instance, Provider<P> mPresenterProvider) {
        instance.mPresenter = mPresenterProvider.get();
    }
}
