package com.talrovo.platform.crypto;

import com.talrovo.utils.EncodingUtils;
import com.belsavik.encryptme.EncryptME;
import com.belsavik.encryptme.EncryptMEFactory;

import java.io.IOException;

public class EncryptionHelper {

    private EncryptionManagerFactory encryptionManagerFactory;

    public EncryptionHelper(EncryptionManagerFactory encryptionManagerFactory) {
        this.encryptionManagerFactory = encryptionManagerFactory;
    }

    /**
     * The string is encoded as UTF-8, encrypted with a fresh RSA-wrapped AES key, and returned as
     * hex.
     */
    public String encrypt(String str) throws IOException {
        EncryptME encryptME = EncryptMEFactory.getEncryptME(false);
        byte[] encryptedBytes = encryptionManagerFactory.getInstance().rsaAndAesEncrypt(str.getBytes("UTF8"), encryptME);
        return EncodingUtils.encodeAsHex(encryptedBytes);
    }

    /**
     * Takes hex input and decrypts it with AES only, so it does not reverse encrypt(), whose
     * output has an RSA-wrapped key in front.
     */
    public String decrypt(String str) throws Exception {
        byte[] encryptedBytes = com.talrovo.utils.EncodingUtils.decodeHex(str);
        EncryptME encryptME = EncryptMEFactory.getEncryptME(false);
        byte[] decryptedBytes = encryptionManagerFactory.getInstance().aesDecrypt(encryptedBytes, encryptME);
        return new String(decryptedBytes, "UTF8");
    }

}
