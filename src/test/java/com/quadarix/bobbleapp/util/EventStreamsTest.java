/*
 * Drives one EventStreams bus. Values given to send or post reach only observers already
 * subscribed, in order, and each completion call ends its own Void stream.
 */
package com.quadarix.bobbleapp.util;

import static org.junit.Assert.assertEquals;

import io.reactivex.observers.TestObserver;

import java.util.Arrays;

import org.junit.Test;

public class EventStreamsTest {

    @Test
    public void sentEventsReachLaterSubscribersAndEachFlagCompletesItsOwnStream() {
        EventStreams bus = new EventStreams();
        // Sent before any observer subscribes, so the sequence checked below starts at
        // "cleanText".
        bus.send("before");

        TestObserver<Object> events = bus.toObservable().test();
        bus.send("cleanText");
        bus.post("cleanTag");
        bus.send(7);
        events.assertValueSequence(Arrays.<Object>asList("cleanText", "cleanTag", 7));

        TestObserver<Void> keyboard = bus.keyboardRefreshEvents().test();
        TestObserver<Void> ads = bus.adRefreshEvents().test();
        bus.completeSecondFlag();
        ads.assertComplete();
        keyboard.assertNotComplete();
        bus.completeFlag();
        keyboard.assertComplete();
        // Completing the two flag streams adds no values to the main event stream.
        assertEquals(3, events.valueCount());
    }
}
