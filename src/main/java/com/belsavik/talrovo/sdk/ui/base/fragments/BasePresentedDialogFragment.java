package com.belsavik.talrovo.sdk.ui.base.fragments;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.belsavik.talrovo.sdk.AndroidTalroVoSdk;
import com.belsavik.talrovo.sdk.ui.base.presenter.BaseDialogFragmentPresenter;

/**
 * The dialog counterpart of BasePresentedFragment: its arguments name the SDK as
 * BaseFragment#createBundle makes them, and its presenter is made in onCreate by the factory of
 * the given class.
 */
public abstract class BasePresentedDialogFragment<F extends BasePresentedDialogFragment<?, ?>, P extends BaseDialogFragmentPresenter<F>>
        extends DialogFragment {

    /**
     * Kept so the SDK's UiElements can pick the factory that builds this dialog's presenter.
     */
    private final Class<? extends BaseDialogFragmentPresenter.Factory<F, P>> presenterFactoryClass;

    private AndroidTalroVoSdk talrovoSDK;

    /**
     * Null until onCreate has run.
     */
    protected P presenter;

    protected BasePresentedDialogFragment(final Class<? extends BaseDialogFragmentPresenter.Factory<F, P>> presenterFactoryClass) {
        this.presenterFactoryClass = presenterFactoryClass;
    }

    public Class<? extends BaseDialogFragmentPresenter.Factory<F, P>> getPresenterFactoryClass() {
        return presenterFactoryClass;
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog looks up the SDK itself. A MissingSDKException stops onCreate here, before
        // any presenter is made.
        talrovoSDK = BaseFragment.findTalrovoSDK(getArguments());
        // As in BasePresentedFragment: the replacing call is internal to the Kotlin code.
        presenter = talrovoSDK.getUiElements().getPresenter(this);
        // The presenter's onCreate runs after the dialog's own, so the arguments and the SDK are
        // already in place.
        presenter.onCreate(savedInstanceState);
    }

    public AndroidTalroVoSdk getTalrovoSDK() {
        return talrovoSDK;
    }
}
