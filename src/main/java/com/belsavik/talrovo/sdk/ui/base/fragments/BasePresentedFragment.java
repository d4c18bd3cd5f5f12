package com.belsavik.talrovo.sdk.ui.base.fragments;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belsavik.talrovo.sdk.ui.base.presenter.BaseFragmentPresenter;

/**
 * A fragment (the View) whose logic lives in a presenter: the presenter is made in onCreate by the
 * factory of the given class that the SDK's service locator holds, and is handed the fragment's
 * lifecycle callbacks.
 */
public abstract class BasePresentedFragment<F extends BasePresentedFragment<?, ?>, P extends BaseFragmentPresenter<F>>
        extends BaseFragment {

    /**
     * Kept so the SDK's UiElements can pick the factory that builds this fragment's presenter.
     */
    private final Class<? extends BaseFragmentPresenter.Factory<F, P>> presenterFactoryClass;

    /**
     * Set in onCreate. The callbacks below use it without a null check, so none of them may run
     * before onCreate.
     */
    protected P presenter;

    protected BasePresentedFragment(final Class<? extends BaseFragmentPresenter.Factory<F, P>> presenterFactoryClass) {
        this.presenterFactoryClass = presenterFactoryClass;
    }

    public Class<? extends BaseFragmentPresenter.Factory<F, P>> getPresenterFactoryClass() {
        return presenterFactoryClass;
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        // Must run first: it looks up the SDK that getTalrovoSDK returns on the next line.
        super.onCreate(savedInstanceState);
        // UiElements.getPresenterFactory, which replaces this call, is internal to the Kotlin
        // code and can't be called from Java.
        presenter = getTalrovoSDK().getUiElements().getPresenter(this);
        presenter.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Each callback reaches the presenter only after the fragment's own handling has run.
        presenter.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onPause();
    }

    @Override
    public void onSaveInstanceState(@NonNull final Bundle outState) {
        super.onSaveInstanceState(outState);
        // The presenter writes into the same bundle, so its keys must not clash with the
        // fragment's keys.
        presenter.onSaveInstanceState(outState);
    }

    /**
     * Finds a view of this fragment's layout; only once the view has been created.
     */
    protected <T extends View> T getViewById(final int id) {
        // requireView throws IllegalStateException before onCreateView has returned or after the
        // view is destroyed.
        return requireView().findViewById(id);
    }
}
