package dji.internal.util;

/**
 * Tests whether a long device operation (a gimbal calibration or reset, by key and index) has completed,
 * within its time limit; subclasses say how by Verify().
 */
public abstract class CompletionTester {

    protected final Object target;
    protected final int timeoutMs;
    protected final KeyHolder keyHolder;

    public CompletionTester(Object target, int timeoutMs, KeyHolder keyHolder) {
        this.target = target;
        this.timeoutMs = timeoutMs;
        this.keyHolder = keyHolder;
    }

    public abstract boolean Verify();

    /** The key of the operation and the index of the component it runs on. */
    public static class KeyHolder {
        public final String key;
        public final int index;

        public KeyHolder(String key, int index) {
            this.key = key;
            this.index = index;
        }
    }
}
