/*
 * Computes statistics over a slice of a double array, given by a sample count and a start offset,
 * and uses them to derive noise thresholds. The thresholds are applied in place by shrinking small
 * values. thresholdBlocks walks the slice in fixed-size blocks and picks a threshold rule by
 * integer code. Each block's threshold is scaled from that block's own sample standard deviation
 * and applied with soft or hard thresholding. The thresholding methods modify the passed array and
 * return the same reference. computeExtremes instead stores its result in the maxValue and
 * minValue fields.
 */
package app.ecg.wavelet;

public class SignalStats {
    int count;
    int window;
    double maxValue= 0.0d;
    double minValue = 0.0d;

    /**
     * Change of base, for example log2(8) = ln 8 / ln 2 = 3.
     */
    static double log2(double x) {
        return Math.log(x) / Math.log(2.0d);
    }

    /**
     * Scales by sqrt(2 ln n); for count 100 the factor is sqrt(2 × 4.605) ≈ 3.03.
     */
    double universalThreshold(double[] in, int count, int start) {
        return stdDev(in, count, start) * Math.sqrt(Math.log(count) * 2.0d);
    }

    /**
     * The factor grows with log2(count); for count 100 it is 0.3936 + 0.1829 × 6.644 ≈ 1.61.
     */
    double minimaxThreshold(double[] in, int count, int start) {
        return stdDev(in, count, start) * ((log2(count) * 0.1829d) + 0.3936d);
    }

    /**
     * A count of 0 gives 0.0 / 0, which is NaN.
     */
    double mean(double[] in, int count, int start) {
        double sum = 0.0d;
        for (int i = 0; i < count; i++) {
            sum = sum + in[i + start];
        }
        return sum / count;
    }

    void computeExtremes(double[] in, int count, int start) {
        // The first sample seeds both extremes, so the loop starts at 1; in[start] is read even
        // when count is 0.
        this.maxValue = in[start];
        this.minValue = in[start];
        for (int i = 1; i < count; i++) {
            if (in[i + start] > this.maxValue) {
                this.maxValue = in[i + start];
            }
            if (in[i + start] < this.minValue) {
                this.minValue = in[i + start];
            }
        }
    }

    double sqrtLogLogThreshold(double[] in, int count, int start) {
        // For count 100: ln(100 × 4.605) ≈ 6.13, so the factor is sqrt(12.26) ≈ 3.50.
        return stdDev(in, count, start) * Math.sqrt(Math.log(count * Math.log(count)) * 2.0d);
    }

    // Sample standard deviation (divides by count - 1).
    double stdDev(double[] in, int count, int start) {
        double mean = mean(in, count, start);
        double denominator = 0.0d;
        for (int i = 0; i < count; i++) {
            denominator += (in[i + start] - mean) * (in[i + start] - mean);
        }
        // A count of 1 gives 0 / 0, so the result is NaN.
        return Math.sqrt(denominator / (count - 1));
    }

    // Thresholds the signal block by block; a trailing partial block is only processed when it has more than five samples.
    void thresholdBlocks(double[] in, int count, int blockSize, int thresholdRule, boolean softOrHard, int start) {
        double threshValue = 0.0d;
        int ptr = start;
        // Integer division counts only full blocks; count 250 with blockSize 100 gives two blocks,
        // and the remaining 50 are handled below.
        for (int i = 0; i < count / blockSize; i++) {
            // For codes other than 0, 1 and 2, threshValue stays 0.0, so the data pass through
            // unchanged.
            switch (thresholdRule) {
                case 0:
                    threshValue = minimaxThreshold(in, blockSize, ptr);
                    break;
                case 1:
                    threshValue = universalThreshold(in, blockSize, ptr);
                    break;
                case 2:
                    threshValue = sqrtLogLogThreshold(in, blockSize, ptr);
                    break;
            }
            if (softOrHard) {
                softThreshold(in, blockSize, threshValue, ptr);
            } else {
                hardThreshold(in, blockSize, threshValue, ptr);
            }
            // Advancing ptr makes each block's statistics use only its own samples.
            ptr += blockSize;
        }
        int remain = count % blockSize;
        // For example, count 103 with blockSize 10 leaves remain 3, so the last three samples are
        // kept as they are.
        if (remain > 5) {
            switch (thresholdRule) {
                case 0:
                    threshValue = minimaxThreshold(in, remain, ptr);
                    break;
                case 1:
                    threshValue = universalThreshold(in, remain, ptr);
                    break;
                case 2:
                    threshValue = sqrtLogLogThreshold(in, remain, ptr);
                    break;
            }
            if (softOrHard) {
                softThreshold(in, remain, threshValue, ptr);
            } else {
                hardThreshold(in, remain, threshValue, ptr);
            }
        }
    }

    // Values within the threshold are scaled by alpha; larger ones are shrunk towards zero by (1 - alpha) * thresh.
    double[] semiSoftThreshold(double[] in, int count, double thresh, double alpha, int start) {
        for (int i = start; i < count + start; i++) {
            if (Math.abs(in[i]) <= thresh) {
                in[i] = in[i] * alpha;
            } else if (in[i] > 0.0d) {
                // With thresh 2 and alpha 0.5, a value of 5 becomes 4 and a value of 1 becomes
                // 0.5.
                in[i] = in[i] - ((1.0d - alpha) * thresh);
            } else {
                in[i] = in[i] + ((1.0d - alpha) * thresh);
            }
        }
        return in;
    }

    /**
     * Alpha 0 zeroes small values and moves the rest toward zero by thresh; with thresh 2, 5
     * becomes 3 and -5 becomes -3.
     */
    double[] softThreshold(double[] in, int count, double thresh, int start) {
        semiSoftThreshold(in, count, thresh, 0.0d, start);
        return in;
    }

    double[] hardThresholdScaled(double[] in, int count, double thresh, double alpha, int start) {
        // Values beyond thresh are kept unchanged; only values inside it are scaled.
        for (int i = start; i < count + start; i++) {
            if (Math.abs(in[i]) <= thresh) {
                in[i] = in[i] * alpha;
            }
        }
        return in;
    }

    /**
     * Alpha 0 zeroes values inside thresh; with thresh 2, 1.5 becomes 0 and 3 stays 3.
     */
    double[] hardThreshold(double[] in, int count, double thresh, int start) {
        hardThresholdScaled(in, count, thresh, 0.0d, start);
        return in;
    }
}
