/*
 * Stores int values as boxed Integers in an ArrayList, so callers can append, read by zero-based
 * index, and count them.
 */
package app.ecg.analysis;

import java.util.ArrayList;
import java.util.List;

/** A growable list of int values. */
public class IntList
{
	
	List<Integer> values = new ArrayList<Integer>();
	
	public void add( int value ) {
		values.add( value );
	}
	
	public int get( int index )
	{
		// An index outside 0 to size() - 1 throws IndexOutOfBoundsException.
		return values.get( index );
	}
	
	public int size() {
		return values.size();
	}
	
}
