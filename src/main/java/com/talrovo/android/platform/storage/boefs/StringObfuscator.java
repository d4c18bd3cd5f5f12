/*
 * Turns a string into the hex-encoded SHA-256 digest of that string with the platform's unique ID
 * appended. The same input on the same platform always gives the same output, while another unique
 * ID gives another output. The digester is created on first use and reused afterwards. A failure
 * to encode as UTF-8 is reported to crash reporting and thrown as a CryptoException.
 */
package com.talrovo.android.platform.storage.boefs;

import com.belsavik.talrovo.sdk.crypto.CryptoException;
import com.talrovo.platform.reporting.ICrashReportingService;
import com.talrovo.utils.EncodingUtils;

import java.io.UnsupportedEncodingException;

/** Can obscure strings. */
class StringObfuscator {

    private final PlatformInfo platformInfo;
    private final DataDigesterSHA256.Factory dataDigesterSHA256Factory;
    private DataDigesterSHA256 dataDigesterSHA256;
    private final ICrashReportingService crashReportingService;

    StringObfuscator(
            final PlatformInfo platformInfo,
            final DataDigesterSHA256.Factory dataDigesterSHA256Factory,
            final ICrashReportingService crashReportingService) {

        this.platformInfo = platformInfo;
        this.dataDigesterSHA256Factory = dataDigesterSHA256Factory;
        this.crashReportingService = crashReportingService;
    }

    /**
     * Generates an obfuscated String for the value provided, by taking the hex-encoded SHA-256
     * hash of the value with the platform's unique ID appended.
     */
    String obfuscate(final String value) throws CryptoException {

        try {
            // Appending the platform ID makes the result differ per platform, so "notes" becomes
            // the digest of "notes" followed by that ID.
            final String obfuscationKeyString = value + platformInfo.getUniqueId();
            final byte[] obfuscationKeyBytes = obfuscationKeyString.getBytes("UTF-8");
            final byte[] shaBytes = getDataDigesterSHA256().hash(obfuscationKeyBytes);
            // The 32-byte digest becomes 64 hex characters, so every output has the same length
            // whatever the input length.
            return EncodingUtils.encodeAsHex(shaBytes);
        } catch (UnsupportedEncodingException e) {
            crashReportingService.reportTrappedException("Failed obfuscating String", e);
            throw new CryptoException("Failed obfuscating String", e);
        }
    }

    private DataDigesterSHA256 getDataDigesterSHA256() throws CryptoException {
        // The factory is called only once; later calls reuse the same digester instance.
        if (dataDigesterSHA256 == null) {
            dataDigesterSHA256 = dataDigesterSHA256Factory.create();
        }
        return dataDigesterSHA256;
    }
}
