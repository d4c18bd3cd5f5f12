/*
 * Exposes wallet operations, each in a callback form and a blocking form: the wallet id, sync,
 * status, contents, available and historical ticket lists, and details for every ticket. Use cases
 * come from the ServiceLocator in four ways: a shared instance adapted by method reference, a
 * class passed to UseCaseExecutor for lookup, a factory that binds the sort order, or an instance
 * passed directly. Blocking forms run the work on the calling thread and wrap the JobResult in a
 * UseCaseResult. Callback forms report back on the main thread through UseCaseExecutor.
 */
package com.belsavik.talrovo.sdk;

import com.belsavik.talrovo.sdk.jobs.ticket.get.AvailableTicketsSortOrder;
import com.belsavik.talrovo.sdk.jobs.ticket.get.GetAllTicketDetailsUseCase;
import com.belsavik.talrovo.sdk.jobs.ticket.get.GetAvailableTicketsUseCase;
import com.belsavik.talrovo.sdk.jobs.ticket.get.GetHistoricalTicketsUseCase;
import com.belsavik.talrovo.sdk.jobs.ticket.sync.SyncTicketsJobExecutor;
import com.belsavik.talrovo.sdk.jobs.wallet.get.GetWalletContentsUseCase;
import com.belsavik.talrovo.sdk.jobs.wallet.get.GetWalletIdUseCase;
import com.belsavik.talrovo.sdk.jobs.wallet.get.GetWalletStatusUseCase;
import com.belsavik.talrovo.sdk.models.ticket.TicketDetails;
import com.belsavik.talrovo.sdk.models.wallet.TicketSummary;
import com.belsavik.talrovo.sdk.models.wallet.WalletContents;
import com.belsavik.talrovo.sdk.models.wallet.WalletStatus;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;

import java.util.List;

/**
 * Contains use cases to be executed in the wallet module.
 * (Every method has both a synchronous and asynchronous version.)
 */
public class WalletUseCases {

    private final ServiceLocator serviceLocator;
    private final UseCaseExecutor useCaseExecutor;

    WalletUseCases(ServiceLocator serviceLocator, UseCaseExecutor useCaseExecutor) {
        this.serviceLocator = serviceLocator;
        this.useCaseExecutor = useCaseExecutor;
    }

    /**
     * Returns the Wallet's ID.
     */
    public void getWalletId(UseCaseCallback<String> callback) {
        GetWalletIdUseCase gwiuc = serviceLocator.get(GetWalletIdUseCase.class);
        // The method reference turns the lookup result into a UseCase, so the id fetch itself runs
        // as the job.
        useCaseExecutor.execute(gwiuc::execute, callback);
    }
    public UseCaseResult<String> getWalletId() {
        GetWalletIdUseCase gwiuc = serviceLocator.get(GetWalletIdUseCase.class);
        return new UseCaseResult<>(gwiuc.execute());
    }

    /**
     * Syncs the wallet.
     */
    public void syncWallet(UseCaseCallback<WalletStatus> callback) {
        // Sync runs through SyncTicketsJobExecutor, and the job's success value is a WalletStatus.
        SyncTicketsJobExecutor executor = serviceLocator.get(SyncTicketsJobExecutor.class);
        useCaseExecutor.execute(executor::execute, callback);
    }
    public UseCaseResult<WalletStatus> syncWallet() {
        SyncTicketsJobExecutor executor = serviceLocator.get(SyncTicketsJobExecutor.class);
        // The whole sync runs on the calling thread before this returns.
        return new UseCaseResult<>(executor.execute());
    }

    /**
     * Returns the current wallet status.
     */
    public void getWalletStatus(UseCaseCallback<WalletStatus> callback) {
        // Passing the class lets UseCaseExecutor resolve it, which works because
        // GetWalletStatusUseCase is itself a UseCase of WalletStatus.
        useCaseExecutor.execute(GetWalletStatusUseCase.class, callback);
    }
    public UseCaseResult<WalletStatus> getWalletStatus() {
        GetWalletStatusUseCase gwsuc = serviceLocator.get(GetWalletStatusUseCase.class);
        return new UseCaseResult<>(gwsuc.execute());
    }

    /**
     * Gets the wallet contents.
     */
    public void getWalletContents(UseCaseCallback<WalletContents> callback) {
        useCaseExecutor.execute(GetWalletContentsUseCase.class, callback);
    }
    public UseCaseResult<WalletContents> getWalletContents() {
        GetWalletContentsUseCase gwcuc = serviceLocator.get(GetWalletContentsUseCase.class);
        return new UseCaseResult<>(gwcuc.execute());
    }

    /**
     * Returns all available (non-historical) tickets in the wallet, in the given sort order.
     */
    public void getAvailableTickets(AvailableTicketsSortOrder availableTicketsSortOrder, UseCaseCallback<List<TicketSummary>> callback) {
        // The factory builds a new use case with the sort order fixed in, so that order applies to
        // this call only.
        GetAvailableTicketsUseCase gatuc = serviceLocator.get(GetAvailableTicketsUseCase.Factory.class).create(availableTicketsSortOrder);
        useCaseExecutor.execute(gatuc, callback);
    }
    public UseCaseResult<List<TicketSummary>> getAvailableTickets(AvailableTicketsSortOrder availableTicketsSortOrder) {
        GetAvailableTicketsUseCase gatuc = serviceLocator.get(GetAvailableTicketsUseCase.Factory.class).create(availableTicketsSortOrder);
        return new UseCaseResult<>(gatuc.execute());
    }

    /**
     * Returns all historical tickets in the wallet.
     */
    public void getHistoricalTickets(UseCaseCallback<List<TicketSummary>> callback) {
        // As in getWalletStatus, the class overload does the lookup inside the executor, still on
        // the calling thread before the job is scheduled.
        useCaseExecutor.execute(GetHistoricalTicketsUseCase.class, callback);
    }
    public UseCaseResult<List<TicketSummary>> getHistoricalTickets() {
        GetHistoricalTicketsUseCase ghtuc = serviceLocator.get(GetHistoricalTicketsUseCase.class);
        return new UseCaseResult<>(ghtuc.execute());
    }

    /**
     * Returns the TicketDetails for every ticket in the wallet.
     */
    public void getAllTicketDetails(UseCaseCallback<List<TicketDetails>> callback) {
        GetAllTicketDetailsUseCase gatduc = serviceLocator.get(GetAllTicketDetailsUseCase.class);
        // GetAllTicketDetailsUseCase is handed over as it is, so it is itself a UseCase of the
        // ticket details list.
        useCaseExecutor.execute(gatduc, callback);
    }
    public UseCaseResult<List<TicketDetails>> getAllTicketDetails() {
        // Collects the details on the calling thread; the result's response is the list, or the
        // error is set if the fetch failed.
        GetAllTicketDetailsUseCase gatduc = serviceLocator.get(GetAllTicketDetailsUseCase.class);
        return new UseCaseResult<>(gatduc.execute());
    }
}
