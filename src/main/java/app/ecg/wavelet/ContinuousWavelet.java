/*
 * Builds a sampled wavelet table for one width and convolves it with a window of a signal, giving
 * one coefficient for each sample position of that window. init sizes the tables from scaleCount,
 * which is also the window length, and may replace the inherited count. computeCoefficients fills
 * the positive half of the table, truncates it once enough values are negligible, computes the
 * negative half, stores the signal and calls convolveAt for each position. convolveAt reads the
 * table, cutoff, truncation flag, signal and end-handling fields left by that call, so it must run
 * only after computeCoefficients.
 */
package app.ecg.wavelet;

/**
 * Continuous wavelet transform of a signal. The ContinuousWavelet class builds a
 * table of the chosen wavelet function and convolves it with the signal at each
 * scale, returning one coefficient per scale.
 */
public class ContinuousWavelet  extends SignalStats
{
    /**
     * Selects the formula used for the table in computeCoefficients and the width factor in
     * normalize; MORLPOW and MORLFULL are the only kinds that also fill psiImag and return a
     * magnitude.
     */
    enum WaveletKind
    {
        MHAT, INV, MORL, MORLPOW, MORLFULL,               // Specific wavelet to perform
        GAUS, GAUS1, GAUS2, GAUS3, GAUS4, GAUS5, GAUS6, GAUS7
    }

    enum ScaleMode
    {
        LINEAR_SCALE, LOG_SCALE
    }

    /**
     * Also the window length: convolveAt reads scaleCount samples starting at offset, and the
     * tables hold 2 * scaleCount - 1 entries centered on index scaleCount - 1.
     */
    int      scaleCount;                                  // Number of scales
    /**
     * Equals scaleCount unless the table was truncated, in which case it is the k at which
     * truncation stopped.
     */
    int      cutoff;                                      // Reduced window size
    double   waveletParam;                                // Parameter to vary the wavelet shape
    /**
     * Entry scaleCount - 1 + k holds the wavelet sampled at x = k / norm, for negative and
     * positive k.
     */
    double[] psi;                                         // Wavelet function table
    double[] psiImag;                                     // Imaginary part for complex wavelet
    double[] output;                                      // Transform coeffs for current time value
    double[] signal;                                      // Passed to convolve function
    /**
     * When symmetric is false, a nonzero leftValue or rightValue pads that end; 0.0 means the
     * window's first or last sample is repeated instead.
     */
    double   leftValue;                                   // Left end of signal
    double   rightValue;                                  // Right end of signal
    boolean  symmetric;                                   // Perform symmetric extension
    /**
     * When true, convolveAt limits its direct sum to samples within cutoff of the shift.
     */
    boolean  truncated;                                   // Truncate filter for high scales
    WaveletKind kind;

    /**
     * Leaves the tables unallocated, so init must run before computeCoefficients.
     */
    public ContinuousWavelet()
    {
    }

    /**
     * Constructor to calculate the wavelet table.
     */
    public ContinuousWavelet(int cycles, WaveletKind type, double fineness, int span)
    {
        kind = type;
        init(cycles, type, fineness, span);
    }

    /**
     * Utility function called by constructors to set up fields and tables.
     */
    void init(int cycles, WaveletKind type, double fineness, int span)
    {
        scaleCount = cycles;

        // A span of 0 keeps the inherited count, which normalize turns into the table spacing.
        if (span != 0)
            this.count = span;

        this.waveletParam = fineness;

        // Sized for offsets -(scaleCount - 1) to scaleCount - 1 around the center; for scaleCount
        // 200 that is 399 entries.
        psi = new double[scaleCount * 2 - 1];
        psiImag = new double[scaleCount * 2 - 1];
        output = new double[scaleCount];

        kind = type;
        for (int p = 0; p < scaleCount * 2 - 1; p++)
        {
            psi[p] = 0.0;
            psiImag[p] = 0.0;
       }
    }

    /**
     * Width scaled by a per-wavelet factor and divided by the scale; unknown types give 0.
     */
    double normalize(double scale, double width, WaveletKind type, double fineness)
    {
        // computeCoefficients passes the requested width as scale and the inherited count as
        // width, so the result is count * factor / width; for MHAT with count 100 and width 2 that
        // is 100 * 0.22222 / 2, about 11.11.
        switch (type)
        {
            case MHAT:
                width *= 0.22222;
                break;

            case INV:
                width *= 0.15833;
                break;

            case MORL:
            case MORLPOW:
                break;

            // A larger waveletParam makes the result larger, so x grows more slowly with k and the
            // wavelet spreads over more samples.
            case MORLFULL:
                width *= fineness;
                width *= 0.1589;
                break;

            case GAUS:
                width *= 0.2;
                break;

            case GAUS1:
                width *= 0.16;
                break;

            case GAUS2:
                width *= 0.224;
                break;

            case GAUS3:
                width *= 0.272;
                break;

            case GAUS4:
                width *= 0.316;
                break;

            case GAUS5:
                width *= 0.354;
                break;

            case GAUS6:
                width *= 0.388;
                break;

            case GAUS7:
                width *= 0.42;
                break;

            default:
                width = 0.0;
                break;
       }

       return width / scale;
    }  // End normalize

   /**
     * Transform the signal starting at the given offset, using symmetric extension
     * at its ends.
     */
    double[] transform(double[] signal, double width, int offset)
    {
        // The end values passed here are unused because symmetric is true.
        return computeCoefficients(signal, width, true, 0.0, 0.0, offset);
    }

    /**
     * Build the wavelet table and return the transform coefficients for all scales.
     */
    double[] computeCoefficients(double[] signal, double width, boolean symmetric, double left,
                                 double right, int offset)
    {
        int k;
        double norm, psii = 0.0, psir = 0.0;

        // Stored on the object because convolveAt reads these end-handling choices instead of
        // taking them as parameters.
        this.symmetric = symmetric;
        leftValue = left;
        rightValue = right;

        // Reset on each call so a truncation from an earlier call does not carry over.
        truncated = false;
        cutoff = 0;

        // The number of samples between x = 0 and x = 1 of the wavelet; each table entry k is
        // sampled at x = k / norm.
        norm = normalize(width, this.count, this.kind, this.waveletParam);
        for (k = 0; k < scaleCount; k++)
        {
            double x = k / norm;                // X-axis values
            switch (this.kind)
            {
                case MORL:
                case MORLPOW:
                    // psii and psir keep their values across iterations and are set only for the
                    // Morlet kinds; the other kinds never read them.
                    psii = Math.sin(x * 6.28);
                    psir = Math.cos(x * 6.28);
                    break;

                case MORLFULL:
                    psii = Math.sin(waveletParam * x);
                    psir = Math.cos(waveletParam * x);
                    break;
           }

            switch (this.kind)
            {
                case MORLPOW:                            // Complex Morlet wavelet
                    // Index k + scaleCount - 1 places x = 0 at the table center, so nonnegative k
                    // fills the right half.
                    psi[k + scaleCount - 1] = Math.exp( -x * x / 2.0) * psir;
                    psiImag[k + scaleCount - 1] = Math.exp(-x * x / 2.0) * psii;
                    break;

                case MORLFULL:                           // Complex wavelet
                    // Subtracts exp(-waveletParam^2 / 2) from both the cosine and the sine part
                    // before applying the Gaussian envelope.
                    psi[k + scaleCount - 1] = Math.exp(-x * x / 2.0)
                            * ( psir - Math.exp(-waveletParam * waveletParam / 2.0) );
                    psiImag[k + scaleCount - 1] = Math.exp(-x * x / 2.0)
                            * (psii - Math.exp(-waveletParam * waveletParam / 2.0) );
                    break;

                case MORL:                               // Morlet wavelet
                    psi[k + scaleCount - 1] = Math.exp(-x * x / 2.0)
                            * (psir - psii);
                    break;

                case MHAT:                               // Mexican hat
                    psi[k + scaleCount - 1] = (1.0 - x * x) * Math.exp(-x * x / 2.0);
                    break;

                case INV:
                    psi[k + scaleCount - 1] = x * Math.exp(-x * x / 2.0);
                    break;

                case GAUS:
                    psi[k + scaleCount - 1] = Math.exp(-(x * x) / 2.0);
                    break;

                case GAUS1:
                    psi[k + scaleCount - 1] = -x * Math.exp(-(x * x) / 2.0);
                    break;

                case GAUS2:
                    psi[k + scaleCount - 1] = (x * x  - 1.0) * Math.exp(-(x * x) / 2.0);
                    break;

                case GAUS3:
                    psi[k + scaleCount - 1] = (x * 2  + x - x * x * x) * Math.exp(-(x * x) / 2.0);
                    break;

                case GAUS4:
                    psi[k + scaleCount - 1] = (3 - x * 6 * x + x * x * x * x) * Math.exp(-(x * x) / 2.0);
                    break;

                case GAUS5:
                    psi[k + scaleCount - 1] = (- x * 15 + x * 10 * x * x - x * x * x * x * x)
                            * Math.exp(-(x * x) / 2.0);
                    break;

                case GAUS6:
                    psi[k + scaleCount - 1] = ( -15 + x * 45 * x - x  * 15 * x * x * x
                            + x * x * x * x * x * x) * Math.exp(-(x * x) / 2.0);
                    break;

                case GAUS7:
                    psi[k + scaleCount - 1] = (x * 105 - x * 105 * x * x + x * 21 * x * x * x * x
                            - x * x * x * x * x * x * x) * Math.exp(-(x * x) / 2.0);
                    break;
            }

            // Truncate the filter once more than 15 coefficients are negligible
            if (Math.abs(psi[k + scaleCount - 1]) < 1.0e-07)
                cutoff++;
            // cutoff counts every coefficient below 1.0e-07 in magnitude, not only consecutive
            // ones, and on the sixteenth it is replaced by the current k; if the first negligible
            // value is at k = 40 and all later ones are negligible, the loop stops at k = 55 with
            // cutoff 55.
            if (cutoff > 15)
            {
                cutoff = k;
                truncated = true;
                break;
            }
      }  // End for k

      // Without truncation the table covers the full window on both sides.
      if (! truncated)
          cutoff = scaleCount;

      // Negative part of wavelet
      for (k = -(cutoff - 1); k < 0; k++)
      {
         // k runs from -(cutoff - 1) to -1, filling indices scaleCount - cutoff to scaleCount - 2
         // with the same formulas evaluated at negative x.
         double x = k / norm;

         switch (this.kind)
         {
            case MORL:
            case MORLPOW:
                psii = Math.sin(x * 6.28);
                psir = Math.cos(x * 6.28);
                break;

            case MORLFULL:
                psii = Math.sin(waveletParam * x);
                psir = Math.cos(waveletParam * x);
                break;
         }

         switch (this.kind)
         {
            case MORLPOW:
                psi[k + scaleCount - 1] = Math.exp(-x * x / 2.0) * psir;
                psiImag[k + scaleCount - 1] = Math.exp(-x * x / 2.0) * psii;
                break;

            case MORLFULL:
                psi[k + scaleCount - 1] = Math.exp(- (x * x) / 2.0)
                        * (psir - Math.exp(-waveletParam * waveletParam / 2.0));
                psiImag[k + scaleCount - 1] = Math.exp(-x * x / 2.0)
                        * (psii - Math.exp(-waveletParam * waveletParam / 2.0));
                break;

            case MORL:
                psi[k + scaleCount - 1] = Math.exp(-x * x / 2.0) * (psir - psii);
                break;

            case MHAT:
               psi[k + scaleCount - 1] = (1.0 - x * x) * Math.exp(-x * x / 2.0);
               break;

            case INV:
               psi[k + scaleCount - 1] = x * Math.exp(-x * x /  2.0);
               break;

                case GAUS:
                    psi[k + scaleCount - 1] = Math.exp(-(x * x) / 2.0);
                    break;

                case GAUS1:
                    psi[k + scaleCount - 1] = -x * Math.exp(-(x * x) / 2.0);
                    break;

                case GAUS2:
                    psi[k + scaleCount - 1] = (x * x  - 1.0) * Math.exp(-(x * x) / 2.0);
                    break;

                case GAUS3:
                    psi[k + scaleCount - 1] = (x * 2  + x - x * x * x) * Math.exp(-(x * x) / 2.0);
                    break;

                case GAUS4:
                    psi[k + scaleCount - 1] = (3 - x * 6 * x + x * x * x * x) * Math.exp(-(x * x) / 2.0);
                    break;

                case GAUS5:
                    psi[k + scaleCount - 1] = (- x * 15 + x * 10 * x * x - x * x * x * x * x) * Math.exp(-(x * x) / 2.0);
                    break;

                case GAUS6:
                    psi[k + scaleCount - 1] = ( -15 + x * 45 * x - x  * 15 * x * x * x
                            + x * x * x * x * x * x) * Math.exp(-(x * x) / 2.0);
                    break;

                case GAUS7:
                    psi[k + scaleCount - 1] = (x * 105 - x * 105 * x * x + x * 21 * x * x * x * x
                            - x * x * x * x * x * x * x) * Math.exp(-(x * x) / 2.0);
                    break;
            }
        }  // End for k

      // Kept as a field for convolveAt, which reads at least offset + scaleCount samples from it.
      this.signal = signal;
      // Each output[k] uses the same table centered at window position k; the returned array is
      // the output field itself, so the next call overwrites it.
      for (k = 0; k < scaleCount; k++)                           // Current scale
        output[k] = convolveAt(k, norm, offset);                 // Wavelet transform
      return output;
    }  // End computeCoefficients

    /**
     * Perform the convolution at the current scale. Where the filter reaches past the
     * ends of the signal, the signal is mirrored or padded with the end values. The
     * signal start index is needed because a sliding data window is used.
     */
    double convolveAt(int shift, double width, int offset)
    {
        // The width argument receives norm from computeCoefficients and is used only for the final
        // weighting.
        int i, end, fpos;
        double conv = 0.0;
        double convir = 0.0;

        // Pairs window sample i with table entry i - shift + scaleCount - 1, so sample shift meets
        // the table center.
        for (i = 0; i < scaleCount; i++)
        {
            if (truncated)
            {
                // Jumping to shift - cutoff + 1 starts at table index scaleCount - cutoff, the
                // lowest entry filled; with shift 100 and cutoff 30, i jumps from 0 to 71 and the
                // loop stops before i reaches 130.
                if (i < shift - cutoff)
                    { i = shift - cutoff + 1; }
                if (i >= cutoff + shift)
                    break;
            }
            conv += psi[i - shift + scaleCount - 1] * signal[i + offset];
            if (this.kind == WaveletKind.MORLPOW || this.kind == WaveletKind.MORLFULL)
                convir += psiImag[i - shift + scaleCount - 1] * signal[i + offset];
        }

        // Part of the filter left of the signal start
        end = scaleCount - 1 - shift;
        // Covers table entries that fall before the window start: entry i maps to window position
        // i - end, which is negative; without truncation cutoff equals scaleCount, so the loop
        // starts at 0 and runs end times.
        for (i = scaleCount - cutoff; i < end; i++)
        {
            // Reads position end - i, which mirrors position -(end - i) about the first sample
            // without repeating it, so position -1 reads sample 1.
            if (symmetric)                                        // Mirrored extension
                conv  += psi[i] * signal[end - i + offset];
            else
            {
                if (leftValue != 0.0)
                    conv += psi[i] * leftValue;
                else
                    conv += psi[i] * signal[offset];
            }  // End else

            if (kind == WaveletKind.MORLPOW || kind == WaveletKind.MORLFULL)
            {
                if (symmetric)
                    convir  += psiImag[i] * signal[end - i + offset];
                else
                {
                    if (leftValue != 0.0)
                        convir += psiImag[i] * leftValue;
                    else
                        convir += psiImag[i] * signal[offset];
                }
            }
        }  // End for i

        fpos = 0;                                                // Steps past the signal end
        // Covers table entries past the window end: the first i maps to window position
        // scaleCount, and without truncation the loop runs shift times, so shift 0 adds nothing.
        for (i = scaleCount * 2 - shift - 1; i < cutoff + scaleCount - 1; i++)
        {
            // With fpos 0 this reads position scaleCount - 2, mirroring position scaleCount about
            // the last sample.
            if (symmetric)
                conv += psi[i] * signal[scaleCount - 2 - fpos + offset];
            else
            {
                if (rightValue != 0.0)
                    conv += psi[i] * rightValue;
                else
                    conv += psi[i] * signal[scaleCount - 1 + offset];
            }  // End else

            if (kind == WaveletKind.MORLPOW || kind == WaveletKind.MORLFULL)
            {
                if (symmetric)
                    convir  += psiImag[i] * signal[scaleCount - 2 - fpos + offset];
                else
                {
                    if (rightValue != 0.0)
                        convir += psiImag[i] * rightValue;
                    else
                        convir += psiImag[i] * signal[scaleCount - 1 + offset];
                }   // End else

            }  // End if
            fpos++;
        }  // End for i

        // MORLPOW and MORLFULL replace the real sum with the magnitude of the complex sum before
        // their constant scaling.
        switch (kind)
        {
            case MORL:
                conv *= 1.0 / Math.sqrt(6.28);
                break;

            case MORLPOW:
                convir = Math.sqrt(conv * conv + convir * convir);   // Absolute value
                conv = convir * (1.0 / Math.sqrt(6.28));             // Normalize
                break;

            case MORLFULL:
                convir = Math.sqrt(conv * conv + convir * convir);   // Absolute value
                conv = convir * (1.0 / Math.pow(3.14, 0.25));        // Normalize
                break;
        }
        // Divides by the square root of norm; with norm 11.11 the sum is scaled by about 0.3.
        conv *= 1.0 / Math.sqrt(width);                              // Weighting coefficient
        return conv;
   }   // End convolveAt
}   // End ContinuousWavelet
