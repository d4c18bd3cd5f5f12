/*
 * Produces the display configuration for a ticket by layering three sources in order. First, the
 * brand configuration, fetched on each call, supplies base colours, sizes, formats and the
 * selected-for-validation settings. Second, non-null values from the integrator configuration
 * replace some of those base values. Third, the layout preset is resolved from the ticket's
 * preset, its default validation method and the brand's default. The builder validates the
 * combined values. A failure to fetch the brand configuration or to build is returned as an error
 * under the display-configuration failure code, while a bad colour string only leaves that colour
 * null.
 */
package com.belsavik.talrovo.sdk.jobs.ticket.get;

import com.belsavik.talrovo.sdk.error.ticket.UniversalTicketError;
import com.belsavik.talrovo.sdk.helpers.ColourTransformer;
import com.belsavik.talrovo.sdk.helpers.ColourTransformerException;
import com.belsavik.talrovo.sdk.helpers.ExceptionToErrorConverter;
import com.belsavik.talrovo.sdk.internal.models.ticket.SelectedForValidationBrandConfiguration;
import com.belsavik.talrovo.sdk.internal.models.ticket.SelectedForValidationConfiguration;
import com.belsavik.talrovo.sdk.internal.models.ticket.TicketDisplayConfiguration;
import com.belsavik.talrovo.sdk.internal.models.ticket.UniversalTicketBrandConfiguration;
import com.belsavik.talrovo.sdk.internal.models.ticket.UniversalTicketIntegratorConfiguration;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.brand_data.get.GetUniversalTicketBrandConfigurationJob;
import com.belsavik.talrovo.sdk.jobs.config.ApiEntitlements;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Keeps no state between calls, so the brand configuration is requested again every time
 * getTicketDisplayConfiguration runs.
 */
public class GetTicketDisplayConfigurationJob {

    @Nonnull private final GetUniversalTicketBrandConfigurationJob getUniversalTicketBrandConfigurationJob;
    @Nonnull private final ApiEntitlements apiEntitlements;
    @Nonnull private final ExceptionToErrorConverter exceptionToErrorConverter;

    public GetTicketDisplayConfigurationJob(@Nonnull GetUniversalTicketBrandConfigurationJob getUniversalTicketBrandConfigurationJob,
                                            @Nonnull ApiEntitlements apiEntitlements,
                                            @Nonnull ExceptionToErrorConverter exceptionToErrorConverter) {
        this.getUniversalTicketBrandConfigurationJob = getUniversalTicketBrandConfigurationJob;
        this.apiEntitlements = apiEntitlements;
        this.exceptionToErrorConverter = exceptionToErrorConverter;
    }

    /**
     * layoutPreset and defaultValidationMethod may be null; they are only passed on to
     * LayoutPresetValidator together with the brand default.
     */
    @Nonnull
    public JobResult<TicketDisplayConfiguration> getTicketDisplayConfiguration(
            @Nonnull UniversalTicketIntegratorConfiguration ticketIntegratorConfiguration,
            @Nullable String layoutPreset,
            @Nullable String defaultValidationMethod) {

        JobResult<UniversalTicketBrandConfiguration> getUniversalTicketBrandConfigurationJobResult =
                getUniversalTicketBrandConfigurationJob.getUniversalTicketBrandConfiguration();

        if (getUniversalTicketBrandConfigurationJobResult.hasFailed()) {
            return notifyError(getUniversalTicketBrandConfigurationJobResult.getFailure());
        }

        UniversalTicketBrandConfiguration brandConfiguration = getUniversalTicketBrandConfigurationJobResult.getSuccess();

        String defaultLayoutPreset = null;
        TicketDisplayConfiguration.Builder configurationBuilder = TicketDisplayConfiguration.builder();

        // A successful fetch may still return a null brand configuration. In that case no brand
        // values are set, defaultLayoutPreset stays null, and only integrator overrides and the
        // preset reach the builder.
        if (brandConfiguration != null) {

            defaultLayoutPreset = brandConfiguration.getDefaultLayoutPreset();
            // Brand colours are hex strings here, but the configuration takes ints. A missing or
            // unparsable string becomes null rather than failing the call.
            Integer productNameBackgroundColour = convertHexStringToHexCode(brandConfiguration.getProductNameBackgroundColour());
            Integer recentActivationIndicatorBackgroundColour = convertHexStringToHexCode(brandConfiguration.getRecentActivationIndicatorBackgroundColour());
            Integer activateTicketButtonBackgroundColour = convertHexStringToHexCode(brandConfiguration.getActivateTicketButtonBackgroundColour());
            Float activateTicketButtonCornerRadius = convertDoubleToFloat(brandConfiguration.getActivateTicketButtonCornerRadius());
            Integer fullScreenBackgroundColour = convertHexStringToHexCode(brandConfiguration.getFullScreenBackgroundColour());
            Integer navigationButtonsTintColour = convertHexStringToHexCode(brandConfiguration.getNavigationButtonsTintColour());
            Integer dismissButtonTintColour = convertHexStringToHexCode(brandConfiguration.getDismissButtonTintColour());
            String visualValidationDateTimeFormatLine1 = brandConfiguration.getVisualValidationDateTimeFormatLine1();
            String visualValidationDateTimeFormatLine2 = brandConfiguration.getVisualValidationDateTimeFormatLine2();
            // The two format lines are set only as a pair. If either one is null, neither is set,
            // even when the other is present.
            if (visualValidationDateTimeFormatLine1 != null && visualValidationDateTimeFormatLine2 != null) {
                configurationBuilder.setVisualValidationDateTimeFormatLine1(visualValidationDateTimeFormatLine1)
                        .setVisualValidationDateTimeFormatLine2(visualValidationDateTimeFormatLine2);
            }

            // Values are passed to the builder as they are, nulls included; the single
            // visualValidationDateTimeFormat is set regardless of whether the two-line formats
            // were set.
            configurationBuilder
                    .setTicketFaceHeights(brandConfiguration.getTicketFaceHeights())
                    .setProductNameBackgroundColour(productNameBackgroundColour)
                    .setRecentActivationIndicatorBackgroundColour(recentActivationIndicatorBackgroundColour)
                    .setVisualValidationDateTimeFormat(brandConfiguration.getVisualValidationDateTimeFormat())
                    .setRecentActivationIndicatorDurationInSeconds(brandConfiguration.getRecentActivationIndicatorDurationInSeconds())
                    .setSecondaryBarcodeNames(brandConfiguration.getSecondaryBarcodeNames())
                    .setActivateTicketButtonBackgroundColour(activateTicketButtonBackgroundColour)
                    .setActivateTicketButtonCornerRadius(activateTicketButtonCornerRadius)
                    .setFullScreenBackgroundColour(fullScreenBackgroundColour)
                    .setNavigationButtonsTintColour(navigationButtonsTintColour)
                    .setDismissButtonTintColour(dismissButtonTintColour)
                    .setHideTicketPrice(brandConfiguration.getHideTicketPrice());

            SelectedForValidationBrandConfiguration selectedForValidationBrandConfiguration = brandConfiguration.getSelectedForValidationConfig();
            // The selected-for-validation configuration is built only when the brand supplies one;
            // otherwise that builder field is left untouched.
            if (selectedForValidationBrandConfiguration != null) {
                SelectedForValidationConfiguration.Builder sfvConfigBuilder = SelectedForValidationConfiguration.builder();
                sfvConfigBuilder.setColour(convertHexStringToHexCode(selectedForValidationBrandConfiguration.getColor()));
                sfvConfigBuilder.setUnsyncedActivationEnabled(selectedForValidationBrandConfiguration.getUnsyncedActivationEnabled());
                sfvConfigBuilder.setRecentActivationDurationInSeconds(selectedForValidationBrandConfiguration.getRecentActivationDurationInSeconds());
                configurationBuilder.setSelectedForValidationConfiguration(sfvConfigBuilder.build());
            }
        }

        // Integrator values are applied after the brand values, so each non-null one replaces the
        // brand's setting. A null one keeps the brand's value.
        Integer activateTicketButtonBackgroundColour = ticketIntegratorConfiguration.getActivateTicketButtonBackgroundColour();
        if (activateTicketButtonBackgroundColour != null) {
            configurationBuilder.setActivateTicketButtonBackgroundColour(activateTicketButtonBackgroundColour);
        }

        // The radius is a primitive float, so "not given" is signalled by a negative value: -1
        // keeps the brand radius, while 0 or more, including 0, replaces it.
        float activateTicketButtonCornerRadius = ticketIntegratorConfiguration.getActivateTicketButtonCornerRadius();
        if (activateTicketButtonCornerRadius >= 0) {
            configurationBuilder.setActivateTicketButtonCornerRadius(activateTicketButtonCornerRadius);
        }

        Integer fullScreenBackgroundColour = ticketIntegratorConfiguration.getFullScreenBackgroundColour();
        if (fullScreenBackgroundColour != null) {
            configurationBuilder.setFullScreenBackgroundColour(fullScreenBackgroundColour);
        }

        Integer navigationButtonsTintColour = ticketIntegratorConfiguration.getNavigationButtonsTintColour();
        if (navigationButtonsTintColour != null) {
            configurationBuilder.setNavigationButtonsTintColour(navigationButtonsTintColour);
        }

        Integer dismissButtonTintColour = ticketIntegratorConfiguration.getDismissButtonTintColour();
        if (dismissButtonTintColour != null) {
            configurationBuilder.setDismissButtonTintColour(dismissButtonTintColour);
        }

        Boolean hideTicketPrice = ticketIntegratorConfiguration.getHideTicketPrice();
        // The integrator can change hideTicketPrice only with the canHideTicketPrice entitlement.
        // Without it, the brand's value stays in force even if the integrator supplied one.
        if (apiEntitlements.canHideTicketPrice() && hideTicketPrice != null) {
            configurationBuilder.setHideTicketPrice(hideTicketPrice);
        }

        // defaultLayoutPreset is non-null only when the brand configuration provided it, and
        // whatever the validator returns is set as the preset.
        String presetToUse = LayoutPresetValidator.validate(layoutPreset, defaultValidationMethod, defaultLayoutPreset);
        configurationBuilder.setLayoutPreset(presetToUse);

        TicketDisplayConfiguration ticketDisplayConfiguration;
        try {
            // The builder may reject the combined values with a BuilderException, which is
            // converted to an SDK error and wrapped with the configuration-failure code.
            ticketDisplayConfiguration = configurationBuilder.build();
        } catch (TicketDisplayConfiguration.BuilderException exception) {
            return notifyError(exceptionToErrorConverter.convertExceptionToError(exception));
        }

        return new JobResult<>(ticketDisplayConfiguration, null);
    }

    @Nonnull
    private JobResult<TicketDisplayConfiguration> notifyError(@Nullable com.belsavik.talrovo.sdk.error.Error error) {
        UniversalTicketError universalTicketError = new UniversalTicketError(
                UniversalTicketError.CODE_FAILED_GETTING_TICKET_DISPLAY_CONFIGURATION,
                UniversalTicketError.DESCRIPTION_FAILED_GETTING_TICKET_DISPLAY_CONFIGURATION, error);
        return new JobResult<>(null, universalTicketError);
    }

    @Nullable
    private Integer convertHexStringToHexCode(@Nullable String hexColour) {
        if (hexColour == null) {
            return null;
        }

        try {
            return ColourTransformer.transformToInt(hexColour);
        } catch (ColourTransformerException ignored) { }
        return null;
    }

    @Nullable
    private Float convertDoubleToFloat(@Nullable Double d) {
        if (d == null) {
            return null;
        }
        return d.floatValue();
    }

}
