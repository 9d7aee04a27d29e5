/*
 * Builds the object graph for the intercom screen. The builder collects an IntercomModule and an
 * AppComponent, and build() checks that both are set. initialize then wires the providers so that
 * inject(IntercomActivity) hands the activity a presenter. The application comes from the
 * AppComponent, while the model and view come from the module. The presenter combines them and is
 * cached once per component instance.
 */
package com.fenrorex.intercom.activity.home;

import android.app.Application;

import com.fenrorex.universal.dagger.component.AppComponent;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerIntercomComponent implements IntercomComponent {
  private Provider<Application> applicationProvider;
  private MembersInjector<IntercomPresenter> intercomPresenterMembersInjector;
  private Provider<IntercomContract.IIntercomModel> provideModelProvider;
  private Provider<IntercomContract.IIntercomView> provideViewProvider;
  private Provider<IntercomPresenter> intercomPresenterProvider;
  private MembersInjector<IntercomActivity> intercomActivityMembersInjector;

  private DaggerIntercomComponent(Builder builder) {  assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    // The application is read from the AppComponent on each get() call, not when this provider is
    // created.
    this.applicationProvider = new AppComponentApplicationProvider(builder.appComponent);

    this.intercomPresenterMembersInjector = IntercomPresenter_MembersInjector.create(applicationProvider);

    this.provideModelProvider = IntercomModule_ProvideModelFactory.create(builder.intercomModule);

    this.provideViewProvider = IntercomModule_ProvideViewFactory.create(builder.intercomModule);

    // DoubleCheck memoizes the factory, so every request through this component returns the same
    // presenter instance.
    this.intercomPresenterProvider =
        DoubleCheck.provider(
            IntercomPresenter_Factory.create(
                intercomPresenterMembersInjector, provideModelProvider, provideViewProvider));

    this.intercomActivityMembersInjector =
        IntercomActivity_MembersInjector.create(intercomPresenterProvider);
  }

  @Override
  public void inject(IntercomActivity activity) {
    intercomActivityMembersInjector.injectMembers(activity);
  }

  public static final class Builder {
    private IntercomModule intercomModule;
    private AppComponent appComponent;

    private Builder() {
    }

    /**
     * Both inputs are required, and a missing one throws IllegalStateException naming its type;
     * because the check happens here, the two setters may be called in either order.
     */
    public IntercomComponent build() {
      if (intercomModule == null) {
        throw new IllegalStateException(IntercomModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerIntercomComponent(this);
    }

    public Builder intercomModule(IntercomModule intercomModule) {
      this.intercomModule = Preconditions.checkNotNull(intercomModule);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }

  private static class AppComponentApplicationProvider implements Provider<Application> {
    private final AppComponent appComponent;

    AppComponentApplicationProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public Application get() {
      // A null application from the AppComponent fails here with NullPointerException instead of
      // reaching the presenter.
      return Preconditions.checkNotNull(
          appComponent.application(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
