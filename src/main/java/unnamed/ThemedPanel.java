/*
 * An abstract AWT panel base holding a colour set and two fonts, which default to light grey,
 * black, bold TimesRoman 14 and plain System 11. setColors and setFonts replace them, and
 * applyTheme copies them from a ParamApplet. setConstraints fills one GridBagConstraints cell, and
 * paint draws only a one-pixel outline.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.Panel;

public abstract class ThemedPanel extends Panel
{
    public Color background = Color.lightGray;
    public Color foreground = Color.black;
    public Color highlight = Color.lightGray;
    public Color titleColor = Color.black;
    public Font titleFont = new Font("TimesRoman", Font.BOLD, 14);
    public Font textFont = new Font("System", Font.PLAIN, 11);
    
    public ThemedPanel()
    {
        super();
    }
    
    public void setColors(Color background, Color foreground, Color highlight, Color titleColor)
    {
        this.background = background;
        this.foreground = foreground;
        this.highlight  = highlight;
        this.titleColor = titleColor;
    }
    
    public void setFonts(Font titleFont, Font textFont)
    {
        this.titleFont  = titleFont;
        this.textFont  = textFont;
    }
    
    /**
     * Only stores the values and does not repaint. disableColor becomes highlight, and
     * subTitleFont becomes titleFont.
     */
    public void applyTheme(ParamApplet parent)
    {
        setColors(parent.bgColor, parent.textColor, parent.disableColor, parent.titleColor);
        setFonts(parent.subTitleFont, parent.textFont);
    }
    
    /**
     * Sets only position, span and weights. Fill, anchor, insets and internal padding keep
     * whatever c already holds.
     */
    public void setConstraints(GridBagConstraints c, int x, int y, int width, int height, int weightX, int weightY)
    {
        c.gridx     = x;
        c.gridy     = y;
        c.gridwidth = width;
        c.gridheight = height;
        c.weightx   = weightX;
        c.weighty   = weightY;
    }
    
    public void paint(Graphics g)
    {
        Dimension size = size();
        // drawRect covers width + 1 by height + 1 pixels, so subtracting 1 keeps the outline
        // inside the panel. It uses g's current colour.
        g.drawRect(0, 0, size.width - 1, size.height - 1);
    }
}
