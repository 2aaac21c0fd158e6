package app.ecg.analysis;

import com.belberex.ecgo.common.DeviceSettings;

public class HeartRateCalc {
    private static final float FILTER_K = (1.0f / 8.0f);
    public static final float[] BAND_COEFFICIENTS = new float[]{-FILTER_K, -FILTER_K * 2, 0.0f, FILTER_K * 2, FILTER_K};
    private static final int WINDOW_SAMPLES = ((BAND_COEFFICIENTS.length - 1) / 2);
    private static final int firstSamplesPerSecond = DeviceSettings.samplesPerSecond[0];

    /**
     * bpm = 60 / (spacing / samples per second). For example, 200 samples at 250 per second give
     * 0.8 s per beat, which is 75. A bad device type or negative spacing returns 0. A spacing of 0 gives infinity, which
     * the int cast turns into Integer.MAX_VALUE.
     */
    public static int calculateHeartRate(int spacingSamples, int deviceType) {
        if (deviceType < 0 || spacingSamples < 0 || deviceType >= DeviceSettings.samplesPerSecond.length) {
            return 0;
        }
        float secondsPerBeat = ((float) spacingSamples) / DeviceSettings.samplesPerSecond[deviceType];
        float bpm = 60.0f / secondsPerBeat;
        if (bpm < 0.0f) {
            bpm = 0.0f;
        }
        return (int) bpm;
    }
}
