/*
 * Runs each sample through a chain of integer filters whose buffer lengths come from
 * DetectorConfig, producing a smoothed energy signal for peak detection. Every stage keeps its own
 * circular buffer and index, so filterSample must be called exactly once per input sample.
 * derivative uses a separate buffer from differentiate, so calling it does not disturb that chain.
 */
package app.ecg.analysis;

public class SignalFilter {
    private int[] derivInputs;
    private int[] diffInputs;
    private int diffIndex;
    private int lowPassIndex;
    private int[] lowPassBuf;
    private int integratorBuf[];
    private int derivIndex;
    private DetectorConfig params;
    private long prevLowState;
    private long lowState;
    private int[] highPassBuf;
    private long windowSum;
    private int windowIndex;

    public SignalFilter(DetectorConfig detectorConfig) {
        this.lowState = 0;
        this.prevLowState = 0;
        this.lowPassIndex = 0;
        this.windowSum = 0;
        this.windowIndex = 0;
        this.derivIndex = 0;
        this.diffIndex = 0;
        this.params = detectorConfig;
        lowPassBuf = new int[detectorConfig.smoothWindow];
        highPassBuf = new int[detectorConfig.peakWindow];
        derivInputs = new int[detectorConfig.derivLength];
        diffInputs = new int[detectorConfig.derivLength];
        integratorBuf = new int[detectorConfig.filterDelay];
    }

    private long movingSum = 0;
    private int movingIndex = 0;

    private int integrate(int x) {
        movingSum += x;
        movingSum -= integratorBuf[movingIndex];
        integratorBuf[movingIndex] = x;
        movingIndex++;
        if(movingIndex == params.filterDelay)
            movingIndex = 0;

        // Averages the last filterDelay inputs, 20 at 250 samples per second, and caps the result
        // at 32000.
        if(movingSum / params.filterDelay > 32000)
            return 32000;
        return (int)(movingSum / params.filterDelay);
    }

    private int differentiate(int x){
        // Subtracts the input from derivLength calls earlier.
        int y = x - diffInputs[diffIndex];
        diffInputs[diffIndex] = x;
        diffIndex++;
        if(diffIndex == params.derivLength)
            diffIndex = 0;
        return y;
    }

    private int highPass(int x){
        windowSum += x - highPassBuf[windowIndex];

        // Reads the input from peakWindow/2 calls earlier and subtracts the mean of the last
        // peakWindow inputs, current one included; at 250 samples per second those are 15 and 31.
        int delay = windowIndex - params.peakWindow / 2;
        if(delay < 0)
            delay += params.peakWindow;

        int y = (int)(highPassBuf[delay] - windowSum / params.peakWindow);
        highPassBuf[windowIndex] = x;
        windowIndex++;
        if(windowIndex == params.peakWindow){
            windowIndex = 0;
        }

        return y;
    }

    private int lowPass(int x){
        int delay = this.lowPassIndex - params.smoothWindow / 2;
        if(delay < 0)
            delay += params.smoothWindow;

        // Recursive form of a triangular smoother, using the two previous states and the inputs
        // smoothWindow/2 and smoothWindow calls back.
        long fx = 2 * lowState - prevLowState + x - (lowPassBuf[delay] << 1) + lowPassBuf[this.lowPassIndex];
        prevLowState = lowState;
        lowState = fx;

        // Divides by smoothWindow squared over 4, which is 36 at 250 samples per second and equals
        // the gain of that recursion.
        int y = (int) lowState / (params.smoothWindow * params.smoothWindow / 4);
        lowPassBuf[this.lowPassIndex] = x;
        this.lowPassIndex++;
        if(this.lowPassIndex == params.smoothWindow){
            this.lowPassIndex = 0;
        }
        return y;
    }

    public int derivative(int sample){
        int deltaSample = sample - this.derivInputs[this.derivIndex];
        this.derivInputs[this.derivIndex] = sample;
        this.derivIndex++;
        if(this.derivIndex == this.params.derivLength)
            this.derivIndex = 0;
        return deltaSample;
    }

    // Low-pass, high-pass, derivative, absolute value and moving-window integration in sequence
    public int filterSample(int x){
        return integrate(Math.abs(differentiate(highPass(lowPass(x)))));
    }
}
