package app.ecg.wavelet;

/**
 * Setup for DWT denoising of a signal.
 */
public class WaveletDenoiser extends WaveletTransform
{
   double[] input;
   double[] extended;

   /**
    * Set up signal and decomposition parameters in preparation for denoising. The
    * signal is copied into the middle of a buffer with count extra samples on each
    * side. The sides are mirrored when symmetric is requested and the window is
    * longer than count; otherwise they repeat the end values.
    */
   void loadSignal(double[] signal, int span, boolean symmetric, int extension)
   {
      int i;

      input = signal;
      window = span;
      count = extension;
      // Example: window 100 and count 20 give 140 samples, with the signal at positions 20 to 119.
      extended = new double[window + 2 * count];      // Signal sits between two extensions
      System.arraycopy(input, 0, extended, count, window);

      // The mirrored left side reads up to input[count] and the right side down to
      // input[window - 1 - count], so windows not longer than count fall back to repeating the
      // end values.
      if (window <= count)
      {
         symmetric = false;
      }

      if (symmetric)
      {
         for (i = 0; i < count; i++)
            extended[i] = input[count - i];            // Left half
         for (i = count + window; i < count * 2 + window; i++)
            extended[i] = input[window - 2 - (i - (count + window))];  // Right half
      }
      else
      {
         for (i = 0; i < count; i++)
            extended[i] = input[0];
         for (i = count + window; i < count * 2 + window; i++)
            extended[i] = input[window - 1];
      }
   }  // End loadSignal

   /**
    * Decompose the extended signal, zero its coarsest approximation coefficients,
    * reconstruct it and copy the originally entered portion back into the input.
    */
   boolean denoise()
   {
      int i;
      double[] denoised;
      int[] shifts;

      // Example, taking log2 as the base-2 logarithm: count 20 gives 20 / 0.8 = 25, log2 about
      // 4.64, ceil 5, so 4 levels.
      int levels = (int)Math.ceil(SignalStats.log2((count / 0.8)) ) - 1;

      if (! setup(WaveletName.DAUB2, extended, window + 2 *
              count))
         return false;

      decompose(levels);                                       // Full decomposition

      shifts = computeShifts(levels, window + 2 * count);
      denoised = getSignal();
      // getSignal returns the working array itself, so this zeroing changes what reconstruct
      // reads.
      for (i = 0; i < shifts[0]; i++)                          // Drop the coarsest
         denoised[i] = 0.0;                                    // approximation

      reconstruct(levels);

      // The caller's array is overwritten with the denoised samples.
      System.arraycopy(denoised, count, input, 0, window);
      return true;
   }  // End denoise

   /**
    * Load a signal for denoising with symmetric extension.
    */
   void setSignal(double[] inputData, int span, int extension)
   {
      loadSignal(inputData, span, true, extension);
   }
}  // End WaveletDenoiser
