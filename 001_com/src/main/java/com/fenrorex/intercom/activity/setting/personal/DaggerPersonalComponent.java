/*
 * Wires the member detail screen by hand. Builder collects an AppComponent and a PersonalModule,
 * and build() rejects a missing one. inject() builds a PersonalPresenter from the module's model
 * and view, sets its context from the AppComponent, and passes it to the activity through
 * BaseActivity_MembersInjector. The context must be set before the activity uses the presenter,
 * since PersonalPresenter.initData reads mContext.
 */
package com.fenrorex.intercom.activity.setting.personal;

import com.fenrorex.universal.activity.BaseActivity_MembersInjector;
import com.fenrorex.universal.dagger.component.AppComponent;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Component for the member detail screen, written in the style of the generated ones: it builds
 * the presenter from the module, injects its context from the AppComponent and hands it to the
 * activity.
 */
public final class DaggerPersonalComponent {
    /**
     * Both fields are set once from the Builder, which has already checked them for null.
     */
    private final AppComponent appComponent;
    private final PersonalModule personalModule;

    private DaggerPersonalComponent(Builder builder) {
        this.appComponent = builder.appComponent;
        this.personalModule = builder.personalModule;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Each call builds a new presenter and model, so injecting the same activity twice replaces
     * its presenter.
     */
    public void inject(PersonalActivity activity) {
        final PersonalPresenter presenter =
                new PersonalPresenter(personalModule.provideModel(), personalModule.provideView());
        // Set directly on the field rather than through a constructor, so this line must run
        // before the presenter is handed over.
        presenter.mContext = appComponent.context();
        // The Provider always returns the one presenter built above, never a new one.
        BaseActivity_MembersInjector.injectMPresenter(activity, new Provider<PersonalPresenter>() {
            @Override
            public PersonalPresenter get() {
                return presenter;
            }
        });
    }

    public static final class Builder {
        private AppComponent appComponent;
        private PersonalModule personalModule;

        private Builder() {
        }

        /**
         * Both setters must be called first. Otherwise this throws IllegalStateException naming
         * the missing class.
         */
        public DaggerPersonalComponent build() {
            if (appComponent == null) {
                throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
            }
            if (personalModule == null) {
                throw new IllegalStateException(PersonalModule.class.getCanonicalName() + " must be set");
            }
            return new DaggerPersonalComponent(this);
        }

        public Builder appComponent(AppComponent appComponent) {
            // A null argument fails here with a NullPointerException, before build() is reached.
            this.appComponent = Preconditions.checkNotNull(appComponent);
            return this;
        }

        public Builder personalModule(PersonalModule personalModule) {
            this.personalModule = Preconditions.checkNotNull(personalModule);
            return this;
        }
    }
}
