package app.ecg.analysis;

/**
 * Stateful filter chain, so each sample stream needs its own instance. All buffer lengths come
 * from the config.
 */
public class SignalFilter {
    private int[] derivInputs;
    private int[] derivOutputs;
    private int diffIndex;
    private int highIndex;
    private int[] highpassBuf;
    private int integratorBuf[];
    private int outIndex;
    private DetectorConfig params;
    private long prevLowState;
    private long lowState;
    private int[] movingBuf;
    private long windowSum;
    private int windowIndex;

    public SignalFilter(DetectorConfig detectorConfig) {
        this.lowState = 0;
        this.prevLowState = 0;
        this.highIndex = 0;
        this.windowSum = 0;
        this.windowIndex = 0;
        this.outIndex = 0;
        this.diffIndex = 0;
        this.params = detectorConfig;
        highpassBuf = new int[detectorConfig.smoothWindow];
        movingBuf = new int[detectorConfig.peakWindow];
        derivInputs = new int[detectorConfig.minRefractory];
        derivOutputs = new int[detectorConfig.minRefractory];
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

        // Caps the windowed mean at 32000.
        if(movingSum / params.filterDelay > 32000)
            return 32000;
        return (int)(movingSum / params.filterDelay);
    }

    private int differentiate(int x){
        // Subtracts the input from minRefractory calls earlier.
        int y = x - derivOutputs[diffIndex];
        derivOutputs[diffIndex] = x;
        diffIndex++;
        if(diffIndex == params.minRefractory)
            diffIndex = 0;
        return y;
    }

    private int highPass(int x){
        windowSum += x - movingBuf[windowIndex];

        // Subtracts the peakWindow moving average from the sample delayed by half the window.
        int delay = windowIndex - params.peakWindow / 2;
        if(delay < 0)
            delay += params.peakWindow;

        int y = (int)(movingBuf[delay] - windowSum / params.peakWindow);
        movingBuf[windowIndex] = x;
        windowIndex++;
        if(windowIndex == params.peakWindow){
            windowIndex = 0;
        }

        return y;
    }

    private int lowPass(int x){
        int delay = this.highIndex - params.smoothWindow / 2;
        if(delay < 0)
            delay += params.smoothWindow;

        // Recursive low-pass with state kept in longs. The output is divided by smoothWindow²/4,
        // for example 25 when smoothWindow is 10.
        long fx = 2 * lowState - prevLowState + x - (highpassBuf[delay] << 1) + highpassBuf[this.highIndex];
        prevLowState = lowState;
        lowState = fx;

        int y = (int) lowState / (params.smoothWindow * params.smoothWindow / 4);
        highpassBuf[this.highIndex] = x;
        this.highIndex++;
        if(this.highIndex == params.smoothWindow){
            this.highIndex = 0;
        }
        return y;
    }

    /**
     * Same delay as differentiate, but with its own buffer and applied to the unfiltered input.
     * Its output fills the detector's slope ring.
     */
    public int derivative(int sample){
        int deltaSample = sample - this.derivInputs[this.outIndex];
        this.derivInputs[this.outIndex] = sample;
        this.outIndex++;
        if(this.outIndex == this.params.minRefractory)
            this.outIndex = 0;
        return deltaSample;
    }

    // Low-pass, high-pass, derivative, absolute value and moving-window integration in sequence
    public int filterSample(int x){
        return integrate(Math.abs(differentiate(highPass(lowPass(x)))));
    }
}
