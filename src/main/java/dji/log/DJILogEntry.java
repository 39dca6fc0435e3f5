package dji.log;

/** One log entry, as handed to an {@link Interceptor}. */
public class DJILogEntry {
}
