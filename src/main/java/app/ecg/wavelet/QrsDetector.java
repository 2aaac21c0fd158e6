package app.ecg.wavelet;

import com.belberex.ecgo.common.RateTables;

import java.util.ArrayList;

/**
 * Turns a sampled ECG wave into tables of marked points. detectPairs finds active blocks as
 * start/end pairs, and buildSegments adds points inside and between them. Each row is {sample
 * position, point code, third column}, with -1 in the third column for every point created here.
 */
public class QrsDetector extends SignalStats {
    int[][] outputTable;
    int[][] pairTable;
    int deviceType;
    int sampleLength;
    WaveletParams config;
    int pairCount;
    int totalCount;
    /**
     * Holds the starts of active blocks that were dropped as too long. buildSegments blanks the
     * gaps that contain them and emits at most one per gap with code 0x0e.
     */
    ArrayList<Integer> extraPeaks = new ArrayList<>();
    int[] peakPositions;
    int[] peakEnds;
    int[] peakStarts;
    /**
     * Holds one flag per peakPositions entry. It is 1 once that known peak has been matched to a
     * detected block or appended by buildSegments, and 0 otherwise.
     */
    int flags[];

    enum PhaseMode { // 2 type of shape
        NORMAL, BIPHASE
    }

    enum FilterType {
        INTER1,
        BIOR13
    }

    /**
     * peakPositions, peakEnds and peakStarts are read with the same index, so peakEnds and
     * peakStarts must be at least as long as peakPositions. All three are kept by reference.
     */
    public QrsDetector(int[] peakPositions, int[] peakStarts, int[] peakEnds, int deviceType, int sampleLength) {
        this.deviceType = deviceType;
        this.sampleLength = sampleLength;
        config = new WaveletParams();
        pairCount = 0;
        totalCount = 0;
        // minBeatRate and maxBeatRate are the lowest and highest accepted beat rates per minute.
        // minBlockSeconds, maxBlockSeconds, tWaveMinDelay, tWaveMaxDelay, pWaveMinDistance and
        // pWaveMaxDistance are seconds, multiplied by samplesPerSecond to get samples.
        // minPeakAmplitude is an amplitude threshold, and denoiseScale, tWaveScale and pWaveScale
        // are transform scales.
        config.minBeatRate = 25;
        config.maxBeatRate = 240;
        config.minBlockSeconds = 0.0312;
        config.maxBlockSeconds = 0.2;

        config.denoiseScale = 13;
        config.minPeakAmplitude = 0.2;
        config.pWaveMinDistance = 0.07;
        config.pWaveMaxDistance = 0.2;
        config.tWaveMinDelay = 0.21;
        config.tWaveMaxDelay = 0.48;
        config.pWaveScale = 9;
        config.tWaveScale = 3;
        config.family = PhaseMode.NORMAL;
        config.denoiseWavelet = FilterType.BIOR13;
        extraPeaks = new ArrayList<>();

        this.peakPositions = peakPositions;
        this.peakEnds = peakEnds;
        this.peakStarts = peakStarts;
        flags = new int[this.peakPositions.length];
        for (int i = 0; i < flags.length; i++){
            flags[i] = 0;
        }
    }

    /**
     * Returns {max, min} positions relative to offset, or -1 for an absent one. An extreme counts
     * only if it lies on its own side of zero, strictly inside the window, and at least
     * minAmplitude from zero. The first equal sample wins.
     */
    private int[] locatePeaks(double[] wave, int endValue, double minAmplitude, int offset) {
        computeExtremes(wave, endValue, offset);
        int peakIndex[] = new int[2];
        peakIndex[0] = -1;
        peakIndex[1] = -1;
        if (!(maxValue < 0) && maxValue != wave[offset]
                && maxValue != wave[endValue - 1 + offset] && !(maxValue < minAmplitude)) {
            for (int i = 1; i < endValue - 1; i++) {
                if (wave[i + offset] == maxValue) {
                    peakIndex[0] = i;
                    break;
                }
            }
        }
        if (!(minValue > 0) && minValue != wave[offset]
                && minValue != wave[endValue - 1 + offset] && !(- minValue < minAmplitude)) {
            for (int i = 1; i < endValue - 1; i++) {
                if (wave[i + offset] == minValue) {
                    peakIndex[1] = i;
                    break;
                }
            }
        }

        /* Fall back to the known peaks lying inside the window */
        if (peakIndex[0] == -1) {
            // Without a usable maximum, this falls back to the last peakPositions entry strictly
            // inside the window; later matches overwrite earlier ones.
            for (int i = 0; i < peakPositions.length; i++) {
                if (offset + 1 < peakPositions[i] && peakPositions[i] < offset + endValue - 1) {
                    peakIndex[0] = peakPositions[i] - offset;
                }
            }
        }
        if (peakIndex[1] == -1) {
            for (int i = 0; i < peakEnds.length; i++) {
                if (offset + 1 < peakEnds[i] && peakEnds[i] < offset + endValue - 1) {
                    peakIndex[1] = peakEnds[i] - offset;
                }
            }
        }
        return peakIndex;
    }

    private int findRisingPeak(double[] wave, int endValue, double minAmplitude, int offset) {
        computeExtremes(wave, endValue, offset);
        if (maxValue < 0) return -1;
        if (maxValue == wave[offset]) return -1;
        if (maxValue == wave[endValue - 1 + offset]) return -1;
        // The rise is measured from the window's first sample.
        if (Math.abs(maxValue - wave[offset]) < minAmplitude) return -1;
        for (int i = 1; i < endValue - 1; i++) {
            if (wave[i + offset] == maxValue)
                return i;
        }
        return -1;
    }

    private int findFallingPeak(double[] wave, int endValue, double minAmplitude, int offset) {
        computeExtremes(wave, endValue, offset);
        int peak = -1;
        // The drop is measured against the last sample, unlike findFallingPeakIn. When the minimum
        // is rejected, this falls back to the peakEnds entry paired with the last peakPositions
        // within 10 samples of offset.
        if (!(minValue > 0) && minValue != wave[offset]
                && minValue != wave[endValue - 1 + offset]
                && !(Math.abs(minValue - wave[endValue - 1 + offset]) < minAmplitude)) {
            for (int i = 1; i < endValue - 1; i++) {
                if (wave[i + offset] == minValue)
                    return i;
            }
            return -1;
        }
        /* Fall back to the known peak next to the offset */
        for (int i = 0; i < peakPositions.length; i++) {
            if (offset - 10 < peakPositions[i] && offset + 10 > peakPositions[i]) {
                peak = peakEnds[i] - offset;
            }
        }
        return peak;
    }

    /**
     * Returns, relative to indexRef, whichever extreme lies nearer the window centre. A tie goes
     * to the minimum, and the result is -1 if either extreme cannot be located.
     */
    private int findNearestPeak(double[] wave, int endValue, int indexRef) {
        computeExtremes(wave, endValue, indexRef);
        int i, minIndex, maxIndex;
        for (i = 0; i < endValue; i++) {
            if (wave[i + indexRef] == minValue)
                break;
        }
        if (i == endValue) {
            i = -1;
        }
        minIndex = i;
        for (i = 0; i < endValue; i++) {
            if (wave[i + indexRef] == maxValue)
                break;
        }
        if (i == endValue) {
            i = -1;
        }
        maxIndex = i;
        if (minIndex == -1 || maxIndex == -1)
            return -1;
        int centerIndex = endValue / 2;
        if (Math.abs(maxIndex - centerIndex) < Math.abs(minIndex - centerIndex)) {
            return maxIndex;
        } else {
            return minIndex;
        }
    }

    private boolean hasNonZeroSample(double[] wave, int length, int ref) {
        for (int i = 0; i < length; i++) {
            if (wave[i + ref] != 0) {
                return true;
            }
        }
        return false;
    }


    public int getPairCount() {
        return pairCount;
    }

    /**
     * Overwrites wave[0 .. sampleCount-1]. This always returns true. detectPairs treats zero runs
     * in the result as quiet gaps.
     */
    boolean waveletDenoise(double[] wave, int sampleCount, int samplesPerSecond) {
        double[] waveletCwt;
        ContinuousWavelet cwtFilter = new ContinuousWavelet(sampleCount,
                ContinuousWavelet.WaveletKind.GAUS1, 0, samplesPerSecond);
        waveletCwt = cwtFilter.transform(wave, config.denoiseScale, 0);
        System.arraycopy(waveletCwt, 0, wave, 0, sampleCount);
        WaveletName wlt;
        switch (config.denoiseWavelet) {
            case BIOR13:
                /* Scale each sample by half its magnitude */
                for (int i = 0; i < sampleCount; i++) {
                    // Squares the magnitude but keeps the sign: -4 becomes -8 and 1 becomes 0.5.
                    wave[i] = wave[i] * (Math.abs(wave[i]) / 2);
                }
                wlt = WaveletName.BIOR13;
                break;
            default:
            case INTER1:
                wlt = WaveletName.INTER1;
                break;
        }
        WaveletTransform waveletTransform = new WaveletTransform();
        waveletTransform.setup(wlt, wave, sampleCount);
        // The depth grows with the sample rate. A rate of 250 gives ceil(log2(10.87)) - 2 = 2
        // levels, and 500 gives 3. A rate of 92 or less gives zero or fewer levels.
        int level = (int) Math.ceil(log2(samplesPerSecond / 23.0));
        level = level - 2;
        waveletTransform.decompose(level);
        int[] shift = waveletTransform.computeShifts(level, sampleCount);
        waveletTransform.computeOffsets(level, sampleCount);
        double[] output = waveletTransform.getSignal();
        int index = sampleCount - waveletTransform.offset;
        for (int i = level; i > 0; i--) {
            /* Threshold the detail block of this level */
            int period = (int) (samplesPerSecond * 2 / (Math.pow(2, i)));
            thresholdBlocks(output, shift[level - i], period, 0, false, index);
            index += shift[level - i];
        }
        // Zeroing the leading lastLength coefficients removes the coarsest approximation, so only
        // the thresholded details survive reconstruction.
        for (int i = 0; i < waveletTransform.lastLength; i++) {
            output[i] = 0;
        }
        waveletTransform.reconstruct(level);
        System.arraycopy(output, 0, wave, 0, waveletTransform.getLength());
        // filtFrom equals getLength(), so every sample past the reconstructed length is cleared.
        int filtFrom = sampleCount - (sampleCount - waveletTransform.getLength());
        int filtTo = sampleCount;
        for (int i = filtFrom; i < filtTo; i++) {
            wave[i] = 0;
        }
        return true;
    }


    /**
     * Detect information on pairs of reference point
     */
    public int[][] detectPairs(double[] wave, int sampleCount, int samplesPerSecond) {
        // Works on a copy, leaving the caller's wave unchanged. Returns null when no complete pair
        // exists or no zero run is followed by activity.
        double[] filt = new double[sampleCount];
        System.arraycopy(wave, 0, filt, 0, sampleCount);
        if (!waveletDenoise(filt, sampleCount, samplesPerSecond)) {
            return null;
        }
        double minWindow;
        // This is the quiet span required after a block: 60 / 240 - 0.2 = 0.05 s, which is 12
        // samples at 250 per second.
        minWindow = 1.0 * 60 / config.maxBeatRate - config.maxBlockSeconds;
        // A maxBeatRate of 300 or more leaves no span, so maxBeatRate becomes 60 / 0.3 = 200 for
        // this and later calls.
        if (minWindow * samplesPerSecond <= 0) {
            /* Recalculate maximum heart count */
            config.maxBeatRate = (int) (60.0 / (0.1 + config.maxBlockSeconds));
            minWindow = 0.1;
        }
        ArrayList<Integer> refs = new ArrayList<>();
        int i = 0;
        while (filt[i] != 0) {
            i = i + (int) (samplesPerSecond * 0.1); // step forward by a tenth of the sample rate
            if (i >= filt.length) {
                return null;
            }
        }
        while (filt[i] == 0) {
            i++;
            if (i >= filt.length) {
                return null;
            }
        }
        // References alternate start, end, start; a start is the last zero sample before a block.
        refs.add(i - 1);
        // reval holds refs.size() just after the last over-long block was dropped. A dropped start
        // goes to extraPeaks unless it is the very start added after the previous drop.
        int reval;
        reval = 0;

        int j;
        while (i < sampleCount) {
            j = (int) (config.maxBlockSeconds * samplesPerSecond) + i;
            if (j >= sampleCount)
                j = sampleCount - 1;

            int window = (int) (minWindow * samplesPerSecond);
            // There is no room left to check a quiet span, so the pending start cannot get an end.
            if ((j + window) >= sampleCount) {
                //remove last ref pos
                refs.remove(refs.size() - 1);
                break;
            }

            int firstflag = 0;
            // Activity filling the whole span means the block is too long to be one event.
            if (hasNonZeroSample(filt, window, j)) {
                /* No zero data block, very high frequency */
                if (reval != refs.size() - 1) {
                    /* Has some pretty strange structures before, save them */
                    extraPeaks.add(refs.get(refs.size() - 1));
                }
                refs.remove(refs.size() - 1);
                reval = refs.size();
                while (hasNonZeroSample(filt, window, j)) {
                    j = j + window;
                    if (j >= sampleCount - window) {
                        /* Reached right boundary */
                        firstflag = 1;
                        break;
                    }
                }
                if (firstflag == 1)
                    break;
                /* Skip to the next non-zero sample */
                while (filt[j] == 0 && ++j < sampleCount) {
                }
                if (j >= sampleCount)
                    break;
                refs.add(j - 1);
            } else {
                /* Walk back to the last non-zero sample */
                int z = 0;
                // This loop ends because the sample right after the pending start is always
                // non-zero.
                while (filt[j - z] == 0) {
                    z++;
                }
                // This is the block length from the start reference to its last non-zero sample,
                // both counted. For example, start 100 and last non-zero 130 give 31.
                int occurs = 1 + j - z - refs.get(refs.size() - 1);
                // Blocks must exceed minBlockSeconds, which is 7.8 samples at 250.
                if (occurs > config.minBlockSeconds * samplesPerSecond) {
                    /* Low-frequency clear data block */
                    int n = refs.get(refs.size() - 1);
                    int m = j - z + 2;
                    boolean checkref = false;
                    // A block is kept only if a known peak from peakPositions lies strictly between
                    // its start and two samples past its last non-zero sample. The first such peak
                    // is flagged as matched, and the end reference goes at that same point.
                    for (int k = 0; k < peakPositions.length; k++) {
                        if (peakPositions[k] > n && peakPositions[k] < m) {
                            checkref = true;
                            flags[k] = 1;
                            break;
                        }
                    }

                    if (checkref) {
                        refs.add(j - z + 2);
                    } else {
                        refs.remove(refs.size() - 1);
                    }
                } else {
                    /* Too near, not possible */
                    refs.remove(refs.size() - 1);
                }
                // Stops when less than half a second would remain after the quiet span.
                if (sampleCount - (j + window) < (samplesPerSecond / 2)) {
                    /* Not enough samples left */
                    break;
                }
                j = j + window;
                while (filt[j] == 0) {
                    j = j + 1;
                    if ((sampleCount - j) < (samplesPerSecond / 2)) {
                        /* No more clear data found*/
                        firstflag = 1;
                        break;
                    }
                }
                if (firstflag == 1)
                    break;
                refs.add(j - 1);
            }
            i = j + 1;
        }

        // A trailing start with no end is ignored.
        pairCount = refs.size() / 2;
        if (pairCount > 0) {
            pairTable = new int[pairCount * 2][3];
            for (i = 0; i < pairCount * 2; i++) {
                pairTable[i][0] = refs.get(i);
                // Even rows are starts with code 0x01, and odd rows are ends with code 0x28.
                if (i % 2 == 0)
                    pairTable[i][1] = 0x01;
                else
                    pairTable[i][1] = 0x28;
                pairTable[i][2] = -1;
            }
            return pairTable;
        } else {
            return null;
        }
    }

    /**
     * Measures the drop from the first sample. Its fallback is the peakStarts entry of the last
     * peakPositions within 10 samples of maxPeak.
     */
    private int findFallingPeakIn(double[] wave, int endValue, double minAmplitude, int offset, int maxPeak) {
        computeExtremes(wave, endValue, offset);
        int peak = -1;
        if (!(minValue > 0) && minValue != wave[offset]
                && minValue != wave[endValue - 1 + offset]
                && !(Math.abs(minValue - wave[offset]) < minAmplitude)) {
            for (int i = 1; i < endValue - 1; i++) {
                if (wave[i + offset] == minValue)
                    return i;
            }
            return -1;
        }
        /* Fall back to the known peak start next to maxPeak */
        for (int i = 0; i < peakPositions.length; i++) {
            if (maxPeak - 10 < peakPositions[i] && maxPeak + 10 > peakPositions[i]) {
                peak = peakStarts[i] - offset;
            }
        }
        return peak;
    }

    /**
     * Recodes pair starts in place to 0x2e when the start-to-start interval, in seconds, stands
     * out from its neighbours. With fewer than three pairs, refs is left unchanged.
     */
    public void markBeatTypes(int[][] refs, int pairCount, double samplesPerSecond) {
        double beatBq, lastBq, thisBq, nextBq;
        if (pairCount < 3)
            return;
        ArrayList<Double> beatPeriods = new ArrayList<>();
        for (int i = 0; i < pairCount - 1; i++) {
            double period = (refs[(i + 1) * 2][0] - refs[i * 2][0]) / samplesPerSecond;
            beatPeriods.add(period);
        }
        // Repeating the last interval gives one interval per pair.
        beatPeriods.add(beatPeriods.get(beatPeriods.size() - 1));
        // Iteration i judges pair i + 2, whose start is row i * 2 + 4. The first two pairs have no
        // earlier interval, so i = -2 and i = -1 borrow neighbours from intervals 0 and 1.
        for (int i = -2; i < beatPeriods.size() - 2; i++) {
            if (i == -2) {
                lastBq = beatPeriods.get(1);
                thisBq = beatPeriods.get(0);
                nextBq = beatPeriods.get(0);
            } else if (i == -1) {
                lastBq = beatPeriods.get(1);
                thisBq = beatPeriods.get(0);
                nextBq = beatPeriods.get(1);
            } else {
                lastBq = beatPeriods.get(i);
                thisBq = beatPeriods.get(i + 1);
                nextBq = beatPeriods.get(i + 2);
            }
            // An interval of 0.5 s is 120 beats per minute. All three rates must lie within
            // [minBeatRate, maxBeatRate].
            beatBq = 60f / thisBq;

            if(beatBq < config.minBeatRate || beatBq > config.maxBeatRate) continue;
            double lastBeatBq = 60f/lastBq;
            if (lastBeatBq < config.minBeatRate || lastBeatBq > config.maxBeatRate) continue;
            double nextBeatBq = 60f/nextBq;
            if (nextBeatBq < config.minBeatRate || nextBeatBq > config.maxBeatRate) continue;
            // For example, 0.6 s between two 0.8 s neighbours is marked, since 0.69 < 0.8.
            if(thisBq*1.15< lastBq && thisBq*1.15< nextBq){
                refs[i * 2 + 4][1] = 0x2e;
            }else if(Math.abs(lastBq-thisBq)<0.30&&lastBq<0.80 && thisBq<0.80&& nextBq>2.4*(lastBq+thisBq)){
                refs[i * 2 + 4][1] = 0x2e;
            } else if(Math.abs(lastBq-thisBq)<0.30 && lastBq<0.80 && thisBq<0.80 && nextBq > 2.4*(thisBq+nextBq)){
                refs[i * 2 + 4][1] = 0x2e;
            }
        }
    }

    /**
     * Changes refs in place: starts where nothing was found get code 0x10. Returns null when
     * totalCount does not exceed pairCount.
     */
    public int[][] buildSegments(double[] wave, int sampleCount, int samplesPerSecond, int[][] refs, int pairCount) {
        double[] coefficients;
        double[] filt;
        ArrayList<Integer> pWavePoints = new ArrayList<>();
        ArrayList<Integer> tWavePoints = new ArrayList<>();

        int extraIndex = 0;
        int tTotal = 0;
        int pTotal = 0;
        /* Extreme positions carry over between windows */
        int minIndex = -1;
        int maxIndex = -1;
        double beatBq;
        // Every gap between pair i's end and pair i + 1's start adds exactly three entries to
        // tWavePoints and three to pWavePoints on every path. Rejected segments add zeros, so gap g
        // always sits at index g * 3 in both lists, and the output loop depends on this.
        for (int i = 0; i < pairCount - 1; i++) {
            int microFlag;
            int gapStart = refs[i * 2 + 1][0];
            int nextStart = refs[(i + 1) * 2][0];
            microFlag = 0;
            // A gap containing an extra peak gets no segment points. extraIndex advances by one
            // per such gap.
            for (int j = extraIndex; j < extraPeaks.size(); j++) {
                if (extraPeaks.get(j) > refs[i * 2 + 1][0] && extraPeaks.get(j) < refs[(i + 1) * 2][0]) {
                    /* Lots of complex things in this window. */
                    pWavePoints.add(0);
                    pWavePoints.add(0);
                    pWavePoints.add(0);

                    tWavePoints.add(0);
                    tWavePoints.add(0);
                    tWavePoints.add(0);

                    extraIndex++;
                    microFlag = 1;
                    break;
                }
            }

            if (microFlag != 1) {
                /* Calculate beat-per-minute within this window. */
                int validation = 0;
                // For example, 200 samples at 250 per second is 75 per minute. Gaps outside
                // minBeatRate to maxBeatRate - 20 are skipped.
                beatBq = 60f / ((double) (refs[(i + 1) * 2][0] - refs[i * 2][0]) / samplesPerSecond);
                if (beatBq < config.minBeatRate || beatBq > config.maxBeatRate - 20) {
                    pWavePoints.add(0);
                    pWavePoints.add(0);
                    pWavePoints.add(0);

                    tWavePoints.add(0);
                    tWavePoints.add(0);
                    tWavePoints.add(0);
                } else {
                    /* Determine length of the window following the pair. */
                    int rWindow = (int) (config.tWaveMaxDelay * samplesPerSecond - (refs[i * 2 + 1][0] - refs[i * 2][0]));
                    // The window is tWaveMaxDelay seconds from the pair start minus the pair
                    // width, capped at the gap. At 250 per second with a 25-sample pair, that is
                    // 95 samples.
                    if (rWindow > nextStart - gapStart) {
                        rWindow = nextStart - gapStart;
                    }
                    ContinuousWavelet continuousWavelet = new ContinuousWavelet();
                    if (config.family == PhaseMode.BIPHASE)
                        continuousWavelet.init(rWindow, ContinuousWavelet.WaveletKind.GAUS, 0, samplesPerSecond);
                    else
                        continuousWavelet.init(rWindow, ContinuousWavelet.WaveletKind.GAUS1, 0, samplesPerSecond);
                    filt = continuousWavelet.transform(wave, config.tWaveScale, gapStart);
                    /* Find global extrema within the window. */
                    computeExtremes(filt, rWindow, 0);
                    // If no coefficient equals an extreme, minIndex and maxIndex keep their values
                    // from an earlier gap.
                    for (int j = 0; j < rWindow; j++) {
                        if (filt[j] == minValue)
                            minIndex = j + gapStart;
                        if (filt[j] == maxValue)
                            maxIndex = j + gapStart;
                    }
                    /* Order the extremes by position */
                    if (minIndex > maxIndex) {
                        int a;
                        a = minIndex;
                        minIndex = maxIndex;
                        maxIndex = a;
                    }

                    // The extremes must have opposite signs and be at least 0.09 s apart. The
                    // later one must fall tWaveMinDelay to tWaveMaxDelay seconds after the pair
                    // start, which is 52.5 to 120 samples at 250.
                    if (filt[minIndex - gapStart] < 0 && filt[maxIndex - gapStart] > 0
                            || filt[minIndex - gapStart] > 0 && filt[maxIndex - gapStart] < 0) {
                        validation = 1;
                    }
                    if (validation == 1) {
                        if (maxIndex - minIndex < 0.09 * samplesPerSecond) {
                            validation = 0;
                        } else if ((maxIndex - refs[i * 2][0]) < config.tWaveMinDelay * samplesPerSecond ||
                                (maxIndex - refs[i * 2][0]) > config.tWaveMaxDelay * samplesPerSecond) {
                            validation = 0;
                        }
                    }
                    if (validation == 1) {
                        /* Find the first sign change between the extremes. */
                        boolean positive = filt[minIndex - gapStart] > 0;
                        int reference = -1;
                        for (int j = minIndex - gapStart; j < maxIndex - gapStart; j++) {
                            if (positive ? !(filt[j] > 0) : !(filt[j] < 0)) {
                                reference = j + gapStart;
                                break;
                            }
                        }
                        int sWidth = maxIndex - reference;
                        int qWidth = reference - minIndex;
                        double rSplitRatio;
                        // The ratio is the shorter half over the longer. Halves of 10 and 30 give
                        // 0.33, which is rejected.
                        if (sWidth < qWidth) {
                            rSplitRatio = (double) sWidth / qWidth;
                        } else {
                            rSplitRatio = (double) qWidth / sWidth;
                        }
                        if (rSplitRatio < 0.4) {
                            /* Too lopsided, omit this. */
                            tWavePoints.add(0);
                            tWavePoints.add(0);
                            tWavePoints.add(0);
                            validation = 0;
                        } else {
                            /* Move the reference to a nearer extremum of the raw wave if one is closer to the centre */
                            int rWidth = maxIndex - minIndex;
                            // nearRref is relative to minIndex and replaces reference only when it
                            // lies nearer the middle of the span.
                            int nearRref = findNearestPeak(wave, rWidth, minIndex);
                            if (nearRref != -1) {
                                if (Math.abs(nearRref - rWidth / 2) < Math.abs(qWidth - rWidth / 2))
                                    reference = nearRref + minIndex;
                            }
                            tTotal++;
                            tWavePoints.add(minIndex);
                            tWavePoints.add(reference);
                            tWavePoints.add(maxIndex);
                        }
                    } else {
                        tWavePoints.add(0);
                        tWavePoints.add(0);
                        tWavePoints.add(0);
                    }
                    /* Determine the window before the next pair. */
                    int qWindow = refs[(i + 1) * 2][0] - refs[i * 2 + 1][0];
                    // The window ends at the next pair start and is at most pWaveMaxDistance
                    // seconds long.
                    if (config.pWaveMaxDistance * samplesPerSecond < qWindow) {
                        qWindow = (int) (config.pWaveMaxDistance * samplesPerSecond);
                    }
                    if (validation == 1) {
                        int windowStart = refs[(i + 1) * 2][0] - qWindow;
                        int margin = (int) (samplesPerSecond * 0.04);
                        if (maxIndex > windowStart - margin) {
                            // The window is cut so it starts margin samples after maxIndex,
                            // keeping it clear of the accepted segment. For example, next start
                            // 1000, maxIndex 960 and margin 10 give a window of 30 starting at
                            // 970.
                            qWindow -= maxIndex - (refs[(i + 1) * 2][0] - qWindow - margin);
                        }
                    }
                    int pWindow = refs[(i + 1) * 2][0] - refs[i * 2 + 1][0] - qWindow;
                    // Windows of 0.03 s or less (7.5 samples at 250) are rejected.
                    if (qWindow <= 0.03 * samplesPerSecond) {
                        /* Window is too short, omit this. */
                        pWavePoints.add(0);
                        pWavePoints.add(0);
                        pWavePoints.add(0);
                    } else {
                        continuousWavelet.init(qWindow, ContinuousWavelet.WaveletKind.GAUS1, 0, samplesPerSecond);
                        coefficients = continuousWavelet.transform(wave, config.pWaveScale, gapStart + pWindow);
                        computeExtremes(coefficients, qWindow, 0);
                        int pMinIndex = -1;
                        int pMaxIndex = -1;
                        for (int j = 0; j < qWindow; j++) {
                            if (coefficients[j] == minValue)
                                pMinIndex = j + gapStart + pWindow;
                            if (coefficients[j] == maxValue)
                                pMaxIndex = j + gapStart + pWindow;
                        }
                        /* Order the extremes: pMaxIndex first, pMinIndex last */
                        if (pMinIndex <= pMaxIndex) {
                            // After the swap, pMaxIndex is the earlier extreme, whatever its sign.
                            int a;
                            a = pMaxIndex;
                            pMaxIndex = pMinIndex;
                            pMinIndex = a;
                        }
                        //Check if both extremes have opposite sign
                        int pValidation;
                        if (coefficients[pMaxIndex - gapStart - pWindow] < 0 && coefficients[pMinIndex - gapStart - pWindow] > 0
                                || coefficients[pMaxIndex - gapStart - pWindow] > 0 && coefficients[pMinIndex - gapStart - pWindow] < 0) {
                            pValidation = 1;
                        } else
                            pValidation = 0;
                        if (pValidation == 1) {
                            // The extremes must be 0.03 to 0.15 s apart. The earlier one must lie
                            // pWaveMinDistance to pWaveMaxDistance seconds before the next pair
                            // start.
                            if (pMinIndex - pMaxIndex < 0.03 * samplesPerSecond) {
                                /* Peak distance is too small. */
                                pValidation = 0;
                            } else if (pMinIndex - pMaxIndex > 0.15 * samplesPerSecond) {
                                /* Peak distance is too big. */
                                pValidation = 0;
                            } else if ((refs[(i + 1) * 2][0] - pMaxIndex) < config.pWaveMinDistance * samplesPerSecond ||
                                    (refs[(i + 1) * 2][0] - pMaxIndex) > config.pWaveMaxDistance * samplesPerSecond) {
                                /* Too far from or too near to the next pair. */
                                pValidation = 0;
                            }
                        }
                        if (pValidation == 1) {
                            /* Find the first sign change between the extremes. */
                            boolean positive = coefficients[pMaxIndex - gapStart - pWindow] > 0;
                            int reference = -1;
                            for (int j = pMaxIndex - gapStart - pWindow; j < pMinIndex - gapStart - pWindow; j++) {
                                if (positive ? !(coefficients[j] > 0) : !(coefficients[j] < 0)) {
                                    reference = j + gapStart + pWindow;
                                    break;
                                }
                            }
                            double pSplitRatio;
                            double pWidth = reference - pMaxIndex;
                            double qWidth = pMinIndex - reference;
                            if (pWidth < qWidth) {
                                pSplitRatio = pWidth / qWidth;
                            } else {
                                pSplitRatio = qWidth / pWidth;
                            }
                            if (pSplitRatio < 0.4f) {
                                /* Too lopsided, omit this. */
                                pWavePoints.add(0);
                                pWavePoints.add(0);
                                pWavePoints.add(0);
                            } else {
                                pTotal++;
                                pWavePoints.add(pMaxIndex);
                                pWavePoints.add(reference);
                                pWavePoints.add(pMinIndex);
                            }

                        } else {
                            /* Omit severely flawed peak. */
                            pWavePoints.add(0);
                            pWavePoints.add(0);
                            pWavePoints.add(0);
                        }
                    }
                }
            }
        }

        ArrayList<Integer> qrsPoints = new ArrayList<>();
        ArrayList<Integer> qrsCodes = new ArrayList<>();
        // Each pair has three slots: [0] qPos with code 0x11, [1] rPos with 0x30, and [2] sPos
        // with 0x32. Zero means empty.
        for (int i = 0; i < pairCount; i++) {
            for (int j = 0; j < 3; j++) {
                qrsPoints.add(0);
                qrsCodes.add(0);
            }
        }
        // The segment search above used the raw wave. If denoising fails, every slot stays zero.
        double[] waveTemp = new double[sampleCount];
        System.arraycopy(wave, 0, waveTemp, 0, sampleCount);
        WaveletDenoiser waveletDenoiser = new WaveletDenoiser();
        waveletDenoiser.setSignal(waveTemp, sampleCount, samplesPerSecond);
        int qTotal = 0;
        if (waveletDenoiser.denoise()) {
            int rPos, qPos, sPos;
            for (int i = 0; i < pairCount; i++) {
                int rStart = refs[i * 2][0];
                int rEnd = refs[i * 2 + 1][0];
                int[] peaks = locatePeaks(waveTemp, rEnd - rStart + 1, config.minPeakAmplitude, rStart);
                rPos = peaks[0] == -1 ? -1 : peaks[0] + rStart;
                qPos = peaks[1] == -1 ? -1 : peaks[1] + rStart;
                if (rPos != -1 && qPos != -1) {
                    // The minimum lies after the maximum, so it becomes sPos and a falling point
                    // is sought between the start and rPos.
                    if (qPos >= rPos) {
                        sPos = qPos;
                        qPos = findFallingPeakIn(waveTemp, rPos - rStart + 1, 0.05, rStart, rPos);
                        if (qPos != -1) {
                            qPos = qPos + rStart;
                        }
                    } else if (!(waveTemp[rPos] > -waveTemp[qPos])) {
                        // The maximum is no larger than the minimum's depth, so the minimum
                        // becomes sPos and no qPos is kept.
                        sPos = qPos;
                        qPos = -1;
                    } else {
                        sPos = findFallingPeak(waveTemp, rEnd - rPos + 1, 0.05, rPos);
                        if (sPos != -1) {
                            sPos = sPos + rPos;
                        }
                    }
                } else if (qPos != -1) {
                    // Only a minimum was found, so it becomes sPos and a rising point is sought
                    // before it.
                    sPos = qPos;
                    qPos = -1;
                    rPos = findRisingPeak(waveTemp, sPos - rStart + 1, 0.05, rStart);
                    if (rPos != -1) {
                        rPos = rPos + rStart;
                    }
                } else if (rPos != -1) {
                    qPos = findFallingPeakIn(waveTemp, rPos - rStart + 1, 0.05, rStart, rPos);
                    if (qPos != -1) {
                        qPos = qPos + rStart;
                    }
                    sPos = findFallingPeak(waveTemp, rEnd - rPos + 1, 0.05, rPos);
                    if (sPos != -1) {
                        sPos = sPos + rPos;
                    }
                } else {
                    rPos = -1;
                    qPos = -1;
                    sPos = -1;
                }
                if (rPos == -1 && sPos == -1) {
                    /* Nothing found: mark the pair and drop the neighbouring segments */
                    refs[i * 2][1] = 0x10;
                    // Gap i - 1 ends at this pair and gap i follows it. Both are cleared and their
                    // counts are kept in step.
                    if (i != 0) {
                        if(pWavePoints.get((i - 1) * 3) != 0){
                            pTotal--;
                            pWavePoints.set((i - 1) * 3, 0);
                            pWavePoints.set((i - 1) * 3 + 1, 0);
                            pWavePoints.set((i - 1) * 3 + 2, 0);
                        }
                    }
                    if (i != pairCount - 1) {
                        if(tWavePoints.get(i * 3) != 0) {
                            tTotal--;
                            tWavePoints.set(i * 3, 0);
                            tWavePoints.set(i * 3 + 1, 0);
                            tWavePoints.set(i * 3 + 2, 0);
                        }
                    }
                }
                if(qPos != -1) {
                    qTotal++;
                    qrsPoints.set(i * 3, qPos);
                    qrsCodes.set(i * 3, 0x11);
                }
                if(rPos != -1) {
                    qTotal++;
                    qrsPoints.set(i * 3 + 1, rPos);
                    qrsCodes.set(i * 3 + 1, 0x30);
                }
                if(sPos != -1){
                    qTotal++;
                    qrsPoints.set(i * 3 + 2, sPos);
                    qrsCodes.set(i * 3 + 2, 0x32);
                }
            }
        }
        // This is an upper bound on the rows: two per pair, three per accepted segment, one per
        // found point, and one per extra peak even if not every one is written. Unwritten rows
        // stay {0, 0, 0}.
        totalCount = pTotal * 3 + pairCount * 2 + qTotal + tTotal * 3 + extraPeaks.size();
        if (totalCount > pairCount) {
            outputTable = new int[totalCount][3];
            int i = 0;
            int k = 0;
            int m = 0;
            boolean haveExtraPeak;
            // Building peaks
            for (int j = 0; j < tWavePoints.size(); j += 3) {
                // Rows for each gap are written in this order: pair start, the pair's slots 0 to 2,
                // pair end, the tWavePoints triple, the pWavePoints triple, then at most one extra
                // peak. i steps through refs rows two at a time and j steps through the triples.
                int leftMargin = 0; // this margin will be subtracted from the pair start position
                // For example, start 500 with slot 0 at 490 becomes 484. An empty slot 0 moves
                // nothing.
                if (qrsPoints.get(j) != 0 && refs[i][0] > qrsPoints.get(j)) {
                    leftMargin = 6 + refs[i][0] - qrsPoints.get(j);
                }
                outputTable[k][0] = refs[i][0] - leftMargin;
                outputTable[k][1] = refs[i][1];
                outputTable[k][2] = refs[i][2];
                k++;

                if (qrsPoints.get(j) != 0) {
                    outputTable[k][0] = qrsPoints.get(j);
                    outputTable[k][1] = qrsCodes.get(j);
                    outputTable[k][2] = -1;
                    k++;
                }

                if (qrsPoints.get(j + 1) != 0) {
                    outputTable[k][0] = qrsPoints.get(j + 1);
                    outputTable[k][1] = qrsCodes.get(j + 1);
                    outputTable[k][2] = -1;
                    k++;

                }

                if (qrsPoints.get(j + 2) != 0) {
                    outputTable[k][0] = qrsPoints.get(j + 2);
                    outputTable[k][1] = qrsCodes.get(j + 2);
                    outputTable[k][2] = -1;
                    k++;
                }

                outputTable[k][0] = refs[i + 1][0];
                outputTable[k][1] = refs[i + 1][1];
                outputTable[k][2] = refs[i + 1][2];
                k++;
                i += 2;

                if (tWavePoints.get(j) != 0) {
                    int[] positions = new int[]{tWavePoints.get(j), tWavePoints.get(j + 1), tWavePoints.get(j + 2)};
                    int[] codes = new int[]{0x2c, 0x1b, 0x2d};
                    for (int t = 0; t < codes.length; ++t) {
                        outputTable[k][0] = positions[t];
                        outputTable[k][1] = codes[t];
                        outputTable[k][2] = -1;
                        k++;
                    }
                }

                if (pWavePoints.get(j) != 0) {
                    // If any pair's slot 0 position falls inside this triple, the triple is
                    // shifted left so its last point lands 20 samples before that position. The
                    // last such pair wins.
                    int pWaveShift = 0;
                    for (int slot = 0; slot < qrsPoints.size(); slot += 3) {
                        if (qrsPoints.get(slot) != 0) {
                            if (pWavePoints.get(j) <= qrsPoints.get(slot) && qrsPoints.get(slot) <= pWavePoints.get(j + 2)) {
                                pWaveShift = pWavePoints.get(j + 2) - qrsPoints.get(slot) + 20;
                            }
                        }
                    }

                    int[] positions = new int[]{pWavePoints.get(j) - pWaveShift,
                            pWavePoints.get(j + 1) - pWaveShift
                            , pWavePoints.get(j + 2) - pWaveShift};
                    int[] codes = new int[]{0x2a, 0x18, 0x2b};
                    for (int t = 0; t < codes.length; ++t) {
                        outputTable[k][0] = positions[t];
                        outputTable[k][1] = codes[t];
                        outputTable[k][2] = -1;
                        k++;
                    }
                }

                haveExtraPeak = false;
                // An extra peak is emitted only when both segments are empty. m stops one from
                // being reused.
                if (tWavePoints.get(j) == 0 && pWavePoints.get(j) == 0) {
                    for (int j1 = m; j1 < extraPeaks.size(); ++j1) {
                        if (extraPeaks.get(j1) > refs[i - 1][0] && extraPeaks.get(j1) < refs[i][0]) {
                            outputTable[k][0] = extraPeaks.get(j1);
                            outputTable[k][1] = 0x0e;
                            outputTable[k][2] = -1;
                            haveExtraPeak = true;
                            m++;
                            break;
                        }
                    }
                }
                if (haveExtraPeak) {
                    k++;
                }
            }

            int lastIndex = (pairCount - 1) * 3;
            outputTable[k][0] = refs[i][0];
            outputTable[k][1] = refs[i][1];
            outputTable[k][2] = refs[i][2];
            k++;

            if (qrsPoints.get(lastIndex) != 0) {

                outputTable[k][0] = qrsPoints.get(lastIndex);
                outputTable[k][1] = qrsCodes.get(lastIndex);
                outputTable[k][2] = -1;
                k++;
            }
            if (qrsPoints.get(lastIndex + 1) != 0) {
                outputTable[k][0] = qrsPoints.get(lastIndex + 1);
                outputTable[k][1] = qrsCodes.get(lastIndex + 1);
                outputTable[k][2] = -1;
                k++;
            }
            if (qrsPoints.get(lastIndex + 2) != 0) {
                outputTable[k][0] = qrsPoints.get(lastIndex + 2);
                outputTable[k][1] = qrsCodes.get(lastIndex + 2);
                outputTable[k][2] = -1;
                k++;
            }
            outputTable[k][0] = refs[i + 1][0];
            outputTable[k][1] = refs[i + 1][1];
            outputTable[k][2] = refs[i + 1][2];
            if (m < extraPeaks.size()) {
                if (extraPeaks.get(m) > refs[i + 1][0]) {
                    outputTable[k + 1][0] = extraPeaks.get(m);
                    outputTable[k + 1][1] = 0x0e;
                    outputTable[k + 1][2] = -1;

                }
            }

            // Each peakPositions entry never matched gets three rows appended: peakStarts with
            // 0x11, peakPositions with 0x30, and peakEnds with 0x32.
            int excessCount = 0;
            for (int val : flags) {
                if (val == 0) excessCount++;
            }
            int[][] rearrangedTable;
            rearrangedTable = new int[outputTable.length + excessCount * 3][outputTable[0].length];
            for (i = 0; i < outputTable.length; ++i) {
                for (int j = 0; j < outputTable[0].length; ++j) {
                    rearrangedTable[i][j] = outputTable[i][j];
                }
            }
            /* Append the known peaks that were never matched */
            for (int jj = 0; jj < flags.length; jj++) {
                if (flags[jj] == 0) {
                    rearrangedTable[rearrangedTable.length - excessCount * 3][0] = peakStarts[jj];
                    rearrangedTable[rearrangedTable.length - excessCount * 3][1] = 0x11;
                    rearrangedTable[rearrangedTable.length - excessCount * 3][2] = -1;

                    rearrangedTable[rearrangedTable.length - excessCount * 3 + 1][0] = peakPositions[jj];
                    rearrangedTable[rearrangedTable.length - excessCount * 3 + 1][1] = 0x30;
                    rearrangedTable[rearrangedTable.length - excessCount * 3 + 1][2] = -1;

                    rearrangedTable[rearrangedTable.length - excessCount * 3 + 2][0] = peakEnds[jj];
                    rearrangedTable[rearrangedTable.length - excessCount * 3 + 2][1] = 0x32;
                    rearrangedTable[rearrangedTable.length - excessCount * 3 + 2][2] = -1;

                    // Flags stay at 1, so a later call on this instance appends none.
                    flags[jj] = 1;
                    excessCount--;
                }
            }

            /* Move each pair end behind the next 0x32 point found within the rate's row span */
            for (int row = 0; row < rearrangedTable.length; row++) {
                if (rearrangedTable[row][1] == 0x28) {
                    int lastRow = RateTables.rowSpans[deviceType] + row;
                    if (lastRow >= sampleLength) {
                        lastRow = sampleLength - 2;
                    }
                    int endPos = -1;
                    for (int r = row; r <= lastRow && r < rearrangedTable.length; r++) {
                        if (rearrangedTable[r][1] == 0x32) {
                            endPos = rearrangedTable[r][0];
                            break;
                        }
                    }
                    // Ends with no 0x32 row in range keep their position.
                    if (endPos >= 0) {
                        int shifted = endPos + RateTables.endOffsets[deviceType];
                        if (shifted >= sampleLength) {
                            shifted = sampleLength - 2;
                        }
                        rearrangedTable[row][0] = shifted;
                    }
                }
            }
            return rearrangedTable;
        } else {
            return null;
        }
    }

}
