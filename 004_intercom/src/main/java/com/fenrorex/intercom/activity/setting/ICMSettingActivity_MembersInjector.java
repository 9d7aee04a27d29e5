/*
 * Fills the settings activity's presenter from a presenter provider. A null activity is refused
 * with a NullPointerException before the presenter injection is delegated to
 * BaseActivity_MembersInjector.
 */
package com.fenrorex.intercom.activity.setting;

import com.fenrorex.universal.activity.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ICMSettingActivity_MembersInjector
    implements MembersInjector<ICMSettingActivity> {
  private final Provider<ICMSettingPresenter> mPresenterProvider;

  public ICMSettingActivity_MembersInjector(
      Provider<ICMSettingPresenter> mPresenterProvider) {
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<ICMSettingActivity> create(
      Provider<ICMSettingPresenter> mPresenterProvider) {
    return new ICMSettingActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(ICMSettingActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // With the component's DoubleCheck provider, each injection through one component receives the
    // same presenter.
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider);
  }
}
