/*
 * Checks how the video receiver routes frames: each frame goes to the main or the FPV listener
 * according to its flag, and only while raw data is needed for that stream and a listener is set.
 * The receiver is a singleton, so the test clears both listeners before it ends to keep later code
 * from receiving frames. The sizes passed to the listeners record which frames arrived.
 */
package dji.midware.media;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Each stream's frames reach its own listener, and only while raw data is needed for that stream. */
public class DJIVideoDataRecverTest {

    @Test
    public void framesReachTheirStreamsListenerWhileRawDataIsNeeded() {
        List<Integer> main = new ArrayList<>();
        List<Integer> fpv = new ArrayList<>();
        DJIVideoDataRecver recver = DJIVideoDataRecver.getInstance();
        recver.setVideoDataListener(true, (buffer, size) -> main.add(size));
        recver.setFPVVideoDataListener(true, (buffer, size) -> fpv.add(size));
        // Raw data is needed for the main stream but not for FPV, so only main frames are
        // delivered at first.
        recver.setNeedRawVideoData(true);
        recver.setNeedFpvRawVideoData(false);

        // A frame with the FPV flag false goes to the main listener.
        recver.onVideoRecv(new byte[4], 4, false);
        // This FPV frame is dropped, because FPV raw data is not yet needed.
        recver.onVideoRecv(new byte[5], 5, true);
        recver.setNeedFpvRawVideoData(true);
        recver.onVideoRecv(new byte[6], 6, true);
        recver.setVideoDataListener(true, null);
        // With the main listener cleared, this main frame reaches no one, so main holds only 4.
        recver.onVideoRecv(new byte[7], 7, false);

        assertEquals(List.of(4), main);
        assertEquals(List.of(6), fpv);
        recver.setFPVVideoDataListener(true, null);
    }
}
