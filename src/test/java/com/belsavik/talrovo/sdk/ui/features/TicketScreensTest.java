/*
 * Opens the SDK's ticket and ticket-info activities for one synced ticket, checks what they show
 * and how they react to clicks, and saves each state as a PNG. startHostWithTicket stores ticket
 * T1 in BackEnd under the device's wallet id and syncs the wallet. Each test then asks the SDK to
 * start a screen, and open turns the recorded intent into a running activity. save and dialog
 * settle the bridge and advance the main looper before views are read or drawn, so the answers
 * from the SDK's jobs are in place.
 */
package com.belsavik.talrovo.sdk.ui.features;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belsavik.talrovo.sdk.AndroidTalroVoSdk;
import com.belsavik.talrovo.sdk.R;
import com.belsavik.talrovo.sdk.helpers.Base64;
import com.belsavik.talrovo.sdk.models.wallet.TicketSummary;
import com.belsavik.talrovo.sdk.ui.configuration.screens.ticket.TicketAction;
import com.belsavik.talrovo.sdk.ui.features.ticket.TicketActivity;
import com.belsavik.talrovo.sdk.ui.features.ticket_info.TicketInfoActivity;
import com.talrovo.example.JsBridge;
import com.talrovo.example.RunExample;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.backend.BackEnd;
import standin.backend.TicketHandlers;
import standin.keystore.AndroidKeyStoreStandIn;

/**
 * The SDK's ticket screens, each opened from the example's host activity (its SDK built by the
 * plug-in's init) for a ticket synced into the device's wallet from the back end's stand-in, and
 * saved as a PNG in target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class TicketScreensTest {

    /**
     * One hour in milliseconds, used for the ticket's times and for its activation length.
     */
    private static final long HOUR = 3_600_000L;

    private BackEnd backEnd;
    private JsBridge bridge;
    private AndroidTalroVoSdk sdk;

    /** A day ticket, live until activated, with an activation disclaimer and regulations. */
    @Before
    public void startHostWithTicket() throws Exception {
        AndroidKeyStoreStandIn.install();
        backEnd = BackEnd.start(RunExample.backEndPort());
        bridge = new JsBridge();
        // The answer is not checked; the steps after it rely on the SDK registered under
        // demo-test.
        bridge.exec("Talrovo", "init", "[{\"brandId\":\"demo\",\"stage\":\"test\","
                + "\"colorPrimary\":\"#1B5E20\",\"colorSecondary\":\"#388E3C\",\"colorText\":\"#FFFFFF\"}]");
        sdk = AndroidTalroVoSdk.getInstance("demo-test");
        // All ticket times are relative to now, so the ticket is valid whenever the test runs:
        // bought and valid from an hour ago, and valid for 240 hours (ten days) ahead.
        final long now = System.currentTimeMillis();
        // The ticket is filed under this device's wallet id, so the sync below brings it into the
        // wallet.
        TicketHandlers.putTicket(backEnd, sdk.getWalletUseCases().getWalletId().getResponse(), new JSONObject()
                .put("id", "T1").put("state", "LIVE").put("fareType", "Adult").put("productName", "Day Rider")
                .put("price", new JSONObject().put("currencyCode", "GBP").put("amount", 450))
                .put("purchasedTimestamp", now - HOUR).put("purchaseId", "P1").put("groupId", "G1")
                .put("validityPeriod", new JSONObject()
                        .put("validFromTimestamp", now - HOUR).put("validToTimestamp", now + 240 * HOUR))
                .put("activationDetails", new JSONObject().put("activations", 0).put("maxActivations", 1)
                        .put("activationDuration", HOUR)
                        .put("activationDisclaimer", new JSONObject()
                                .put("title", "Before you travel").put("body", "Activate it on board.")))
                .put("defaultValidationMethod", "VISUAL")
                .put("regulations", "<p>Valid on all buses.</p><ul><li>One rider</li></ul>")
                .put("payloads", new JSONArray().put(new JSONObject()
                        .put("payload", Base64.getEncoder().encode("T1".getBytes(StandardCharsets.UTF_8)))
                        .put("encodingFormat", "BINARY").put("symbology", "AZTEC").put("primary", true)
                        .put("dynamic", true).put("name", "main"))));
        // The ticket is stored before the sync, so the wallet holds T1 when the screens look it
        // up.
        bridge.exec("Talrovo", "walletSync", "[]");
    }

    @After
    public void stopBackEnd() {
        backEnd.stop();
    }

    /** Starts the screen the host asked for and saves it once it has loaded. */
    private AppCompatActivity open(final String name) throws Exception {
        // Robolectric records a started activity instead of launching it, so the intent the SDK
        // sent is taken from the application's shadow.
        final Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The class comes from the intent's component, so the screen built is whichever activity
        // the SDK chose; setup runs it through to resumed, with the intent as its extras.
        final AppCompatActivity screen = (AppCompatActivity) Robolectric.buildActivity(
                Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup().get();
        save(screen.getWindow().getDecorView(), name);
        return screen;
    }

    /** Lets the SDK's jobs answer and the views lay out again, then saves the view. */
    private void save(final View view, final String name) throws Exception {
        // Settles the bridge first and then advances the looper by 100 ms, so the jobs' answers
        // have arrived and the views have laid out again before the save.
        bridge.settle(new ArrayList<>());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // mkdirs returns false when the folder already exists; the result is not needed.
        new File("target/screens").mkdirs();
        // The path is relative to the working directory of the test run.
        RunExample.savePng(view, new File("target/screens/" + name + ".png"));
    }

    private View dialog(final AppCompatActivity screen, final String tag, final String name) throws Exception {
        // Settled first, so the fragment the click added can be found by its tag; if no fragment
        // has the tag the lookup gives null and the call on it throws.
        bridge.settle(new ArrayList<>());
        final View view = ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag))
                .requireDialog().getWindow().getDecorView();
        save(view, name);
        return view;
    }

    private static String text(final View root, final int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static Bitmap drawn(final View view) {
        // Sized to the view's laid-out size, so it must be called after layout; a zero width or
        // height makes createBitmap throw.
        final Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private List<Integer> colours() {
        // The colours the SDK expects for T1 now, to compare against what the view drew.
        return sdk.getTicketUseCases().getVisualValidationColoursGenerator("T1", false).getResponse().calculateColours();
    }

    @Test
    public void theTicketScreenActivatesTheTicketThroughTheDisclaimerAndShowsItsColoursOrBarcode() throws Exception {
        // Asks the SDK to start its ticket screen from the host activity; open picks up that
        // intent.
        TicketActivity.startActivity(sdk, bridge.activity, "T1");
        final AppCompatActivity screen = open("ticket-live");
        final View root = screen.getWindow().getDecorView();
        assertEquals("Day Rider", screen.getSupportActionBar().getTitle());
        assertEquals("Live", text(root, R.id.ticket_status_header_text_view));
        // The name joins the fare type and the product name.
        assertEquals("Adult Day Rider", text(root, R.id.ticket_name_text_view));

        // The ticket has 0 of 1 activations, so the activate button is shown, and because the
        // ticket has a disclaimer, the button opens that first.
        screen.findViewById(R.id.activate_ticket_button).performClick();
        final View disclaimer = dialog(screen, "ticket_activation_disclaimer_dialog_fragment", "ticket-disclaimer");
        assertEquals("Before you travel", text(disclaimer, R.id.disclaimer_title_text_view));
        assertEquals("Activate it on board.", text(disclaimer, R.id.disclaimer_body_text_view));
        // Accepting the disclaimer starts the activation, and settling lets it finish.
        disclaimer.findViewById(R.id.disclaimer_accept_button).performClick();
        bridge.settle(new ArrayList<>());

        // The bars follow the clock: redrawn at the next tick, they are those of its minute.
        final List<Integer> coloursBefore = colours();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        save(root, "ticket-active");
        // With its single activation used, the ticket no longer offers the button.
        assertEquals(View.GONE, screen.findViewById(R.id.activate_ticket_button).getVisibility());
        final View visVal = screen.findViewById(R.id.vis_val_view);
        final Bitmap bars = drawn(visVal);
        final List<Integer> drawnColours = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // Samples the centre of each of three equal bars, at width/6, width/2 and 5*width/6
            // (50, 150 and 250 for a width of 300), two pixels down, above the time text.
            drawnColours.add(bars.getPixel(bars.getWidth() * (2 * i + 1) / 6, 2));
        }
        assertTrue(drawnColours + " " + coloursBefore, drawnColours.equals(coloursBefore) || drawnColours.equals(colours()));

        // The toggle swaps the bars for the ticket's barcode, drawn black on white.
        screen.findViewById(R.id.validation_toggle_container).performClick();
        // A second of looper time lets the barcode be drawn before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        save(root, "ticket-barcode");
        // INVISIBLE rather than GONE, so the bars keep their space in the layout.
        assertEquals(View.INVISIBLE, visVal.getVisibility());
        final Bitmap barcode = drawn(screen.findViewById(R.id.barcode_image_view));
        final int[] pixels = new int[barcode.getWidth() * barcode.getHeight()];
        barcode.getPixels(pixels, 0, barcode.getWidth(), 0, 0, barcode.getWidth(), barcode.getHeight());
        // More than a tenth of the pixels pure black shows that a code was drawn and not a blank
        // image; an image of 1000 pixels needs over 100 black ones.
        assertTrue(Arrays.stream(pixels).filter(pixel -> pixel == Color.BLACK).count() > pixels.length / 10);
    }

    @Test
    public void theTicketInfoScreenShowsTheTicketsDetailsAndRegulationsInTabs() throws Exception {
        TicketInfoActivity.startActivity(sdk, bridge.activity, "T1");
        final AppCompatActivity screen = open("ticket-info");
        assertEquals("Day Rider", screen.getSupportActionBar().getTitle());
        // getChildCount counts only the rows the RecyclerView has laid out, so the screen size set
        // in Config decides how many can be read; six are needed here.
        final RecyclerView list = screen.findViewById(R.id.content_container_ticket_info);
        final List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(text(list.getChildAt(i), R.id.ticket_info_item_header) + ": "
                    + text(list.getChildAt(i), R.id.ticket_info_item_value));
        }
        // An amount of 450 in GBP shows as £4.50.
        assertEquals(Arrays.asList("Price: £4.50", "Ticket number: T1", "Fare type: Adult Day Rider"), rows.subList(0, 3));
        // Only the headers of the three time rows are compared, since their values depend on the
        // clock.
        assertEquals(Arrays.asList("Valid from", "Valid to", "Purchased"), Arrays.asList(
                rows.get(3).split(":")[0], rows.get(4).split(":")[0], rows.get(5).split(":")[0]));

        // Switching to the regulations tab hides the details list.
        screen.findViewById(R.id.tab_ticket_regulations).performClick();
        save(screen.getWindow().getDecorView(), "ticket-info-regulations");
        assertEquals(View.GONE, list.getVisibility());
        // As HTML: the list's items are bulleted lines.
        assertEquals("Valid on all buses.\n\n  •  One rider", text(screen.getWindow().getDecorView(),
                R.id.ticket_regulations_text_view).replace('\u00a0', ' ').trim());
    }

    @Test
    public void aClickInTheTicketActionsListReachesTheAppsProvider() throws Exception {
        final List<TicketSummary> clicked = new ArrayList<>();
        // Set before the screen starts. It offers one action whose callback records the summary it
        // is given.
        sdk.getUiConfiguration().getTicketScreenConfiguration().setTicketActionsProvider(summary -> Collections.singletonList(
                new TicketAction("Report a problem", (context, ticketSummary) -> clicked.add(ticketSummary))));
        TicketActivity.startActivity(sdk, bridge.activity, "T1");
        final AppCompatActivity screen = open("ticket-with-actions");

        // Opens the actions dialog, which dialog finds by the tag ticket_action_fragment.
        screen.findViewById(R.id.ticket_actions_button).performClick();
        final RecyclerView list = dialog(screen, "ticket_action_fragment", "ticket-actions").findViewById(R.id.ticket_actions_list);
        assertEquals("Report a problem", text(list.getChildAt(0), R.id.action_button_textView));
        // Clicking the row must call the app's callback with the summary of this ticket.
        list.getChildAt(0).performClick();
        assertEquals("T1", clicked.get(0).getTicketId());
    }

    @Test
    public void aTicketNotInTheWalletShowsTheTicketScreensError() throws Exception {
        // No ticket in the wallet has this id, so the screen must show its error state.
        TicketActivity.startActivity(sdk, bridge.activity, "not-in-wallet");
        final AppCompatActivity screen = open("ticket-error");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ticket_error_container).getVisibility());
        // The content stays GONE instead of showing empty fields.
        assertEquals(View.GONE, screen.findViewById(R.id.ticket_content_container).getVisibility());
    }
}
