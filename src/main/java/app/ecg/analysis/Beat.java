package app.ecg.analysis;

/**
 * Holds per-beat values read by the DiagnosisReport checks. sampleOffset is the printed time. A
 * negative amplitude makes amplitudeDelta return 0.
 */
public class Beat {
    public int peakIndex;
    public int sampleOffset;
    public int rrInterval;
    public float prevAmplitude, currentAmplitude, nextAmplitude;

    public Beat(int peakIndex, int sampleOffset, int rrInterval, float prevAmplitude, float currentAmplitude, float nextAmplitude) {
        this.peakIndex = peakIndex;
        this.sampleOffset = sampleOffset;
        this.rrInterval = rrInterval;
        this.prevAmplitude = prevAmplitude;
        this.currentAmplitude = currentAmplitude;
        this.nextAmplitude = nextAmplitude;
    }
}
