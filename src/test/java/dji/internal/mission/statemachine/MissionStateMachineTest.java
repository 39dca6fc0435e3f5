/*
 * Checks MissionStateMachine's transition rules and TempStateTimer's timeout and state-change
 * callbacks. The machine is built from chained calls, and each assertion depends on the state left
 * by the previous step.
 */
package dji.internal.mission.statemachine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import dji.common.mission.MissionState;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MissionStateMachineTest {
    /**
     * Each state is one shared instance, so assertSame checks identity, not just equal names.
     */
    private static final MissionState IDLE = new MissionState("IDLE");
    private static final MissionState READY = new MissionState("READY");
    private static final MissionState EXECUTING = new MissionState("EXECUTING");
    private static final MissionState DISCONNECTED = new MissionState("DISCONNECTED");

    @Test
    public void transitionsFollowTheRules() {
        // Each addPaths(from).addTransitions(to) pair permits one edge: IDLE to READY and READY to
        // EXECUTING. allowStates adds DISCONNECTED as reachable from any state.
        MissionStateMachine machine = new MissionStateMachine()
                .addPaths(IDLE).addTransitions(READY)
                .addPaths(READY).addTransitions(EXECUTING)
                .allowStates(DISCONNECTED);

        assertFalse(machine.transitTo(IDLE)); // no current state yet: only a forced call sets it
        machine.forceTransitTo(IDLE);
        assertFalse(machine.transitTo(EXECUTING)); // not a path from IDLE
        // The refused transition left the state unchanged.
        assertSame(IDLE, machine.getCurrentState());
        assertTrue(machine.transitTo(READY));
        assertTrue(machine.transitTo(EXECUTING));
        assertTrue(machine.transitTo(DISCONNECTED)); // reachable from anywhere
        // No edge leads from DISCONNECTED to READY.
        assertFalse(machine.transitTo(READY));
        // Once forced, transitTo succeeds even where no edge exists.
        machine.setForced(true);
        assertTrue(machine.transitTo(READY));
        assertSame(READY, machine.getCurrentState());
    }

    @Test
    public void timerFiresAfterTheTimeoutUnlessTheStateChanges() throws Exception {
        TempStateTimer timer = new TempStateTimer();
        CountDownLatch fired = new CountDownLatch(1);
        long start = System.nanoTime();
        // The timeout is in seconds: 0.2 gives the 200 ms lower bound checked below.
        timer.startTimer(READY, false, 0.2, fired::countDown);
        assertTrue(fired.await(5, TimeUnit.SECONDS));
        assertTrue(System.nanoTime() - start >= TimeUnit.MILLISECONDS.toNanos(200));

        AtomicInteger timeouts = new AtomicInteger();
        AtomicInteger left = new AtomicInteger();
        // Beside the timeout callback, this overload takes a callback for leaving the state, which
        // the test counts in left.
        timer.startTimerWithCallback(EXECUTING, false, left::incrementAndGet, 0.2, timeouts::incrementAndGet);
        timer.onStateChanged(EXECUTING); // same state: the timer keeps running
        timer.onStateChanged(IDLE);
        // Twice the timeout, so a timeout still pending after the change to IDLE would have fired
        // by now.
        Thread.sleep(400);
        assertEquals(1, left.get());
        assertEquals(0, timeouts.get());
    }
}
