/*
 * CommandBatch starts these in order and advances on each callback's onSuccess.
 */
package dji.midware.interfaces;

/**
 * A midware request that packs itself and goes to the device when started.
 */
public interface DataRequest {
    void start(Callback callback);
}
