/*
 * Maps int type codes to Renderer objects in a Hashtable keyed by boxed Integer, so putting the
 * same code again replaces the earlier renderer.
 */
package unnamed;

import java.io.Serializable;
import java.util.Hashtable;

public class LineRegistry implements Serializable {
    public Hashtable table;

    public LineRegistry() {
        table = new Hashtable(10);
    }

    public void put(Renderer renderer, int type) {
        table.put(new Integer(type), renderer);
    }

    public Renderer get(int type) {
        return (Renderer)table.get(new Integer(type));
    }
}
