// Stand-in for the app's server: makes the ECG samples of its seeded records. Not real patient data.
package standin;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple P-QRS-T beat model: each wave is a Gaussian placed relative to the R peak. One unsigned
 * byte per sample, baseline 128, 51 counts per mV (the full byte range is 5 mV).
 */
public final class EcgSynth {
    /** Gain per lead I, II, III, aVR, aVL, aVF, V1..V6 (aVR and V1 upside down). */
    private static final double[] GAIN = {1.0, 1.3, 0.6, -1.0, 0.5, 0.9, -0.6, 0.8, 1.1, 1.4, 1.2, 0.9};
    /** Waves P, Q, R, S, T: offset from R (s), amplitude (mV), width sigma (s). */
    private static final double[][] WAVES = {
            {-0.16, 0.15, 0.025}, {-0.03, -0.10, 0.008}, {0, 1.2, 0.010}, {0.03, -0.25, 0.009}, {0.25, 0.30, 0.045}};
    /** RR interval factors, repeated; their mean is 1, so the mean rate is exactly the given bpm. */
    private static final double[] RR = {1, 1.03, 1, 0.97};
    public static final double COUNTS_PER_MV = 255 / 5.0;

    private EcgSynth() {
    }

    /** Sample index of each R peak: the first at half an RR interval, then RR varied by +-3%. */
    public static int[] beatPositions(int samplesPerSecond, int bpm, int seconds) {
        double rr = 60.0 * samplesPerSecond / bpm, t = rr / 2;
        int n = samplesPerSecond * seconds;
        List<Integer> beats = new ArrayList<>();
        for (int k = 0; Math.round(t) < n; k++) {
            beats.add((int) Math.round(t));
            t += rr * RR[k % RR.length];
        }
        return beats.stream().mapToInt(Integer::intValue).toArray();
    }

    /** {high, average, low} heart rate in bpm from the R peaks (per RR interval; average over all). */
    public static int[] rates(int[] beats, int samplesPerSecond) {
        double hi = 0, lo = Double.MAX_VALUE;
        for (int i = 1; i < beats.length; i++) {
            double r = 60.0 * samplesPerSecond / (beats[i] - beats[i - 1]);
            hi = Math.max(hi, r);
            lo = Math.min(lo, r);
        }
        if (beats.length < 2) return new int[]{0, 0, 0};
        double avg = 60.0 * samplesPerSecond * (beats.length - 1) / (beats[beats.length - 1] - beats[0]);
        return new int[]{(int) Math.round(hi), (int) Math.round(avg), (int) Math.round(lo)};
    }

    /** samplesPerSecond * seconds samples of lead {@code lead} (0 = I .. 11 = V6). */
    public static byte[] synthesize(int samplesPerSecond, int bpm, int seconds, int lead) {
        int n = samplesPerSecond * seconds;
        double[] mv = new double[n];
        for (int r : beatPositions(samplesPerSecond, bpm, seconds)) {
            for (double[] w : WAVES) {
                double c = r + w[0] * samplesPerSecond, s = w[2] * samplesPerSecond;
                for (int i = Math.max(0, (int) (c - 4 * s)); i < n && i <= c + 4 * s; i++) {
                    mv[i] += w[1] * Math.exp(-0.5 * (i - c) * (i - c) / (s * s));
                }
            }
        }
        byte[] out = new byte[n];
        double g = GAIN[Math.floorMod(lead, GAIN.length)] * COUNTS_PER_MV;
        for (int i = 0; i < n; i++) {
            out[i] = (byte) Math.max(0, Math.min(255, 128 + Math.round(g * mv[i])));
        }
        return out;
    }
}
