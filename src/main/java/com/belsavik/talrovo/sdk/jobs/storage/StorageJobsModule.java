/*
 * Registers the storage-related jobs in the dependency graph when the service locator populates
 * this module. The three guest-data use case factories, the barcode token storage and the
 * ticket-activation extra-info storage all resolve PlatformEncryptedFileStorage from the locator,
 * so it must be resolvable before this module runs. One BarcodeTokenFactory instance is both
 * registered and handed to BarcodeTokenStorage, so the storage and other graph consumers share it.
 */
package com.belsavik.talrovo.sdk.jobs.storage;

import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.jobs.abt.BarcodeTokenFactory;
import com.belsavik.talrovo.sdk.jobs.abt.BarcodeTokenStorage;
import com.belsavik.talrovo.sdk.jobs.guest_storage.delete.DeleteGuestDataUseCase;
import com.belsavik.talrovo.sdk.jobs.guest_storage.get.GetGuestDataUseCase;
import com.belsavik.talrovo.sdk.jobs.guest_storage.save.SaveGuestDataUseCase;
import com.belsavik.talrovo.sdk.jobs.ticket_activation.TicketActivationExtraInfoStorage;
import com.belsavik.talrovo.sdk.platform.events.PlatformEventsNotifier;
import com.belsavik.talrovo.sdk.platform.storage.PlatformEncryptedFileStorage;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;
import com.belsavik.talrovo.sdk.service_locator.module.Binding;
import com.belsavik.talrovo.sdk.service_locator.module.Module;

import java.util.Map;

public class StorageJobsModule extends Module {

    @Override
    protected void populateDependencies(
            final ServiceLocator serviceLocator,
            final Map<Binding, Object> graph) {

        final PlatformEncryptedFileStorage platformEncryptedFileStorage =
                serviceLocator.get(PlatformEncryptedFileStorage.class);

        addToMap(graph, new SaveGuestDataUseCase.Factory(platformEncryptedFileStorage));

        addToMap(graph, new GetGuestDataUseCase.Factory(platformEncryptedFileStorage));

        addToMap(graph, new DeleteGuestDataUseCase.Factory(platformEncryptedFileStorage));

        // Kept in a local so the instance added to the graph is the same one injected into
        // BarcodeTokenStorage below.
        final BarcodeTokenFactory barcodeTokenFactory = new BarcodeTokenFactory();
        addToMap(graph, barcodeTokenFactory);
        addToMap(
                graph,
                new BarcodeTokenStorage(
                        serviceLocator.get(PlatformEncryptedFileStorage.class),
                        serviceLocator.get(JsonConverter.class),
                        serviceLocator.get(PlatformEventsNotifier.class),
                        barcodeTokenFactory));

        // Extra ticket-activation data is persisted as JSON in encrypted files, so it needs the
        // file storage and the JSON converter.
        addToMap(graph, new TicketActivationExtraInfoStorage(
                serviceLocator.get(PlatformEncryptedFileStorage.class),
                serviceLocator.get(JsonConverter.class)));

    }
}
