package dji.midware.interfaces;

/**
 * The name the older commands give {@link DataRequest}; the same interface.
 */
public interface Startable extends DataRequest {
}
