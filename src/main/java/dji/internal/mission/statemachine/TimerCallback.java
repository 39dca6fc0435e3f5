/*
 * Adapts a Runnable to an RxJava Action1, discarding the emitted value and running the runnable
 * once per emission.
 */
package dji.internal.mission.statemachine;

import rx.functions.Action1;

final class TimerCallback implements Action1 {
    private final Runnable runnable;

    private TimerCallback(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void call(Object o) {
        this.runnable.run();
    }

    public static Action1 wrap(Runnable runnable) {
        return new TimerCallback(runnable);
    }
}
