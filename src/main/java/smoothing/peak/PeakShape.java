package smoothing.peak;

/**
 * 
 * Provides methods to describe shape of the peaks
 * 
 */
public class PeakShape
{
	
	/**
	 * @param  index  channel index number
	 * @param  vals   the list of input values
	 * @return  true if the values around the given index form a smooth segment
	 */
	private static boolean isSmoothSegment( int index, float[] vals )
	{
		
		// Compares the slope angles from index - 2 to index - 1 and from
		// index - 2 to index + 1.  If they differ by more than the
		// threshold, the segment is not smooth.
		
		int index1 = index - 1;
		int index2 = index + 1;
		int index3 = index - 2;
		
		// Channels below 3 and the last channel are never reported as smooth.
		if ((index2 >= vals.length) || (index3 <= 0) || (index1 <= 0))
			return false;
		
		double alpha = slopeAngle( index1, vals[index1], index3, vals[index3] );
		double beta  = slopeAngle( index2, vals[index2], index3, vals[index3] );
		double diff  = beta - alpha;
		
		// flatness threshold
		if (diff > 5.0 || diff < - 5.0)
			return false;
		else
			return true;
		
	}
	
	
	/**
	 * Tries to determine left boundary of the peak making references to
	 * BinConfig.baseSizes parameter to determine a possible range within the channels
	 * that are looked through.
	 * 
	 * @param  partnum  index of the parameter set in BinConfig
	 * @return  channel index number
	 */
	private static int findLeftBound( int index, float[] vals, int partnum )
	{
		
		// Scans from index - baseSize up to index - 1 and returns the
		// first channel that is not in a smooth segment, or the last
		// channel scanned if there is none
		
		int from = index - BinConfig.baseSizes[partnum];
		
		if (from < 0)
			from = 0;
		
		int to = index -1;
		
		if (to >= vals.length)
			to = vals.length - 1;
		
		int k = from;
		
		int bound_l = 0; // returned as default
		
		// Returns the first scanned channel that is not smooth. Channels below 3 never are, so a
		// scan that starts there stops at its first channel.
		while (k <= to)
			if (! isSmoothSegment( k, vals ))
				{ bound_l = k; break; }
			else
				++ k;
		
		// If every channel is smooth or the scan is empty, the bound is to; for index 0 that gives
		// -1.
		if (k > to)
			bound_l = to;
		
		return bound_l;
		
	}
	
	
	/**
	 * @see findLeftBound
	 */
	private static int findRightBound( int index, float[] vals, int partnum )
	{
		
		int from = index + 1;
		
		// The last channel is its own right bound.
		if (from >= vals.length)
		return index;
		
		int to = index + BinConfig.baseSizes[partnum];
		if (to >= vals.length)
			to = vals.length - 1;
		
		int k = from;
		
		int bound_r = 0; // returned as default
		
		while (k <= to)
			if (! isSmoothSegment( k, vals ))
				{ bound_r = k; break; }
			else
				++ k;
		
		if (k > to)
			bound_r = to;
		
		return bound_r;
		
	}
	
	
	/**
	 * @return  angle between the line drawn between the two points and the
	 *          horizontal axis
	 */
	private static double slopeAngle( int x1, float y1, int x2, float y2 )
	{
		// The absolute value keeps the angle between 0 and pi/2 radians whatever the direction.
		// Equal x values give pi/2, or NaN if the y values are equal too.
		return Math.atan( Math.abs( (y1 - y2) / (x1 - x2) ) );
	}
	
	
	private static double distance( int x1, int x2, float y1, float y2 )
	{
		// The parameter order is x1, x2, y1, y2, unlike slopeAngle.
		return Math.sqrt( Math.pow( (double) (y1 - y2), 2 ) + Math.pow( (double) (x1 - x2), 2 ) );
	}
	
	
	
	/**
	 * @param  index  channel index
	 * @param  vals  list of input values
	 * @param  partnum  index of the parameter set in BinConfig
	 */
	public static double curvature( int index, float[] vals, int partnum )
	{
		
		int    bound_l   = findLeftBound ( index, vals, partnum );
		int    bound_r   = findRightBound( index, vals, partnum );
		
		int    d_left  = index - bound_l;
		int    d_right = bound_r + index;
		
		// Clamping keeps both neighbour channels inside vals.
		if (d_left < 0)
			d_left = 0;

		if (d_right >= vals.length)
			d_right = vals.length - 1;
		
		double l       = distance( index, d_right, vals[index], vals[d_right] );
		double beta    = slopeAngle( index, vals[index], d_right, vals[d_right] );
		
		double l_left  = distance ( index, d_left , vals[index], vals[d_left]  );
		double a_left  = slopeAngle( index, vals[index], d_left, vals[d_left] );
		return curvatureFormula( l_left, l, a_left, beta );
		
	}
	
	
	private static double curvatureFormula(
		double l_left, double l, double alpha, double beta
	) {
		// A zero l or l_left divides by zero. With both lengths 1 and both angles pi/4, the result
		// is pi/4.
		return ((l_left + l) * (alpha + beta)) / (l_left * 4 * l);
	}
	
}
