package com.belsavik.talrovo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.helpers.ExceptionToErrorConverter;
import com.belsavik.talrovo.sdk.internal.models.config.SdkConfiguration;
import com.belsavik.talrovo.sdk.internal.models.ticket.TicketDisplayConfiguration;
import com.belsavik.talrovo.sdk.internal.models.ticket.UniversalTicketIntegratorConfiguration;
import com.belsavik.talrovo.sdk.jobs.FileStorageMigrationExecutor;
import com.belsavik.talrovo.sdk.jobs.brand_data.get.BrandDataFileNames;
import com.belsavik.talrovo.sdk.jobs.brand_data.get.GetUniversalTicketBrandConfigurationJob;
import com.belsavik.talrovo.sdk.jobs.brand_data.get.UnzipTicketFacesJob;
import com.belsavik.talrovo.sdk.jobs.config.ApiEntitlements;
import com.belsavik.talrovo.sdk.jobs.ticket.get.GetTicketDisplayConfigurationJob;
import com.belsavik.talrovo.sdk.platform.NativePlatformPreliminaryModule;
import com.belsavik.talrovo.sdk.platform.events.PlatformEventsNotifier;
import com.belsavik.talrovo.sdk.platform.storage.Folder;
import com.belsavik.talrovo.sdk.platform.storage.PlatformEncryptedFileStorage;
import com.belsavik.talrovo.sdk.platform.storage.PlatformPlainFileStorage;
import com.belsavik.talrovo.sdk.platform.storage.PlatformZipUtils;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;
import com.belsavik.talrovo.sdk.service_locator.SharedCodeServiceLocator;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.keystore.AndroidKeyStoreStandIn;

/**
 * A ticket's universal ticket display, from the brand's ticket face bundle as it is stored.
 */
@RunWith(RobolectricTestRunner.class)
public class TicketDisplayTest {

    private static final String BRAND_CONFIGURATION = "{\"defaultLayoutPreset\":\"metro\","
            + "\"productNameBackgroundColour\":\"#112233\",\"fullScreenBackgroundColour\":\"#445566\","
            + "\"selectedForValidationConfig\":{\"color\":\"#FF0000\",\"unsyncedActivationEnabled\":true,"
            + "\"recentActivationDurationInSeconds\":60}}";

    private final Application application = RuntimeEnvironment.getApplication();
    private ServiceLocator services;

    @Before
    public void startServices() {
        AndroidKeyStoreStandIn.install();
        final SdkConfiguration configuration = new SdkConfiguration("brand", "Brand", "test", "localhost",
                Collections.emptyList(), "key", null, null, null, null, null, Collections.singletonList("all"),
                Collections.emptyList(), false, false);
        services = new SharedCodeServiceLocator(configuration,
                new AndroidPreliminaryServices(configuration, application).toModule());
        services.get(FileStorageMigrationExecutor.class).startAsyncMigration();
    }

    private static byte[] zip(final String name, final String contents) throws Exception {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(name));
            zip.write(contents.getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }

    @Test
    public void theDisplayConfigurationJoinsTheBrandsBundleAndTheIntegratorsChoices() throws Exception {
        final String talrovoDirectory = services.get(String.class, NativePlatformPreliminaryModule.PATH_TO_TALROVO_DIRECTORY);
        final GetTicketDisplayConfigurationJob configurationJob = new GetTicketDisplayConfigurationJob(
                new GetUniversalTicketBrandConfigurationJob(services.get(PlatformPlainFileStorage.class),
                        services.get(JsonConverter.class), talrovoDirectory, "brand"),
                services.get(ApiEntitlements.class), services.get(ExceptionToErrorConverter.class));
        final UniversalTicketIntegratorConfiguration integrator =
                new UniversalTicketIntegratorConfiguration(null, -1, 0xFF00FF00, null, null, null);

        // No bundle yet: the layout follows the ticket's validation method.
        assertEquals("VISUAL", configurationJob.getTicketDisplayConfiguration(integrator, null, "VISUAL")
                .getSuccess().getLayoutPreset());

        final PlatformEncryptedFileStorage files = services.get(PlatformEncryptedFileStorage.class);
        assertFalse(files.saveFileContents(Folder.getBrandDataFolderName(), BrandDataFileNames.getTicketFaceZipFileName(),
                zip(BrandDataFileNames.getUniversalTicketBrandConfigurationFilename(), BRAND_CONFIGURATION)).hasFailed());
        assertFalse(new UnzipTicketFacesJob("brand", talrovoDirectory, services.get(PlatformZipUtils.class), files,
                services.get(PlatformEventsNotifier.class), services.get(ApiEntitlements.class))
                .unzipTicketFaces().hasFailed());

        final TicketDisplayConfiguration configuration =
                configurationJob.getTicketDisplayConfiguration(integrator, null, "VISUAL").getSuccess();
        assertEquals("metro", configuration.getLayoutPreset());
        assertEquals(0xFF112233, configuration.getProductNameBackgroundColour());
        // The integrator's colour wins over the brand's.
        assertEquals(0xFF00FF00, configuration.getFullScreenBackgroundColour());
        assertEquals(0xFFFF0000, configuration.getSelectedForValidationConfiguration().getColour());
        // A ticket's own preset wins over the brand's default.
        assertEquals("tram", configurationJob.getTicketDisplayConfiguration(integrator, "tram", null)
                .getSuccess().getLayoutPreset());
    }
}
