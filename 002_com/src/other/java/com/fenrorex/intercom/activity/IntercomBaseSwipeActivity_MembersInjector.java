/*
 * Fills the presenter field of an IntercomBaseSwipeActivity by handing its Provider to
 * BaseActivity_MembersInjector.injectMPresenter. create wraps a provider in a new injector, and
 * injectMembers needs a non-null activity, otherwise it throws NullPointerException before
 * touching any field.
 */
package com.fenrorex.intercom.activity;

import com.fenrorex.universal.activity.BaseActivity_MembersInjector;
import com.fenrorex.universal.mvp.IPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class IntercomBaseSwipeActivity_MembersInjector<P extends IPresenter>
    implements MembersInjector<IntercomBaseSwipeActivity<P>> {
  private final Provider<P> mPresenterProvider;

  public IntercomBaseSwipeActivity_MembersInjector(Provider<P> mPresenterProvider) {
    // The assert only runs when Java assertions are enabled.
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static <P extends IPresenter> MembersInjector<IntercomBaseSwipeActivity<P>> create(
      Provider<P> mPresenterProvider) {
    return new IntercomBaseSwipeActivity_MembersInjector<P>(mPresenterProvider);
  }

  @Override
  public void injectMembers(IntercomBaseSwipeActivity<P> instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider);
  }
}
