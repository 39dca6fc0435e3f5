package dji.sdk.realname.aircraftbinding;

import rx.functions.Action1;

/**
 * Adapts a Runnable to an Rx Action1 so a timer tick runs it. The emitted value is ignored.
 */
final class RunnableAction implements Action1 {
    private final Runnable action;

    private RunnableAction(Runnable action) {
        this.action = action;
    }

    @Override
    public void call(Object o) {
        action.run();
    }

    public static Action1 create(Runnable action) {
        return new RunnableAction(action);
    }
}
