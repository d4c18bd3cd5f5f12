/*
 * Shows one ticket on screen, built from a Bundle made by the static create methods and styled
 * from the presenter's screen configuration. The package-private view methods are the surface the
 * presenter drives: one shows the loading panel, one the error panel, and onTicketLoadSuccess
 * shows the content panel, then picks one of four state layouts. For an active ticket, the
 * validation area shows either a barcode image or a visual validator. A toggle animates the area's
 * height between the two modes and only hands the new mode to the presenter when the animation
 * ends. Activation either goes straight to the presenter or first opens a disclaimer dialog, whose
 * result returns through onActivityResult.
 */
package com.belsavik.talrovo.sdk.ui.features.ticket;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belsavik.talrovo.sdk.AndroidTalroVoSdk;
import com.belsavik.talrovo.sdk.R;
import com.belsavik.talrovo.sdk.helpers.StringUtils;
import com.belsavik.talrovo.sdk.internal.models.ticket.Ticket;
import com.belsavik.talrovo.sdk.internal.models.ticket.TicketState;
import com.belsavik.talrovo.sdk.jobs.ticket.get.GenerateDisplayProductName;
import com.belsavik.talrovo.sdk.jobs.ticket.get.TicketSummaryBuilderException;
import com.belsavik.talrovo.sdk.ui.base.fragments.BasePresentedFragment;
import com.belsavik.talrovo.sdk.ui.configuration.DimensionsHelper;
import com.belsavik.talrovo.sdk.ui.configuration.screens.base.Font;
import com.belsavik.talrovo.sdk.ui.configuration.screens.ticket.TicketConfigurableContent;
import com.belsavik.talrovo.sdk.ui.configuration.screens.ticket.TicketScreenConfiguration;
import com.belsavik.talrovo.sdk.ui.features.ticket.custom_actions.TicketActionsFragment;
import com.belsavik.talrovo.sdk.ui.features.ticket.disclaimer.TicketActivationDisclaimerFragment;
import com.belsavik.talrovo.sdk.ui.features.ticket_info.TicketInfoActivity;

/**
 * <p>
 * Provides the view presentation to the user.
 * <p>
 * This represents a ticket to allow the ticket holder to use it to travel.
 * <p>
 * It shows a barcode to allow the user to be scanned by a barcode scanner.
 * <p>
 * It also shows validation colour-bars to allow the user to be scanned by a visual validator.
 * <p>
 * All behaviours come from the {@link TicketPresenter} while this Fragment mainly contains UI specific resources.
 */
public class TicketFragment extends BasePresentedFragment<TicketFragment, TicketPresenter> {

    /**
     * Request code given to the disclaimer dialog in showActivationDisclaimer; onActivityResult
     * uses it to recognise that dialog's result and then activate the ticket.
     */
    private static final int REQUEST_CODE_ACTIVATE_TICKET = 0;

    /**
     * Argument keys written by createBundle. They are package-visible, so other classes in the
     * package can read the arguments; this class never reads them itself.
     */
    static final String KEY_TICKET_ID = "KEY_TICKET_ID";
    /**
     * Holds the enum constant's name() as a String, not the enum value itself.
     */
    static final String KEY_VALIDATION_MODE = "KEY_VALIDATION_MODE";
    static final String KEY_VISIBLE = "KEY_VISIBLE";

    /**
     * Convenience method for {@link #create} where {@link #KEY_VALIDATION_MODE} is {@link ValidationMode#UNDEFINED}
     * and {@link #KEY_VISIBLE} is {@code true}.
     *
     * @param talrovoSDK        The root object in the TalroVo SDK providing all other services and objects.
     * @param ticketId           The ticket ID required to load the ticket.
     */
    public static TicketFragment create(AndroidTalroVoSdk talrovoSDK, String ticketId) {
        // Defaults to UNDEFINED mode and a visible fragment, so callers only need the SDK and the
        // ticket id.
        return create(talrovoSDK, ticketId, ValidationMode.UNDEFINED, true);
    }

    /**
     * @param talrovoSDK The root object in the TalroVo SDK providing all other services and objects.
     * @param ticketId    The ticket ID required to load the ticket.
     */
    public static TicketFragment create(AndroidTalroVoSdk talrovoSDK, String ticketId,
                                        ValidationMode validationMode, boolean visible) {
        // Two steps: build the arguments, then build the fragment, so both public entry points
        // share the package-level Bundle path.
        return create(createBundle(talrovoSDK, ticketId, validationMode, visible));
    }

    /* package */
    static TicketFragment create(Bundle bundle) {
        // Arguments are attached with setArguments, not passed to a constructor, because Android
        // recreates fragments through the no-arg constructor and restores only the arguments
        // Bundle.
        TicketFragment fragment = new TicketFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /* package */
    static Bundle createBundle(AndroidTalroVoSdk talrovoSDK, String ticketId,
                               ValidationMode validationMode, boolean visible) {
        // Starts from the base class bundle, which carries the SDK entries, then adds the ticket
        // keys. validationMode must be non-null, because name() is called on it.
        Bundle arguments = BasePresentedFragment.createBundle(talrovoSDK);
        arguments.putString(KEY_TICKET_ID, ticketId);
        arguments.putString(KEY_VALIDATION_MODE, validationMode.name());
        arguments.putBoolean(KEY_VISIBLE, visible);
        return arguments;
    }

    /**
     * A no-arg constructor is needed for framework recreation. The presenter factory class is
     * handed to the base class, which owns the presenter used throughout this class.
     */
    public TicketFragment() {
        super(TicketPresenter.Factory.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This fragment adds no items to the host's options menu.
        setHasOptionsMenu(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_ticket, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Every view field is bound in this method, so any method that touches a view assumes
        // onActivityCreated has already run.
        super.onActivityCreated(savedInstanceState);

        // Top level
        rootContainer = getViewById(R.id.ticket_root_container);
        
        // Loading Area
        loadingContainer = getViewById(R.id.ticket_loading_container);

        // The hint views are looked up inside their own container because the loading and error
        // containers reuse the same hint_icon and hint_label ids; a lookup from the root could
        // return the wrong one.
        loadingHintIcon = loadingContainer.findViewById(R.id.hint_icon);
        loadingHintLabel = loadingContainer.findViewById(R.id.hint_label);

        // Error State
        errorContainer = getViewById(R.id.ticket_error_container);
        
        // Same scoped lookup as the loading container, so the error panel gets its own icon and
        // label.
        errorHintIcon = errorContainer.findViewById(R.id.hint_icon);
        errorHintLabel = errorContainer.findViewById(R.id.hint_label);

        // Ticket Content
        ticketContentContainer = getViewById(R.id.ticket_content_container);

        // Ticket Status
        ticketStatusContainer = getViewById(R.id.ticket_status_container);
        ticketStatusHeaderTextView = getViewById(R.id.ticket_status_header_text_view);
        ticketStatusSubHeaderTextView = getViewById(R.id.ticket_status_sub_header_text_view);

        // Barcode / Vis-Val
        validationContainer = getViewById(R.id.validation_container);
        validationViewContainer = getViewById(R.id.validation_view_container);
        barcodeImageView = getViewById(R.id.barcode_image_view);
        visValView = getViewById(R.id.vis_val_view);
        pullToRevealTextView = getViewById(R.id.pull_to_reveal_text_view);
        validationToggleContainer = getViewById(R.id.validation_toggle_container);
        validationToggleUpImageView = getViewById(R.id.validation_toggle_up_image_view);
        validationToggleDownImageView = getViewById(R.id.validation_toggle_down_image_view);

        // Activate Ticket
        activateTicketButton = getViewById(R.id.activate_ticket_button);
        activationTimeTextView = getViewById(R.id.activation_time_text_view);

        // Ticket details
        ticketNameTextView = getViewById(R.id.ticket_name_text_view);
        ticketConfigurableContentWebView = getViewById(R.id.ticket_configurable_content_web_view);
        ticketSection = getViewById(R.id.ticket_section);
        ticketInfoButton = getViewById(R.id.ticket_info_button);
        ticketActionButton = getViewById(R.id.ticket_actions_button);

        // Ticket Warning
        ticketWarningContainer = getViewById(R.id.ticket_warning_container);
        ticketWarningHeaderTextView = getViewById(R.id.ticket_warning_header_text_view);

        // Use It or Lose It
        ticketUseItOrLoseItTextView = getViewById(R.id.ticket_use_it_or_lose_it_text);
        ticketUseItOrLoseItContainer = getViewById(R.id.ticket_use_it_or_lose_it_container);

        ticketNameContainer = getViewById(R.id.ticket_name_container);
        ticketStraplineContainer = getViewById(R.id.ticket_strapline_container);
        ticketStraplineTextView = getViewById(R.id.ticket_strapline_text_view);

        ticketFaceViewContainer = getViewById(R.id.ticket_face_container);
        // Styling must come after all fields are bound, because applyUiConfiguration writes
        // colours, drawables and fonts into these views and reads the presenter's configuration.
        applyUiConfiguration();

        // Click listeners are wired last, after styling. The toggle listener flips between barcode
        // and visual validator with an animation.
        validationToggleContainer.setOnClickListener(v -> animateValidationModeChange());
        activateTicketButton.setOnClickListener(view -> activateTicket());
        ticketInfoButton.setOnClickListener(view -> navigateToTicketInfo());
        ticketActionButton.setOnClickListener(view -> showTicketActions());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result arriving here comes from the disclaimer dialog registered with this code.
        // Only the request code is compared before activation is passed on to the presenter.
        if (requestCode == REQUEST_CODE_ACTIVATE_TICKET) {
            presenter.activateTicket();
        }
    }

    public void setValidationMode(ValidationMode validationMode) {
        // Returns early when the mode is unchanged, so no resize or barcode/vis-val refresh is
        // triggered.
        if (validationMode == presenter.getValidationMode()) {
            return;
        }
        presenter.setValidationMode(validationMode);
        // Unlike the toggle, an external mode change applies the new height at once, with no
        // animation.
        initialiseValidationView();
    }

    public void setVisible(boolean visible) {
        // Only the presenter holds the visibility flag; no view is changed here.
        presenter.setVisible(visible);
    }

    // Root level
    private View rootContainer;

    // Ticket Loading container and Contents
    private View loadingContainer;
    /**
     * Icon and label of the loading panel, found within loadingContainer.
     */
    private ImageView loadingHintIcon;
    private TextView loadingHintLabel;

    // Ticket error container
    private View errorContainer;
    private ImageView errorHintIcon;
    private TextView errorHintLabel;

    // Ticket content container and Contents
    private View ticketContentContainer;

    // Ticket Status container and Contents
    private ViewGroup ticketStatusContainer;
    /**
     * Main status message for the ticket. For example, "Live".
     */
    private TextView ticketStatusHeaderTextView;
    /**
     * Secondary status message which provides additional details. For example, "You can activate your ticket".
     */
    private TextView ticketStatusSubHeaderTextView;

    // Barcode / Vis-Val container and contents
    private ViewGroup validationContainer;
    /**
     * The part whose height changes between the barcode and visual-validator heights;
     * validationContainer is the whole section that is shown or hidden by ticket state.
     */
    private ViewGroup validationViewContainer;
    private ImageView barcodeImageView;
    private VisualValidationView visValView;
    private TextView pullToRevealTextView;
    /**
     * Tap target for switching modes. It is disabled while the mode animation runs.
     */
    private ViewGroup validationToggleContainer;
    private ImageView validationToggleUpImageView;
    private ImageView validationToggleDownImageView;

    // Activate Ticket Container and Contents
    private Button activateTicketButton;
    private TextView activationTimeTextView;

    // Ticket details container and contents
    private TextView ticketNameTextView;
    /**
     * Fallback ticket content, used when the presenter supplies no custom ticket face view.
     */
    private WebView ticketConfigurableContentWebView;
    private ViewGroup ticketSection;
    private Button ticketInfoButton;
    private Button ticketActionButton;

    // Ticket Warning Container and Contents
    private ViewGroup ticketWarningContainer;
    private TextView ticketWarningHeaderTextView;

    // Use It or Lose It Container and Contents
    private TextView ticketUseItOrLoseItTextView;
    private ViewGroup ticketUseItOrLoseItContainer;

    private ViewGroup ticketNameContainer;

    // Ticket Strapline
    private ViewGroup ticketStraplineContainer;
    private TextView ticketStraplineTextView;

    // Ticket Face
    private FrameLayout ticketFaceViewContainer;

    /**
     * Reads the presenter's TicketScreenConfiguration once and applies it to the bound views. It
     * also pushes one non-visual setting, the barcode refresh interval, to the presenter.
     */
    private void applyUiConfiguration() {
        final TicketScreenConfiguration screenConfiguration = presenter.getScreenConfiguration();

        // Configurable items
        presenter.setBarcodeUpdateIntervalMilliseconds(screenConfiguration.getBarcodeRefreshIntervalMilliseconds());

        applyBackgroundColor(rootContainer, screenConfiguration.getBackgroundColour());

        // Loading / Error hint icons
        applyDrawable(loadingHintIcon, R.drawable.com_belsavik_talrovo_sdk_icon_sync_white,
                screenConfiguration.getHintLabelFont().getColor());
        applyDrawable(errorHintIcon, R.drawable.com_belsavik_talrovo_sdk_icon_error_white,
                screenConfiguration.getHintLabelFont().getColor());

        // Activate Ticket Button
        applyActivateTicketButtonBackgroundColour(screenConfiguration.getActivateButtonBackgroundColour());

        // The activation-time label and the white sections use fixed hex colours, not configured
        // ones, but still take the configured section corner radius.
        applyBackgroundColor(activationTimeTextView, "#DE2A42", screenConfiguration.getTicketSectionCornerRadius());

        applyBackgroundColor(ticketNameContainer, "#FFFFFF", screenConfiguration.getTicketSectionCornerRadius());
        applyBackgroundColor(ticketConfigurableContentWebView, "#FFFFFF", screenConfiguration.getTicketSectionCornerRadius());
        applyBackgroundColor(ticketInfoButton,
                screenConfiguration.getTicketButtonBackgroundColour(),
                screenConfiguration.getTicketButtonCornerRadius());
        applyBackgroundColor(ticketActionButton,
                screenConfiguration.getTicketButtonBackgroundColour(),
                screenConfiguration.getTicketButtonCornerRadius());
        applyBackgroundColor(ticketSection, "#FFFFFF", screenConfiguration.getTicketSectionCornerRadius());
        applyBackgroundColor(ticketUseItOrLoseItContainer,
                screenConfiguration.getTicketUseItOrLoseItBackgroundColour());

        // The toggle gets its arrow images and semicircle background here.
        applyValidationToggleDrawable();
        // Whether the actions button shows depends on whether the presenter has an actions
        // provider.
        checkTicketActionsAvailability();

        // Fonts
        applyFont(activateTicketButton, screenConfiguration.getActivateButtonFont());
        applyFont(activationTimeTextView, screenConfiguration.getRecentActivationIndicatorFont());
        applyFont(errorHintLabel, screenConfiguration.getHintLabelFont());
        applyFont(loadingHintLabel, screenConfiguration.getHintLabelFont());
        applyFont(pullToRevealTextView, screenConfiguration.getPullToRevealFont());
        applyFont(ticketInfoButton, screenConfiguration.getTicketButtonFont());
        applyFont(ticketActionButton, screenConfiguration.getTicketButtonFont());
        applyFont(ticketNameTextView, screenConfiguration.getTicketNameFont());
        applyFont(ticketStatusHeaderTextView, screenConfiguration.getTicketStatusHeaderFont());
        applyFont(ticketStatusSubHeaderTextView, screenConfiguration.getTicketStatusSubHeaderFont());
        applyFont(ticketWarningHeaderTextView, screenConfiguration.getTicketWarningHeaderFont());
        applyFont(ticketUseItOrLoseItTextView, screenConfiguration.getTicketUseItOrLoseItFont());
        applyFont(ticketStraplineTextView, screenConfiguration.getTicketStraplineFont());
    }

    private void checkTicketActionsAvailability() {
        // GONE, not INVISIBLE, so a missing provider leaves no empty slot in the layout; disabling
        // the button also blocks clicks.
        if (presenter.getTicketActionsProvider() != null) {
            ticketActionButton.setVisibility(View.VISIBLE);
            ticketActionButton.setEnabled(true);
        } else {
            ticketActionButton.setVisibility(View.GONE);
            ticketActionButton.setEnabled(false);
        }
    }

    /**
     * Layout the Ticket face View if it exists so that it can be visible to the user,
     * otherwise the default ticket configurable content is used.
     */
    private void configureTicketConfigurableContent() {
        // getTicketFaceView can throw TicketSummaryBuilderException. In that case only a toast
        // appears, and neither the face container nor the web view has its visibility changed.
        try {
            View view = presenter.getTicketFaceView();
            if (view != null) {
                // Clearing the container first means a repeated call replaces the face instead of
                // stacking a second copy.
                ticketConfigurableContentWebView.setVisibility(View.GONE);
                ticketFaceViewContainer.removeAllViews();
                ticketFaceViewContainer.addView(view);
            } else {
                // With no face view, the face container is hidden and the web view gets the
                // configured height.
                ticketFaceViewContainer.setVisibility(View.GONE);
                applyTicketConfigurableContentHeight();
            }
        } catch (TicketSummaryBuilderException exception) {
            Toast.makeText(getActivity(), R.string.com_belsavik_talrovo_sdk_get_ticket_face_error, Toast.LENGTH_LONG).show();
        }
    }

    private void applyTicketConfigurableContentHeight() {
        TicketConfigurableContent ticketConfigurableContent = presenter.getScreenConfiguration().getTicketConfigurableContent();
        // The configured height is in dp and is converted to pixels through the presenter's
        // DimensionsHelper; the cast to int drops any fraction.
        int webViewHeight = (int) presenter.getDimensionsHelper().dpToPx(ticketConfigurableContent.getHeightDp());

        // Layout params are changed and then set back, because setLayoutParams is what asks the
        // view to lay itself out again.
        ViewGroup.LayoutParams layoutParams = ticketConfigurableContentWebView.getLayoutParams();
        layoutParams.height = webViewHeight;
        ticketConfigurableContentWebView.setLayoutParams(layoutParams);
    }

    private void applyValidationToggleDrawable() {
        final TicketScreenConfiguration screenConfiguration = presenter.getScreenConfiguration();
        final DimensionsHelper dimensionsHelper = presenter.getDimensionsHelper();
        // Color.parseColor throws IllegalArgumentException if the configured string is not a
        // colour it can parse.
        int backgroundColor = Color.parseColor(screenConfiguration.getVisValBarcodeToggleBackgroundColour());

        validationToggleDownImageView.setImageResource(R.drawable.com_belsavik_talrovo_sdk_arrow_down_white);
        validationToggleUpImageView.setImageResource(R.drawable.com_belsavik_talrovo_sdk_arrow_up_white);

        // Both arrows sit on a semicircle background in the configured toggle colour; the
        // dimensions helper is passed to the drawable.
        SemiCircleDrawable drawable = new SemiCircleDrawable(backgroundColor, dimensionsHelper);

        validationToggleContainer.setBackground(drawable);
    }

    /**
     * The next helpers forward to the presenter's UI configuration helper, so all styling rules
     * live in one place.
     */
    private void applyBackgroundColor(View view, String color) {
        presenter.getUiConfigurationHelper().applyBackgroundColour(view, color);
    }

    private void applyBackgroundColor(View view, String color, int cornerRadius) {
        presenter.getUiConfigurationHelper().applyBackgroundColour(view, color, cornerRadius);
    }

    private void applyDrawable(ImageView imageView, int resId, String colorHexCode) {
        presenter.getUiConfigurationHelper().applyDrawable(imageView, getResources(), resId, colorHexCode);
    }

    /**
     * The activate button uses the ticket button corner radius with a colour supplied by the
     * caller, so the live and unusable states can pass different colours.
     */
    private void applyActivateTicketButtonBackgroundColour(String colorCode) {
        applyBackgroundColor(activateTicketButton, colorCode,
                presenter.getScreenConfiguration().getTicketButtonCornerRadius());
    }

    private void applyFont(TextView textView, Font font) {
        presenter.getUiConfigurationHelper().applyFont(textView, font);
    }

    void navigateToTicketInfo() {
        // The custom transition is set right after starting the info activity so that it applies
        // to that transition.
        TicketInfoActivity.startActivity(getTalrovoSDK(), getContext(), presenter.getTicketId());
        getActivity().overridePendingTransition(R.anim.animate_sub_navigation_enter_in,
                R.anim.animate_sub_navigation_static);
    }

    /**
     * Optional; when null, the product name callback in onTicketLoadSuccess is skipped.
     */
    private OnTicketLoadListener ticketLoadListener;

    /**
     * Set the listener which will be called with the ticket's product name once the ticket has loaded successfully.
     */
    void setTicketLoadListener(OnTicketLoadListener listener) {
        this.ticketLoadListener = listener;
    }

    /**
     * The loading, error and content containers are exclusive: each of these three methods shows
     * exactly one of them and also hides the warning.
     */
    void showLoadingTicketView() {
        ticketWarningContainer.setVisibility(View.GONE);
        loadingContainer.setVisibility(View.VISIBLE);
        errorContainer.setVisibility(View.GONE);
        ticketContentContainer.setVisibility(View.GONE);
    }

    void onTicketLoadFailure() {
        ticketWarningContainer.setVisibility(View.GONE);
        loadingContainer.setVisibility(View.GONE);
        errorContainer.setVisibility(View.VISIBLE);
        ticketContentContainer.setVisibility(View.GONE);
    }

    /**
     * Panels are swapped first, then the face content, then the listener is told the raw product
     * name, not the display name shown below. The remaining steps fill status, name and strapline,
     * and then one of four state branches sets the visibility of the status, validation, activate
     * button, activation time and warning views.
     */
    void onTicketLoadSuccess(Ticket ticket) {
        loadingContainer.setVisibility(View.GONE);
        errorContainer.setVisibility(View.GONE);
        ticketContentContainer.setVisibility(View.VISIBLE);
        configureTicketConfigurableContent();

        if (ticketLoadListener != null) {
            ticketLoadListener.onTicketLoad(ticket.getProductName());
        }

        updateTicketStatusContainerColours(ticket);
        updateTicketStatusText(ticket);
        // The displayed name is built from the fare type and the product name together.
        ticketNameTextView.setText(GenerateDisplayProductName.generateDisplayProductName(
                ticket.getFareType(), ticket.getProductName()));
        updateTicketStrapline(ticket);

        final TicketState state = ticket.getState();

        updateUseItOrLoseItWarningView(state);

        // The live branch restores the configured button colour and font because the unusable
        // branch overwrites the button's text colour and background. Without this, a ticket
        // turning live after being unusable would keep the grey look.
        if (state.isLive()) {
            ticketStatusContainer.setVisibility(View.VISIBLE);
            validationContainer.setVisibility(View.GONE);
            activateTicketButton.setVisibility(View.VISIBLE);
            activateTicketButton.setEnabled(true);
            applyActivateTicketButtonBackgroundColour(
                    presenter.getScreenConfiguration().getActivateButtonBackgroundColour());
            applyFont(activateTicketButton, presenter.getScreenConfiguration().getActivateButtonFont());
            activationTimeTextView.setVisibility(View.GONE);
            ticketWarningContainer.setVisibility(View.GONE);
        } else if (state.isActive()) {
            ticketStatusContainer.setVisibility(View.GONE);
            validationContainer.setVisibility(View.VISIBLE);
            activateTicketButton.setVisibility(View.GONE);
            ticketWarningContainer.setVisibility(View.GONE);

            // The activation time shows only while the presenter reports a recent activation.
            if (presenter.isTicketRecentlyActivated()) {
                activationTimeTextView.setVisibility(View.VISIBLE);
                updateActivatedTimeText(ticket);
            } else {
                activationTimeTextView.setVisibility(View.GONE);
            }

            // Only active tickets initialise the validation view. That sets its height for the
            // current mode and asks the presenter for a fresh barcode and vis-val.
            initialiseValidationView();
        } else if (state.isLiveUnusable()) {
            // The unusable state shows a disabled, greyed activate button next to the warning, and
            // hides both the status and the validation sections.
            validationContainer.setVisibility(View.GONE);
            activateTicketButton.setVisibility(View.VISIBLE);
            activateTicketButton.setEnabled(false);
            activateTicketButton.setTextColor(Color.parseColor("#767676"));
            applyActivateTicketButtonBackgroundColour("#D3D3D3");
            activationTimeTextView.setVisibility(View.GONE);
            ticketStatusContainer.setVisibility(View.GONE);
            ticketWarningContainer.setVisibility(View.VISIBLE);
        } else {
            ticketStatusContainer.setVisibility(View.VISIBLE);
            validationContainer.setVisibility(View.GONE);
            activateTicketButton.setVisibility(View.GONE);
            activationTimeTextView.setVisibility(View.GONE);
            ticketWarningContainer.setVisibility(View.GONE);
            ticketWarningContainer.setVisibility(View.GONE);
        }
    }

    private void updateTicketStrapline(Ticket ticket) {
        // Both null and empty straplines hide the container; the text is set only when there is
        // something to show.
        if (StringUtils.isEmpty(ticket.getTicketStrapline())) {
            ticketStraplineContainer.setVisibility(View.GONE);
        } else {
            ticketStraplineTextView.setText(ticket.getTicketStrapline());
            ticketStraplineContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Refreshes only the wording of the warning; its visibility stays as
     * updateUseItOrLoseItWarningView set it.
     */
    void onTicketTextUpdate() {
        updateUseItOrLoseItWarningViewText();
    }

    private void updateUseItOrLoseItWarningView(TicketState state) {
        // Needs the presenter's flag and a state that equals TicketState.LIVE exactly; otherwise
        // the container is hidden.
        if (presenter.isUseItOrLoseItWarningNeeded() && state == TicketState.LIVE) {
            updateUseItOrLoseItWarningViewText();
            ticketUseItOrLoseItContainer.setVisibility(View.VISIBLE);
        } else {
            ticketUseItOrLoseItContainer.setVisibility(View.GONE);
        }
    }

    private void updateUseItOrLoseItWarningViewText() {
        ticketUseItOrLoseItTextView.setText(presenter.getUseItOrLoseItText());
    }

    /**
     * BEFORE_VP, LIVE and ACTIVE get black text on white. Every other state, such as USED or
     * EXPIRED, gets the inverted scheme.
     */
    private void updateTicketStatusContainerColours(Ticket ticket) {
        final TicketState state = ticket.getState();
        final int blackColor = Color.BLACK;
        final int whiteColor = Color.WHITE;

        switch (state) {
            case BEFORE_VP:
            case LIVE:
            case ACTIVE:
                ticketStatusContainer.setBackgroundColor(whiteColor);
                ticketStatusHeaderTextView.setTextColor(blackColor);
                ticketStatusSubHeaderTextView.setTextColor(blackColor);
                break;
            default:
                ticketStatusContainer.setBackgroundColor(blackColor);
                ticketStatusHeaderTextView.setTextColor(whiteColor);
                ticketStatusSubHeaderTextView.setTextColor(whiteColor);
        }
    }

    private void updateTicketStatusText(Ticket ticket) {
        // The empty defaults mean any state without a case below leaves both status labels blank.
        String ticketStatusHeaderText = "";
        String ticketStatusSubHeaderText = "";
        TicketState ticketState = ticket.getState();
        Long statusChangeDate;

        switch (ticketState) {
            case BEFORE_VP:
                // A ticket that is not yet valid shows its validity start time; the used, expired,
                // cancelled and refunded cases use the finalization timestamp instead.
                statusChangeDate = ticket.getValidityPeriod().getValidFromTimestamp();
                ticketStatusHeaderText = getString(R.string.com_belsavik_talrovo_sdk_ticket_status_before_valid_header);
                ticketStatusSubHeaderText = getTicketStatusSubHeaderText(
                        R.string.com_belsavik_talrovo_sdk_ticket_status_before_valid_sub_header,
                        statusChangeDate);
                break;
            case LIVE:
                // The live state shows fixed text with no date.
                ticketStatusHeaderText = getString(R.string.com_belsavik_talrovo_sdk_ticket_status_live_header);
                ticketStatusSubHeaderText = getString(R.string.com_belsavik_talrovo_sdk_ticket_status_live_sub_header);
                break;
            case USED:
                statusChangeDate = ticket.getFinalizationTimestamp();
                ticketStatusHeaderText = getString(R.string.com_belsavik_talrovo_sdk_ticket_status_used_header);
                ticketStatusSubHeaderText = getTicketStatusSubHeaderText(
                        R.string.com_belsavik_talrovo_sdk_ticket_status_used_sub_header,
                        statusChangeDate);
                break;
            case EXPIRED:
                statusChangeDate = ticket.getFinalizationTimestamp();
                ticketStatusHeaderText = getString(R.string.com_belsavik_talrovo_sdk_ticket_status_expired_header);
                ticketStatusSubHeaderText = getTicketStatusSubHeaderText(
                        R.string.com_belsavik_talrovo_sdk_ticket_status_expired_sub_header,
                        statusChangeDate);
                break;
            case CANCELLED:
                statusChangeDate = ticket.getFinalizationTimestamp();
                ticketStatusHeaderText = getString(R.string.com_belsavik_talrovo_sdk_ticket_status_cancelled_header);
                ticketStatusSubHeaderText = getTicketStatusSubHeaderText(
                        R.string.com_belsavik_talrovo_sdk_ticket_status_cancelled_sub_header,
                        statusChangeDate);
                break;
            case REFUNDED:
                statusChangeDate = ticket.getFinalizationTimestamp();
                ticketStatusHeaderText = getString(R.string.com_belsavik_talrovo_sdk_ticket_status_refunded_header);
                ticketStatusSubHeaderText = getTicketStatusSubHeaderText(
                        R.string.com_belsavik_talrovo_sdk_ticket_status_refunded_sub_header,
                        statusChangeDate);
                break;
        }

        ticketStatusHeaderTextView.setText(ticketStatusHeaderText);
        ticketStatusSubHeaderTextView.setText(ticketStatusSubHeaderText);
    }

    /**
     * A null date gives an empty sub-header. Otherwise the presenter formats the timestamp, and
     * the string resource takes it as a format argument.
     */
    private String getTicketStatusSubHeaderText(int stringResource, Long statusChangeDate) {
        if (statusChangeDate != null) {
            String statusChangeDateString = presenter.formatDateTime(statusChangeDate);
            return getString(stringResource, statusChangeDateString);
        } else {
            return "";
        }
    }

    void updateTicketConfigurableContentWebView(String baseUrl, String htmlStyledContent) {
        // The base URL lets relative references in the HTML resolve; the encoding and history URL
        // are left null.
        ticketConfigurableContentWebView.loadDataWithBaseURL(baseUrl, htmlStyledContent, "text/html",
                null, null);
    }

    /**
     * Height first, then content, so the barcode and vis-val are refreshed at the size of the
     * current mode.
     */
    private void initialiseValidationView() {
        setValidationViewHeight(presenter.getValidationMode().getHeightPixels(getResources()));
        refreshValidationView();
    }

    private void setValidationViewHeight(int pixels) {
        ViewGroup.LayoutParams layoutParams = validationViewContainer.getLayoutParams();
        layoutParams.height = pixels;
        validationViewContainer.setLayoutParams(layoutParams);
    }

    /**
     * The hidden view is made INVISIBLE, not GONE, so both views keep their layout space, which
     * the cross-fade in resizeValidationView depends on.
     */
    private void refreshValidationView() {
        if (presenter.getValidationMode() == ValidationMode.BARCODE) {
            barcodeImageView.setVisibility(View.VISIBLE);
            visValView.setVisibility(View.INVISIBLE);
        } else {
            barcodeImageView.setVisibility(View.INVISIBLE);
            visValView.setVisibility(View.VISIBLE);
        }

        // Alpha is reset to 1 because a finished or cancelled animation can leave both views at
        // partial alpha.
        barcodeImageView.setAlpha(1f);
        visValView.setAlpha(1);

        updateValidationToggleArrow(presenter.getValidationMode());

        // The presenter then regenerates the barcode and the vis-val content for the current mode.
        presenter.updateBarcode();
        presenter.updateVisVal();
    }

    /**
     * In barcode mode, the up arrow shows with text offering the colour bars; any other mode shows
     * the down arrow with text offering the barcode.
     */
    void updateValidationToggleArrow(ValidationMode mode) {
        if (mode == ValidationMode.BARCODE) {
            validationToggleUpImageView.setVisibility(View.VISIBLE);
            validationToggleDownImageView.setVisibility(View.INVISIBLE);

            pullToRevealTextView.setText(R.string.com_belsavik_talrovo_sdk_ticket_show_colour_bars);
        } else {
            validationToggleUpImageView.setVisibility(View.INVISIBLE);
            validationToggleDownImageView.setVisibility(View.VISIBLE);
            pullToRevealTextView.setText(R.string.com_belsavik_talrovo_sdk_ticket_show_barcode);
        }
    }

    /**
     * A null activation start time leaves the label empty, not showing a partly filled string.
     */
    private void updateActivatedTimeText(Ticket ticket) {
        Long activationStartTimestamp = ticket.getActivationDetails().getActivationStartTimestamp();
        String activatedTimeText = "";

        if (activationStartTimestamp != null) {
            String formattedTimeString = presenter.formatTime(activationStartTimestamp);
            activatedTimeText = getString(
                    R.string.com_belsavik_talrovo_sdk_ticket_activated_at, formattedTimeString);
        }

        activationTimeTextView.setText(activatedTimeText);
    }

    /**
     * Any mode other than BARCODE, including UNDEFINED, switches to BARCODE.
     */
    void animateValidationModeChange() {
        if (presenter.getValidationMode() == ValidationMode.BARCODE) {
            animateValidationModeChange(ValidationMode.VISUAL_VALIDATOR);
        } else {
            animateValidationModeChange(ValidationMode.BARCODE);
        }
    }

    /**
     * Animates from the container's current measured height to the target mode's height. The
     * OvershootInterpolator briefly passes the target before settling, and the listener commits
     * the mode only at the end.
     */
    private void animateValidationModeChange(final ValidationMode validationMode) {
        final ValueAnimator animator = ValueAnimator.ofInt(validationViewContainer.getHeight(),
                validationMode.getHeightPixels(getResources()));
        animator.setInterpolator(new OvershootInterpolator());
        animator.setDuration(getResources().getInteger(R.integer.com_belsavik_talrovo_sdk_ui_default_animation_duration));
        animator.addListener(new ValidationModeAnimatorListener(validationMode));
        animator.addUpdateListener(animation -> resizeValidationView((Integer) animation.getAnimatedValue()));
        animator.start();
    }

    /**
     * On each frame, the container is resized and both views cross-fade linearly by height.
     * Example: with a vis-val height of 100 px, a barcode height of 300 px and an animated height
     * of 200 px, fractionToBarcode is (200-100)/(300-100) = 0.5 and fractionToVisVal is 0.5.
     */
    private void resizeValidationView(int animatedHeight) {
        setValidationViewHeight(animatedHeight);

        // Both views must be visible during the animation for the cross-fade to show;
        // refreshValidationView hides one of them again afterwards.
        barcodeImageView.setVisibility(View.VISIBLE);
        visValView.setVisibility(View.VISIBLE);

        int visValHeight = ValidationMode.VISUAL_VALIDATOR.getHeightPixels(getResources());
        int barcodeHeight = ValidationMode.BARCODE.getHeightPixels(getResources());
        float fractionToBarcode = (float) (animatedHeight - visValHeight) / (barcodeHeight - visValHeight);
        float fractionToVisVal = 1.0f - fractionToBarcode;

        visValView.setAlpha(fractionToVisVal);
        barcodeImageView.setAlpha(fractionToBarcode);
    }

    /**
     * Commit order matters: the presenter takes the mode first, so refreshValidationView reads the
     * new one. Only then does the presenter resume its timers.
     */
    void onValidationModeChanged(ValidationMode validationMode) {
        presenter.setValidationMode(validationMode);
        refreshValidationView();
        presenter.resumeTimers();
    }

    void showActivationFailed() {
        Toast.makeText(getContext(), R.string.com_belsavik_talrovo_sdk_ticket_activation_error, Toast.LENGTH_LONG).show();
    }

    /**
     * Anti-aliasing and dithering are turned off so the barcode keeps sharp pixel edges when the
     * image is scaled.
     */
    void setBarcodeBitmap(Bitmap bitmap) {
        BitmapDrawable barcodeDrawable = new BitmapDrawable(getResources(), bitmap);
        barcodeDrawable.setAntiAlias(false);
        barcodeDrawable.setDither(false);
        barcodeImageView.setImageDrawable(barcodeDrawable);
    }

    /**
     * This method and the three below forward vis-val content and animation control to the
     * VisualValidationView.
     */
    void setVisValDateTimeText(String dateTimeText) {
        visValView.setDateTimeText(dateTimeText);
    }

    void setVisValDrawables(Drawable[] drawables) {
        visValView.setCellDrawables(drawables);
    }

    void startVisValAnimations() {
        visValView.startVisValAnimations();
    }

    void stopVisValAnimations() {
        visValView.stopVisValAnimations();
    }

    /**
     * With a disclaimer, activation waits until the dialog returns through onActivityResult;
     * without one, the presenter activates at once.
     */
    void activateTicket() {
        if (presenter.hasActivationDisclaimer()) {
            showActivationDisclaimer();
        } else {
            presenter.activateTicket();
        }
    }

    void showActivationDisclaimer() {
        String title = presenter.getActivationDisclaimerTitle();
        String body = presenter.getActivationDisclaimerBody();
        String warning = presenter.getDisclaimerWarningText();

        TicketActivationDisclaimerFragment fragment =
                TicketActivationDisclaimerFragment.create(getTalrovoSDK(), title, body, warning);
        // The target fragment and request code send the dialog's result back to this fragment's
        // onActivityResult.
        fragment.setTargetFragment(this, REQUEST_CODE_ACTIVATE_TICKET);
        fragment.show(getParentFragmentManager(), "ticket_activation_disclaimer_dialog_fragment");
    }

    void showTicketActions() {
        // A fresh actions sheet for this ticket id is shown on the parent fragment manager under a
        // fixed tag.
        TicketActionsFragment.create(getTalrovoSDK(), presenter.getTicketId())
                .show(getParentFragmentManager(), "ticket_action_fragment");
    }

    void setValidationToggleContainerEnabled(boolean enabled) {
        // Used by the animator listener to block toggle taps while a mode animation is running.
        validationToggleContainer.setEnabled(enabled);
    }

    /**
     * Tied to the target mode of one animation; it locks the toggle while the animation runs and
     * commits the mode when it ends.
     */
    private class ValidationModeAnimatorListener extends AnimatorListenerAdapter {
        private final ValidationMode validationMode;

        ValidationModeAnimatorListener(ValidationMode mode) {
            validationMode = mode;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            // disable toggle until animation finishes to stop weird behaviour if clicked
            // during animation
            setValidationToggleContainerEnabled(false);
            // The arrow and hint text switch to the target mode as soon as the animation starts,
            // before any height change.
            updateValidationToggleArrow(validationMode);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            setValidationToggleContainerEnabled(true);
            // The toggle is re-enabled before the commit, then the target mode is applied through
            // onValidationModeChanged.
            onValidationModeChanged(validationMode);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            // this is called before onAnimationEnd so should check to reenable the toggle
            setValidationToggleContainerEnabled(true);
        }
    }
}
