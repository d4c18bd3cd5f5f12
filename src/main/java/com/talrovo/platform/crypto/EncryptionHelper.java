package com.talrovo.platform.crypto;

import com.talrovo.utils.EncodingUtils;
import com.belsavik.encryptme.EncryptME;
import com.belsavik.encryptme.EncryptMEFactory;

import java.io.IOException;

public class EncryptionHelper {

    private EncryptionManagerFactory encryptionManagerFactory;

    /**
     * The instance of the last encrypt(), which holds that request's AES key for the reply.
     */
    private EncryptME encryptME = EncryptMEFactory.getEncryptME(false);

    public EncryptionHelper(EncryptionManagerFactory encryptionManagerFactory) {
        this.encryptionManagerFactory = encryptionManagerFactory;
    }

    /**
     * The string is encoded as UTF-8, encrypted with a fresh RSA-wrapped AES key, and returned as
     * hex.
     */
    public String encrypt(String str) throws IOException {
        encryptME = EncryptMEFactory.getEncryptME(false);
        byte[] encryptedBytes = encryptionManagerFactory.getInstance().rsaAndAesEncrypt(str.getBytes("UTF8"), encryptME);
        return EncodingUtils.encodeAsHex(encryptedBytes);
    }

    /**
     * Takes hex input and decrypts it with AES only, so it does not reverse encrypt(), whose
     * output has an RSA-wrapped key in front; the key is the last encrypt()'s.
     */
    public String decrypt(String str) throws Exception {
        byte[] encryptedBytes = com.talrovo.utils.EncodingUtils.decodeHex(str);
        byte[] decryptedBytes = encryptionManagerFactory.getInstance().aesDecrypt(encryptedBytes, encryptME);
        return new String(decryptedBytes, "UTF8");
    }

}
