package app.ecg.wavelet;

/**
 * Class for performing and inverting the Discrete Wavelet Transform. For arrays
 * used with the forward (analysis) step, the low-frequency (scaling function)
 * component is in the front and the high-frequency (wavelet function) part in
 * the back. The signal is reflected at its ends when convolving.
 */
public class WaveletTransform extends SignalStats
{
   private double[] analysisLow;                              // h[]
   private double[] analysisHigh;                             // g[]
   private double[] synthLow;
   private double[] synthHigh;

   protected int[] shifts;                                    // Block length per level
   private int analysisLowLen, analysisHighLen;               // h[], g[] lengths
   private int analysisLowOff, analysisHighOff;               // Negative indices of h[], g[]
   private int synthLowLen, synthHighLen;
   private int synthLowOff, synthHighOff;

   private double[] signal;
   private double[] buffer;
   private int level;                                         // Decomposition level (up-sampling)
   private int length;                                        // Current data length
   private int signalLength;                                  // Original length
   protected int offset;                                      // Last coeff offset
   protected int lastLength;                                  // Last coeff scale length
   private int lowStart, highStart;                           // Start of L and H data

   public WaveletTransform()
   {
   }

   /**
    * Initial check function, passed wavelet name and instance of signal.
    */
   boolean setup(WaveletName waveletType, double[] inputData, int chunkLength)
   {
      // The roles are crossed here. The analysis fields take the synthesis filters of
      // WaveletFilters, and the synthesis fields take its analysis filters.
      WaveletFilters wav = new WaveletFilters(waveletType);
      analysisLow = wav.getSynthLow();
      analysisLowLen = wav.getSynthLowLength();
      analysisLowOff = wav.getSynthLowOffset();
      analysisHigh = wav.getSynthHigh();
      analysisHighLen = wav.getSynthHighLength();
      analysisHighOff = wav.getSynthHighOffset();
      synthLow = wav.getAnalysisLow();
      synthLowLen = wav.getAnalysisLowLength();
      synthLowOff = wav.getAnalysisLowOffset();
      synthHigh = wav.getAnalysisHigh();
      synthHighLen = wav.getAnalysisHighLength();
      synthHighOff = wav.getAnalysisHighOffset();

      length = chunkLength;
      signalLength = chunkLength;

      signal = new double[chunkLength];
      buffer = new double[chunkLength];
      lowStart = 0;                           // Indices of low-pass and high-pass
      highStart = chunkLength;                // coefficients, initially at extremes
      System.arraycopy(inputData, 0, signal, 0, chunkLength);
      for (int i = 0; i < chunkLength; i++) buffer[i] = 0.0;

      level = 0;
      return true;
   }  // End setup

   /**
    * Run the given number of forward decomposition stages.
    */
   void decompose(int depth)
   {
      for (int stage = 0; stage < depth; stage++)
      {
         // Form low- and high-pass halves of current source data window
         highStart -= length / 2;
         // highStart must move before analyze, because analyze writes the high-pass half at
         // highStart.
         analyze();
         length /= 2;
         level++;
      }  // End for stage
   }  // End decompose

   /**
    * Compute one stage of the inverse transform from the current low- and high-pass
    * coefficients.
    */
    void synthesize()
    {
        double conv1, conv2;

        // Keep low- and high-pass coefficients together
        System.arraycopy(signal, 0, buffer, 0, signalLength);

        for (int i = 0; i < length; i++)
        {
            int indexi = i;
            conv1 = conv2 = 0.0;

            for (int k = -synthLowOff; k < synthLowLen - synthLowOff; k ++)
            {
                indexi = i - k;
                if (indexi < 0) indexi = 0 - indexi;        // Reflect about left end
                // Any index at or past length maps to length - 2.
                if (indexi >= length) indexi -= (indexi + 2 - length);
                if (k * 2 >= -synthLowOff && k * 2 < synthLowLen - synthLowOff)
                    conv1 += synthLow[k * 2 + synthLowOff] * buffer[lowStart + indexi];
                if (k * 2 + 1 >= -synthLowOff && k * 2 + 1 < synthLowLen - synthLowOff)
                    conv2 += synthLow[k * 2 + 1 + synthLowOff] * buffer[lowStart + indexi];
            }
            for (int k = -synthHighOff; k < synthHighLen - synthHighOff; k ++)
            {
                indexi = i - k;
                if (indexi < 0) indexi = 0 - indexi;        // Reflect about left end
                if (indexi >= length) indexi -= (indexi + 2 - length);
                if (k * 2 >= -synthHighOff && k * 2 < synthHighLen - synthHighOff)
                    conv1 += synthHigh[k * 2 + synthHighOff] * buffer[highStart + indexi];
                if (k * 2 + 1 >= -synthHighOff && k * 2 + 1 < synthHighLen - synthHighOff)
                    conv2 += synthHigh[k * 2 + 1 + synthHighOff] * buffer[highStart + indexi];
            }
            // Each reconstructed sample is scaled by 2.0.
            signal[i * 2] = conv1 * 2.0;
            signal[i * 2 + 1] = conv2 * 2.0;                // Samples of previous level
        }  // End for i
    }  // End synthesize

    /**
    * Compute one stage of the forward transform. The signal is reflected at its
    * ends while convolving with the filters.
    */
   void analyze()
   {
      double conv1, conv2;

      // Each stage writes length / 2 low-pass coefficients at lowStart and length / 2 high-pass
      // coefficients at highStart.
      for (int i = 0; i < length / 2; i++)
      {
         int indexi = i;
         conv1 = conv2 = 0.0;
         for (int k = -analysisLowOff; k < analysisLowLen - analysisLowOff; k ++)
         {
            indexi = i * 2 + k;
            // Reflection without repeating the end sample: index -1 becomes 1. Any index at or
            // past length becomes length - 2.
            if (indexi < 0) indexi = 0 - indexi;        // Reflect about left end
            if (indexi >= length) indexi -= (indexi + 2 - length);
            conv1 += analysisLow[k + analysisLowOff] * signal[indexi];
         }
         for (int k = -analysisHighOff; k < analysisHighLen - analysisHighOff; k ++)
         {
            indexi = i * 2 + k;
            if (indexi < 0) indexi = 0 - indexi;        // Reflect about left end
            if (indexi >= length) indexi -= (indexi + 2 - length);
            conv2 += analysisHigh[k + analysisHighOff] * signal[indexi];
         }
         buffer[lowStart + i] = conv1;
         buffer[highStart + i] = conv2;
      }  // End for i

      // Copying the whole buffer back lets the next stage read its low-pass input from the start
      // of signal.
      System.arraycopy(buffer, 0, signal, 0, signalLength);
   }  // End analyze

   /**
    * Compute indices used for the low- and high-frequency coefficients.
    */
   void computeOffsets(int depth, int inputLength)
   {
      // Example: depth 2 and inputLength 100 give offset 50 + 25 = 75 and lastLength 25.
      offset = 0;
      lastLength = 0;
      for (int i = 0; i < depth; i++)
      {
         inputLength /= 2;
         offset += inputLength;
      }
      lastLength = inputLength;
   }

   /**
    * Get DWT signal back after thresholding.
    */
   double[] getSignal()
    {
        // This is the working array, not a copy. Writes to it affect later reconstruct calls.
        return signal;
    }

   /**
    * Return the current data length.
    */
   int getLength()
    {
        return length;
    }

   /**
    * Run the given number of inverse transform stages, moving the high-pass start
    * by the stored block length of each level.
    */
   void reconstruct(int depth)
   {
      for (int stage = 0; stage < depth; stage++)
      {
         synthesize();
         // computeShifts must run before this, since shifts is read here.
         highStart += shifts[stage];
         length *= 2;
         level --;
      }  // End for stage
   }  // End reconstruct

   /**
    * Compute the block length of each level, used to step the high-pass start
    * during reconstruction.
    */
   int[] computeShifts(int depth, int signalLength)
   {
      shifts = new int[depth];
      for (int j = 0; j < depth; j++)
         shifts[j] = signalLength / (int)Math.pow(2.0, depth - j);
      return shifts;
   }  // End computeShifts
}  // End WaveletTransform
