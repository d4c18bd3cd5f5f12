/*
 * Checks that a subscription made through NotificationService on an EventBus gets only events of
 * its subscribed type, runs its handler on the main looper's thread, and stops getting events once
 * it is cancelled; before each count the test drains whatever the bus queued on the main looper.
 */
package com.belsavik.talrovo.sdk.platform.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventBusTest {

    @Test
    public void aSubscriberGetsItsEventsOnTheMainThreadUntilItCancels() {
        EventBus eventBus = new EventBus();
        List<Event> received = new ArrayList<>();
        Subscription subscription = new NotificationService(eventBus).subscribe(
                TicketFaceBundleUpdatedEvent.class, event -> {
                    assertSame(Looper.getMainLooper().getThread(), Thread.currentThread());
                    received.add(event);
                });

        TicketFaceBundleUpdatedEvent event = new TicketFaceBundleUpdatedEvent();
        eventBus.notify(event);
        // A BlockedEvent is not of the subscribed type, so only the first event may reach the
        // list.
        eventBus.notify(new BlockedEvent(null));
        // Runs everything queued on the main looper, so any handler call posted there has happened
        // before the count.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, received.size());
        assertSame(event, received.get(0));

        subscription.cancel();
        eventBus.notify(new TicketFaceBundleUpdatedEvent());
        shadowOf(Looper.getMainLooper()).idle();
        // Still one: the event sent after cancel never reached the handler.
        assertEquals(1, received.size());
    }
}
