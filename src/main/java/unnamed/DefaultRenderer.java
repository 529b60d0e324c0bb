package unnamed;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.PrintGraphics;
import java.awt.Rectangle;
import java.io.Serializable;
import java.util.Vector;

/**
 * Paints one cell as background fill, then text, then border, so each layer lands on top of the
 * one before.
 */
public class DefaultRenderer implements Renderer, Serializable {

	public SpreadsheetView owner;
	public int borderWidth = 5;

	public DefaultRenderer(SpreadsheetView owner) {
		this.owner = owner;
	}

	public SpreadsheetView getOwner() {
		return owner;
	}

	public boolean isModified() {
		return false;
	}

	public void applyStyle(StyleAttributes style, boolean load) {

	}

	public boolean canCommit() {
		return true;
	}

	public boolean cancelEdit() {
		return false;
	}

	public int getBorderWidth() {
		return borderWidth;
	}

	/**
	 * Returns at once for an empty or inverted rectangle. When the style sets a font, it is
	 * used for the whole paint and the caller's font is put back at the end.
	 */
	public synchronized void paint(Graphics g, Rectangle rect, int row, 
       int col, StyleAttributes style) {

		Font origFont = null;

		if ((rect.width <= 0) || (rect.height <= 0)) {
			return;
		}

		if (style.getFontSet()) {
			origFont = g.getFont();
			g.setFont(style.getFont());
		}
		paintBackground(g, rect.x, rect.y, rect.width, rect.height, style);
		paintText(g, rect.x, rect.y, rect.width, rect.height, style);
		paintBorder(g, rect.x, rect.y, rect.width, rect.height, style);

		if (origFont != null) {
			g.setFont(origFont);
		}
	}

	public void paintBackground(Graphics g, int x, int y, int width, int height, 
		StyleAttributes style) {
		fillBackground(g, x, y, width, height, style, false);
	}

	public void fillBackground(Graphics g, int x, int y, int width, int height, 
		StyleAttributes style, boolean force) {

		Color colour;
		// altern is 0 when the options ask for a white background. The fill is then plain white,
		// as it also is when printing.
		int altern = getOwner().getModel().getOptions().isWhiteBackground() ? 0 : 1;

		// With a grid direction switched off, the fill grows one pixel that way to cover where the
		// line would be.
		if (! getOwner().isVerticalLines()) {
			width++;
		}

		if (! getOwner().isHorizontalGrid()) {
			height++;
		}

		// Nothing is filled while the model reports a selection, unless force is set.
		if (force || ! getOwner().getModel().isSelected()) {
			boolean printing = g instanceof PrintGraphics;
			if ((altern != 0) && !printing) {
				if (style.getBackgroundSet()) {
					colour = style.getBackground();
				} else {
					colour = getOwner().getBackground();
				}
			} else {
				colour = Color.white;
			}
			g.setColor(colour);
			g.fillRect(x, y, width, height);
		}
	}

	public void paintText(Graphics g, int x, int y, int width, int height, 
       		StyleAttributes attr) {
		int beginX, penY;
		int lineHeight;

		if (! attr.getTitleSet() || (attr.getTitle() == "")) {
			return;
		}

		// Text is inset by the border width on both sides: a 100 px cell with border 5 leaves 90
		// px.
		int offset = getBorderWidth();
		beginX = x;
		FontMetrics fm = g.getFontMetrics();
		if (attr.getForegroundSet() && attr.getForeground() != null) {
			g.setColor(attr.getForeground());
		} else {
			g.setColor(getOwner().getForeground());
		}

		boolean wordwrap = attr.getWordWrap();
		Vector lines = TextWrapper.wrap(attr.getTitle(), width - (2 * offset),
			wordwrap, fm);

		penY = y;
		lineHeight = fm.getHeight();
		// Only whole lines that fit are drawn: with a 15 px line height and a 40 px cell, at most
		// two lines.
		for (int i = 0; (i < lines.size()) &&
		     (penY + lineHeight <= y + height); i++, penY += lineHeight) {

			String line = (String) lines.elementAt(i);
			// Without wrapping, an overlong line is cut by growing a prefix one character at a
			// time; at least one character is always kept.
			if (!wordwrap && (fm.stringWidth(line) > width - (2 * offset))) {
				int len;
				for (len = 1; len < line.length() && fm.stringWidth(
				     line.substring(0, len + 1)) <= width - (2 * offset); len++);
				line = line.substring(0, len);
			}

			// determine horizontal text alignment
			int alignment = attr.getAlignmentSet() ? attr.getAlignment() : 1;
			// The alignment code is the style's alignment when set, otherwise 1. Code 2 right-aligns,
			// 3 centres, and any other value left-aligns at the border inset.
			switch (alignment) {
			default:
				beginX = x + offset;
				break;
			case 2:
				beginX = x + (width - fm.stringWidth(line) - offset);
				break;

			case 3:
				beginX = x + ((width / 2) - (fm.stringWidth(line) / 2));
			}

			// Vertical alignment 3 centres and 2 bottom-aligns, but only a single line; several lines
			// are always top-aligned.
			if ((lines.size() == 1) && (attr.getVerticalAlignment() == 3)) {
				g.drawString(line, beginX, penY + (lineHeight / 2) -
					fm.getDescent() + (height / 2));
			} else if ((lines.size() == 1) && (attr.getVerticalAlignment() == 2)) {
				g.drawString(line, beginX, y + height - fm.getDescent());	// bottom align
			} else {
				g.drawString(line, beginX, 
					penY - fm.getDescent() + lineHeight + 1);	// normal top align
			}
		}
	}

	public void paintBorder(Graphics g, int x, int y, int width, int height, 
		StyleAttributes style) {

		// The border style counts only where the style sets one. Values 1, 2 and 3 each draw a
		// border; any other value, or a style that sets none, draws none.
		int borderStyle = -1;

		if (style.getBorderStyleSet()) {
			borderStyle = style.getBorderStyle();
		}

		switch (borderStyle) {
		case 1:	
			// Border drawn with the style's own line colours
			//
			// LINES:    0  TOP
			//           1  LEFT
			//           2  BOTTOM
			//           3  RIGHT

			// example border
			// ---------\
			// |	     \
			// |          |
			// |          |
			// /         /
			// ---------/

			g.setColor(style.getColorAt(0));
			g.drawLine(x, y, x + width, y);
			g.setColor(style.getColorAt(3));
			g.drawLine(x + width - 1, y, x + width - 1, y + height);
			g.setColor(style.getColorAt(2));
			g.drawLine(x, y + height - 1, x + width, y + height - 1);
			g.setColor(style.getColorAt(1));
			g.drawLine(x, y + height, x, y);
			break;

		case 2:
			// Single line border surrounding the cell, with inset
			// highlights when the owner is locked

			// example border
			// ----------
			// |        |
			// |        |
			// |        |
			// ----------

			g.setColor(getOwner().getLightHighlight());
			g.drawLine(x, y, x + width - 1, y);					// top
			g.drawLine(x, y, x, y + height - 1);				// left

			// The inset lines one pixel inside the outer edge appear only while the owner is
			// locked.
			if(getOwner().isLocked())
				{
				// top & left inset shadow highlights
           		g.setColor(getOwner().getHighlight());
           		g.drawLine(x + 1, y + 1, x + width - 2, y + 1);	// top
           		g.drawLine(x + 1, y + 1, x + 1, y + height - 2);	// left
				}

			g.setColor(getOwner().getDarkShadow());
			g.drawLine(x, y + height - 1, x + width - 1, y + height - 1);		// bottom
			g.drawLine(x + width - 1, y, x + width - 1, y + height - 1);		// right

			if(getOwner().isLocked())
				{
				g.setColor(getOwner().getShadow());
				// bottom & right inset shadow highlights
           		g.drawLine(x + 1, y + height - 2, x + width - 2, y + height - 2);	// inset bottom shadow
           		g.drawLine(x + width - 2, y + 1, x + width - 2, y + height - 2);	// inset right shadow
         		}

			break;

		case 3:
			// Pressed border: dark shadow on top & left, light highlight on bottom & right

			g.setColor(getOwner().getDarkShadow());
			g.drawLine(x, y, x + width - 1, y);			// top
			g.drawLine(x, y, x, y + height - 1);		// left

			g.setColor(getOwner().getLightHighlight());
			g.drawLine(x, y + height - 1, x + width - 1, y + height - 1);		// bottom
			g.drawLine(x + width - 1, y, x + width - 1, y + height - 1);		// right
			break;
		}
	}
}
