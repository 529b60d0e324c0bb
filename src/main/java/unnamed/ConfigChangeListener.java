/*
 * Listener contract, usable wherever AWT-style EventListeners are expected, with one callback that
 * takes a ValueEvent.
 */
package unnamed;

import java.util.EventListener;

public abstract interface ConfigChangeListener extends EventListener {

    public abstract void onConfigChanged(ValueEvent valueEvent);

}
