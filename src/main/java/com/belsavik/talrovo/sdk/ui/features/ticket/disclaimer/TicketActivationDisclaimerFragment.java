/*
 * Shows a dialog with a title, body and warning read from its arguments, hides whichever of them
 * is empty, and styles each view from the ticket screen configuration that the inherited presenter
 * supplies. The texts live only in the arguments bundle, so the dialog must be built with create,
 * and the same texts come back when the system recreates it. Of the two buttons, only accept calls
 * the target fragment.
 */
package com.belsavik.talrovo.sdk.ui.features.ticket.disclaimer;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.belsavik.talrovo.sdk.AndroidTalroVoSdk;
import com.belsavik.talrovo.sdk.R;
import com.belsavik.talrovo.sdk.helpers.StringUtils;
import com.belsavik.talrovo.sdk.ui.base.fragments.BaseFragment;
import com.belsavik.talrovo.sdk.ui.base.fragments.BasePresentedDialogFragment;
import com.belsavik.talrovo.sdk.ui.configuration.UiConfigurationHelper;
import com.belsavik.talrovo.sdk.ui.configuration.screens.ticket.TicketScreenConfiguration;

/**
 * Shown before a ticket is activated: the ticket's disclaimer and any warning about how long it
 * will last. Accepting reports RESULT_OK to the target fragment, which then activates the ticket;
 * closing reports nothing.
 */
public class TicketActivationDisclaimerFragment extends
        BasePresentedDialogFragment<TicketActivationDisclaimerFragment, TicketActivationDisclaimerPresenter> {

    /**
     * Bundle keys shared by create, which writes the three texts, and onViewCreated, which reads
     * them back.
     */
    static final String KEY_TITLE = "KEY_TITLE";
    static final String KEY_BODY = "KEY_BODY";
    static final String KEY_WARNING = "KEY_WARNING";

    /**
     * Starts from the SDK's base bundle, adds the texts and attaches them with setArguments, so
     * the framework can rebuild the dialog through the no-argument constructor. Pass an empty text
     * to hide that part.
     */
    public static TicketActivationDisclaimerFragment create(final AndroidTalroVoSdk talrovoSDK,
                                                            final String title,
                                                            final String body,
                                                            final String warning) {
        final Bundle arguments = BaseFragment.createBundle(talrovoSDK);
        arguments.putString(KEY_TITLE, title);
        arguments.putString(KEY_BODY, body);
        arguments.putString(KEY_WARNING, warning);

        final TicketActivationDisclaimerFragment fragment = new TicketActivationDisclaimerFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * The framework recreates fragments through this public no-argument constructor, so all state
     * must stay in the arguments. The presenter's factory class is handed to the base class.
     */
    public TicketActivationDisclaimerFragment() {
        super(TicketActivationDisclaimerPresenter.Factory.class);
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout draws its own title and background.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        // attachToRoot is false because the fragment system adds the returned view itself.
        return inflater.inflate(R.layout.fragment_ticket_activation_disclaimer, container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // requireArguments throws IllegalStateException when the dialog has no arguments, for
        // example when it was made with the constructor instead of create.
        final Bundle arguments = requireArguments();
        final TextView titleTextView = view.findViewById(R.id.disclaimer_title_text_view);
        final TextView bodyTextView = view.findViewById(R.id.disclaimer_body_text_view);
        final TextView warningTextView = view.findViewById(R.id.disclaimer_warning_text_view);
        final Button acceptButton = view.findViewById(R.id.disclaimer_accept_button);
        final ImageView closeImageView = view.findViewById(R.id.disclaimer_close_image_view);

        setText(titleTextView, arguments.getString(KEY_TITLE));
        setText(bodyTextView, arguments.getString(KEY_BODY));
        setText(warningTextView, arguments.getString(KEY_WARNING));

        // Every colour, font and the button's corner radius come from the ticket screen's
        // configuration, so changing that configuration restyles this dialog too.
        final TicketScreenConfiguration configuration = presenter.getScreenConfiguration();
        final UiConfigurationHelper helper = presenter.getUiConfigurationHelper();
        helper.applyBackgroundColour(view, configuration.getActivationDisclaimerBackgroundColour());
        helper.applyFont(titleTextView, configuration.getActivationDisclaimerTitleFont());
        helper.applyFont(bodyTextView, configuration.getActivationDisclaimerBodyFont());
        helper.applyFont(warningTextView, configuration.getActivationDisclaimerWarningFont());
        helper.applyBackgroundColour(acceptButton,
                configuration.getActivationDisclaimerAcceptButtonBackgroundColour(),
                configuration.getActivationDisclaimerAcceptButtonCornerRadius());
        helper.applyFont(acceptButton, configuration.getActivationDisclaimerAcceptButtonFont());
        // The close icon is a fixed drawable combined with the configured close button colour.
        helper.applyDrawable(closeImageView, getResources(), R.drawable.com_belsavik_talrovo_sdk_icon_close_white,
                configuration.getActivationDisclaimerCloseButtonColour());

        // The close icon dismisses without a result, so the target never starts activation.
        acceptButton.setOnClickListener(v -> accept());
        closeImageView.setOnClickListener(v -> dismiss());
    }

    /**
     * Target fragments and their request codes are deprecated in AndroidX, hence the suppression.
     */
    @SuppressWarnings("deprecation")
    private void accept() {
        // The ticket screen set itself as target with its activation request code.
        final Fragment targetFragment = getTargetFragment();
        // Without a target, accepting only closes the dialog, and nothing is activated.
        if (targetFragment != null) {
            // The request code is whatever the target registered, so the target can tell this
            // result from others. No data Intent is sent.
            targetFragment.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, null);
        }
        dismiss();
    }

    /**
     * The presenter gives empty strings for the parts a ticket lacks; those are not shown.
     */
    private static void setText(final TextView textView, final String text) {
        textView.setText(text);
        // GONE rather than INVISIBLE, so a missing part leaves no blank space. For example, a
        // ticket with no warning shows only the title, the body and the button.
        textView.setVisibility(StringUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
