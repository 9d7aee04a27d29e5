/*
 * Adapts the rename module's model method to a Dagger Factory: get calls provideModel on the held
 * module on every request and rejects a null result, while the static proxyProvideModel calls the
 * same method directly with no null check.
 */
package com.fenrorex.intercom.activity.setting;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ICMSettingRenameModule_ProvideModelFactory
  implements Factory<ICMSettingRenameContract.IICMSettingRenameModel>
{
  private final ICMSettingRenameModule module;
  
  public ICMSettingRenameModule_ProvideModelFactory(ICMSettingRenameModule module)
  {
    // This is only checked when assertions are enabled; otherwise a null module fails at the first
    // get.
    assert (module != null);
    this.module = module;
  }
  
  public static Factory<ICMSettingRenameContract.IICMSettingRenameModel> create(ICMSettingRenameModule module)
  {
    return new ICMSettingRenameModule_ProvideModelFactory(module);
  }
  
  public static ICMSettingRenameContract.IICMSettingRenameModel proxyProvideModel(ICMSettingRenameModule instance)
  {
    return instance.provideModel();
  }
  
  @Override
  public ICMSettingRenameContract.IICMSettingRenameModel get()
  {
    return (ICMSettingRenameContract.IICMSettingRenameModel)Preconditions.checkNotNull(this.module.provideModel(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
