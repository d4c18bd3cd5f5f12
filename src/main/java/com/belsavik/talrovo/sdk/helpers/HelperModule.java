/*
 * Registers the helper objects shared across the SDK in the service locator's dependency map,
 * building each one once. Most helpers need nothing, but the calendar and date providers pull
 * CurrentTimeProvider from the locator. The JWT parser reuses the Base64 decoder and the error
 * converter created here.
 */
package com.belsavik.talrovo.sdk.helpers;

import com.belsavik.talrovo.sdk.jobs.token.JWTTokenParser;
import com.belsavik.talrovo.sdk.platform.time.CurrentTimeProvider;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;
import com.belsavik.talrovo.sdk.service_locator.module.Binding;
import com.belsavik.talrovo.sdk.service_locator.module.Module;
import com.talrovo.android.utils.StreamUtils;

import java.util.Map;

public class HelperModule extends Module {

    @Override
    protected void populateDependencies(
            final ServiceLocator serviceLocator, final Map<Binding, Object> dependencies) {
        // Kept in a local variable so the same decoder instance is both registered and handed to
        // JWTTokenParser below.
        Base64.Decoder base64Decoder = Base64.getDecoder();
        addToMap(dependencies, base64Decoder);
        Base64.Encoder base64Encoder = Base64.getEncoder();
        addToMap(dependencies, base64Encoder);
        addToMap(dependencies, new Base32());
        // CurrentTimeProvider must already be resolvable through serviceLocator when this runs.
        addToMap(dependencies, new CurrentCalendarProvider(serviceLocator.get(CurrentTimeProvider.class)));
        addToMap(dependencies, new CurrentDateProvider(serviceLocator.get(CurrentTimeProvider.class)));
        addToMap(dependencies, Hex.getDecoder());
        addToMap(dependencies, Hex.getEncoder());
        addToMap(dependencies, new LocaleProvider());
        addToMap(dependencies, new LuhnAlgorithm());
        addToMap(dependencies, new StreamUtils());
        addToMap(dependencies, new PriceFormatter());
        addToMap(dependencies, new SafeConversionUtils());
        // The same converter instance is registered and also given to JWTTokenParser.
        ExceptionToErrorConverter exceptionToErrorConverter = new ExceptionToErrorConverter();
        addToMap(dependencies, exceptionToErrorConverter);
        addToMap(dependencies, new JWTTokenParser(base64Decoder, exceptionToErrorConverter));
    }

}
