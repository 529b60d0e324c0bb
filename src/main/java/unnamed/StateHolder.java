/*
 * Holds one ProjectSettings instance, created when the holder is constructed.
 */
package unnamed;

public class StateHolder {

    public ProjectSettings state;

    public StateHolder() {
        state = new ProjectSettings();
    }
}
