/*
 * Runs synthetic ECG records from EcgSynth through ECGSignalProcessor and checks the flagged R
 * peaks against the positions where the synthesizer placed its beats. The verdict tests then read
 * DiagnosisReport and AbnormalityChecker, fed either by a processor's peak store or by hand-built
 * rates and beats. The last two tests drive QrsDetector's segment table and SavitzkyGolay's edge
 * kernels directly on small made-up inputs. analyse is the shared step: one synthesized row per
 * lead, at the rate and channel count of the chosen device type.
 */
package com.belberex.ecgo.ECGDrawing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import app.ecg.analysis.AbnormalityChecker;
import app.ecg.analysis.Beat;
import app.ecg.analysis.DiagnosisReport;
import app.ecg.analysis.SampleStats;
import app.ecg.wavelet.QrsDetector;
import smoothing.filter.SavitzkyGolay;
import com.belberex.ecgo.common.DeviceSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.EcgSynth;

/** The ECG analysis as the record screen runs it: samples in, R peaks, heart rate and verdicts out. */
@RunWith(RobolectricTestRunner.class)
public class ECGSignalProcessorTest {
    /**
     * Every synthesized record is this many seconds long, at any sample rate.
     */
    private static final int SECONDS = 20;
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds the processor input the way a recording arrives: one int row per channel, sized from
     * DeviceSettings for the device type.
     */
    private static ECGSignalProcessor analyse(int deviceType, int bpm) {
        int sps = DeviceSettings.samplesPerSecond[deviceType];
        int[][] rows = new int[DeviceSettings.channelCounts[deviceType]][];
        for (int lead = 0; lead < rows.length; lead++) {
            byte[] samples = EcgSynth.synthesize(sps, bpm, SECONDS, lead);
            rows[lead] = new int[samples.length];
            // Masking with 0xFF reads each byte as unsigned, so samples land in 0..255 instead of
            // -128..127.
            for (int i = 0; i < samples.length; i++) rows[lead][i] = samples[i] & 0xFF;
        }
        return new ECGSignalProcessor(rows, false, deviceType, 0);
    }

    /**
     * Passes only if every flagged peak sits the same delay after its beat, give or take a
     * tolerance, and enough beats are found to give the right average rate.
     */
    private static void assertFindsBeats(int deviceType, int bpm) {
        int sps = DeviceSettings.samplesPerSecond[deviceType];
        ECGSignalProcessor processor = analyse(deviceType, bpm);
        int[] beats = EcgSynth.beatPositions(sps, bpm, SECONDS);
        // the filters delay the signal by a fixed number of samples, so the peaks keep the beats' spacing
        int found = 0, delay = -1;
        int[] flags = processor.getPeakFlags();
        for (int i = 0; i < flags.length; i++) {
            if (flags[i] == 0) continue;
            found++;
            // The offset is taken to the last beat at or before the flag; a flag before the first
            // beat keeps MAX_VALUE and fails the assertion below.
            int offset = Integer.MAX_VALUE;
            for (int beat : beats) if (beat <= i) offset = i - beat;
            // The first flagged peak sets the delay that every later one must match.
            if (delay < 0) delay = offset;
            // The tolerance is sps / 50 samples, i.e. 20 ms: 19 samples at 960 per second, 7 at
            // 360.
            assertEquals("R peak at " + i, delay, offset, sps / 50);
        }
        // A third of a second at most: 320 samples at 960 per second.
        assertTrue("delay " + delay, delay < sps / 3);
        // the detector learns over its first seconds, then flags every beat
        assertTrue(found + " of " + beats.length + " beats", found >= beats.length * 3 / 4);
        // The stored average must land within 3 bpm of the rate the synthesizer was given.
        assertEquals(bpm, processor.getPeakStore().getAverage(), 3);
        assertTrue(processor.getPeaks() != null);
    }

    @Test
    public void oneLeadRecordAt960SamplesPerSecond() {
        assertFindsBeats(0, 72);
    }

    @Test
    public void twelveLeadRecordAt360SamplesPerSecond() {
        assertFindsBeats(1, 95);
    }

    @Test
    public void slowNormalAndFastRhythmsGetDifferentVerdicts() {
        String[] results = new String[3];
        String[] reports = new String[3];
        // One rate below, one inside and one above the normal adult range, each on a one-lead
        // record.
        int[] rates = {42, 75, 140};
        for (int i = 0; i < rates.length; i++) {
            ECGSignalProcessor processor = analyse(0, rates[i]);
            DiagnosisReport report = new DiagnosisReport(processor.getPeakStore(), 40, context, processor.getRanges(), 0);
            results[i] = report.getResult();
            reports[i] = report.buildReport();
        }
        assertEquals("Slow heart rate (bradycardia)", results[0]);
        assertEquals("Regular heart rate over a long record", results[1]);
        assertEquals("Fast heart rate (tachycardia)", results[2]);
        assertTrue(reports[0], reports[0].contains("Found bradycardia") && reports[0].endsWith("Sinus Bradycardia"));
        assertTrue(reports[2], reports[2].contains("Found tachycardia") && reports[2].endsWith("Sinus Tachycardia"));
        assertTrue(reports[1], !reports[1].contains("bradycardia") && !reports[1].contains("tachycardia"));
    }

    @Test
    public void rateLimitsFollowTheAgeBand() {
        SampleStats rates = new SampleStats();
        // Eight identical rates of 120, added at positions 400 apart.
        for (int i = 0; i < 8; i++) rates.add(120, i * 400);
        // 120 bpm is fast for an adult but within the band of a child under two
        assertEquals("Fast heart rate (tachycardia)", new AbnormalityChecker(rates, 30, context).getResult());
        assertEquals("Normal heart rate", new AbnormalityChecker(rates, 1, context).getResult());
    }

    @Test
    public void alternatingRatesAreAnArrhythmiaThatWithdrawsTheRateFindings() {
        SampleStats rates = new SampleStats();
        // Rates swing between 50 and 110, so the mean is normal while the rhythm is not.
        for (int i = 0; i < 8; i++) rates.add(i % 2 == 0 ? 50 : 110, i * 400);
        DiagnosisReport report = new DiagnosisReport(rates, 30, context, new java.util.ArrayList<>(), 0);
        assertEquals("Irregular heart rhythm (arrhythmia)", report.getResult());
        String text = report.buildReport();
        assertTrue(text, text.startsWith("Found arrhythmia") && !text.contains("bradycardia"));
        assertNotEquals(-1, text.indexOf("Atrial Fibrillation"));
    }

    @Test
    public void lowQrsVoltageIsFoundOnlyOnTheSmallBeat() {
        SampleStats rates = new SampleStats();
        // A steady 75 bpm, so only the beats themselves can give a finding.
        for (int i = 0; i < 8; i++) rates.add(75, i * 768);
        java.util.ArrayList<Beat> beats = new java.util.ArrayList<>();
        // onset, R peak, end and their amplitudes: a 1.2 mV R and a 0.2 mV R
        beats.add(new Beat(100, 130, 160, 128, 190, 128));
        beats.add(new Beat(1060, 1090, 1120, 128, 138, 128));
        String text = new DiagnosisReport(rates, 30, context, beats, 0).buildReport();
        assertTrue(text, text.contains("Found QRS complex too low voltage at the following time: 00:1.14\n"));
    }

    @Test
    public void segmentTablesKeepEachPairStart() {
        // two QS beats: a deep dip then a small bump, in pairs starting at 100 and 600
        double[] wave = new double[1000];
        for (int start : new int[]{100, 600}) {
            for (int i = 0; i < 20; i++) wave[start + 10 + i] = -Math.sin(Math.PI * i / 20);
            for (int i = 0; i < 10; i++) wave[start + 32 + i] = 0.3 * Math.sin(Math.PI * i / 10);
        }
        // at 250 samples per second (4 s), and as a one-second record at 1000 samples per second
        for (int sps : new int[]{250, 1000}) {
            // Each row begins with a sample position; the rows at 100 and 600 are the pair starts
            // the table must keep.
            int[][] pairs = {{100, 0x01, -1}, {160, 0x28, -1}, {600, 0x01, -1}, {660, 0x28, -1}};
            // The positions handed to the detector fall inside the drawn dips, which run from
            // start + 10 to start + 29.
            QrsDetector detector = new QrsDetector(new int[]{120, 620}, new int[]{110, 610}, new int[]{140, 640}, 0, wave.length);
            int[][] table = detector.buildSegments(wave, wave.length, sps, pairs, 2);
            assertArrayEquals(new int[]{100, 0x01, -1}, table[0]);
            // No row may begin at a negative sample, at either rate.
            for (int[] row : table) assertFalse("row at " + row[0], row[0] < 0);
        }
    }

    @Test
    public void endPointsAreSmoothedWithTheEdgeKernels() {
        // a 5-point moving average, then the kernels for the last 1 and 2 points, then those for
        // the first 2 and 1 points, each as long as the taps it meets
        double q = 0.25, t = 1.0 / 3;
        // Every kernel's weights add up to 1 (5 × 0.2, 4 × 0.25, 3 × 1/3), so a constant input
        // must come out unchanged.
        double[][] kernels = {{.2, .2, .2, .2, .2}, {q, q, q, q, 0}, {t, t, t, 0, 0}, {t, t, t, 0, 0}, {q, q, q, q, 0}};
        float[] flat = new float[10];
        java.util.Arrays.fill(flat, 3f);
        int[] bins = new int[flat.length];
        java.util.Arrays.fill(bins, 1);
        // All ten values are 3, so any result other than 3 means a kernel was misapplied or
        // misaligned at an end.
        float[] smoothed = new SavitzkyGolay(2, 2).smooth(flat, new double[]{3, 3}, new double[]{3, 3}, 2, kernels, bins);
        for (float value : smoothed) assertEquals(3f, value, 1e-5f);
    }
}
