/*
 * Carries a numeric id and an optional argument from a GridView source as a standard EventObject;
 * toString appends both to the base event description.
 */
package unnamed;

import java.util.EventObject;

public class ValueEvent extends EventObject {

    public int id;
    public Object arg;

    public ValueEvent(GridView source, int id, Object arg) {
        super(source);
        this.id = id;
        this.arg = arg;
    }

    public int getId() {
        return id;
    }

    public Object getArg() {
        return arg;
    }

    /**
     * A null arg is shown as null.
     */
    public String toString() {
        return super.toString() + " [ID= " + getId() + "]"
                + " [arg= " + getArg() + "]";
    }
}
