package app.ecg.analysis;

import com.belberex.ecgo.common.DeviceSettings;

public class HeartRateCalc {
    private static final float FILTER_K = (1.0f / 8.0f);
    public static final float[] BAND_COEFFICIENTS = new float[]{-FILTER_K, -FILTER_K * 2, 0.0f, FILTER_K * 2, FILTER_K};
    private static final int WINDOW_SAMPLES = ((BAND_COEFFICIENTS.length - 1) / 2);
    private static final int firstDisplayWidth = DeviceSettings.samplesPerSecond[0];

    /**
     * bpm = 60 / (spacing / width). For example, 200 samples at width 250 gives 0.8 per beat,
     * which is 75. A bad index or negative spacing returns 0. A spacing of 0 gives infinity, which
     * the int cast turns into Integer.MAX_VALUE.
     */
    public static int calculateHeartRate(int spacingSamples, int displayIndex) {
        if (displayIndex < 0 || spacingSamples < 0 || displayIndex >= DeviceSettings.samplesPerSecond.length) {
            return 0;
        }
        float secondsPerBeat = ((float) spacingSamples) / DeviceSettings.samplesPerSecond[displayIndex];
        float bpm = 60.0f / secondsPerBeat;
        if (bpm < 0.0f) {
            bpm = 0.0f;
        }
        return (int) bpm;
    }
}
