/*
 * Checks the error chain. Errors nest through an underlying error, and a query asks the whole
 * chain for a domain and code or for a network connectivity failure. The test also checks the
 * description that joins every link, and the conversion between errors and exceptions that keeps
 * the chain intact.
 */
package com.belsavik.talrovo.sdk.error;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belsavik.talrovo.sdk.error.network.HttpClientError;
import com.belsavik.talrovo.sdk.error.network.HttpError;
import com.belsavik.talrovo.sdk.error.wallet.WalletError;
import com.belsavik.talrovo.sdk.helpers.ExceptionToErrorConverter;

import java.io.IOException;

import org.junit.Test;

public class ErrorTest {

    @Test
    public void aChainTellsWhatLiesUnderItAndIfTheNetworkWasUnreachable() {
        // Code 900 at the http.client level is what marks the chain as a connectivity failure. It
        // sits at the bottom of a wallet error that wraps an HttpError.
        Error unreachable = new HttpClientError(900, "Unexpected error", null);
        Error wallet = new WalletError(900, "Unexpected error",
                new HttpError(900, "Unexpected error", unreachable));

        // containsError matches the domain and code on any link, so the wallet error finds the
        // client error two levels down; the same domain with code 101 does not match.
        assertTrue(wallet.containsError("network.http.client", 900));
        assertFalse(wallet.containsError("network.http.client", 101));
        assertTrue(wallet.isNetworkConnectivityError());
        // An HTTP 755 that wraps a certificate validation error is a network error but does not
        // count as a connectivity failure.
        assertFalse(new HttpError(755, "HTTPS certificate validation failure",
                HttpClientError.createCertificateValidationError(null)).isNetworkConnectivityError());
        // Each link shows as "domain code: message", and links are joined by " <- " from the
        // outermost to the innermost.
        assertEquals("wallet 900: Unexpected error <- network.http 900: Unexpected error"
                + " <- network.http.client 900: Unexpected error", wallet.getRecursiveErrorDescription());
    }

    @Test
    public void errorsAndExceptionsConvertBothWaysKeepingTheChain() {
        ExceptionToErrorConverter converter = new ExceptionToErrorConverter();
        Error error = new Error("ticket.sync", 900, "Unexpected error", new Error("storage", 143, "Read failed"));

        // An error turned into an exception and back must keep both links, which the two-part
        // description confirms.
        Error back = converter.convertExceptionToError(converter.convertErrorToException(error));
        assertEquals("ticket.sync 900: Unexpected error <- storage 143: Read failed",
                back.getRecursiveErrorDescription());

        // An exception that did not come from an Error takes its class name as the domain and -1
        // as the code, and has no underlying error.
        Error fromPlainException = converter.convertExceptionToError(new IOException("no route"));
        assertEquals("java.io.IOException", fromPlainException.getDomain());
        assertEquals(Integer.valueOf(-1), fromPlainException.getCode());
        assertNull(fromPlainException.getUnderlyingError());
    }
}
