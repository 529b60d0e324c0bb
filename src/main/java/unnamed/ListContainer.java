/*
 * Wraps one BoundedList, created empty with the container.
 */
package unnamed;

public class ListContainer {
	  public BoundedList items;


	  public ListContainer(){
		  items = new BoundedList();
	  }

}
