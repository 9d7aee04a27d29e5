/*
 * Injects the presenter into any IntercomTitleActivity subclass by handing the stored Provider to
 * BaseActivity_MembersInjector.injectMPresenter. The static create method only wraps the
 * constructor, so both paths give the same injector.
 */
package com.fenrorex.intercom.activity;

import com.fenrorex.universal.activity.BaseActivity_MembersInjector;
import com.fenrorex.universal.mvp.IPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class IntercomTitleActivity_MembersInjector<P extends IPresenter>
    implements MembersInjector<IntercomTitleActivity<P>> {
  private final Provider<P> mPresenterProvider;

  public IntercomTitleActivity_MembersInjector(Provider<P> mPresenterProvider) {
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static <P extends IPresenter> MembersInjector<IntercomTitleActivity<P>> create(
      Provider<P> mPresenterProvider) {
    return new IntercomTitleActivity_MembersInjector<P>(mPresenterProvider);
  }

  @Override
  public void injectMembers(IntercomTitleActivity<P> instance) {
    // A null target fails at once with NullPointerException instead of failing later inside the
    // base injector.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider);
  }
}
