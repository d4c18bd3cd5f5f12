/*
 * Builds the Android implementations of the platform services that NativePlatformModule asks for,
 * pulling their collaborators from the ServiceLocator passed to each getter. Most getters create
 * their object on the first call and cache it in a field, so later calls share one log, HTTP
 * client, info, encrypted storages, job executor, event bus and random generator. Credential
 * storage, zip utils, plain file storage and geolocation are built anew on each call. The HTTP
 * client is an OkHttp client pinned to the configured hostname's certificate hashes, with
 * 60-second timeouts, no connection retry and, below API 21, an explicit TLS socket factory.
 */
package com.belsavik.talrovo.sdk.platform;

import android.app.Application;

import com.belsavik.talrovo.sdk.crypto.AESBytesDecryptor;
import com.belsavik.talrovo.sdk.crypto.AESBytesEncryptor;
import com.belsavik.talrovo.sdk.crypto.AESKeyGenerator;
import com.belsavik.talrovo.sdk.crypto.KeyStorageAES;
import com.belsavik.talrovo.sdk.crypto.SecretKeyProvider;
import com.belsavik.talrovo.sdk.exception.TalroVoSdkException;
import com.belsavik.talrovo.sdk.helpers.ExceptionToErrorConverter;
import com.belsavik.talrovo.sdk.internal.models.config.SdkConfiguration;
import com.belsavik.talrovo.sdk.jobs.AndroidJobExecutor;
import com.belsavik.talrovo.sdk.jobs.config.ApiEntitlements;
import com.belsavik.talrovo.sdk.platform.crypto.PlatformSecureRandomDataGenerator;
import com.belsavik.talrovo.sdk.platform.crypto.SecureRandomDataGenerator;
import com.belsavik.talrovo.sdk.platform.events.EventBus;
import com.belsavik.talrovo.sdk.platform.events.PlatformEventsNotifier;
import com.belsavik.talrovo.sdk.platform.geolocation.AndroidGeolocationService;
import com.belsavik.talrovo.sdk.platform.geolocation.PlatformGeolocationService;
import com.belsavik.talrovo.sdk.platform.info.AndroidDeviceIdSupplier;
import com.belsavik.talrovo.sdk.platform.info.AndroidInfo;
import com.belsavik.talrovo.sdk.platform.info.AndroidOSVersionSupplier;
import com.belsavik.talrovo.sdk.platform.info.PlatformInfo;
import com.belsavik.talrovo.sdk.platform.jobs.PlatformJobExecutor;
import com.belsavik.talrovo.sdk.platform.log.AndroidLog;
import com.belsavik.talrovo.sdk.platform.log.PlatformLog;
import com.belsavik.talrovo.sdk.platform.network.AndroidHttpClient;
import com.belsavik.talrovo.sdk.platform.network.PlatformHttpClient;
import com.belsavik.talrovo.sdk.platform.network.ResponseCallback;
import com.belsavik.talrovo.sdk.platform.network.TLSSocketFactory;
import com.belsavik.talrovo.sdk.platform.storage.AndroidCredentialStorage;
import com.belsavik.talrovo.sdk.platform.storage.AndroidEncryptedFileStorage;
import com.belsavik.talrovo.sdk.platform.storage.AndroidEncryptedMemoryStorage;
import com.belsavik.talrovo.sdk.platform.storage.AndroidPlainFileStorage;
import com.belsavik.talrovo.sdk.platform.storage.AndroidZipUtils;
import com.belsavik.talrovo.sdk.platform.storage.BrandedFileStorage;
import com.belsavik.talrovo.sdk.platform.storage.PlatformCredentialStorage;
import com.belsavik.talrovo.sdk.platform.storage.PlatformEncryptedFileStorage;
import com.belsavik.talrovo.sdk.platform.storage.PlatformEncryptedMemoryStorage;
import com.belsavik.talrovo.sdk.platform.storage.PlatformPlainFileStorage;
import com.belsavik.talrovo.sdk.platform.storage.PlatformZipUtils;
import com.belsavik.talrovo.sdk.platform.storage.SimpleFileStorage;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.CertificatePinner;
import okhttp3.OkHttpClient;

public class AndroidPlatformModule extends NativePlatformModule {

    /**
     * Source of the brand id, environment, hostname and certificate pins, read when the matching
     * service is first built.
     */
    private final SdkConfiguration sdkConfiguration;
    private final Application application;
    /**
     * Lazily filled caches: each is null until its getter first runs and is then reused for the
     * module's lifetime.
     */
    private AndroidLog androidLog;
    private AndroidHttpClient androidHttpClient;
    private AndroidInfo androidInfo;
    private PlatformJobExecutor platformJobExecutor;
    private PlatformEventsNotifier platformEventsNotifier;
    private PlatformEncryptedFileStorage encryptedFileStorage;
    private PlatformEncryptedMemoryStorage platformEncryptedMemoryStorage;
    private PlatformSecureRandomDataGenerator platformRandomDataGenerator;

    public AndroidPlatformModule(
            final SdkConfiguration sdkConfiguration,
            final Application application
    ) {
        this.sdkConfiguration = sdkConfiguration;
        this.application = application;
    }

    @Override
    protected PlatformLog getPlatformLog(final ServiceLocator serviceLocator) {
        if (androidLog == null) {
            androidLog = new AndroidLog();
        }
        return androidLog;
    }

    @Override
    public PlatformHttpClient getPlatformHttpClient(final ServiceLocator serviceLocator) {
        // The OkHttp client, certificate pinner and response callback factory are built only on
        // this first call, so pins and hostname are read from the configuration just once.
        if (androidHttpClient == null) {
            androidHttpClient = new AndroidHttpClient(
                    getOkHttpClient(serviceLocator),
                    new ResponseCallback.Factory(serviceLocator.get(ExceptionToErrorConverter.class))
            );
        }
        return androidHttpClient;
    }

    @Override
    protected PlatformInfo getPlatformInfo(final ServiceLocator serviceLocator) {
        if (androidInfo == null) {
            // Combines the application and the device id supplier from the locator with the brand
            // id and environment from the configuration.
            androidInfo = new AndroidInfo(
                    application,
                    serviceLocator.get(AndroidDeviceIdSupplier.class),
                    sdkConfiguration.getBrandId(),
                    sdkConfiguration.getEnvironment()
            );
        }
        return androidInfo;
    }

    @Override
    protected PlatformCredentialStorage getPlatformCredentialStorage(final ServiceLocator serviceLocator) {
        // A new wrapper on every call, but each one wraps the cached encrypted file storage, so
        // all credential storages write through the same instance.
        return new AndroidCredentialStorage(
                getPlatformEncryptedFileStorage(serviceLocator)
        );
    }

    @Override
    protected PlatformEncryptedFileStorage getPlatformEncryptedFileStorage(final ServiceLocator serviceLocator) {
        if (encryptedFileStorage == null) {
            // The branded file storage, key generator, encryptor and decryptor factories, secret
            // key provider and error converter must all be registered in the locator before the
            // first call, since they are resolved here only once.
            encryptedFileStorage = new AndroidEncryptedFileStorage(
                    serviceLocator.get(BrandedFileStorage.class),
                    serviceLocator.get(AESKeyGenerator.Factory.class),
                    serviceLocator.get(AESBytesDecryptor.Factory.class),
                    serviceLocator.get(AESBytesEncryptor.Factory.class),
                    serviceLocator.get(SecretKeyProvider.class),
                    serviceLocator.get(ExceptionToErrorConverter.class)
            );
        }
        return encryptedFileStorage;
    }

    @Override
    protected PlatformJobExecutor getJobExecutor(final ServiceLocator serviceLocator) {
        if (platformJobExecutor == null) {
            platformJobExecutor = new AndroidJobExecutor();
        }
        return platformJobExecutor;
    }

    @Override
    protected PlatformEventsNotifier getPlatformEventsNotifier(final ServiceLocator serviceLocator) {
        if (platformEventsNotifier == null) {
            platformEventsNotifier = new EventBus();
        }
        return platformEventsNotifier;
    }

    @Override
    protected PlatformEncryptedMemoryStorage getPlatformEncryptedMemoryStorage(final ServiceLocator serviceLocator) {
        if (platformEncryptedMemoryStorage == null) {
            // Uses KeyStorageAES where the file storage uses SecretKeyProvider. It also takes the
            // encryptor factory before the decryptor factory, the reverse of the file storage
            // constructor, so that order must be kept when editing.
            platformEncryptedMemoryStorage = new AndroidEncryptedMemoryStorage(
                    serviceLocator.get(KeyStorageAES.class),
                    serviceLocator.get(AESKeyGenerator.Factory.class),
                    serviceLocator.get(AESBytesEncryptor.Factory.class),
                    serviceLocator.get(AESBytesDecryptor.Factory.class),
                    serviceLocator.get(ExceptionToErrorConverter.class)
            );
        }
        return platformEncryptedMemoryStorage;
    }

    @Override
    protected PlatformSecureRandomDataGenerator getPlatformSecureRandomDataGenerator(final ServiceLocator serviceLocator) {
        if (platformRandomDataGenerator == null) {
            platformRandomDataGenerator = new SecureRandomDataGenerator();
        }
        return platformRandomDataGenerator;
    }

    private OkHttpClient getOkHttpClient(final ServiceLocator serviceLocator) {
        // Connect, read and write each time out after 60 seconds. With retryOnConnectionFailure
        // off, OkHttp does not silently retry a failed connection, so the failure surfaces to the
        // caller.
        final OkHttpClient.Builder httpClientBuilder =
                new OkHttpClient.Builder()
                        .certificatePinner(getCertificatePinner())
                        .connectTimeout(60, TimeUnit.SECONDS)
                        .readTimeout(60, TimeUnit.SECONDS)
                        .writeTimeout(60, TimeUnit.SECONDS)
                        .retryOnConnectionFailure(false);

        // Before API level 21 the TLS socket factory has to be set explicitly
        if (serviceLocator.get(AndroidOSVersionSupplier.class).get() < 21) {
            // Reached only when the OS version supplier reports below 21, for example 19; from 21
            // on, the builder keeps OkHttp's default socket factory. Any failure here, including
            // the IllegalStateException from getX509TrustManager, is wrapped in
            // TalroVoSdkException.
            try {
                final X509TrustManager defaultTrustManager = getX509TrustManager();
                final TrustManager[] trustManagers = new TrustManager[]{defaultTrustManager};
                // OkHttp requires a trust manager alongside the socket factory, and the same
                // default one is given to both.
                httpClientBuilder.sslSocketFactory(new TLSSocketFactory(trustManagers), defaultTrustManager);
            } catch (Exception e) {
                throw new TalroVoSdkException("Failed adding SSL Socket Factory to Http Client", e);
            }
        }

        return httpClientBuilder.build();
    }

    private CertificatePinner getCertificatePinner() {
        // Each pin is registered for the single configured hostname with a sha256/ prefix. Two
        // pins give two entries for that host, and a connection is accepted when any one of them
        // matches. An empty list builds a pinner with no pins, which leaves pinning off.
        final List<String> certificatePins = sdkConfiguration.getCertificatePins();

        final CertificatePinner.Builder certificatePinnerBuilder = new CertificatePinner.Builder();
        for (String certificatePin : certificatePins) {
            certificatePinnerBuilder.add(
                    sdkConfiguration.getHostname(),
                    "sha256/" + certificatePin
            );
        }

        return certificatePinnerBuilder.build();
    }

    private X509TrustManager getX509TrustManager()
            throws KeyStoreException, NoSuchAlgorithmException {
        final TrustManagerFactory tmf = TrustManagerFactory.getInstance(
                TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory use the platform's default trusted certificates.
        tmf.init((KeyStore) null); // Note that the keystore parameter is null

        // The first X509TrustManager found is returned; if the default algorithm yields none, the
        // IllegalStateException below is raised.
        for (TrustManager trustManager : tmf.getTrustManagers()) {
            if (trustManager instanceof X509TrustManager) {
                return (X509TrustManager) trustManager;
            }
        }

        throw new IllegalStateException(
                "Failed to find an X509 trust manager for the default trust manager algorithm.");
    }

    @Override
    protected PlatformZipUtils getPlatformZipUtils(final ServiceLocator serviceLocator) {
        // Built fresh on each call, with no cache field.
        return new AndroidZipUtils(serviceLocator.get(ExceptionToErrorConverter.class));
    }

    @Override
    protected PlatformPlainFileStorage getPlatformPlainFileStorage(final ServiceLocator serviceLocator) {
        return new AndroidPlainFileStorage(
                serviceLocator.get(SimpleFileStorage.class),
                serviceLocator.get(ExceptionToErrorConverter.class)
        );
    }

    @Override
    protected PlatformGeolocationService getPlatformGeolocationService(final ServiceLocator serviceLocator) {
        // Entitlements are looked up on every call rather than cached, and hasGeolocation is
        // passed to the new service as a plain boolean.
        final ApiEntitlements apiEntitlements = serviceLocator.get(ApiEntitlements.class);
        return new AndroidGeolocationService(application.getApplicationContext(), apiEntitlements.hasGeolocation());
    }
}
