/*
 * Wires the ticket display objects into a service locator module and adds several of them to the
 * binding map. It builds a dynamic payload generator, wraps it in a barcode generator job, and
 * chains the visual validation objects: seed factory, internal colour generator factory, colours
 * job factory and colours use case factory. At the end it assembles a GetTicketDisplayBundleJob
 * from those objects, from three helper jobs, and from services already in the locator. Each
 * object is built before anything that takes it as an argument, so the order of the statements
 * matters. The brand id and name given to the constructor are passed straight on to the bundle
 * job.
 */
package com.belsavik.talrovo.sdk.jobs.ticket;

import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.helpers.Base64;
import com.belsavik.talrovo.sdk.helpers.CurrentCalendarProvider;
import com.belsavik.talrovo.sdk.helpers.ExceptionToErrorConverter;
import com.belsavik.talrovo.sdk.jobs.barcode.GenerateDynamicPayloadJob;
import com.belsavik.talrovo.sdk.jobs.barcode.GetBarcodeGeneratorJob;
import com.belsavik.talrovo.sdk.jobs.brand_data.get.GetUniversalTicketBrandConfigurationJob;
import com.belsavik.talrovo.sdk.jobs.config.ApiEntitlements;
import com.belsavik.talrovo.sdk.jobs.ticket.get.GetImplicitlyActivatedTicketUseCase;
import com.belsavik.talrovo.sdk.jobs.ticket.get.GetTicketDisplayBundleJob;
import com.belsavik.talrovo.sdk.jobs.ticket.get.GetTicketDisplayConfigurationJob;
import com.belsavik.talrovo.sdk.jobs.ticket.get.GetTicketJob;
import com.belsavik.talrovo.sdk.jobs.ticket.get.TicketDetailsFactory;
import com.belsavik.talrovo.sdk.jobs.ticket.state.GetTicketStateFunction;
import com.belsavik.talrovo.sdk.jobs.ticket.state.GetTicketStateGeneratorJob;
import com.belsavik.talrovo.sdk.jobs.ticket.state.SelectedForValidationPredicate;
import com.belsavik.talrovo.sdk.jobs.ticket.usage_period.GetUsagePeriodInfoGeneratorJob;
import com.belsavik.talrovo.sdk.jobs.ticket.usage_period.UsagePeriodProcessorJob;
import com.belsavik.talrovo.sdk.jobs.visval.GetVisualValidationColoursJob;
import com.belsavik.talrovo.sdk.jobs.visval.GetVisualValidationColoursUseCase;
import com.belsavik.talrovo.sdk.jobs.visval.VisualValidationColoursInternalGenerator;
import com.belsavik.talrovo.sdk.jobs.visval.VisualValidationSeedArrayFactory;
import com.belsavik.talrovo.sdk.platform.time.CurrentTimeProvider;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;
import com.belsavik.talrovo.sdk.service_locator.module.Binding;
import com.belsavik.ticket.flexitikt.dynamic.encoder.PayloadEncoder;
import com.belsavik.ticket.flexitikt.schema.FlexiTicketSchemaMaster;

import java.util.Map;

public class TicketDisplayBundleModule extends com.belsavik.talrovo.sdk.service_locator.module.Module {

    /**
     * Used twice when building the payload generator: once to pick the extra field schema and once
     * as the version number passed alongside it, so the two always match.
     */
    private static final int EXTRA_FIELD_SCHEMA_VERSION = 1;

    /**
     * Stored only so they can be handed to GetTicketDisplayBundleJob in populateDependencies.
     */
    private final String brandId;
    private final String brandName;

    public TicketDisplayBundleModule(final String brandId, final String brandName) {
        this.brandId = brandId;
        this.brandName = brandName;
    }

    @Override
    protected void populateDependencies(final ServiceLocator serviceLocator, final Map<Binding, Object> map) {
        // The same encoder instance is added to the map and also passed to the payload generator,
        // so both use one object.
        final PayloadEncoder.Provider encoder = new PayloadEncoder.Provider();
        addToMap(map, encoder);

        // Shared services (clock, Base64 decoder, ticket state function, error converter) come
        // from the service locator, so they must already be registered there when this module
        // populates.
        final GenerateDynamicPayloadJob payloadGenerator = new GenerateDynamicPayloadJob(
                serviceLocator.get(CurrentTimeProvider.class),
                serviceLocator.get(Base64.Decoder.class),
                encoder,
                FlexiTicketSchemaMaster.getExtraFieldSchemaForSchemaId(EXTRA_FIELD_SCHEMA_VERSION),
                serviceLocator.get(GetTicketStateFunction.class),
                serviceLocator.get(ExceptionToErrorConverter.class),
                EXTRA_FIELD_SCHEMA_VERSION
        );
        addToMap(map, payloadGenerator);

        // Gets its dynamic payloads from the generator built just above, and reads tickets through
        // the GetTicketJob from the locator.
        final GetBarcodeGeneratorJob barcodeGeneratorJob = new GetBarcodeGeneratorJob(
                payloadGenerator,
                serviceLocator.get(GetTicketJob.class)
        );
        addToMap(map, barcodeGeneratorJob);

        final VisualValidationSeedArrayFactory visualValidationSeedArrayFactory = new VisualValidationSeedArrayFactory();
        addToMap(map, visualValidationSeedArrayFactory);

        // The seed array factory is passed in here and also added to the map on its own, so the
        // generator factory and other users of the binding share one instance.
        final VisualValidationColoursInternalGenerator.Factory visualValidationColoursInternalGeneratorFactory =
                new VisualValidationColoursInternalGenerator.Factory(
                        serviceLocator.get(CurrentCalendarProvider.class),
                        visualValidationSeedArrayFactory);
        addToMap(map, visualValidationColoursInternalGeneratorFactory);

        final GetVisualValidationColoursJob.Factory getVisualValidationColoursJobFactory =
                new GetVisualValidationColoursJob.Factory(visualValidationColoursInternalGeneratorFactory);
        addToMap(map, getVisualValidationColoursJobFactory);

        // Built inline and never held in a local variable, because nothing else in this method
        // depends on it; it exists only as a map entry.
        addToMap(
                map,
                new GetVisualValidationColoursUseCase.Factory(
                        serviceLocator.get(GetTicketJob.class),
                        getVisualValidationColoursJobFactory,
                        serviceLocator.get(ApiEntitlements.class)));

        // This job, the state generator job and the display configuration job are never added to
        // the map. They exist only as constructor arguments for the bundle job below.
        final GetUsagePeriodInfoGeneratorJob getUsagePeriodInfoGeneratorJob =
                new GetUsagePeriodInfoGeneratorJob(serviceLocator.get(UsagePeriodProcessorJob.class));

        final GetTicketStateGeneratorJob getTicketStateGeneratorJob =
                new GetTicketStateGeneratorJob(serviceLocator.get(GetTicketStateFunction.class));

        final GetTicketDisplayConfigurationJob getTicketDisplayConfigurationJob =
                new GetTicketDisplayConfigurationJob(
                        serviceLocator.get(GetUniversalTicketBrandConfigurationJob.class),
                        serviceLocator.get(ApiEntitlements.class),
                        serviceLocator.get(ExceptionToErrorConverter.class)
                );

        // Reuses the barcode job and colours job factory built above instead of looking them up in
        // the locator, and takes the brand id and name from the module's constructor.
        final GetTicketDisplayBundleJob getTicketDisplayBundleJob = new GetTicketDisplayBundleJob(
                serviceLocator.get(ApiEntitlements.class),
                serviceLocator.get(GetImplicitlyActivatedTicketUseCase.Factory.class),
                serviceLocator.get(TicketDetailsFactory.class),
                barcodeGeneratorJob,
                getVisualValidationColoursJobFactory,
                getTicketStateGeneratorJob,
                getUsagePeriodInfoGeneratorJob,
                getTicketDisplayConfigurationJob,
                serviceLocator.get(SelectedForValidationPredicate.Factory.class),
                serviceLocator.get(JsonConverter.class),
                brandId,
                brandName
        );
        addToMap(map, getTicketDisplayBundleJob);
    }
}
