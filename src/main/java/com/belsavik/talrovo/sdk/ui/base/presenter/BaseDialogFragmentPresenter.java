package com.belsavik.talrovo.sdk.ui.base.presenter;

import android.os.Bundle;

import com.belsavik.talrovo.sdk.ui.base.fragments.BasePresentedDialogFragment;

/**
 * The presenter of a dialog (see {@link BasePresentedDialogFragment}), as
 * {@link BaseFragmentPresenter} is of a fragment.
 */
public abstract class BaseDialogFragmentPresenter<F extends BasePresentedDialogFragment> {

    /**
     * Fixed at construction, so each presenter serves the one dialog instance it was made for.
     */
    protected final F fragment;

    protected BaseDialogFragmentPresenter(F fragment) {
        this.fragment = fragment;
    }

    public F getFragment() {
        return fragment;
    }

    /**
     * Override for post #onCreate behaviour
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    /**
     * A Factory class to abstract the instantiation of BaseDialogFragmentPresenter
     * subclasses from a calling class.
     */
    public static abstract class Factory<F extends BasePresentedDialogFragment<?, ?>,
            P extends BaseDialogFragmentPresenter<F>> {

        /**
         * Called from the dialog's onCreate, with that dialog as the argument.
         */
        public abstract P create(F fragment);

    }
}
