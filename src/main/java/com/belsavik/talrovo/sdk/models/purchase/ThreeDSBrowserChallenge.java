/*
 * Holds the parts of a 3-D Secure 2 browser challenge: the page, given as HTML or as a URL, plus
 * an authentication script and a signature. Every field is nullable and stored as given, so a
 * caller checks which form of the page is present before showing it.
 */
package com.belsavik.talrovo.sdk.models.purchase;

import javax.annotation.Nullable;

/**
 * A 3-D Secure 2 browser challenge: the page (as HTML or URL) the user confirms the payment on.
 */
public class ThreeDSBrowserChallenge {

    @Nullable
    private final String challengeHTML;
    @Nullable
    private final String challengeURL;
    @Nullable
    private final String authenticationScript;
    @Nullable
    private final String signature;

    public ThreeDSBrowserChallenge(@Nullable final String challengeHTML,
                                   @Nullable final String challengeURL,
                                   @Nullable final String authenticationScript,
                                   @Nullable final String signature) {
        this.challengeHTML = challengeHTML;
        this.challengeURL = challengeURL;
        // The script and signature are stored alongside the page with no check that they belong
        // together.
        this.authenticationScript = authenticationScript;
        this.signature = signature;
    }

    @Nullable
    public String getChallengeHTML() {
        return challengeHTML;
    }

    @Nullable
    public String getChallengeURL() {
        return challengeURL;
    }

    @Nullable
    public String getAuthenticationScript() {
        return authenticationScript;
    }

    @Nullable
    public String getSignature() {
        return signature;
    }
}
