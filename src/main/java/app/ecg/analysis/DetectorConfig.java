/*
 * Converts a sample rate into the sample counts of fixed durations used by the filter and peak
 * detector, each rounded to the nearest whole sample by adding 0.5 before truncation. At 250
 * samples per second msPerSample is 4, so samples95ms is 24 and samples250ms is 63. SampleWindow
 * derives how far behind the input a detection lies and how long the derivative ring buffer must
 * be.
 */
package app.ecg.analysis;

public class DetectorConfig {

    public static class SampleWindow {
        public int bufferSize;
        public int end;
        public int offset;

        public SampleWindow(DetectorConfig config, int bufferSize) {
            this.bufferSize = bufferSize;
            // At 250 samples per second with a bufferSize of 63: 1.5 + 5 + 15 + 63 = 84.5,
            // truncated to 84.
            this.offset = (int) (config.derivLength / 2.0d + (config.smoothWindow / 2.0d - 1.0d) + (config.peakWindow - 1.0d) / 2.0d + bufferSize);
            // Continuing that example, end is 84 + 20 + 25 = 129, which becomes the ring buffer
            // length.
            this.end = (this.offset + config.filterDelay) + config.samples100ms;
        }
    }

    public final int filterDelay;
    public double msPerSample;
    public int maxPeakSearch;
    public int maxRrSamples;
    public int derivLength;
    public int peakWindow;
    public int sampleRate;
    public int samples100ms;
    public int samples10ms;
    public int samples125ms;
    public int samples150ms;
    public int samples220ms;
    public int samples250ms;
    public int samples25ms;
    public int samples360ms;
    public int samples80ms;
    public int samples95ms;
    public int smoothWindow;

    public DetectorConfig(int sampleRate) {
        this.sampleRate = sampleRate;
        this.msPerSample = 1000.0d / sampleRate;
        this.samples10ms = (int) ((10.0d / this.msPerSample) + 0.5d);
        this.samples25ms = (int) ((25.0d / this.msPerSample) + 0.5d);
        this.samples80ms = (int) ((80.0d / this.msPerSample) + 0.5d);
        this.samples95ms = (int) ((95.0d / this.msPerSample) + 0.5d);
        this.samples100ms = (int) ((100.0d / this.msPerSample) + 0.5d);
        this.samples125ms = (int) ((125.0d / this.msPerSample) + 0.5d);
        this.samples150ms = (int) ((150.0d / this.msPerSample) + 0.5d);
        this.samples220ms = (int) ((220.0d / this.msPerSample) + 0.5d);
        this.samples250ms = (int) ((250.0d / this.msPerSample) + 0.5d);
        this.samples360ms = (int) ((360.0d / this.msPerSample) + 0.5d);
        this.maxPeakSearch = sampleRate;
        // Truncated rather than rounded: 375 at 250 samples per second.
        this.maxRrSamples = (int) (1500.0d / this.msPerSample);
        this.derivLength = this.samples10ms;
        this.smoothWindow = this.samples25ms * 2;
        this.peakWindow = this.samples125ms;
        this.filterDelay = this.samples80ms;
    }
}
