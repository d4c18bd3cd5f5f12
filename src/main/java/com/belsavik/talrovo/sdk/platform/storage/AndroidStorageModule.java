package com.belsavik.talrovo.sdk.platform.storage;

import android.content.Context;

import com.belsavik.talrovo.sdk.crypto.StringObfuscator;
import com.belsavik.talrovo.sdk.jobs.FileStorageMigrationExecutor;
import com.belsavik.talrovo.sdk.jobs.config.PrependBrandFunction;
import com.belsavik.talrovo.sdk.jobs.storage.DeleteOldCachedFilesJob;
import com.belsavik.talrovo.sdk.platform.crypto.UUIDGenerator;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;
import com.belsavik.talrovo.sdk.service_locator.module.Binding;
import com.belsavik.talrovo.sdk.service_locator.module.Module;

import java.io.File;
import java.util.Map;

public class AndroidStorageModule extends Module {

	private Context applicationContext;

	public AndroidStorageModule(Context applicationContext) {
		this.applicationContext = applicationContext;
	}

	@Override
	protected void populateDependencies(
		final ServiceLocator serviceLocator,
		final Map<Binding, Object> dependencies) {

		File cacheDirectory = new File(applicationContext.getCacheDir(), Folder.getTalrovoFolderName());
		// The boolean from mkdir is not checked; it is false both when the folder already exists
		// and when it cannot be created.
		cacheDirectory.mkdir();

		FullyAtomicFile.Factory fullyAtomicFileFactory = new FullyAtomicFile.Factory(
			cacheDirectory,
			serviceLocator.get(UUIDGenerator.class));

		DeleteOldCachedFilesJob deleteOldCachedFilesJob = new DeleteOldCachedFilesJob(cacheDirectory);

		StorageVersionIO storageVersionIO = new StorageVersionIO(
			serviceLocator.get(String.class, "pathToTalrovoDirectory"),
			fullyAtomicFileFactory,
			serviceLocator.get(PrependBrandFunction.class),
			serviceLocator.get(StringObfuscator.class));

		MigrateToTalrovoFolderJob migrateToTalrovoFolderJob = new MigrateToTalrovoFolderJob(
			applicationContext,
			serviceLocator.get(PrependBrandFunction.class),
			serviceLocator.get(StringObfuscator.class),
			serviceLocator.get(String.class, "pathToTalrovoDirectory"),
			storageVersionIO);

		FileStorageMigrationExecutor fileStorageMigrationExecutor = new FileStorageMigrationExecutor(migrateToTalrovoFolderJob);

		SimpleFileStorage platformFileStorage = new SimpleFileStorage(fullyAtomicFileFactory, fileStorageMigrationExecutor);

		ObfuscatedFileStorage obfuscatedFileStorage = new ObfuscatedFileStorage(
			platformFileStorage,
			serviceLocator.get(StringObfuscator.class),
			serviceLocator.get(String.class, "pathToTalrovoDirectory"));

		BrandedFileStorage brandedFileStorage = new BrandedFileStorage(
			obfuscatedFileStorage,
			serviceLocator.get(PrependBrandFunction.class));

		addToMap(dependencies, fullyAtomicFileFactory);
		addToMap(dependencies, deleteOldCachedFilesJob);
		addToMap(dependencies, storageVersionIO);
		addToMap(dependencies, migrateToTalrovoFolderJob);
		addToMap(dependencies, fileStorageMigrationExecutor);
		addToMap(dependencies, brandedFileStorage);
		addToMap(dependencies, platformFileStorage);
	}
}
