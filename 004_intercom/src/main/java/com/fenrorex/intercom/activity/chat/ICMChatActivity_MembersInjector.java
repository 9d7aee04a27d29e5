/*
 * Sets the chat activity's presenter field from a provider, reusing the shared
 * BaseActivity_MembersInjector logic. DaggerICMChatComponent builds it with the
 * DoubleCheck-wrapped presenter provider, so every activity injected through one component
 * receives the same presenter.
 */
package com.fenrorex.intercom.activity.chat;

import com.fenrorex.universal.activity.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ICMChatActivity_MembersInjector implements MembersInjector<ICMChatActivity> {
  private final Provider<ICMChatPresenter> mPresenterProvider;

  public ICMChatActivity_MembersInjector(Provider<ICMChatPresenter> mPresenterProvider) {
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<ICMChatActivity> create(
      Provider<ICMChatPresenter> mPresenterProvider) {
    return new ICMChatActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(ICMChatActivity instance) {
    // A null activity is rejected before any field is written.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider);
  }
}
