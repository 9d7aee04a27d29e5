/*
 * Dagger members injector for CreateIntercomActivity: it keeps the presenter provider it was built
 * with and, for each activity injected, passes that provider to
 * BaseActivity_MembersInjector.injectMPresenter, because the mPresenter field the activity uses is
 * inherited.
 */
package com.fenrorex.intercom.activity.create;

import com.fenrorex.universal.activity.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CreateIntercomActivity_MembersInjector implements MembersInjector<CreateIntercomActivity> {
  private final Provider<CreateIcmPresenter> mPresenterProvider;

  public CreateIntercomActivity_MembersInjector(Provider<CreateIcmPresenter> mPresenterProvider) {
    // A Java assert checks only when assertions are enabled; otherwise a null provider is stored
    // as is.
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<CreateIntercomActivity> create(
      Provider<CreateIcmPresenter> mPresenterProvider) {
    return new CreateIntercomActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(CreateIntercomActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider);
  }
}
