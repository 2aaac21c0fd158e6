package app.ecg.analysis;

import java.util.ArrayList;
import java.util.Iterator;

// Accumulates per-sample values and tracks running min/max/average.
public class SampleStats
{
    // Store sample values and their indices
    private ArrayList<Integer> values = new ArrayList<>();
    /**
     * values and indices are always appended together in add, so position n in each refers to the
     * same sample.
     */
    private ArrayList<Integer> indices = new ArrayList<>();

    // Track statistics (min, max, average)
    int min = Integer.MAX_VALUE;
    int max = 0;
    float sum = 0;

    // Compute the average of all values
    public int getAverage()
    {
        Iterator<Integer> valueIterator = values.iterator();
        sum = 0;
        if (!values.isEmpty())
        {
            while (valueIterator.hasNext())
            {
                sum += valueIterator.next();
            }
            // sum is a float, so the division is not integer division and the result rounds up:
            // values 1 and 2 give 3/2 = 1.5, returned as 2.
            return (int) Math.ceil(sum / values.size());
        }
        else
        {
            // An empty list returns 0, because sum was just reset.
            return (int) sum;
        }
    }

    // Get the maximum value
    public int getMax()
    {
        return max;
    }

    // Get the minimum value (0 until at least two values were added)
    public int getMin()
    {
        // A single added value still reports 0 here, even though min already holds it.
        return values.size() < 2 ? 0 : min;
    }

    // Get the number of values
    public int getCount()
    {
        return values.size();
    }

    // Check if there are indices
    public boolean isEmpty()
    {
        // indices and values always have the same size, so this equals checking values.
        return indices.isEmpty();
    }

    // Update max value
    private void updateMax(int y)
    {
        if (y > this.max)
        {
            this.max = y;
        }
    }

    // Update min value
    private void updateMin(int y)
    {
        if (y < this.min)
        {
            this.min = y;
        }
    }

    // Get the label index at a specific position
    public int labelAt(int labelNum)
    {
        return indices.get(labelNum);
    }

    // Add a value and its label index
    public void add(int value, int index)
    {
        values.add(value);
        indices.add(index);
        updateMax(value);
        updateMin(value);
    }

    // Get the value at a specific index
    public int valueAt(int position)
    {
        // Positions at or past the count, and null entries, give 0 instead of an exception.
        if ((position < values.size()) && (values.get(position) != null))
        {
            return values.get(position);
        }
        else
        {
            return 0;
        }
    }
}
