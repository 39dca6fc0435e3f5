/*
 * Chains requests through their callbacks: each success starts the next one by index, and reaching
 * the end of the array reports success. A failure stops the chain and reports the failing index,
 * which equals the number of earlier successes.
 */
package dji.midware.util;

import dji.midware.data.config.P3.Ccode;
import dji.midware.interfaces.Callback;
import dji.midware.interfaces.DataRequest;

/**
 * Runs requests one after another; stops at the first failure.
 */
public class CommandBatch {
    private final DataRequest[] requests;

    public interface Listener {
        void onSuccess();

        /** @param executedCount the number of requests that succeeded before the failure */
        void onFailure(int executedCount, Ccode ccode);
    }

    public CommandBatch(DataRequest... requests) {
        this.requests = requests;
    }

    public void start(Listener listener) {
        next(0, listener);
    }

    private void next(final int index, final Listener listener) {
        // An empty batch reports success at once, without starting anything.
        if (index == requests.length) {
            listener.onSuccess();
            return;
        }
        requests[index].start(new Callback() {
            @Override
            public void onSuccess(Object model) {
                // The next request starts inside the previous one's callback, on that callback's
                // thread.
                next(index + 1, listener);
            }

            @Override
            public void onFailure(Ccode ccode) {
                listener.onFailure(index, ccode);
            }
        });
    }
}
