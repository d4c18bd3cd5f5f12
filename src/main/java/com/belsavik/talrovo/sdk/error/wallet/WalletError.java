package com.belsavik.talrovo.sdk.error.wallet;

import com.belsavik.talrovo.sdk.error.Error;

/**
 * Errors of reading the wallet and its tickets.
 */
public class WalletError extends Error {

    public static final String DOMAIN_WALLET = "wallet";

    /**
     * Declares no codes; callers pass the number, which has meaning only in this domain.
     */
    public WalletError(Integer code, String description, Error cause) {
        super(DOMAIN_WALLET, code, description, cause);
    }
}
