/*
 * Sets the mContext field of an IntercomPresenter to the Application from the given provider,
 * either through injectMembers, which rejects a null instance, or through the static
 * injectMContext helper.
 */
package com.fenrorex.intercom.activity.home;

import android.app.Application;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class IntercomPresenter_MembersInjector implements MembersInjector<IntercomPresenter> {
  private final Provider<Application> mContextProvider;

  public IntercomPresenter_MembersInjector(Provider<Application> mContextProvider) {
    assert mContextProvider != null;
    this.mContextProvider = mContextProvider;
  }

  public static MembersInjector<IntercomPresenter> create(Provider<Application> mContextProvider) {
    return new IntercomPresenter_MembersInjector(mContextProvider);
  }

  @Override
  public void injectMembers(IntercomPresenter instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mContext = mContextProvider.get();
  }

  /**
   * Unlike injectMembers, there is no null check here, so a null instance fails on the field write
   * with a plain NullPointerException.
   */
  public static void injectMContext(
      IntercomPresenter instance, Provider<Application> mContextProvider) {
    instance.mContext = mContextProvider.get();
  }
}
