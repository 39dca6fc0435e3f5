/*
 * Download event callbacks; every default is empty, so implementers override only the events they
 * need.
 */
package dji.sdk.media;

import dji.common.error.DJIError;

public interface DownloadListener<E> {
    default void onStart(){

    }

    default void onRateUpdate(long l, long l2, long l3) {

    }

    default void onRealtimeDataUpdate(byte[] bytes, long j, boolean z) {

    }

    default void onProgress(long l, long l2) {

    }

    /**
     * Receives the download result typed by E.
     */
    default void onSuccess(E e) {

    }

    default void onFailure(DJIError error) {

    }
}
