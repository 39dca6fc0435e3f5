/*
 * Declares source for a CompletableSource upstream; the default body returns null.
 */
package dji.thirdparty.io.reactivex.internal.fuseable;

import dji.thirdparty.io.reactivex.CompletableSource;

public interface HasUpstreamCompletableSource {
    default CompletableSource source() {
        return null;
    }
}
