/*
 * Runs a folder migration once on a background thread and lets a caller block until it ends;
 * startAsyncMigration must come first, or the wait has nothing to complete it.
 */
package com.belsavik.talrovo.sdk.jobs

import com.belsavik.talrovo.sdk.platform.storage.FileStorageException
import com.belsavik.talrovo.sdk.platform.storage.MigrateToTalrovoFolderJob

import java.util.concurrent.Executors
import java.util.concurrent.FutureTask

class FileStorageMigrationExecutor constructor(
    private val migrateToTalrovoFolderJob: MigrateToTalrovoFolderJob
) {

    /**
     * Returns null on success and the caught FileStorageException on failure, so get hands
     * failures back as values; any other exception thrown by migrate surfaces from get as an
     * ExecutionException.
     */
    private val migrationFutureTask: FutureTask<FileStorageException?> = FutureTask {
        try {
            migrateToTalrovoFolderJob.migrate()
            null
        } catch (fileStorageException: FileStorageException) {
            fileStorageException
        }
    }

    /**
     * Starts an asynchronous job to perform the file migration
     */
    fun startAsyncMigration() {
        val executorService = Executors.newSingleThreadExecutor()
        executorService.execute(migrationFutureTask)
    }

    /**
     * Waits for migration to finish or fail
     * @throws FileStorageException when file migration failed
     */
    fun waitForMigrationToFinish() {
        try {
            // The migration error rethrown below is caught by this same catch, so callers receive
            // it as the cause of a new FileStorageException, as they do interruption and execution
            // errors.
            val fileStorageException = migrationFutureTask.get()
            if (fileStorageException != null) {
                throw fileStorageException
            }
        } catch (exception: Exception) {
            throw FileStorageException("Failed storage migration", exception)
        }
    }
}
