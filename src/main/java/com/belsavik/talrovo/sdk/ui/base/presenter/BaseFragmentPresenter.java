package com.belsavik.talrovo.sdk.ui.base.presenter;

import android.os.Bundle;

import com.belsavik.talrovo.sdk.ui.base.fragments.BasePresentedFragment;

/**
 * The Presenter layer provides a home for the 'fragment logic' used by the View.
 * The View (see {@link BasePresentedFragment}) forwards its lifecycle callbacks
 * to the presenter, which can override the ones it needs.
 */
public abstract class BaseFragmentPresenter<F extends BasePresentedFragment> {

    /**
     * Each presenter is bound to a single fragment for its whole life; the field is final.
     */
    protected BaseFragmentPresenter(F fragment) {
        this.fragment = fragment;
    }

    /**
     * The fragment (view) this presenter belongs to.
     */
    protected final F fragment;

    /**
     * Override for post #onCreate behaviour
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    /**
     * Override for post #onActivityCreated behaviour
     */
    public void onActivityCreated(Bundle savedInstanceState) {

    }

    /**
     * Override for post #onResume behaviour
     */
    public void onResume() {

    }

    /**
     * Override for post #onPause behaviour
     */
    public void onPause() {

    }

    /**
     * Override for post #onSaveInstanceState behaviour
     */
    public void onSaveInstanceState(Bundle outState) {

    }

    /**
     * A Factory class to abstract the instantiation of BaseFragmentPresenter
     * subclasses from a calling class.
     */
    public static abstract class Factory<F extends BasePresentedFragment<?, ?>,
            P extends BaseFragmentPresenter<F>> {

        public abstract P create(F fragment);

    }

}
