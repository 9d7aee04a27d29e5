/*
 * Builds the object graph for the create-intercom screen. Builder collects a CreateIcmModule and
 * an AppComponent, and build() will not go on without both. initialize() chains providers so the
 * presenter is made from the module's model and view plus a Context taken from AppComponent.
 * inject() then gives that presenter to the activity through
 * CreateIntercomActivity_MembersInjector.
 */
package com.fenrorex.intercom.activity.create;

import android.content.Context;

import com.fenrorex.universal.dagger.component.AppComponent;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerCreateIcmComponent implements CreateIcmComponent {
  private Provider<CreateIcmPresenter> createIcmPresenterProvider;

  private MembersInjector<CreateIcmPresenter> createIcmPresenterMembersInjector;

  private Provider<CreateIcmContract.ICreateIcmModel> provideModelProvider;

  private Provider<CreateIcmContract.ICreateIcmView> provideViewProvider;

  private MembersInjector<CreateIntercomActivity> createIntercomActivityMembersInjector;

  private Provider<Context> contextProvider;

  private DaggerCreateIcmComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Providers are created in dependency order: the context feeds the presenter members injector,
   * which together with the model and view providers feeds the presenter factory, whose provider
   * feeds the activity injector.
   */
  private void initialize(final Builder builder) {

    this.contextProvider =
        new com_fenrorex_universal_dagger_component_AppComponent_context(builder.appComponent);

    this.createIcmPresenterMembersInjector =
        CreateIcmPresenter_MembersInjector.create(contextProvider);

    this.provideModelProvider = CreateIcmModule_ProvideModelFactory.create(builder.createIcmModule);

    this.provideViewProvider = CreateIcmModule_ProvideViewFactory.create(builder.createIcmModule);

    // DoubleCheck caches the first presenter, so every injection through this component gets the
    // same instance; each new component, such as the one setupActivityComponent builds, makes its
    // own.
    this.createIcmPresenterProvider =
        DoubleCheck.provider(
            CreateIcmPresenter_Factory.create(
                createIcmPresenterMembersInjector,
                provideModelProvider,
                provideViewProvider));

    this.createIntercomActivityMembersInjector =
        CreateIntercomActivity_MembersInjector.create(createIcmPresenterProvider);
  }

  @Override
  public void inject(CreateIntercomActivity activity) {
    createIntercomActivityMembersInjector.injectMembers(activity);
  }

  public static final class Builder {
    private CreateIcmModule createIcmModule;

    private AppComponent appComponent;

    private Builder() {}

    /**
     * Both setters must run first; a missing one throws IllegalStateException naming the missing
     * type.
     */
    public CreateIcmComponent build() {
      if (createIcmModule == null) {
        throw new IllegalStateException(CreateIcmModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerCreateIcmComponent(this);
    }

    public Builder createIcmModule(CreateIcmModule createIcmModule) {
      this.createIcmModule = Preconditions.checkNotNull(createIcmModule);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }

  /**
   * Adapts AppComponent.context() to a Provider; context() is called on each get(), and a null
   * result throws rather than being injected.
   */
  private static class com_fenrorex_universal_dagger_component_AppComponent_context
      implements Provider<Context> {
    private final AppComponent appComponent;

    com_fenrorex_universal_dagger_component_AppComponent_context(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public Context get() {
      return Preconditions.checkNotNull(
          appComponent.context(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
