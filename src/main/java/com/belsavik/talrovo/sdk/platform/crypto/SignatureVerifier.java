package com.belsavik.talrovo.sdk.platform.crypto;

import com.belsavik.talrovo.sdk.helpers.ExceptionToErrorConverter;
import com.belsavik.talrovo.sdk.platform.storage.Result;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPublicKeySpec;

/**
 * Verifies SHA-256 RSA signatures against a public key given as a raw modulus and exponent.
 */
public class SignatureVerifier implements PlatformSignatureVerifier {

    private final ExceptionToErrorConverter exceptionToErrorConverter;

    public static SignatureVerifier create() {
        return new SignatureVerifier(
                new ExceptionToErrorConverter()
        );
    }

    private SignatureVerifier(ExceptionToErrorConverter exceptionToErrorConverter) {
        this.exceptionToErrorConverter = exceptionToErrorConverter;
    }

    /**
     * Returns a result holding true if the signature is valid or false if it is not.
     * If the key or signature cannot be processed, the result holds false and the converted error.
     */
    @Override
    public Result<Boolean> verifySignature(
            byte[] modulus,
            byte[] exponent,
            byte[] signedData,
            byte[] signatureData) {
        // Only the four listed checked exceptions are turned into an error result. Any other
        // exception, including a NullPointerException from null input, propagates to the caller.
        try {
            PublicKey publicKey = getPublicKey(modulus, exponent);
            return new Result<>(
                    isSignatureValid(publicKey, signedData, signatureData),
                    null
            );
        } catch (NoSuchAlgorithmException | InvalidKeyException | SignatureException | InvalidKeySpecException exception) {
            // A false value with no error means the signature did not match. A false value with an
            // error means verification could not be carried out.
            return new Result<>(false, exceptionToErrorConverter.convertExceptionToError(exception));
        }
    }

    private boolean isSignatureValid(
            PublicKey publicKey,
            byte[] signedData,
            byte[] signatureData
    ) throws NoSuchAlgorithmException, InvalidKeyException, SignatureException {
        Signature signature = Signature.getInstance("SHA256WithRSA");
        signature.initVerify(publicKey);
        signature.update(signedData);

        return signature.verify(signatureData);
    }

    private PublicKey getPublicKey(
            byte[] modulus,
            byte[] exponent) throws NoSuchAlgorithmException, InvalidKeySpecException {
        // The modulus is read as an unsigned big-endian value, so a modulus whose top bit is set
        // without a leading zero byte still stays positive.
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");

        return keyFactory.generatePublic(
                new RSAPublicKeySpec(
                        new BigInteger(1, modulus),
                        new BigInteger(exponent)
                )
        );
    }
}
