/*
 * Forwards post to the inherited dispatch, passing the task and the main-thread flag unchanged.
 */
package dji.sdksharedlib.util;

import dji.sdksharedlib.concurrent.TaskDispatcher;

/** TaskDispatcher under the name some files use. */
public class TaskRunner extends TaskDispatcher {

    public static void post(Runnable task, boolean onMainThread) {
        dispatch(task, onMainThread);
    }
}
