/*
 * A panel that shows text as a Vector of Paragraph objects, one for each '\n'-separated piece.
 * Each paragraph is given the label's font, colours, padding, width and wrapping. Each setter
 * pushes its value into every paragraph and repaints, and size changes set each paragraph's width
 * from the panel width less horizontal padding and extraWidth. paintLines draws the border, clips
 * to the area inside padding and border, applies vertical alignment and scrollOffset, and stacks
 * the paragraphs top to bottom. With doubleBuffered on, paint draws into an offscreen image that
 * prepareOffscreen keeps at panel size. repaint draws at once through getGraphics instead of
 * queuing an update.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.util.Vector;

public class MultiLineLabel extends Panel implements ScrollListener
{
    /**
     * Holds Paragraph objects in display order. The constructors and setText always leave at least
     * one paragraph.
     */
    public Vector lines;
    public Color borderColor = Color.black;
    public Insets padding;
    public Font font = new Font("Dialog", Font.PLAIN, 12);
    /**
     * Both setters accept only 1, 2 or 3. In paintLines, vertical 1 starts at padding.top, 3
     * centres the text and 2 aligns it to the bottom.
     */
    public int alignment = 1, verticalAlignment = 1;
    /**
     * 0 draws no visible frame, 1 draws a sunken bevel, 2 a raised bevel, and 3 a line in
     * borderColor. The text area is inset by 0, 2, 2 or 1 pixels to match.
     */
    public int borderStyle = 0;
    /**
     * Pixels subtracted from the first paragraph's y. Any non-zero value turns off vertical
     * alignment.
     */
    public int scrollOffset;
    /**
     * extraWidth is subtracted from each paragraph's width in addition to the padding.
     */
    public int index, extraWidth;
    /**
     * wrapping holds the state that isWrapping and setWrapping use.
     */
    public boolean underlined = false, struckThrough = false, wrapping = true;

    /**
     * Not serialized. prepareOffscreen rebuilds it when it is missing or the wrong size.
     */
    public transient Image offscreenImage;
    public boolean doubleBuffered = true;
    /**
     * While this is true, paintLines draws nothing.
     */
    public boolean paintSuspended = false;

    public MultiLineLabel()
    {
        this("");
    }

    /**
     * text must not be null. Blank lines are kept, so "a\n\nb" gives three paragraphs and "\n"
     * gives two empty ones.
     */
    public MultiLineLabel(String text)
    {
        // Widths here come from getSize(), which is 0 before layout. addNotify, setBounds and
        // setSize set them again later.
        lines = new Vector();
        super.setFont(font);
        super.setBackground(Color.white);
        super.setForeground(Color.black);
        padding = new Insets(3, 3, 3, 3);

        if (text.equals(""))
        {
            Paragraph p = new Paragraph(this, text);
            p.setFont(getFont());
            p.setFontMetrics(getFontMetrics(getFont()));
            p.setBackgroundColor(getBackground());
            p.setTextColor(getForeground());
            p.setWidth(getSize().width);
            p.setPadding(padding);
            p.setWrapping(isWrapping());
            lines.addElement(p);
            return;
        }

        // A limit of -1 keeps trailing empty strings, so "a\n" gives the two paragraphs "a" and
        // "".
        String[] str = text.split("\n", -1);
        for (int i = 0; i < str.length; i++)
        {
            final String test = str[i];
            Paragraph p = new Paragraph(this, test);
            p.setFont(getFont());
            p.setFontMetrics(getFontMetrics(getFont()));
            p.setBackgroundColor(getBackground());
            p.setTextColor(getForeground());
            p.setWidth(getSize().width);
            p.setPadding(padding);
            p.setWrapping(isWrapping());
            lines.addElement(p);
        }
    }

    /**
     * Once the peer exists, each paragraph gets its real width and is refreshed.
     */
    public void addNotify()
    {
        super.addNotify();
        for (int i = 0 ; i < lines.size(); i++)
        {
            Paragraph p = (Paragraph)lines.elementAt(i);
            p.setWidth(getSize().width - (padding.left + padding.right) - extraWidth);
            p.refresh();
        }
    }

    public int getAlignment()
    {
        return alignment;
    }

    /**
     * Returns the padding object itself, so layout managers honour the same insets the paragraphs
     * use.
     */
    public Insets getInsets()
    {
        return padding;
    }

    public Dimension getMinimumSize()
    {
        return new Dimension(80, 20);
    }

    /**
     * Width is fixed at 80. Example: padding 3 on each side, two paragraphs 15 pixels high and
     * borderStyle 1 give 3 + 3 + 30 + 2·2 = 40.
     */
    public Dimension getPreferredSize()
    {
        int size = 0;
        Dimension dimension = new Dimension(80, 0);
        for (int i = 0; i < lines.size(); i++)
        {
            Paragraph p = (Paragraph)lines.elementAt(i);
            size += p.getTotalHeight();
        }
        
        int delta = 2;
    	
        if (borderStyle == 0)
            delta = 0;
        else if (borderStyle == 3)
            delta = 1;
    	
        dimension.height = padding.top + padding.bottom + size + 2 * delta;
        return dimension;
    }

    /**
     * Joins paragraph texts with '\n' and returns null when there are no paragraphs.
     */
    public String getText()
    {
        if (lines.size() == 0)
        {
            return null;
        }
        // Example: paragraphs "a", "" and "b" build "a\n\nb\n", and the substring drops the
        // trailing '\n'.
        String test = new String();

        for (int i = 0; i < lines.size(); i++)
        {
            test = test + ((Paragraph)lines.elementAt(i)).getText() + '\n';
        }
        return test.substring(0, test.length() - 1);
    }

    public int getVerticalAlignment()
    {
        return verticalAlignment;
    }

    public boolean isWrapping()
    {
        return wrapping;
    }

    public boolean isPaintSuspended()
    {
        return paintSuspended;
    }

    public void paint(Graphics g)
    {
        if (!isShowing())
        {
            return;
        }
        else if (doubleBuffered && prepareOffscreen())
        {
            Dimension d = getSize();
            Rectangle r = g.getClipBounds();
            Graphics goff = offscreenImage.getGraphics();

            if (r != null)
                goff.clipRect(r.x, r.y, r.width, r.height);

            goff.setFont(g.getFont());
            goff.setColor(getBackground());
            goff.fillRect(0, 0, d.width, d.height);
            goff.setColor(g.getColor());
            paintLines(goff);
            g.drawImage(offscreenImage, 0, 0, this);
            goff.dispose();
        }
        else if (g != null && g.getClipBounds() != null)
        {
            paintLines(g);
        }
    }

    public void paintLines(Graphics g)
    {
        if (g == null || isPaintSuspended())
        {
            return;
        }
        else
        {
            Dimension dim = getSize();
            drawBorder(g);

            int delta = 2;

            if (borderStyle == 0)
                delta = 0;
            else if (borderStyle == 3)
                delta = 1;

            // Example: a 100×40 panel with padding 3 and delta 2 clips to x 5, y 5, width 91,
            // height 31.
            g.clipRect(padding.left + delta, padding.top + delta, dim.width - padding.left - padding.right - 2 * delta + 1, dim.height - padding.top - padding.bottom - 2 * delta + 1);

            int yCoord = padding.top;
           
            // Vertical alignment only applies while the text is not scrolled
            if (scrollOffset == 0 && verticalAlignment != 1)
            {
                int height = dim.height;
                int temp = 0;
                
                for (int j = 0; j < lines.size(); j++)
                {
                    Paragraph p = (Paragraph)lines.elementAt(j);
                    temp += p.getTotalHeight();
                }
                
                // Centring uses the whole panel height: a height of 40 with 30 pixels of text
                // starts at 20 − 15 = 5. Bottom alignment gives 40 − 30 − 3 = 7.
                if (verticalAlignment == 3)
                    yCoord = height / 2 - temp / 2;
                else if (verticalAlignment == 2)
                    yCoord = height - temp - padding.bottom;
            }

            yCoord -= scrollOffset;

            int xCoord = padding.left;
            g.setColor(getBackground());
            // Clears the old text inside the clip before the paragraphs draw.
            g.fillRect(2, 2, dim.width - 4, dim.height - 4);
            g.setColor(getForeground());

            for (int i = 0; i < lines.size(); i++)
            {
                Paragraph p = (Paragraph)lines.elementAt(i);
                p.paint(g, xCoord, yCoord, underlined, struckThrough);
                // y advances by each paragraph's full height. Paragraphs below the clip are still
                // called, but draw nothing visible.
                yCoord += p.getTotalHeight();
            }
        }
    }

    /**
     * A raised bevel puts the light highlight on the top and left edges and the shadows on the
     * bottom and right. A sunken bevel swaps them and adds an inner line in controlHighlight and
     * controlDkShadow.
     */
    private void drawBevel(Graphics g, final int x, final int y, final int width, final int height, final boolean raised)
    {
        g.setColor(SystemColor.controlLtHighlight);
        
        if (raised)
        {
            g.drawLine(x, y, x + width, y);
            g.drawLine(x, y, x, y + height);
        }
        else
        {
            g.drawLine(x + 1, y + height - 1, x + width - 1, y + height - 1);
            g.drawLine(x + width - 1, y + 1, x + width - 1, y + height - 1);
        }

        g.setColor(SystemColor.controlHighlight);
        
        if (!raised)
        {
            g.drawLine(x + 1, y + height - 2, x + width - 2, y + height - 2);
            g.drawLine(x + width - 2, y + 1, x + width - 2, y + height - 2);
        }

        g.setColor(SystemColor.controlShadow);
        
        if (raised)
        {
            g.drawLine(x + 1, y + height - 1, x + width - 1, y + height - 1);
            g.drawLine(x + width - 1, y + 1, x + width - 1, y + height - 1);
        }
        else
        {
            g.drawLine(x, y, x + width - 1, y);
            g.drawLine(x, y, x, y + height - 1);
        }

        g.setColor(SystemColor.controlDkShadow);
        
        if (raised)
        {
            g.drawLine(x, y + height, x + width, y + height);
            g.drawLine(x + width, y, x + width, y + height);
        }
        else
        {
            g.drawLine(x + 1, y + 1, x + width - 2, y + 1);
            g.drawLine(x + 1, y + 1, x + 1, y + height - 2);
        }
    }

    public void drawBorder(Graphics g)
    {
        Dimension dim = super.getSize();
    	
        if (borderStyle == 0)
        {
            // Style 0 draws the frame in the background colour, so a border from an earlier style
            // is painted over.
            g.setColor(getBackground());
            g.drawRect(0, 0, dim.width - 1, dim.height - 1);
        }
        else if (borderStyle == 3)
        {
            g.setColor(borderColor);
            g.drawRect(0, 0, dim.width - 1, dim.height - 1);
        }
        else if (borderStyle == 2 || borderStyle == 1)
        {
            drawBevel(g, 0, 0, dim.width, dim.height, borderStyle == 2);
        }
    }

    public void setWrapping(boolean value)
    {
        wrapping = value;

        for (int i = 0; i < lines.size(); i++)
        {
            Paragraph p = (Paragraph)lines.elementAt(i);
            p.setWrapping(value);
        }
    }

    public void setBackground(Color c)
    {
        // Each setter like this one passes the value to every paragraph, because paragraphs are
        // given their colours, fonts, padding and widths at creation.
        super.setBackground(c);

        for (int i = 0; i < lines.size(); i++)
        {
            Paragraph p = (Paragraph)lines.elementAt(i);
            p.setBackgroundColor(c);
        }
        repaint();
    }

    public void setBorderStyle(int style)
    {
        // Values outside 0 to 3 are ignored and leave the style unchanged.
        if (style != 0 && style != 1 && style != 2 && style != 3)
            return;

        borderStyle = style;
        repaint();
    }

    public void setBounds(int x, int y, int width, int height)
    {
        super.setBounds(x, y, width, height);

        for (int i = 0; i < lines.size(); i++)
        {
            Paragraph p = (Paragraph)lines.elementAt(i);
            p.setWidth(width - (padding.left + padding.right) - extraWidth);
        }
        
        repaint();
    }

    public void setFont(Font value)
    {
        super.setFont(value);

        for (int i = 0; i < lines.size(); i++)
        {
            Paragraph p = (Paragraph)lines.elementAt(i);
            p.setFont(value);
            p.setFontMetrics(getFontMetrics(value));
        }
        repaint();
    }

    public void setForeground(Color c)
    {
        super.setForeground(c);

        for (int i = 0; i < lines.size(); i++)
        {
            Paragraph p = (Paragraph)lines.elementAt(i);
            p.setTextColor(c);
        }        
        repaint();
    }

    public void setAlignment(int value)
    {
        if (value != 1 && value != 3 && value != 2)
            return;
            
        alignment = value;
        
        for (int i = 0; i < lines.size(); i++)
        {
            Paragraph p = (Paragraph)lines.elementAt(i);
            p.setAlignment(alignment);
        }
        repaint();
    }

    public void setPadding(Insets value)
    {
        // getInsets returns this same object, so layout and paragraphs share it.
        padding = value;

        for (int i = 0; i < lines.size(); i++)
        {
            Paragraph p = (Paragraph)lines.elementAt(i);
            p.setPadding(value);
        }
        repaint();
    }

    public void setSize(int width, int height)
    {
        super.setSize(width, height);

        for (int i = 0; i < lines.size(); i++)
        {
             Paragraph p = (Paragraph)lines.elementAt(i);
             p.setWidth(width - (padding.left + padding.right) - extraWidth);
        }
        
        repaint();
    }

    public void setText(String text)
    {
        setText(text, true);
    }

    /**
     * null counts as empty text. The paragraphs are always rebuilt from scratch. Empty text yields
     * one empty paragraph, so getText then returns "" rather than null. Passing update as false
     * skips the immediate repaint.
     */
    public void setText(String text, boolean update)
    {
        if (text == null)
            text = "";
        {
            if (lines.size() > 0)
                lines.removeAllElements();

            if (!text.equals(""))
            {
                String[] str = text.split("\n", -1);
                for (int i = 0; i < str.length; i++)
                {
                    final String token = str[i];
                    Paragraph p = new Paragraph(this, token);
                    p.setFont(getFont());
                    p.setFontMetrics(getFontMetrics(getFont()));
                    p.setBackgroundColor(getBackground());
                    p.setTextColor(getForeground());
                    p.setWidth(getSize().width - extraWidth);
                    p.setPadding(padding);
                    p.setAlignment(getAlignment());
                    p.setWrapping(isWrapping());
                    lines.addElement(p);
                }
            }
            else
            {
                Paragraph p = new Paragraph(this, text);
                p.setFont(getFont());
                p.setFontMetrics(getFontMetrics(getFont()));
                p.setBackgroundColor(getBackground());
                p.setTextColor(getForeground());
                p.setWidth(getSize().width - extraWidth);
                p.setPadding(padding);
                p.setAlignment(getAlignment());
                p.setWrapping(isWrapping());
                lines.addElement(p);
            }
            if (update)
                repaint();
        }
    }

    public void setVerticalAlignment(int value)
    {
        if (value != 1 && value != 3 && value != 2)
            return;
            
        verticalAlignment = value;
        repaint();
    }

    /**
     * A label does not scroll sideways, so a paragraph's horizontal offset is ignored here.
     */
    public void setScrollOffset(int offset)
    {
    }

    /**
     * Returns false for a zero or negative size, or when creating the image throws. paint then
     * falls back to drawing directly.
     */
    public boolean prepareOffscreen()
    {
        try
        {
            Dimension dim = getSize();
            
            if (offscreenImage == null || 
                offscreenImage.getWidth(this) != dim.width || 
                offscreenImage.getHeight(this) != dim.height)
            {
                if (dim.width <= 0 || dim.height <= 0)
                    return false;
                    
                offscreenImage = createImage(dim.width, dim.height);
            }
            return true;
        }
        catch (Exception e)
        {
            return false;
        }
    }

    public void paintClipped(Graphics g, int x, int y, int width, int height)
    {
        // Narrows g's clip before paint, so paint's own clip copy stays within this rectangle.
        g.clipRect(x, y, width, height);
        paint(g);
    }

    /**
     * Paints synchronously instead of scheduling a repaint, and does nothing while getGraphics
     * returns null. Without double buffering, the panel is cleared first because paint does not
     * fill the background then.
     */
    public void repaint()
    {
        Dimension dim = getSize();
        int height = dim.height;
        int width = dim.width;
        Graphics g = getGraphics();
        
        if (g != null)
        {
            if (!doubleBuffered)
            {
                g.setColor(getBackground());
                g.fillRect(0, 0, dim.width, dim.height);
            }
            paintClipped(g, 0, 0, width, height);
            g.dispose();
        }
    }

    public void update(Graphics g)
    {
        // With double buffering, super.update's background clear is skipped because the offscreen
        // image already covers the whole panel.
        if (doubleBuffered)
            paint(g);
        else
            super.update(g);
    }
}
