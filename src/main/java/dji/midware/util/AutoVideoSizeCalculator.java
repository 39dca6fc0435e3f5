/*
 * Computes a display size from the Options (view size, rotation, video type) each time calculate
 * is called. It caches the last result and view size, so a repeated call with unchanged inputs
 * reports nothing. Callers change the options through getOptions and then call calculate. The fit
 * is done in the video's own orientation, widened for a picture carried inside 16:9, then turned
 * back to the view's orientation.
 */
package dji.midware.util;

/**
 * Fits the video into the view showing it: the largest size of the video's aspect ratio that fits the view.
 * Rotated video (90 or 270 degrees) fits with width and height swapped. A 4:3 or 3:2 picture carried inside a
 * 16:9 stream is fitted by its picture, so the stream's own size overflows the view on the sides. The listener
 * is told only when the result changes; nothing is reported while the view has no size.
 */
public class AutoVideoSizeCalculator {
    private final Options options = new Options();
    private OnVideoSizeChangedListener listener;
    /**
     * The last reported size and view size are all zero at start. Since a zero view is rejected,
     * the first call with a sized view always reports.
     */
    private int lastWidth;
    private int lastHeight;
    private int lastShowWidth;
    private int lastShowHeight;

    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(int width, int height, int screenWidth, int screenHeight);
    }

    /** What the next calculation fits: the video's type, whether it is rotated, the view's size. */
    public static class Options {
        private VideoType videoType = VideoType.Ratio16X9;
        private boolean rotated;
        private int showWidth;
        private int showHeight;

        /** The picture's ratio, and whether that picture is carried inside a 16:9 stream. */
        public enum VideoType {
            Ratio16X9(16, 9, false), Ratio3X2(3, 2, false), Ratio4X3(4, 3, false),
            Ratio4X3_IN16X9(4, 3, true), Ratio3X2_IN16X9(3, 2, true);

            private final int width;
            private final int height;
            private final boolean in16X9;

            VideoType(int width, int height, boolean in16X9) {
                this.width = width;
                this.height = height;
                this.in16X9 = in16X9;
            }
        }

        public void setVideoType(VideoType videoType) {
            this.videoType = videoType;
        }

        public void setRotated(boolean rotated) {
            this.rotated = rotated;
        }

        public void setShowSize(int width, int height) {
            showWidth = width;
            showHeight = height;
        }
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        this.listener = listener;
    }

    public Options getOptions() {
        return options;
    }

    public void calculate() {
        // An unsized view returns before the cache is touched, so the next sized view is compared
        // with the last real result.
        if (options.showWidth <= 0 || options.showHeight <= 0) {
            return;
        }
        // Fit in the video's own orientation: a rotated video sees the view turned.
        int viewWidth = options.rotated ? options.showHeight : options.showWidth;
        int viewHeight = options.rotated ? options.showWidth : options.showHeight;
        Options.VideoType type = options.videoType;
        int width;
        int height;
        // Compares aspect ratios by cross-multiplying in long to avoid overflow: a view wider than
        // the video fits by height, otherwise by width. E.g. a 1920x1200 view with 16:9:
        // 1920*9=17280 is not above 1200*16=19200, so width is 1920 and height is
        // round(1920*9/16)=1080.
        if ((long) viewWidth * type.height > (long) viewHeight * type.width) {
            height = viewHeight;
            width = Math.round((float) viewHeight * type.width / type.height);
        } else {
            width = viewWidth;
            height = Math.round((float) viewWidth * type.height / type.width);
        }
        if (type.in16X9) {
            // The 16:9 stream is as high as its picture and wider by 16:9 over the picture's ratio.
            width = Math.round((float) width * 16 * type.height / (9 * type.width));
        }
        // Swaps back so the reported size is in the view's orientation, matching the swapped view
        // used for the fit.
        if (options.rotated) {
            int swap = width;
            width = height;
            height = swap;
        }
        // The view size is compared as well, so a new view that yields the same video size is
        // still reported.
        if (width == lastWidth && height == lastHeight && options.showWidth == lastShowWidth
                && options.showHeight == lastShowHeight) {
            return;
        }
        lastWidth = width;
        lastHeight = height;
        lastShowWidth = options.showWidth;
        lastShowHeight = options.showHeight;
        // The cache is updated even with no listener, so a listener set later hears only the next
        // change.
        if (listener != null) {
            listener.onVideoSizeChanged(width, height, options.showWidth, options.showHeight);
        }
    }
}
