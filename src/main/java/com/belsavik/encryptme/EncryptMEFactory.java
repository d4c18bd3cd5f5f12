package com.belsavik.encryptme;

/**
 * Hands out EncryptME instances.
 */
public class EncryptMEFactory {

    private static EncryptME sharedInstance;

    /**
     * @param shared true for the one instance the process shares, false for a new instance with
     *               its own AES key and random generator
     */
    public static synchronized EncryptME getEncryptME(final boolean shared) {
        if (!shared) {
            return new EncryptME();
        }
        // Created on first request; every shared user shares its key and IV, so an aesInit by one
        // changes them for all.
        if (sharedInstance == null) {
            sharedInstance = new EncryptME();
        }
        return sharedInstance;
    }
}
