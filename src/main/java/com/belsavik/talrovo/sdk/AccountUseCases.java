/*
 * Exposes the account operations: login, logout, login status, account creation, password reset
 * and change, entitlements, product restrictions, external-token login and account history. Each
 * comes in two forms. One form hands deferred work to the shared UseCaseExecutor and reports
 * through a UseCaseCallback. The other runs on the calling thread and wraps the outcome in a
 * UseCaseResult. Most methods first resolve their use case, or a factory for it, from the
 * ServiceLocator; password login, account creation and external-token login are routed through the
 * LoginSerialQueue singleton in both forms, while the other operations call their use case
 * directly.
 */
package com.belsavik.talrovo.sdk;

import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.UseCase;
import com.belsavik.talrovo.sdk.jobs.account.LoginSerialQueue;
import com.belsavik.talrovo.sdk.jobs.account.create.CreateEntitlementUseCase;
import com.belsavik.talrovo.sdk.jobs.account.create.CreateUserAccountUseCase;
import com.belsavik.talrovo.sdk.jobs.account.get.GetAccountHistoryUseCase;
import com.belsavik.talrovo.sdk.jobs.account.get.GetAvailableProductRestrictionsUseCase;
import com.belsavik.talrovo.sdk.jobs.account.get.GetEntitlementUseCase;
import com.belsavik.talrovo.sdk.jobs.account.get.GetLoginStatusUseCase;
import com.belsavik.talrovo.sdk.jobs.account.login.AccountLoginUseCase;
import com.belsavik.talrovo.sdk.jobs.account.login.ExternalAccountLoginUseCase;
import com.belsavik.talrovo.sdk.jobs.account.logout.AccountLogoutUseCase;
import com.belsavik.talrovo.sdk.jobs.account.update.AccountPasswordChangeUseCase;
import com.belsavik.talrovo.sdk.jobs.account.update.AccountPasswordResetUseCase;
import com.belsavik.talrovo.sdk.jobs.account.update.UpdateEntitlementUseCase;
import com.belsavik.talrovo.sdk.models.account.EntitlementSummary;
import com.belsavik.talrovo.sdk.models.account.LoginResponse;
import com.belsavik.talrovo.sdk.models.account.LoginStatus;
import com.belsavik.talrovo.sdk.models.account.ProductRestriction;
import com.belsavik.talrovo.sdk.models.account.UserAccount;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;

import java.util.Date;
import java.util.List;

/**
 * Keeps no state beyond the locator and executor it is given. Its constructor is package-private,
 * so instances come from AndroidTalroVoSdk, which passes in the same locator it built its executor
 * with.
 */
public class AccountUseCases {

    private final ServiceLocator serviceLocator;
    private final UseCaseExecutor useCaseExecutor;

    AccountUseCases(
            ServiceLocator serviceLocator,
            UseCaseExecutor useCaseExecutor
    ) {
        this.serviceLocator = serviceLocator;
        this.useCaseExecutor = useCaseExecutor;
    }

    /**
     * @param username the username of the account
     * @param password the password of the account
     * @param deviceChangeAccepted flag to indicate whether device change has been accepted
     * @param callback callback containing the login response
     */
    public void accountLogin(
            final String username,
            final String password,
            final boolean deviceChangeAccepted,
            UseCaseCallback<LoginResponse> callback
    ) {

        // The factory binds the credentials and the device-change flag into the use case here, on
        // the caller's thread, before anything is queued.
        AccountLoginUseCase accountLoginUseCase = serviceLocator
                .get(AccountLoginUseCase.Factory.class)
                .create(username, password, deviceChangeAccepted);

        // The lambda only defers the queueing: nothing enters LoginSerialQueue until the executor
        // invokes it, and the value queueUseCase returns is what the lambda hands back to the
        // executor.
        UseCase useCase = () -> LoginSerialQueue.INSTANCE.queueUseCase(accountLoginUseCase);

        useCaseExecutor.execute(useCase, callback);
    }

    /**
     * @param username the username of the account
     * @param password the password of the account
     * @param deviceChangeAccepted flag to indicate whether device change has been accepted
     * @return result containing the login response
     */
    public UseCaseResult<LoginResponse> accountLogin(
            final String username,
            final String password,
            final boolean deviceChangeAccepted
    ) {
        AccountLoginUseCase accountLoginUseCase = serviceLocator
                .get(AccountLoginUseCase.Factory.class)
                .create(username, password, deviceChangeAccepted);

        // Blocking counterpart: queueUseCase runs directly on the caller's thread, so this method
        // returns only after that call does, with its return value wrapped.
        return new UseCaseResult<>(LoginSerialQueue.INSTANCE.queueUseCase(accountLoginUseCase));
    }

    /**
     * @param callback callback indicating whether or not logout completed successfully.
     */
    public void accountLogout(UseCaseCallback<Void> callback) {
        // Unlike the synchronous variant, this passes the class itself and leaves resolving the
        // logout use case to the executor, which was built with the same ServiceLocator this
        // facade holds.
        useCaseExecutor.execute(AccountLogoutUseCase.class, callback);
    }

    /**
     * @return Result indicating whether or not logout completed successfully.
     */
    public UseCaseResult<Void> accountLogout() {
        AccountLogoutUseCase accountLogoutUseCase = serviceLocator.get(AccountLogoutUseCase.class);
        // Resolved from the locator on every call and executed on the caller's thread.
        return new UseCaseResult<>(accountLogoutUseCase.execute());
    }

    public void getLoginStatus(UseCaseCallback<LoginStatus> callback) {
        GetLoginStatusUseCase getLoginStatusUseCase = serviceLocator.get(
                GetLoginStatusUseCase.class);
        // A method reference is passed instead of the use case, so the executor calls execute() on
        // this instance, which was resolved before the call was handed over.
        useCaseExecutor.execute(
                getLoginStatusUseCase::execute,
                callback
        );
    }

    public UseCaseResult<LoginStatus> getLoginStatus() {
        GetLoginStatusUseCase getLoginStatusUseCase = serviceLocator.get(
                GetLoginStatusUseCase.class);
        return new UseCaseResult<>(getLoginStatusUseCase.execute());
    }

    public void createAccount(
            final String username,
            final String password,
            UseCaseCallback<UserAccount> callback
    ) {

        // Account creation binds the username and password through a factory, like password login.
        CreateUserAccountUseCase createUserAccountUseCase = serviceLocator.get(
                CreateUserAccountUseCase.Factory.class).create(username, password);

        // It is then queued on the same LoginSerialQueue as the login paths, again only when the
        // executor runs the lambda.
        UseCase useCase = () -> LoginSerialQueue.INSTANCE.queueUseCase(createUserAccountUseCase);

        useCaseExecutor.execute(useCase, callback);
    }

    public UseCaseResult<UserAccount> createAccount(
            final String username,
            final String password
    ) {
        CreateUserAccountUseCase createUserAccountUseCase = serviceLocator.get(
                CreateUserAccountUseCase.Factory.class).create(username, password);

        // The synchronous form queues on the caller's thread and wraps whatever queueUseCase
        // returns.
        return new UseCaseResult<>(LoginSerialQueue.INSTANCE.queueUseCase(
                createUserAccountUseCase));
    }

    public void resetAccountPassword(String username, UseCaseCallback<Void> callback) {
        AccountPasswordResetUseCase.Factory accountPasswordResetUseCaseFactory = serviceLocator.get(
                AccountPasswordResetUseCase.Factory.class);
        // The use case built from the username is handed straight to the executor rather than
        // wrapped in a lambda.
        useCaseExecutor.execute(accountPasswordResetUseCaseFactory.create(username), callback);
    }

    public UseCaseResult<Void> resetAccountPassword(String username) {
        AccountPasswordResetUseCase accountPasswordResetUseCase = serviceLocator
                .get(AccountPasswordResetUseCase.Factory.class)
                .create(username);

        return new UseCaseResult<>(accountPasswordResetUseCase.execute());
    }

    public void changeAccountPassword(
            String oldPassword,
            final String newPassword,
            UseCaseCallback<Void> callback
    ) {
        AccountPasswordChangeUseCase accountPasswordChangeUseCase = serviceLocator.get(
                AccountPasswordChangeUseCase.class);
        // No factory binds the passwords here; the lambda captures both strings and passes them to
        // execute() only when the executor runs it.
        UseCase useCase = () -> accountPasswordChangeUseCase.execute(oldPassword, newPassword);
        useCaseExecutor.execute(useCase, callback);
    }

    public UseCaseResult<Void> changeAccountPassword(
            String oldPassword,
            final String newPassword
    ) {
        AccountPasswordChangeUseCase accountPasswordChangeUseCase = serviceLocator.get(
                AccountPasswordChangeUseCase.class);
        return new UseCaseResult<>(accountPasswordChangeUseCase.execute(oldPassword, newPassword));
    }

    public void getAccountEntitlements(UseCaseCallback<List<EntitlementSummary>> callback) {
        // The resolved use case object itself is given to the executor, in contrast to the method
        // reference used for login status.
        GetEntitlementUseCase geuc = serviceLocator.get(GetEntitlementUseCase.class);
        useCaseExecutor.execute(geuc, callback);
    }

    public UseCaseResult<List<EntitlementSummary>> getAccountEntitlements() {
        GetEntitlementUseCase geuc = serviceLocator.get(GetEntitlementUseCase.class);
        return new UseCaseResult<>(geuc.execute());
    }

    public void getAvailableProductRestrictions(UseCaseCallback<List<ProductRestriction>> callback) {
        GetAvailableProductRestrictionsUseCase gapruc = serviceLocator.get(
                GetAvailableProductRestrictionsUseCase.class);
        // Same pattern as entitlements: the resolved instance goes to the executor unchanged.
        useCaseExecutor.execute(gapruc, callback);
    }

    public UseCaseResult<List<ProductRestriction>> getAvailableProductRestrictions() {
        GetAvailableProductRestrictionsUseCase gapruc = serviceLocator.get(
                GetAvailableProductRestrictionsUseCase.class);
        return new UseCaseResult<>(gapruc.execute());
    }

    public void createEntitlement(
            ProductRestriction productRestriction,
            String proofIdForCurrentUser,
            UseCaseCallback<EntitlementSummary> callback
    ) {
        // Creation binds the chosen restriction and proof id through a factory. Updates and
        // cancellations instead resolve an UpdateEntitlementUseCase and pass their arguments on
        // each call.
        CreateEntitlementUseCase ceuc = serviceLocator.get(
                        CreateEntitlementUseCase.Factory.class)
                .create(productRestriction, proofIdForCurrentUser);
        useCaseExecutor.execute(ceuc, callback);
    }

    public UseCaseResult<EntitlementSummary> createEntitlement(
            ProductRestriction productRestriction,
            String proofIdForCurrentUser
    ) {
        CreateEntitlementUseCase ceuc = serviceLocator.get(
                        CreateEntitlementUseCase.Factory.class)
                .create(productRestriction, proofIdForCurrentUser);
        return new UseCaseResult<>(ceuc.execute());
    }

    public void updateEntitlement(
            EntitlementSummary entitlement,
            String proofIdForCurrentUser,
            UseCaseCallback<EntitlementSummary> callback
    ) {
        UpdateEntitlementUseCase ueuc = serviceLocator.get(UpdateEntitlementUseCase.class);
        // updateProofId and cancelEntitlement are two operations on the same use case type; each
        // wrapper picks one inside its lambda, so the entitlement and proof id are read only when
        // the executor runs it.
        UseCase useCase = () -> ueuc.updateProofId(entitlement, proofIdForCurrentUser);
        useCaseExecutor.execute(useCase, callback);
    }

    public UseCaseResult<EntitlementSummary> updateEntitlement(
            EntitlementSummary entitlement,
            String proofIdForCurrentUser
    ) {
        UpdateEntitlementUseCase ueuc = serviceLocator.get(UpdateEntitlementUseCase.class);
        return new UseCaseResult<>(ueuc.updateProofId(entitlement, proofIdForCurrentUser));
    }

    public void cancelEntitlement(
            EntitlementSummary entitlement,
            UseCaseCallback<EntitlementSummary> callback
    ) {
        UpdateEntitlementUseCase ueuc = serviceLocator.get(UpdateEntitlementUseCase.class);
        // The entitlement to cancel is captured by the lambda and passed through unchanged.
        UseCase useCase = () -> ueuc.cancelEntitlement(entitlement);
        useCaseExecutor.execute(useCase, callback);
    }

    public UseCaseResult<EntitlementSummary> cancelEntitlement(
            EntitlementSummary entitlement) {
        UpdateEntitlementUseCase ueuc = serviceLocator.get(UpdateEntitlementUseCase.class);
        return new UseCaseResult<>(ueuc.cancelEntitlement(entitlement));
    }

    public void loginWithExternalToken(final String token,
            final boolean deviceChangeAccepted,
            UseCaseCallback<LoginResponse> callback
    ) {

        // External-token login binds the token and the device-change flag through its factory. It
        // then joins password login and account creation on the LoginSerialQueue path.
        ExternalAccountLoginUseCase externalAccountLoginUseCase = serviceLocator
                .get(ExternalAccountLoginUseCase.Factory.class)
                .create(token, deviceChangeAccepted);

        UseCase useCase = () -> LoginSerialQueue.INSTANCE.queueUseCase(externalAccountLoginUseCase);

        useCaseExecutor.execute(useCase, callback);
    }

    public UseCaseResult<LoginResponse> loginWithExternalToken(
            final String token,
            final boolean deviceChangeAccepted
    ) {
        ExternalAccountLoginUseCase externalAccountLoginUseCase = serviceLocator
                .get(ExternalAccountLoginUseCase.Factory.class)
                .create(token, deviceChangeAccepted);

        // Queued on the caller's thread and wrapped, mirroring the synchronous password login.
        return new UseCaseResult<>(
                LoginSerialQueue.INSTANCE.queueUseCase(externalAccountLoginUseCase));
    }

    /**
     * Fetches an account's history.
     * @param limit size of the history data to be fetched
     * @param transactionId identifier of the page to be fetched
     * @param fromDate fetch history from
     * @param toDate fetch history to
     * @return result containing requested history data
     */
    public UseCaseResult<String> getAccountHistory(final int limit,
            final String transactionId,
            final Date fromDate,
            final Date toDate
    ) {
        // The paging values and dates are forwarded unchanged as method arguments to
        // getAccountHistory rather than bound through a factory.
        GetAccountHistoryUseCase getAccountHistoryUseCase = serviceLocator.get(
                GetAccountHistoryUseCase.class);
        return new UseCaseResult<>(
                getAccountHistoryUseCase.getAccountHistory(limit, transactionId, fromDate, toDate));
    }

    /**
     * Fetches an account's history.
     * @param limit size of the history data to be fetched
     * @param transactionId identifier of the page to be fetched
     * @param fromDate fetch history from
     * @param toDate fetch history to
     * @param callback callback containing requested history data
     */
    public void getAccountHistory(final int limit,
            final String transactionId,
            final Date fromDate,
            final Date toDate,
            UseCaseCallback<String> callback
    ) {
        GetAccountHistoryUseCase getAccountHistoryUseCase = serviceLocator.get(
                GetAccountHistoryUseCase.class);

        // The lambda captures all four inputs and makes the history call only when the executor
        // runs it.
        UseCase useCase = () -> getAccountHistoryUseCase.getAccountHistory(limit, transactionId,
                fromDate, toDate);

        useCaseExecutor.execute(useCase, callback);
    }
}
