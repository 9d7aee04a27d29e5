/*
 * Dagger injector that supplies a presenter provider to a swipe MVP activity: create wraps the
 * provider, and injectMembers checks the activity and passes it with the provider to
 * BaseActivity_MembersInjector.injectMPresenter.
 */
package com.fenrorex.common.base;

import com.fenrorex.universal.activity.BaseActivity_MembersInjector;
import com.fenrorex.universal.mvp.IPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseSwipeMVPActivity_MembersInjector<P extends IPresenter> implements MembersInjector<BaseSwipeMVPActivity<P>> {
  private final Provider<P> mPresenterProvider;

  public BaseSwipeMVPActivity_MembersInjector(Provider<P> mPresenterProvider) {  
    // This assert is checked only when the JVM runs with assertions enabled.
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static <P extends IPresenter> MembersInjector<BaseSwipeMVPActivity<P>> create(Provider<P> mPresenterProvider) {  
      return new BaseSwipeMVPActivity_MembersInjector<P>(mPresenterProvider);
  }

  @Override
  public void injectMembers(BaseSwipeMVPActivity<P> instance) {  
    // A null activity fails with NullPointerException before any injection happens.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider itself is passed on, not a presenter taken from it.
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider);
  }
}
