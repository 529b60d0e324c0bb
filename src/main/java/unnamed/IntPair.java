/*
 * Holds two public int fields, both starting at zero, with no behaviour of their own.
 */
package unnamed;

public class IntPair { 
	public int xwayNet = 0;
	public int xwayStation = 0;
}
