/*
 * Hosts a SpreadsheetView as the content of a TabStrip. It keeps the view sized to fill the strip
 * and passes scroll events on to it.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Panel;

public class EmbeddedPanel extends TabStrip 
{
    public EmbeddedPanel()
    {
        super(false);
        setTextPadding(18);
        setItemSize(18);
    }

    public boolean setContent(Panel panel)
    {
        // The size is read before the content is swapped, and it is applied only when both sides
        // are positive, so an unlaid-out strip does not collapse the panel.
        Dimension size = getSize();
        if (!super.setContent(panel)) return false;
        if (size.width > 0 && size.height > 0)
        {
            panel.setBounds(0, 0, size.width, size.height);
        }
        // The cast throws ClassCastException for a Panel that is not a SpreadsheetView.
        view = (SpreadsheetView)panel;
        return true;
    }

    public void onVerticalScroll(int m)
    {
        // The view is only set by setContent, so it must be called first.
        view.onVerticalScroll(m);
    }

    public void onHorizontalScroll(int m)
    {
        view.onHorizontalScroll(m);
    }

    public void setBounds(int x, int y, int w, int h)
    {
        super.setBounds(x, y, w, h);
        if (view != null) view.setBounds(0, 0, w, h);
    }

    public void relayout()
    {
    }

    public void addNotify()
    {
        super.addNotify();
        relayout();
    }

    public SpreadsheetView view;
}
