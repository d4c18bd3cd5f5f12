/*
 * Gathers app, device and SDK details into a LocalEnvironmentInfo snapshot. execute first obtains
 * the app id and then the device id, and only when both succeed does it fill the builder. The
 * builder takes values from PlatformInfo, a locale identifier, the current date and the time zone
 * of the current calendar. Two private helpers build the locale identifier and a user agent string
 * from the same providers.
 */
package com.belsavik.talrovo.sdk.jobs.info.get;

import com.belsavik.talrovo.sdk.error.sdk_info.SDKInfoError;
import com.belsavik.talrovo.sdk.helpers.CurrentCalendarProvider;
import com.belsavik.talrovo.sdk.helpers.CurrentDateProvider;
import com.belsavik.talrovo.sdk.helpers.LocaleProvider;
import com.belsavik.talrovo.sdk.helpers.StringUtils;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.authentication.get.GetAppIdJob;
import com.belsavik.talrovo.sdk.models.info.LocalEnvironmentInfo;
import com.belsavik.talrovo.sdk.platform.info.PlatformInfo;
import com.belsavik.talrovo.sdk.platform.storage.Result;

import java.util.Calendar;
import java.util.Locale;

import javax.annotation.Nonnull;

public class GetLocalEnvironmentInfoUseCase {
  private final CurrentCalendarProvider currentCalendarProvider;
  private final GetAppIdJob getAppIdJob;
  private final LocaleProvider localeProvider;
  private final PlatformInfo platformInfo;
  private final CurrentDateProvider currentDateProvider;

  public GetLocalEnvironmentInfoUseCase(
      final CurrentCalendarProvider currentCalendarProvider,
      final GetAppIdJob getAppIdJob,
      final LocaleProvider localeProvider,
      final PlatformInfo platformInfo,
      final CurrentDateProvider currentDateProvider) {
    this.currentCalendarProvider = currentCalendarProvider;
    this.getAppIdJob = getAppIdJob;
    this.localeProvider = localeProvider;
    this.platformInfo = platformInfo;
    this.currentDateProvider = currentDateProvider;
  }

  @Nonnull
  public JobResult<LocalEnvironmentInfo> execute() {

    // A failed app id lookup is wrapped in an SDKInfoError with code 900, keeping the original
    // failure as its cause.
    final JobResult<String> appIdJobResult = getAppIdJob.execute();
    if (appIdJobResult.hasFailed()) {
      final SDKInfoError error =
          new SDKInfoError(900, "Unexpected error",
              appIdJobResult.getFailure());
      return new JobResult<>(null, error);
    }

    // Only the calendar's time zone id is used, for setDeviceTimeZone.
    final Calendar calendar = currentCalendarProvider.provide();
    final Result<String> deviceId = platformInfo.getDeviceId();

    // Unlike the app id failure, a device id failure is returned without wrapping, so callers
    // receive the platform's own error.
    if (deviceId.hasFailed()) {
      return new JobResult<>(null, deviceId.getFailure());
    }

    final LocalEnvironmentInfo localEnvironmentInfo =
        new LocalEnvironmentInfo.Builder()
            .setAppBuildNumber(platformInfo.getAppBuildNumber())
            .setAppId(appIdJobResult.getSuccess())
            .setAppVersion(platformInfo.getAppVersion())
            .setBrandId(platformInfo.getBrandId())
            .setBuildStage(platformInfo.getServerEnvironment())
            .setClientId(platformInfo.getClientId())
            .setDeviceId(deviceId.getSuccess())
            .setDeviceModel(platformInfo.getDeviceModel())
            .setLocale(getLocaleIdentifier())
            .setPlatformName(platformInfo.getPlatformNameAndVersion())
            .setSdkVersion("9.7.0")
            .setDeviceDate(currentDateProvider.provide())
            .setDeviceTimeZone(calendar.getTimeZone().getID())
            .setUserAgent(getUserAgent())
            .build();
    return new JobResult<>(localEnvironmentInfo, null);
  }

  private String getLocaleIdentifier() {
    Locale locale = localeProvider.provide();
    // Builds the language, then "_" and the upper-cased country when a country is present.
    // Language "en" with country "GB" gives "en_GB", and with an empty country it gives "en".
    StringBuilder localeIdentifier = new StringBuilder(locale.getLanguage());

    if (StringUtils.isNotEmpty(locale.getCountry())) {
      localeIdentifier.append("_").append(locale.getCountry().toUpperCase());
    }

    return localeIdentifier.toString();
  }

  /**
   * Example: client "c", app version "1.2", platform "Android" 14 gives "c/1.2 TalroVoSDK/9.7.0
   * Android/14".
   */
  private String getUserAgent() {
    // Uses getPlatformName and getPlatformVersion separately, while setPlatformName above uses the
    // combined getPlatformNameAndVersion.
    return String.format(
        "%s/%s TalroVoSDK/%s %s/%s",
        platformInfo.getClientId(),
        platformInfo.getAppVersion(),
        "9.7.0",
        platformInfo.getPlatformName(),
        platformInfo.getPlatformVersion());
  }
}
