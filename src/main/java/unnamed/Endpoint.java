package unnamed;

import java.io.Serializable;
import java.util.Vector;

/**
 * Collects cell ranges, such as the merged ranges met while a row is painted.
 */
public class Endpoint implements Serializable {

    public Vector ranges = new Vector();

    public void addRange(ConnectionRecord range) {
        ranges.addElement(range);
    }
}
