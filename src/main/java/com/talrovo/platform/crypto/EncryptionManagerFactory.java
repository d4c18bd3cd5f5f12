package com.talrovo.platform.crypto;

import com.talrovo.android.platform.crypto.EncryptionKeyLoader;
import com.talrovo.platform.system.IEntropyGatherer;

import java.io.IOException;

/**
 * Makes the one encryption manager for the brand's key on first use, so a missing key file fails
 * only the calls that need it.
 */
public class EncryptionManagerFactory {

    private final EncryptionKeyLoader encryptionKeyLoader;
    private final IEntropyGatherer entropyGatherer;
    private EncryptionManager encryptionManager;

    public EncryptionManagerFactory(EncryptionKeyLoader encryptionKeyLoader, IEntropyGatherer entropyGatherer) {
        this.encryptionKeyLoader = encryptionKeyLoader;
        this.entropyGatherer = entropyGatherer;
    }

    /**
     * Later calls answer the same manager, even if the key file changes afterwards.
     */
    public EncryptionManager getInstance() throws IOException {
        if (encryptionManager == null) {
            // If loading the key throws, nothing is cached, so the next call tries to load the key
            // again.
            encryptionManager = new EncryptionManager(encryptionKeyLoader.loadKey(), entropyGatherer);
        }
        return encryptionManager;
    }
}
