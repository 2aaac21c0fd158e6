/*
 * Holds the fixed table that links each abnormality code to the diseases it suggests, larger
 * numbers counting for more.
 */
package app.ecg.analysis;

/**
 * Row per abnormality code (the index of AbnormalityChecker's flags), column per disease name of
 * DiagnosisReport.getDiseaseName: how much a finding speaks for that disease. Codes without a
 * check have empty rows.
 */
final class DiseaseInfo {
    /**
     * One shared empty row for every code without a check.
     */
    private static final int[] NONE = {};

    /**
     * 31 rows indexed by code. Each row ends after its last nonzero weight, so the lengths differ
     * (3 for code 2, 26 for code 21). Columns past a row's end carry no weight, and reading them
     * needs a bound on that row's length.
     */
    static final int[][] diseaseWeights = {
            NONE,
            // 1 bradycardia: sinus bradycardia, heart block, hypothyroidism
            {0, 2, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1},
            // 2 tachycardia: sinus tachycardia, paroxysmal tachycardia
            {2, 0, 1},
            // 3 arrhythmia: atrial fibrillation, sinus arrhythmia, ectopic beats
            {0, 0, 0, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1},
            NONE, NONE, NONE, NONE, NONE, NONE, NONE, NONE, NONE, NONE, NONE, NONE, NONE, NONE,
            // 18 S higher than Q: ventricular hypertrophy, bundle branch block
            {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 1},
            // 19 QR longer than RS: ventricular hypertrophy
            {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2},
            // 20 wide QRS: bundle branch block, premature ventricular contraction, high potassium
            {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2, 1, 0, 0, 0, 0, 0, 0, 0, 1},
            // 21 low QRS voltage: hypothyroidism, obesity, pericarditis
            {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 0, 0, 1},
            NONE, NONE, NONE, NONE, NONE, NONE, NONE, NONE, NONE
    };
}
