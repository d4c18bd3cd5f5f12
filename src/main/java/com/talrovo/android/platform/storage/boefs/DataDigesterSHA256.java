package com.talrovo.android.platform.storage.boefs;

import com.belsavik.talrovo.sdk.crypto.CryptoException;
import com.talrovo.platform.reporting.ICrashReportingService;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Shares one MessageDigest across callers and serialises access to it.
 */
class DataDigesterSHA256 {

    //region Constants

    private static final String TAG = "DataDigesterSHA256";

    //endregion
    
    //region Fields
    
    private final MessageDigest messageDigest;
    
    //endregion
    
    //region Constructors
    
    private DataDigesterSHA256(ICrashReportingService crashReportingService) throws CryptoException {
        try {
            messageDigest = MessageDigest.getInstance("SHA-256");
        }
        catch (NoSuchAlgorithmException e) {
            crashReportingService.reportTrappedException(TAG + ": Failed creating SHA-256 instance", e);
            throw new CryptoException("Failed creating SHA-256 instance", e);
        }
    }
    
    //endregion

    //region Public API
    
    /**
     * Returns the SHA-256 hash of the given input bytes. Access to the message digest is synchronized.
     *
     * @param unencryptedBytes
     *         the input to hash.
     * @return an array containing the hash of the given message.
     */
    byte[] hash(byte[] unencryptedBytes) {
        // MessageDigest keeps internal state, so concurrent digest calls without the lock would
        // mix inputs.
        synchronized (messageDigest) {
            // digest also resets the instance, so the next call starts clean; the result is always
            // 32 bytes.
            return messageDigest.digest(unencryptedBytes);
        }
    }
    
    //endregion

    //region Static factories API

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

        DataDigesterSHA256 create() throws CryptoException {
            return new DataDigesterSHA256(crashReportingService);
        }

        //endregion

    }

    //endregion
    
}
