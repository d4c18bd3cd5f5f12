/*
 * Maps the internal barcode token model to the public BarcodeToken, carrying over only its token
 * id and its travel eligibility, and keeps no state between calls.
 */
package com.belsavik.talrovo.sdk.jobs.abt;

import com.belsavik.talrovo.sdk.internal.models.abt.BarcodeTokenInternal;
import com.belsavik.talrovo.sdk.models.abt.BarcodeToken;

import javax.annotation.Nonnull;

/**
 * Creates a BarcodeToken from its internal model.
 */
public class BarcodeTokenFactory {

	@Nonnull
	BarcodeToken create(@Nonnull BarcodeTokenInternal barcodeTokenInternal) {
		return new BarcodeToken(barcodeTokenInternal.getTokenId(), barcodeTokenInternal.getTravelEligibility());
	}
}
