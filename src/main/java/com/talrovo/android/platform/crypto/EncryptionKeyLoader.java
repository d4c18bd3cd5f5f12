package com.talrovo.android.platform.crypto;

import android.content.res.AssetManager;

import com.talrovo.android.utils.StreamUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the brand's public key file from the app's assets.
 */
public class EncryptionKeyLoader {

    private final String fileName;
    private final AssetManager assetManager;

    public EncryptionKeyLoader(String fileName, AssetManager assetManager) {
        this.fileName = fileName;
        this.assetManager = assetManager;
    }

    /**
     * Throws when the brand ships no such file.
     */
    public byte[] loadKey() throws IOException {
        // AssetManager.open throws an IOException for a missing asset, and it reaches the caller.
        InputStream in = assetManager.open(fileName);
        try {
            return StreamUtils.read(in);
        } finally {
            // Closed whether the read succeeds or throws.
            StreamUtils.close(in);
        }
    }
}
