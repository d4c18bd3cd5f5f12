/*
 * Registers GetLocalEnvironmentInfoUseCase with the service locator. populateDependencies resolves
 * the calendar provider, app id job, locale provider, platform info and date provider from the
 * locator, passes them to the use case constructor and stores the instance through addToMap.
 * Unlike the messaging module, this module needs no configuration values of its own.
 */
package com.belsavik.talrovo.sdk.jobs.info;

import com.belsavik.talrovo.sdk.helpers.CurrentCalendarProvider;
import com.belsavik.talrovo.sdk.helpers.CurrentDateProvider;
import com.belsavik.talrovo.sdk.helpers.LocaleProvider;
import com.belsavik.talrovo.sdk.jobs.authentication.get.GetAppIdJob;
import com.belsavik.talrovo.sdk.jobs.info.get.GetLocalEnvironmentInfoUseCase;
import com.belsavik.talrovo.sdk.platform.info.PlatformInfo;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;
import com.belsavik.talrovo.sdk.service_locator.module.Binding;
import com.belsavik.talrovo.sdk.service_locator.module.Module;

import java.util.Map;

public class InfoModule extends Module {

  @Override
  protected void populateDependencies(
      final ServiceLocator serviceLocator, final Map<Binding, Object> dependencies) {

    // The constructor is positional, so these arguments must stay in the order calendar, app id
    // job, locale, platform info, date to match GetLocalEnvironmentInfoUseCase.
    final GetLocalEnvironmentInfoUseCase getLocalEnvironmentInfoUseCase =
        new GetLocalEnvironmentInfoUseCase(
            serviceLocator.get(CurrentCalendarProvider.class),
            serviceLocator.get(GetAppIdJob.class),
            serviceLocator.get(LocaleProvider.class),
            serviceLocator.get(PlatformInfo.class),
            serviceLocator.get(CurrentDateProvider.class));
    addToMap(dependencies, getLocalEnvironmentInfoUseCase);
  }
}
