package com.belsavik.encryptme;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES in CFB mode, with or without an 8-byte CMAC, a random generator that entropy can be stirred
 * into, and raw RSA with the public keys loaded into the class. Instances come from
 * {@link EncryptMEFactory}; each keeps the AES key and IV of its last {@link #aesInit}, and every
 * AES call starts again from that IV.
 */
public class EncryptME {

    private static final int AES_BLOCK_BYTE_COUNT = 16;
    private static final int CMAC_BYTE_COUNT = 8;
    private static final int MESSAGE_LENGTH_BYTE_COUNT = 4;

    /**
     * The RSA public keys loaded so far, indexed by RSA key type in the order they were loaded;
     * null until the first is loaded.
     */
    public static EncryptMERSA[] rsa_mQs;

    private SecretKeySpec aesKey;
    private IvParameterSpec initialisationVector;
    private SecureRandom random;

    EncryptME() {
    }

    /**
     * Adds a public key (X.509 DER bytes) as the next RSA key type.
     */
    public static synchronized void loadRsaKeyFromByteArray(final byte[] keyBytes) {
        // The key is parsed first, so bytes that are not a key throw before the list changes.
        final EncryptMERSA key = EncryptMERSA.loadRsaKeyFromByteArray(keyBytes);
        // A new array replaces the old one whole, so readers never see a slot unfilled; the first
        // key loaded is type 0.
        final EncryptMERSA[] keys = rsa_mQs == null
                ? new EncryptMERSA[1] : Arrays.copyOf(rsa_mQs, rsa_mQs.length + 1);
        keys[keys.length - 1] = key;
        rsa_mQs = keys;
    }

    /**
     * Raw RSA in place over one block at offset with the key loaded for rsaKeyType.
     */
    public static void rsa(final byte[] data, final int offset, final int rsaKeyType) {
        // Throws before any key is loaded, or for a type beyond those loaded.
        rsa_mQs[rsaKeyType].rsa(data, offset);
    }

    /**
     * @param key                  the AES key (32 bytes here), or null when the instance only
     *                             serves as a random generator
     * @param initialisationVector 16 bytes, or null for all zeros
     */
    public void aesInit(final byte[] key, final byte[] initialisationVector) {
        aesKey = key == null ? null : new SecretKeySpec(key, "AES");
        this.initialisationVector = new IvParameterSpec(
                initialisationVector == null ? new byte[AES_BLOCK_BYTE_COUNT] : initialisationVector);
    }

    /**
     * Encrypts or decrypts length bytes at offset in place (CFB with 128-bit feedback, so any
     * length works).
     */
    public void aesCFB(final boolean encrypt, final byte[] data, final int offset, final int length) {
        if (aesKey == null) {
            throw new IllegalStateException("No AES key: aesInit was not given one");
        }
        try {
            // A new cipher for each call, so every call restarts from the IV and two calls never
            // continue one stream.
            final Cipher cipher = Cipher.getInstance("AES/CFB/NoPadding");
            cipher.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, aesKey, initialisationVector);
            cipher.doFinal(data, offset, length, data, offset);
        } catch (final GeneralSecurityException e) {
            throw new IllegalStateException("AES failed", e);
        }
    }

    /**
     * Works on blockCount 16-byte blocks at offset that start with a 4-byte big-endian message
     * length followed by the message. Encrypting writes the first 8 bytes of the AES-CMAC (RFC
     * 4493) of length and message right after the message, then encrypts all the blocks.
     * Decrypting reverses that and checks the CMAC.
     *
     * @throws IllegalArgumentException if the length does not leave room for the CMAC or, when
     *                                  decrypting, the CMAC does not match
     */
    public void aesCFBWithCMAC(final boolean encrypt, final byte[] data, final int offset, final int blockCount) {
        final int length = blockCount * AES_BLOCK_BYTE_COUNT;
        // The length prefix is encrypted too, so decryption comes before reading it.
        if (!encrypt) {
            aesCFB(false, data, offset, length);
        }
        // Example: at offset 0 a length of 10 puts the CMAC at bytes 14 to 21, which two blocks
        // (32 bytes) hold.
        final int macStart = offset + MESSAGE_LENGTH_BYTE_COUNT + (((data[offset] & 0xFF) << 24)
                | ((data[offset + 1] & 0xFF) << 16) | ((data[offset + 2] & 0xFF) << 8) | (data[offset + 3] & 0xFF));
        // The first test catches a length with its top bit set and a sum that overflows; the
        // second needs the CMAC within the blocks.
        if (macStart < offset + MESSAGE_LENGTH_BYTE_COUNT || macStart + CMAC_BYTE_COUNT > offset + length) {
            throw new IllegalArgumentException("Message length does not fit the blocks");
        }
        // The CMAC covers the length prefix and the message: 14 bytes in the example above.
        final byte[] mac = cmac(data, offset, macStart - offset);
        if (encrypt) {
            // Only the first 8 of the CMAC's 16 bytes are stored.
            System.arraycopy(mac, 0, data, macStart, CMAC_BYTE_COUNT);
            aesCFB(true, data, offset, length);
        } else if (!Arrays.equals(Arrays.copyOf(mac, CMAC_BYTE_COUNT),
                Arrays.copyOfRange(data, macStart, macStart + CMAC_BYTE_COUNT))) {
            // The blocks stay decrypted in data even when this throws.
            throw new IllegalArgumentException("CMAC does not match");
        }
    }

    private byte[] cmac(final byte[] data, final int offset, final int length) {
        try {
            final Cipher aes = Cipher.getInstance("AES/ECB/NoPadding");
            aes.init(Cipher.ENCRYPT_MODE, aesKey);
            // K1 is AES of the zero block doubled, and K2 is K1 doubled.
            final byte[] firstSubkey = doubled(aes.doFinal(new byte[AES_BLOCK_BYTE_COUNT]));
            // An empty input still counts as one block, which is then padded.
            final int blocks = Math.max(1, (length + AES_BLOCK_BYTE_COUNT - 1) / AES_BLOCK_BYTE_COUNT);
            final int lastStart = (blocks - 1) * AES_BLOCK_BYTE_COUNT;
            final boolean lastComplete = length > 0 && length % AES_BLOCK_BYTE_COUNT == 0;
            // The last block is padded with 10..0 when short, and masked with the first subkey
            // when complete or the second when padded.
            final byte[] last = Arrays.copyOf(Arrays.copyOfRange(data, offset + lastStart, offset + length),
                    AES_BLOCK_BYTE_COUNT);
            final byte[] subkey = lastComplete ? firstSubkey : doubled(firstSubkey);
            if (!lastComplete) {
                // Example: a length of 20 gives two blocks, a last block of 4 bytes, and 0x80 at
                // index 4.
                last[length - lastStart] = (byte) 0x80;
            }
            byte[] chain = new byte[AES_BLOCK_BYTE_COUNT];
            for (int block = 0; block < blocks; block++) {
                for (int i = 0; i < AES_BLOCK_BYTE_COUNT; i++) {
                    // CBC chaining from a zero block: earlier blocks go in as they are, the last
                    // one masked.
                    chain[i] ^= block < blocks - 1
                            ? data[offset + block * AES_BLOCK_BYTE_COUNT + i] : (byte) (last[i] ^ subkey[i]);
                }
                chain = aes.doFinal(chain);
            }
            return chain;
        } catch (final GeneralSecurityException e) {
            throw new IllegalStateException("AES failed", e);
        }
    }

    /**
     * Multiplies by x in GF(2^128), as CMAC derives its subkeys.
     */
    private static byte[] doubled(final byte[] block) {
        final byte[] result = new byte[AES_BLOCK_BYTE_COUNT];
        for (int i = 0; i < AES_BLOCK_BYTE_COUNT; i++) {
            // A left shift across the whole block, carrying each next byte's top bit in.
            result[i] = (byte) ((block[i] << 1) | (i + 1 < AES_BLOCK_BYTE_COUNT ? (block[i + 1] & 0xFF) >>> 7 : 0));
        }
        if ((block[0] & 0x80) != 0) {
            // A bit shifted out of the top is reduced with 0x87, the low terms of CMAC's field
            // polynomial x^128 + x^7 + x^2 + x + 1.
            result[AES_BLOCK_BYTE_COUNT - 1] ^= (byte) 0x87;
        }
        return result;
    }

    /**
     * Mixes entropy into the random generator; it adds to the generator's state, never replaces it.
     */
    public void stirRand(final byte[] entropy) {
        random().setSeed(entropy);
    }

    public void nextRand(final byte[] array, final int offset, final int length) {
        // nextBytes fills a whole array, so bytes are made apart and copied; a range past the end
        // of array throws.
        final byte[] bytes = new byte[length];
        random().nextBytes(bytes);
        System.arraycopy(bytes, 0, array, offset, length);
    }

    public int nextRand() {
        return random().nextInt();
    }

    /**
     * Synchronized so that concurrent first calls create a single generator.
     */
    private synchronized SecureRandom random() {
        if (random == null) {
            random = new SecureRandom();
        }
        return random;
    }
}
