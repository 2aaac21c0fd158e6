package smoothing.filter;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.math.linear.RealMatrixImpl;

/**
 *
 * Performs Savitzky Golay smoothing of a sequence of F values.
 *
 */
public class SavitzkyGolay
{
	
	/**
	 * Number of neighbours taken before and after each point; both are non-negative once the
	 * constructor returns.
	 */
	private int           leftWindow, rightWindow;
	
	/** Individual segments or steps in the overall smoothing process. */
	private final List<SmoothingStep> stages = new ArrayList<SmoothingStep>();

	
	
	/**
	 * Returns leftWindow + rightWindow + 1 weights, where element n + leftWindow weighs the point
	 * at offset n from the centre.
	 */
	public static double[] computeCoefficients(
		int leftWindow, int rightWindow, int polyOrder
	) {
		
		// A fit of order polyOrder needs at least polyOrder + 1 points, and the window holds m + 1
		// of them.
		if (leftWindow < 0 || rightWindow < 0 || (leftWindow + rightWindow) < polyOrder)
			throw new IllegalArgumentException("Bad arguments");
		
		int m = leftWindow + rightWindow;
		
		// First we need to solve the linear equation and compute the coefficients
		
		RealMatrixImpl matrix = new RealMatrixImpl(polyOrder + 1, polyOrder + 1);
		double[][] a = matrix.getDataRef();
		
		// Each entry sums offset^(i+j) over the window. The centre offset 0 adds 1 only to
		// a[0][0], because 0^0 is 1 and every higher power of 0 is 0.
		for (int i = 0; i <= polyOrder; i++) {
			for (int j = 0; j <= polyOrder; j++) {
				// The matrix a.
				double ak = (i == 0 && j == 0) ? 1 : 0;
				for (int k = 1; k <= rightWindow; k++)
					ak += Math.pow(  k, i+j);
				for (int k = 1; k <= leftWindow;  k++)
					ak += Math.pow(- k, i+j);
				a[i][j] = ak;
			}
		}
		
		// Only the constant term of the fit is wanted, so the right-hand side is the first unit
		// vector.
		double[] y = new double[polyOrder + 1];
		y[0] = 1;
		double[] c = matrix.solve(y);
		
		// compute the Savitzky-Golay coefficient
		
		double[] coeffs = new double[m+1];
		
		// With both windows 2 and polyOrder 0, a is [[5]], c is [0.2] and every weight is 0.2,
		// which is a five-point moving average.
		for (int n = -leftWindow; n <= rightWindow; n++) {
			double ak = c[0];
			
			for (int k = 1; k <= polyOrder; k++) {
				ak += c[k] * Math.pow( n, k);
			}
			
			coeffs[n + leftWindow] = ak;
		}
		
		return coeffs;
	}
	
	
	/**
	 * Kernels passed to smooth must hold leftWindow + rightWindow + 1 weights to match these
	 * windows.
	 */
	public SavitzkyGolay(int leftWindow, int rightWindow) {
		
		if (leftWindow < 0 || rightWindow < 0)
			throw new IllegalArgumentException("Bad arguments");
		
		this.leftWindow = leftWindow;
		this.rightWindow = rightWindow;
	}
	
	
	private static void copyToFloat(double src[], float dest[]) {
		for (int i=0; i < src.length; i++)
			dest[i] = (float) src[i];
	}
	
	
	private static void copyToDouble(float src[], double dest[]) {
		for (int i=0; i < src.length; i++)
			dest[i] = src[i];
	}
	
	
	public void addStage(SmoothingStep stage) {
		stages.add(stage);
	}
	
	
	/**
	 *
	 * Perform Savitzky Golay smoothing of the F value sequence, choosing a
	 * convolution kernel for each point.
	 *
	 * @param fValues   raw F values
	 * @param prepad    an array of values used to pre-pad the start of the
	 *                  sequence
	 * @param postpad   an array of values used to post-pad the end of the
	 *                  sequence
	 * @param napp      number of points at each end of the sequence that are
	 *                  smoothed with the edge kernels
	 * @param convolutionKernels  the convolution kernels
	 * @param convolutionIndices  one-based kernel index for each value
	 * @return  the smoothed values
	 */
	public float[] smooth(
		final float[] fValues, final double[] prepad, final double[] postpad,
		final int napp, final double[][] convolutionKernels,
		final int[] convolutionIndices
	) {
		double doubleValues[] = new double[fValues.length];
		copyToDouble(fValues, doubleValues);
		
		// napp may not exceed either window, so the edge loops below stay inside the padded
		// buffer.
		if (napp < 0 || napp > rightWindow || napp > leftWindow)
			throw new IllegalArgumentException(
				"bias < 0 or bias > nr or bias > nl"
			);
		
		final int l = doubleValues.length;
		
		if (l == 0)
			return new float[0];
		
		// The layout is leftWindow pad slots, then the data, then rightWindow pad slots. A shorter
		// pad leaves its unused slots at zero. A longer prepad keeps only its last leftWindow
		// values, and a longer postpad keeps only its first rightWindow values. With leftWindow 3
		// and a prepad of length 2, outArr[0] stays 0.
		final double[] outArr = new double[ l + leftWindow + rightWindow ];
		
		// Preparing the array to which the data will be applied for
		// convolution.  1st, smoothing pre-pad applied
		int prepad_start = leftWindow - prepad.length;
		if (prepad_start >= 0)
			for (int i = 0; i < prepad.length; i++)
				outArr[prepad_start + i] = prepad[i];
		else
			for (int i = 0; i < leftWindow; i++)
				outArr[i] = prepad[i - prepad_start];
		
		// 2nd, the actual data is copied in the array
		for (int i = 0; i < l; i++)
			outArr[leftWindow + i] = doubleValues[i];
		
		// 3rd, smoothing post-pad applied
		if (rightWindow - postpad.length >= 0)
			for (int i = 0; i < postpad.length; i++)
				outArr[leftWindow + l + i] = postpad[i];
		else
			for (int i = 0; i < rightWindow; i++)
				outArr[leftWindow + l + i] = postpad[i];
		
		double smoothedValues[] = new double[l];
		
		// Smoothing first few points that relatively lie near the
		// beginning of the array
		for (int i = napp; i > 0; i--) {
			
			final double[] tf = convolutionKernels[convolutionKernels.length - i];
			// This is data position napp - i, so with napp 2 the loop fills position 0 and then
			// position 1.
			final int index = leftWindow + napp - i;
			
			float kf = 0;
			
			// The first i taps are left out, and the kernel is read from its element 0.
			for (int j = -leftWindow + i; j <= rightWindow; j++)
				kf += outArr[index + j] * tf[leftWindow - i + j];
			
			smoothedValues[index - leftWindow] = kf;
		}
		
		// Smoothing main points all contained within the central
		// portion of the array
		// Covers data positions napp through l - napp - 1, since the bound equals leftWindow + l -
		// napp.
		for (int i = leftWindow + napp; i < outArr.length - rightWindow - napp; i++) {
			
			// Indices are one-based and must lie between 1 and the number of kernels.
			final double[] tf = convolutionKernels[ convolutionIndices[i - leftWindow] - 1];
			float kf = 0;
			
			for (int j = -leftWindow; j <= rightWindow; j++)
				kf += outArr[i + j] * tf[leftWindow + j];
			
			smoothedValues[i - leftWindow] = kf;
		}
		
		// Smoothing last few points that relatively lie near the
		// end of the array
		for (int i = 1; i <= napp; i++) {
			
			final double[] tf = convolutionKernels[i];
			// This is data position l - napp + i - 1, so the last napp points are filled in order.
			final int index = outArr.length - rightWindow - napp + (i - 1);
			float kf = 0;
			
			// The last i taps are left out.
			for (int j = -leftWindow; j <= rightWindow - i; j++)
				kf += outArr[index + j] * tf[leftWindow + j];
			
			smoothedValues[index - leftWindow] = kf;
		}
		
		float result[] = new float[smoothedValues.length];
		copyToFloat(smoothedValues, result);
		
		return result;
		
	}
	
	
}
