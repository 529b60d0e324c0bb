/*
 * A mutable int holder that starts at zero and can be shared by reference.
 */
package unnamed;

public class Counter {
 	public int value = 0;
 	
 	public Counter() {
 	}

}
