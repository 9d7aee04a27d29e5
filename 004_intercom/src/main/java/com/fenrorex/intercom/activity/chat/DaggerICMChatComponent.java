/*
 * Builds the chat screen's object graph. The Builder collects an ICMChatModule and an
 * AppComponent, build refuses to go on unless both are set, and initialize wires the providers in
 * dependency order. The presenter is created from a context drawn from AppComponent plus the
 * module's model and view. inject passes that presenter into ICMChatActivity. synthesisModel and
 * chatModel go straight to the module factories, and the component keeps no cache of their
 * results.
 */
package com.fenrorex.intercom.activity.chat;

import android.content.Context;

import com.fenrorex.intercom.model.SynthesisModel;
import com.fenrorex.universal.dagger.component.AppComponent;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerICMChatComponent implements ICMChatComponent {
  private Provider<Context> contextProvider;

  private MembersInjector<ICMChatPresenter> iCMChatPresenterMembersInjector;

  private Provider<ICMChatContract.IICMChatModel> provideChatModelProvider;

  private Provider<ICMChatContract.IICMChatView> provideViewProvider;

  private Provider<ICMChatPresenter> iCMChatPresenterProvider;

  private MembersInjector<ICMChatActivity> iCMChatActivityMembersInjector;

  private Provider<SynthesisModel> provideSpeechModelProvider;

  private DaggerICMChatComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    // Resolves lazily, so AppComponent.context() is called on each get rather than once here.
    this.contextProvider = new AppComponentContextProvider(builder.appComponent);

    this.iCMChatPresenterMembersInjector =
        ICMChatPresenter_MembersInjector.create(contextProvider);

    this.provideChatModelProvider =
        ICMChatModule_ProvideChatModelFactory.create(builder.iCMChatModule);

    this.provideViewProvider = ICMChatModule_ProvideViewFactory.create(builder.iCMChatModule);

    // DoubleCheck memoizes the factory: the first get builds the presenter and later gets return
    // that same instance. Repeated inject calls on one component therefore share one presenter.
    this.iCMChatPresenterProvider =
        DoubleCheck.provider(
            ICMChatPresenter_Factory.create(
                iCMChatPresenterMembersInjector, provideChatModelProvider, provideViewProvider));

    // Must come after iCMChatPresenterProvider is assigned, because it captures that field's
    // value. Each assignment in initialize feeds a later one, so reordering them would pass nulls.
    this.iCMChatActivityMembersInjector =
        ICMChatActivity_MembersInjector.create(iCMChatPresenterProvider);

    this.provideSpeechModelProvider =
        ICMChatModule_ProvideSpeechModelFactory.create(builder.iCMChatModule);
  }

  @Override
  public void inject(ICMChatActivity ICMChatActivity) {
    iCMChatActivityMembersInjector.injectMembers(ICMChatActivity);
  }

  @Override
  public SynthesisModel synthesisModel() {
    return provideSpeechModelProvider.get();
  }

  @Override
  public ICMChatContract.IICMChatModel chatModel() {
    return provideChatModelProvider.get();
  }

  public static final class Builder {
    private ICMChatModule iCMChatModule;

    private AppComponent appComponent;

    private Builder() {}

    /**
     * Fails with IllegalStateException naming whichever required part (module or AppComponent) was
     * never supplied; the module is checked first.
     */
    public ICMChatComponent build() {
      if (iCMChatModule == null) {
        throw new IllegalStateException(ICMChatModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerICMChatComponent(this);
    }

    public Builder iCMChatModule(ICMChatModule iCMChatModule) {
      // A null module is rejected here with NullPointerException, so build only ever sees values
      // that were set or left unset.
      this.iCMChatModule = Preconditions.checkNotNull(iCMChatModule);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }

  private static class AppComponentContextProvider implements Provider<Context> {
    private final AppComponent appComponent;

    AppComponentContextProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public Context get() {
      // If AppComponent.context() returns null, get throws NullPointerException with this message
      // instead of handing null to the presenter's injector.
      return Preconditions.checkNotNull(
          appComponent.context(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
