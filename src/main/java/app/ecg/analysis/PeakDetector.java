/*
 * Finds QRS complexes in a stream of samples, one call to process per sample, and reports each
 * detection as a delay back to the beat. Each sample is scaled and passed through the SignalFilter
 * and then detectPeak, and confirmed peaks are held briefly so a larger neighbour can replace
 * them. The first five blocks of maxPeakSearch samples only learn a starting signal level. After
 * that, each peak is classed as signal or noise against an adaptive threshold, a missed beat can
 * be recovered by searching back, and five beat-free blocks trigger relearning. setFilter must be
 * called before process, as QrsDetectorFactory does.
 */
package app.ecg.analysis;

public class PeakDetector {
    private int adaptiveThreshold;
    private int signalLevel;
    private DetectorConfig config;
    private SignalFilter filter;
    private int noiseLevel;
    private int learnCount;
    private int learnedCount;
    private int nextSearchTime;
    private int pendingCountdown;
    private int pendingPeak;
    private int peakOffset;
    /**
     * Per-block maxima gathered while no beat is accepted; they replace signalPeaks on relearning.
     */
    private int[] peakHistory;
    private int[] signalPeaks;
    private int[] rrIntervals;
    private int[] ringBuffer;
    private int bufferIndex;
    private int previousSample;
    private int currentMax;
    private int blockCounter;
    private int samplesSincePeak;
    private int maxSlope;
    private int candidatePeak;
    private int averageRr;
    private int[] noisePeaks;
    private double thresholdRatio;
    /**
     * Number of entries each arraycopy shifts, so index 4 is dropped and index 0 is freed for the
     * newest value.
     */
    private int historySize;
    private int minThreshold;
    private int peakCandidate;
    private int risingCounter;
    private DetectorConfig.SampleWindow window;

    public PeakDetector(DetectorConfig config) {
        this.learnedCount = 0;
        this.signalPeaks = new int[5];
        this.noisePeaks = new int[5];
        this.rrIntervals = new int[5];
        this.peakHistory = new int[5];
        this.learnCount = 0;
        this.samplesSincePeak = 0;
        this.candidatePeak = 0;
        this.maxSlope = 0;
        this.blockCounter = 0;
        this.currentMax = 0;
        this.pendingCountdown = 0;
        this.bufferIndex = 0;
        this.thresholdRatio = 0.3125d;
        this.historySize = 4;
        this.minThreshold = 25;
        this.peakCandidate = 0;
        this.risingCounter = 0;
        this.config = config;
        this.window = new DetectorConfig.SampleWindow(config, config.samples250ms);
        this.nextSearchTime = config.maxRrSamples;
        // Sized to window.end, which is 129 at 250 samples per second.
        this.ringBuffer = new int[this.window.end];
        for (int i = 0; i < 5; i++) {
            // Seeds the interval history with sampleRate samples, one second per entry.
            this.rrIntervals[i] = config.maxPeakSearch;
        }
    }

    private int detectPeak(int currentSample) {
        int detectedPeak = 0;
        // Counts samples since a candidate above 2 was set, so a slowly falling wave is still
        // released once samples95ms is exceeded.
        if (this.risingCounter > 0) {
            this.risingCounter++;
        }
        if (currentSample > this.previousSample && currentSample > this.peakCandidate) {
            this.peakCandidate = currentSample;
            if (this.peakCandidate > 2) {
                this.risingCounter = 1;
            }
        } else if (currentSample < this.peakCandidate >> 1) {
            detectedPeak = this.peakCandidate;
            this.peakCandidate = 0;
            this.risingCounter = 0;
        } else if (this.risingCounter > this.config.samples95ms) {
            detectedPeak = this.peakCandidate;
            this.peakCandidate = 0;
            this.risingCounter = 0;
        }
        this.previousSample = currentSample;
        return detectedPeak;
    }

    public void setFilter(SignalFilter signalFilter) {
        this.filter = signalFilter;
    }

    // Returns the detection delay in samples when a QRS complex is found, otherwise 0.
    public int process(int sample) {
        int newPeak = 0;
        int result = 0;
        // The gain of 18 reaches both the filtered path and the derivative ring buffer.
        int scaledSample = sample * 18;
        int peak = detectPeak(this.filter.filterSample(scaledSample));
        if (peak < this.minThreshold) {
            peak = 0;
        }
        // A peak is held for window.bufferSize samples; a larger peak in that time replaces it and
        // restarts the countdown, so only the biggest of a cluster becomes newPeak.
        if (peak == 0 || this.pendingCountdown != 0) {
            if (peak == 0) {
                if (this.pendingCountdown != 0) {
                    this.pendingCountdown--;
                    if (this.pendingCountdown == 0) {
                        newPeak = this.pendingPeak;
                    }
                }
            } else if (peak > this.pendingPeak) {
                this.pendingPeak = peak;
                this.pendingCountdown = this.window.bufferSize;
            } else {
                this.pendingCountdown--;
                if (this.pendingCountdown == 0) {
                    newPeak = this.pendingPeak;
                }
            }
        } else {
            this.pendingPeak = peak;
            this.pendingCountdown = this.window.bufferSize;
        }
        // Stores the derivative of the scaled raw sample, not of the filtered one; after the
        // increment, bufferIndex points at the oldest entry.
        this.ringBuffer[this.bufferIndex] = this.filter.derivative(scaledSample);
        this.bufferIndex++;
        if (this.bufferIndex == this.window.end) {
            this.bufferIndex = 0;
        }
        // No detection is reported while learning; each block of maxPeakSearch samples contributes
        // its largest newPeak to signalPeaks.
        if (this.learnedCount < 5) {
            this.samplesSincePeak++;
            if (newPeak > 0) {
                this.samplesSincePeak = this.config.filterDelay;
            }
            this.blockCounter++;
            if (this.blockCounter == this.config.maxPeakSearch) {
                this.blockCounter = 0;
                this.signalPeaks[this.learnedCount] = this.currentMax;
                this.currentMax = 0;
                this.learnedCount++;
                if (this.learnedCount == 5) {
                    this.signalLevel = average(this.signalPeaks, 5);
                    this.noiseLevel = 0;
                    this.averageRr = this.config.maxPeakSearch;
                    this.nextSearchTime = this.config.maxRrSamples + this.config.samples150ms;
                    this.adaptiveThreshold = interpolate(this.signalLevel, this.noiseLevel);
                }
            }
            if (newPeak > this.currentMax) {
                this.currentMax = newPeak;
            }
            result = 0;
        } else {
            this.samplesSincePeak++;
            if (newPeak > 0) {
                int[] amplitudeResult = new int[1];
                amplitudeResult[0] = this.maxSlope;
                // A true result rejects the peak, which then updates neither the signal nor the
                // noise history.
                boolean spread = checkAmplitudeSpread(this.ringBuffer, this.bufferIndex, amplitudeResult);
                this.maxSlope = amplitudeResult[0];
                if (!spread) {
                    if (newPeak > this.adaptiveThreshold) {
                        System.arraycopy(this.signalPeaks, 0, this.signalPeaks, 1, this.historySize);
                        this.signalPeaks[0] = newPeak;
                        this.signalLevel = average(this.signalPeaks, 5);
                        this.adaptiveThreshold = interpolate(this.signalLevel, this.noiseLevel);
                        System.arraycopy(this.rrIntervals, 0, this.rrIntervals, 1, this.historySize);
                        // Subtracting filterDelay removes the value samplesSincePeak restarts from
                        // after an accepted beat.
                        this.rrIntervals[0] = this.samplesSincePeak - this.config.filterDelay;
                        this.averageRr = average(this.rrIntervals, 5);
                        // The search-back deadline is 1.5 times the average interval plus the
                        // filter delay: an average of 200 samples with a delay of 20 gives 320.
                        this.nextSearchTime = (this.averageRr + (this.averageRr >> 1)) + this.config.filterDelay;
                        result = this.config.filterDelay + this.window.offset;
                        this.candidatePeak = 0;
                        this.maxSlope = 0;
                        this.samplesSincePeak = this.config.filterDelay;
                        this.learnCount = 0;
                        this.currentMax = 0;
                        this.blockCounter = 0;
                    } else {
                        System.arraycopy(this.noisePeaks, 0, this.noisePeaks, 1, this.historySize);
                        this.noisePeaks[0] = newPeak;
                        this.noiseLevel = average(this.noisePeaks, 5);
                        this.adaptiveThreshold = interpolate(this.signalLevel, this.noiseLevel);
                        // Noise peaks at least samples360ms after the last beat are kept as the
                        // best search-back candidate, together with their distance from that beat.
                        if (newPeak > this.candidatePeak && this.samplesSincePeak - this.config.filterDelay >= this.config.samples360ms) {
                            this.candidatePeak = newPeak;
                            this.peakOffset = this.samplesSincePeak - this.config.filterDelay;
                        }
                        result = 0;
                    }
                }
            }
            // Search back for a missed beat once the expected interval has passed
            if (this.samplesSincePeak > this.nextSearchTime && this.candidatePeak > this.adaptiveThreshold >> 1) {
                System.arraycopy(this.signalPeaks, 0, this.signalPeaks, 1, this.historySize);
                this.signalPeaks[0] = this.candidatePeak;
                this.signalLevel = average(this.signalPeaks, 5);
                this.adaptiveThreshold = interpolate(this.signalLevel, this.noiseLevel);
                System.arraycopy(this.rrIntervals, 0, this.rrIntervals, 1, this.historySize);
                this.rrIntervals[0] = this.peakOffset;
                this.averageRr = average(this.rrIntervals, 5);
                this.nextSearchTime = (this.averageRr + (this.averageRr >> 1)) + this.config.filterDelay;
                // Moves the reference point to the recovered beat: samplesSincePeak 400 with
                // peakOffset 300 becomes 100, and the result is 100 plus window.offset.
                this.samplesSincePeak -= this.peakOffset;
                result = this.samplesSincePeak + this.window.offset;
                this.candidatePeak = 0;
                this.maxSlope = 0;
                this.learnCount = 0;
                this.currentMax = 0;
                this.blockCounter = 0;
            }
        }
        // Accepted beats reset learnCount and blockCounter, so relearning happens only after five
        // consecutive blocks without one, 1250 samples at 250 per second.
        if (this.learnedCount == 5) {
            this.blockCounter++;
            if (this.blockCounter == this.config.maxPeakSearch) {
                this.blockCounter = 0;
                this.peakHistory[this.learnCount] = this.currentMax;
                this.currentMax = 0;
                this.learnCount++;
                if (this.learnCount == 5) {
                    // The block maxima become the signal history and the noise history is cleared,
                    // the same state the first learning phase leaves.
                    for (int i = 0; i < 5; i++) {
                        this.signalPeaks[i] = this.peakHistory[i];
                        this.noisePeaks[i] = 0;
                    }
                    this.signalLevel = average(this.peakHistory, 5);
                    this.noiseLevel = 0;
                    this.averageRr = this.config.maxPeakSearch;
                    this.nextSearchTime = this.config.maxRrSamples + this.config.samples150ms;
                    this.adaptiveThreshold = interpolate(this.signalLevel, this.noiseLevel);
                    this.learnCount = 0;
                    this.currentMax = 0;
                    this.blockCounter = 0;
                }
            }
            if (newPeak > this.currentMax) {
                this.currentMax = newPeak;
            }
        }
        return result;
    }

    private int average(int[] values, int count) {
        long sum = 0;
        for (int i = 0; i < count; i++) {
            sum += values[i];
        }
        // The long sum avoids overflow; the division truncates.
        return (int) (sum / count);
    }

    private int interpolate(int baseValue, int offset) {
        // Places the threshold 31.25% of the way from noise to signal: signal 800 and noise 160
        // give 360.
        return offset + (int) ((baseValue - offset) * this.thresholdRatio);
    }

    private boolean checkAmplitudeSpread(int[] dataArray, int start, int[] amplitudeStats) {
        int max = 0;
        int min = 0;
        int maxIndex = 0;
        int minIndex = 0;
        int index = start;
        // Starting at bufferIndex, the oldest stored entry, it scans samples220ms entries,
        // wrapping at window.end.
        for (int i = 0; i < this.config.samples220ms; i++) {
            if (dataArray[index] > max) {
                max = dataArray[index];
                maxIndex = i;
            } else if (dataArray[index] < min) {
                min = dataArray[index];
                minIndex = i;
            }
            index++;
            if (index == this.window.end) {
                index = 0;
            }
        }
        amplitudeStats[0] = max;
        // max and min both start at 0, so max is never negative and min never positive. The window
        // is rejected when one slope is at most an eighth of the other or the extremes lie at
        // least samples150ms apart: max 800 with min -50 is rejected because 50 <= 100.
        return max <= (-min) >> 3 || (-min) <= max >> 3 || Math.abs(maxIndex - minIndex) >= this.config.samples150ms;
    }
}
