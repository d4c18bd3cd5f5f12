/*
 * Holds one ticket's details in final fields with no setters. These cover fare and product text,
 * state and ids, grouping, validity and purchase dates, activation, route stations, price and
 * payment cards, refund and feature flags, validation settings, barcodes and usage period. The
 * constructor stores every argument as given, without copying or null checks. The getters hand
 * back those same references, except for the Date fields, which are returned through CopyUtils.
 * equals compares every field and hashCode hashes the same set, and the @Nonnull fields must
 * really be non-null because equals calls methods on most of them.
 */
package com.belsavik.talrovo.sdk.models.ticket;

import com.belsavik.talrovo.sdk.helpers.CopyUtils;
import com.belsavik.talrovo.sdk.models.brand_data.Station;

import java.util.Date;
import java.util.List;
import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class TicketDetails {
    @Nonnull
    private final String fareType;

    /**
     * This is the one Date field that may be null; equals compares it with Objects.equals.
     */
    @Nullable
    private final Date finalisationDate;

    @Nonnull
    private final Date expectedFinalisationDate;

    @Nonnull
    private final String productName;

    /**
     * A plain String compared by String.equals, so state values that differ only in letter case
     * make two tickets unequal.
     */
    @Nonnull
    private final String state;

    @Nonnull
    private final String ticketId;

    @Nullable
    private final String ticketStrapline;

    /**
     * The caller's list reference is kept as is, and the getter returns that same reference; every
     * List field in this class is handled the same way.
     */
    @Nonnull
    private final List<String> ticketSymbols;

    @Nullable
    private final String groupId;

    /**
     * Boxed, so an absent sort index is null rather than 0; equals compares it with
     * Objects.equals.
     */
    @Nullable
    private final Integer groupSortIndex;

    /**
     * equals calls validFrom.equals and validTo.equals directly, so a null in either field throws
     * NullPointerException when equals runs on this instance.
     */
    @Nonnull
    private final Date validFrom;

    @Nonnull
    private final Date validTo;

    @Nonnull
    private final String productDisplayName;

    @Nonnull
    private final Date purchasedDate;

    @Nonnull
    private final ActivationSummary activationSummary;

    /**
     * origin and destination may be null, while viaStations must be a list, even if it is empty,
     * because equals calls viaStations.equals.
     */
    @Nullable
    private final Station origin;

    @Nonnull
    private final List<Station> viaStations;

    @Nullable
    private final Station destination;

    @Nullable
    private final CompositeProductDetails compositeProduct;

    @Nonnull
    private final Price price;

    @Nonnull
    private final String formattedPrice;

    @Nonnull
    private final List<PaymentCardInfo> paymentDetails;

    @Nonnull
    private final Boolean selfServiceRefundEnabled;

    @Nonnull
    private final List<String> requiresFeatures;

    @Nullable
    private final String regulations;

    @Nullable
    private final String proofOfEntitlement;

    @Nullable
    private final String subBrandId;

    /**
     * Compared with == in equals, so two tickets match only when both hold the very same
     * ValidationMethod instance.
     */
    @Nonnull
    private final ValidationMethod defaultValidationMethod;

    @Nullable
    private final Integer riderType;

    @Nonnull
    private final List<Integer> transportModes;

    @Nonnull
    private final List<Integer> availableTransferModes;

    /**
     * A primitive flag, checked first in equals, so a mismatch ends the comparison before any
     * string or list work.
     */
    private final boolean selectedForValidation;

    @Nonnull
    private final List<BarcodeSummary> barcodeSummaries;

    @Nullable
    private final String externalTicketReference;

    @Nullable
    private final String originalTicketId;

    @Nonnull
    private final UsagePeriodInfo usagePeriodInfo;

    public TicketDetails(@Nonnull final String fareType,
                         @Nullable final Date finalisationDate,
                         @Nonnull final Date expectedFinalisationDate,
                         @Nonnull final String productName,
                         @Nonnull final String state,
                         @Nonnull final String ticketId,
                         @Nullable final String ticketStrapline,
                         @Nonnull final List<String> ticketSymbols,
                         @Nullable final String groupId,
                         @Nullable final Integer groupSortIndex,
                         @Nonnull final Date validFrom,
                         @Nonnull final Date validTo,
                         @Nonnull final String productDisplayName,
                         @Nonnull final Date purchasedDate,
                         @Nonnull final ActivationSummary activationSummary,
                         @Nullable final Station origin,
                         @Nonnull final List<Station> viaStations,
                         @Nullable final Station destination,
                         @Nullable final CompositeProductDetails compositeProduct,
                         @Nonnull final Price price,
                         @Nonnull final String formattedPrice,
                         @Nonnull final List<PaymentCardInfo> paymentDetails,
                         @Nonnull final Boolean selfServiceRefundEnabled,
                         @Nonnull final List<String> requiresFeatures,
                         @Nullable final String regulations,
                         @Nullable final String proofOfEntitlement,
                         @Nullable final String subBrandId,
                         @Nonnull final ValidationMethod defaultValidationMethod,
                         @Nullable final Integer riderType,
                         @Nonnull final List<Integer> transportModes,
                         @Nonnull final List<Integer> availableTransferModes,
                         final boolean selectedForValidation,
                         @Nonnull final List<BarcodeSummary> barcodeSummaries,
                         @Nullable final String externalTicketReference,
                         @Nullable final String originalTicketId,
                         @Nonnull final UsagePeriodInfo usagePeriodInfo) {
        // Each field is assigned from the parameter with the same name, in declaration order.
        // Nothing is copied or validated, so the stored lists and Dates are the caller's own
        // objects.
        this.fareType = fareType;
        this.finalisationDate = finalisationDate;
        this.expectedFinalisationDate = expectedFinalisationDate;
        this.productName = productName;
        this.state = state;
        this.ticketId = ticketId;
        this.ticketStrapline = ticketStrapline;
        this.ticketSymbols = ticketSymbols;
        this.groupId = groupId;
        this.groupSortIndex = groupSortIndex;
        this.validFrom = validFrom;
        this.validTo = validTo;
        this.productDisplayName = productDisplayName;
        this.purchasedDate = purchasedDate;
        this.activationSummary = activationSummary;
        this.origin = origin;
        this.viaStations = viaStations;
        this.destination = destination;
        this.compositeProduct = compositeProduct;
        this.price = price;
        this.formattedPrice = formattedPrice;
        this.paymentDetails = paymentDetails;
        this.selfServiceRefundEnabled = selfServiceRefundEnabled;
        this.requiresFeatures = requiresFeatures;
        this.regulations = regulations;
        this.proofOfEntitlement = proofOfEntitlement;
        this.subBrandId = subBrandId;
        this.defaultValidationMethod = defaultValidationMethod;
        this.riderType = riderType;
        this.transportModes = transportModes;
        this.availableTransferModes = availableTransferModes;
        this.selectedForValidation = selectedForValidation;
        this.barcodeSummaries = barcodeSummaries;
        this.externalTicketReference = externalTicketReference;
        this.originalTicketId = originalTicketId;
        this.usagePeriodInfo = usagePeriodInfo;
    }

    @Nonnull
    public String getFareType() {
        return fareType;
    }

    @Nullable
    public Date getFinalisationDate() {
        return CopyUtils.nullableCopyOf(finalisationDate);
    }

    @Nonnull
    public Date getExpectedFinalisationDate() {
        return CopyUtils.copyOf(expectedFinalisationDate);
    }

    @Nonnull
    public String getProductName() {
        return productName;
    }

    @Nonnull
    public String getState() {
        return state;
    }

    @Nonnull
    public String getTicketId() {
        return ticketId;
    }

    @Nullable
    public String getTicketStrapline() {
        return ticketStrapline;
    }

    @Nonnull
    public List<String> getTicketSymbols() {
        return ticketSymbols;
    }

    @Nullable
    public String getGroupId() {
        return groupId;
    }

    @Nullable
    public Integer getGroupSortIndex() {
        return groupSortIndex;
    }

    @Nonnull
    public Date getValidFrom() {
        return CopyUtils.copyOf(validFrom);
    }

    @Nonnull
    public Date getValidTo() {
        return CopyUtils.copyOf(validTo);
    }

    @Nonnull
    public String getProductDisplayName() {
        return productDisplayName;
    }

    @Nonnull
    public Date getPurchasedDate() {
        return CopyUtils.copyOf(purchasedDate);
    }

    @Nonnull
    public ActivationSummary getActivationSummary() {
        return activationSummary;
    }

    @Nullable
    public Station getOrigin() {
        return origin;
    }

    @Nonnull
    public List<Station> getViaStations() {
        return viaStations;
    }

    @Nullable
    public Station getDestination() {
        return destination;
    }

    @Nullable
    public CompositeProductDetails getCompositeProduct() {
        return compositeProduct;
    }

    @Nonnull
    public Price getPrice() {
        return price;
    }

    @Nonnull
    public String getFormattedPrice() {
        return formattedPrice;
    }

    @Nonnull
    public List<PaymentCardInfo> getPaymentDetails() {
        return paymentDetails;
    }

    /**
     * Named with "is" but returns the boxed Boolean field, not a primitive.
     */
    @Nonnull
    public Boolean isSelfServiceRefundEnabled() {
        return selfServiceRefundEnabled;
    }

    @Nonnull
    public List<String> getRequiresFeatures() {
        return requiresFeatures;
    }

    @Nullable
    public String getRegulations() {
        return regulations;
    }

    @Nullable
    public String getProofOfEntitlement() {
        return proofOfEntitlement;
    }

    @Nullable
    public String getSubBrandId() {
        return subBrandId;
    }

    @Nonnull
    public ValidationMethod getDefaultValidationMethod() {
        return defaultValidationMethod;
    }

    @Nullable
    public Integer getRiderType() {
        return riderType;
    }

    /**
     * Returns the stored Integer list as given, with no range check on its values.
     */
    @Nonnull
    public List<Integer> getTransportModes() {
        return transportModes;
    }

    @Nonnull
    public List<Integer> getAvailableTransferModes() {
        return availableTransferModes;
    }

    public boolean isSelectedForValidation() {
        return selectedForValidation;
    }

    @Nonnull
    public List<BarcodeSummary> getBarcodeSummaries() {
        return barcodeSummaries;
    }

    @Nullable
    public String getExternalTicketReference() {
        return externalTicketReference;
    }

    @Nullable
    public String getOriginalTicketId() {
        return originalTicketId;
    }

    @Nonnull
    public UsagePeriodInfo getUsagePeriodInfo() {
        return usagePeriodInfo;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TicketDetails that = (TicketDetails) o;
        // Most @Nonnull fields are compared with their own equals, and the remaining fields with
        // Objects.equals, where two nulls count as equal. Dates compare by millisecond value
        // through Date.equals, and lists compare by List.equals in element order. For example, two
        // tickets that are identical except that one has groupId null and the other "A" are
        // unequal.
        return selectedForValidation == that.selectedForValidation &&
            fareType.equals(that.fareType) &&
            Objects.equals(finalisationDate, that.finalisationDate) &&
            expectedFinalisationDate.equals(that.expectedFinalisationDate) &&
            productName.equals(that.productName) &&
            state.equals(that.state) &&
            ticketId.equals(that.ticketId) &&
            Objects.equals(ticketStrapline, that.ticketStrapline) &&
            ticketSymbols.equals(that.ticketSymbols) &&
            Objects.equals(groupId, that.groupId) &&
            Objects.equals(groupSortIndex, that.groupSortIndex) &&
            validFrom.equals(that.validFrom) &&
            validTo.equals(that.validTo) &&
            productDisplayName.equals(that.productDisplayName) &&
            purchasedDate.equals(that.purchasedDate) &&
            activationSummary.equals(that.activationSummary) &&
            Objects.equals(origin, that.origin) &&
            viaStations.equals(that.viaStations) &&
            Objects.equals(destination, that.destination) &&
            Objects.equals(compositeProduct, that.compositeProduct) &&
            Objects.equals(price, that.price) &&
            Objects.equals(formattedPrice, that.formattedPrice) &&
            paymentDetails.equals(that.paymentDetails) &&
            selfServiceRefundEnabled.equals(that.selfServiceRefundEnabled) &&
            requiresFeatures.equals(that.requiresFeatures) &&
            Objects.equals(regulations, that.regulations) &&
            Objects.equals(proofOfEntitlement, that.proofOfEntitlement) &&
            Objects.equals(subBrandId, that.subBrandId) &&
            defaultValidationMethod == that.defaultValidationMethod &&
            Objects.equals(riderType, that.riderType) &&
            transportModes.equals(that.transportModes) &&
            availableTransferModes.equals(that.availableTransferModes) &&
            barcodeSummaries.equals(that.barcodeSummaries) &&
            Objects.equals(externalTicketReference, that.externalTicketReference) &&
            Objects.equals(originalTicketId, that.originalTicketId) &&
            Objects.equals(usagePeriodInfo, that.usagePeriodInfo);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields that equals compares, so equal tickets give equal hashes;
        // Objects.hash boxes selectedForValidation and builds a new array on each call.
        return Objects.hash(
            fareType,
            finalisationDate,
            expectedFinalisationDate,
            productName,
            state,
            ticketId,
            ticketStrapline,
            ticketSymbols,
            groupId,
            groupSortIndex,
            validFrom,
            validTo,
            productDisplayName,
            purchasedDate,
            activationSummary,
            origin,
            viaStations,
            destination,
            compositeProduct,
            price,
            formattedPrice,
            paymentDetails,
            selfServiceRefundEnabled,
            requiresFeatures,
            regulations,
            proofOfEntitlement,
            subBrandId,
            defaultValidationMethod,
            riderType,
            transportModes,
            availableTransferModes,
            selectedForValidation,
            barcodeSummaries,
            externalTicketReference,
            originalTicketId,
            usagePeriodInfo
        );
    }
}
