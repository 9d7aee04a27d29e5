/*
 * Builds the object graph for the rename settings screen, so that inject(activity) can fill in the
 * activity's presenter. Builder collects an ICMSettingRenameModule and an AppComponent, and
 * build() refuses to continue unless both are set. The constructor then runs initialize once,
 * which creates the providers in dependency order: context, presenter member injector, model and
 * view, the cached presenter, and finally the activity injector. The Context is read from the
 * AppComponent whenever its provider is asked for one.
 */
package com.fenrorex.intercom.activity.setting;

import android.content.Context;

import com.fenrorex.universal.dagger.component.AppComponent;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * One instance serves one rename activity; it holds only providers and injectors, not the built
 * objects themselves, except for the cached presenter.
 */
public final class DaggerICMSettingRenameComponent implements ICMSettingRenameComponent {
  private Provider<Context> contextProvider;

  private MembersInjector<ICMSettingRenamePresenter> iCMSettingRenamePresenterMembersInjector;

  private Provider<ICMSettingRenameContract.IICMSettingRenameModel> provideModelProvider;

  private Provider<ICMSettingRenameContract.IICMSettingRenameView> provideViewProvider;

  private Provider<ICMSettingRenamePresenter> iCMSettingRenamePresenterProvider;

  private MembersInjector<ICMSettingRenameActivity> iCMSettingRenameActivityMembersInjector;

  /**
   * Private, so the only way in is Builder.build(), after both required dependencies have been
   * checked.
   */
  private DaggerICMSettingRenameComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Each assignment uses providers assigned above it, so reordering these steps would hand a null
   * provider to a factory.
   */
  private void initialize(final Builder builder) {

    this.contextProvider =
        new com_fenrorex_universal_dagger_component_AppComponent_context(builder.appComponent);

    this.iCMSettingRenamePresenterMembersInjector =
        ICMSettingRenamePresenter_MembersInjector.create(contextProvider);

    this.provideModelProvider =
        ICMSettingRenameModule_ProvideModelFactory.create(builder.iCMSettingRenameModule);

    this.provideViewProvider =
        ICMSettingRenameModule_ProvideViewFactory.create(builder.iCMSettingRenameModule);

    // DoubleCheck caches the first presenter it creates, so repeated inject calls on this
    // component share one presenter instead of building a new one each time.
    this.iCMSettingRenamePresenterProvider =
        DoubleCheck.provider(
            ICMSettingRenamePresenter_Factory.create(
                iCMSettingRenamePresenterMembersInjector, provideModelProvider, provideViewProvider));

    this.iCMSettingRenameActivityMembersInjector =
        ICMSettingRenameActivity_MembersInjector.create(iCMSettingRenamePresenterProvider);
  }

  @Override
  public void inject(ICMSettingRenameActivity activity) {
    iCMSettingRenameActivityMembersInjector.injectMembers(activity);
  }

  public static final class Builder {
    private ICMSettingRenameModule iCMSettingRenameModule;

    private AppComponent appComponent;

    private Builder() {}

    /**
     * Checks the module first, then the AppComponent, and throws IllegalStateException naming the
     * first one that is missing.
     */
    public ICMSettingRenameComponent build() {
      if (iCMSettingRenameModule == null) {
        throw new IllegalStateException(
            ICMSettingRenameModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerICMSettingRenameComponent(this);
    }

    public Builder iCMSettingRenameModule(ICMSettingRenameModule iCMSettingRenameModule) {
      // checkNotNull rejects null here, so the null checks in build() only catch a setter that was
      // never called.
      this.iCMSettingRenameModule = Preconditions.checkNotNull(iCMSettingRenameModule);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }

  /**
   * Adapts the AppComponent's context() method to a Provider, so the context is fetched on each
   * get() rather than captured once.
   */
  private static class com_fenrorex_universal_dagger_component_AppComponent_context
      implements Provider<Context> {
    private final AppComponent appComponent;

    com_fenrorex_universal_dagger_component_AppComponent_context(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public Context get() {
      // A null context from the AppComponent fails here with a NullPointerException carrying this
      // message, instead of reaching the presenter.
      return Preconditions.checkNotNull(
          appComponent.context(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
