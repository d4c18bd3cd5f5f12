/*
 * Builds the fixed list of service-locator modules for the job layer from a single
 * SdkConfiguration. Each module receives only the configuration values it needs, such as hostname,
 * brand id, brand name or time zone, or the whole configuration object. A new list of new module
 * instances is created on every call.
 */
package com.belsavik.talrovo.sdk.jobs;

import com.belsavik.talrovo.sdk.internal.models.config.SdkConfiguration;
import com.belsavik.talrovo.sdk.jobs.abt.AccountBarcodeDisplayModule;
import com.belsavik.talrovo.sdk.jobs.abt.AccountBasedTicketingJobsModule;
import com.belsavik.talrovo.sdk.jobs.account.AccountJobsModule;
import com.belsavik.talrovo.sdk.jobs.account.AccountLoginJobsModule;
import com.belsavik.talrovo.sdk.jobs.brand_data.BrandDataJobsModule;
import com.belsavik.talrovo.sdk.jobs.common.CommonJobsModule;
import com.belsavik.talrovo.sdk.jobs.data_migration.MigrateDataModule;
import com.belsavik.talrovo.sdk.jobs.inappmessaging.InAppMessagingModule;
import com.belsavik.talrovo.sdk.jobs.network.datastore.DataStoreHttpJobsModule;
import com.belsavik.talrovo.sdk.jobs.network.eta.ETAHttpJobsModule;
import com.belsavik.talrovo.sdk.jobs.network.forc.FOrcHttpJobsModule;
import com.belsavik.talrovo.sdk.jobs.purchase.PurchaseJobsModule;
import com.belsavik.talrovo.sdk.jobs.storedvalue.StoredValueJobsModule;
import com.belsavik.talrovo.sdk.jobs.ticket.TicketDisplayBundleModule;
import com.belsavik.talrovo.sdk.jobs.ticket.TicketJobsModule;
import com.belsavik.talrovo.sdk.jobs.ticket.filter.strategy.StrategyModule;
import com.belsavik.talrovo.sdk.jobs.ticket_activation.ActivateTicketsJobModule;
import com.belsavik.talrovo.sdk.jobs.ticket_activation.TicketActivationJobsModule;
import com.belsavik.talrovo.sdk.jobs.token.TokenJobsModule;
import com.belsavik.talrovo.sdk.jobs.wallet.WalletJobsModule;
import com.belsavik.talrovo.sdk.service_locator.module.Module;

import java.util.Arrays;
import java.util.List;

import javax.annotation.Nonnull;

public class JobModules {

    /**
     * Modules built from getter results capture those values at the moment of this call, while the
     * modules handed sdkConfiguration keep a reference to the object itself.
     */
    @Nonnull
    public static List<Module> getModules(@Nonnull final SdkConfiguration sdkConfiguration) {
        // Arrays.asList returns a fixed-size list, so callers can replace entries with set but add
        // or remove throws UnsupportedOperationException. Some modules, such as
        // AccountBasedTicketingJobsModule and AccountBarcodeDisplayModule, only look up classes
        // like BarcodeTokenStorage and GetLoginStatusUseCase from the locator instead of building
        // them. Check where each binding comes from before reordering or dropping an entry.
        return Arrays.asList(
            new BrandDataJobsModule(sdkConfiguration.getHostname(), sdkConfiguration.getBrandId()),
            new StrategyModule(),
            new TicketActivationJobsModule(),
            new TicketJobsModule(sdkConfiguration.getTimeZone()),
            new WalletJobsModule(),
            new ActivateTicketsJobModule(),
            new AccountLoginJobsModule(sdkConfiguration.getBrandId(), sdkConfiguration.getHostname()),
            new TokenJobsModule(),
            new DataStoreHttpJobsModule(sdkConfiguration),
            new AccountJobsModule(),
            new ETAHttpJobsModule(sdkConfiguration),
            new AccountBasedTicketingJobsModule(sdkConfiguration),
            new CommonJobsModule(),
            new FOrcHttpJobsModule(sdkConfiguration),
            new PurchaseJobsModule(sdkConfiguration.getBrandId()),
            new StoredValueJobsModule(sdkConfiguration),
            new MigrateDataModule(),
            new TicketDisplayBundleModule(sdkConfiguration.getBrandId(), sdkConfiguration.getBrandName()),
            new AccountBarcodeDisplayModule(),
            new InAppMessagingModule(sdkConfiguration.getBrandId(), sdkConfiguration.getHostname())
        );
    }

}
