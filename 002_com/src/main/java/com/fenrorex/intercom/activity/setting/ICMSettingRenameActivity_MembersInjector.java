/*
 * Dagger members injector that fills the rename activity's presenter from the supplied provider by
 * delegating to the base-activity injector.
 */
package com.fenrorex.intercom.activity.setting;

import com.fenrorex.universal.activity.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ICMSettingRenameActivity_MembersInjector implements MembersInjector<ICMSettingRenameActivity> {
  private final Provider<ICMSettingRenamePresenter> mPresenterProvider;

  public ICMSettingRenameActivity_MembersInjector(Provider<ICMSettingRenamePresenter> mPresenterProvider) {
    // This Java assert is checked only when assertions are enabled, so otherwise a null provider
    // passes through.
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<ICMSettingRenameActivity> create(Provider<ICMSettingRenamePresenter> mPresenterProvider) {
    return new ICMSettingRenameActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(ICMSettingRenameActivity instance) {
    // Rejects a null instance with NullPointerException before delegating.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider);
  }
}
