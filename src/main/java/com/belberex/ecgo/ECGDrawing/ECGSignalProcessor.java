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

/**
 * Filters raw ADC rows, detects QRS peaks and segments beats. All the work runs in the
 * constructor, so the getters hold results as soon as it returns.
 */
public class ECGSignalProcessor {

    private int[][] input;
    private float[][] filteredSignal;
    private String[] encodedRows;
    private float[][] scores;
    private int[] peakIndexes;


    public int[] startFlags;
    public int[] peakFlags;
    public int[] endFlags;
    
    private SampleStats peakStore = new SampleStats();
    private ArrayList<Beat> ranges = new ArrayList<Beat>();
    QrsDetector mathModel;

    int validCount;
    private int leadIndex;
    private int sampleRate;
    private float[][] baselineA;
    private float[][] baselineB;
    int[][] peakPairs;
    int[] annotations;

    /**
     * adcSamples is [channel][sample], with every row as long as row 0. channelIndex selects
     * entries in the per-device tables. doEncodeOutput also produces Base64 rows.
     */
    ECGSignalProcessor(int[][] adcSamples, boolean doEncodeOutput, int channelIndex, int sps)
    {
        input = adcSamples;
        leadIndex = channelIndex;
        sampleRate = sps;
        // One history buffer per channel, each one shorter than its kernel: the samples a
        // convolution needs before the first input.
        baselineA = new float[input.length][Convolver.kernelLength - 1];
        baselineB = new float[input.length][Convolver.rightKernelLength - 1];
        if (doEncodeOutput) {
            process();
        } else {
            processSignal();
        }
    }

    /**
     * Skips a fixed offset to the left, then keeps stepping left while scores keep falling. It
     * returns the lowest point reached, or start if the first checked sample is not lower. The
     * offset uses leadIndex, while the score row uses lead.
     */
    private int findLeftPeak(int start, int lead)
    {
        float minSlope = scores[lead][start];
        int bestPos = start;
        boolean stopCondition = false;
        int curPos = start - DeviceSettings.verticalScales[leadIndex];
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
        for (int eigenVal = 0; eigenVal < input[0].length; ++eigenVal) {
            for (int afOrder = 0; afOrder < input.length; ++afOrder) {
                // Keeps the low byte only, so samples are read as unsigned 0 to 255; for example,
                // -1 becomes 255.
                mixed[afOrder][eigenVal] = input[afOrder][eigenVal] & 0xFF;
            }
        }
        // Only 12-channel devices get the second pass, which depends on the sample rate.
        if (DeviceSettings.channelCounts[leadIndex] == 12) {
            filteredSignal = Convolver.convolveLeft(mixed, baselineA, leadIndex);
            filteredSignal = Convolver.convolveRight(filteredSignal, baselineB, sampleRate);
        } else {
            filteredSignal = Convolver.convolveLeft(mixed, baselineA, leadIndex);
        }
        peakFlags = new int[filteredSignal[0].length];
        peakIndexes = new int[filteredSignal[0].length];

        startFlags = new int[filteredSignal[0].length];
        endFlags = new int[filteredSignal[0].length];
        for (int iScore = 0; iScore < filteredSignal[0].length; iScore ++) {
            peakFlags[iScore] = 0;
            peakIndexes[iScore] = 0;
            startFlags[iScore] = 0;
            endFlags[iScore] = 0;
        }
        // Must run after the flag arrays exist and before scores are computed. It fills peakFlags,
        // peakIndexes and validCount.
        detectPeaks();

        scores = new float[filteredSignal.length][filteredSignal[0].length];
        double[]  feedCoeffs = new double[0];
        double[]  ffForward = new double[BinConfig.windowRadii[leadIndex]];
        for (int iScore = 0; iScore < ffForward.length; iScore++) {
            // History starts at 128, the midpoint of the unsigned byte range, matching the
            // baselines.
            ffForward[iScore] = 128.0;
        }
        double[][] qNoiseR = ValueBinner.buildKernel(leadIndex);
        for (int row = 0; row < filteredSignal.length; row ++) {
            int[] binned = ValueBinner.quantize(filteredSignal[row], leadIndex);
            SmoothingStage fa = new SmoothingStage();
            SavitzkyGolay sg = new SavitzkyGolay(
                BinConfig.windowRadii[leadIndex],
                BinConfig.windowRadii[leadIndex]
            );
            sg.addStage(fa);
            scores[row] = sg.smooth(filteredSignal[row], ffForward, feedCoeffs, 0, qNoiseR, binned);
        }
        // validCount counts every detector hit, including skipped beats, so these arrays can end
        // in unused zeros. The count checks below stop extra flags from overflowing them.
        int[] detectedPeaks = new int[validCount];
        int[] detectedPeaksStart = new int[validCount];
        int[] detectedPeaksEnd = new int[validCount];
        for (int iScore = 0; iScore < peakFlags.length; iScore++) {
            if (peakFlags[iScore] > 0) {
                // Onset and end are searched on the row 0 scores only.
                int pNonZero = findLeftPeak(iScore, 0);
                int pLostPeak = findRightPeak(iScore, 0);
                startFlags[pNonZero] = 1;
                endFlags[pLostPeak] = 1;
                ranges.add(new Beat(pNonZero, iScore, pLostPeak, filteredSignal[0][pNonZero], filteredSignal[0][iScore], filteredSignal[0][pLostPeak]));
            }
        }
        int peakCnt = 0;
        int startCnt = 0;
        int endCnt = 0;
        for (int i = 0; i < peakFlags.length; i++) {
            // Positions are collected in ascending index order.
            if (peakFlags[i] > 0) if (peakCnt < detectedPeaks.length) detectedPeaks [peakCnt ++] = i;
            if (startFlags[i] > 0) if (startCnt < detectedPeaks.length) detectedPeaksStart [startCnt ++] = i;
            if (endFlags[i] > 0) if (endCnt < detectedPeaks.length) detectedPeaksEnd [endCnt ++] = i;
        }
        setupPeakLists(detectedPeaks, detectedPeaksStart, detectedPeaksEnd);
    }

    /**
     * The int-to-byte cast keeps the low 8 bits of each sample. This yields one Base64 string per
     * channel.
     */
    private void encodeRows()
    {
        encodedRows = new String[input.length];
        for (int cCount = 0; cCount < encodedRows.length; cCount++) {
            byte[] rawData = new byte[input[0].length];
            for (int j = 0; j < rawData.length; ++j) {
                rawData[j] = (byte)input[cCount][j];
            }
            encodedRows[cCount] = Base64.encodeToString(rawData, Base64.DEFAULT);
        }
    }

    private void initBaselines()
    {
        // Filters start from 128, the unsigned byte midpoint, rather than from zero.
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

    /**
     * Feeds the row 0 samples to the detector. A nonzero return is subtracted from j to get the
     * start of the findLocalMax search.
     */
    private void detectPeaks()
    {
        PeakDetector pan = QrsDetectorFactory.createDetector(DeviceSettings.displayWidths[leadIndex]);
        int gapMarker;
        int peakIndex = -1;
        int timeHLast = 0;
        int period = 0;
        validCount = 0;
        for (int j = 0; j < input[0].length; ++j) {
            if ((gapMarker = pan.process(input[0][j])) != 0) {
                ++validCount;
                if (peakIndex == -1) {
                    // The first beat is always flagged, since it has no earlier beat to give a
                    // rate.
                    peakIndex = findLocalMax(j - gapMarker, leadIndex);
                    if (peakFlags.length > peakIndex) {
                        peakFlags[peakIndex] = 1;
                    } else {
                        // Positions past the end are pinned to length - 2.
                        peakFlags[peakFlags.length - 2] = 1;
                    }
                } else {
                    timeHLast = findLocalMax(j - gapMarker, leadIndex);
                    period = timeHLast - peakIndex;
                    int bpm = HeartRateCalc.calculateHeartRate(period, leadIndex);
                    // ignore rates of 240 bpm or more and beats before the start offset
                    if (bpm >= 240 || j < DeviceSettings.pixelScales[leadIndex]) {
                        // A skipped beat leaves peakIndex unchanged, so the next period is
                        // measured from the last accepted beat.
                        continue;
                    }
                    if (peakFlags.length > timeHLast) {
                        peakFlags[timeHLast] = 1;
                    } else {
                        peakFlags[peakFlags.length - 2] = 1;
                    }
                    if (j >= DeviceSettings.pixelScales[leadIndex]) {
                        peakStore.add(bpm, timeHLast);
                    }
                    // The rate is stored halfway between the two beats; for example, beats at 200
                    // and 300 put the bpm at index 250.
                    if (peakIndexes.length > peakIndex + period / 2) {
                        peakIndexes[peakIndex + period / 2] = bpm;
                    } else {
                        peakIndexes[peakIndexes.length - 2] = bpm;
                    }
                    peakIndex = timeHLast;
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

    public int[] getPeakIndexes() {
        return peakIndexes;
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
        float minSlope = scores[lead][start];
        int bestPos = start;
        boolean stopCondition = false;
        int curPos = start + DeviceSettings.horizontalScales[leadIndex];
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
     * Looks for the maximum of filtered row 0 in [start + threshold - gridWidth, start + threshold
     * + gridHeight). It returns start when that window does not fit the input or when no value
     * exceeds 0.
     */
    private int findLocalMax(int start, int lead)
    {
        int winBottom = start + DeviceSettings.thresholds[lead];
        float peakVal = 0;
        int peakPos = start;
        if (winBottom - 1 + DeviceSettings.gridHeights[lead] < input[0].length && winBottom - DeviceSettings.gridWidths[lead] >= 0) {
            for (int i = winBottom - DeviceSettings.gridWidths[lead]; i < winBottom + DeviceSettings.gridHeights[lead]; i++) {
                if (filteredSignal[0][i] > peakVal) {
                    peakVal = filteredSignal[0][i];
                    peakPos = i;
                }
            }
        }
        return peakPos;
    }

    /**
     * Builds a new array on every call, the length of the filtered signal. It is -1 everywhere
     * except segment positions, which hold their second value. Negative positions are clamped to
     * 0. Returns null when no segments were built.
     */
    public int[] getPeaks()
    {
        if (peakPairs != null) {
            annotations = new int[filteredSignal[0].length];
            for (int i = 0; i < annotations.length; ++i) {
                annotations[i] = -1;
            }
            int rep = peakPairs.length;
            for (int i = 0; i < rep; ++i) {
                int key = peakPairs[i][0];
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
        mathModel = new QrsDetector(peakPositions, beatOnsets, beatEnds, leadIndex, filteredSignal[0].length);
        double[] normalizedSignal = new double[filteredSignal[0].length];
        for (int q = 0; q < filteredSignal[0].length; q++) {
            // Scales by 1/127; for example, 254 becomes 2.0.
            normalizedSignal[q] = filteredSignal[0][q] / 127.0f;
        }
        int[][] matcher = mathModel.detectPairs(normalizedSignal, normalizedSignal.length, DeviceSettings.displayWidths[leadIndex]);
        // When detectPairs returns null, peakPairs stays null and getPeaks returns null.
        if (matcher != null) {
            mathModel.markBeatTypes(matcher, mathModel.getPairCount(), DeviceSettings.displayWidths[leadIndex]);
            peakPairs = mathModel.buildSegments(normalizedSignal, normalizedSignal.length, DeviceSettings.displayWidths[leadIndex], matcher, mathModel.getPairCount());
        }
    }
}
