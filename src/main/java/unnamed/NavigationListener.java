/*
 * Maps an action command, compared without regard to case, to TabStrip navigation: "left" selects
 * the previous tab, "right" the next, and "first" and "last" the ends. Any other command does
 * nothing.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;

public class NavigationListener implements ActionListener, Serializable
{
    public TabStrip target;
    
    public NavigationListener(TabStrip parent)
    {
        target = parent;
    }

    public void actionPerformed(ActionEvent e)
    {
        String t = e.getActionCommand();

        if (t.equalsIgnoreCase("left"))
            target.selectPrevious();
        else if (t.equalsIgnoreCase("right"))
            target.selectNext();
        else if (t.equalsIgnoreCase("first"))
            target.selectFirst();
        else if (t.equalsIgnoreCase("last"))
            target.selectLast();
    }
}
