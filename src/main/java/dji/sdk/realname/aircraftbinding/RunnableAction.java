package dji.sdk.realname.aircraftbinding;

import rx.functions.Action0;

/**
 * Adapts a Runnable to an Rx Action0 so a scheduled timer runs it.
 */
final class RunnableAction implements Action0 {
    private final Runnable action;

    private RunnableAction(Runnable action) {
        this.action = action;
    }

    @Override
    public void call() {
        action.run();
    }

    public static Action0 create(Runnable action) {
        return new RunnableAction(action);
    }
}
