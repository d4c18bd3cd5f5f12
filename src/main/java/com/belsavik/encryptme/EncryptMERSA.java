package com.belsavik.encryptme;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * One RSA public key and the raw RSA operation with it.
 */
public class EncryptMERSA {

    private final RSAPublicKey publicKey;

    private EncryptMERSA(final RSAPublicKey publicKey) {
        this.publicKey = publicKey;
    }

    /**
     * @param keyBytes the public key as DER-encoded X.509 SubjectPublicKeyInfo (what
     *                 PublicKey.getEncoded() gives)
     * @throws IllegalArgumentException if the bytes are not an RSA public key
     */
    public static EncryptMERSA loadRsaKeyFromByteArray(final byte[] keyBytes) {
        try {
            return new EncryptMERSA((RSAPublicKey) KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(keyBytes)));
        } catch (final GeneralSecurityException e) {
            throw new IllegalArgumentException("Not an RSA public key", e);
        }
    }

    /**
     * Raw RSA without padding, in place, over one modulus-sized block (128 bytes for the 1024-bit
     * keys the callers' layouts are sized for) starting at offset. The same call wraps a block for
     * the private key's holder and opens a block that holder made with the private key.
     */
    public void rsa(final byte[] data, final int offset) {
        // The block is the modulus length rounded up to bytes: 128 for a 1024-bit key.
        final int blockLength = (publicKey.getModulus().bitLength() + 7) / 8;
        try {
            final Cipher cipher = Cipher.getInstance("RSA/ECB/NoPadding");
            // With NoPadding this computes the block to the public exponent modulo n; a block not
            // below the modulus makes the provider fail, thrown as IllegalStateException.
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            // Input and output are the same range, so the block is overwritten.
            cipher.doFinal(data, offset, blockLength, data, offset);
        } catch (final GeneralSecurityException e) {
            throw new IllegalStateException("RSA failed", e);
        }
    }
}
