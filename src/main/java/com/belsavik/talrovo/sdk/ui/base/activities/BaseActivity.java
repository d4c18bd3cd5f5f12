package com.belsavik.talrovo.sdk.ui.base.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.belsavik.talrovo.sdk.AndroidTalroVoSdk;
import com.belsavik.talrovo.sdk.exception.MissingSDKException;
import com.belsavik.talrovo.sdk.ui.base.fragments.BaseFragment;

/**
 * A base for the SDK's activities: they are started with the SDK's identifier in their extras
 * (see BaseFragment#createBundle) and find the SDK instance by it.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Stays null until first asked for, and is then kept for the activity's lifetime.
     */
    private AndroidTalroVoSdk talrovoSDK;

    /**
     * @throws MissingSDKException when no SDK instance has the identifier, e.g. after the process
     *                             was restarted without building the SDK again.
     */
    public AndroidTalroVoSdk getTalrovoSDK() throws MissingSDKException {
        // Looked up on first use, as the action bar colours are read during onCreate.
        if (talrovoSDK == null) {
            // Null extras are passed on as no identifier, which findTalrovoSDK reports as a
            // MissingSDKException.
            final Bundle extras = getIntent().getExtras();
            talrovoSDK = BaseFragment.findTalrovoSDK(extras);
        }
        // A failed lookup throws before the field is set, so the next call tries the lookup again.
        return talrovoSDK;
    }
}
