/*
 * Maps one wavelet choice to four fixed coefficient arrays: a low-pass and a high-pass pair for
 * analysis, and another pair for synthesis. Each array is stored with its tap count and an index
 * offset. The constructor records the choice and at once calls loadFilters, whose switch fills all
 * twelve fields with fresh arrays and integer literals; after that the getters only read these
 * fields. No method validates or recomputes the numbers, so each case must keep its lengths,
 * offsets and arrays consistent by hand.
 */
package app.ecg.wavelet;

/**
 * Only loadFilters writes the coefficient fields, and it reads nothing but wavelet. Two instances
 * built with the same name therefore hold equal values, though in separate arrays.
 */
public class WaveletFilters {
	
	/**
	 * In every case of loadFilters each length field equals the length of its array, so a caller
	 * may use either one.
	 */
	private int synthLowLength;
	/**
	 * Each offset is an index into its own array, and every case keeps it between 0 and that
	 * array's length minus 1, for example 3 of 6 for BIOR13's synthLow.
	 */
	private int synthLowOffset;
	private int synthHighLength;
	private int synthHighOffset;
	
	/**
	 * The analysis lengths and offsets follow the same rules as the synthesis ones. Offset 0 is
	 * used throughout BIOR31, BIOR33, BIOR35 and BIOR39, and for the one-tap filters.
	 */
	private int analysisLowLength;
	private int analysisLowOffset;
	private int analysisHighLength;
	private int analysisHighOffset;
	
	/**
	 * All four arrays are replaced by new instances on each loadFilters call and are never written
	 * element by element. The low-pass taps add up to 1, e.g. DAUB2: .3415 + .5915 + .1585 - .0915
	 * = 1.0. The multi-tap high-pass taps add up to 0, e.g. BIOR22 synthHigh: -.25 + .5 - .25 = 0.
	 */
	private double[] analysisLow;
	private double[] analysisHigh;
	private double[] synthLow;
	private double[] synthHigh;
	
	/**
	 * Set only by the constructor and read only by the switch in loadFilters. There is no setter,
	 * so calling loadFilters again rebuilds the same values. A null value makes the enum switch
	 * throw NullPointerException.
	 */
	private WaveletName wavelet;
	
	
	/**
	 * Holds the analysis and synthesis low and high pass filters of one wavelet,
	 * each with its length and offset.
	 */
	
	public WaveletFilters(WaveletName wavelet) {
		// The name has to be stored before loadFilters runs, because the switch reads this field;
		// a null name therefore fails inside the constructor.
		this.wavelet = wavelet;
		// Fills every field for a name that has a case. A name without a case leaves the arrays
		// null and all lengths and offsets at 0.
		this.loadFilters();
	}

	/**
	 * @return the analysisHigh
	 */
	public double[] getAnalysisHigh() {
		// Returns the field itself, not a copy, so a caller that writes into it changes the taps
		// every later caller of this instance sees, until loadFilters swaps in a new array.
		return analysisHigh;
	}

	/**
	 * @return the analysisHighLength
	 */
	public int getAnalysisHighLength() {
		// Matches getAnalysisHigh().length in every case; it is 1 for the INTER cases, whose
		// analysisHigh is the single tap {1}.
		return analysisHighLength;
	}

	/**
	 * @return the analysisHighOffset
	 */
	public int getAnalysisHighOffset() {
		// Ranges from 0 (the BIOR3 and INTER cases) up to 14 for COIF5; for BIOR13 it is 2 of 6.
		return analysisHighOffset;
	}

	/**
	 * @return the analysisLow
	 */
	public double[] getAnalysisLow() {
		// Returns the stored array directly, with the same sharing as getAnalysisHigh.
		return analysisLow;
	}
	
	/**
	 * @return the analysisLowLength
	 */
	public int getAnalysisLowLength() {
		// Ranges from 2 (BIOR13, BIOR15, DAUB1) to 30 (COIF5).
		return analysisLowLength;
	}
	
	/**
	 * @return the analysisLowOffset
	 */
	public int getAnalysisLowOffset() {
		// For example 4 for BIOR97's seven-tap analysisLow, and 1 for the three-tap {.25, .5, .25}
		// used by BIOR22 to BIOR28 and INTER1.
		return analysisLowOffset;
	}
	
	/**
	 * @return the synthHigh
	 */
	public double[] getSynthHigh() {
		// Returns the stored array directly, with the same sharing as getAnalysisHigh.
		return synthHigh;
	}

	/**
	 * @return the synthHighLength
	 */
	public int getSynthHighLength() {
		// Ranges from 2 (DAUB1) to 30 (COIF5); the count includes the two leading zeros that
		// several BIOR and INTER cases put in front.
		return synthHighLength;
	}

	/**
	 * @return the synthHighOffset
	 */
	public int getSynthHighOffset() {
		// For example 3 for the seven-tap synthHigh shared by BIOR46 and BIOR48.
		return synthHighOffset;
	}

	/**
	 * @return the synthLow
	 */
	public double[] getSynthLow() {
		// Returns the stored array directly, with the same sharing as getAnalysisHigh.
		return synthLow;
	}

	/**
	 * @return the synthLowLength
	 */
	public int getSynthLowLength() {
		// Is 1 for the INTER cases, whose synthLow is {1}, and rises to 30 for COIF5.
		return synthLowLength;
	}

	/**
	 * @return the synthLowOffset
	 */
	public int getSynthLowOffset() {
		// For example 5 for both BIOR97 and COIF2.
		return synthLowOffset;
	}

	
	/** 
	 * Sets the filters, their lengths and their offsets for the chosen wavelet.
	 */
	public void loadFilters() {		
		// Each case assigns all twelve fields, so a completed call never mixes values from two
		// wavelets. With no default branch, a name without a case leaves every field as it was.
		switch(this.wavelet) {
		// synthHigh is analysisLow {.5, .5} with alternating signs behind two leading zeros, which
		// is why it has four taps and offset 2. analysisHigh equals synthLow with the sign of
		// every odd index flipped; at index 1, for example, 1/16 becomes -1/16.
		case BIOR13: /*Biorthogonal 1.3.*/
			this.synthLowLength = 6;
			this.synthLowOffset = 3;
			this.synthLow = new double[]{-1.0/16, 1.0/16, 0.5, 0.5, 1.0/16, -1.0/16};
			this.synthHighLength = 4;
			this.synthHighOffset = 2;
			this.synthHigh = new double[]{0, 0, -.5, .5};
			this.analysisLowLength = 2;
			this.analysisLowOffset = 0;
			this.analysisLow = new double[]{0.5, 0.5};
			this.analysisHighLength = 6;
			this.analysisHighOffset = 2;
			this.analysisHigh = new double[]{-1.0/16, -1.0/16, 0.5, -0.5, 1.0/16, 1.0/16};
			break;
			
		// Shares synthHigh and analysisLow with BIOR13; only the six-tap filters grow to ten.
		// synthLowOffset is 5 and analysisHighOffset is 4, the same one-step gap that BIOR13 has
		// with 3 and 2.
		case BIOR15: /*Biorthogonal 1.5.*/
			this.synthLowLength = 10;
			this.synthLowOffset = 5;
			this.synthLow = new double[]{.01171875, -.01171875, -.0859375, .0859375, .5, .5, .0859375, -.0859375, -.01171875, .01171875};
			this.synthHighLength = 4;
			this.synthHighOffset = 2;
			this.synthHigh = new double[]{0, 0, -.5, .5};
			this.analysisLowLength = 2;
			this.analysisLowOffset = 0;
			this.analysisLow = new double[]{0.5, 0.5};
			this.analysisHighLength = 10;
			this.analysisHighOffset = 4;
			this.analysisHigh = new double[]{.01171875, .01171875, -.0859375, -.0859375, .5, -.5, .0859375, .0859375, -.01171875, -.01171875};
			break;
			
		// The three-tap analysisLow {.25, .5, .25} sums to 1, and synthHigh is that filter with
		// alternating signs after two zeros. analysisHigh again flips the odd-index signs of
		// synthLow, so the .25 at indices 1 and 3 becomes -.25. analysisHighOffset is 1, one below
		// synthLowOffset 2.
		case BIOR22: /*Biorthogonal 2.2.*/
			this.synthLowLength = 5;
			this.synthLowOffset = 2;
			this.synthLow = new double[]{-.125, .25, .75, .25, -.125};
			this.synthHighLength = 5;
			this.synthHighOffset = 2;
			this.synthHigh = new double[]{0, 0, -.25, .5, -.25};
			this.analysisLowLength = 3;
			this.analysisLowOffset = 1;
			this.analysisLow = new double[]{.25, .5, .25};
			this.analysisHighLength = 5;
			this.analysisHighOffset = 1;
			this.analysisHigh = new double[]{-.125, -.25, .75, -.25, -.125};
			break;
			
		// Keeps BIOR22's short filters. The long pair grows to nine taps with its peak .703125 at
		// index 4, which is synthLowOffset, while analysisHighOffset is 3.
		case BIOR24: /*Biorthogonal 2.4.*/
			this.synthLowLength = 9;
			this.synthLowOffset = 4;
			this.synthLow = new double[]{.0234375, -.046875, -.125, .296875, .703125, .296875, -.125, -.046875, .0234375};
			this.synthHighLength = 5;
			this.synthHighOffset = 2;
			this.synthHigh = new double[]{0, 0, -.25, .5, -.25};
			this.analysisLowLength = 3;
			this.analysisLowOffset = 1;
			this.analysisLow = new double[]{.25, .5, .25};
			this.analysisHighLength = 9;
			this.analysisHighOffset = 3;
			this.analysisHigh = new double[]{.0234375, .046875, -.125, -.296875, .703125, -.296875, -.125, .046875, .0234375};
			break;
			
		// Uses the same short filters as BIOR22 and BIOR24. The long pair has thirteen taps, with
		// the largest value .68359375 at index 6, equal to synthLowOffset.
		case BIOR26: /*Biorthogonal 2.6.*/
			this.synthLowLength = 13;
			this.synthLowOffset = 6;
			this.synthLow = new double[]{-.0048828125, .009765625, .033203125, -.076171875, -.1201171875,
					.31640625, .68359375, .31640625, -.1201171875, -.076171875,
					.033203125, .009765625, -.0048828125};
			this.synthHighLength = 5;
			this.synthHighOffset = 2;
			this.synthHigh = new double[]{0, 0, -.25, .5, -.25};
			this.analysisLowLength = 3;
			this.analysisLowOffset = 1;
			this.analysisLow = new double[]{.25, .5, .25};
			this.analysisHighLength = 13;
			this.analysisHighOffset = 5;
			this.analysisHigh = new double[]{-.0048828125, -.009765625, .033203125, .076171875, -.1201171875,
					-.31640625, .68359375, -.31640625, -.1201171875, .076171875,
					.033203125, -.009765625, -.0048828125};
			break;
			
		// Keeps the three-tap and five-tap filters of this family and uses seventeen long taps.
		// The peak .67291259765625 sits at index 8, matching synthLowOffset 8, and
		// analysisHighOffset is 7.
		case BIOR28: /*Biorthogonal 2.8.*/
			this.synthLowLength = 17;
			this.synthLowOffset = 8;
			this.synthLow = new double[]{.001068115234375, -.00213623046875, -.0091552734375, .02044677734375,
					.0374755859375, -.09539794921875, -.1158447265625, .32708740234375,
					.67291259765625, .32708740234375, -.1158447265625, -.09539794921875,
					.0374755859375, .02044677734375, -.0091552734375, -.00213623046875,
					.001068115234375};
			this.synthHighLength = 5;
			this.synthHighOffset = 2;
			this.synthHigh = new double[]{0, 0, -.25, .5, -.25};
			this.analysisLowLength = 3;
			this.analysisLowOffset = 1;
			this.analysisLow = new double[]{.25, .5, .25};
			this.analysisHighLength = 17;
			this.analysisHighOffset = 7;
			this.analysisHigh = new double[]{.001068115234375, .00213623046875, -.0091552734375, -.02044677734375,
					.0374755859375, .09539794921875, -.1158447265625, -.32708740234375,
					.67291259765625, -.32708740234375, -.1158447265625, .09539794921875,
					.0374755859375, -.02044677734375, -.0091552734375, .00213623046875,
					.001068115234375};
			break;
			
		// All four filters have four taps and offset 0. Unlike the other BIOR3 cases, synthHigh
		// has no leading zeros: it is analysisLow with odd-index signs flipped, so .375 at index 1
		// becomes -.375. analysisHigh relates to synthLow the same way.
		case BIOR31: /*Biorthogonal 3.1.*/
			this.synthLowLength = 4;
			this.synthLowOffset = 0;
			this.synthLow = new double[]{-.25, .75, .75, -.25};
			this.synthHighLength = 4;
			this.synthHighOffset = 0;
			this.synthHigh = new double[]{.125, -.375, .375, -.125};
			this.analysisLowLength = 4;
			this.analysisLowOffset = 0;
			this.analysisLow = new double[]{.125, .375, .375, .125};
			this.analysisHighLength = 4;
			this.analysisHighOffset = 0;
			this.analysisHigh = new double[]{-.25, -.75, .75, .25};
			break;
			
		// BIOR33 through BIOR39 share a six-tap synthHigh, which is analysisLow sign-alternated
		// after two zeros. synthLow and analysisHigh have eight taps and follow the odd-index sign
		// rule, and every offset here is 0.
		case BIOR33: /*Biorthogonal 3.3.*/
			this.synthLowLength = 8;
			this.synthLowOffset = 0;
			this.synthLow = new double[]{.046875, -.140625, -.109375, .703125, .703125, -.109375, -.140625, .046875};
			this.synthHighLength = 6;
			this.synthHighOffset = 0;
			this.synthHigh = new double[]{0, 0, .125, -.375, .375, -.125};
			this.analysisLowLength = 4;
			this.analysisLowOffset = 0;
			this.analysisLow = new double[]{.125, .375, .375, .125};
			this.analysisHighLength = 8;
			this.analysisHighOffset = 0;
			this.analysisHigh = new double[]{.046875, .140625, -.109375, -.703125, .703125, .109375, -.140625, -.046875};
			break;
			
		// The long pair has twelve taps, and all offsets stay 0 even though the largest values,
		// .68359375, sit at indices 5 and 6.
		case BIOR35: /*Biorthogonal 3.5.*/
			this.synthLowLength = 12;
			this.synthLowOffset = 0;
			this.synthLow = new double[]{-.009765625, .029296875, .037109375, -.189453125, -.05078125,
					.68359375, .68359375, -.05078125, -.189453125, .037109375,
					.029296875, -.009765625};
			this.synthHighLength = 6;
			this.synthHighOffset = 0;
			this.synthHigh = new double[]{0, 0, .125, -.375, .375, -.125};
			this.analysisLowLength = 4;
			this.analysisLowOffset = 0;
			this.analysisLow = new double[]{.125, .375, .375, .125};
			this.analysisHighLength = 12;
			this.analysisHighOffset = 0;
			this.analysisHigh = new double[]{-.009765625, -.029296875, .037109375, .189453125, -.05078125,
					-.68359375, .68359375, .05078125, -.189453125, -.037109375,
					.029296875, .009765625};
			break;
			
		// The long pair has sixteen taps with peaks at indices 7 and 8. This case sets
		// synthLowOffset 7 and analysisHighOffset 6, while the two short filters keep offset 0.
		case BIOR37: /*Biorthogonal 3.7.*/
			this.synthLowLength = 16;
			this.synthLowOffset = 7;
			this.synthLow = new double[]{.00213623046875, -.00640869140625, -.01190185546875, .05279541015625,
					.02215576171875, -.21295166015625, -.01873779296875, .67291259765625,
					.67291259765625, -.01873779296875, -.21295166015625, .02215576171875,
					.05279541015625, -.01190185546875, -.00640869140625, .00213623046875};;;
			this.synthHighLength = 6;
			this.synthHighOffset = 0;
			this.synthHigh = new double[]{0, 0, .125, -.375, .375, -.125};
			this.analysisLowLength = 4;
			this.analysisLowOffset = 0;
			this.analysisLow = new double[]{.125, .375, .375, .125};
			this.analysisHighLength = 16;
			this.analysisHighOffset = 6;
			this.analysisHigh = new double[]{.00213623046875, .00640869140625, -.01190185546875, -.05279541015625,
					.02215576171875, .21295166015625, -.01873779296875, -.67291259765625,
					.67291259765625, .01873779296875, -.21295166015625, -.02215576171875,
					.05279541015625, .01190185546875, -.00640869140625, -.00213623046875};
			
			break;
			
		// The long pair has twenty taps with the peak .6661834716796875 at indices 9 and 10, and
		// every offset is 0, as in BIOR33 and BIOR35.
		case BIOR39: /*Biorthogonal 3.9.*/
			this.synthLowLength = 20;
			this.synthLowOffset = 0;
			this.synthLow = new double[]{-.00048065185546875, .00144195556640625, .00357818603515625, -.01457977294921875,
					-.009979248046875, .070098876953125, .008697509765625, -.226409912109375,
					.0014495849609375, .6661834716796875, .6661834716796875, .0014495849609375,
					-.226409912109375, .008697509765625, .070098876953125, -.009979248046875,
					-.01457977294921875, .00357818603515625, .00144195556640625, -.00048065185546875};
			this.synthHighLength = 6;
			this.synthHighOffset = 0;
			this.synthHigh = new double[]{0, 0, .125, -.375, .375, -.125};
			this.analysisLowLength = 4;
			this.analysisLowOffset = 0;
			this.analysisLow = new double[]{.125, .375, .375, .125};
			this.analysisHighLength = 20;
			this.analysisHighOffset = 0;
			this.analysisHigh = new double[]{-.00048065185546875, -.00144195556640625, .00357818603515625, .01457977294921875,
					-.009979248046875, -.070098876953125, .008697509765625, .226409912109375,
					.0014495849609375, -.6661834716796875, .6661834716796875, -.0014495849609375,
					-.226409912109375, -.008697509765625, .070098876953125, .009979248046875,
					-.01457977294921875, -.00357818603515625, .00144195556640625, .00048065185546875};
			
			break;
			
		// The five-tap analysisLow {.0625, .25, .375, .25, .0625} sums to 1, and synthHigh is it
		// sign-alternated after two zeros, giving seven taps with offset 3. The fifteen-tap pair
		// peaks at index 7 with 1.02539062 and -1.02539062, and its offsets are 7 and 6.
		case BIOR46: /*Biorthogonal 4.6.*/
			this.synthLowLength = 15;
			this.synthLowOffset = 7;
			this.synthLow = new double[]{.00427246094, -.0170898438, -.00671386719, .112304688, -.0679931641,
					-.357910156, .32043457, 1.02539062, .32043457, -.357910156,
					-.0679931641, .112304688, -.00671386719, -.0170898438, .00427246094};
			this.synthHighLength = 7;
			this.synthHighOffset = 3;
			this.synthHigh = new double[]{0, 0, -.0625, .25, -.375, .25, -.0625};
			this.analysisLowLength = 5;
			this.analysisLowOffset = 2;
			this.analysisLow = new double[]{.0625, .25, .375, .25, .0625};
			this.analysisHighLength = 15;
			this.analysisHighOffset = 6;
			this.analysisHigh = new double[]{.00427246094, .0170898438, -.00671386719, -.112304688, -.0679931641,
					.357910156, .32043457, -1.02539062, .32043457, .357910156,
					-.0679931641, -.112304688, -.00671386719, .0170898438, .00427246094};
			break;
		
		// Shares both short filters with BIOR46. The nineteen long taps peak at index 9, which is
		// synthLowOffset, and analysisHighOffset is 8.
		case BIOR48: /*Biorthogonal 4.8.*/
			this.synthLowLength = 19;
			this.synthLowOffset = 9;
			this.synthLow = new double[]{-.000961303711, .00384521484, .00331115723, -.0324707031, .012512207,
					.127685547, -.110290527, -.342529297, .345428467, .986938477,
					.345428467, -.342529297, -.110290527, .127685547, .012512207,
					-.0324707031, .00331115723, .00384521484, -.000961303711};
			this.synthHighLength = 7;
			this.synthHighOffset = 3;
			this.synthHigh = new double[]{0, 0, -.0625, .25, -.375, .25, -.0625};
			this.analysisLowLength = 5;
			this.analysisLowOffset = 2;
			this.analysisLow = new double[]{.0625, .25, .375, .25, .0625};
			this.analysisHighLength = 19;
			this.analysisHighOffset = 8;
			this.analysisHigh = new double[]{-.000961303711, -.00384521484, .00331115723, .0324707031, .012512207,
					-.127685547, -.110290527, .342529297, .345428467, -.986938477,
					.345428467, .342529297, -.110290527, -.127685547, .012512207,
					.0324707031, .00331115723, -.00384521484, -.000961303711};
			break;
			
		// Both long filters have nine taps and analysisLow has seven. synthHigh is analysisLow
		// with every sign alternated behind two zeros, e.g. -.045635 becomes .045635. Offsets are
		// 5, 5, 4 and 4. synthLow sums to about 1: 2 x (.02675 - .01686 - .07822 + .26686) +
		// .60295 ≈ 1.00001.
		case BIOR97: /*Biorthogonal 9/7.*/
			this.synthLowLength = 9;
			this.synthLowOffset = 5;
			this.synthLow = new double[]{.02675, -.01686, -.07822, .26686, .60295, .26686, -.07822, -.01686, .02675};
			this.synthHighLength = 9;
			this.synthHighOffset = 5;
			this.synthHigh = new double[]{0, 0, .045635, -.02877, -.295635, .55754, -.295635, -.02877, .045635};
			this.analysisLowLength = 7;
			this.analysisLowOffset = 4;
			this.analysisLow = new double[]{-.045635, -.02877, .295635, .55754, .295635, -.02877, -.045635};
			this.analysisHighLength = 9;
			this.analysisHighOffset = 4;
			this.analysisHigh = new double[]{.02675, .01686, -.07822, -.26686, .60295, -.26686, -.07822, .01686, .02675};
			break;
			
		// In the Coifman and Daubechies cases the analysis arrays repeat the synthesis arrays
		// value for value. Each high-pass array is its low-pass array reversed with odd indices
		// negated: high[k] = (-1)^k x low[L-1-k]. All offsets equal L/2 - 1. Here high[0] = low[5]
		// = -.011070271529000001 and high[1] = -low[4] = .051429728471.
		case COIF1: /*Coifman wavelet of length 6.*/
			this.synthLowLength = 6;
			this.synthLowOffset = 2;
			this.synthLow = new double[]{-.051429728471, .238929728471, .602859456942, .272140543058, -.051429728471, -.011070271529000001};
			this.synthHighLength = 6;
			this.synthHighOffset = 2;
			this.synthHigh = new double[]{-.011070271529000001, .051429728471, .272140543058, -.602859456942, .238929728471, .051429728471};
			this.analysisLowLength = 6;
			this.analysisLowOffset = 2;
			this.analysisLow = new double[]{-.051429728471, .238929728471, .602859456942, .272140543058, -.051429728471, -.011070271529000001};
			this.analysisHighLength = 6;
			this.analysisHighOffset = 2;
			this.analysisHigh = new double[]{-.011070271529000001, .051429728471, .272140543058, -.602859456942, .238929728471, .051429728471};
			break;
		// Twelve taps with every offset at 12/2 - 1 = 5. The reverse-and-negate rule holds, e.g.
		// high[3] = -low[8] = -.016744410163.
		case COIF2: /*Coifman wavelet of length 12.*/
			this.synthLowLength = 12;
			this.synthLowOffset = 5;
			this.synthLow = new double[]{.011587596739, -.02932013798, -.04763959031, .273021046535, .574682393857,
					.294867193696, -.054085607092, -.042026480461, .016744410163, .003967883613,
					-.001289203356, -.000509505399};
			this.synthHighLength = 12;
			this.synthHighOffset = 5;
			this.synthHigh = new double[]{-.000509505399, .001289203356, .003967883613, -.016744410163, -.042026480461,
					.054085607092, .294867193696, -.574682393857, .273021046535, .04763959031,
					-.02932013798, -.011587596739};
			this.analysisLowLength = 12;
			this.analysisLowOffset = 5;
			this.analysisLow = new double[]{.011587596739, -.02932013798, -.04763959031, .273021046535, .574682393857,
					.294867193696, -.054085607092, -.042026480461, .016744410163, .003967883613,
					-.001289203356, -.000509505399};
			this.analysisHighLength = 12;
			this.analysisHighOffset = 5;
			this.analysisHigh = new double[]{-.000509505399, .001289203356, .003967883613, -.016744410163, -.042026480461,
					.054085607092, .294867193696, -.574682393857, .273021046535, .04763959031,
					-.02932013798, -.011587596739};
			break;
			
		// Eighteen taps with offset 8. The last two low-pass taps, written in exponent form,
		// reappear reversed at the front of the high-pass array: high[0] = low[17] =
		// -2.4465734e-05 and high[1] = -low[16] = 5.0192775e-05.
		case COIF3: /*Coifman wavelet of length 18.*/
			this.synthLowLength = 18;
			this.synthLowOffset = 8;
			this.synthLow = new double[]{-.002682418671, .005503126709, .016583560479, -.046507764479,
					-.04322076356, .286503335274, .56128525687, .302983571773,
					-.050770140755, -.058196250762, .024434094321, .011229240962,
					-.006369601011, -.001820458916, .000790205101, .000329665174,
					-5.0192775e-05, -2.4465734e-05};
			this.synthHighLength = 18;
			this.synthHighOffset = 8;
			this.synthHigh = new double[]{-2.4465734e-05, 5.0192775e-05, .000329665174, -.000790205101,
					-.001820458916, .006369601011, .011229240962, -.024434094321,
					-.058196250762, .050770140755, .302983571773, -.56128525687,
					.286503335274, .04322076356, -.046507764479, -.016583560479,
					.005503126709, .002682418671};;
			this.analysisLowLength = 18;
			this.analysisLowOffset = 8;
			this.analysisLow = new double[]{-.002682418671, .005503126709, .016583560479, -.046507764479,
					-.04322076356, .286503335274, .56128525687, .302983571773,
					-.050770140755, -.058196250762, .024434094321, .011229240962,
					-.006369601011, -.001820458916, .000790205101, .000329665174,
					-5.0192775e-05, -2.4465734e-05};;
			this.analysisHighLength = 18;
			this.analysisHighOffset = 8;
			this.analysisHigh = new double[]{-2.4465734e-05, 5.0192775e-05, .000329665174, -.000790205101,
					-.001820458916, .006369601011, .011229240962, -.024434094321,
					-.058196250762, .050770140755, .302983571773, -.56128525687,
					.286503335274, .04322076356, -.046507764479, -.016583560479,
					.005503126709, .002682418671};
			break;
			
		// Twenty-four taps with offset 11 for all four filters. The largest low-pass value,
		// .553126452562 at index 8, appears negated at high index 15 = 23 - 8.
		case COIF4: /*Coifman wavelet of length 24.*/
			this.synthLowLength = 24;
			this.synthLowOffset = 11;
			this.synthLow = new double[]{.000630961046, -.001152224852, -.005194524026, .011362459244,
					.018867235378, -.057464234429, -.039652648517, .293667390895,
					.553126452562, .307157326198, -.047112738865, -.068038127051,
					.027813640153, .017735837438, -.010756318517, -.004001012886,
					.002652665946, .000895594529, -.000416500571, -.000183829769,
					4.4080354e-05, 2.2082857e-05, -2.304942e-06, -1.262175e-06};;
			this.synthHighLength = 24;
			this.synthHighOffset = 11;
			this.synthHigh = new double[]{-1.262175e-06, 2.304942e-06, 2.2082857e-05, -4.4080354e-05,
					-.000183829769, .000416500571, .000895594529, -.002652665946,
					-.004001012886, .010756318517, .017735837438, -.027813640153,
					-.068038127051, .047112738865, .307157326198, -.553126452562,
					.293667390895, .039652648517, -.057464234429, -.018867235378,
					.011362459244, .005194524026, -.001152224852, -.000630961046};
			this.analysisLowLength = 24;
			this.analysisLowOffset = 11;
			this.analysisLow = new double[]{.000630961046, -.001152224852, -.005194524026, .011362459244,
					.018867235378, -.057464234429, -.039652648517, .293667390895,
					.553126452562, .307157326198, -.047112738865, -.068038127051,
					.027813640153, .017735837438, -.010756318517, -.004001012886,
					.002652665946, .000895594529, -.000416500571, -.000183829769,
					4.4080354e-05, 2.2082857e-05, -2.304942e-06, -1.262175e-06};;
			this.analysisHighLength = 24;
			this.analysisHighOffset = 11;
			this.analysisHigh = new double[]{-1.262175e-06, 2.304942e-06, 2.2082857e-05, -4.4080354e-05,
					-.000183829769, .000416500571, .000895594529, -.002652665946,
					-.004001012886, .010756318517, .017735837438, -.027813640153,
					-.068038127051, .047112738865, .307157326198, -.553126452562,
					.293667390895, .039652648517, -.057464234429, -.018867235378,
					.011362459244, .005194524026, -.001152224852, -.000630961046};
			break;
			
		// Thirty taps with offset 14, the longest filters in the switch. The peak .5475054294 at
		// low index 10 appears as -.5475054294 at high index 19 = 29 - 10.
		case COIF5: /*Coifman wavelet of length 30.*/
			this.synthLowLength = 30;
			this.synthLowOffset = 14;
			this.synthLow = new double[]{-.0001499638, .0002535612, .0015402457, -.0029411108, -.0071637819,
					.0165520664, .0199178043, -.0649972628, -.0368000736, .2980923235,
					.5475054294, .309706849, -.0438660508, -.0746522389, .0291958795,
					.023110777, -.0139736879, -.00648009, .0047830014, .0017206547,
					-.0011758222, -.000451227, .0002137298, 9.93776e-05, -2.92321e-05,
					-1.5072e-05, 2.6408e-06, 1.4593e-06, -1.184e-07, -6.73e-08};
			this.synthHighLength = 30;
			this.synthHighOffset = 14;
			this.synthHigh = new double[]{-6.73e-08, 1.184e-07, 1.4593e-06, -2.6408e-06, -1.5072e-05,
					2.92321e-05, 9.93776e-05, -.0002137298, -.000451227, .0011758222,
					.0017206547, -.0047830014, -.00648009, .0139736879, .023110777,
					-.0291958795, -.0746522389, .0438660508, .309706849, -.5475054294,
					.2980923235, .0368000736, -.0649972628, -.0199178043, .0165520664,
					.0071637819, -.0029411108, -.0015402457, .0002535612, .0001499638};
			this.analysisLowLength = 30;
			this.analysisLowOffset = 14;
			this.analysisLow = new double[]{-.0001499638, .0002535612, .0015402457, -.0029411108, -.0071637819,
					.0165520664, .0199178043, -.0649972628, -.0368000736, .2980923235,
					.5475054294, .309706849, -.0438660508, -.0746522389, .0291958795,
					.023110777, -.0139736879, -.00648009, .0047830014, .0017206547,
					-.0011758222, -.000451227, .0002137298, 9.93776e-05, -2.92321e-05,
					-1.5072e-05, 2.6408e-06, 1.4593e-06, -1.184e-07, -6.73e-08};
			this.analysisHighLength = 30;
			this.analysisHighOffset = 14;
			this.analysisHigh = new double[]{-6.73e-08, 1.184e-07, 1.4593e-06, -2.6408e-06, -1.5072e-05,
					2.92321e-05, 9.93776e-05, -.0002137298, -.000451227, .0011758222,
					.0017206547, -.0047830014, -.00648009, .0139736879, .023110777,
					-.0291958795, -.0746522389, .0438660508, .309706849, -.5475054294,
					.2980923235, .0368000736, -.0649972628, -.0199178043, .0165520664,
					.0071637819, -.0029411108, -.0015402457, .0002535612, .0001499638};
			break;
			
		// The two-tap average and difference at offset 0; the reverse-and-negate rule gives high =
		// {low[1], -low[0]} = {.5, -.5}.
		case DAUB1: /*Daubechies wavelet of length 2*/
			this.synthLowLength = 2;
			this.synthLowOffset = 0;
			this.synthLow = new double[]{.5, .5};
			this.synthHighLength = 2;
			this.synthHighOffset = 0;
			this.synthHigh = new double[]{.5, -.5};
			this.analysisLowLength = 2;
			this.analysisLowOffset = 0;
			this.analysisLow = new double[]{.5, .5};
			this.analysisHighLength = 2;
			this.analysisHighOffset = 0;
			this.analysisHigh = new double[]{.5, -.5};
			break;
		// Four taps with offset 4/2 - 1 = 1. The low-pass taps sum to 1.0 and the high-pass taps
		// to 0, and high[3] = -low[0] = -.3415063509462205.
		case DAUB2: /*Daubechies wavelet of length 4.*/
			this.synthLowLength = 4;
			this.synthLowOffset = 1;
			this.synthLow = new double[]{.3415063509462205, .5915063509458669, .15849364905377947, -.09150635094586698};
			this.synthHighLength = 4;
			this.synthHighOffset = 1;
			this.synthHigh = new double[]{-.09150635094586698, -.15849364905377947, .5915063509458669, -.3415063509462205};
			this.analysisLowLength = 4;
			this.analysisLowOffset = 1;
			this.analysisLow = new double[]{.3415063509462205, .5915063509458669, .15849364905377947, -.09150635094586698};
			this.analysisHighLength = 4;
			this.analysisHighOffset = 1;
			this.analysisHigh = new double[]{-.09150635094586698, -.15849364905377947, .5915063509458669, -.3415063509462205};
			break;
			
		// Six taps with offset 6/2 - 1 = 2; high[2] = low[3] = -.0954672077842601.
		case DAUB3: /*Daubechies wavelet of length 6.*/
			this.synthLowLength = 6;
			this.synthLowOffset = 2;
			this.synthLow = new double[]{.2352336038927046, .5705584579173084, .32518250026371026, -.0954672077842601,
					-.06041610415535419, .024908749865890957};
			this.synthHighLength = 6;
			this.synthHighOffset = 2;
			this.synthHigh = new double[]{.024908749865890957, .06041610415535419, -.0954672077842601, -.32518250026371026,
					.5705584579173084, -.2352336038927046};
			this.analysisLowLength = 6;
			this.analysisLowOffset = 2;
			this.analysisLow = new double[]{.2352336038927046, .5705584579173084, .32518250026371026, -.0954672077842601,
					-.06041610415535419, .024908749865890957};
			this.analysisHighLength = 6;
			this.analysisHighOffset = 2;
			this.analysisHigh = new double[]{.024908749865890957, .06041610415535419, -.0954672077842601, -.32518250026371026,
					.5705584579173084, -.2352336038927046};
			break;
			
		// Eight taps with offset 3. Only the reverse-and-negate rule and the copying link the four
		// arrays, so an edit to synthLow has to be repeated in the other three by hand.
		case DAUB4: /*Daubechies wavelet of length 8.*/
			this.synthLowLength = 8;
			this.synthLowOffset = 3;
			this.synthLow = new double[]{.16290171402561818, .5054728575456509, .4461000691231943, -.019787513117908766,
					-.13225358368436949, .021808150237385266, .023251800535557192, -.00749349466512713};
			this.synthHighLength = 8;
			this.synthHighOffset = 3;
			this.synthHigh = new double[]{-.00749349466512713, -.023251800535557192, .021808150237385266, .13225358368436949,
					-.019787513117908766, -.4461000691231943, .5054728575456509, -.16290171402561818};
			this.analysisLowLength = 8;
			this.analysisLowOffset = 3;
			this.analysisLow = new double[]{.16290171402561818, .5054728575456509, .4461000691231943, -.019787513117908766,
					-.13225358368436949, .021808150237385266, .023251800535557192, -.00749349466512713};
			this.analysisHighLength = 8;
			this.analysisHighOffset = 3;
			this.analysisHigh = new double[]{-.00749349466512713, -.023251800535557192, .021808150237385266, .13225358368436949,
					-.019787513117908766, -.4461000691231943, .5054728575456509, -.16290171402561818};
			break;
			
		// Ten taps with offset 4; high[0] = low[9] = .002358713969200755 and high[9] = -low[0].
		case DAUB5: /*Daubechies wavelet of length 10*/
			this.synthLowLength = 10;
			this.synthLowOffset = 4;
			this.synthLow = new double[]{.1132094912917304, .4269717713527106, .5121634721301556, .09788348067375365,
					-.17132835769132992, -.022800565942047008, .054851329321076954, -.0044134000543251855,
					-.008895935050925998, .002358713969200755};
			this.synthHighLength = 10;
			this.synthHighOffset = 4;
			this.synthHigh = new double[]{.002358713969200755, .008895935050925998, -.0044134000543251855, -.054851329321076954,
					-.022800565942047008, .17132835769132992, .09788348067375365, -.5121634721301556,
					.4269717713527106, -.1132094912917304};
			this.analysisLowLength = 10;
			this.analysisLowOffset = 4;
			this.analysisLow = new double[]{.1132094912917304, .4269717713527106, .5121634721301556, .09788348067375365,
					-.17132835769132992, -.022800565942047008, .054851329321076954, -.0044134000543251855,
					-.008895935050925998, .002358713969200755};
			this.analysisHighLength = 10;
			this.analysisHighOffset = 4;
			this.analysisHigh = new double[]{.002358713969200755, .008895935050925998, -.0044134000543251855, -.054851329321076954,
					-.022800565942047008, .17132835769132992, .09788348067375365, -.5121634721301556,
					.4269717713527106, -.1132094912917304};
			break;
			
		// Twelve taps with offset 5. The same value is written as .000391625576034686 in the
		// low-pass arrays and as 3.91625576034686e-4 in the high-pass arrays, where high[2] =
		// low[9].
		case DAUB6: /*Daubechies wavelet of length 12*/
			this.synthLowLength = 12;
			this.synthLowOffset = 5;
			this.synthLow = new double[]{.07887121600143437, .34975190703756825, .5311318799412127, .22291566146505057,
					-.15999329944587423, -.0917590320300334, .06894404648719725, .019461604853963546,
					-.022331874165475257, .000391625576034686, .0033780311815050823, -7.617669025837149e-4};
			this.synthHighLength = 12;
			this.synthHighOffset = 5;
			this.synthHigh = new double[]{-7.617669025837149e-4, -.0033780311815050823, 3.91625576034686e-4, .022331874165475257,
					.019461604853963546, -.06894404648719725, -.0917590320300334, .15999329944587423,
					.22291566146505057, -.5311318799412127, .34975190703756825, -.07887121600143437};
			this.analysisLowLength = 12;
			this.analysisLowOffset = 5;
			this.analysisLow = new double[]{.07887121600143437, .34975190703756825, .5311318799412127, .22291566146505057,
					-.15999329944587423, -.0917590320300334, .06894404648719725, .019461604853963546,
					-.022331874165475257, .000391625576034686, .0033780311815050823, -7.617669025837149e-4};
			this.analysisHighLength = 12;
			this.analysisHighOffset = 5;
			this.analysisHigh = new double[]{-7.617669025837149e-4, -.0033780311815050823, 3.91625576034686e-4, .022331874165475257,
					.019461604853963546, -.06894404648719725, -.0917590320300334, .15999329944587423,
					.22291566146505057, -.5311318799412127, .34975190703756825, -.07887121600143437};
			break;
			
		// Fourteen taps with offset 6; high[13] = -low[0] = -.055049715372847974.
		case DAUB7: /*Daubechies wavelet of length 14*/
			this.synthLowLength = 14;
			this.synthLowOffset = 6;
			this.synthLow = new double[]{.055049715372847974, .2803956418130381, .5155742458183316, .3321862411056603,
					-.10175691123173262, -.15841750564054388, .050423232504853144, .05700172257985696,
					-.026891226294856064, -.011719970782347914, .008874896189617036, 3.0375749775690675e-4,
					-.0012739523590610917, .00025011342657945584};
			this.synthHighLength = 14;
			this.synthHighOffset = 6;
			this.synthHigh = new double[]{.00025011342657945584, .0012739523590610917, 3.0375749775690675e-4, -.008874896189617036,
					-.011719970782347914, .026891226294856064, .05700172257985696, -.050423232504853144,
					-.15841750564054388, .10175691123173262, .3321862411056603, -.5155742458183316,
					.2803956418130381, -.055049715372847974};
			this.analysisLowLength = 14;
			this.analysisLowOffset = 6;
			this.analysisLow = new double[]{.055049715372847974, .2803956418130381, .5155742458183316, .3321862411056603,
					-.10175691123173262, -.15841750564054388, .050423232504853144, .05700172257985696,
					-.026891226294856064, -.011719970782347914, .008874896189617036, 3.0375749775690675e-4,
					-.0012739523590610917, .00025011342657945584};
			this.analysisHighLength = 14;
			this.analysisHighOffset = 6;
			this.analysisHigh = new double[]{.00025011342657945584, .0012739523590610917, 3.0375749775690675e-4, -.008874896189617036,
					-.011719970782347914, .026891226294856064, .05700172257985696, -.050423232504853144,
					-.15841750564054388, .10175691123173262, .3321862411056603, -.5155742458183316,
					.2803956418130381, -.055049715372847974};
			break;
			
		// Sixteen taps with offset 7; high[15] = -low[0] = -.03847781105405969.
		case DAUB8: /*Daubechies wavelet of length 16*/
			this.synthLowLength = 16;
			this.synthLowOffset = 7;
			this.synthLow = new double[]{.03847781105405969, .22123362357624055, .47774307521437653, .4139082662116628,
					-.011192867666649804, -.2008293163911069, 3.34097046281932e-4, .09103817842345427,
					-.012281950523002688, -.03117510332533074, .009886079648083777, .006184422409538155,
					-.0034438596281275995, -.0002770022742132579, 4.77614855331733e-4, -8.306863059851037e-5};
			this.synthHighLength = 16;
			this.synthHighOffset = 7;
			this.synthHigh = new double[]{-8.306863059851037e-5, -4.77614855331733e-4, -.0002770022742132579, .0034438596281275995,
					.006184422409538155, -.009886079648083777, -.03117510332533074, .012281950523002688,
					.09103817842345427, -3.34097046281932e-4, -.2008293163911069, .011192867666649804,
					.4139082662116628, -.47774307521437653, .22123362357624055, -.03847781105405969};
			this.analysisLowLength = 16;
			this.analysisLowOffset = 7;
			this.analysisLow = new double[]{.03847781105405969, .22123362357624055, .47774307521437653, .4139082662116628,
					-.011192867666649804, -.2008293163911069, 3.34097046281932e-4, .09103817842345427,
					-.012281950523002688, -.03117510332533074, .009886079648083777, .006184422409538155,
					-.0034438596281275995, -.0002770022742132579, 4.77614855331733e-4, -8.306863059851037e-5};
			this.analysisHighLength = 16;
			this.analysisHighOffset = 7;
			this.analysisHigh = new double[]{-8.306863059851037e-5, -4.77614855331733e-4, -.0002770022742132579, .0034438596281275995,
					.006184422409538155, -.009886079648083777, -.03117510332533074, .012281950523002688,
					.09103817842345427, -3.34097046281932e-4, -.2008293163911069, .011192867666649804,
					.4139082662116628, -.47774307521437653, .22123362357624055, -.03847781105405969};
			break;
			
		// Eighteen taps with offset 8; high[0] = low[17] = 2.782275679290904e-5.
		case DAUB9: /*Daubechies wavelet of length 18*/
			this.synthLowLength = 18;
			this.synthLowOffset = 8;
			this.synthLow = new double[]{.026925174794160414, .17241715192471294, .4276745321702829, .464772857172778,
					.09418477475112015, -.20737588089628295, -.06847677451090331, .10503417113713563,
					.021726337729904018, -.047823632058818594, 1.7744640673182261e-4, .01581208292613723,
					-.0033398101132413806, -.003027480287151211, .0013064836401789368, .00016290733600968354,
					-1.7816487954739422e-4, 2.782275679290904e-5};
			this.synthHighLength = 18;
			this.synthHighOffset = 8;
			this.synthHigh = new double[]{2.782275679290904e-5, 1.7816487954739422e-4, .00016290733600968354, -.0013064836401789368,
					-.003027480287151211, .0033398101132413806, .01581208292613723, -1.7744640673182261e-4,
					-.047823632058818594, -.021726337729904018, .10503417113713563, .06847677451090331,
					-.20737588089628295, -.09418477475112015, .464772857172778, -.4276745321702829,
					.17241715192471294, -.026925174794160414};
			this.analysisLowLength = 18;
			this.analysisLowOffset = 8;
			this.analysisLow = new double[]{.026925174794160414, .17241715192471294, .4276745321702829, .464772857172778,
					.09418477475112015, -.20737588089628295, -.06847677451090331, .10503417113713563,
					.021726337729904018, -.047823632058818594, 1.7744640673182261e-4, .01581208292613723,
					-.0033398101132413806, -.003027480287151211, .0013064836401789368, .00016290733600968354,
					-1.7816487954739422e-4, 2.782275679290904e-5};
			this.analysisHighLength = 18;
			this.analysisHighOffset = 8;
			this.analysisHigh = new double[]{2.782275679290904e-5, 1.7816487954739422e-4, .00016290733600968354, -.0013064836401789368,
					-.003027480287151211, .0033398101132413806, .01581208292613723, -1.7744640673182261e-4,
					-.047823632058818594, -.021726337729904018, .10503417113713563, .06847677451090331,
					-.20737588089628295, -.09418477475112015, .464772857172778, -.4276745321702829,
					.17241715192471294, -.026925174794160414};
			break;
			
		// Twenty taps with offset 9, the longest Daubechies case; high[19] = -low[0] =
		// -.018858578796396217.
		case DAUB10: /*Daubechies wavelet of length 20*/
			this.synthLowLength = 20;
			this.synthLowOffset = 9;
			this.synthLow = new double[]{.018858578796396217, .13306109139686573, .3727875357426617, .48681405536610023,
					.198818870884399, -.17666810089647036, -.1385549393599319, .09006372426665785,
					.06580149355070224, -.050483285598005224, -.020829624043845835, .023484907048409193,
					.002550218483932993, -.007589501167678906, 9.866626824421689e-4, .0014088432949635897,
					-4.8497391995569743e-4, -8.235450295380118e-5, 6.617718319909407e-5, -9.37920788831568e-6};
			this.synthHighLength = 20;
			this.synthHighOffset = 9;
			this.synthHigh = new double[]{-9.37920788831568e-6, -6.617718319909407e-5, -8.235450295380118e-5, 4.8497391995569743e-4,
					.0014088432949635897, -9.866626824421689e-4, -.007589501167678906, -.002550218483932993,
					.023484907048409193, .020829624043845835, -.050483285598005224, -.06580149355070224,
					.09006372426665785, .1385549393599319, -.17666810089647036, -.198818870884399,
					.48681405536610023, -.3727875357426617, .13306109139686573, -.018858578796396217};
			this.analysisLowLength = 20;
			this.analysisLowOffset = 9;
			this.analysisLow = new double[]{.018858578796396217, .13306109139686573, .3727875357426617, .48681405536610023,
					.198818870884399, -.17666810089647036, -.1385549393599319, .09006372426665785,
					.06580149355070224, -.050483285598005224, -.020829624043845835, .023484907048409193,
					.002550218483932993, -.007589501167678906, 9.866626824421689e-4, .0014088432949635897,
					-4.8497391995569743e-4, -8.235450295380118e-5, 6.617718319909407e-5, -9.37920788831568e-6};
			this.analysisHighLength = 20;
			this.analysisHighOffset = 9;
			this.analysisHigh = new double[]{-9.37920788831568e-6, -6.617718319909407e-5, -8.235450295380118e-5, 4.8497391995569743e-4,
					.0014088432949635897, -9.866626824421689e-4, -.007589501167678906, -.002550218483932993,
					.023484907048409193, .020829624043845835, -.050483285598005224, -.06580149355070224,
					.09006372426665785, .1385549393599319, -.17666810089647036, -.198818870884399,
					.48681405536610023, -.3727875357426617, .13306109139686573, -.018858578796396217};
			break;
			
		// The INTER cases make synthLow and analysisHigh a single tap of 1 at offset 0.
		// analysisLow {.25, .5, .25} sums to 1, and synthHigh is it sign-alternated after two
		// zeros, summing to 0.
		case INTER1: /*Interpolating wavelet. */
			this.synthLowLength = 1;
			this.synthLowOffset = 0;
			this.synthLow = new double[]{1};
			this.synthHighLength = 5;
			this.synthHighOffset = 3;
			this.synthHigh = new double[]{0, 0, .25, -.5, .25};
			this.analysisLowLength = 3;
			this.analysisLowOffset = 1;
			this.analysisLow = new double[]{.25, .5, .25};
			this.analysisHighLength = 1;
			this.analysisHighOffset = 0;
			this.analysisHigh = new double[]{1};
			break;
			
		// The seven-tap analysisLow has zeros at indices 1 and 5 and sums to -.03125 + .28125 + .5
		// + .28125 - .03125 = 1. synthHigh repeats it after two zeros with only the centre value
		// negated, giving nine taps with offset 5.
		case INTER2: /*Interpolating wavelet. */
			this.synthLowLength = 1;
			this.synthLowOffset = 0;
			this.synthLow = new double[]{1};
			this.synthHighLength = 9;
			this.synthHighOffset = 5;
			this.synthHigh = new double[]{0, 0, -3.125000000000E-2, 0, 2.81250000000E-1, -5.0e-1, 2.81250000000E-1, 0, -3.125000000000E-2};
			this.analysisLowLength = 7;
			this.analysisLowOffset = 3;
			this.analysisLow = new double[]{-3.125000000000E-2, 0, 2.81250000000E-1, 5.0e-1, 2.81250000000E-1, 0, -3.125000000000E-2};
			this.analysisHighLength = 1;
			this.analysisHighOffset = 0;
			this.analysisHigh = new double[]{1};
			break;
			
		// The eleven-tap analysisLow has zeros at indices 1, 3, 7 and 9 and sums to 2 x
		// (.005859375 - .048828125 + .29296875) + .5 = 1. synthHigh repeats it after two zeros
		// with only the centre .5 negated, giving thirteen taps with offset 7.
		case INTER3: /*Interpolating wavelet. */
			this.synthLowLength = 1;
			this.synthLowOffset = 0;
			this.synthLow = new double[]{1};
			this.synthHighLength = 13;
			this.synthHighOffset = 7;
			this.synthHigh = new double[]{0, 0, 5.859375000000E-3, 0, -4.88281250000E-2, 0, 2.92968750000E-1, -5.0e-1, 2.92968750000E-1, 0, -4.88281250000E-2, 0, 5.859375000000E-3};
			this.analysisLowLength = 11;
			this.analysisLowOffset = 5;
			this.analysisLow = new double[]{5.859375000000E-3, 0, -4.88281250000E-2, 0, 2.92968750000E-1, 5.0e-1, 2.92968750000E-1, 0, -4.88281250000E-2, 0, 5.859375000000E-3};
			this.analysisHighLength = 1;
			this.analysisHighOffset = 0;
			this.analysisHigh = new double[]{1};
			break;
		}
	}
}
