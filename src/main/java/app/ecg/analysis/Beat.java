package app.ecg.analysis;

/**
 * Holds per-beat values read by the DiagnosisReport checks. peakIndex is the printed time. A
 * negative amplitude makes amplitudeDelta return 0.
 */
public class Beat {
    public int onsetIndex;
    public int peakIndex;
    public int endIndex;
    public float onsetAmplitude, peakAmplitude, endAmplitude;

    public Beat(int onsetIndex, int peakIndex, int endIndex, float onsetAmplitude, float peakAmplitude, float endAmplitude) {
        this.onsetIndex = onsetIndex;
        this.peakIndex = peakIndex;
        this.endIndex = endIndex;
        this.onsetAmplitude = onsetAmplitude;
        this.peakAmplitude = peakAmplitude;
        this.endAmplitude = endAmplitude;
    }
}
