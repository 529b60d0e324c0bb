package unnamed;

import java.io.Serializable;
import java.util.Vector;

/**
 * Sparse vector that grows on demand: get past the end gives null, set and put past the end
 * grow it with nulls.
 */
public class AttributeMap implements Serializable {

    public Vector items = new Vector();

    public int size() {
        return items.size();
    }

    public Object get(int index) {
        if (index < 0 || index >= items.size()) {
            return null;
        }
        return items.elementAt(index);
    }

    public void set(int index, Object o) {
        if (index >= items.size()) {
            items.setSize(index + 1);
        }
        items.setElementAt(o, index);
    }

    public void put(int index, Object o) {
        set(index, o);
    }

    /**
     * Inserts count copies of o at index; entries from index on move up by count.
     */
    public void insert(int index, Object o, int count) {
        if (index > items.size()) {
            items.setSize(index);
        }
        for (int i = 0; i < count; i++) {
            items.insertElementAt(o, index);
        }
    }

    /**
     * Removes count entries from index on, as far as they exist.
     */
    public void remove(int index, int count) {
        for (int i = 0; i < count && index < items.size(); i++) {
            items.removeElementAt(index);
        }
    }
}
