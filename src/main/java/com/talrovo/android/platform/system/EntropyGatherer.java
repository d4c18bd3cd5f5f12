package com.talrovo.android.platform.system;

import com.belsavik.talrovo.sdk.platform.crypto.PlatformSecureRandomDataGenerator;
import com.talrovo.platform.system.IEntropyGatherer;

import java.security.SecureRandom;
import java.util.Vector;

public class EntropyGatherer implements IEntropyGatherer
{
    private SecureRandom secureRandom = new SecureRandom();
    private PlatformSecureRandomDataGenerator randomDataGenerator;

    public EntropyGatherer()
    {
    }

    /**
     * The SDK's form: the bytes come from the SDK's generator instead of this class's own.
     */
    public EntropyGatherer(final PlatformSecureRandomDataGenerator randomDataGenerator)
    {
        this.randomDataGenerator = randomDataGenerator;
    }

    /**
     * Returns 24 independent chunks of 12 random bytes each, so 288 bytes in total.
     */
    public java.util.Vector getEntropyVector()
    {
        Vector result = new Vector();
        for (int i = 0; i < 24; i++)
        {
            result.add(getRandomBytes(12));
        }
        return result;
    }

    /**
     * Returns n bytes from the SDK's generator when one was given, else from the shared
     * SecureRandom; n of 0 gives an empty array.
     */
    public byte[] getRandomBytes(final int n)
    {
        if (randomDataGenerator != null)
        {
            return randomDataGenerator.generateSecureRandomBytes(n);
        }
        final byte[] result = new byte[n];
        this.secureRandom.nextBytes(result);
        return result;
    }
}
