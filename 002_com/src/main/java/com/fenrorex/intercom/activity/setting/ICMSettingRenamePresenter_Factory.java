/*
 * Builds rename presenters for Dagger: get takes a fresh model and view from their providers and
 * calls the presenter constructor with them. It then hands the new object to the members injector
 * to fill its field-injected dependencies, and returns it.
 */
package com.fenrorex.intercom.activity.setting;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class ICMSettingRenamePresenter_Factory
  implements Factory<ICMSettingRenamePresenter>
{
  private final MembersInjector<ICMSettingRenamePresenter> iCMSettingRenamePresenterMembersInjector;
  private final Provider<ICMSettingRenameContract.IICMSettingRenameModel> modelProvider;
  private final Provider<ICMSettingRenameContract.IICMSettingRenameView> viewProvider;
  
  public ICMSettingRenamePresenter_Factory(MembersInjector<ICMSettingRenamePresenter> iCMSettingRenamePresenterMembersInjector, Provider<ICMSettingRenameContract.IICMSettingRenameModel> modelProvider, Provider<ICMSettingRenameContract.IICMSettingRenameView> viewProvider)
  {
    // These asserts only run when assertions are enabled; otherwise a null argument surfaces at
    // the first get.
    assert (iCMSettingRenamePresenterMembersInjector != null);
    this.iCMSettingRenamePresenterMembersInjector = iCMSettingRenamePresenterMembersInjector;
    assert (modelProvider != null);
    this.modelProvider = modelProvider;
    assert (viewProvider != null);
    this.viewProvider = viewProvider;
  }
  
  public static Factory<ICMSettingRenamePresenter> create(MembersInjector<ICMSettingRenamePresenter> iCMSettingRenamePresenterMembersInjector, Provider<ICMSettingRenameContract.IICMSettingRenameModel> modelProvider, Provider<ICMSettingRenameContract.IICMSettingRenameView> viewProvider)
  {
    return new ICMSettingRenamePresenter_Factory(iCMSettingRenamePresenterMembersInjector, modelProvider, viewProvider);
  }
  
  @Override
  public ICMSettingRenamePresenter get()
  {
    // Construction must come before member injection, so mContext is still unset while the
    // constructor registers the model callback, and code in the constructor cannot rely on it.
    return (ICMSettingRenamePresenter)MembersInjectors.injectMembers(this.iCMSettingRenamePresenterMembersInjector, new ICMSettingRenamePresenter((ICMSettingRenameContract.IICMSettingRenameModel)this.modelProvider.get(), (ICMSettingRenameContract.IICMSettingRenameView)this.viewProvider.get()));
  }
}
