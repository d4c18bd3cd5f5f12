package com.belsavik.crypto;

/**
 * A platform's own AES, which EncryptionManager uses instead of EncryptME when one is given.
 */
public interface INativeCrypto {

    /**
     * Decrypts length bytes of data from offset with AES in CFB mode.
     *
     * @return the decrypted bytes, length long
     */
    byte[] decryptAES(byte[] data, int offset, int length, byte[] key, byte[] initialisationVector);
}
