/*
 * Extends the rate-based checks with per-beat shape checks and turns all findings into a text
 * report. The superclass constructor runs first, so the bradycardia, tachycardia and regularity
 * flags and lists 1–3 already exist when runChecks marks them and then scans the beats for codes
 * 18–21. Marking a code sets its flag and adds that code's weight row from DiseaseInfo into the
 * per-disease counts. buildReport adjusts flags and counts in place, then reads the flags and
 * lists in code order and names the disease with the highest count.
 */
package app.ecg.analysis;

import android.content.Context;

import com.belberex.ecgo.common.DeviceSettings;

import java.util.ArrayList;

public class DiagnosisReport extends AbnormalityChecker {
    private ArrayList<Beat> beats;
    /**
     * Index into DeviceSettings.samplesPerSecond, used to turn sample positions into seconds.
     */
    int deviceType;

    public DiagnosisReport(SampleStats sampleStats, int ageYears, Context context, ArrayList<Beat> beats, int deviceType) {
        super(sampleStats, ageYears, context);
        this.beats = beats;
        this.deviceType = deviceType;
        // Must follow the two assignments above, since the beat checks read beats and deviceType.
        runChecks();
    }

    /**
     * Divides the sample span by samplesPerSecond[deviceType]. For example, a span of 50 at 250
     * samples per second gives 0.2. A negative start or end gives 0.
     */
    public static float durationSeconds(int start, int end, int deviceType) {
        if (start >= 0 && end >= 0) {
            return ((float) (end - start)) / DeviceSettings.samplesPerSecond[deviceType];
        }
        return 0.0f;
    }

    /**
     * Adds row diseaseWeights[index] into the per-disease counts. Each check calls this at most
     * once, so a row is never added twice.
     */
    private void markAbnormality(int index){
        // Flag indices must be below 31, and a weight row longer than 36 entries would run past
        // abnormalityCounts.
        abnormalityFlags[index] = 1;
        for(int i = 0; i < DiseaseInfo.diseaseWeights[index].length; i++)
            abnormalityCounts[i] += DiseaseInfo.diseaseWeights[index][i];
    }

    private void runChecks(){
        // Codes 1, 2 and 3 reuse the superclass flags, so they are marked once for the whole
        // recording rather than per beat.
        markBradycardia();
        checkTachyRate();
        checkArrhythmia();
        checkSPeakVoltage();
        checkQrRatio();
        checkQrsWidth();
        checkQrsVoltage();
    }

    private void checkSPeakVoltage(){
        boolean added = false;
        for(int i = 0; i < beats.size(); i++) {
            Beat beat = beats.get(i);
            // Compares raw amplitudes with no scaling: onset 10 with end 14 is flagged, with end
            // 13 it is not.
            if(beat.endAmplitude > beat.onsetAmplitude + 3.0f) {
                abnormalityLists[18].add(beat.peakIndex);
                added = true;
            }
        }
        if(added)
            markAbnormality(18);
    }

    private void checkQrRatio(){
        boolean added = false;
        for(int i = 0; i < beats.size(); i++) {
            Beat beat = beats.get(i);
            // The right side uses peak-to-end, which is negative when the end sits below the peak:
            // onset 10, peak 100, end 20 gives 1.76 against -1.88, so that beat is flagged.
            if(amplitudeDelta(beat.onsetAmplitude, beat.peakAmplitude) > amplitudeDelta(beat.peakAmplitude, beat.endAmplitude) * 120 / 100) {
                abnormalityLists[19].add(beat.peakIndex);
                added = true;
            }
        }
        if(added)
            markAbnormality(19);
    }

    private void markBradycardia(){
        if(isBradycardia())
            markAbnormality(1);
    }

    private void checkQrsWidth(){
        boolean added = false;
        for(int i = 0; i < beats.size(); i++) {
            Beat beat = beats.get(i);
            // Flags a span from onsetIndex to endIndex that lasts longer than 0.1.
            if(durationSeconds(beat.onsetIndex, beat.endIndex, deviceType) > 0.1f) {
                // At 250 samples per second a span of 26 samples (0.104) is the shortest that
                // reaches this line; a negative index gives 0 and is never flagged.
                abnormalityLists[20].add(beat.peakIndex);
                added = true;
            }
        }
        if(added)
            markAbnormality(20);
    }

    private void checkQrsVoltage(){
        boolean added = false;
        for(int i = 0; i < beats.size(); i++) {
            Beat beat = beats.get(i);
            // The rise from onset to R peak, after the 5/255 scaling, stays under 0.5: a raw rise
            // of less than 25.5.
            if(amplitudeDelta(beat.onsetAmplitude, beat.peakAmplitude) < 0.5f) {
                // A negative onset or peak amplitude makes amplitudeDelta return 0, so such beats
                // are always flagged too.
                abnormalityLists[21].add(beat.peakIndex);
                added = true;
            }
        }
        if(added)
            markAbnormality(21);
    }

    private void checkTachyRate(){
        if(isTachycardia())
            markAbnormality(2);
    }

    private void checkArrhythmia(){
        if(!isRegular())
            markAbnormality(3);
    }

    private String getDiseaseName(){
        int max = 0;
        // Ties go to the lowest position, and all-zero counts select position 0.
        for (int i = 1; i < abnormalityCounts.length; i++){
            if(abnormalityCounts[i] > abnormalityCounts[max])
                max = i;
        }

        String diseaseName = null;
        // Case numbers are positions in abnormalityCounts and must stay aligned with the columns
        // of DiseaseInfo.diseaseWeights.
        switch (max){
            case 0:
                diseaseName = "Sinus Tachycardia";
                break;
            case 1:
                diseaseName = "Sinus Bradycardia";
                break;
            case 2:
                diseaseName = "Parosysmal Tachycardia";
                break;
            case 3:
                diseaseName = "Atrial Fibrillation";
                break;
            case 4:
                diseaseName = "Atrial Flutter";
                break;
            case 5:
                diseaseName = "Ventricular Fibrillation";
                break;
            case 6:
                diseaseName = "Ventricular Flutter";
                break;
            case 7:
                diseaseName = "Heart Block";
                break;
            case 8:
                diseaseName = "Heart Block 1st degree";
                break;
            case 9:
                diseaseName = "Heart Block 2nd degree";
                break;
            case 10:
                diseaseName = "Heart Block 3rd degree";
                break;
            case 11:
                diseaseName = "Bundle Branch Block";
                break;
            case 12:
                diseaseName = "Premature Ventricular Contraction";
                break;
            case 13:
                diseaseName = "Ventricular Paroxysmal Tachycardia";
                break;
            case 14:
                diseaseName = "Supraventricular Paroxysmal Tachycardia";
                break;
            case 15:
                diseaseName = "Atrial Supraventricular Paroxysmal Tachycardia";
                break;
            case 16:
                diseaseName = "Sino Atrial Block";
                break;
            case 17:
                diseaseName = "Sinus Arrhythmia";
                break;
            case 18:
                diseaseName = "Ectopic Beats";
                break;
            case 19:
                diseaseName = "Ventricular Hypertrophy";
                break;
            case 20:
                diseaseName = "High Serum Potassium";
                break;
            case 21:
                diseaseName = "Hypothydroidism";
                break;
            case 22:
                diseaseName = "Obesity";
                break;
            case 23:
                diseaseName = "Myocardial Infraction";
                break;
            case 24:
                diseaseName = "Recent Myocardial Infraction";
                break;
            case 25:
                diseaseName = "Pericarditis";
                break;
            case 26:
                diseaseName = "Ischaemia";
                break;
            case 27:
                diseaseName = "Hyperkalaemia";
                break;
            case 28:
                diseaseName = "Hypokalaemia";
                break;
            case 29:
                diseaseName = "Chronic Constrictive Pericarditis";
                break;
            case 30:
                diseaseName = "Posterior Myocardial Infraction";
                break;
            case 31:
                diseaseName = "Myocardial Ischaemia";
                break;
            case 32:
                diseaseName = "Low Serum Potassium";
                break;
            case 33:
                diseaseName = "Hypercalcaemia";
                break;
            case 34:
                diseaseName = "Dextrocardia";
                break;
            case 35:
                diseaseName = "Idioventricular Rhythm";
                break;
            // Unreachable while abnormalityCounts has 36 entries, since cases 0 to 35 cover every
            // position.
            default:
                diseaseName = "Unknown Disease Name";
                break;
        }

        return diseaseName;
    }

    public String buildReport(){
        StringBuilder sb = new StringBuilder();
        // With arrhythmia present, the separate bradycardia and tachycardia findings are withdrawn
        if(abnormalityFlags[3] == 1) {
            // Subtracting the same rows markAbnormality added undoes their contribution; clearing
            // the flags below keeps a second call from subtracting them again.
            if (abnormalityFlags[1] == 1) {
                for (int i = 0; i < DiseaseInfo.diseaseWeights[1].length; i++) {
                    abnormalityCounts[i] -= DiseaseInfo.diseaseWeights[1][i];
                }
            }
            if (abnormalityFlags[2] == 1) {
                for (int i = 0; i < DiseaseInfo.diseaseWeights[2].length; i++) {
                    abnormalityCounts[i] -= DiseaseInfo.diseaseWeights[2][i];
                }
            }
            abnormalityFlags[2] = 0;
            abnormalityFlags[1] = 0;
        }
        boolean found = false;
        // Codes are emitted in ascending order, so bradycardia and tachycardia come before
        // arrhythmia and the beat checks.
        for(int i = 0; i < abnormalityFlags.length; i++) {
            if(abnormalityFlags[i] == 1){
                sb.append(getAbnormalityText(i));
                for(int j = 0; j < abnormalityLists[i].size(); j++) {
                    // The second argument is true only for the list's last entry, which suppresses
                    // the trailing separator; a flagged code with an empty list prints only its
                    // heading.
                    sb.append(formatTime(abnormalityLists[i].get(j), j+1 >= abnormalityLists[i].size()));
                }
                sb.append("\n");
                sb.append("\n");
                found = true;
            }
        }
        // found stays false only when no flag survives the arrhythmia adjustment, and only then is
        // the disease name skipped.
        if(!found)
            sb.append("No Abnormality Found!");
        else{
            sb.append("Analyzing Result:");
            sb.append("\n");
            sb.append("There is a high chance of: ");
            sb.append(getDiseaseName());
        }

        return sb.toString();
    }

    private String formatTime(int sample, boolean last){
        // Seconds are not split into minutes, and width 2 is shorter than the text: sample 500 at
        // 250 per second prints 00:2.00, sample 15000 prints 00:60.00. The default locale decides
        // the decimal separator.
        String time = String.format("00:%02.2f", ((float)sample/DeviceSettings.samplesPerSecond[deviceType]));
        if(!last){
            time += "; ";
        }

        return time;
    }

    public static float amplitudeDelta(float prevAmplitude, float amplitude){
        // Scales the difference by 5/255, so a rise from 0 to 51 gives 1.0; a negative argument
        // yields 0 instead of a difference.
        if(prevAmplitude >= 0 && amplitude >= 0)
            return (amplitude - prevAmplitude) * 5 / 255;
        else
            return 0.0f;
    }

    private String getAbnormalityText(int abnormalityIndex){
        String text = null;
        // Only codes 1, 2, 3 and 18–21 have text, the same codes runChecks can mark.
        switch(abnormalityIndex){
            case 3:
                text = "Found arrhythmia at the following time: ";
                break;
            case 1:
                text = "Found bradycardia at the following time: ";
                break;
            case 2:
                text = "Found tachycardia at the following time: ";
                break;
            case 18:
                text = "Found S peak has higher voltage than Q peak at the following time: ";
                break;
            case 19:
                text = "Found QR longer than RS at the following time: ";
                break;
            case 20:
                text = "Found QRS complex too wide at the following time: ";
                break;
            case 21:
                text = "Found QRS complex too low voltage at the following time: ";
                break;
            default:
                text = "Error Abnormality Code.";
                break;
        }

        return text;
    }
}
