/*
 * Tests internal ads pieces. A proxy sends each rewarded-video listener event over a Binder, and a
 * drainer empties an EventQueue through its handler. A third test expects that, after oo0's a is
 * called, the TaskSource handed to oo0 is gone from pending.e.
 */
package com.google.android.gms.internal.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Binder;
import android.os.Parcel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tasks.TaskResult;
import tasks.TaskSource;

@RunWith(RobolectricTestRunner.class)
public class AdsPartsTest {
    /**
     * Stands in for the remote side of the Binder. It checks the interface token, records each
     * transaction code (plus the int argument for code 7), and replies with no exception.
     */
    private static final class RecordingBinder extends Binder {
        final List<String> calls = new ArrayList<>();

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            data.enforceInterface(
                "com.google.android.gms.ads.internal.reward.client.IRewardedVideoAdListener");
            calls.add(code == 7 ? code + ":" + data.readInt() : String.valueOf(code));
            reply.writeNoException();
            return true;
        }
    }

    @Test
    public void proxySendsEachEventWithItsCode() {
        RecordingBinder binder = new RecordingBinder();
        RewardedVideoAdListenerProxy proxy = new RewardedVideoAdListenerProxy(binder);
        proxy.g();
        proxy.j();
        proxy.o();
        proxy.d();
        proxy.H0(null);
        proxy.e();
        proxy.x(42);
        proxy.l();
        // Each proxy method sends one transaction code, giving 1 through 8 in call order. x(42) is
        // code 7 and carries 42 as its argument.
        assertEquals(Arrays.asList("1", "2", "3", "4", "5", "6", "7:42", "8"), binder.calls);
    }

    @Test
    public void drainerEmptiesTheQueueInOrder() {
        List<QueuedEvent> handled = new ArrayList<>();
        EventQueue queue = new EventQueue(handled::add);
        QueuedEvent first = new QueuedEvent();
        QueuedEvent second = new QueuedEvent();
        queue.events.add(first);
        queue.events.add(second);
        // The handler receives the events in insertion order, and the queue ends up empty.
        new EventQueueDrainer(queue).run();
        assertEquals(Arrays.asList(first, second), handled);
        assertTrue(queue.events.isEmpty());
    }

    @Test
    public void oo0RemovesFinishedSource() {
        rr1 pending = new rr1();
        TaskSource done = new TaskSource();
        TaskSource other = new TaskSource();
        pending.e.add(done);
        pending.e.add(other);
        // Only the source given to the constructor must be removed; the other source stays in the
        // set.
        new oo0(pending, 0, done).a(new TaskResult());
        assertEquals(Collections.singleton(other), pending.e);
    }
}
