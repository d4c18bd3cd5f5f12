/*
 * Binds an Android device-id supplier and an OS-version supplier into the service locator. The
 * application Context from the constructor is handed only to the device-id supplier.
 */
package com.belsavik.talrovo.sdk.platform.info;

import android.content.Context;

import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;
import com.belsavik.talrovo.sdk.service_locator.module.Binding;
import com.belsavik.talrovo.sdk.service_locator.module.Module;

import java.util.Map;

public class AndroidInfoModule extends Module {
    private final Context applicationContext;

    public AndroidInfoModule(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    @Override
    protected void populateDependencies(ServiceLocator serviceLocator,
                                        Map<Binding, Object> bindings) {
        // Unlike the platform modules, each supplier is added only through the overload without an
        // explicit type.
        addToMap(bindings, new AndroidDeviceIdSupplier(applicationContext));
        addToMap(bindings, new AndroidOSVersionSupplier());
    }
}
