package com.belsavik.talrovo.sdk;

import com.belsavik.talrovo.sdk.generators.abt.AccountBarcodeGenerator;
import com.belsavik.talrovo.sdk.jobs.abt.AssociateSmartCardUseCase;
import com.belsavik.talrovo.sdk.jobs.abt.EnrolBarcodeTokenUseCase;
import com.belsavik.talrovo.sdk.jobs.abt.GetAccountBarcodeGeneratorUseCase;
import com.belsavik.talrovo.sdk.jobs.abt.GetAllAccountTokensUseCase;
import com.belsavik.talrovo.sdk.jobs.abt.GetBarcodeTokenUseCase;
import com.belsavik.talrovo.sdk.jobs.abt.UpdateBarcodeTokenUseCase;
import com.belsavik.talrovo.sdk.models.abt.AccountToken;
import com.belsavik.talrovo.sdk.models.abt.BarcodeToken;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;

import java.util.List;

/**
 * Public account-based ticketing API: the logged-in account's barcode token and its generator,
 * its travel tokens, and smart card association. Each call fetches its use case from the service
 * locator.
 */
public class AccountBasedTicketingUseCases {

    private final ServiceLocator serviceLocator;
    private final UseCaseExecutor useCaseExecutor;

    /**
     * Package-private: instances are made only within this package.
     */
    AccountBasedTicketingUseCases(ServiceLocator serviceLocator, UseCaseExecutor useCaseExecutor) {
        this.serviceLocator = serviceLocator;
        this.useCaseExecutor = useCaseExecutor;
    }

    public void enrolBarcodeToken(UseCaseCallback<BarcodeToken> callback) {
        // The use case is fetched now, on the calling thread; the method reference binds to that
        // instance before the executor runs it.
        useCaseExecutor.execute(serviceLocator.get(EnrolBarcodeTokenUseCase.class)::enrolBarcodeToken, callback);
    }

    public void getAccountBarcodeGenerator(UseCaseCallback<AccountBarcodeGenerator> callback) {
        useCaseExecutor.execute(
                serviceLocator.get(GetAccountBarcodeGeneratorUseCase.class)::getAccountBarcodeGenerator, callback);
    }

    /**
     * Unlike the callback form, this runs the use case on the calling thread without the executor.
     */
    public UseCaseResult<AccountBarcodeGenerator> getAccountBarcodeGenerator() {
        return new UseCaseResult<>(
                serviceLocator.get(GetAccountBarcodeGeneratorUseCase.class).getAccountBarcodeGenerator());
    }

    /**
     * Brings the stored barcode token in line with the server's; a change is announced with a
     * BarcodeTokenUpdatedEvent.
     */
    public void syncBarcodeToken(UseCaseCallback<Void> callback) {
        // The public name says sync, while the use case's method says update.
        useCaseExecutor.execute(serviceLocator.get(UpdateBarcodeTokenUseCase.class)::updateBarcodeToken, callback);
    }

    public void getBarcodeToken(UseCaseCallback<BarcodeToken> callback) {
        useCaseExecutor.execute(serviceLocator.get(GetBarcodeTokenUseCase.class)::getBarcodeToken, callback);
    }

    public void getAllAccountTokens(UseCaseCallback<List<AccountToken>> callback) {
        useCaseExecutor.execute(serviceLocator.get(GetAllAccountTokensUseCase.class)::getAllAccountTokens, callback);
    }

    /**
     * @param verificationCode the card's verification code, or null where the brand asks for none
     */
    public UseCaseResult<List<AccountToken>> associateSmartCard(String inventoryControlNumber, String verificationCode) {
        // Also runs on the calling thread; verificationCode is passed through, null included.
        return new UseCaseResult<>(serviceLocator.get(AssociateSmartCardUseCase.class)
                .associateSmartCard(inventoryControlNumber, verificationCode));
    }
}
