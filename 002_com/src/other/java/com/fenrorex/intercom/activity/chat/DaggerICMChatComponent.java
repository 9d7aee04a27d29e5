/*
 * Dagger component for the chat screen: builds a provider graph from an ICMChatModule and an
 * AppComponent, then uses it to inject ICMChatActivity and to hand out the chat and
 * speech-synthesis models. The Builder must receive both dependencies before build, and initialize
 * wires all providers once. The activity injector pulls its presenter from a DoubleCheck-cached
 * provider, so one component instance yields one shared presenter.
 */
package com.fenrorex.intercom.activity.chat;

import android.content.Context;

import com.fenrorex.intercom.model.ICMSynthesisModel;
import com.fenrorex.universal.dagger.component.AppComponent;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerICMChatComponent implements ICMChatComponent {
  private Provider<Context> contextProvider;

  private Provider<ICMChatContract.IICMChatModel> provideChatModelProvider;

  private Provider<ICMChatContract.IICMChatView> provideViewProvider;

  private MembersInjector<ICMChatPresenter> iCMChatPresenterMembersInjector;

  private Provider<ICMChatPresenter> iCMChatPresenterProvider;

  private MembersInjector<ICMChatActivity> iCMChatActivityMembersInjector;

  private Provider<ICMSynthesisModel> provideSpeechModelProvider;

  private DaggerICMChatComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {

    this.contextProvider = new AppComponentContextProvider(builder.appComponent);

    // Created before the presenter factory, which takes it to inject the presenter's members from
    // contextProvider after construction.
    this.iCMChatPresenterMembersInjector =
        ICMChatPresenter_MembersInjector.create(contextProvider);

    this.provideChatModelProvider =
        ICMChatModule_ProvideChatModelFactory.create(builder.iCMChatModule);

    this.provideViewProvider = ICMChatModule_ProvideViewFactory.create(builder.iCMChatModule);

    // DoubleCheck caches the first presenter built, so repeated injections from this component get
    // the same instance.
    this.iCMChatPresenterProvider =
        DoubleCheck.provider(
            ICMChatPresenter_Factory.create(
                iCMChatPresenterMembersInjector, provideChatModelProvider, provideViewProvider));

    this.iCMChatActivityMembersInjector =
        ICMChatActivity_MembersInjector.create(iCMChatPresenterProvider);

    // Not wrapped in DoubleCheck, so each synthesisModel or chatModel call goes back to the
    // module's provide method.
    this.provideSpeechModelProvider =
        ICMChatModule_ProvideSpeechModelFactory.create(builder.iCMChatModule);
  }

  @Override
  public void inject(ICMChatActivity activity) {
    iCMChatActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public ICMSynthesisModel synthesisModel() {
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

    public ICMChatComponent build() {
      // Both dependencies are required; a missing one fails here with IllegalStateException rather
      // than later inside a provider.
      if (iCMChatModule == null) {
        throw new IllegalStateException(ICMChatModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerICMChatComponent(this);
    }

    public Builder iCMChatModule(ICMChatModule iCMChatModule) {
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
      // A null context from the AppComponent throws NullPointerException at lookup time instead of
      // being injected.
      return Preconditions.checkNotNull(
          appComponent.context(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
