/*
 * Stand-in for the brand's back end (broker, ETA, data store, FOrc, messaging): an HTTPS server on
 * 127.0.0.1 that tests and the example start in-process. It routes each URL the SDK builds to the
 * handler registered for it, opens broker requests and seals broker replies, and keeps its state
 * (from stubs/backend/data.json) in memory. Card payments answer unpaid unless a test's own call
 * sets them paid.
 */
package standin.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Nonnull;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

public final class BackEnd {

    /** The folder holding the data file and keys, relative to the project (the tests' directory). */
    public static final File DIR = new File("stubs/backend");
    private static final char[] STORE_PASSWORD = "standin".toCharArray();

    /**
     * The services and the prefix each one's URLs start with ({brand} is the brand id); the rest of
     * the path is what handlers' patterns match. OTHER takes any URL no service claims.
     */
    public enum Service {
        BROKER("/broker/enc/rest/V3\\.5/{brand}"),
        ETA("/edge/eta/[^/]+/rider/{brand}"),
        DATA_STORE("/edge/data/v2/{brand}"),
        MESSAGING("/edge/messaging/api/v1/{brand}"),
        FORC("/edge/forc"),
        UNIVERSAL_TICKETS("/edge/universal-tickets"),
        OTHER("");

        private final String prefix;

        Service(final String prefix) {
            this.prefix = prefix;
        }
    }

    /** Answers one request; it runs while holding the back end, so it may change the state freely. */
    public interface Handler {
        @Nonnull
        Reply handle(@Nonnull Request request) throws Exception;
    }

    private static final class Route {
        final Service service;
        final String method;
        final Pattern pattern;
        final Handler handler;

        Route(final Service service, final String method, final Pattern pattern, final Handler handler) {
            this.service = service;
            this.method = method;
            this.pattern = pattern;
            this.handler = handler;
        }
    }

    private final String brandId;
    private final JSONObject state;
    private final BrokerCrypto brokerCrypto;
    private final List<Route> routes = new ArrayList<>();
    private final HttpsServer server;
    private final ExecutorService executor;
    private boolean paymentsPaid;

    private BackEnd(final int port) throws IOException, GeneralSecurityException, JSONException {
        state = new JSONObject(new String(Files.readAllBytes(new File(DIR, "data.json").toPath()), StandardCharsets.UTF_8));
        brandId = state.getString("brandId");
        brokerCrypto = new BrokerCrypto(Files.readAllBytes(new File(DIR, brandId + ".pk8").toPath()));
        // Each domain's endpoints are registered here, before the server takes requests.
        DeviceHandlers.register(this);
        TokenHandlers.register(this);
        AccountHandlers.register(this);
        TicketHandlers.register(this);
        BrandDataHandlers.register(this);
        MessagingHandlers.register(this);
        PurchaseHandlers.register(this);
        RefundHandlers.register(this);
        StoredValueHandlers.register(this);
        TicketFaceHandlers.register(this);
        AbtHandlers.register(this);

        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(serverSslContext()));
        executor = Executors.newCachedThreadPool(runnable -> {
            final Thread thread = new Thread(runnable, "back-end stand-in");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.createContext("/", this::exchange);
        server.start();
    }

    /**
     * Trusts the stand-in's certificate (see {@link #trustCertificate}) and starts it at port (0 for
     * any free port).
     */
    @Nonnull
    public static BackEnd start(final int port) throws IOException, GeneralSecurityException, JSONException {
        trustCertificate();
        return new BackEnd(port);
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The host name the SDK's configuration names, port included. */
    @Nonnull
    public String hostname() {
        return "localhost:" + port();
    }

    @Nonnull
    public String brandId() {
        return brandId;
    }

    /** The in-memory state: brandId and the devices, wallets, tickets, accounts and orders objects. */
    @Nonnull
    public JSONObject state() {
        return state;
    }

    /** A test's own call; nothing else makes payments pass. */
    public synchronized void setPaymentsPaid(final boolean paid) {
        paymentsPaid = paid;
    }

    public synchronized boolean paymentsPaid() {
        return paymentsPaid;
    }

    /**
     * Adds a handler for method (GET, POST, PUT, DELETE) and the rest of the path after the
     * service's prefix, matched whole by pathPattern, a regular expression in which {brand} stands
     * for the brand id. The first route added that matches answers.
     */
    public synchronized void register(@Nonnull final Service service, @Nonnull final String method,
            @Nonnull final String pathPattern, @Nonnull final Handler handler) {
        routes.add(new Route(service, method, withBrand(pathPattern), handler));
    }

    /**
     * Points the JVM's default trust store at stubs/backend/truststore.p12, which holds only the
     * stand-in's self-signed certificate for localhost. Call it before any SSL context is made.
     */
    public static void trustCertificate() {
        System.setProperty("javax.net.ssl.trustStore", new File(DIR, "truststore.p12").getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", new String(STORE_PASSWORD));
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    /** The certificate's pin as the SDK configuration's certificate pins hold it: base64 SHA-256 of its public key. */
    @Nonnull
    public static String certificatePin() throws IOException, GeneralSecurityException {
        final byte[] publicKey = keyStore("localhost.p12").getCertificate("localhost").getPublicKey().getEncoded();
        return Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(publicKey));
    }

    /** The SDK configuration's network key: Base64 of the brand's public key file, {@code <brandId>.p.dat}. */
    @Nonnull
    public String networkKey() throws IOException {
        return Base64.getEncoder().encodeToString(Files.readAllBytes(new File(DIR, brandId + ".p.dat").toPath()));
    }

    /**
     * The payment gateway's part in the plug-in's encryptMpgRequest/decryptMpgResponse: opens a
     * request (hex) sealed for the brand's key and answers its text back, sealed with the
     * request's AES key (hex).
     */
    @Nonnull
    public String echoSealed(@Nonnull final String hexRequest) throws GeneralSecurityException {
        final byte[] request = new byte[hexRequest.length() / 2];
        for (int i = 0; i < request.length; i++) {
            request[i] = (byte) Integer.parseInt(hexRequest.substring(2 * i, 2 * i + 2), 16);
        }
        final BrokerCrypto.Opened opened = brokerCrypto.open(request);
        final StringBuilder hex = new StringBuilder();
        for (final byte b : BrokerCrypto.seal(opened.key, opened.body)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /** Prints what a configuration for the stand-in carries: host name, certificate pin, network key. */
    public static void main(final String[] args) throws Exception {
        final BackEnd backEnd = start(0);
        System.out.println("brand id: " + backEnd.brandId() + ", host name: localhost:<port>");
        System.out.println("certificate pin: " + certificatePin());
        System.out.println("network key: " + backEnd.networkKey());
        backEnd.stop();
    }

    private void exchange(final HttpExchange exchange) throws IOException {
        try {
            Reply reply;
            try {
                reply = answer(exchange);
            } catch (final Exception e) {
                reply = Reply.json(500, "{\"error\":" + JSONObject.quote(String.valueOf(e)) + "}");
            }
            exchange.getResponseHeaders().set("Content-Type", reply.contentType);
            reply.headers.forEach(exchange.getResponseHeaders()::set);
            exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            exchange.getResponseBody().write(reply.body);
        } finally {
            exchange.close();
        }
    }

    private Reply answer(final HttpExchange exchange) throws Exception {
        final String method = exchange.getRequestMethod();
        final String fullPath = exchange.getRequestURI().getPath();
        byte[] body;
        try (InputStream in = exchange.getRequestBody()) {
            body = in.readAllBytes();
        }
        for (final Service service : Service.values()) {
            final Matcher prefix = withBrand(service.prefix + "(?=/|$)").matcher(fullPath);
            if (!prefix.lookingAt()) {
                continue;
            }
            final String path = fullPath.substring(prefix.end());
            final Route route = route(service, method, path);
            if (route == null) {
                return Reply.json(404, new JSONObject().put("error", "No " + service + " handler for " + method + " " + path));
            }
            BrokerCrypto.Opened opened = null;
            if (service == Service.BROKER) {
                try {
                    opened = brokerCrypto.open(body);
                } catch (final GeneralSecurityException e) {
                    return Reply.json(400, new JSONObject().put("error", "Request did not open: " + e.getMessage()));
                }
                body = opened.body;
            }
            final Matcher match = route.pattern.matcher(path);
            match.matches();
            final Request request = new Request(service, method, path, match,
                    query(exchange.getRequestURI().getRawQuery()), exchange.getRequestHeaders(),
                    new String(body, StandardCharsets.UTF_8));
            final Reply reply;
            synchronized (this) {
                reply = route.handler.handle(request);
            }
            // Only a 2xx broker reply is sealed; an error status goes out plain, as a gateway's would.
            if (opened != null && reply.seal && reply.status / 100 == 2) {
                return Reply.bytes(reply.status, BrokerCrypto.seal(opened.key, reply.body), "application/octet-stream");
            }
            return reply;
        }
        throw new IllegalStateException("OTHER takes every path");
    }

    private synchronized Route route(final Service service, final String method, final String path) {
        for (final Route route : routes) {
            if (route.service == service && route.method.equals(method) && route.pattern.matcher(path).matches()) {
                return route;
            }
        }
        return null;
    }

    private Pattern withBrand(final String pattern) {
        return Pattern.compile(pattern.replace("{brand}", Pattern.quote(brandId)));
    }

    private static Map<String, String> query(final String rawQuery) {
        final Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (final String pair : rawQuery.split("&")) {
                final int equals = pair.indexOf('=');
                if (!pair.isEmpty()) {
                    query.put(URLDecoder.decode(equals < 0 ? pair : pair.substring(0, equals), StandardCharsets.UTF_8),
                            equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    private static SSLContext serverSslContext() throws IOException, GeneralSecurityException {
        final KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore("localhost.p12"), STORE_PASSWORD);
        final SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), null, null);
        return context;
    }

    private static KeyStore keyStore(final String name) throws IOException, GeneralSecurityException {
        final KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(DIR, name))) {
            keyStore.load(in, STORE_PASSWORD);
        }
        return keyStore;
    }
}
