/*
 * Builds one DetectorConfig for the sample rate and gives a new PeakDetector its own SignalFilter
 * sharing that config.
 */
package app.ecg.analysis;

public class QrsDetectorFactory {
    public static PeakDetector createDetector(int samplesPerSecond){
        DetectorConfig detectorConfig = new DetectorConfig(samplesPerSecond);
        PeakDetector detector = new PeakDetector(detectorConfig);
        SignalFilter filter = new SignalFilter(detectorConfig);
        detector.setFilter(filter);

        return detector;
    }
}
