/*
 * Fills the platform-specific slots of the environment string array built by the base
 * identification service. Slot 1 gets the fixed value "A", and slot 4 gets the Android build
 * serial when it can be read; the platform field check gives the same answer for every input.
 */
package com.talrovo.android.platform.system;

import com.talrovo.platform.system.BaseDeviceIdentificationService;
import com.talrovo.platform.system.ISystemServices;

import java.lang.reflect.Field;

public class AndroidDeviceIdentificationService extends BaseDeviceIdentificationService
{
    public AndroidDeviceIdentificationService(final ISystemServices systemServices)
    {
        super(systemServices);
    }

    protected void populatePlatformSpecificEnvironmentFields(final String[] result)
    {
        result[1] = "A";
        try
        {
            // Build.SERIAL is read via reflection so a missing field is tolerated
            final Class buildClass = Class.forName("android.os.Build");
            final Field buildField = buildClass.getField("SERIAL");
            // SERIAL is static, so get takes null. A failed lookup or cast lands in the catch
            // below, and so does a null serial, which leaves slot 4 as the caller set it.
            final String buildSerial = (String) buildField.get(null);
            if (buildSerial != null)
            {
                result[4] = buildSerial;
            }
        }
        catch (Throwable t)
        {
            // Serial not available
        }
    }

    protected int checkPlatformFieldIsOk(final int field, final String androidID,
            final String buildSerial)
    {
        // Returns -1 for every field, and neither string argument is read.
        return -1;
    }
}
