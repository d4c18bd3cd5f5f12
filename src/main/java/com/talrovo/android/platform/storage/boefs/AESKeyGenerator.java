/*
 * Wraps a javax.crypto KeyGenerator fixed to AES and one key size, with a Factory that builds the
 * two sizes used here: 256-bit secret keys and 128-bit values for initialization vectors. A setup
 * failure is reported to the crash reporting service and rethrown as CryptoException, so callers
 * handle one exception type.
 */
package com.talrovo.android.platform.storage.boefs;

import com.belsavik.talrovo.sdk.crypto.CryptoException;
import com.talrovo.platform.reporting.ICrashReportingService;

import java.security.NoSuchAlgorithmException;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

class AESKeyGenerator {

    //region Constants

    private static final String TAG = "AESKeyGenerator";

    //endregion
    
    //region Fields
    
    private final int keySizeBits;
    private final KeyGenerator keyGenerator;
    
    //endregion
    
    //region Constructors
    
    private AESKeyGenerator(ICrashReportingService crashReportingService, int keySizeBits) throws CryptoException {
        this.keySizeBits = keySizeBits;
        try {
            this.keyGenerator = KeyGenerator.getInstance("AES");
            // The size is fixed at construction; each generateSecretKey call then yields a new key
            // of keySizeBits.
            this.keyGenerator.init(keySizeBits);
        }
        catch (NoSuchAlgorithmException e) {
            crashReportingService.reportTrappedException(TAG + ": Failed instantiating AES key generator", e);
            throw new CryptoException("Failed instantiating AES key generator", e);
        }
    }
    
    //endregion

    //region Public API

    SecretKey generateSecretKey() {
        return keyGenerator.generateKey();
    }

    int getKeySizeBits() {
        return keySizeBits;
    }
    
    //endregion

    //region Static Factories API

    static class Factory {

        //region Fields

        private final ICrashReportingService crashReportingService;

        //endregion

        //region Constructors

        Factory(ICrashReportingService crashReportingService) {
            this.crashReportingService = crashReportingService;
        }

        //endregion

        //region Public API

        AESKeyGenerator createSecretKeyGenerator() throws CryptoException {
            return new AESKeyGenerator(crashReportingService, 256);
        }

        AESKeyGenerator createInitVectorGenerator() throws CryptoException {
            // 128 bits gives 16 bytes, the AES block size, which is the length an AES-CBC
            // initialization vector must have.
            return new AESKeyGenerator(crashReportingService, 128);
        }

        //endregion

    }

    //endregion
    
}
