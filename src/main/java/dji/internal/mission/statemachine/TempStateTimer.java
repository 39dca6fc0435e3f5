/*
 * Runs one timeout at a time for a temporary mission state. Starting a timer cancels any
 * still-active earlier one. If the timer fires, the timeout runnable runs, but if onStateChanged
 * reports a different state first, the optional callback runs and the timer is cancelled instead.
 */
package dji.internal.mission.statemachine;

import dji.common.mission.MissionState;
import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class TempStateTimer {
    private MissionState state;
    private Observable<Long> timer;
    private Runnable timeoutCallback;
    private Subscription subscription;

    public void startTimer(MissionState newState, boolean isOnMainThread, double timeout, Runnable timeoutRunnable) {
        startTimerWithCallback(newState, isOnMainThread, null, timeout, timeoutRunnable);
    }

    public void startTimerWithCallback(MissionState newState, boolean isOnMainThread, Runnable callback, double timeout, Runnable timeoutRunnable) {
        if (newState == null) {
            throw new RuntimeException("FSMTempStateTimer error.");
        }
        this.state = newState;
        this.timeoutCallback = callback;
        // Timeout is in seconds; 2.5 becomes 2500 ms, and fractions below a millisecond are
        // truncated.
        long ms = (long) (1000.0d * timeout);
        // Chooses whether the timeout runnable runs on the Android main thread or on a computation
        // thread.
        if (isOnMainThread) {
            this.timer = Observable.timer(ms, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread());
        } else {
            this.timer = Observable.timer(ms, TimeUnit.MILLISECONDS, Schedulers.computation());
        }
        if (!(this.subscription == null || this.subscription.isUnsubscribed())) {
            this.subscription.unsubscribe();
        }
        this.subscription = this.timer.subscribe(TimerCallback.wrap(timeoutRunnable));
    }

    public void onStateChanged(Object currentState) {
        // Ignored before any timer starts or once it is cancelled; a report of the same state
        // keeps the timer running.
        if (this.subscription != null && !this.subscription.isUnsubscribed() && !this.state.equals(currentState)) {
            if (this.timeoutCallback != null) {
                this.timeoutCallback.run();
            }
            this.subscription.unsubscribe();
            this.timer = null;
        }
    }
}
