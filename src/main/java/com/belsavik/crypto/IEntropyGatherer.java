package com.belsavik.crypto;

import java.util.Vector;

/**
 * The platform's sources of randomness for EncryptionManager.
 */
public interface IEntropyGatherer {

    /**
     * @return byte arrays of entropy to stir into the random generator before each AES key
     */
    Vector getEntropyVector();

    /**
     * @return n bytes fit for padding only, not for keys
     */
    byte[] getInsecureRandomBytes(int n);
}
