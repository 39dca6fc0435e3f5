/*
 * Completion callback adapter, made through wrap, that binds an owning MissionOperator, a request
 * id and the caller's callback. When the result arrives, onResult passes all three together with
 * the error to MissionOperator.handleRequestResult.
 */
package dji.internal.mission.flow.common;

import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;

final class ResultCallback implements CommonCallbacks.CompletionCallback {
    private final MissionOperator owner;

    /**
     * Identifies which request this result belongs to when it is forwarded.
     */
    private final int requestId;

    private final CommonCallbacks.CompletionCallback callback;

    private ResultCallback(MissionOperator owner, int requestId, CommonCallbacks.CompletionCallback callback) {
        this.owner = owner;
        this.requestId = requestId;
        this.callback = callback;
    }

    @Override
    public void onResult(DJIError error) {
        MissionOperator.handleRequestResult(this.owner, this.requestId, this.callback, error);
    }

    public static CommonCallbacks.CompletionCallback wrap(MissionOperator owner, int requestId, CommonCallbacks.CompletionCallback callback) {
        return new ResultCallback(owner, requestId, callback);
    }
}
