package com.belsavik.talrovo.sdk.jobs.storage;

import com.belsavik.talrovo.sdk.jobs.JobResult;

import java.io.File;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nonnull;

/**
 * Deletes the temporary files that interrupted writes left in the SDK's cache folder (see
 * FullyAtomicFile). Only files a day old go, so no write still under way loses its file.
 */
public class DeleteOldCachedFilesJob {

    private static final long MAXIMUM_AGE_MILLIS = TimeUnit.DAYS.toMillis(1);

    private final File cacheDirectory;

    public DeleteOldCachedFilesJob(final File cacheDirectory) {
        this.cacheDirectory = cacheDirectory;
    }

    @Nonnull
    public JobResult<Void> deleteOldCachedFiles() {
        // listFiles gives null when the folder is missing or can't be listed. Then nothing is
        // deleted and the job still succeeds.
        final File[] files = cacheDirectory.listFiles();
        if (files != null) {
            // The cut-off is taken once, so every file is judged against the same moment.
            final long oldestKept = System.currentTimeMillis() - MAXIMUM_AGE_MILLIS;
            for (final File file : files) {
                if (file.lastModified() < oldestKept) {
                    // A file that can't be deleted stays and doesn't fail the job.
                    file.delete();
                }
            }
        }
        return new JobResult<>(null, null);
    }
}
