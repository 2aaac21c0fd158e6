/*
 * Analyses multi-channel ECG samples; all the work runs in the constructor, and results are read
 * back through the getters. Each step of computeFeatures works on state left by the one before. It
 * filters every channel through Convolver, finds R peaks on channel 0 with detectPeaks and smooths
 * every row into scores. It then walks the channel-0 scores from each peak to mark beat onsets and
 * ends. Finally it hands those positions to QrsDetector, whose segments feed getPeaks. process
 * additionally Base64-encodes the raw rows.
 */
package com.belberex.ecgo.ECGDrawing;

import android.util.Base64;

import app.ecg.analysis.Beat;
import app.ecg.analysis.Convolver;
import app.ecg.analysis.HeartRateCalc;
import app.ecg.analysis.PeakDetector;
import app.ecg.analysis.QrsDetectorFactory;
import app.ecg.analysis.SampleStats;
import app.ecg.wavelet.QrsDetector;
import smoothing.filter.SavitzkyGolay;
import smoothing.filter.SmoothingStage;
import smoothing.peak.BinConfig;
import smoothing.peak.ValueBinner;

import com.belberex.ecgo.common.DeviceSettings;

import java.util.ArrayList;

public class ECGSignalProcessor {

    /**
     * Only the low 8 bits of each sample feed the filters and encodeRows.
     */
    private int[][] input;
    private float[][] filteredSignal;
    /**
     * Filled only when the constructor gets doEncodeOutput, through process.
     */
    private String[] encodedRows;
    private float[][] scores;
    /**
     * Holds the bpm at the midpoint between two accepted peaks and 0 everywhere else.
     */
    private int[] rateLabels;


    /**
     * These flag arrays have one entry per filtered sample, where 1 marks an onset, peak or end;
     * all detection uses channel 0.
     */
    public int[] startFlags;
    public int[] peakFlags;
    public int[] endFlags;
    
    /**
     * Stores bpm with the peak position for beats found at or after rateStartSamples.
     */
    private SampleStats peakStore = new SampleStats();
    /**
     * Holds one Beat per flagged peak: onset, peak and end positions with their channel-0 filtered
     * values.
     */
    private ArrayList<Beat> ranges = new ArrayList<Beat>();
    QrsDetector qrsDetector;

    /**
     * Counts every detector hit, including beats later skipped, and sizes the peak, onset and end
     * arrays.
     */
    int validCount;
    private int deviceType;
    private int acLineFilter;
    /**
     * History buffers for the two filter passes, one row per channel, preset to 128 by
     * initBaselines.
     */
    private float[][] baselineA;
    private float[][] baselineB;
    /**
     * Null until QrsDetector builds segments; getPeaks uses each row's first entry as a position
     * and its second as the value stored there.
     */
    int[][] peakPairs;
    int[] annotations;

    /**
     * adcSamples is [channel][sample], with every row as long as row 0. deviceType selects
     * entries in the per-device tables. doEncodeOutput also produces Base64 rows.
     */
    ECGSignalProcessor(int[][] adcSamples, boolean doEncodeOutput, int deviceType, int acLineFilter)
    {
        input = adcSamples;
        this.deviceType = deviceType;
        this.acLineFilter = acLineFilter;
        // Each buffer holds one entry fewer than its kernel's length.
        baselineA = new float[input.length][Convolver.kernelLength - 1];
        baselineB = new float[input.length][Convolver.rightKernelLength - 1];
        // Both paths run the full analysis; only process also encodes rows.
        if (doEncodeOutput) {
            process();
        } else {
            processSignal();
        }
    }

    /**
     * Skips a fixed offset to the left, then keeps stepping left while scores keep falling. It
     * returns the lowest point reached, or start if the first checked sample is not lower. The
     * offset uses deviceType, while the score row uses lead.
     */
    private int findLeftPeak(int start, int lead)
    {
        // The comparison starts from the peak's own score, although the first sample checked is
        // the one the offset points to.
        float minSlope = scores[lead][start];
        int bestPos = start;
        boolean stopCondition = false;
        // For example, with offset 5 and start 100, index 95 is checked, then 94 and so on while
        // the scores keep falling.
        int curPos = start - DeviceSettings.onsetSearchOffsets[deviceType];
        while (curPos >= 0 && !stopCondition) {
            if (minSlope > scores[lead][curPos]) {
                minSlope = scores[lead][curPos];
                bestPos = curPos;
                --curPos;
            } else {
                stopCondition = true;
            }
        }
        return bestPos;
    }

    private void computeFeatures()
    {
        float[][] mixed = new float[input.length][input[0].length];
        for (int sample = 0; sample < input[0].length; ++sample) {
            for (int channel = 0; channel < input.length; ++channel) {
                // Masking with 0xFF gives 0 to 255; for example, -1 becomes 255 and 300 becomes
                // 44.
                mixed[channel][sample] = input[channel][sample] & 0xFF;
            }
        }
        // Only 12-channel devices get the second pass, which depends on acLineFilter.
        if (DeviceSettings.channelCounts[deviceType] == 12) {
            filteredSignal = Convolver.convolveLeft(mixed, baselineA, deviceType);
            filteredSignal = Convolver.convolveRight(filteredSignal, baselineB, acLineFilter);
        } else {
            filteredSignal = Convolver.convolveLeft(mixed, baselineA, deviceType);
        }
        // Sized to the filtered length, which findRightPeak and getPeaks also use as their bound.
        peakFlags = new int[filteredSignal[0].length];
        rateLabels = new int[filteredSignal[0].length];

        startFlags = new int[filteredSignal[0].length];
        endFlags = new int[filteredSignal[0].length];
        for (int i = 0; i < filteredSignal[0].length; i ++) {
            peakFlags[i] = 0;
            rateLabels[i] = 0;
            startFlags[i] = 0;
            endFlags[i] = 0;
        }
        // Must run after the flag arrays exist and before scores are computed. It fills peakFlags,
        // rateLabels and validCount.
        detectPeaks();

        scores = new float[filteredSignal.length][filteredSignal[0].length];
        // No padding after the row. The padding before holds windowRadii entries of 128, the same
        // value the filter baselines start from.
        double[]  postpad = new double[0];
        double[]  prepad = new double[BinConfig.windowRadii[deviceType]];
        for (int i = 0; i < prepad.length; i++) {
            prepad[i] = 128.0;
        }
        double[][] kernels = ValueBinner.buildKernel(deviceType);
        // Each row gets its own SavitzkyGolay with equal left and right radius, combined with that
        // row's binned values and the device's kernels.
        for (int row = 0; row < filteredSignal.length; row ++) {
            int[] binned = ValueBinner.quantize(filteredSignal[row], deviceType);
            SmoothingStage stage = new SmoothingStage();
            SavitzkyGolay sg = new SavitzkyGolay(
                BinConfig.windowRadii[deviceType],
                BinConfig.windowRadii[deviceType]
            );
            sg.addStage(stage);
            scores[row] = sg.smooth(filteredSignal[row], prepad, postpad, 0, kernels, binned);
        }
        int[] detectedPeaks = new int[validCount];
        int[] detectedPeaksStart = new int[validCount];
        int[] detectedPeaksEnd = new int[validCount];
        for (int peak = 0; peak < peakFlags.length; peak++) {
            if (peakFlags[peak] > 0) {
                // Needs scores, so it must follow the smoothing loop; onsets and ends are searched
                // on score row 0 only.
                int onset = findLeftPeak(peak, 0);
                int end = findRightPeak(peak, 0);
                startFlags[onset] = 1;
                endFlags[end] = 1;
                ranges.add(new Beat(onset, peak, end, filteredSignal[0][onset], filteredSignal[0][peak], filteredSignal[0][end]));
            }
        }
        int peakCnt = 0;
        int startCnt = 0;
        int endCnt = 0;
        // Collects positions in ascending order; each list stops at validCount entries.
        for (int i = 0; i < peakFlags.length; i++) {
            if (peakFlags[i] > 0) if (peakCnt < detectedPeaks.length) detectedPeaks [peakCnt ++] = i;
            if (startFlags[i] > 0) if (startCnt < detectedPeaks.length) detectedPeaksStart [startCnt ++] = i;
            if (endFlags[i] > 0) if (endCnt < detectedPeaks.length) detectedPeaksEnd [endCnt ++] = i;
        }
        setupPeakLists(detectedPeaks, detectedPeaksStart, detectedPeaksEnd);
    }

    private void encodeRows()
    {
        encodedRows = new String[input.length];
        for (int channel = 0; channel < encodedRows.length; channel++) {
            byte[] rawData = new byte[input[0].length];
            for (int j = 0; j < rawData.length; ++j) {
                // The byte cast keeps the low 8 bits, the same part the filters read.
                rawData[j] = (byte)input[channel][j];
            }
            encodedRows[channel] = Base64.encodeToString(rawData, Base64.DEFAULT);
        }
    }

    private void initBaselines()
    {
        for (int i = 0; i < baselineA.length; ++i) {
            for (int j = 0; j < baselineA[0].length; ++j) {
                baselineA[i][j] = 128.0f;
            }
        }
        for (int i = 0; i < baselineB.length; ++i) {
            for (int j = 0; j < baselineB[0].length; ++j) {
                baselineB[i][j] = 128.0f;
            }
        }
    }

    private void detectPeaks()
    {
        // The detector is built for the device's sample rate; a nonzero result means a beat, and j
        // minus that value is where the peak search begins.
        PeakDetector detector = QrsDetectorFactory.createDetector(DeviceSettings.samplesPerSecond[deviceType]);
        int delay;
        int peakIndex = -1;
        int nextPeak = 0;
        int period = 0;
        validCount = 0;
        for (int j = 0; j < input[0].length; ++j) {
            if ((delay = detector.process(input[0][j])) != 0) {
                ++validCount;
                // The first beat only sets the reference peak, because no period exists yet.
                if (peakIndex == -1) {
                    peakIndex = findLocalMax(j - delay, deviceType);
                    if (peakFlags.length > peakIndex) {
                        peakFlags[peakIndex] = 1;
                    } else {
                        // A peak position past the end is flagged at the second-to-last index
                        // instead.
                        peakFlags[peakFlags.length - 2] = 1;
                    }
                } else {
                    nextPeak = findLocalMax(j - delay, deviceType);
                    period = nextPeak - peakIndex;
                    int bpm = HeartRateCalc.calculateHeartRate(period, deviceType);
                    // ignore rates of 240 bpm or more and beats before the start offset
                    if (bpm >= 240 || j < DeviceSettings.rateStartSamples[deviceType]) {
                        continue;
                    }
                    if (peakFlags.length > nextPeak) {
                        peakFlags[nextPeak] = 1;
                    } else {
                        peakFlags[peakFlags.length - 2] = 1;
                    }
                    if (j >= DeviceSettings.rateStartSamples[deviceType]) {
                        peakStore.add(bpm, nextPeak);
                    }
                    // For example, peakIndex 200 and period 150 put the bpm at index 275.
                    if (rateLabels.length > peakIndex + period / 2) {
                        rateLabels[peakIndex + period / 2] = bpm;
                    } else {
                        rateLabels[rateLabels.length - 2] = bpm;
                    }
                    peakIndex = nextPeak;
                }
            }
        }
    }

    private void processSignal()
    {
        initBaselines();
        computeFeatures();
    }

    public float[][] getScores() {
        return scores;
    }

    public int[] getRateLabels() {
        return rateLabels;
    }

    public int[] getPeakFlags() {
        return peakFlags;
    }

    public int[] getStartFlags() {
        return startFlags;
    }

    public ArrayList<Beat> getRanges() {
        return ranges;
    }
    public SampleStats getPeakStore() {
        return peakStore;
    }
    public int[] getEndFlags() {
        return endFlags;
    }
    public float[][] getFiltered()
    {
        return filteredSignal;
    }

    public void process()
    {
        initBaselines();
        computeFeatures();
        encodeRows();
    }

    private int findRightPeak(int start, int lead)
    {
        // Mirrors findLeftPeak, stepping right from start plus endSearchOffsets until the scores
        // stop falling or the row ends.
        float minSlope = scores[lead][start];
        int bestPos = start;
        boolean stopCondition = false;
        int curPos = start + DeviceSettings.endSearchOffsets[deviceType];
        while (curPos < filteredSignal[0].length && !stopCondition) {
            if (minSlope > scores[lead][curPos]) {
                minSlope = scores[lead][curPos];
                bestPos = curPos;
                ++curPos;
            } else {
                stopCondition = true;
            }
        }
        return bestPos;
    }

    /**
     * Looks for the maximum of filtered row 0 in [start + peakSearchOffset - peakWindowBefore,
     * start + peakSearchOffset + peakWindowAfter). It returns start when that window does not fit
     * the input or when no value exceeds 0.
     */
    private int findLocalMax(int start, int deviceType)
    {
        // For example, start 100, offset 10, before 5 and after 8 search indices 105 to 117; 117
        // must be below the input length and 105 must not be negative.
        int winBottom = start + DeviceSettings.peakSearchOffsets[deviceType];
        // Starting at 0 means a window of only zero or negative values returns start.
        float peakVal = 0;
        int peakPos = start;
        if (winBottom - 1 + DeviceSettings.peakWindowAfter[deviceType] < input[0].length && winBottom - DeviceSettings.peakWindowBefore[deviceType] >= 0) {
            for (int i = winBottom - DeviceSettings.peakWindowBefore[deviceType]; i < winBottom + DeviceSettings.peakWindowAfter[deviceType]; i++) {
                if (filteredSignal[0][i] > peakVal) {
                    peakVal = filteredSignal[0][i];
                    peakPos = i;
                }
            }
        }
        return peakPos;
    }

    public int[] getPeaks()
    {
        // peakPairs is null until QrsDetector produced segments, and then getPeaks returns null.
        if (peakPairs != null) {
            annotations = new int[filteredSignal[0].length];
            for (int i = 0; i < annotations.length; ++i) {
                // -1 marks samples that have no annotation.
                annotations[i] = -1;
            }
            int rep = peakPairs.length;
            for (int i = 0; i < rep; ++i) {
                int key = peakPairs[i][0];
                // Negative positions are counted as 0, and a later pair at the same position
                // overwrites an earlier one.
                if (key < 0) {
                    key = 0;
                }
                annotations[key] = peakPairs[i][1];
            }
            return annotations;
        }
        return null;
    }

    private void setupPeakLists(int[] peakPositions, int[] beatOnsets, int[] beatEnds)
    {
        qrsDetector = new QrsDetector(peakPositions, beatOnsets, beatEnds, deviceType, filteredSignal[0].length);
        double[] normalizedSignal = new double[filteredSignal[0].length];
        for (int q = 0; q < filteredSignal[0].length; q++) {
            // Divides by 127; for example, 254 becomes 2.0.
            normalizedSignal[q] = filteredSignal[0][q] / 127.0f;
        }
        int[][] pairs = qrsDetector.detectPairs(normalizedSignal, normalizedSignal.length, DeviceSettings.samplesPerSecond[deviceType]);
        // When detectPairs returns null, no beat types are marked and peakPairs stays null.
        if (pairs != null) {
            qrsDetector.markBeatTypes(pairs, qrsDetector.getPairCount(), DeviceSettings.samplesPerSecond[deviceType]);
            peakPairs = qrsDetector.buildSegments(normalizedSignal, normalizedSignal.length, DeviceSettings.samplesPerSecond[deviceType], pairs, qrsDetector.getPairCount());
        }
    }
}
