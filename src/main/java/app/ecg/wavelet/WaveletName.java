package app.ecg.wavelet;

/**
 * Names of the wavelet filter sets; a value is passed to the constructor of
 * WaveletFilters to select the filters used with the transform.
 */
enum WaveletName
{
   /**
    * WaveletDenoiser.denoise always passes DAUB2 to setup.
    */
   BIOR13, BIOR15, BIOR22, BIOR24, BIOR26, BIOR28, BIOR31, BIOR33, BIOR35, BIOR37,
   BIOR39, BIOR46, BIOR48, BIOR97,
   COIF1, COIF2, COIF3, COIF4, COIF5,
   DAUB1, DAUB2, DAUB3, DAUB4, DAUB5, DAUB6,
   DAUB7, DAUB8, DAUB9, DAUB10,
   INTER1, INTER2, INTER3
}   // End WaveletName
