/*
 * Classifies a series of heart-rate values against age-based limits and turns the outcome into one
 * localized message. The constructor does all the work in a fixed order. It picks the limits, sets
 * the bradycardia and tachycardia flags from the series minimum and maximum, and scans adjacent
 * pairs for irregularity. It then checks the series length and finally builds the message, which
 * relies on every flag already being set. Of the protected lists, this class writes only lists 1,
 * 2 and 3, and it leaves counts and flags for a subclass.
 */
package app.ecg.analysis;

import android.content.Context;

import com.belberex.ecgo.R;

public class AbnormalityChecker {
    /**
     * Number of consecutive values compared in each irregularity window; both pair scans use it.
     */
    private static int windowLength = 2;
    /**
     * Both limits come from the same index, chosen from ageYears: below 2 gives 0, 2–3
     * gives 1, 4–5 gives 2, and anything else gives 3. For example, 5 selects 75 and 115.
     */
    private static final int[] RATE_LOW_LIMITS = new int[]{100, 85, 75, 60};
    private static final int[] RATE_HIGH_LIMITS = new int[]{150, 125, 115, 100};

    private boolean regular = true;
    private boolean bradycardia = false;
    private boolean tachycardia = false;
    private boolean longRun = false;
    private String result = "";

    /**
     * Indexed by abnormality code; each list gathers the labels or positions where that code was
     * found, and all 31 are created in the constructor so none is null.
     */
    protected IntList[] abnormalityLists = new IntList[31];
    /**
     * Per-disease tallies and per-code flags are never written by this class; the subclass fills
     * them.
     */
    protected int[] abnormalityCounts = new int[36];
    protected int[] abnormalityFlags = new int[31];
    protected SampleStats heartRates;
    private int lowerRateLimit;
    private int upperRateLimit;
    private Context context;

    public AbnormalityChecker(SampleStats sampleStats, int ageYears, Context context) {
        int i = 0;
        this.heartRates = sampleStats;
        this.context = context;
        while (i < 31) {
            this.abnormalityLists[i] = new IntList();
            i++;
        }
        if (ageYears < 2) {
            i = 0;
        } else if (ageYears < 4) {
            i = 1;
        } else if (ageYears < 6) {
            i = 2;
        } else {
            i = 3;
        }
        this.lowerRateLimit = RATE_LOW_LIMITS[i];
        this.upperRateLimit = RATE_HIGH_LIMITS[i];
        checkBradycardia();
        checkTachycardia();
        // Both branches set regular the same way; only collectAbnormalities also records where
        // each irregular, slow or fast value occurs.
        if (this.heartRates.isEmpty()) {
            checkIrregularity();
        } else {
            collectAbnormalities();
        }
        checkLongRun();
        buildResult();
    }

    private void checkBradycardia() {
        // A minimum of exactly 999 is excluded, so it never counts as slow.
        if (heartRates.getMin() < lowerRateLimit && heartRates.getMin() != 999) {
            bradycardia = true;
        }
    }

    private void checkLongRun() {
        // More than 14 values, so 15 is the smallest count that sets the flag.
        if (heartRates.getCount() > 14) {
            longRun = true;
        }
    }

    private void checkIrregularity() {
        int max;
        if (heartRates.getCount() >= 4) {
            int i = 0;
            // The loop runs while i < count - 3, so only pairs (0,1) through (count-4, count-3)
            // are compared; with 4 values that is the single pair (0,1).
            while (i < (heartRates.getCount() - windowLength) - 1) {
                max = 0;
                int min = 999;
                for (int j = i; j < i + windowLength; j++) {
                    int val = heartRates.valueAt(j);
                    if (val < min) {
                        min = val;
                    }
                    if (val > max) {
                        max = val;
                    }
                }
                // Irregular when the larger value is at least 1.2 times the smaller: 70 and 85
                // qualify because 70 × 1.2 = 84.
                if (max >= min * 1.2f) {
                    this.regular = false;
                    // One irregular pair is enough, so the scan stops at the first.
                    return;
                }
                i++;
            }
        }
    }

    private void collectAbnormalities() {
        int i;
        int max;
        if (this.heartRates.getCount() >= 4) {
            i = 0;
            while (i < (this.heartRates.getCount() - windowLength) - 1) {
                max = 0;
                int min = 999;
                for (int j = i; j < i + windowLength; j++) {
                    int val = heartRates.valueAt(j);
                    if (val < min) {
                        min = val;
                    }
                    if (val > max) {
                        max = val;
                    }
                }
                // Unlike checkIrregularity this keeps scanning, adding the label of the pair's
                // first value to list 3 for every irregular pair.
                if (max >= min * 1.2f) {
                    this.regular = false;
                    this.abnormalityLists[3].add(heartRates.labelAt(i));
                }
                // The rate checks look at the pair's first value only, so values after index
                // count-4 are never tested here.
                if (heartRates.valueAt(i) < lowerRateLimit && heartRates.valueAt(i) != 999) {
                    this.abnormalityLists[1].add(heartRates.labelAt(i));
                }
                if (heartRates.valueAt(i) > upperRateLimit) {
                    this.abnormalityLists[2].add(heartRates.labelAt(i));
                }
                i++;
            }
        }
    }

    private void checkTachycardia() {
        if (heartRates.getMax() > upperRateLimit) {
            tachycardia = true;
        }
    }

    private boolean isLongRun() {
        return longRun;
    }

    private void buildResult() {
        // Exactly one message is appended, and irregularity overrides every rate finding; long run
        // is reported only when neither rate flag is set.
        if (isRegular()) {
            if (isTachycardia() && isBradycardia()) {
                result = result + context.getResources().getString(R.string.squeaky_ab_bradytachy_string);
            } else if (isTachycardia()) {
                result = result + context.getResources().getString(R.string.squeaky_ab_tachy_string);
            } else if (isBradycardia()) {
                result = result + context.getResources().getString(R.string.squeaky_ab_brady_string);
            } else if (isLongRun()) {
                result = result + context.getResources().getString(R.string.squeaky_ab_longrun_string);
            } else {
                result = result + context.getResources().getString(R.string.squeaky_ab_healthy_string);
            }
        } else {
            result = result + context.getResources().getString(R.string.squeaky_ab_arrhythmia_string);
        }
    }

    public String getResult() {
        return this.result;
    }

    boolean isBradycardia() {
        return this.bradycardia;
    }

    boolean isRegular() {
        return this.regular;
    }

    boolean isTachycardia() {
        return this.tachycardia;
    }
}
