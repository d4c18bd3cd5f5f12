/*
 * Runs the Android device identification service and SystemServices under Robolectric. The first
 * test checks the environment built from the secure-settings id and Build fields. The second
 * checks how a packed "|"-separated string is split by each field's leading letter. The third
 * checks that storage files are found, read and deleted by a short name mapped to a
 * "STORAGE_"-prefixed app file.
 */
package com.talrovo.platform.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Build;
import android.provider.Settings;

import com.talrovo.android.platform.system.AndroidDeviceIdentificationService;
import com.talrovo.android.platform.system.SystemServices;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdentificationTest {

    /**
     * Robolectric's application, so Settings and private files work without a device.
     */
    private final Application context = RuntimeEnvironment.getApplication();
    private final SystemServices systemServices = new SystemServices(context);

    @Test
    public void theEnvironmentComesFromTheDevice() {
        // Set before the service is built, so the environment read below sees this id.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        BaseDeviceIdentificationService service = new AndroidDeviceIdentificationService(systemServices);

        String[] environment = service.getInternalEnvironment();

        assertEquals("A", environment[BaseDeviceIdentificationService.INDEX_B__PLATFORM]);
        assertEquals(Build.MANUFACTURER + " " + Build.MODEL,
                environment[BaseDeviceIdentificationService.INDEX_C__MODEL]);
        assertEquals("a1b2c3", environment[BaseDeviceIdentificationService.INDEX_D__UNIQUE_ID]);

        // Ids shared by many devices are replaced by one fixed id
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        // The changed setting is read at this call, even though the same SystemServices already
        // reported a1b2c3.
        assertEquals("9264d56f6e1ec41e", systemServices.getUniqueId());
    }

    @Test
    public void packedFieldsAreUnpackedByTheirLetter() {
        BaseDeviceIdentificationService service = new AndroidDeviceIdentificationService(systemServices);

        // Each field's first character picks its slot: A gives index 0 and B gives index 1, while
        // D lands at index 3. No C field leaves index 2 null, and "!odd", whose first character is
        // not a field letter, goes whole into the invalid slot.
        String[] fields = service.unpackEnvironment("Aapp|BA|Dxyz|!odd");

        assertEquals("app", fields[0]);
        // Only the leading letter is stripped, so "BA" gives the value "A".
        assertEquals("A", fields[1]);
        assertNull(fields[2]);
        assertEquals("xyz", fields[3]);
        assertEquals("!odd", fields[BaseDeviceIdentificationService.INDEX_INVALID_PACKED_FIELDS]);
    }

    @Test
    public void oldStorageFilesAreFoundReadAndDeletedByName() throws IOException {
        // Written under the prefixed name, while SystemServices is called with plain "ticket", so
        // it must add the prefix itself.
        FileOutputStream out = context.openFileOutput("STORAGE_ticket", 0);
        out.write(7);
        out.close();

        assertTrue(systemServices.doesFileExist("ticket"));
        InputStream in = systemServices.getInputStreamForStorage("ticket");
        assertEquals(7, in.read());
        // Closed through closeStream rather than directly on the stream.
        systemServices.closeStream(in);
        assertTrue(systemServices.deleteFile("ticket"));
        assertFalse(systemServices.doesFileExist("ticket"));
        // A missing storage file yields null rather than an exception.
        assertNull(systemServices.getInputStreamForStorage("ticket"));
    }
}
