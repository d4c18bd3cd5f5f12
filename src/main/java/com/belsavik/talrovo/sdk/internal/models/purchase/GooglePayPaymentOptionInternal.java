/*
 * Describes the server's Google Pay option as a value object made of the gateway, the gateway
 * merchant id and the accepted networks and methods. Each list goes through ImmutableLists.copyOf
 * in the constructor. Equality needs all four values to match, with the lists compared element by
 * element and in order. hashCode mixes the same four values through Objects.hash, so equal options
 * hash alike.
 */
package com.belsavik.talrovo.sdk.internal.models.purchase;

import com.belsavik.talrovo.sdk.helpers.ImmutableLists;

import java.util.List;
import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * Google Pay as the server offers it: the gateway that tokenises the card and the card networks
 * and authentication methods it takes.
 */
public class GooglePayPaymentOptionInternal {

    @Nonnull
    private final String gateway;
    @Nonnull
    private final String gatewayMerchantId;
    @Nonnull
    private final List<String> networks;
    @Nonnull
    private final List<String> methods;

    public GooglePayPaymentOptionInternal(@Nonnull final String gateway,
            @Nonnull final String gatewayMerchantId,
            @Nonnull final List<String> networks,
            @Nonnull final List<String> methods) {
        this.gateway = gateway;
        this.gatewayMerchantId = gatewayMerchantId;
        this.networks = ImmutableLists.copyOf(networks);
        this.methods = ImmutableLists.copyOf(methods);
    }

    @Nonnull
    public String getGateway() {
        return gateway;
    }

    @Nonnull
    public String getGatewayMerchantId() {
        return gatewayMerchantId;
    }

    @Nonnull
    public List<String> getNetworks() {
        return networks;
    }

    @Nonnull
    public List<String> getMethods() {
        return methods;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final GooglePayPaymentOptionInternal that = (GooglePayPaymentOptionInternal) o;
        // The fields are compared with plain equals, not Objects.equals, so each must be non-null.
        // A null gateway or gateway merchant id would throw NullPointerException here.
        return gateway.equals(that.gateway)
                && gatewayMerchantId.equals(that.gatewayMerchantId)
                && networks.equals(that.networks)
                && methods.equals(that.methods);
    }

    @Override
    public int hashCode() {
        return Objects.hash(gateway, gatewayMerchantId, networks, methods);
    }
}
