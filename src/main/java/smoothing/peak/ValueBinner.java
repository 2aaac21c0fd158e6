package smoothing.peak;

import smoothing.filter.SavitzkyGolay;

/**
 * 
 * Generates a discrete locality label value for each intensity value.
 * This memberships sequence is later used to choose
 * convolution kernels corresponding to it.
 * 
 */
public class ValueBinner {

	/**
	 * Returns one bin per value, clamped to the limits of parameter set partnum.
	 */
	public static int[] quantize(float[] vals, int partnum) {

		double[] locusPonderances = new double[vals.length];

		// placeholders for the extreme values of locus ponderances, used
		// to scale the ponderances
		double maxPonderance = 0;
		double minPonderance = 0;

		for (int k = 0; k < locusPonderances.length; k++) {

			locusPonderances[k] = PeakShape.curvature(k, vals, partnum);

			// The first ponderance seeds both extremes, so the zero starting values never take
			// part.
			if (k == 0) {
				maxPonderance = locusPonderances[0];
				minPonderance = locusPonderances[0];
			} else {

				if (maxPonderance < locusPonderances[k])
					maxPonderance = locusPonderances[k];

				if (minPonderance > locusPonderances[k])
					minPonderance = locusPonderances[k];

			}

		}

		// now we scale the ponderances between the two extremes just
		// found onto the range of bins
		int[] outputVector = new int[vals.length];

		// If all ponderances are equal, span is 0 and toBin gets NaN. The cast turns that into 0,
		// and clamping raises it to the lower limit.
		double span = maxPonderance - minPonderance;

		for (int k = 0; k < locusPonderances.length; k++) {

			// translating the ponderance to the bin
			outputVector[k] = toBin(locusPonderances[k], span, minPonderance, partnum);

			// fixing possibly illegal values
			if (outputVector[k] > BinConfig.upperLimits[partnum])
				outputVector[k] = BinConfig.upperLimits[partnum];

			else if (outputVector[k] < BinConfig.lowerLimits[partnum])
				outputVector[k] = BinConfig.lowerLimits[partnum];

		}

		return outputVector;

	}

	// Builds a Savitzky-Golay kernel for each polynomial order below the
	// upper bin limit, one kernel per row
	public static double[][] buildKernel(int partnum) {

		// There is one row per bin up to the upper limit, so a one-based bin b selects row b - 1.
		// Each row is 2r + 1 weights wide.
		double[][] kernel = new double[BinConfig.upperLimits[partnum]][(BinConfig.windowRadii[partnum] * 2) + 1];

		for (int k = 0; k < kernel.length; k++)
			kernel[k] = SavitzkyGolay.computeCoefficients(
				BinConfig.windowRadii[partnum],
				BinConfig.windowRadii[partnum],
				k
			);

		return kernel;

	}

	// Maps a ponderance value within the [vertex1, vertex1 + span]
	// interval onto the range of bins, higher ponderances giving lower
	// bins
	//
	private static int toBin( double ponderance, double span, double vertex1, int partnum )
	{
		// With limits 2 and 12, the minimum ponderance maps to 12, the maximum to 2 and the
		// midpoint to 7; the cast truncates toward zero.
		return (int) (
			((double) (BinConfig.upperLimits[partnum] - BinConfig.lowerLimits[partnum]))
			* (1 - (ponderance - vertex1) / span)
			+ BinConfig.lowerLimits[partnum]
		);
	}

}
