package com.belsavik.talrovo.sdk.ui.base.fragments;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.belsavik.talrovo.sdk.AndroidTalroVoSdk;
import com.belsavik.talrovo.sdk.exception.MissingSDKException;

import javax.annotation.Nonnull;

/**
 * A base for the SDK's fragments. The SDK instance can't go into a Bundle, so its identifier is
 * passed in the arguments and the instance is found again by it in onCreate, also after the
 * fragment is recreated.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * The same key is used in fragment arguments and activity extras, so findTalrovoSDK reads
     * both.
     */
    private static final String KEY_TALROVO_SDK_IDENTIFIER = "KEY_TALROVO_SDK_IDENTIFIER";

    private AndroidTalroVoSdk talrovoSDK;

    /**
     * The arguments naming the SDK; screens add their own values to them.
     */
    @Nonnull
    public static Bundle createBundle(@Nonnull final AndroidTalroVoSdk talrovoSDK) {
        final Bundle bundle = new Bundle();
        // Only the identifier goes into the bundle, and the instance is looked up again from it
        // after the bundle is restored.
        bundle.putString(KEY_TALROVO_SDK_IDENTIFIER, talrovoSDK.getIdentifier());
        return bundle;
    }

    /**
     * The SDK named by a bundle made by createBundle (arguments or an activity's extras).
     *
     * @throws MissingSDKException when the bundle names none or no instance has its identifier.
     */
    @Nonnull
    public static AndroidTalroVoSdk findTalrovoSDK(@Nullable final Bundle bundle) throws MissingSDKException {
        return AndroidTalroVoSdk.getInstance(bundle == null ? null : bundle.getString(KEY_TALROVO_SDK_IDENTIFIER));
    }

    /**
     * @throws MissingSDKException after the fragment itself is created, when the SDK can't be
     *                             found; getTalrovoSDK then returns null.
     */
    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses call super.onCreate first and can rely on talrovoSDK afterwards.
        talrovoSDK = findTalrovoSDK(getArguments());
    }

    /**
     * Null before onCreate, or when the lookup in onCreate threw.
     */
    public AndroidTalroVoSdk getTalrovoSDK() {
        return talrovoSDK;
    }
}
