/*
 * Same pattern as the model factory, but for the rename view: get asks the held module for
 * provideView on each request and throws when it returns null, and proxyProvideView skips that
 * check.
 */
package com.fenrorex.intercom.activity.setting;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ICMSettingRenameModule_ProvideViewFactory
  implements Factory<ICMSettingRenameContract.IICMSettingRenameView>
{
  private final ICMSettingRenameModule module;
  
  public ICMSettingRenameModule_ProvideViewFactory(ICMSettingRenameModule module)
  {
    assert (module != null);
    this.module = module;
  }
  
  public static Factory<ICMSettingRenameContract.IICMSettingRenameView> create(ICMSettingRenameModule module)
  {
    return new ICMSettingRenameModule_ProvideViewFactory(module);
  }
  
  public static ICMSettingRenameContract.IICMSettingRenameView proxyProvideView(ICMSettingRenameModule instance)
  {
    return instance.provideView();
  }
  
  @Override
  public ICMSettingRenameContract.IICMSettingRenameView get()
  {
    // Nothing is cached here: each get calls provideView again, so whether one view instance is
    // reused depends on the module.
    return (ICMSettingRenameContract.IICMSettingRenameView)Preconditions.checkNotNull(this.module.provideView(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
