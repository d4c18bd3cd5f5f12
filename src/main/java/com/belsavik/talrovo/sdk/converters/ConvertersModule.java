package com.belsavik.talrovo.sdk.converters;

import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;
import com.belsavik.talrovo.sdk.service_locator.module.Binding;
import com.belsavik.talrovo.sdk.service_locator.module.Module;

import java.util.Map;

public class ConvertersModule extends Module {

    @Override
    protected void populateDependencies(
            ServiceLocator serviceLocator,
            Map<Binding, Object> dependencies) {
        // Set the "converters" field to break the circular dependency between
        // JsonConverters which has a reference to Converters, and Converters
        // which needs a reference to JsonConverter
        JsonConverters jsonConverters = new JsonConverters();
        // The JsonConverter is usable only after setConverters below has run; converting before
        // that would find no converters.
        JsonConverter jsonConverter = new JsonConverter(jsonConverters);
        addToMap(dependencies, jsonConverter);

        ConvertersProvider convertersProvider = new ConvertersProvider(jsonConverter);
        // Each converter receives the same JsonConverter that resolves nested models, which closes
        // the loop between the two.
        jsonConverters.setConverters(convertersProvider.provide());
    }

}
