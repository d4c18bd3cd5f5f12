/*
 * Checks what the SDK produces to show a ticket: visual validation colours, barcode payloads and
 * images, the universal ticket display bundle, and the refunds and receipts made from it. Each
 * test starts a BackEnd and builds a locator whose CurrentTimeProvider reads the field now. It
 * puts tickets into the device's wallet at the back end and syncs them, then calls TicketUseCases,
 * WalletUseCases or jobs taken straight from the locator. Assigning now moves the time that the
 * colour generator, the barcode's device time and the ticket face updates see, with no waiting.
 * buildSdk also reassigns tickets and wallet, so a test that rebuilds the SDK goes on using the
 * new ones.
 */
package com.belsavik.talrovo.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.error.ticket.RefundError;
import com.belsavik.talrovo.sdk.error.ticket.TicketValidationError;
import com.belsavik.talrovo.sdk.error.ticket.UniversalTicketError;
import com.belsavik.talrovo.sdk.helpers.Base64;
import com.belsavik.talrovo.sdk.helpers.CurrentCalendarProvider;
import com.belsavik.talrovo.sdk.internal.models.config.SdkConfiguration;
import com.belsavik.talrovo.sdk.internal.models.ticket.RawTicket;
import com.belsavik.talrovo.sdk.internal.models.ticket.Ticket;
import com.belsavik.talrovo.sdk.internal.models.ticket.TicketDisplayBundle;
import com.belsavik.talrovo.sdk.internal.models.ticket.TicketDisplayConfiguration;
import com.belsavik.talrovo.sdk.internal.models.ticket.TicketState;
import com.belsavik.talrovo.sdk.internal.models.ticket.UniversalTicketIntegratorConfiguration;
import com.belsavik.talrovo.sdk.jobs.barcode.AndroidBarcodeJobsModule;
import com.belsavik.talrovo.sdk.jobs.barcode.BarcodeGenerationResult;
import com.belsavik.talrovo.sdk.jobs.barcode.GetBarcodeJob;
import com.belsavik.talrovo.sdk.jobs.brand_data.get.BrandDataFileNames;
import com.belsavik.talrovo.sdk.jobs.brand_data.get.UnzipTicketFacesJob;
import com.belsavik.talrovo.sdk.jobs.brand_data.get.UpdateTicketFacesJob;
import com.belsavik.talrovo.sdk.jobs.ticket.get.GetTicketDisplayBundleJob;
import com.belsavik.talrovo.sdk.jobs.ticket.get.GetTicketJob;
import com.belsavik.talrovo.sdk.jobs.ticket.save.SaveTicketsJob;
import com.belsavik.talrovo.sdk.jobs.visval.VisualValidationColoursGenerator;
import com.belsavik.talrovo.sdk.models.ticket.Barcode;
import com.belsavik.talrovo.sdk.models.ticket.Price;
import com.belsavik.talrovo.sdk.models.ticket.RefundPreview;
import com.belsavik.talrovo.sdk.platform.time.CurrentTimeProvider;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;
import com.belsavik.talrovo.sdk.service_locator.module.Binding;
import com.belsavik.talrovo.sdk.service_locator.module.Module;
import com.belsavik.talrovo.sdk.ui.configuration.screens.ticket.BarcodeFormat;
import com.belsavik.ticket.flexitikt.dynamic.encoder.PayloadEncoder;
import com.belsavik.ticket.flexitikt.encoder.PayloadChunk;
import com.belsavik.ticket.schema.GenericField;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.Reader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.aztec.AztecReader;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.backend.BackEnd;
import standin.backend.TicketFaceHandlers;
import standin.backend.TicketHandlers;

/**
 * A ticket's validation (visual colours and barcodes), its universal ticket display, and its
 * refund and receipt against the back end's stand-in, as the SDK's modules build them on the
 * Android platform, with a clock the tests move.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TicketDisplayTest {

    /**
     * Time steps in milliseconds, the unit of the clock and of every ticket timestamp.
     */
    private static final long MINUTE = 60_000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;
    /**
     * A fixed start instant in epoch milliseconds; every ticket timestamp and expected date is
     * START plus or minus a sum of these steps.
     */
    private static final long START = 1_700_000_000_000L;
    /**
     * The raw bytes issued as the ticket's barcode payload; the dynamic barcode must carry them
     * back unchanged as its first chunk.
     */
    private static final byte[] ISSUED_PAYLOAD = "issued by the back end".getBytes(StandardCharsets.UTF_8);

    /**
     * Read by the clock lambda on every call, so a test that assigns now moves the SDK's time at
     * once.
     */
    private long now = START;
    private BackEnd backEnd;
    private ServiceLocator sdk;
    private TicketUseCases tickets;
    private WalletUseCases wallet;

    @Before
    public void startSdk() throws Exception {
        backEnd = BackEnd.start(0);
        // Both entitlements are granted by default; a test that needs them withheld rebuilds with
        // buildSdk().
        sdk = buildSdk("ticket-validation", "universal-ticket");
    }

    @After
    public void stopBackEnd() {
        backEnd.stop();
    }

    /**
     * The shared services with their job modules, and the Android barcode module as
     * AndroidServiceLocator adds it, on a clock the test moves.
     */
    private ServiceLocator buildSdk(final String... entitlements) throws Exception {
        // The configuration comes from the running back end, with only the given entitlements.
        final SdkConfiguration configuration = StandInServices.configuration(backEnd, entitlements);
        // The extra module binds a CurrentTimeProvider that reads now, and a
        // CurrentCalendarProvider built on that same clock, so calendar-based results move with
        // the test's time too.
        final ServiceLocator shared = StandInServices.sharedServices(configuration, new Module() {
            @Override
            protected void populateDependencies(final ServiceLocator serviceLocator, final Map<Binding, Object> map) {
                final CurrentTimeProvider clock = () -> now;
                addToMap(map, clock, CurrentTimeProvider.class);
                addToMap(map, new CurrentCalendarProvider(clock));
            }
        });
        // Layers the Android barcode module over the module of the shared services.
        final ServiceLocator locator = new ServiceLocator(Arrays.asList(shared.toModule(), new AndroidBarcodeJobsModule()));
        // tickets and wallet are replaced on each build, so they always use the locator built
        // last.
        tickets = new TicketUseCases(locator, new UseCaseExecutor(locator));
        wallet = new WalletUseCases(locator, new UseCaseExecutor(locator));
        return locator;
    }

    /**
     * A day ticket of purchase P1, valid for ten days, open to self service refund, with one
     * dynamic barcode; live until activated.
     */
    private static JSONObject ticket(final String id) throws JSONException {
        // Valid from a day before START to ten days after, with its one hour-long activation
        // unused, so at START it is LIVE and within its validity; the payload is stored
        // Base64-encoded and marked primary and dynamic.
        return new JSONObject()
                .put("id", id).put("state", "LIVE").put("fareType", "Adult").put("productName", "Day")
                .put("price", new JSONObject().put("currencyCode", "GBP").put("amount", 450))
                .put("purchasedTimestamp", START - DAY).put("purchaseId", "P1").put("groupId", "G1")
                .put("validityPeriod", new JSONObject()
                        .put("validFromTimestamp", START - DAY).put("validToTimestamp", START + 10 * DAY))
                .put("activationDetails", new JSONObject()
                        .put("activations", 0).put("maxActivations", 1).put("activationDuration", HOUR))
                .put("selfServiceRefundEnabled", true).put("ticketSymbolIds", new JSONArray().put("template=metro"))
                .put("defaultValidationMethod", "VISUAL")
                .put("payloads", new JSONArray().put(new JSONObject()
                        .put("payload", Base64.getEncoder().encode(ISSUED_PAYLOAD)).put("encodingFormat", "BINARY")
                        .put("symbology", "QR").put("primary", true).put("dynamic", true).put("name", "main")));
    }

    /** The ticket activated ten minutes ago, for an hour. */
    private static JSONObject activeTicket(final String id) throws JSONException {
        // Ten minutes into an hour-long activation at START, so it is ACTIVE with 50 minutes left.
        final JSONObject ticket = ticket(id);
        ticket.getJSONObject("activationDetails").put("activations", 1)
                .put("activationStartTimestamp", START - 10 * MINUTE).put("activationEndTimestamp", START + 50 * MINUTE);
        return ticket;
    }

    /** Puts the tickets in the device's wallet at the back end and syncs it. */
    private void syncTickets(final JSONObject... ticketsToPut) throws JSONException {
        // The device's own wallet id, so tickets put under it at the back end are the ones the
        // sync brings down.
        final String walletId = wallet.getWalletId().getResponse();
        for (final JSONObject ticket : ticketsToPut) {
            TicketHandlers.putTicket(backEnd, walletId, ticket);
        }
        // Asserting the sync makes a failed sync stop the test here rather than at some later,
        // less telling check.
        assertFalse(wallet.syncWallet().hasFailed());
    }

    private Ticket getTicket(final String id) {
        // Reads the stored ticket straight through GetTicketJob, for tests that inspect its state
        // or pass it to the barcode image job.
        return sdk.get(GetTicketJob.class).execute(id).getSuccess();
    }

    private static void assertError(final String domain, final Integer code, final Error error) {
        assertEquals(domain + " " + code, error.getDomain() + " " + error.getCode());
    }

    // Visual validation

    @Test
    public void anActiveTicketsColoursChangeWithTimeAndAreTheSameForTheSameMoment() throws Exception {
        // A is active and L only live, so below one generator succeeds and the other fails.
        syncTickets(activeTicket("A"), ticket("L"));
        final VisualValidationColoursGenerator generator = tickets.getVisualValidationColoursGenerator("A", false).getResponse();
        // Three colour bands, each pair of neighbouring bands different.
        final List<Integer> colours = generator.calculateColours();
        assertEquals(3, colours.size());
        assertNotEquals(colours.get(0), colours.get(1));
        assertNotEquals(colours.get(1), colours.get(2));
        // A second generator for the same ticket at the same moment gives the same colours, so
        // they depend on ticket and time, not on the generator instance.
        assertEquals(colours, tickets.getVisualValidationColoursGenerator("A", false).getResponse().calculateColours());

        // Within the hour only the last band changes, and every minute; the day changes the first.
        now = START + MINUTE;
        // The generator made at START is reused, so it reads the moved clock on each
        // calculateColours call instead of fixing the time when it was created.
        final List<Integer> nextMinute = generator.calculateColours();
        assertEquals(colours.subList(0, 2), nextMinute.subList(0, 2));
        assertNotEquals(colours.get(2), nextMinute.get(2));
        now = START + DAY;
        assertNotEquals(colours, generator.calculateColours());

        // Dimming shows the colours at half brightness on odd seconds.
        now = START + 1000;
        // START + 1000 is one second later, an odd second, so the dimmed generator returns
        // darkened colours.
        final List<Integer> dimmed = tickets.getVisualValidationColoursGenerator("A", true).getResponse().calculateColours();
        for (int i = 0; i < 3; i++) {
            // Each channel is halved: shifting right by one and masking with 0x7F7F7F drops the
            // bit that would cross into the next channel, and full alpha is put back; for example
            // 0xFF80C040 becomes 0xFF406020.
            assertEquals(0xFF000000 | (colours.get(i) >> 1 & 0x7F7F7F), (int) dimmed.get(i));
        }

        // A ticket not active has no colours.
        final Error inactive = tickets.getVisualValidationColoursGenerator("L", false).getError();
        // The inactive ticket's failure has code 900 on the outside, and containsError finds code
        // 105 within it, the same code an inactive barcode reports directly below.
        assertError(TicketValidationError.DOMAIN_TICKET_VALIDATION, 900, inactive);
        assertTrue(inactive.containsError(TicketValidationError.DOMAIN_TICKET_VALIDATION, 105));
    }

    // Barcodes

    @Test
    public void anActiveTicketsBarcodeReadsBackToItsPayloadAndAnInactiveOneHasNone() throws Exception {
        syncTickets(activeTicket("A"), ticket("L"));
        // The primary barcode comes from the payload marked primary in the ticket.
        final Barcode barcode = tickets.getBarcodeGenerator("A").getResponse().getPrimaryBarcode().getBarcode();
        assertTrue(barcode.isDynamic());
        assertEquals("main", barcode.getName());
        // The payload is Base64 text; decoding it and then passing it to the payload encoder gives
        // three chunks in order: the issued bytes, the device time and the ticket state.
        final List<PayloadChunk> chunks = PayloadEncoder.decode(Base64.getDecoder().decode(barcode.getPayload()));
        assertEquals(3, chunks.size());
        assertEquals(GenericField.TICKET_PAYLOAD, chunks.get(0).getId());
        assertArrayEquals(ISSUED_PAYLOAD, (byte[]) chunks.get(0).getValue());
        assertEquals(GenericField.DEVICE_TIME, chunks.get(1).getId());
        // The device time is START because this test never moves the clock.
        assertEquals(new Date(START), chunks.get(1).getValue());
        assertEquals("ACTIVE", chunks.get(2).getValue());

        // The ticket screen's image of it, in either format, scans back to the same payload.
        final Ticket active = getTicket("A");
        // Tries every BarcodeFormat value, reading QR images with the QR reader and any other
        // format with the Aztec reader.
        for (final BarcodeFormat format : BarcodeFormat.values()) {
            final Bitmap bitmap = sdk.get(GetBarcodeJob.Factory.class).create(active, format, 300).execute().getSuccess();
            // The scanned text equals the Base64 payload string, so the image encodes that text
            // rather than the decoded bytes.
            assertEquals(barcode.getPayload(), scan(bitmap, format == BarcodeFormat.QR ? new QRCodeReader() : new AztecReader()));
        }

        // The live ticket still gets a primary result, but one holding no barcode and error 105,
        // and the image job fails outright for it.
        final BarcodeGenerationResult inactive = tickets.getBarcodeGenerator("L").getResponse().getPrimaryBarcode();
        assertNull(inactive.getBarcode());
        assertError(TicketValidationError.DOMAIN_TICKET_VALIDATION, 105, inactive.getError());
        assertTrue(sdk.get(GetBarcodeJob.Factory.class).create(getTicket("L"), BarcodeFormat.QR, 300).execute().hasFailed());
    }

    @Test
    public void aStaticBarcodeIsDrawnEvenInAViewSmallerThanItsModules() throws Exception {
        final JSONObject ticket = activeTicket("S");
        // Makes the only payload static while the ticket stays active.
        ticket.getJSONArray("payloads").getJSONObject(0).put("dynamic", false);
        syncTickets(ticket);
        final Barcode barcode = tickets.getBarcodeGenerator("S").getResponse().getPrimaryBarcode().getBarcode();
        // A 10-pixel size still has to give a bitmap here rather than a failure; the scale by four
        // that follows uses no filtering, so each module becomes a sharp block the reader can
        // sample.
        final Bitmap bitmap = sdk.get(GetBarcodeJob.Factory.class).create(getTicket("S"), BarcodeFormat.QR, 10).execute().getSuccess();
        // One pixel a module: it scans once enlarged
        assertEquals(barcode.getPayload(), scan(Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * 4, bitmap.getHeight() * 4, false), new QRCodeReader()));
    }

    /** Reads a barcode image with a quiet zone added, as a scanner sees it on a screen. */
    private static String scan(final Bitmap bitmap, final Reader reader) throws Exception {
        // Adds a white margin of 40 pixels on every side.
        final int margin = 40;
        // The canvas is the image plus 80 in each direction; a 300 by 300 image gives 380 by 380.
        final int width = bitmap.getWidth() + 2 * margin;
        final int height = bitmap.getHeight() + 2 * margin;
        final int[] pixels = new int[width * height];
        // Fills the whole canvas with opaque white before the image is copied in.
        Arrays.fill(pixels, 0xFFFFFFFF);
        // Copies the image to the offset margin * width + margin, row 40 and column 40, with the
        // canvas width as stride; on the 380-wide canvas that is index 40 * 380 + 40 = 15240.
        bitmap.getPixels(pixels, margin * width + margin, width, 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // HybridBinarizer turns the pixels into black and white for the reader; a failed decode
        // throws, which fails the test.
        return reader.decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)))).getText();
    }

    // The universal ticket display

    @Test
    public void theDisplayBundleJoinsTheTicketTheBrandsTicketFacesAndTheIntegratorsChoices() throws Exception {
        syncTickets(activeTicket("A"), ticket("L"));
        final GetTicketDisplayBundleJob bundleJob = sdk.get(GetTicketDisplayBundleJob.class);
        // Of the integrator's choices only the third, opaque green, is set; the test later finds
        // it as the full-screen background.
        final UniversalTicketIntegratorConfiguration integrator =
                new UniversalTicketIntegratorConfiguration(null, -1, 0xFF00FF00, null, null, null);

        // Before the brand's ticket faces arrive the layout follows the ticket's validation method.
        assertEquals("VISUAL", bundleJob.getTicketDisplayBundle("A", false, integrator).getSuccess()
                .getTicketDisplayConfiguration().getLayoutPreset());

        // The brand's ticket faces come down at most once a day, and again only when they changed.
        TicketFaceHandlers.putTicketFaces(backEnd, ticketFaces("tram"));
        // The tram faces are fetched at START; bus is then put and a second update runs with the
        // clock unchanged, and the layout checked below is still tram.
        updateTicketFaces();
        TicketFaceHandlers.putTicketFaces(backEnd, ticketFaces("bus"));
        updateTicketFaces();
        final TicketDisplayBundle active = bundleJob.getTicketDisplayBundle("A", false, integrator).getSuccess();
        assertEquals(TicketState.ACTIVE, active.getTicketState());
        // metro comes from the ticket's symbol id template=metro.
        assertEquals("metro", active.getTicketDisplayFormat());
        // The details JSON names the ticket under ticketId.
        assertEquals("A", new JSONObject(active.getTicketDetailsJson()).getString("ticketId"));
        assertFalse(active.getBarcodeGenerator().getPrimaryBarcode().hasFailed());
        assertNotNull(active.getVisualValidationColoursGenerator());
        final TicketDisplayConfiguration configuration = active.getTicketDisplayConfiguration();
        assertEquals("tram", configuration.getLayoutPreset());
        // The brand's #112233 is read with full alpha, giving 0xFF112233.
        assertEquals(0xFF112233, configuration.getProductNameBackgroundColour());
        // The integrator's colour wins over the brand's.
        assertEquals(0xFF00FF00, configuration.getFullScreenBackgroundColour());

        // A live ticket still gets a bundle, but with neither a barcode generator nor a colour
        // generator, matching the refusals for inactive tickets above.
        final TicketDisplayBundle live = bundleJob.getTicketDisplayBundle("L", false, integrator).getSuccess();
        assertEquals(TicketState.LIVE, live.getTicketState());
        assertNull(live.getBarcodeGenerator());
        assertNull(live.getVisualValidationColoursGenerator());

        // A day and a minute later the daily limit has passed, so the next update brings the bus
        // faces down.
        now += DAY + MINUTE;
        updateTicketFaces();
        assertEquals("bus", bundleJob.getTicketDisplayBundle("A", false, integrator).getSuccess()
                .getTicketDisplayConfiguration().getLayoutPreset());
        // Unchanged the next day: the bundle stays as it is.
        now += DAY + MINUTE;
        // Another day on, the back end still holds bus, so the update keeps the layout it already
        // had.
        updateTicketFaces();
        assertEquals("bus", bundleJob.getTicketDisplayBundle("A", false, integrator).getSuccess()
                .getTicketDisplayConfiguration().getLayoutPreset());
    }

    /**
     * Brand data as a map from the universal ticket configuration file name to that file's JSON
     * text, held as a string.
     */
    private static JSONObject ticketFaces(final String layoutPreset) throws JSONException {
        return new JSONObject().put(BrandDataFileNames.getUniversalTicketBrandConfigurationFilename(), new JSONObject()
                .put("defaultLayoutPreset", layoutPreset).put("productNameBackgroundColour", "#112233")
                .put("fullScreenBackgroundColour", "#445566").toString());
    }

    /**
     * Runs the download job and then the unzip job, failing the test if either one fails.
     */
    private void updateTicketFaces() {
        assertFalse(sdk.get(UpdateTicketFacesJob.class).updateTicketFaces().hasFailed());
        assertFalse(sdk.get(UnzipTicketFacesJob.class).unzipTicketFaces().hasFailed());
    }

    @Test
    public void withoutTheirEntitlementsTheDisplayAndValidationCallsAreRefused() throws Exception {
        // With no arguments no entitlement is granted; this also replaces tickets and wallet,
        // which the calls below use.
        sdk = buildSdk();
        syncTickets(activeTicket("A"));
        // Each refusal has code 100 in its own domain: universal ticket for the bundle, ticket
        // validation for the barcode and the colours.
        assertError(UniversalTicketError.DOMAIN, 100, sdk.get(GetTicketDisplayBundleJob.class)
                .getTicketDisplayBundle("A", false, new UniversalTicketIntegratorConfiguration(null, -1, null, null, null, null))
                .getFailure());
        assertError(TicketValidationError.DOMAIN_TICKET_VALIDATION, 100, tickets.getBarcodeGenerator("A").getError());
        assertError(TicketValidationError.DOMAIN_TICKET_VALIDATION, 100,
                tickets.getVisualValidationColoursGenerator("A", false).getError());
    }

    // Refunds and receipts

    @Test
    public void aRefundIsPreviewedThenConfirmedAndTheTicketLeavesTheWallet() throws Exception {
        // L is the ticket to refund; A, of the same purchase and group, is active.
        syncTickets(activeTicket("A"), ticket("L"));
        final RefundPreview preview = tickets.requestTicketRefundPreview("L").getResponse();
        assertEquals("P1", preview.getPurchaseId());
        assertEquals("G1", preview.getGroupId());
        // The purchase price of 900 is the two 450 tickets of purchase P1 taken together.
        assertEquals(new Price("GBP", 900), preview.getPurchasePrice());
        // The used ticket of the group is adjusted out.
        assertEquals(new Price("GBP", 450), preview.getRefundAmount());
        // 900 less the 450 adjustment for A leaves the 450 refund.
        assertEquals(new Price("GBP", -450), preview.getRefundAdjustments().get(0).getAmount());
        assertEquals(Collections.singletonList("L"), preview.getRefundableTicketIds());
        assertEquals(Collections.singletonList("A"), preview.getNonRefundableTicketIds());

        // Confirming marks L as REFUNDED on the device at once; the next sync then removes it, so
        // GetTicketJob fails for L while A stays ACTIVE.
        assertFalse(tickets.confirmTicketRefund(preview).hasFailed());
        assertEquals(TicketState.REFUNDED, getTicket("L").getState());
        assertFalse(wallet.syncWallet().hasFailed());
        assertTrue(sdk.get(GetTicketJob.class).execute("L").hasFailed());
        assertEquals(TicketState.ACTIVE, getTicket("A").getState());
        // A purchase is refunded once.
        assertError(RefundError.DOMAIN_TICKET_REFUND, RefundError.CODE_REFUND_LOCK_CONFLICT,
                tickets.confirmTicketRefund(preview).getError());
    }

    @Test
    public void aRefundOfATicketUnknownToTheDeviceOrTheBackEndIsRefused() throws Exception {
        // X is known neither to the device nor to the back end.
        assertError(RefundError.DOMAIN_TICKET_REFUND, RefundError.CODE_NO_TICKET_FOUND,
                tickets.requestTicketRefundPreview("X").getError());
        // Held on the device only: the back end knows no such group.
        final JsonConverter jsonConverter = sdk.get(JsonConverter.class);
        // Saving through SaveTicketsJob skips the back end, so Y exists only on the device, under
        // group G9.
        assertFalse(sdk.get(SaveTicketsJob.class).execute(Collections.singletonList(
                jsonConverter.convert(ticket("Y").put("groupId", "G9").toString(), RawTicket.class))).hasFailed());
        assertError(RefundError.DOMAIN_TICKET_REFUND, RefundError.CODE_GROUP_NOT_FOUND,
                tickets.requestTicketRefundPreview("Y").getError());
    }

    @Test
    public void aReceiptIsSentForATicketOfTheWalletOnly() throws Exception {
        syncTickets(ticket("L"));
        // The back end records each receipt request by ticket id in the receipts array of its
        // state.
        assertFalse(tickets.requestTicketReceipt("L").hasFailed());
        assertEquals("L", backEnd.state().getJSONArray("receipts").getString(0));

        // X is not in the wallet: the refusal wraps the back end's ticket service error 1001, and
        // the receipts array still holds only L.
        final Error refused = tickets.requestTicketReceipt("X").getError();
        assertError("ticket.receipt", 200, refused);
        assertTrue(refused.containsError("TicketServiceError", 1001));
        assertEquals(1, backEnd.state().getJSONArray("receipts").length());
    }
}
