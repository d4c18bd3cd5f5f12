/*
 * Registers the in-app messaging use case with the service locator. populateDependencies resolves
 * the HTTP job factory, the wallet id and login status use cases and the header provider from the
 * locator. It combines them with the brand id and host name given to this module's constructor and
 * adds the resulting GetMainMessageUseCase to the dependency map through addToMap.
 */
package com.belsavik.talrovo.sdk.jobs.inappmessaging;

import com.belsavik.talrovo.sdk.jobs.account.get.GetLoginStatusUseCase;
import com.belsavik.talrovo.sdk.jobs.network.CommonHeadersProvider;
import com.belsavik.talrovo.sdk.jobs.network.PlainHttpJob;
import com.belsavik.talrovo.sdk.jobs.wallet.get.GetWalletIdUseCase;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;
import com.belsavik.talrovo.sdk.service_locator.module.Binding;
import com.belsavik.talrovo.sdk.service_locator.module.Module;

import java.util.Map;

import javax.annotation.Nonnull;

public class InAppMessagingModule extends Module {
  @Nonnull private final String brandId;
  @Nonnull private final String hostName;

  /**
   * Takes brandId before hostName, while GetMainMessageUseCase takes hostname before brandId.
   */
  public InAppMessagingModule(@Nonnull final String brandId, @Nonnull final String hostName) {
    this.brandId = brandId;
    this.hostName = hostName;
  }

  @Override
  protected void populateDependencies(
      final ServiceLocator serviceLocator, final Map<Binding, Object> dependencies) {
    // The last two arguments are swapped relative to this module's constructor: hostName comes
    // first, then brandId. Both are plain Strings, so reordering them would still compile but
    // would produce wrong URLs.
    final GetMainMessageUseCase mainMessageUseCase =
        new GetMainMessageUseCase(
            serviceLocator.get(PlainHttpJob.Factory.class),
            serviceLocator.get(GetWalletIdUseCase.class),
            serviceLocator.get(GetLoginStatusUseCase.class),
            serviceLocator.get(CommonHeadersProvider.class),
            hostName,
            brandId);
    addToMap(dependencies, mainMessageUseCase);
  }
}
