/*
 * Drives a ticket screen fragment: it restores the ticket ID, validation mode and visibility from
 * the saved bundle or the fragment arguments, loads the ticket through a job when the screen
 * resumes, and passes the fragment the loaded ticket, rendered HTML content, disclaimer texts and
 * formatted dates. While a loaded ticket is visible, self-rescheduling Handler messages on the
 * main looper act as timers. One message rechecks the ticket state every second. For active
 * tickets, another refreshes either the barcode at a settable interval or the visual validation
 * colours and clock text every second, depending on the validation mode. Pausing restores default
 * brightness, detaches job listeners and stops every timer; resuming forces full brightness and
 * reloads, and a successful activation job also triggers a reload.
 */
package com.belsavik.talrovo.sdk.ui.features.ticket;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.belsavik.talrovo.sdk.R;
import com.belsavik.talrovo.sdk.exception.TalroVoSdkException;
import com.belsavik.talrovo.sdk.internal.models.ticket.Ticket;
import com.belsavik.talrovo.sdk.internal.models.ticket.TicketState;
import com.belsavik.talrovo.sdk.jobs.AndroidJobExecutor;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.OnJobExecutedListener;
import com.belsavik.talrovo.sdk.jobs.barcode.GetBarcodeJob;
import com.belsavik.talrovo.sdk.jobs.ticket.get.GetImplicitlyActivatedTicketUseCase;
import com.belsavik.talrovo.sdk.jobs.ticket.get.TicketSummaryBuilderException;
import com.belsavik.talrovo.sdk.jobs.ticket.get.TicketSummaryFactory;
import com.belsavik.talrovo.sdk.jobs.ticket.state.GetTicketStateFunction;
import com.belsavik.talrovo.sdk.jobs.ticket.state.IsTicketRecentlyActivatedPredicate;
import com.belsavik.talrovo.sdk.jobs.ticket.usage_period.UsagePeriodProcessorJob;
import com.belsavik.talrovo.sdk.jobs.ticket_activation.activate.ActivateTicketJob;
import com.belsavik.talrovo.sdk.jobs.visval.GetVisualValidationColoursJob;
import com.belsavik.talrovo.sdk.jobs.visval.VisualValidationColoursGenerator;
import com.belsavik.talrovo.sdk.models.ticket.UsagePeriodInfo;
import com.belsavik.talrovo.sdk.platform.time.CurrentTimeProvider;
import com.belsavik.talrovo.sdk.ui.base.presenter.BaseFragmentPresenter;
import com.belsavik.talrovo.sdk.ui.configuration.DimensionsHelper;
import com.belsavik.talrovo.sdk.ui.configuration.DrawableFactory;
import com.belsavik.talrovo.sdk.ui.configuration.UiConfiguration;
import com.belsavik.talrovo.sdk.ui.configuration.UiConfigurationHelper;
import com.belsavik.talrovo.sdk.ui.configuration.screens.ticket.TicketActionsProvider;
import com.belsavik.talrovo.sdk.ui.configuration.screens.ticket.TicketFaceProvider;
import com.belsavik.talrovo.sdk.ui.configuration.screens.ticket.TicketScreenConfiguration;
import com.belsavik.talrovo.sdk.ui.configuration.screens.ticket.VisualValidationFormat;
import com.belsavik.talrovo.sdk.ui.features.universalticket.components.UsagePeriodInfoExtensionsKt;

import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static com.belsavik.talrovo.sdk.platform.jobs.CallBackOn.MAIN_THREAD;
import static com.belsavik.talrovo.sdk.ui.features.ticket.ValidationMode.BARCODE;
import static com.belsavik.talrovo.sdk.ui.features.ticket.ValidationMode.UNDEFINED;
import static com.belsavik.talrovo.sdk.ui.features.ticket.ValidationMode.VISUAL_VALIDATOR;

/**
 * Talks to the screen only through the fragment reference handed to the base class constructor.
 */
public class TicketPresenter extends BaseFragmentPresenter<TicketFragment> {

    /**
     * Message codes the handler switches on and that removeMessages clears by; they must stay
     * distinct so pausing one timer does not cancel another.
     */
    private static final int MESSAGE_WHAT_UPDATE_BARCODE = 1;
    private static final int MESSAGE_WHAT_UPDATE_VIS_VAL = 0;
    private static final int MESSAGE_WHAT_UPDATE_TICKET_STATE = 2;
    private final UiConfiguration uiConfiguration;
    private final UiConfigurationHelper uiConfigurationHelper;
    private final DrawableFactory drawableFactory;
    private final AndroidJobExecutor platformJobExecutor;
    private final GetImplicitlyActivatedTicketUseCase.Factory getImplicitlyActivatedTicketUseCaseFactory;
    private final UsagePeriodProcessorJob usagePeriodProcessorJob;
    /**
     * Short date and time in the default locale, used by formatDateTime and handed to the
     * configurable content renderer.
     */
    private final DateFormat dateTimeFormat;
    private final CurrentTimeProvider currentTimeProvider;
    private final ActivateTicketJob.Factory activateTicketJobFactory;
    private final GetVisualValidationColoursJob.Factory getVisualValidationColoursJobFactory;
    private final GetBarcodeJob.Factory getBarcodeJobFactory;
    private final ConfigurableContentRenderer.Factory configurableContentRendererFactory;
    private final DimensionsHelper dimensionsHelper;
    private final GetTicketStateFunction getTicketStateFunction;
    private final IsTicketRecentlyActivatedPredicate isTicketRecentlyActivatedPredicate;
    /**
     * Set by restoreState and written back by onSaveInstanceState, so these three survive fragment
     * recreation.
     */
    private String ticketId;
    private ValidationMode validationMode;
    private boolean visible;
    /**
     * Null until the first successful load; most methods below dereference it and are only valid
     * after that.
     */
    private Ticket ticket;
    /**
     * State-timer value from the previous tick; comparing it with the current value detects the
     * moment the recent-activation window opens or closes.
     */
    private boolean wasTicketRecentlyActivated;
    /**
     * Running flags stop a timer from being scheduled twice, and let the handler end a message
     * chain that was already queued when the timer was paused.
     */
    private boolean barcodeUpdateTimerRunning;
    /**
     * Stays zero until setBarcodeUpdateIntervalMilliseconds is called, in which case barcode
     * messages are posted without delay.
     */
    private long barcodeUpdateIntervalMilliseconds;
    private boolean visValUpdateTimerRunning;
    /**
     * Null when the colours job failed; getVisValTricolour then falls back to black.
     */
    private VisualValidationColoursGenerator visualValidationColoursGenerator;
    /**
     * Built lazily from the screen configuration on first use and reused afterwards.
     */
    private DateFormat visValLine1DateFormat;
    private DateFormat visValLine2DateFormat;
    private final DateFormat timeFormat;
    private final DateFormat dateFormat;
    private final Handler handler;
    private boolean ticketStateUpdateTimerRunning;
    private final TicketSummaryFactory ticketSummaryFactory;

    /**
     * Kept as fields so the same listener instances passed to execute can be unregistered in
     * onPause.
     */
    private final OnJobExecutedListener<Ticket> getTicketJobListener = jobResult ->
    {
        if (jobResult.hasFailed()) {
            onTicketLoadFailure();
        } else {
            onTicketLoadSuccess(jobResult.getSuccess());
        }
    };

    private final OnJobExecutedListener<Void> activateTicketJobListener = jobResult ->
    {
        if (jobResult.hasFailed()) {
            onActivateTicketUseFailure();
        } else {
            onActivateTicketUseCaseSuccess();
        }
    };

    /**
     * A failed barcode job passes null, clearing the bitmap instead of leaving an outdated one on
     * screen.
     */
    private final OnJobExecutedListener<Bitmap> getBarcodeJobListener = jobResult ->
    {
        if (jobResult.hasFailed()) {
            fragment.setBarcodeBitmap(null);
        } else {
            fragment.setBarcodeBitmap(jobResult.getSuccess());
        }
    };

    /**
     * Private; instances are built only through Factory.create.
     */
    private TicketPresenter(
            TicketFragment fragment,
            UiConfiguration uiConfiguration,
            UiConfigurationHelper uiConfigurationHelper,
            DrawableFactory drawableFactory,
            AndroidJobExecutor platformJobExecutor,
            GetImplicitlyActivatedTicketUseCase.Factory getImplicitlyActivatedTicketUseCaseFactory,
            GetTicketStateFunction getTicketStateFunction,
            IsTicketRecentlyActivatedPredicate isTicketRecentlyActivatedPredicate,
            ActivateTicketJob.Factory activateTicketJobFactory,
            GetVisualValidationColoursJob.Factory getVisualValidationColoursJobFactory,
            CurrentTimeProvider currentTimeProvider,
            GetBarcodeJob.Factory getBarcodeJobFactory,
            ConfigurableContentRenderer.Factory configurableContentRendererFactory,
            UsagePeriodProcessorJob usagePeriodProcessorJob,
            DimensionsHelper dimensionsHelper,
            TicketSummaryFactory ticketSummaryFactory) {
        super(fragment);
        this.uiConfiguration = uiConfiguration;
        this.uiConfigurationHelper = uiConfigurationHelper;
        this.drawableFactory = drawableFactory;
        this.platformJobExecutor = platformJobExecutor;
        this.getImplicitlyActivatedTicketUseCaseFactory = getImplicitlyActivatedTicketUseCaseFactory;
        this.getTicketStateFunction = getTicketStateFunction;
        this.isTicketRecentlyActivatedPredicate = isTicketRecentlyActivatedPredicate;
        this.activateTicketJobFactory = activateTicketJobFactory;
        this.getVisualValidationColoursJobFactory = getVisualValidationColoursJobFactory;
        this.currentTimeProvider = currentTimeProvider;
        this.getBarcodeJobFactory = getBarcodeJobFactory;
        this.configurableContentRendererFactory = configurableContentRendererFactory;
        this.usagePeriodProcessorJob = usagePeriodProcessorJob;
        this.dimensionsHelper = dimensionsHelper;

        // Formats are built once, in the locale current when the presenter is constructed.
        dateTimeFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
        timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);
        dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
        // The handler keeps only a weak reference to this presenter.
        handler = new MessageHandler(this);
        this.ticketSummaryFactory = ticketSummaryFactory;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A first start reads the fragment arguments; a recreation reads the saved bundle, which
        // onSaveInstanceState fills with the same three keys.
        restoreState(savedInstanceState == null ? fragment.getArguments() : savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Full window brightness is held only while resumed; onPause sets it back to the system
        // default.
        setBrightnessLevel(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL);
        loadTicket();
    }

    @Override
    public void onPause() {
        super.onPause();
        setBrightnessLevel(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE);
        // After this, job results are not handed to this presenter; the next load, activation or
        // barcode update passes its listener to execute again.
        platformJobExecutor.unregisterListener(activateTicketJobListener);
        platformJobExecutor.unregisterListener(getBarcodeJobListener);
        platformJobExecutor.unregisterListener(getTicketJobListener);
        pauseTimers();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("KEY_TICKET_ID", ticketId);
        // validationMode is non-null here, because restoreState in onCreate either sets it through
        // valueOf or throws.
        outState.putString("KEY_VALIDATION_MODE", validationMode.name());
        outState.putBoolean("KEY_VISIBLE", visible);
    }

    /**
     * A null bundle or any missing key throws TalroVoSdkException, and an unknown mode name makes
     * valueOf throw. A stored UNDEFINED is accepted and resolved after the ticket loads.
     */
    private void restoreState(final Bundle bundle) {
        if (bundle == null) {
            throw new TalroVoSdkException("Cannot load Ticket screen with null bundle.");
        }

        if (!bundle.containsKey("KEY_TICKET_ID")) {
            throw new TalroVoSdkException("Cannot load Ticket screen without \"ticket ID\" value.");
        }
        ticketId = bundle.getString("KEY_TICKET_ID");

        if (!bundle.containsKey("KEY_VALIDATION_MODE")) {
            throw new TalroVoSdkException("Cannot load Ticket screen without \"validation mode\" value.");
        }
        final String validationModeString = bundle.getString("KEY_VALIDATION_MODE");
        validationMode = ValidationMode.valueOf(validationModeString);

        if (!bundle.containsKey("KEY_VISIBLE")) {
            throw new TalroVoSdkException("Cannot load Ticket screen without \"visible\" value.");
        }
        visible = bundle.getBoolean("KEY_VISIBLE");
    }

    TicketActionsProvider getTicketActionsProvider() {
        return getScreenConfiguration().getTicketActionsProvider();
    }

    /**
     * Returns null when no face provider is configured. Otherwise it converts the loaded ticket
     * into a summary, which can throw, so the ticket must already be loaded.
     */
    View getTicketFaceView() throws TicketSummaryBuilderException {
        final TicketFaceProvider ticketFaceProvider = getScreenConfiguration().getTicketFaceProvider();
        if (ticketFaceProvider != null) {
            return ticketFaceProvider.getTicketFace(fragment.getContext(), ticketSummaryFactory.convert(ticket));
        } else {
            return null;
        }
    }

    /**
     * Requires a loaded ticket. The barcode and visual validation timers are mutually exclusive;
     * for example, in VISUAL_VALIDATOR mode with an active ticket the barcode timer is paused and
     * the visual one started. For an inactive ticket both are left as they were.
     */
    void resumeTimers() {
        //State timer can run for inactive tickets as well so has to be outside of active check
        resumeTicketStateUpdateTimer();
        if (ticket.getState().isActive()) {
            if (validationMode == BARCODE) {
                resumeBarcodeUpdateTimer();
                pauseVisValUpdateTimer();
            } else {
                pauseBarcodeUpdateTimer();
                resumeVisValUpdateTimer();
            }
        }
    }

    private void pauseTimers() {
        pauseTicketStateUpdateTimer();
        pauseBarcodeUpdateTimer();
        pauseVisValUpdateTimer();
    }

    /**
     * A missing ID reports failure straight to the fragment without starting a job.
     */
    private void loadTicket() {
        if (ticketId == null) {
            fragment.onTicketLoadFailure();
            return;
        }

        fragment.showLoadingTicketView();
        loadTicketWithoutShowingLoadingText();
    }

    /**
     * Used directly by the state timer, so background refreshes do not flash the loading view.
     */
    private void loadTicketWithoutShowingLoadingText() {
        platformJobExecutor.execute(
                getImplicitlyActivatedTicketUseCaseFactory.create(ticketId),
                MAIN_THREAD,
                getTicketJobListener
        );
    }

    /**
     * The job is created inside the lambda handed to the executor, and its result comes back on
     * the main thread to activateTicketJobListener.
     */
    void activateTicket() {
        platformJobExecutor.execute(
                () -> activateTicketJobFactory.create(ticketId)
                        .execute(),
                MAIN_THREAD,
                activateTicketJobListener
        );
    }

    private void onTicketLoadFailure() {
        fragment.onTicketLoadFailure();
    }

    /**
     * Order matters: the ticket is stored first, because the colour generator, validation mode,
     * rendered HTML and fragment callbacks all read it. Timers resume only when visible, and their
     * running flags keep repeated loads from stacking message chains. The colours job runs inline
     * here, on the thread that delivers this callback.
     */
    private void onTicketLoadSuccess(final Ticket result) {
        ticket = result;
        final JobResult<VisualValidationColoursGenerator> getVisualValidationColoursJobResult = getVisualValidationColoursJobFactory.create(result, false)
                .execute();
        if (getVisualValidationColoursJobResult.hasFailed()) {
            visualValidationColoursGenerator = null;
        } else {
            visualValidationColoursGenerator = getVisualValidationColoursJobResult.getSuccess();
        }
        initialiseValidationMode();

        final String ticketConfigurableContentBaseUrl = getTicketConfigurableContentBaseUrl();
        final String ticketConfigurableContentRenderedHtml = getTicketConfigurableContentRenderedHtml(ticket);

        fragment.updateTicketConfigurableContentWebView(ticketConfigurableContentBaseUrl, ticketConfigurableContentRenderedHtml);
        fragment.onTicketLoadSuccess(ticket);
        if (visible) {
            resumeTimers();
        }
    }

    /**
     * Only fills in an unset or UNDEFINED mode, so a restored or user-chosen mode wins. A ticket
     * default of "BARCODE" gives BARCODE; any other value, null included, gives VISUAL_VALIDATOR.
     */
    private void initialiseValidationMode() {
        if (validationMode == null || validationMode == UNDEFINED) {
            if ("BARCODE".equals(ticket.getDefaultValidationMethod())) {
                validationMode = BARCODE;
            } else {
                validationMode = VISUAL_VALIDATOR;
            }
        }
    }

    private void onActivateTicketUseFailure() {
        fragment.showActivationFailed();
    }

    /**
     * Reloads with the loading view so the fragment redraws for the activated state.
     */
    private void onActivateTicketUseCaseSuccess() {
        loadTicket();
    }

    TicketScreenConfiguration getScreenConfiguration() {
        return uiConfiguration.getTicketScreenConfiguration();
    }

    UiConfigurationHelper getUiConfigurationHelper() {
        return uiConfigurationHelper;
    }

    DimensionsHelper getDimensionsHelper() {
        return dimensionsHelper;
    }

    ValidationMode getValidationMode() {
        return validationMode;
    }

    void setValidationMode(final ValidationMode validationMode) {
        this.validationMode = validationMode;
    }

    /**
     * Becoming visible before the ticket has loaded pauses the timers. The stored flag then lets
     * onTicketLoadSuccess start them once the ticket arrives.
     */
    void setVisible(final boolean visible) {
        this.visible = visible;
        if (visible && ticket != null) {
            resumeTimers();
        } else {
            pauseTimers();
        }
    }

    /**
     * True when the ticket carries an explicit disclaimer, or when the usage period needs a
     * duration or use-it-or-lose-it warning. Since && binds tighter than ||, either half alone is
     * enough, and the usage period job is run on each call.
     */
    boolean hasActivationDisclaimer() {
        return ticket.getActivationDetails() != null && ticket.getActivationDetails().getActivationDisclaimer() != null
                || isDisclaimerWarningNeeded();
    }

    /**
     * Returns an empty string when there is no disclaimer object or title, including for a ticket
     * that only qualifies through a usage period warning.
     */
    String getActivationDisclaimerTitle() {
        if (!hasActivationDisclaimer() ||
                ticket.getActivationDetails() == null ||
                ticket.getActivationDetails().getActivationDisclaimer() == null ||
                ticket.getActivationDetails().getActivationDisclaimer().getTitle() == null) {
            return "";
        }

        return ticket.getActivationDetails().getActivationDisclaimer().getTitle();
    }

    String getActivationDisclaimerBody() {
        if (!hasActivationDisclaimer() ||
                ticket.getActivationDetails() == null ||
                ticket.getActivationDetails().getActivationDisclaimer() == null ||
                ticket.getActivationDetails().getActivationDisclaimer().getBody() == null) {
            return "";
        }

        return ticket.getActivationDetails().getActivationDisclaimer().getBody();
    }

    /**
     * The duration warning takes priority over use-it-or-lose-it. Empty text is returned when the
     * usage period job fails or neither warning applies.
     */
    String getDisclaimerWarningText() {

        final UsagePeriodInfo usagePeriodInfo = getUsagePeriodInfo();
        if (usagePeriodInfo == null) {
            return "";
        }

        if (usagePeriodInfo.isDurationWarningNeeded()) {
            return UsagePeriodInfoExtensionsKt.getDurationWarningText(usagePeriodInfo, fragment.getResources());

        } else if (usagePeriodInfo.isUseItOrLoseItWarningNeeded()) {
            return getUseItOrLoseItText(usagePeriodInfo);
        }

        return "";
    }

    String getUseItOrLoseItText() {
        final UsagePeriodInfo usagePeriodInfo = getUsagePeriodInfo();
        if (usagePeriodInfo != null && usagePeriodInfo.isUseItOrLoseItWarningNeeded()) {
            return getUseItOrLoseItText(usagePeriodInfo);
        }

        return "";
    }

    /**
     * An expiry falling today uses the "today" string with a short time; any other day uses the
     * future-date string with a medium date.
     */
    private String getUseItOrLoseItText(final UsagePeriodInfo usagePeriodInfo) {
        if (DateUtils.isToday(usagePeriodInfo.getExpiryDate().getTime())) {
            return fragment.getString(R.string.com_belsavik_talrovo_sdk_ticket_use_it_or_lose_it_disclaimer_today,
                    formatTime(usagePeriodInfo.getExpiryDate())
            );
        }

        return fragment.getString(R.string.com_belsavik_talrovo_sdk_ticket_use_it_or_lose_it_disclaimer_future_date,
                formatDate(usagePeriodInfo.getExpiryDate())
        );
    }

    boolean isUseItOrLoseItWarningNeeded() {
        final UsagePeriodInfo usagePeriodInfo = getUsagePeriodInfo();
        return usagePeriodInfo != null && usagePeriodInfo.isUseItOrLoseItWarningNeeded();
    }

    /**
     * These getters are read by MessageHandler when it reschedules each tick.
     */
    long getBarcodeUpdateIntervalMilliseconds() {
        return barcodeUpdateIntervalMilliseconds;
    }

    void setBarcodeUpdateIntervalMilliseconds(final long barcodeUpdateIntervalMilliseconds) {
        this.barcodeUpdateIntervalMilliseconds = barcodeUpdateIntervalMilliseconds;
    }

    boolean isBarcodeUpdateTimerRunning() {
        return barcodeUpdateTimerRunning;
    }

    private boolean isDisclaimerWarningNeeded() {

        final UsagePeriodInfo usagePeriodInfo = getUsagePeriodInfo();

        return usagePeriodInfo != null && (usagePeriodInfo.isDurationWarningNeeded()
                || usagePeriodInfo.isUseItOrLoseItWarningNeeded());
    }

    /**
     * Runs the usage period job on the current ticket on every call, with no caching. A failure
     * yields null, which callers treat as no warning.
     */
    private UsagePeriodInfo getUsagePeriodInfo() {
        final JobResult<UsagePeriodInfo> jobResult = usagePeriodProcessorJob.execute(ticket);
        if (jobResult.hasFailed()) {
            return null;
        }
        return jobResult.getSuccess();
    }

    /**
     * The first update arrives one interval after resuming, not immediately. The flag check
     * prevents a second message chain when resume is called repeatedly.
     */
    private void resumeBarcodeUpdateTimer() {
        if (!barcodeUpdateTimerRunning) {
            barcodeUpdateTimerRunning = true;
            handler.sendEmptyMessageDelayed(MESSAGE_WHAT_UPDATE_BARCODE, getBarcodeUpdateIntervalMilliseconds());
        }
    }

    /**
     * Clears both the flag and any queued message; a message already in dispatch sees the cleared
     * flag and does not repost.
     */
    private void pauseBarcodeUpdateTimer() {
        barcodeUpdateTimerRunning = false;
        handler.removeMessages(MESSAGE_WHAT_UPDATE_BARCODE);
    }

    /**
     * Each tick builds a fresh job with the configured barcode format and the pixel height. The
     * job runs through the executor, and getBarcodeJobListener sets the resulting bitmap.
     */
    void updateBarcode() {
        final GetBarcodeJob job = getBarcodeJobFactory.create(ticket, getScreenConfiguration().getBarcodeFormat(), getBarcodeHeightPixels());
        platformJobExecutor.execute(job::execute,
                MAIN_THREAD,
                getBarcodeJobListener);
    }

    /**
     * The height comes from the BARCODE validation mode's own resource lookup.
     */
    private int getBarcodeHeightPixels() {
        return BARCODE.getHeightPixels(fragment.getResources());
    }

    /**
     * Fragment animations start and stop together with this timer, so they stay paired with
     * pauseVisValUpdateTimer.
     */
    private void resumeVisValUpdateTimer() {
        if (!visValUpdateTimerRunning) {
            visValUpdateTimerRunning = true;
            fragment.startVisValAnimations();
            handler.sendEmptyMessageDelayed(MESSAGE_WHAT_UPDATE_VIS_VAL, getVisValUpdateIntervalMillis());
        }
    }

    private void pauseVisValUpdateTimer() {
        visValUpdateTimerRunning = false;
        fragment.stopVisValAnimations();
        handler.removeMessages(MESSAGE_WHAT_UPDATE_VIS_VAL);
    }

    private void resumeTicketStateUpdateTimer() {
        if (!ticketStateUpdateTimerRunning) {
            ticketStateUpdateTimerRunning = true;
            handler.sendEmptyMessageDelayed(MESSAGE_WHAT_UPDATE_TICKET_STATE, getTicketStateUpdateIntervalMillis());
        }
    }

    private void pauseTicketStateUpdateTimer() {
        ticketStateUpdateTimerRunning = false;
        handler.removeMessages(MESSAGE_WHAT_UPDATE_TICKET_STATE);
    }

    /**
     * Builds one drawable per colour. Only the first and last strips get the corner radius, on
     * opposite argument positions. For example, a radius of 8 gives argument sets (8,0,0,8),
     * (0,0,0,0) and (0,8,8,0) for indices 0, 1 and 2. Any further entries get no rounding.
     */
    void updateVisVal() {
        final int cornerRadius = getScreenConfiguration().getVisValCornerRadius();
        final String visValDateTimeText = getVisValDateTimeText();
        final List<Integer> visValTricolour = getVisValTricolour();
        final Drawable[] visValColourDrawables = new Drawable[visValTricolour.size()];

        for (int i = 0; i < visValTricolour.size(); i++) {
            visValColourDrawables[i] = drawableFactory.create(
                    visValTricolour.get(i),
                    i == 0 ? cornerRadius : 0,
                    i == 2 ? cornerRadius : 0,
                    i == 2 ? cornerRadius : 0,
                    i == 0 ? cornerRadius : 0,
                    null
            );
        }

        fragment.setVisValDateTimeText(visValDateTimeText);
        fragment.setVisValDrawables(visValColourDrawables);
    }

    boolean isVisValUpdateTimerRunning() {
        return visValUpdateTimerRunning;
    }

    /**
     * With no generator, a fixed black tricolour keeps the three-strip layout.
     */
    private List<Integer> getVisValTricolour() {
        if (visualValidationColoursGenerator == null) {
            return Arrays.asList(Color.BLACK, Color.BLACK, Color.BLACK);
        }
        return visualValidationColoursGenerator.calculateColours();
    }

    private String getVisValDateTimeText() {
        final long epochMillis = currentTimeProvider.provide();
        final Date date = new Date(epochMillis);

        final DateFormat line1DateFormat = getVisValLine1DateFormat();
        final DateFormat line2DateFormat = getVisValLine2DateFormat();

        final String line1 = line1DateFormat.format(date);
        final String line2 = line2DateFormat.format(date);

        if (line1.isEmpty()) {
            return line2;
        } else if (line2.isEmpty()) {
            return line1;
        } else {
            return String.format("%s\n%s", line1, line2);
        }
    }

    /**
     * The pattern is read from configuration only once, with SimpleDateFormat in the default
     * locale; later configuration changes are not seen by this presenter.
     */
    private DateFormat getVisValLine1DateFormat() {
        if (visValLine1DateFormat == null) {
            VisualValidationFormat visualValidationFormat = getScreenConfiguration().getVisualValidationTextFormatLine1();
            this.visValLine1DateFormat = new SimpleDateFormat(visualValidationFormat.getPattern());
        }
        return visValLine1DateFormat;
    }

    private DateFormat getVisValLine2DateFormat() {
        if (visValLine2DateFormat == null) {
            VisualValidationFormat visualValidationFormat = getScreenConfiguration().getVisualValidationTextFormatLine2();
            this.visValLine2DateFormat = new SimpleDateFormat(visualValidationFormat.getPattern());
        }
        return visValLine2DateFormat;
    }

    long getVisValUpdateIntervalMillis() {
        return DateUtils.SECOND_IN_MILLIS;
    }

    /**
     * Passes the activation details and the configured display duration to the predicate, which
     * makes the decision.
     */
    boolean isTicketRecentlyActivated() {
        final Long recentActivationIndicatorDisplayDurationMilliseconds = getScreenConfiguration().getRecentActivationIndicatorDisplayDurationMilliseconds();
        return isTicketRecentlyActivatedPredicate.isTicketRecentlyActivated(ticket.getActivationDetails(), recentActivationIndicatorDisplayDurationMilliseconds);
    }

    boolean isTicketStateUpdateTimerRunning() {
        return ticketStateUpdateTimerRunning;
    }

    /**
     * There are three outcomes. A computed state that differs from the stored one triggers a full
     * reload without the loading view. A flip of the recent-activation flag, such as true on the
     * previous tick and false now, redraws locally. Otherwise only the text is refreshed. The flag
     * is saved on every path.
     */
    void updateTicketState() {
        final TicketState freshState = getTicketStateFunction.apply(ticket);
        final boolean isTicketRecentlyActivated = isTicketRecentlyActivated();
        if (!freshState.equals(ticket.getState())) {
            loadTicketWithoutShowingLoadingText();
        } else if (isTicketRecentlyActivated != wasTicketRecentlyActivated) {
            changeTicketState(freshState);
        } else {
            updateTicketText();
        }
        wasTicketRecentlyActivated = isTicketRecentlyActivated;
    }

    /**
     * Writes the state onto the same ticket object and replays the load-success path, which
     * recomputes colours, mode and content and may resume timers.
     */
    private void changeTicketState(TicketState freshState) {
        ticket.setState(freshState);
        onTicketLoadSuccess(ticket);
    }

    private void updateTicketText() {
        fragment.onTicketTextUpdate();
    }

    private String getTicketConfigurableContentBaseUrl() {
        return getScreenConfiguration().getTicketConfigurableContent().getBaseURL();
    }

    /**
     * A renderer is created on each call, bound to the shared date-time format, and fills the
     * configured HTML from the ticket.
     */
    private String getTicketConfigurableContentRenderedHtml(final Ticket ticket) {
        final String html = getScreenConfiguration().getTicketConfigurableContent().getHtml();
        return configurableContentRendererFactory.create(dateTimeFormat)
                .renderContent(html, ticket);
    }

    long getTicketStateUpdateIntervalMillis() {
        return DateUtils.SECOND_IN_MILLIS;
    }

    String getTicketId() {
        return ticketId;
    }

    String formatDateTime(final long dateTime) {
        return dateTimeFormat.format(new Date(dateTime));
    }

    String formatDate(final Date date) {
        return dateFormat.format(date);
    }

    String formatTime(final long time) {
        return timeFormat.format(new Date(time));
    }

    String formatTime(final Date time) {
        return timeFormat.format(time);
    }

    /**
     * Does nothing when the activity has no window.
     */
    private void setBrightnessLevel(final float brightnessLevel) {
        final Window window = fragment.getActivity().getWindow();

        if (window == null) {
            return;
        }

        final WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.screenBrightness = brightnessLevel;
        window.setAttributes(layoutParams);
    }

    /**
     * Holds the shared dependencies so a presenter can be built for each fragment. Its constructor
     * takes them in a different order than the presenter's, so any change must keep create's
     * argument list aligned.
     */
    public static class Factory extends BaseFragmentPresenter.Factory<TicketFragment, TicketPresenter> {

        private final UiConfiguration uiConfiguration;
        private final UiConfigurationHelper uiConfigurationHelper;
        private final DrawableFactory drawableFactory;
        private final AndroidJobExecutor platformJobExecutor;
        private final GetImplicitlyActivatedTicketUseCase.Factory getImplicitlyActivatedTicketUseCaseFactory;
        private final UsagePeriodProcessorJob usagePeriodProcessorJob;
        private final ActivateTicketJob.Factory activateTicketJobFactory;
        private final CurrentTimeProvider currentTimeProvider;
        private final GetVisualValidationColoursJob.Factory getVisualValidationColoursJobFactory;
        private final GetBarcodeJob.Factory getBarcodeJobFactory;
        private final ConfigurableContentRenderer.Factory configurableContentRendererFactory;
        private final DimensionsHelper dimensionsHelper;
        private final GetTicketStateFunction getTicketStateFunction;
        private final IsTicketRecentlyActivatedPredicate isTicketRecentlyActivatedPredicate;
        private final TicketSummaryFactory ticketSummaryFactory;

        public Factory(
                UiConfiguration uiConfiguration,
                UiConfigurationHelper uiConfigurationHelper,
                DrawableFactory drawableFactory,
                AndroidJobExecutor platformJobExecutor,
                GetImplicitlyActivatedTicketUseCase.Factory getImplicitlyActivatedTicketUseCaseFactory,
                UsagePeriodProcessorJob usagePeriodProcessorJob,
                GetTicketStateFunction getTicketStateFunction,
                IsTicketRecentlyActivatedPredicate isTicketRecentlyActivatedPredicate,
                ActivateTicketJob.Factory activateTicketJobFactory,
                GetVisualValidationColoursJob.Factory getVisualValidationColoursJobFactory,
                CurrentTimeProvider currentTimeProvider,
                GetBarcodeJob.Factory getBarcodeJobFactory,
                ConfigurableContentRenderer.Factory configurableContentRendererFactory,
                DimensionsHelper dimensionsHelper,
                TicketSummaryFactory ticketSummaryFactory) {
            this.uiConfiguration = uiConfiguration;
            this.uiConfigurationHelper = uiConfigurationHelper;
            this.drawableFactory = drawableFactory;
            this.platformJobExecutor = platformJobExecutor;
            this.getImplicitlyActivatedTicketUseCaseFactory = getImplicitlyActivatedTicketUseCaseFactory;
            this.usagePeriodProcessorJob = usagePeriodProcessorJob;
            this.getTicketStateFunction = getTicketStateFunction;
            this.isTicketRecentlyActivatedPredicate = isTicketRecentlyActivatedPredicate;
            this.activateTicketJobFactory = activateTicketJobFactory;
            this.getVisualValidationColoursJobFactory = getVisualValidationColoursJobFactory;
            this.currentTimeProvider = currentTimeProvider;
            this.getBarcodeJobFactory = getBarcodeJobFactory;
            this.configurableContentRendererFactory = configurableContentRendererFactory;
            this.dimensionsHelper = dimensionsHelper;
            this.ticketSummaryFactory = ticketSummaryFactory;
        }

        @Override
        public TicketPresenter create(final TicketFragment fragment) {
            return new TicketPresenter(
                    fragment,
                    uiConfiguration,
                    uiConfigurationHelper,
                    drawableFactory,
                    platformJobExecutor,
                    getImplicitlyActivatedTicketUseCaseFactory,
                    getTicketStateFunction,
                    isTicketRecentlyActivatedPredicate,
                    activateTicketJobFactory,
                    getVisualValidationColoursJobFactory,
                    currentTimeProvider,
                    getBarcodeJobFactory,
                    configurableContentRendererFactory,
                    usagePeriodProcessorJob,
                    dimensionsHelper,
                    ticketSummaryFactory);
        }

    }

    /**
     * Posts to the main looper, because every update touches fragment views. The weak reference
     * keeps queued messages from holding the presenter alive.
     */
    public static class MessageHandler extends Handler {

        private final WeakReference<TicketPresenter> weakReferenceTicketPresenter;

        private MessageHandler(final TicketPresenter ticketPresenter) {
            super(Looper.getMainLooper());
            this.weakReferenceTicketPresenter = new WeakReference<>(ticketPresenter);
        }

        @Override
        public void handleMessage(final Message message) {
            // Messages are dropped once the presenter is collected or the fragment is no longer
            // added, which also ends their chains.
            final TicketPresenter ticketPresenter = weakReferenceTicketPresenter.get();
            if (ticketPresenter == null) {
                return;
            }
            if (!ticketPresenter.fragment.isAdded()) {
                return;
            }

            // Each case updates first, then reposts itself only while its running flag is set, so
            // a paused timer stops after at most one already-queued message.
            switch (message.what) {
                case MESSAGE_WHAT_UPDATE_TICKET_STATE:
                    if (ticketPresenter.isTicketStateUpdateTimerRunning()) {
                        ticketPresenter.updateTicketState();
                        sendEmptyMessageDelayed(MESSAGE_WHAT_UPDATE_TICKET_STATE, ticketPresenter.getTicketStateUpdateIntervalMillis());
                    }
                    break;
                case MESSAGE_WHAT_UPDATE_BARCODE:
                    if (ticketPresenter.isBarcodeUpdateTimerRunning()) {
                        ticketPresenter.updateBarcode();
                        sendEmptyMessageDelayed(MESSAGE_WHAT_UPDATE_BARCODE, ticketPresenter.getBarcodeUpdateIntervalMilliseconds());
                    }
                    break;
                case MESSAGE_WHAT_UPDATE_VIS_VAL:
                    if (ticketPresenter.isVisValUpdateTimerRunning()) {
                        ticketPresenter.updateVisVal();
                        sendEmptyMessageDelayed(MESSAGE_WHAT_UPDATE_VIS_VAL, ticketPresenter.getVisValUpdateIntervalMillis());
                    }
                    break;
            }
        }
    }

}
