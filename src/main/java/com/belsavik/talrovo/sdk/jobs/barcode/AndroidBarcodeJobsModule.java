/*
 * Registers barcode factories for the service locator. The GetBarcodeJob factory gets an
 * EncodeBarcodeJob built here. The GetBarcodeGeneratorUseCase factory gets a
 * BarcodeGeneratorFactory and the API entitlements. GetBarcodeGeneratorJob, the converter and the
 * entitlements come from the locator.
 */
package com.belsavik.talrovo.sdk.jobs.barcode;

import com.belsavik.talrovo.sdk.helpers.ExceptionToErrorConverter;
import com.belsavik.talrovo.sdk.jobs.config.ApiEntitlements;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;
import com.belsavik.talrovo.sdk.service_locator.module.Binding;

import java.util.Map;

public class AndroidBarcodeJobsModule extends com.belsavik.talrovo.sdk.service_locator.module.Module {
    @Override
    protected void populateDependencies(ServiceLocator serviceLocator, Map<Binding, Object> output) {

        // Jobs
        {
            // The EncodeBarcodeJob is built here and given only to the GetBarcodeJob factory. It
            // is never added to the output map, so the locator does not serve it.
            EncodeBarcodeJob encodeBarcodeJob =
                    new EncodeBarcodeJob(
                            serviceLocator.get(ExceptionToErrorConverter.class)
                    );
            addToMap(output, new GetBarcodeJob.Factory(
                    serviceLocator.get(GetBarcodeGeneratorJob.class),
                    encodeBarcodeJob
            ));
        }

        // The factory holds no state; it just wraps each internal generator in a BarcodeGenerator.
        BarcodeGeneratorFactory barcodeGeneratorFactory = new BarcodeGeneratorFactory();

        // Use Cases
        {
            addToMap(output, new GetBarcodeGeneratorUseCase.Factory(
                    serviceLocator.get(GetBarcodeGeneratorJob.class),
                    barcodeGeneratorFactory,
                    serviceLocator.get(ApiEntitlements.class)
            ));
        }
    }
}
