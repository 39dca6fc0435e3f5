/*
 * sendEncryptedLicenseToAircraft computes the chunk count and starts sendChunk at index 0; each
 * chunk's success callback sends the next, so chunks go strictly one at a time and the first
 * failure ends the sequence with onFail. setLicenseEnabled is a single request reported through a
 * completion callback. The instance is created lazily and destroy drops it, so the next
 * getInstance builds a new one.
 */
package dji.internal.logics;

import java.util.Arrays;

import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;
import dji.internal.logics.callback.WhiteListSendCallback;
import dji.internal.logics.whitelist.licenses.WhiteListLicense;
import dji.midware.data.config.P3.Ccode;
import dji.midware.data.model.P3.AdsbSendWhiteList;
import dji.midware.data.model.P3.AdsbSetLicenseEnabled;
import dji.midware.interfaces.Callback;

/**
 * Sends fly-zone white-list licences to the aircraft and turns them on or off there. A licence goes in
 * chunks of {@link #CHUNK_SIZE} bytes, one after the other (index = chunk number, flag 1 on the last one),
 * with the progress reported after each.
 */
public class DJIWhiteListManager {

    static final int CHUNK_SIZE = 200;
    private static DJIWhiteListManager instance;

    public static synchronized DJIWhiteListManager getInstance() {
        if (instance == null) {
            instance = new DJIWhiteListManager();
        }
        return instance;
    }

    public void destroy() {
        synchronized (DJIWhiteListManager.class) {
            instance = null;
        }
    }

    public void sendEncryptedLicenseToAircraft(byte[] license, WhiteListSendCallback callback) {
        // Ceiling division: 450 bytes give (450 + 199) / 200 = 3 chunks covering bytes 0-199,
        // 200-399 and 400-449.
        sendChunk(license, 0, (license.length + CHUNK_SIZE - 1) / CHUNK_SIZE, callback);
    }

    private void sendChunk(final byte[] license, final int index, final int count, final WhiteListSendCallback callback) {
        // Index, count and licence travel through the recursion, so the manager keeps no state
        // between chunks.
        int from = index * CHUNK_SIZE;
        // Index, count, flag and payload are set on the request for every chunk; only index count
        // - 1 gets flag 1, and the payload is cut short at the end of the licence.
        AdsbSendWhiteList.getInstance()
                .setIndex(index)
                .setSubIndex(count)
                .setFlag(index == count - 1 ? 1 : 0)
                .setPayload(Arrays.copyOfRange(license, from, Math.min(from + CHUNK_SIZE, license.length)))
                .start(new Callback() {
                    @Override
                    public void onSuccess(Object model) {
                        // Progress is rounded down: with 3 chunks it reports 33, 66 and 100.
                        callback.onProgressChange((index + 1) * 100 / count);
                        if (index + 1 < count) {
                            sendChunk(license, index + 1, count, callback);
                        } else {
                            callback.onSucceed();
                        }
                    }

                    @Override
                    public void onFailure(Ccode ccode) {
                        // No further chunk is sent after a failure, and onSucceed is not called.
                        callback.onFail(DJIError.getDJIError(ccode));
                    }
                });
    }

    /** Turns the licence on the aircraft on or off, by its id. */
    public void setLicenseEnabled(WhiteListLicense license, boolean enabled,
                                  final CommonCallbacks.CompletionCallback callback) {
        // The licence id goes into the count field of the request and inverted is always false;
        // callback is invoked without a null check, so it must be given.
        AdsbSetLicenseEnabled.getInstance()
                .setCount(license.getLicenseId())
                .setMode(enabled)
                .setInverted(false)
                .start(new Callback() {
                    @Override
                    public void onSuccess(Object model) {
                        // A null error means success.
                        callback.onResult(null);
                    }

                    @Override
                    public void onFailure(Ccode ccode) {
                        callback.onResult(DJIError.getDJIError(ccode));
                    }
                });
    }
}
