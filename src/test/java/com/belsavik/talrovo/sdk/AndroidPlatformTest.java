/*
 * Builds the Android platform services with AndroidPreliminaryServices under Robolectric and
 * checks each one through its own calls and through what it leaves on disk: encrypted file,
 * credential and memory storage, zip extraction, the move of old storage folders, cache cleanup,
 * the last known location and the HTTP client. Several tests build a second set of services over
 * the same application to show that what is on disk outlives one set. The HTTP client reports
 * through a listener, which the Outcome class turns into a blocking wait with a timeout.
 */
package com.belsavik.talrovo.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.belsavik.talrovo.sdk.crypto.StringObfuscator;
import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.error.network.HttpClientError;
import com.belsavik.talrovo.sdk.error.storage.StorageError;
import com.belsavik.talrovo.sdk.exception.TalroVoSdkException;
import com.belsavik.talrovo.sdk.internal.models.config.SdkConfiguration;
import com.belsavik.talrovo.sdk.internal.models.geolocation.GeolocationData;
import com.belsavik.talrovo.sdk.internal.models.network.HttpMethod;
import com.belsavik.talrovo.sdk.internal.models.network.HttpResponse;
import com.belsavik.talrovo.sdk.jobs.FileStorageMigrationExecutor;
import com.belsavik.talrovo.sdk.jobs.config.PrependBrandFunction;
import com.belsavik.talrovo.sdk.jobs.network.HttpResponseListener;
import com.belsavik.talrovo.sdk.jobs.storage.DeleteOldCachedFilesJob;
import com.belsavik.talrovo.sdk.platform.geolocation.PlatformGeolocationService;
import com.belsavik.talrovo.sdk.platform.network.PlatformHttpClient;
import com.belsavik.talrovo.sdk.platform.storage.Folder;
import com.belsavik.talrovo.sdk.platform.storage.PlatformCredentialStorage;
import com.belsavik.talrovo.sdk.platform.storage.PlatformEncryptedFileStorage;
import com.belsavik.talrovo.sdk.platform.storage.PlatformEncryptedMemoryStorage;
import com.belsavik.talrovo.sdk.platform.storage.PlatformPlainFileStorage;
import com.belsavik.talrovo.sdk.platform.storage.PlatformZipUtils;
import com.belsavik.talrovo.sdk.platform.storage.Result;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.keystore.AndroidKeyStoreStandIn;

/**
 * The Android platform services as the SDK's start builds them (AndroidPreliminaryServices).
 */
@RunWith(RobolectricTestRunner.class)
public class AndroidPlatformTest {

    /**
     * The Robolectric application whose files, cache and folders the services use and the tests
     * inspect directly.
     */
    private final Application application = RuntimeEnvironment.getApplication();

    @Before
    public void installKeyStore() {
        // Runs before any services are built, so the encrypted storages find a key store to keep
        // their keys in.
        AndroidKeyStoreStandIn.install();
    }

    private ServiceLocator buildServices() {
        return buildServices(false);
    }

    /**
     * Only the last argument varies between tests, switching geolocation on or off; the rest is
     * one fixed configuration.
     */
    private ServiceLocator buildServices(final boolean geolocationEnabled) {
        return new AndroidPreliminaryServices(new SdkConfiguration("brand", "Brand", "test", "localhost",
                Collections.emptyList(), "key", null, null, null, null, null,
                Collections.emptyList(), Collections.emptyList(), false, geolocationEnabled), application);
    }

    /** Built and with the storage migration started, as AndroidTalroVoSdk starts them. */
    private ServiceLocator startServices() {
        final ServiceLocator services = buildServices();
        services.get(FileStorageMigrationExecutor.class).startAsyncMigration();
        return services;
    }

    private static byte[] bytes(final String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    private static List<File> filesUnder(final File folder) throws Exception {
        // Files.walk keeps directory handles open until its stream closes, hence the try block;
        // regular files at any depth are kept and folders dropped.
        try (Stream<java.nio.file.Path> paths = Files.walk(folder.toPath())) {
            return paths.map(java.nio.file.Path::toFile).filter(File::isFile).collect(Collectors.toList());
        }
    }

    // Storage

    @Test
    public void encryptedFilesAndCredentialsReadBackButNotFromTheDisk() throws Exception {
        final ServiceLocator services = startServices();
        final PlatformEncryptedFileStorage files = services.get(PlatformEncryptedFileStorage.class);
        final PlatformCredentialStorage credentials = services.get(PlatformCredentialStorage.class);

        assertFalse(files.saveFileContents(Folder.getGuestFolderName(), "note", bytes("guest secret")).hasFailed());
        assertFalse(credentials.saveValueForKey("appPassword", "credential secret").hasFailed());

        // Read back through the same services, the plain bytes return.
        assertArrayEquals(bytes("guest secret"), files.getFileContents(Folder.getGuestFolderName(), "note").getSuccess());
        assertTrue(files.containsFile(Folder.getGuestFolderName(), "note").getSuccess());
        // A later start reads them with the keys it finds again.
        assertEquals("credential secret",
                startServices().get(PlatformCredentialStorage.class).getValueForKey("appPassword").getSuccess());
        // A key that was never saved gives a success holding null, not a failure.
        final Result<String> nothingStored = credentials.getValueForKey("appId");
        assertFalse(nothingStored.hasFailed());
        assertNull(nothingStored.getSuccess());

        // The values, their keys, and the files' names are all unreadable on the disk.
        final List<File> stored = filesUnder(new File(application.getFilesDir(), Folder.getTalrovoFolderName()));
        // At least four files lie under the SDK folder after the two saves, and each is checked
        // below.
        assertTrue(stored.size() >= 4);
        for (final File file : stored) {
            // ISO-8859-1 maps every byte to one character, so any file decodes, and an ASCII word
            // is found exactly when its bytes are present.
            assertFalse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1).contains("secret"));
            assertFalse(file.getPath().contains("note") || file.getPath().contains("Guest"));
        }

        // Once the folder is deleted, a read still succeeds but holds null.
        assertFalse(files.deleteFiles(Folder.getGuestFolderName()).hasFailed());
        assertNull(files.getFileContents(Folder.getGuestFolderName(), "note").getSuccess());
    }

    @Test
    public void encryptedMemoryStorageGivesValuesBackForTheirPassphraseOnly() {
        final PlatformEncryptedMemoryStorage memory = startServices().get(PlatformEncryptedMemoryStorage.class);

        // Each value is saved under a passphrase and read back only with that same one; another
        // passphrase fails with CODE_CANNOT_READ_KEY.
        assertFalse(memory.saveSecurityCode("passphrase", "123").hasFailed());
        assertFalse(memory.savePaymentCardNumber("passphrase", "4111111111111111").hasFailed());
        assertEquals("123", memory.getSecurityCode("passphrase").getSuccess());
        assertEquals("4111111111111111", memory.getPaymentCardNumber("passphrase").getSuccess());
        assertEquals(StorageError.CODE_CANNOT_READ_KEY, memory.getSecurityCode("another").getFailure().getCode());

        // Removing the security code leaves the card number in place.
        memory.removeSecurityCode();
        assertNull(memory.getSecurityCode("passphrase").getSuccess());
        assertEquals("4111111111111111", memory.getPaymentCardNumber("passphrase").getSuccess());
    }

    @Test
    public void zipsExtractIntoPlainFilesAndNoEntryLeavesTheFolder() throws Exception {
        final ServiceLocator services = startServices();
        final PlatformZipUtils zipUtils = services.get(PlatformZipUtils.class);
        final PlatformPlainFileStorage plainFiles = services.get(PlatformPlainFileStorage.class);
        // Entry names are taken relative to this folder, so faces/config.json lands two levels
        // below it.
        final File target = new File(application.getFilesDir(), "templates/brand");

        assertFalse(zipUtils.unzip(zip("faces/config.json", "{\"a\":1}"), target.getPath()).hasFailed());
        final String path = new File(target, "faces/config.json").getPath();
        assertTrue(plainFiles.containsFile(path).getSuccess());
        assertArrayEquals(bytes("{\"a\":1}"), plainFiles.getFileContents(path).getSuccess());
        // A name not in the archive is reported absent as a success holding false.
        assertFalse(plainFiles.containsFile(new File(target, "other.json").getPath()).getSuccess());

        // An entry whose name climbs out with .. is refused as a security failure, and nothing is
        // written beside the target.
        assertEquals(StorageError.CODE_UNZIP_SECURITY_EXCEPTION,
                zipUtils.unzip(zip("../escaped", "x"), target.getPath()).getFailure().getCode());
        assertFalse(new File(target.getParentFile(), "escaped").exists());
        // Unzipping into a path that is a file fails with its own code.
        assertEquals(StorageError.CODE_UNZIP_PATH_NOT_A_FOLDER,
                zipUtils.unzip(zip("a", "x"), path).getFailure().getCode());
    }

    /**
     * Builds a one-entry archive in memory; closing the stream in the try finishes the entry and
     * writes the archive's directory, so the bytes are complete only after it.
     */
    private static byte[] zip(final String name, final String contents) throws Exception {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(name));
            zip.write(bytes(contents));
        }
        return bytes.toByteArray();
    }

    @Test
    public void theOldStorageFoldersMoveIntoTheSdkFolderOnce() throws Exception {
        final ServiceLocator services = buildServices();
        // The old folder's name is the tickets folder name with the brand prefixed, then
        // transformed as the services transform stored folder names; after the move the same name
        // is used inside the SDK folder.
        final String ticketsFolder = services.get(StringObfuscator.class)
                .obfuscate(services.get(PrependBrandFunction.class).apply(Folder.getTicketsFolderName()));
        // getDir creates the folder in the app's data area if it is missing.
        final File oldFolder = application.getDir(ticketsFolder, Context.MODE_PRIVATE);
        Files.write(new File(oldFolder, "ticket1").toPath(), bytes("old ticket"));

        final FileStorageMigrationExecutor migration = services.get(FileStorageMigrationExecutor.class);
        migration.startAsyncMigration();
        // Waiting makes the asserts below see the finished move.
        migration.waitForMigrationToFinish();
        final File sdkFolder = new File(application.getFilesDir(), Folder.getTalrovoFolderName());
        assertArrayEquals(bytes("old ticket"), Files.readAllBytes(new File(new File(sdkFolder, ticketsFolder), "ticket1").toPath()));
        // The old folder is removed once its files have moved.
        assertFalse(oldFolder.exists());

        // The next start finds the migration done and leaves the old place alone.
        Files.write(new File(application.getDir(ticketsFolder, Context.MODE_PRIVATE), "ticket2").toPath(), bytes("x"));
        // getDir above recreated the old folder; the migration of the new services leaves both it
        // and ticket2 untouched.
        final FileStorageMigrationExecutor nextMigration = buildServices().get(FileStorageMigrationExecutor.class);
        nextMigration.startAsyncMigration();
        nextMigration.waitForMigrationToFinish();
        assertTrue(new File(oldFolder, "ticket2").exists());
        assertFalse(new File(new File(sdkFolder, ticketsFolder), "ticket2").exists());
    }

    @Test
    public void onlyDayOldFilesLeaveTheCacheFolder() throws Exception {
        final DeleteOldCachedFilesJob job = buildServices().get(DeleteOldCachedFilesJob.class);
        final File cacheFolder = new File(application.getCacheDir(), Folder.getTalrovoFolderName());
        final File old = new File(cacheFolder, "old");
        final File recent = new File(cacheFolder, "recent");
        Files.write(old.toPath(), bytes("x"));
        Files.write(recent.toPath(), bytes("x"));
        // Only the old file is backdated, by two days, and the other keeps its write time, so the
        // job's cutoff lies between now and two days ago.
        old.setLastModified(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(2));

        assertFalse(job.deleteOldCachedFiles().hasFailed());
        assertFalse(old.exists());
        assertTrue(recent.exists());
    }

    // Geolocation

    @Test
    public void theLocationIsReadOnlyWhenTheBrandMayAndTheUserAllows() {
        // A fix with distinct values, so each field of the result can be matched.
        final Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(51.5);
        fix.setLongitude(-0.1);
        fix.setAccuracy(12);
        fix.setTime(1000);
        final LocationManager locationManager = (LocationManager) application.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The GPS provider is enabled first and then given the fix.
        shadowOf(locationManager).simulateLocation(fix);

        // Geolocation is enabled but no location permission is granted, so no location comes back.
        assertNull(buildServices(true).get(PlatformGeolocationService.class).getLastKnownLocation());
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The permission is granted but geolocation is off in the configuration, so there is still
        // no location.
        assertNull(buildServices(false).get(PlatformGeolocationService.class).getLastKnownLocation());

        // Both conditions hold, so the fix comes back with latitude 51.5, longitude -0.1, an
        // accuracy of 12 m and timestamp 1000.
        final GeolocationData location = buildServices(true).get(PlatformGeolocationService.class).getLastKnownLocation();
        assertEquals(51.5, location.getLatitude(), 0);
        assertEquals(-0.1, location.getLongitude(), 0);
        assertEquals(12, location.getAccuracy(), 0);
        assertEquals(1000, location.getTimestamp());
    }

    // HTTP

    /** Records the one outcome of a request. */
    private static class Outcome implements HttpResponseListener {
        /**
         * Counted down by whichever callback fires; the latch orders those writes before await
         * returns, so the plain fields can be read right after it.
         */
        final CountDownLatch done = new CountDownLatch(1);
        HttpResponse response;
        Error error;

        @Override
        public void onResponse(final HttpResponse httpResponse) {
            response = httpResponse;
            done.countDown();
        }

        @Override
        public void onError(final Error error) {
            this.error = error;
            done.countDown();
        }

        /**
         * Fails the test if no callback arrives within 10 seconds, and returns this so a field can
         * be read in the same expression.
         */
        Outcome await() throws InterruptedException {
            assertTrue(done.await(10, TimeUnit.SECONDS));
            return this;
        }
    }

    @Test
    public void requestsBringBackTheServersAnswerWhateverItsStatus() throws Exception {
        // Port 0 lets the system pick a free port, read back below to form the base URL.
        final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", exchange -> {
            // Echoes the method, query, body and Content-Type, joined by spaces, so one string
            // shows each part the client sent: POST, a=1, hello and text/plain.
            final byte[] answer = bytes(exchange.getRequestMethod() + " " + exchange.getRequestURI().getQuery() + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8) + " "
                    + exchange.getRequestHeaders().getFirst("Content-Type"));
            exchange.getResponseHeaders().add("Last-Modified", "yesterday");
            // The body length is given up front, so the body goes out with a fixed size.
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(answer);
            }
        });
        server.createContext("/missing", exchange -> {
            // A 404 with a two-byte body, which the client still hands to onResponse with its
            // status and body.
            exchange.sendResponseHeaders(404, 2);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(bytes("no"));
            }
        });
        server.start();
        final String base = "http://127.0.0.1:" + server.getAddress().getPort();
        final PlatformHttpClient client = buildServices().get(PlatformHttpClient.class);
        try {
            final Outcome good = new Outcome();
            // The params map is sent as the query string a=1.
            client.request(base + "/echo", HttpMethod.POST, Collections.singletonMap("a", "1"),
                    Collections.singletonMap("Content-Type", "text/plain"), bytes("hello"), good);
            assertEquals(200, good.await().response.getStatusCode());
            assertEquals("POST a=1 hello text/plain", new String(good.response.getResponseBody(), StandardCharsets.UTF_8));
            // Response headers can be read by name.
            assertEquals("yesterday", good.response.getResponseHeaders().get("Last-Modified"));

            final Outcome missing = new Outcome();
            client.request(base + "/missing", HttpMethod.GET, Collections.emptyMap(),
                    Collections.singletonMap("Content-Type", "application/json"), null, missing);
            assertEquals(404, missing.await().response.getStatusCode());
            assertArrayEquals(bytes("no"), missing.response.getResponseBody());
        } finally {
            // Stopped in finally, so the port is freed even when an assert fails; the last request
            // then finds nothing listening there.
            server.stop(0);
        }

        // No server there any more: the connection error, not an answer.
        final Outcome refused = new Outcome();
        client.request(base + "/echo", HttpMethod.GET, Collections.emptyMap(),
                Collections.singletonMap("Content-Type", "application/json"), null, refused);
        // A refused connection goes to onError, so response stays null.
        assertNull(refused.await().response);
        assertEquals(HttpClientError.CODE_NETWORK_CONNECTIVITY_ERROR, refused.error.getCode());
        assertTrue(refused.error.isNetworkConnectivityError());
    }

    @Test
    public void aRequestWithoutContentTypeIsRefused() {
        final PlatformHttpClient client = buildServices().get(PlatformHttpClient.class);
        // With an empty header map there is no Content-Type, and request throws at once instead of
        // reporting through the listener.
        assertThrows(TalroVoSdkException.class, () -> client.request("http://localhost/", HttpMethod.GET,
                Collections.emptyMap(), Collections.emptyMap(), null, new Outcome()));
    }
}
