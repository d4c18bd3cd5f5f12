/*
 * Folds a list of payment options into one PaymentOptionsInternal summary in a single pass. Each
 * boolean flag becomes true if any option reports it. Cards, web options and cash items are
 * gathered across all options. Split payment, stored value, Apple Pay networks and Google Pay
 * settings keep whatever the last matching option supplied. The list of available method types
 * keeps input order, drops SVA unless stored-value funds are allowed, and includes CASH only when
 * a currency code is given.
 */
package com.belsavik.talrovo.sdk.jobs.purchase.payment;

import com.belsavik.talrovo.sdk.helpers.CollectionUtils;
import com.belsavik.talrovo.sdk.helpers.StringUtils;
import com.belsavik.talrovo.sdk.internal.models.purchase.GooglePayPaymentOptionInternal;
import com.belsavik.talrovo.sdk.internal.models.purchase.PaymentOption;
import com.belsavik.talrovo.sdk.internal.models.purchase.PaymentOptionSubitem;
import com.belsavik.talrovo.sdk.internal.models.purchase.PaymentOptionsInternal;
import com.belsavik.talrovo.sdk.internal.models.storedvalue.CashPaymentOptionInternal;
import com.belsavik.talrovo.sdk.models.common.Money;
import com.belsavik.talrovo.sdk.models.purchase.Card;
import com.belsavik.talrovo.sdk.models.purchase.SplitPaymentOptions;
import com.belsavik.talrovo.sdk.models.purchase.WebPaymentOption;
import com.belsavik.talrovo.sdk.models.storedvalue.StoredValueInfo;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class PaymentOptionsInternalFactory {

    /**
     * Passes a null currency code, so a CASH option yields no cash items and CASH never appears
     * among the available methods.
     */
    @Nonnull
    public PaymentOptionsInternal create(
            @Nonnull final List<PaymentOption> paymentOptionList, boolean allowsSVAfunds) {
        return create(paymentOptionList, allowsSVAfunds, null);
    }

    @Nonnull
    public PaymentOptionsInternal create(
            @Nonnull final List<PaymentOption> paymentOptionList, boolean allowsSVAfunds, @Nullable String currencyCode) {
        // Each flag starts false and only ever flips to true. An empty input list yields all flags
        // false, empty lists and null single values.
        boolean supports3ds = false;
        boolean ableToSave = false;
        boolean hasNewCards = false;
        boolean hasSVA = false;

        List<Card> cardList = new ArrayList<>();
        StoredValueInfo storedValueInfo = null;
        SplitPaymentOptions splitPaymentOptions = null;
        List<WebPaymentOption> webPaymentOptions = new ArrayList<>();
        List<String> availableMethodList = new ArrayList<>();
        List<String> applePayNetworks = new ArrayList<>();
        GooglePayPaymentOptionInternal googlePayPaymentOption = null;
        List<CashPaymentOptionInternal> cashPaymentOptionList = new ArrayList<>();

        // Every option passes through each check below, so one option can feed several outputs.
        // getType() is compared with equals on each option, so it must not return null.
        for (final PaymentOption next : paymentOptionList) {
            if (next.supports3ds()) {
                supports3ds = true;
            }

            if (next.getType().equals("NEW_CARDS")) {
                hasNewCards = true;
            }

            // Set from the type alone, even when allowsSVAfunds is false and the SVA option is
            // kept out of the method list and the stored value info.
            if (next.getType().equals("SVA")) {
                hasSVA = true;
            }

            if (next.isAbleToSave()) {
                ableToSave = true;
            }

            if (next.getCards() != null && !next.getCards().isEmpty()) {
                cardList.addAll(next.getCards());
            }

            if (next.getType().equals("WEBPAYMENTS")
                    && next.getItems() != null) {

                webPaymentOptions.addAll(
                        convertPaymentOptionSubitemListToWebPaymentOptionList(next.getItems()));
            }

            // A later SPLIT_PAYMENT option replaces an earlier one, so only the last minimum split
            // amount survives. The same last-one-wins rule holds for stored value info, Apple Pay
            // networks and Google Pay settings below.
            if (next.getType().equals("SPLIT_PAYMENT")) {
                final long minSplitAmount = next.getMinSplitAmount();
                splitPaymentOptions = new SplitPaymentOptions(minSplitAmount);
            }

            // Built from the primary pot's amount and currency code plus the option's health
            // status.
            if (allowsSVAfunds
                    && next.getType().equals("SVA")
                    && next.getStoredValuePots() != null) {
                storedValueInfo = new StoredValueInfo(new Money(next.getStoredValuePots().getPrimary().getAmount(),
                        next.getStoredValuePots().getPrimary().getCurrencyCode()),
                        next.getStoredValueHealthStatus());
            }

            // CASH is skipped here and added by the currency check further down. Example: types
            // NEW_CARDS, SVA, CASH with allowsSVAfunds false and currency USD give NEW_CARDS,
            // CASH; with a null currency they give just NEW_CARDS. A repeated type is added once
            // per option.
            if ((allowsSVAfunds || !next.getType().equals("SVA"))
                    && !next.getType().equals("CASH")) {
                availableMethodList.add(next.getType());
            }

            if (next.getType().equals("APPLE_PAY")
                    && next.getNetworks() != null) {
                applePayNetworks = next.getNetworks();
            }

            // All four Google Pay fields must be present, with networks and methods non-empty.
            // Otherwise no Google Pay settings are produced, though GOOGLE_PAY is still listed as
            // an available method.
            if (next.getType().equals("GOOGLE_PAY")
                    && next.getGateway() != null
                    && next.getGatewayMerchantId() != null
                    && !CollectionUtils.isNullOrEmpty(next.getNetworks())
                    && !CollectionUtils.isNullOrEmpty(next.getMethods())) {
                googlePayPaymentOption = new GooglePayPaymentOptionInternal(
                        next.getGateway(),
                        next.getGatewayMerchantId(),
                        next.getNetworks(),
                        next.getMethods()
                );
            }

            // Cash limits are priced in the caller's currency code rather than in anything read
            // from the option.
            if (currencyCode != null && next.getType().equals("CASH")) {
                cashPaymentOptionList.addAll( convertPaymentOptionSubItemListToCashPaymentOptionInternalList(next.getItems(), currencyCode) );
                availableMethodList.add(next.getType());
            }

        }

        return new PaymentOptionsInternal(
                ableToSave,
                hasNewCards,
                supports3ds,
                hasSVA,
                cardList,
                availableMethodList,
                webPaymentOptions,
                storedValueInfo,
                splitPaymentOptions,
                applePayNetworks,
                googlePayPaymentOption,
                cashPaymentOptionList
        );
    }

    @Nonnull
    private List<WebPaymentOption> convertPaymentOptionSubitemListToWebPaymentOptionList(
            @Nonnull final List<PaymentOptionSubitem> items) {

        final List<WebPaymentOption> webPaymentOptions = new ArrayList<>();
        for (final PaymentOptionSubitem next : items) {
            webPaymentOptions.add(convertPaymentOptionSubitemToWebPaymentOption(next));
        }

        return webPaymentOptions;
    }

    @Nonnull
    private WebPaymentOption convertPaymentOptionSubitemToWebPaymentOption(
            @Nonnull final PaymentOptionSubitem source) {

        // Label, type and URL become non-null strings through StringUtils, while the session id
        // passes through unchanged.
        return new WebPaymentOption(
                StringUtils.getNonNullString(source.getLabel()),
                source.getSessionId(),
                StringUtils.getNonNullString(source.getType()),
                StringUtils.getNonNullString(source.getUrl()));
    }

    @Nonnull
    private List<CashPaymentOptionInternal> convertPaymentOptionSubItemListToCashPaymentOptionInternalList(
            @Nonnull final List<PaymentOptionSubitem> items, @Nonnull String currencyCode) {
        final List<CashPaymentOptionInternal> cashPaymentOptions = new ArrayList<>();
        for (final PaymentOptionSubitem next : items) {
            // Lower and upper limits are narrowed to long amounts and paired with the given
            // currency code. Type becomes a non-null string, while biller id, UPC and URL pass
            // through as given.
            cashPaymentOptions.add(new CashPaymentOptionInternal(
                    StringUtils.getNonNullString(next.getType()),
                    new Money(next.getLowerLimit().longValue(), currencyCode),
                    new Money(next.getUpperLimit().longValue(), currencyCode),
                    next.getBillerId(),
                    next.getUpc(),
                    next.getUrl()));
        }
        return cashPaymentOptions;
    }
}
