package unnamed;

import java.util.Vector;

/**
 * Vector carrying a count, a period of 500 and an enabled flag.
 */
public class BoundedList extends Vector {
	  public int count = 0;
	  public int period = 500;
	  public boolean enabled = true;

	  public BoundedList(){
		  super();
	  }
}
