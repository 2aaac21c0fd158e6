package smoothing.peak;

/**
 * 
 * Configuration of the input value record splitting and smoothing
 * 
 */
public class BinConfig
{

	// The quality of the binning and smoothing mostly depends on tuning
	// these parameters (all these arrays must have equal number of
	// elements):
	//
	public static final int[] baseSizes     = new int[] { 4, 4 };
	public static final int[] upperLimits   = new int[] { 12, 12 };
	public static final int[] lowerLimits   = new int[] { 2, 2 };
	/**
	 * Kernels span 2r + 1 points, which is 117 and 43 for these radii.
	 */
	public static final int[] windowRadii = new int[] { 58, 21 };
	
}
