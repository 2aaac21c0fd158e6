package app.ecg.wavelet;

// Plain holder for parameter values.
public class WaveletParams
{
    /**
     * Fields are package-private and are read or set directly within this package.
     */
    int count;
    int order;
    double centre;
    double spread;
    double step;
    double gain;

    QrsDetector.FilterType edgeMode;
    QrsDetector.PhaseMode family;
    double shift;
    double bandwidth;
    double offset;
    double lowBound;
    double highBound;
    double threshold;

}
