/*
 * Checks the live view's surface size: the video's aspect ratio fitted into the view, turned to
 * portrait when rotated, and reported only when it changes. Each call to fit() sets the options,
 * runs calculate() and returns what the listener was given, or null if it was not called. The
 * calculator keeps the last size it reported, so the order of calls within one test matters.
 */
package dji.midware.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import dji.midware.util.AutoVideoSizeCalculator.Options.VideoType;

import org.junit.Test;

/** The live view's surface size: the video's ratio fitted into the view, turned when rotated, told on change. */
public class AutoVideoSizeCalculatorTest {
    private final AutoVideoSizeCalculator calculator = new AutoVideoSizeCalculator();
    /**
     * Holds the listener's last arguments: the video width and height, then the view width and
     * height.
     */
    private int[] reported;

    {
        // An instance initialiser registers the listener on each new test instance's calculator.
        calculator.setOnVideoSizeChangedListener((w, h, screenW, screenH) -> reported = new int[]{w, h, screenW, screenH});
    }

    private int[] fit(VideoType type, boolean rotated, int showWidth, int showHeight) {
        // Cleared first, so a calculate() that does not notify leaves null.
        reported = null;
        calculator.getOptions().setVideoType(type);
        calculator.getOptions().setRotated(rotated);
        calculator.getOptions().setShowSize(showWidth, showHeight);
        calculator.calculate();
        return reported;
    }

    @Test
    public void fitsTheRatioIntoTheView() {
        // Worked example: 16:9 in a 1024 × 768 view is limited by width, giving 1024 × 9 / 16 =
        // 576.
        assertArrayEquals(new int[]{1024, 576, 1024, 768}, fit(VideoType.Ratio16X9, false, 1024, 768));
        // A 4:3 video in a 1920 × 1080 view is limited by height: 1080 × 4 / 3 = 1440. A 3:2 video
        // gives 1620.
        assertArrayEquals(new int[]{1440, 1080, 1920, 1080}, fit(VideoType.Ratio4X3, false, 1920, 1080));
        assertArrayEquals(new int[]{1620, 1080, 1920, 1080}, fit(VideoType.Ratio3X2, false, 1920, 1080));
    }

    @Test
    public void rotatedVideoFitsTurned() {
        assertArrayEquals(new int[]{1080, 1920, 1080, 1920}, fit(VideoType.Ratio16X9, true, 1080, 1920));
        // Rotated, the video is 9:16. In a 1920 × 1080 view the width is 1080 × 9 / 16 = 607.5,
        // reported as 608.
        assertArrayEquals(new int[]{608, 1080, 1920, 1080}, fit(VideoType.Ratio16X9, true, 1920, 1080));
    }

    @Test
    public void pictureInsideA16X9StreamFitsByThePicture() {
        // The 4:3 picture fills a 4:3 view, so its 16:9 stream overflows the sides.
        assertArrayEquals(new int[]{1365, 768, 1024, 768}, fit(VideoType.Ratio4X3_IN16X9, false, 1024, 768));
        // A 3:2 picture fills the view's 1080 rows, so its 16:9 stream is exactly 1920 × 1080.
        assertArrayEquals(new int[]{1920, 1080, 1920, 1080}, fit(VideoType.Ratio3X2_IN16X9, false, 1920, 1080));
    }

    @Test
    public void toldOnlyOnChangeAndNotWithoutASize() {
        // A zero width brings no notification.
        assertNull(fit(VideoType.Ratio16X9, false, 0, 768));
        fit(VideoType.Ratio16X9, false, 1024, 768);
        // The same inputs as the call before bring no second notification.
        assertNull(fit(VideoType.Ratio16X9, false, 1024, 768));
    }
}
