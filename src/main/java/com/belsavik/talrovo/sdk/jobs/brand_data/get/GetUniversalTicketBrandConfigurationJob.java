/*
 * Reads the Universal Ticket brand configuration file from plain file storage under the brand's
 * templates directory and parses it from JSON. The steps run in a fixed order: existence check,
 * read, UTF-8 decode, convert. Each failure is wrapped by notifyError into a BrandDataError with
 * the ticket-face-config code. An absent file is not an error: the result then has neither a value
 * nor a failure.
 */
package com.belsavik.talrovo.sdk.jobs.brand_data.get;

import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.error.brand_data.BrandDataError;
import com.belsavik.talrovo.sdk.error.json.JsonError;
import com.belsavik.talrovo.sdk.internal.models.ticket.UniversalTicketBrandConfiguration;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.platform.storage.PlatformPlainFileStorage;
import com.belsavik.talrovo.sdk.platform.storage.Result;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;

/**
 * Job to read the Universal Ticket brand configuration
 * from the local storage.
 */
public class GetUniversalTicketBrandConfigurationJob {

	private final PlatformPlainFileStorage platformPlainFileStorage;
	private final JsonConverter jsonConverter;
	private final String pathToTalrovoDirectory;
	private final String brandId;

	public GetUniversalTicketBrandConfigurationJob(final PlatformPlainFileStorage fileStorage,
	                                               final JsonConverter jsonConverter,
	                                               final String pathToTalrovoDirectory,
	                                               final String brandId) {
		this.platformPlainFileStorage = fileStorage;
		this.jsonConverter = jsonConverter;
		this.pathToTalrovoDirectory = pathToTalrovoDirectory;
		this.brandId = brandId;
	}

	/**
	 * Returns Universal Ticket brand configuration.
	 *
	 * @return Universal Ticket Brand Configuration object or null if not found.
	 */
	public JobResult<UniversalTicketBrandConfiguration> getUniversalTicketBrandConfiguration() {

		// The path is pathToTalrovoDirectory/templates/<brandId>, the same directory
		// UnzipTicketFacesJob extracts into. The configuration file is therefore only present
		// after a successful unzip.
		final File directoryForBrand = new File(pathToTalrovoDirectory, "templates/" + brandId);
		final File fileLocation =
			new File(directoryForBrand, BrandDataFileNames.getUniversalTicketBrandConfigurationFilename());
		// The storage calls take a string path. getAbsolutePath resolves a relative
		// pathToTalrovoDirectory against the process working directory.
		final String absolutePath = fileLocation.getAbsolutePath();

		final Result<Boolean> result = this.platformPlainFileStorage.containsFile(absolutePath);

		// A failed existence check is reported as an error. This is kept separate from a
		// successful check that finds no file.
		if (result.hasFailed()) {
			return notifyError(result.getFailure());
		}

		// A missing file yields a result with no value and no error. Callers must read a null
		// success as "no configuration" rather than as a failure.
		if (!result.getSuccess()) {
			return new JobResult<>(null, null);
		}

		final Result<byte[]> fileContentsResult = this.platformPlainFileStorage.getFileContents(absolutePath);
		if (fileContentsResult.hasFailed()) {
			return notifyError(fileContentsResult.getFailure());
		}

		final String fileContentsString = new String(fileContentsResult.getSuccess(), StandardCharsets.UTF_8);

		final UniversalTicketBrandConfiguration universalTicketBrandConfiguration;
		try {
			universalTicketBrandConfiguration =
				this.jsonConverter.convert(fileContentsString,UniversalTicketBrandConfiguration.class);
		} catch (final JSONException exception) {
			// Parse failures become a JsonError carrying the exception message. That is then
			// wrapped again as a BrandDataError, so storage and parse failures reach the caller
			// under the same code.
			return notifyError(new JsonError(exception.getMessage()));
		}

		return new JobResult<>(universalTicketBrandConfiguration, null);
	}

	/**
	 * Every failure path ends here. The original error is passed into the BrandDataError along
	 * with the config code, so the underlying cause stays available.
	 */
	private JobResult<UniversalTicketBrandConfiguration> notifyError(final Error error) {
		final BrandDataError brandDataError =
			new BrandDataError(BrandDataError.CODE_FAILED_GETTING_TICKET_FACE_CONFIG, error);
		return new JobResult<>(null, brandDataError);
	}

}
