/*
 * Exposes ticket operations, each in a callback form and a blocking form: receipts, refund preview
 * and confirmation, activation with its preview and confirmation, ticket details, and barcode and
 * visual validation colour generators. Each method resolves its use case through the
 * ServiceLocator in one of two ways. Either a factory binds the ticket id (or preview) into a new
 * use case, or a shared instance is used and its call is wrapped in a lambda. Refund confirmation
 * and activation confirmation take a preview object rather than a ticket id. Blocking forms run on
 * the calling thread and wrap the JobResult in a UseCaseResult.
 */
package com.belsavik.talrovo.sdk;

import com.belsavik.talrovo.sdk.jobs.UseCase;
import com.belsavik.talrovo.sdk.jobs.barcode.BarcodeGenerator;
import com.belsavik.talrovo.sdk.jobs.barcode.GetBarcodeGeneratorUseCase;
import com.belsavik.talrovo.sdk.jobs.ticket.get.GetTicketDetailsUseCase;
import com.belsavik.talrovo.sdk.jobs.ticket.receipt.ResendReceiptUseCase;
import com.belsavik.talrovo.sdk.jobs.ticket.refund.RefundPreviewUseCase;
import com.belsavik.talrovo.sdk.jobs.ticket.refund.RefundUseCase;
import com.belsavik.talrovo.sdk.jobs.ticket_activation.activate.ActivateTicketUseCase;
import com.belsavik.talrovo.sdk.jobs.ticket_activation.activate.ConfirmTicketActivationUseCase;
import com.belsavik.talrovo.sdk.jobs.ticket_activation.activate.RequestTicketActivationPreviewUseCase;
import com.belsavik.talrovo.sdk.jobs.visval.GetVisualValidationColoursUseCase;
import com.belsavik.talrovo.sdk.jobs.visval.VisualValidationColoursGenerator;
import com.belsavik.talrovo.sdk.models.ticket.RefundPreview;
import com.belsavik.talrovo.sdk.models.ticket.TicketDetails;
import com.belsavik.talrovo.sdk.models.ticket_activation.TicketActivationPreview;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;

/**
 * Contains use cases to be executed in the ticket module.
 * (Every method has both a synchronous and asynchronous version.)
 */
public class TicketUseCases {

    /**
     * Source of both the factories and the shared use case instances; this class caches none of
     * them.
     */
    private final ServiceLocator serviceLocator;
    private final UseCaseExecutor useCaseExecutor;

    TicketUseCases(ServiceLocator serviceLocator, UseCaseExecutor useCaseExecutor) {
        this.serviceLocator = serviceLocator;
        this.useCaseExecutor = useCaseExecutor;
    }

    /**
     * Requests a receipt for the specified ticket.
     */
    public void requestTicketReceipt(String ticketId, UseCaseCallback<Void> callback) {
        // The factory produces a new ResendReceiptUseCase for this ticket id, and that object is
        // itself the UseCase handed to the executor.
        ResendReceiptUseCase.Factory factory = serviceLocator.get(ResendReceiptUseCase.Factory.class);
        useCaseExecutor.execute(factory.create(ticketId), callback);
    }
    public UseCaseResult<Void> requestTicketReceipt(String ticketId) {
        ResendReceiptUseCase rruc = serviceLocator.get(ResendReceiptUseCase.Factory.class).create(ticketId);
        return new UseCaseResult<>(rruc.execute());
    }

    /**
     * Requests a preview of a refund for the specified ticket.
     */
    public void requestTicketRefundPreview(String ticketId, UseCaseCallback<RefundPreview> callback) {
        RefundPreviewUseCase rpuc = serviceLocator.get(RefundPreviewUseCase.class);
        // RefundPreviewUseCase is a shared instance that takes the ticket id as an argument, so
        // the lambda captures the id to form a no-argument UseCase.
        UseCase<RefundPreview> uc = () -> rpuc.getRefundPreview(ticketId);
        useCaseExecutor.execute(uc, callback);
    }
    /**
     * Runs the preview on the calling thread; on success the response is the RefundPreview that
     * confirmTicketRefund accepts.
     */
    public UseCaseResult<RefundPreview> requestTicketRefundPreview(String ticketId) {
        RefundPreviewUseCase rpuc = serviceLocator.get(RefundPreviewUseCase.class);
        return new UseCaseResult<>(rpuc.getRefundPreview(ticketId));
    }

    /**
     * Confirms a refund for the specified ticket based on a given {@link RefundPreview}. Can be obtained
     * by calling requestTicketRefundPreview.
     */
    public void confirmTicketRefund(RefundPreview refundPreview, UseCaseCallback<Void> callback) {
        RefundUseCase ruc = serviceLocator.get(RefundUseCase.class);
        // The preview object is captured as given; this class does not inspect or check it before
        // the refund job runs.
        UseCase<Void> uc = () -> ruc.refund(refundPreview);
        useCaseExecutor.execute(uc, callback);
    }
    public UseCaseResult<Void> confirmTicketRefund(RefundPreview refundPreview) {
        RefundUseCase ruc = serviceLocator.get(RefundUseCase.class);
        return new UseCaseResult<>(ruc.refund(refundPreview));
    }

    /**
     * Activates the specified ticket.
     */
    public void activateTicket(String ticketId, UseCaseCallback<Void> callback) {
        // Activation is built per call by the factory, whereas the refund reuses a shared use case
        // instance.
        ActivateTicketUseCase.Factory factory = serviceLocator.get(ActivateTicketUseCase.Factory.class);
        useCaseExecutor.execute(factory.create(ticketId), callback);
    }
    /**
     * Blocking activation; check hasFailed on the result, since the Void response carries nothing
     * on success.
     */
    public UseCaseResult<Void> activateTicket(String ticketId) {
        ActivateTicketUseCase atuc = serviceLocator.get(ActivateTicketUseCase.Factory.class).create(ticketId);
        return new UseCaseResult<>(atuc.execute());
    }

    /**
     * Gets a ticket's details for the specified ticket.
     */
    public void getTicketDetails(String ticketId, UseCaseCallback<TicketDetails> callback) {
        GetTicketDetailsUseCase gtduc = serviceLocator.get(GetTicketDetailsUseCase.class);
        // GetTicketDetailsUseCase.execute takes the ticket id, so the lambda adapts it to the
        // no-argument UseCase shape the executor expects.
        UseCase<TicketDetails> uc = () -> gtduc.execute(ticketId);
        useCaseExecutor.execute(uc, callback);
    }
    public UseCaseResult<TicketDetails> getTicketDetails(String ticketId) {
        // The locator lookup and the details fetch both happen on the calling thread in one
        // expression.
        return new UseCaseResult<>(serviceLocator.get(GetTicketDetailsUseCase.class).execute(ticketId));
    }

    /**
     * Gets a barcode generator for the specified ticket.
     */
    public void getBarcodeGenerator(String ticketId, UseCaseCallback<BarcodeGenerator> callback) {
        GetBarcodeGeneratorUseCase.Factory factory = serviceLocator.get(GetBarcodeGeneratorUseCase.Factory.class);
        // The callback receives a BarcodeGenerator on the main thread once the job succeeds, or
        // the job's error otherwise.
        useCaseExecutor.execute(factory.create(ticketId), callback);
    }
    public UseCaseResult<BarcodeGenerator> getBarcodeGenerator(String ticketId) {
        GetBarcodeGeneratorUseCase.Factory factory = serviceLocator.get(GetBarcodeGeneratorUseCase.Factory.class);
        return new UseCaseResult<>(factory.create(ticketId).execute());
    }

    /**
     * Gets a generator for the visual validation colours for the specified ticket.
     */
    public void getVisualValidationColoursGenerator(String ticketId, boolean dimmingEnabled, UseCaseCallback<VisualValidationColoursGenerator> callback) {
        GetVisualValidationColoursUseCase.Factory factory = serviceLocator.get(GetVisualValidationColoursUseCase.Factory.class);
        // Both the ticket id and dimmingEnabled are fixed into the new use case at creation; a
        // different dimming choice needs another call.
        useCaseExecutor.execute(factory.create(ticketId, dimmingEnabled), callback);
    }
    public UseCaseResult<VisualValidationColoursGenerator> getVisualValidationColoursGenerator(String ticketId, boolean dimmingEnabled) {
        GetVisualValidationColoursUseCase.Factory factory = serviceLocator.get(GetVisualValidationColoursUseCase.Factory.class);
        return new UseCaseResult<>(factory.create(ticketId, dimmingEnabled).execute());
    }

    /**
     * Requests a preview ticket activation for the specified ticket.
     */
    public void requestTicketActivationPreview(String ticketId, UseCaseCallback<TicketActivationPreview> callback) {
        // The preview delivered to the callback is the value that confirmTicketActivation takes as
        // its argument.
        RequestTicketActivationPreviewUseCase.Factory factory = serviceLocator.get(RequestTicketActivationPreviewUseCase.Factory.class);
        useCaseExecutor.execute(factory.create(ticketId), callback);
    }
    public UseCaseResult<TicketActivationPreview> requestTicketActivationPreview(String ticketId) {
        RequestTicketActivationPreviewUseCase.Factory factory = serviceLocator.get(RequestTicketActivationPreviewUseCase.Factory.class);
        return new UseCaseResult<>(factory.create(ticketId).execute());
    }

    /**
     * Confirms ticket activation for the specified ticket based on a given {@link TicketActivationPreview}. Can be
     * obtained by calling requestTicketActivationPreview.
     */
    public void confirmTicketActivation(TicketActivationPreview ticketActivationPreview, UseCaseCallback<Void> callback) {
        ConfirmTicketActivationUseCase.Factory factory = serviceLocator.get(ConfirmTicketActivationUseCase.Factory.class);
        // The factory binds the preview into a new confirmation use case; the preview is the only
        // input, so it alone identifies what is confirmed.
        useCaseExecutor.execute(factory.create(ticketActivationPreview), callback);
    }
    public UseCaseResult<Void> confirmTicketActivation(TicketActivationPreview ticketActivationPreview) {
        ConfirmTicketActivationUseCase.Factory factory = serviceLocator.get(ConfirmTicketActivationUseCase.Factory.class);
        return new UseCaseResult<>(factory.create(ticketActivationPreview).execute());
    }
}
