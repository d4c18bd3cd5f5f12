package com.belsavik.talrovo.sdk.ui.configuration;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;
import com.belsavik.talrovo.sdk.service_locator.module.Binding;
import com.belsavik.talrovo.sdk.service_locator.module.Module;

import java.util.Map;

/**
 * The module provides the helpers and factories used to apply UI configuration to views.
 */
public class UiConfigurationModule extends Module {

    /**
     * Keeps only the application context, so the module never holds on to an activity passed in.
     */
    public UiConfigurationModule(Context applicationContext) {
        this.applicationContext = applicationContext.getApplicationContext();
    }

    @Override
    protected void populateDependencies(
            ServiceLocator serviceLocator, Map<Binding, Object> dependencies) {

        // The display metrics are shared by the dimensions helper and the drawable factory
        Resources resources = applicationContext.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Each helper is stored under its own binding; the same factory and helper instances are
        // then passed into UiConfigurationHelper, so everyone shares them.
        addToMap(dependencies, new DimensionsHelper(metrics));

        DrawableFactory drawableFactory = new DrawableFactory(metrics);
        addToMap(dependencies, drawableFactory);

        DrawableHelper drawableHelper = new DrawableHelper();
        addToMap(dependencies, drawableHelper);

        // Must come after the factory and helper exist, since it is built from those very
        // instances.
        addToMap(dependencies, new UiConfigurationHelper(drawableFactory, drawableHelper));

    }

    private final Context applicationContext;
}
