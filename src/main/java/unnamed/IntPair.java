package unnamed;

/**
 * A mutable pair of ints; both fields start at zero.
 */
public class IntPair { 
	public int first = 0;
	public int second = 0;
}
