package unnamed;

import java.util.Vector;

/**
 * Vector carrying a count, a limit of 500 and an enabled flag; its add methods are not overridden,
 * so nothing here enforces the limit.
 */
public class BoundedList extends Vector {
	  public int count = 0;
	  public int limit = 500;
	  public boolean enabled = true;

	  public BoundedList(){
		  super();
	  }
}
