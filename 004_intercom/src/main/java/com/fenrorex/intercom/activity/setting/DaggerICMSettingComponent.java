/*
 * Builds the object graph for the chat settings screen. The builder collects an ICMSettingModule
 * and an AppComponent, initialize wires providers for the Context, model, view and presenter, and
 * inject hands the presenter provider to the activity's members injector. The presenter provider
 * is memoized with DoubleCheck, so one component instance yields one presenter, while the model
 * and view come from the module when that presenter is built.
 */
package com.fenrorex.intercom.activity.setting;

import android.content.Context;

import com.fenrorex.universal.dagger.component.AppComponent;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerICMSettingComponent implements ICMSettingComponent {
  private Provider<Context> contextProvider;

  private MembersInjector<ICMSettingPresenter> iCMSettingPresenterMembersInjector;

  private Provider<ICMSettingContract.IICMSettingModel> provideModelProvider;

  private Provider<ICMSettingContract.IICMSettingView> provideViewProvider;

  private Provider<ICMSettingPresenter> iCMSettingPresenterProvider;

  private MembersInjector<ICMSettingActivity> iCMSettingActivityMembersInjector;

  private DaggerICMSettingComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {

    // The Context is pulled from the app component on each get, not captured here.
    this.contextProvider = new ContextProvider(builder.appComponent);

    this.iCMSettingPresenterMembersInjector =
        ICMSettingPresenter_MembersInjector.create(contextProvider);

    this.provideModelProvider = ICMSettingModule_ProvideModelFactory.create(builder.iCMSettingModule);

    this.provideViewProvider = ICMSettingModule_ProvideViewFactory.create(builder.iCMSettingModule);

    // DoubleCheck keeps the first presenter built, so the activity and any other consumer of this
    // component share that one instance.
    this.iCMSettingPresenterProvider =
        DoubleCheck.provider(
            ICMSettingPresenter_Factory.create(
                iCMSettingPresenterMembersInjector,
                provideModelProvider,
                provideViewProvider));

    this.iCMSettingActivityMembersInjector =
        ICMSettingActivity_MembersInjector.create(iCMSettingPresenterProvider);
  }

  @Override
  public void inject(ICMSettingActivity arg0) {
    iCMSettingActivityMembersInjector.injectMembers(arg0);
  }

  public static final class Builder {
    private ICMSettingModule iCMSettingModule;

    private AppComponent appComponent;

    private Builder() {}

    /**
     * Both parts are required: build fails with an IllegalStateException naming the one never set,
     * and the setters below already reject null with a NullPointerException.
     */
    public ICMSettingComponent build() {
      if (iCMSettingModule == null) {
        throw new IllegalStateException(ICMSettingModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerICMSettingComponent(this);
    }

    public Builder iCMSettingModule(ICMSettingModule iCMSettingModule) {
      this.iCMSettingModule = Preconditions.checkNotNull(iCMSettingModule);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }

  private static class ContextProvider implements Provider<Context> {
    private final AppComponent appComponent;

    ContextProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public Context get() {
      // A null context from the app component fails here with a NullPointerException instead of
      // reaching the presenter.
      return Preconditions.checkNotNull(
          appComponent.context(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
