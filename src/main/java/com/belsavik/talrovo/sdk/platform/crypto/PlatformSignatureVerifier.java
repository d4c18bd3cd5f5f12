package com.belsavik.talrovo.sdk.platform.crypto;

import com.belsavik.talrovo.sdk.platform.storage.Result;

/**
 * Checks an RSA signature against a public key given as its raw modulus and exponent.
 */
public interface PlatformSignatureVerifier {

    /**
     * Checks signatureData over signedData with the key built from modulus and exponent.
     */
    Result<Boolean> verifySignature(
            byte[] modulus,
            byte[] exponent,
            byte[] signedData,
            byte[] signatureData);
}
