/*
 * Exposes stored value operations: reading stored value and top-up information, building an
 * external top-up request, fetching a barcode payload for a top-up request, and completing a
 * top-up with payment data. Each use case here is one instance fetched from the ServiceLocator.
 * Arguments are bound by wrapping the call in a lambda or method reference that serves as the
 * UseCase. Synchronous methods call the use case directly on the calling thread and wrap its
 * JobResult. Callback methods pass the wrapped call to UseCaseExecutor, which reports back on the
 * main thread.
 */
package com.belsavik.talrovo.sdk;

import com.belsavik.talrovo.sdk.jobs.UseCase;
import com.belsavik.talrovo.sdk.jobs.storedvalue.CompleteTopUpUseCase;
import com.belsavik.talrovo.sdk.jobs.storedvalue.GetExternalTopUpRequestUseCase;
import com.belsavik.talrovo.sdk.jobs.storedvalue.GetInCommBarcodePayloadUseCase;
import com.belsavik.talrovo.sdk.jobs.storedvalue.GetStoredValueInfoUseCase;
import com.belsavik.talrovo.sdk.jobs.storedvalue.GetTopUpInfoByIdUseCase;
import com.belsavik.talrovo.sdk.jobs.storedvalue.GetTopUpInfoUseCase;
import com.belsavik.talrovo.sdk.models.purchase.PaymentData;
import com.belsavik.talrovo.sdk.models.purchase.PurchaseOptions;
import com.belsavik.talrovo.sdk.models.storedvalue.ExternalTopUpRequest;
import com.belsavik.talrovo.sdk.models.storedvalue.InCommBarcode;
import com.belsavik.talrovo.sdk.models.storedvalue.StoredValueInfo;
import com.belsavik.talrovo.sdk.models.storedvalue.TopUpInfo;
import com.belsavik.talrovo.sdk.models.storedvalue.TopUpResponse;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;

/**
 * Contains use cases to be executed in the stored value module.
 */
public class StoredValueUseCases {

    private final ServiceLocator serviceLocator;
    private final UseCaseExecutor useCaseExecutor;

    StoredValueUseCases(ServiceLocator serviceLocator, UseCaseExecutor useCaseExecutor) {
        this.serviceLocator = serviceLocator;
        this.useCaseExecutor = useCaseExecutor;
    }

    /**
     * Runs on the calling thread; the returned UseCaseResult carries either the StoredValueInfo or
     * the error, checked through hasFailed.
     */
    public UseCaseResult<StoredValueInfo> getStoredValueInfo() {
        GetStoredValueInfoUseCase gsviuc = serviceLocator.get(GetStoredValueInfoUseCase.class);
        return new UseCaseResult<>(gsviuc.getStoredValueInfo());
    }
    public void getStoredValueInfo(UseCaseCallback<StoredValueInfo> callback) {
        GetStoredValueInfoUseCase gsviuc = serviceLocator.get(GetStoredValueInfoUseCase.class);
        // The method reference is bound to the instance looked up here, so the lookup happens on
        // the calling thread and only getStoredValueInfo runs as the job.
        useCaseExecutor.execute(gsviuc::getStoredValueInfo, callback);
    }

    public UseCaseResult<TopUpInfo> getTopUpInfo() {
        GetTopUpInfoUseCase gtuiuc = serviceLocator.get(GetTopUpInfoUseCase.class);
        return new UseCaseResult<>(gtuiuc.getTopUpInfo());
    }
    public void getTopUpInfo(UseCaseCallback<TopUpInfo> callback) {
        // The locator call to the left of :: is evaluated when the reference is created, so the
        // use case is resolved immediately on the calling thread, the same as in the synchronous
        // form.
        UseCase<TopUpInfo> uc = serviceLocator.get(GetTopUpInfoUseCase.class)::getTopUpInfo;
        useCaseExecutor.execute(uc, callback);
    }

    public UseCaseResult<ExternalTopUpRequest> getExternalTopUpRequest(String topUpRequestId, long amount) {
        GetExternalTopUpRequestUseCase geturuc = serviceLocator.get(GetExternalTopUpRequestUseCase.class);
        return new UseCaseResult<>(geturuc.getExternalTopUpRequest(topUpRequestId, amount));
    }
    public void getExternalTopUpRequest(String topUpRequestId, long amount, UseCaseCallback<ExternalTopUpRequest> callback) {
        GetExternalTopUpRequestUseCase geturuc = serviceLocator.get(GetExternalTopUpRequestUseCase.class);
        // The lambda captures topUpRequestId and amount so that the no-argument UseCase can pass
        // them along when the executor runs it.
        UseCase<ExternalTopUpRequest> uc = () -> geturuc.getExternalTopUpRequest(topUpRequestId, amount);
        useCaseExecutor.execute(uc, callback);
    }

    public UseCaseResult<InCommBarcode> getInCommBarcode(String topUpRequestId) {
        GetInCommBarcodePayloadUseCase gicbpuc = serviceLocator.get(GetInCommBarcodePayloadUseCase.class);
        return new UseCaseResult<>(gicbpuc.getInCommBarcodePayload(topUpRequestId));
    }
    public void getInCommBarcode(String topUpRequestId, UseCaseCallback<InCommBarcode> callback) {
        GetInCommBarcodePayloadUseCase gicbpuc = serviceLocator.get(GetInCommBarcodePayloadUseCase.class);
        UseCase<InCommBarcode> uc = () -> gicbpuc.getInCommBarcodePayload(topUpRequestId);
        useCaseExecutor.execute(uc, callback);
    }

    /**
     * Completes the top-up on the calling thread, passing the payment data, amount, top-up request
     * id and purchaseOptions straight through to the use case.
     */
    public UseCaseResult<TopUpResponse> completeTopUp(PaymentData paymentData, long amount, String topUpRequestId, PurchaseOptions purchaseOptions) {
        CompleteTopUpUseCase ctuuc = serviceLocator.get(CompleteTopUpUseCase.class);
        return new UseCaseResult<>(ctuuc.completeTopUp(paymentData, amount, topUpRequestId, purchaseOptions));
    }
    public void completeTopUp(PaymentData paymentData, long amount, String topUpRequestId, PurchaseOptions purchaseOptions, UseCaseCallback<TopUpResponse> callback) {
        CompleteTopUpUseCase ctuuc = serviceLocator.get(CompleteTopUpUseCase.class);
        UseCase<TopUpResponse> uc = () -> ctuuc.completeTopUp(paymentData, amount, topUpRequestId, purchaseOptions);
        useCaseExecutor.execute(uc, callback);
    }

    /**
     * Only a synchronous form exists for this lookup, so callers that need it off the current
     * thread must arrange that themselves.
     */
    public UseCaseResult<TopUpInfo> getTopUpInfoById(String topUpRequestId) {
        GetTopUpInfoByIdUseCase gtuibiuc = serviceLocator.get(GetTopUpInfoByIdUseCase.class);
        return new UseCaseResult<>(gtuibiuc.getTopUpInfoById(topUpRequestId));
    }
}
