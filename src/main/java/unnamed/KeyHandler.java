/*
 * Passes each key press to its TabStrip's selectByKeyCode; key releases and typed keys are left to
 * KeyAdapter's empty handlers.
 */
package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

public class KeyHandler extends KeyAdapter
{
    public TabStrip target;

    public KeyHandler(TabStrip parent)
    {
        target = parent;
    }

    public void keyPressed(KeyEvent ev)
    {
        target.selectByKeyCode(ev);
    }
}
