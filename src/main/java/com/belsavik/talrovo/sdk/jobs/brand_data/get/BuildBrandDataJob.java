package com.belsavik.talrovo.sdk.jobs.brand_data.get;

import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.error.brand_data.BrandDataError;
import com.belsavik.talrovo.sdk.internal.models.brand_data.BrandData;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.platform.storage.Folder;
import com.belsavik.talrovo.sdk.platform.storage.PlatformEncryptedFileStorage;
import com.belsavik.talrovo.sdk.platform.storage.Result;

import java.util.Date;

import javax.annotation.Nonnull;

/**
 * Job to create brand data based on what is stored in the sdk.
 */
public class BuildBrandDataJob {

	@Nonnull
	private final PlatformEncryptedFileStorage platformEncryptedFileStorage;

	public BuildBrandDataJob(@Nonnull final PlatformEncryptedFileStorage platformEncryptedFileStorage) {
		this.platformEncryptedFileStorage = platformEncryptedFileStorage;
	}

	/**
	 * Retrieves the persisted brand data, creates a BrandData object for the given brand Id.
	 *
	 * @param brandId The brandId of the product
	 * @param filename The name of the file in the brand data folder whose last modified date is used
	 * @return The BrandData object with the file's last modified date, or an error.
	 */
	@Nonnull
	public JobResult<BrandData> buildBrandData(final String brandId, final String filename) {
		// The date is read from the encrypted storage brand data folder. A missing or unreadable
		// file comes back as a failed Result, not as a null date.
		final Result<Date> lastModifiedResult = platformEncryptedFileStorage.getLastModifiedDate(
			Folder.getBrandDataFolderName(), filename);

		if (lastModifiedResult.hasFailed()) {
			return notifyError(lastModifiedResult.getFailure());
		}

		final Date lastModified = lastModifiedResult.getSuccess();

		// brandId is not checked here, so a null brandId ends up in the BrandData as it is.
		final BrandData brandData = new BrandData(brandId, lastModified);

		return new JobResult<>(brandData, null);
	}

	@Nonnull
	private JobResult<BrandData> notifyError(@Nonnull final Error error) {
		// Errors already in the "brand_data" domain pass through unchanged, so callers never see a
		// brand data error wrapped inside another one. Any other domain is wrapped as code 900
		// with the original kept as the cause.
		if (error.getDomain().equals("brand_data")) {
			return new JobResult<>(null, error);
		} else {
			return new JobResult<>(null, new BrandDataError(
				900,
				"Unexpected error",
				error));
		}
	}
}
