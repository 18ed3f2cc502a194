/*
 * Measures the average time between frames. Each onFrame call counts one frame, and once
 * frameInterval + 1 frames have arrived it passes the mean gap in milliseconds to the listener and
 * starts a new window.
 */
package camera.util;

/**
 * 
 * @Description:计算FPS
 * @ClassName: FrameRateCounter
 * @PackageName: camera.util
 */
public class FrameRateCounter {

    // interface
    public interface Listener {

        public void onFrameInterval(long frameDiff);
    }

    // variables
    public int frameInterval = 10;
    public Listener listener;

    public long frameCount;
    public long startTime;

    public long spareTimeA;
    public long spareTimeB;
    public long spareTimeC;
    public long spareTimeD;

    public FrameRateCounter(Listener listener) {
        super();
        this.listener = listener;
    }

    private void resetCounters() {
        startTime = 0;
        frameCount = 0;

        spareTimeA = 0;
        spareTimeB = 0;
        spareTimeC = 0;
        spareTimeD = 0;
    }

    public void onFrame() {
        long nowTime = System.currentTimeMillis();

        ++frameCount;

        // A startTime of 0 means no window is open, and resetCounters puts it back to 0.
        if (startTime == 0) {
            startTime = nowTime;
        }

        // With frameInterval 10 the window holds 11 frames, which is 10 gaps. For example, frames
        // from 1000 ms to 1330 ms give 330 / 10 = 33 ms. Integer division drops the remainder, and
        // a frameInterval of 0 divides by zero.
        if (frameCount == frameInterval + 1) {
            long totalTime = nowTime - startTime;
            long frameDiff = totalTime / frameInterval;

            if (listener != null) {
                listener.onFrameInterval(frameDiff);
            }

            resetCounters();
        }
    }

}
