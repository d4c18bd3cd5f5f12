package com.belsavik.talrovo.sdk.jobs.brand_data.get;

import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.error.json.JsonError;
import com.belsavik.talrovo.sdk.internal.models.brand_data.TicketFaceMetadata;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.platform.storage.Folder;
import com.belsavik.talrovo.sdk.platform.storage.PlatformEncryptedFileStorage;
import com.belsavik.talrovo.sdk.platform.storage.Result;

import javax.annotation.Nonnull;

import org.json.JSONException;

/**
 * Store used to fetch the TicketFaceMetadata from the persisted information.
 */
public class TicketFaceMetadataStore {

	private final PlatformEncryptedFileStorage platformEncryptedFileStorage;
	private final JsonConverter jsonConverter;

	public TicketFaceMetadataStore(PlatformEncryptedFileStorage platformEncryptedFileStorage, final JsonConverter jsonConverter) {
		this.platformEncryptedFileStorage = platformEncryptedFileStorage;
		this.jsonConverter = jsonConverter;
	}

	/**
	 * Retrieves the persisted ticket face metadata.
	 *
	 * @return TicketFaceMetadata object read from the stored ticketfaces.json file, or an error if the file
	 * cannot be read, is empty or cannot be parsed.
	 */
	@Nonnull
	public JobResult<TicketFaceMetadata> getTicketFaceMetadata() {
		final Result<byte[]> ticketFaceJsonContentsResult =
			platformEncryptedFileStorage.getFileContents(Folder.getBrandDataFolderName(),
		"ticketfaces.json");

		// Storage failures are returned as they are, without wrapping in a BrandDataError.
		if (ticketFaceJsonContentsResult.hasFailed()) {
			return new JobResult<>(null, ticketFaceJsonContentsResult.getFailure());
		}

		// A null or zero-length file counts as an error, distinct from a read failure. Callers
		// such as UpdateTicketFacesJob then behave as if no metadata exists.
		if (ticketFaceJsonContentsResult.getSuccess() == null || ticketFaceJsonContentsResult.getSuccess().length == 0) {
			return new JobResult<>(null,
				new JsonError("Ticket face metadata is empty."));
		}

		try {
			// This decodes with the platform default charset, unlike the UTF-8 decoding in
			// GetUniversalTicketBrandConfigurationJob.
			final String ticketFaceJsonString = new String(ticketFaceJsonContentsResult.getSuccess());
			final TicketFaceMetadata ticketFaceMetadata = jsonConverter.convert(ticketFaceJsonString, TicketFaceMetadata.class);

			return new JobResult<>(ticketFaceMetadata, null);
		} catch (JSONException e) {
			// The JSONException message is discarded, and only a fixed text is reported.
			return new JobResult<>(null, new JsonError("Error converting from ticket face metadata json."));
		}
	}

	/**
	 * Persists the information stored in the ticketFaceMetadata object.
	 *
	 * @param ticketFaceMetadata The metadata to persist.
	 * @return The JobResult to determine if the job was successful or not.
	 */
	@Nonnull
	public JobResult<Void> saveTicketFaceMetadata(@Nonnull final TicketFaceMetadata ticketFaceMetadata) {
		try {
			// This uses the platform default charset, matching how getTicketFaceMetadata decodes
			// the file.
			final byte[] data = jsonConverter.convert(ticketFaceMetadata).getBytes();

			// The Result from saving is not inspected. Only a JSON conversion failure makes this
			// method report an error.
			platformEncryptedFileStorage.saveFileContents(Folder.getBrandDataFolderName(),
				"ticketfaces.json", data);

		} catch (JSONException e) {
			return new JobResult<>(null, new JsonError("Error converting to ticket face metadata json."));
		}

		return new JobResult<>(null, null);
	}
}
