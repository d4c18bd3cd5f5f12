package com.talrovo.platform.system;

import java.util.Vector;

/**
 * The platform's sources of randomness for the old layer's EncryptionManager.
 */
public interface IEntropyGatherer {

    /**
     * @return byte arrays of entropy to stir into the random generator before each AES key
     */
    Vector getEntropyVector();

    /**
     * The entropy vector above is raw, so each element has to be cast to byte[].
     */
    byte[] getRandomBytes(int n);
}
