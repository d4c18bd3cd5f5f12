package com.belsavik.talrovo.sdk.models.purchase;

import javax.annotation.Nullable;

/**
 * A 3-D Secure 1 challenge: the app posts paReq and md to the issuer's page, which returns the
 * user to termURL; challengeHTML is that form ready to load.
 */
public class ThreeDS1Challenge {

    /**
     * Any field may be null, so check those the app relies on, whether it loads challengeHTML or
     * posts paReq and md itself. There is no equals, so instances compare by identity.
     */
    @Nullable
    private final String issuerURL;
    @Nullable
    private final String paReq;
    @Nullable
    private final String md;
    @Nullable
    private final String termURL;
    @Nullable
    private final String challengeHTML;

    public ThreeDS1Challenge(@Nullable final String issuerURL,
                             @Nullable final String paReq,
                             @Nullable final String md,
                             @Nullable final String termURL,
                             @Nullable final String challengeHTML) {
        this.issuerURL = issuerURL;
        this.paReq = paReq;
        this.md = md;
        this.termURL = termURL;
        this.challengeHTML = challengeHTML;
    }

    @Nullable
    public String getIssuerURL() {
        return issuerURL;
    }

    @Nullable
    public String getPaReq() {
        return paReq;
    }

    @Nullable
    public String getMd() {
        return md;
    }

    @Nullable
    public String getTermURL() {
        return termURL;
    }

    @Nullable
    public String getChallengeHTML() {
        return challengeHTML;
    }
}
