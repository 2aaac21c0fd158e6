/*
 * Groups detection and denoising settings as package-visible fields with no behaviour; callers
 * read and write them directly.
 */
package app.ecg.wavelet;

// Plain holder for parameter values.
public class WaveletParams
{
    int maxBeatRate;
    int minBeatRate;
    double pWaveMinDistance;
    double pWaveMaxDistance;
    double denoiseScale;
    double tWaveMaxDelay;

    QrsDetector.FilterType denoiseWavelet;
    QrsDetector.PhaseMode family;
    double tWaveMinDelay;
    double minPeakAmplitude;
    double pWaveScale;
    double minBlockSeconds;
    double maxBlockSeconds;
    double tWaveScale;

}
