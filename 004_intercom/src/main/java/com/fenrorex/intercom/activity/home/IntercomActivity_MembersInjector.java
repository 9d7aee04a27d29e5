/*
 * Injects an IntercomActivity by filling the presenter field that the base activity declares,
 * taking the value from the given presenter provider.
 */
package com.fenrorex.intercom.activity.home;

import com.fenrorex.universal.activity.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class IntercomActivity_MembersInjector
    implements MembersInjector<IntercomActivity> {
  private final Provider<IntercomPresenter> mPresenterProvider;

  public IntercomActivity_MembersInjector(
      Provider<IntercomPresenter> mPresenterProvider) {  
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<IntercomActivity> create(
      Provider<IntercomPresenter> mPresenterProvider) {  
    return new IntercomActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(IntercomActivity instance) {
    // A null activity is rejected with NullPointerException before the provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Delegates to the base activity's injector, which assigns mPresenter from mPresenterProvider.
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider);
  }
}
