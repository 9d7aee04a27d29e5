/*
 * Sets the presenter's field-injected Context after construction: injectMembers takes one Context
 * from the provider and stores it in mContext, rejecting a null target. The static injectMContext
 * does the same with a caller-given provider but without that check.
 */
package com.fenrorex.intercom.activity.setting;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ICMSettingRenamePresenter_MembersInjector
  implements MembersInjector<ICMSettingRenamePresenter>
{
  private final Provider<Context> mContextProvider;
  
  public ICMSettingRenamePresenter_MembersInjector(Provider<Context> mContextProvider)
  {
    assert (mContextProvider != null);
    this.mContextProvider = mContextProvider;
  }
  
  public static MembersInjector<ICMSettingRenamePresenter> create(Provider<Context> mContextProvider)
  {
    return new ICMSettingRenamePresenter_MembersInjector(mContextProvider);
  }
  
  public static void injectMContext(ICMSettingRenamePresenter instance, Provider<Context> mContextProvider)
  {
    instance.mContext = ((Context)mContextProvider.get());
  }
  
  @Override
  public void injectMembers(ICMSettingRenamePresenter instance)
  {
    // This is an explicit check, unlike the constructor's assert, so it holds whether or not
    // assertions are enabled.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mContext = ((Context)this.mContextProvider.get());
  }
}
