/*
 * Holds one paragraph of editable text and maps between character offsets and pixel positions for
 * a caller that draws it with AWT. The text lives in a StringBuffer, and reflow rebuilds lines
 * from it, either by word-wrapping to width or as one line that may scroll horizontally. Each
 * text-changing method here calls reflow, so the lines joined in order equal the text. Caret
 * moves, hit-testing and paint all walk lines while summing their lengths to turn offsets into
 * rows and columns, and they treat the trailing space of a wrapped row as out of the caret's
 * reach. setFontMetrics must be called before any method that measures text, and horizontal scroll
 * changes are passed to the optional ScrollListener.
 */
package unnamed;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.event.KeyEvent;
import java.io.Serializable;
import java.util.Vector;

public class Paragraph implements Serializable {
	private boolean scrolling = false;
	private boolean wrapping = false;
	/**
	 * Horizontal pixel shift subtracted from x positions when the text is wider than the view; a
	 * positive value also turns off alignment in the caret and hit-test math.
	 */
	private int scrollOffset;
    /**
     * 1 lays text out from the left padding, 2 aligns right and 3 centres; getCaretLocation,
     * getOffsetInLine and paint all branch on these values.
     */
    public int alignment = 1;
    /**
     * Character index into text, from 0 to text.length(), not an index into a single row.
     */
    public int caretPosition = 0;
    public int anchorOffset = 0; // The selection anchor (for keyboard multi-select).
    public int pendingOffset = 0;
    public Color selectionColor = SystemColor.textHighlight;
    public Color selectionTextColor = SystemColor.textHighlightText;
    public Color backgroundColor = Color.white;
    public Color textColor = Color.black;
    public FontMetrics fontMetrics;
    private int indent;
	/**
	 * Rows of the current layout as Strings; joined in order they equal text, and a wrapped row
	 * keeps its trailing space.
	 */
	public Vector lines;
	public boolean editable = true;
	public boolean highlightSelection = true;
	public Insets padding;
	public Font font = null;
	/**
	 * selectionStart and selectionEnd are text offsets in either order; paint swaps them when
	 * start is the larger.
	 */
	public int selectionStart;
	public int selectionEnd;
	/**
	 * 0 means no selection, 1 a partial one between selectionStart and selectionEnd, and 2 every
	 * row whole.
	 */
	public int selectionState = 0;
	public int tabWidth = 10;
	/**
	 * Pixel width of the view; it bounds wrapping, alignment and scroll, and a value of zero or
	 * less disables wrapping in reflow.
	 */
	public int width;
	public StringBuffer text;
	public ScrollListener listener;

    public Paragraph() {
        this("");
    }

    /**
     * Starts with the whole string as the single row without measuring, so no FontMetrics is
     * needed until a later call lays the text out.
     */
    public Paragraph(String s) {
        lines = new Vector();
        text = new StringBuffer(s);
        lines.addElement(text.toString());
		padding = new Insets(3, 3, 3, 3);
    }

	public Paragraph(ScrollListener listener, String s) { 
		this(s);
		this.listener = listener;
	}

	public void refresh() { 
		reflow();
	}

	/**
	 * Walks the rows summing their full lengths; a row owns the caret when caretPosition lies
	 * between its start and its end without the trailing space. Example: rows "ab " and "cd" with
	 * caret 3 skip row 0 (3 > 2) and land at x 0 of row 1, one font height down. If no row
	 * matches, x stays 0 and y is the height of all rows.
	 */
	public Point getCaretLocation() {
		int totalLength, len;
		final Point point = new Point(0, 0);
		totalLength = 0;
		String line;	
		for (int i = 0; i < lines.size(); i++) {
			line = (String) lines.elementAt(i);
			len = line.length();
			if (len > 0) {
				if (i < lines.size() - 1)
					if (line.charAt(len - 1) == ' ')
						len--;
			}
			if (caretPosition < totalLength || caretPosition > len + totalLength) {
				totalLength += line.length();
				point.y += fontMetrics.getHeight();
				continue;
			} else {
				final String str = line.substring(0, caretPosition - totalLength);
				// x starts as the prefix width plus left padding, which is the left-aligned
				// answer; the branches below replace it for centred and right text only while not
				// scrolled.
				point.x = fontMetrics.stringWidth(str) + padding.left;
				// If we do have a horizontal scrollbar, scrollOffset allows us to scroll
				// past view, and will ignore alignment...
				if (scrollOffset > 0 || alignment == 1) {
				} else {
					if (alignment == 3)	// Center.
						point.x = (width / 2) - (fontMetrics.stringWidth(line) / 2) + fontMetrics.stringWidth(str) - 4; 
					else if (alignment == 2) { // Right.
						// When the prefix alone is wider than the view, right alignment falls back
						// to a left-aligned position.
						if (fontMetrics.stringWidth(str) > width)
							point.x = padding.left + fontMetrics.stringWidth(str) + 2;
						else 
							point.x = (width - 2 - padding.right) - fontMetrics.stringWidth(line)
								+ fontMetrics.stringWidth(str);
					}
				}
				// scrollOffset is subtracted in every alignment, giving a point in view
				// coordinates.
				point.x -= scrollOffset;
				break;
			}
		}
		return point;
	}

	public int getCaretPosition() { 
		return caretPosition;	
	}

	/**
	 * Below the last row the answer is the end of the text. Otherwise the row is the first whose
	 * bottom edge lies below point.y: with a 12-pixel font height and y 30 the bottoms 12 and 24
	 * are passed, row 2 is chosen, and the lengths of rows 0 and 1 are summed as its start.
	 */
	public int getOffsetAt(Point point) {
		if (point.y > getTotalHeight())
			return text.length();
		int i, len;
		len = 0;
		int offsetY = -1; 
		for (i = 0; i < lines.size(); i++) {
			if ((i + 1) * fontMetrics.getHeight() > point.y) {
				offsetY = i;
				break;
			}
			len += ((String) lines.elementAt(i)).length();
		}
		// Reached when y equals the total height exactly, which the earlier check lets through;
		// the last row is used.
		if (offsetY == -1)
			offsetY = lines.size() - 1;
		return len + getOffsetInLine((String) lines.elementAt(offsetY), point.x);
	}

	public Font getFont() {
		return font; 
	}

	public FontMetrics getFontMetrics() { 
		return fontMetrics; 
	}

    public Color getTextColor() {
        return textColor;
    }

	// getOffsetInLine():
	// Return the caret offset depending on x offset passed in.
	public int getOffsetInLine(String s, int offsetX) {
		// For centred or right text that is not scrolled, x is first made relative to the row's
		// own left edge by removing the alignment shift.
		if (scrollOffset <= 0 && alignment != 1) {
			int w = width;
			int len = fontMetrics.stringWidth(s);
			if (alignment == 3) 
				offsetX -= (w - len) / 2;
			else if (alignment == 2)
				offsetX -= (w - len);
		}
		offsetX += scrollOffset;
		// An x of exactly 0 maps to the row start without measuring.
		if (offsetX == 0)
			return offsetX;
		// IF we're at the end, just return it:
		if (fontMetrics.stringWidth(s) <= offsetX) {
			int len = s.length();
			// s is one of the lines themselves, so identity tells the last line from an equal one.
			if (s != lines.lastElement()) {
				if (s.charAt(len - 1) == ' ')
					len--;
			}
			return len;
		}
		// Returns the first index whose character's right edge passes x, never rounding to the
		// nearer edge and never past length - 1. Example: with 7-pixel characters and x 10, the
		// one-character prefix (7) fits and the two-character prefix (14) does not, so the result
		// is 1.
		int offset = 0;
		for (; offset < s.length() - 1; offset++) {
			if (fontMetrics.stringWidth(s.substring(0, offset + 1)) > offsetX)
				break;	
		}
		return offset;
	}

	public int getScrollOffset() { 
		return scrollOffset;	
	}

	public int getSelectionState() { 
		return selectionState; 
	}

	public ScrollListener getListener() { 
		return listener; 
	}

	public String getText() { 
		return text.toString(); 
	}

	public int getTotalHeight() { 
		return fontMetrics.getHeight() * lines.size();	
	}
	
	/**
	 * With checkWidth, the whole text including the new character must fit in width - 4 pixels, or
	 * nothing changes and false is returned; wrapping plays no part in that test. An accepted
	 * character goes in at the caret, the caret moves past it, and reflow runs.
	 */
	public boolean insertChar(char c, boolean checkWidth) {
		if (checkWidth) {
			final StringBuffer saveText = new StringBuffer(text.toString());
			saveText.insert(caretPosition, c);
			if (fontMetrics.stringWidth(saveText.toString()) <= width - 4) {
				text.insert(caretPosition++, c);
				reflow();
				return true;
			} else
				return false;
		} else {
			text.insert(caretPosition++, c);
			reflow();
			return true;
		}
	}
	
	public boolean isScrolling() { 
		return scrolling; 
	}

	public boolean isWrapping() { 
		return wrapping; 
	}

	public boolean isAtEnd() {
		if (caretPosition != text.length())
			return false;
		return true;
	}

	/**
	 * The caret counts as on the first row up to that row's length, less a trailing space when
	 * more rows follow.
	 */
	public boolean isCaretOnFirstLine() {
		int len = ((String) lines.firstElement()).length();
		String s = (String) lines.firstElement();
		if (len > 0 && lines.size() > 1) {
			if (s.charAt(len - 1) == ' ')
				len--;
		}
		if (caretPosition > len)
			return false;
		return true;
	}

	/**
	 * The last row starts at the sum of all earlier row lengths; a caret exactly at that offset is
	 * reported as not on the last row.
	 */
	public boolean isCaretOnLastLine() {
		if (lines.size() == 1) // Obviously only one line...
			return true;	
		int len = 0;	
		for (int i = 0; i < lines.size() - 1; i++) 
			len += ((String) lines.elementAt(i)).length();
		if (caretPosition <= len) 
			return false;
		return true;
	}

	public boolean isEditable() {
		return editable;
	}

	/**
	 * Puts the caret on the first or last row at the column under pixel x = width, after asking
	 * the listener for a new scroll offset when scrolling. The parameter width hides the field of
	 * that name.
	 */
	public void moveCaret(boolean fromLast, int width, int keyCode) {
		String s;
        // Depending on if it's an up or down key, get the appropriate line:
		if (fromLast)
            s = (String) lines.lastElement();        
		else
            s = (String) lines.firstElement();        
		// position becomes the text offset where the chosen row starts: 0 for the first row, the
		// sum of earlier row lengths for the last.
		int position = 0;
		if (fromLast) {
			for (int i = 0; i < lines.size() - 1; i++) 
				position += ((String) lines.elementAt(i)).length();
		}
		if (isScrolling()) {
			final int len = fontMetrics.stringWidth(s);
			if (fromLast && (keyCode == KeyEvent.VK_LEFT || keyCode == KeyEvent.VK_END)) {
				if (len + padding.right + padding.left > width)  {
					if (getListener() != null) {
						// Scrolls so the row's end sits inside the view; for example, a 300-pixel
						// row in a 200-pixel view with 3-pixel padding each side gives 300 - 200 +
						// 6 + 6 = 112.
						final int newOffset = Math.max(0, len - width + padding.right + padding.left + 6);
						getListener().setScrollOffset(newOffset);
					}
				}
			} else if (!fromLast && (keyCode == KeyEvent.VK_RIGHT || keyCode == KeyEvent.VK_HOME)) {
					// Moving toward the start asks for scroll 0 only when something is scrolled.
					if (scrollOffset > 0) {
						if (getListener() != null) getListener().setScrollOffset(0);
                    }
			} else { // For other keys, just ensure that we set the offset.
				// Only a scroll offset that has run past the row's whole width is pulled back.
				if (scrollOffset > len) {
					if (getListener() != null) {
						final int newOffset = Math.max(0, len - width + padding.right + padding.left + 6);
						getListener().setScrollOffset(newOffset);
                    }
				}	
			}
        }
		position += getOffsetInLine(s, width);
		caretPosition = position;
    }

	/**
	 * Deletes the character before the caret by rebuilding text, so caretPosition must be at least
	 * 1; at 0 the substring call throws StringIndexOutOfBoundsException.
	 */
	public void backspace() {
		String saveText = text.toString();
		String s = saveText.substring(0, caretPosition - 1);
		if (caretPosition < saveText.length())
			s += saveText.substring(caretPosition);
		text = new StringBuffer(s);
		caretPosition--;
		reflow();
		// When the caret has reached the left padding, scroll jumps back by about a view and a
		// half. Example: a 500-pixel text in a 200-pixel view with 6 pixels of padding gives 500 -
		// 300 + 6 = 206.
		if (isScrolling()) {
			int len = fontMetrics.stringWidth(s);
			if (getCaretLocation().x <= padding.left) {
				if (getListener() != null) {
					int newOffset = Math.max(0, 
							len - (3 * width / 2) + padding.left + padding.right);
					// The new offset is stored here and also passed to the listener, so both hold
					// the same value.
					setScrollOffset(newOffset);
					getListener().setScrollOffset(newOffset);
				}
			}
		}
	}
	
	/**
	 * Removes the character at the caret and leaves the caret where it is; at the end of the text
	 * nothing changes.
	 */
	public void deleteForward() {
		String saveText = text.toString();
		if (caretPosition < saveText.length()) {
			String s = saveText.substring(0, caretPosition);
			s += saveText.substring(caretPosition + 1);
			text = new StringBuffer(s);
			reflow();
		}
	}

	public void moveCaretDown() {
		// Look at each line, get each length + offset, stop if the caret is in that line. Then, take the
		// next line and recalculate. Then, using either the beginning of total at that point, or desired
		// caret x coordinate, get the correct caret position for that line.
		int i, len, len2;
		len2 = 0;
		String line;
		len = 0;	
		int a;
		a = 0;
		for (i = 0; i < lines.size(); i++) {
			line = (String) lines.elementAt(i);
			len = line.length();
			if (len > 0) {
				if (i < lines.size() - 1)
					if (line.charAt(len - 1) == ' ')
						len--;
			}
			// len becomes the absolute end of row i without its trailing space, while len2 becomes
			// the start of row i + 1, which the new caret is measured from.
			len += len2;
			len2 += line.length();
			if (caretPosition <= len) {
				a = i + 1;
				break;
			}
		}
		if (a >= lines.size()) // We're done. Caret's on last line.
			return;
		line = (String) lines.elementAt(a);	
		// getCaretLocation is evaluated before caretPosition is assigned, so the x used is the
		// caret's position on the old row.
		caretPosition = len2 + getOffsetInLine(line, getCaretLocation().x);
	}
	
	public void moveToLineEnd() {
		int i, len, len2;
		len = 0;
		String line;
		// When scrolling, moveCaret first moves the caret onto the last row, so the loop below
		// then finds that row's end.
		if (isScrolling())
			moveCaret(true, width + padding.right + padding.left, KeyEvent.VK_END);
		len2 = 0;
		// Look at each line, find the caret and get the line, set the caret to end of string.
		for (i = 0; i < lines.size(); i++) {
			line = (String) lines.elementAt(i);
			len = line.length();
			if (len > 0) {
				if (i < lines.size() - 1) {
					if (line.charAt(len - 1) == ' ') {
						len--;
					}
				}
			}
			// The end chosen excludes a wrapped row's trailing space, keeping the caret on this
			// row rather than at the start of the next.
			if (caretPosition >= len2 && caretPosition <= len2 + len) {
				caretPosition = len2 + len;
				break;
			}
			len2 += line.length();
		}
	}

	/**
	 * Truncates text at the caret and returns the cut-off tail; "hello" with caret 2 keeps "he"
	 * and returns "llo", leaving the caret equal to the new length. Returns null and changes
	 * nothing when the caret is already at the end.
	 */
	public String splitAtCaret() {
		if (caretPosition == text.length())
			return null;
		StringBuffer saveSB = new StringBuffer(text.toString());	
		String remainder = saveSB.toString().substring(caretPosition);
		text = new StringBuffer(saveSB.toString().substring(0, caretPosition));
		reflow();
		return remainder;
	}
	
	public void moveToLineStart() {
		int i, len, len2;
		len2 = 0;
		String line;
		// When scrolling, moveCaret puts the caret on the first row and asks the listener to reset
		// scroll, so the loop below ends at offset 0.
		if (isScrolling())
			moveCaret(false, width, KeyEvent.VK_HOME);
		len = 0;
		len2 = 0;
		for (i = 0; i < lines.size(); i++) {
			line = (String) lines.elementAt(i);
			len = line.length();
			if (len > 0) {
				if (i < lines.size() - 1) {
					if (line.charAt(len - 1) == ' ') {
						len--;
					}
				}
			}
			// The first row whose end, trailing space excluded, is at or past the caret owns it,
			// and the caret moves to that row's start.
			if (caretPosition <= len2 + len) {
				caretPosition = len2;
				break;
			}
			len2 += line.length();
		}
	}

	/**
	 * Shifts scrollOffset by however far the caret has left the view, counting a 2-pixel margin.
	 * Example: width 200 and caret x 230 give x 232, so scrollOffset grows by 32. Does nothing
	 * unless scrolling is on and width is positive.
	 */
	public void adjustScroll() {
		if (!scrolling) return;
		if (width > 0) {
			final int x = getCaretLocation().x + 2;
			if (x > width) 
				scrollOffset += (x - width);
			else if (x < 2)
				scrollOffset -= (2 - x);
			// At the end of right-aligned scrolled text, scroll is reduced so the text's end meets
			// the right edge, never below 0; x here is still the value measured before the change
			// above.
			if (isAtEnd()) {
                if (alignment == 2 && scrollOffset > 0) {
					if (x < width - 2) {
  						scrollOffset -= (width - 2) - x;
						if (scrollOffset < 0)
							scrollOffset = 0;
					}
                }
			}
			// The resulting offset is pushed to the listener even when it did not change.
			final ScrollListener l =  getListener();
			if (l != null) l.setScrollOffset(scrollOffset);
		}
	}

	public void reflow() {
		// Wrapping needs a positive width. Otherwise the whole text becomes the one line, and only
		// this branch re-checks scrolling.
		if (isWrapping() && width > 0) 
			lines = splitIntoLines(text.toString());
		else {
			// Reuses the existing Vector, cut to one row holding the whole text; the wrap branch
			// instead replaces lines with a new Vector.
			lines.setSize(1);
			lines.setElementAt(text.toString(), 0);
			adjustScroll();
		}
	}

	/**
	 * Mirrors moveCaretDown: len3 trails len2 by one row, so when row i holds the caret, len3 is
	 * the start of row i - 1 and a is its index.
	 */
	public void moveCaretUp() {
		int len, len2;
		len2 = 0;
		String line;
		len = 0;	
		int a;
		int len3;
		a = 0;
		len3 = 0;
		for (int i = 0; i < lines.size(); i++) {
			line = (String) lines.elementAt(i);
			len = line.length();
			if (len > 0) {
				if (i < lines.size() - 1) {
					if (line.charAt(len - 1) == ' ')
						len--;
				}
			}
			if (caretPosition >= len2 && caretPosition <= len + len2) {
				a = i - 1;
				break;
			}
			len3 = len2;	
			len2 += line.length();
		}
		if (a < 0) // We're done. Caret's on first line.
			return;
		line = (String) lines.elementAt(a);	
		// As in moveCaretDown, the caret's current x is read before caretPosition changes.
		caretPosition = len3 + getOffsetInLine(line, getCaretLocation().x);
	}
	
	// Draw each line, with the appropriate selection color according to the state of the selection.
	public void paint(Graphics g, int offsetX, int offsetY, boolean underlining, boolean midlining) {
		int txtY;
		int baseLn;
		g.setFont(font);
		g.setColor(textColor);
		int len, len2, len3;
		len2 = 0;
		String sub, sub2, sub3, line;
		boolean fromStart = false;
		// Left-aligned text gets a 2-pixel inset once; offsetX then carries from row to row unless
		// alignment recomputes it.
		if (alignment == 1) offsetX += 2;
		for (int i = 0; i < lines.size(); i++) {
			line = (String) lines.elementAt(i);
			// Alignment applies only when not scrolled: centred rows start at half the width less
			// half their own width, and right rows end at width minus the right padding.
			if (scrollOffset == 0 && alignment != 1) {
				// Re-align:
				if (alignment == 3) // Center.
					offsetX = width / 2 - fontMetrics.stringWidth(line) / 2; 
				else if (alignment == 2) // Right.
					offsetX = width - fontMetrics.stringWidth(line) - padding.right;
			}
			// The start is clamped to the left padding before the scroll shift is subtracted.
			if (offsetX < padding.left) offsetX = padding.left;
			len = line.length();
			if (len > 0) {
				// Check for word-wrapping mode and strip trailing space.
				if (i < lines.size() - 1) {
					if (line.charAt(len - 1) == ' ')
						len--;
				}
			}
			// len2 is this row's text offset and len3 its end without the trailing space; the
			// selection tests compare against these.
			len3 = len2 + len;
			// The baseline sits a quarter of the font height above the row's bottom; with height
			// 16 it is 12 pixels below the row top.
			txtY = offsetY + fontMetrics.getHeight() - (fontMetrics.getHeight() / 4);
			offsetX -= scrollOffset;
			if (highlightSelection && selectionState != 0) {
				// State 2 highlights each row whole, ignoring selectionStart and selectionEnd.
				if (selectionState == 2) { 
					g.setColor(selectionColor);
					g.fillRect(offsetX, offsetY, fontMetrics.stringWidth(line), fontMetrics.getHeight());
					g.setColor(selectionTextColor);
					g.drawString(line, offsetX, txtY);
					// Underline and strikethrough span the whole row's width in every case, drawn
					// in whichever colour was set last.
					if (underlining) {
						// Underline:
						int a = offsetY + fontMetrics.getHeight();
						g.drawLine(offsetX, a, offsetX + fontMetrics.stringWidth(line), a);
					}
					if (midlining) {
						// Strikethrough:
						int a = offsetY + (fontMetrics.getHeight() / 2);
						g.drawLine(offsetX, a, offsetX + fontMetrics.stringWidth(line), a);
					}
				} else {
					// The tricky part is a partial selection...
					int a, aa;
					a = selectionStart;
					aa = selectionEnd;
					if (selectionStart > selectionEnd) { 
						aa = selectionStart;
						a = selectionEnd;
					}
					boolean doInnerScan, selectStart, selectEnd;
					doInnerScan = false;
					selectStart = false;
					selectEnd = false;
					// Four cases per row: both ends here (inner scan), only the start here
					// (highlight to row end and set fromStart), only the end here (highlight up to
					// it and clear fromStart), or a row in between (fromStart still set, whole
					// row). Example: selection 2..9 over rows "abcde " and "fghij" draws "ab"
					// plain and "cde " highlighted, then "fgh" highlighted and "ij" plain.
					if (a >= len2 && a <= len3 && aa >= len2 && aa <= len3) { 
						doInnerScan = true;
					} else if (a >= len2 && a < len2 + line.length()) { 
						selectStart = true;
					}
					else if (aa >= len2 && aa < len2 + line.length()) selectEnd = true;
					if (selectStart) { // Scan to the end of line.
						int len4 = a - len2;
						sub = line.substring(0, len4);
						sub2 = line.substring(len4);
						g.drawString(sub, offsetX, txtY);
						int offset = offsetX + fontMetrics.stringWidth(sub);
						g.setColor(selectionColor);
						g.fillRect(offset, offsetY, fontMetrics.stringWidth(sub2), fontMetrics.getHeight());
						g.setColor(selectionTextColor);
						g.drawString(sub2, offset, txtY);
						if (underlining) {
							// Underline:
							int aaa = offsetY + fontMetrics.getHeight();
							g.drawLine(offsetX, aaa, offsetX + fontMetrics.stringWidth(line), aaa);
						}
						if (midlining) {
							// Strikethrough:
							int aaa = offsetY + (fontMetrics.getHeight() / 2);
							g.drawLine(offsetX, aaa, offsetX + fontMetrics.stringWidth(line), aaa);
						}
						fromStart = true;
					} else if (selectEnd) {
						int len4 = aa - len2;
						sub = line.substring(0, len4);
						sub2 = line.substring(len4);
						int offset = offsetX + fontMetrics.stringWidth(sub);
						g.setColor(selectionColor);
						g.fillRect(offsetX, offsetY, fontMetrics.stringWidth(sub), fontMetrics.getHeight());
						g.setColor(selectionTextColor);
						g.drawString(sub, offsetX, txtY);
						g.setColor(textColor);
						g.drawString(sub2, offset, txtY);
						if (underlining) {
							// Underline:
							int aaa = offsetY + fontMetrics.getHeight();
							g.drawLine(offsetX, aaa, offsetX + fontMetrics.stringWidth(line), aaa);
						}
						if (midlining) {
							// Strikethrough:
							int aaa = offsetY + (fontMetrics.getHeight() / 2);
							g.drawLine(offsetX, aaa, offsetX + fontMetrics.stringWidth(line), aaa);
						}
						fromStart = false;
					} else if (fromStart) {
						g.setColor(selectionColor);
						g.fillRect(offsetX, offsetY, fontMetrics.stringWidth(line), fontMetrics.getHeight());
						g.setColor(selectionTextColor);
						g.drawString(line, offsetX, txtY);
						if (underlining) {
							// Underline:
							int aaa = offsetY + fontMetrics.getHeight();
							g.drawLine(offsetX, aaa, offsetX + fontMetrics.stringWidth(line), aaa);
						}
						if (midlining) {
							// Strikethrough:
							int aaa = offsetY + (fontMetrics.getHeight() / 2);
							g.drawLine(offsetX, aaa, offsetX + fontMetrics.stringWidth(line), aaa);
						}
					} else if (doInnerScan) {
						int len4 = a - len2;
						int len5 = aa - len2;
						sub = line.substring(0, len4);
						int selX = offsetX + fontMetrics.stringWidth(sub);
						sub2 = line.substring(len4, len5);
						int endX = selX + fontMetrics.stringWidth(sub2);
						sub3 = line.substring(len5);
						g.drawString(sub, offsetX, txtY);
						g.setColor(selectionColor);
						g.fillRect(selX, offsetY, fontMetrics.stringWidth(sub2), fontMetrics.getHeight());
						g.setColor(selectionTextColor);
						g.drawString(sub2, selX, txtY);
						g.setColor(getTextColor());
						g.drawString(sub3, endX, txtY);
						if (underlining) {
							// Underline:
							int aaa = offsetY + fontMetrics.getHeight();
							g.drawLine(offsetX, aaa, offsetX + fontMetrics.stringWidth(line), aaa);
						}
						if (midlining) {
							// Strikethrough:
							int aaa = offsetY + (fontMetrics.getHeight() / 2);
							g.drawLine(offsetX, aaa, offsetX + fontMetrics.stringWidth(line), aaa);
						}
					} else {
						g.drawString(line, offsetX, txtY);
						if (underlining) {
							// Underline:
							int aaa = offsetY + fontMetrics.getHeight();
							g.drawLine(offsetX, aaa, offsetX + fontMetrics.stringWidth(line), aaa);
						}
						if (midlining) {
							// Strikethrough:
							int aaa = offsetY + (fontMetrics.getHeight() / 2);
							g.drawLine(offsetX, aaa, offsetX + fontMetrics.stringWidth(line), aaa);
						}
					}
				}
			} else {
				baseLn = offsetY + fontMetrics.getHeight() - fontMetrics.getHeight() / 4;
				g.drawString(line, offsetX, baseLn);
				if (underlining) {
					// Underline:
					int a = offsetY + fontMetrics.getHeight();
					g.drawLine(offsetX, a, offsetX + fontMetrics.stringWidth(line), a);
				}
				if (midlining) {
					// Strikethrough:
					int a = offsetY + (fontMetrics.getHeight() / 2);
					g.drawLine(offsetX, a, offsetX + fontMetrics.stringWidth(line), a);
				}
			}
			// Each row moves down one font height, and len2 moves by the row's full length,
			// trailing space included.
			offsetY += fontMetrics.getHeight();
			len2  += line.length();
		}
	}

	public void setBackgroundColor(Color c) {
		backgroundColor = c;	
	}

	/**
	 * Unlike setScrollOffset, this runs adjustScroll so the new caret is scrolled into view.
	 */
	public void setCaretPosition(int position) {
        caretPosition = position;
		adjustScroll();
	}

	public void setFont(Font font) {
		this.font = font;
	}

	public void setFontMetrics(FontMetrics fontMetrics) {
		this.fontMetrics = fontMetrics;
	}

    public void setTextColor(Color c) {
        this.textColor = c;
    }

	public void setAlignment(int alignment) { this.alignment = alignment; }
	public void setPadding(Insets padding) { this.padding = padding; }
	public void setScrolling(boolean scrolling) { this.scrolling = scrolling;	}	
	public void setHighlightSelection(boolean b) {
		highlightSelection = b;
	}
	/**
	 * Reflows only when the mode actually changes.
	 */
	public void setWrapping(boolean wrapping) {
		if (this.wrapping != wrapping) { 
			this.wrapping = wrapping;
			reflow();
		}
	}
	public void setIndent(int indent) {	this.indent = indent; }
	public void setSelectionEnd(int selectionEnd) { this.selectionEnd = selectionEnd; }
	public void setSelectionStart(int selectionStart) { this.selectionStart = selectionStart;	}
	public void setSelectionState(int selectionState) {	this.selectionState = selectionState; }
	/**
	 * Replaces the text and reflows; caretPosition and the selection are not touched, so callers
	 * must keep them within the new length.
	 */
	public void setText(String text) {
		this.text = new StringBuffer(text);
		reflow();
	}

	/**
	 * Every width change reflows, since wrapping, alignment and scroll all read width.
	 */
	public void setWidth(int width) { 
		this.width = width;
		reflow();
	}
	
	/**
	 * Stores the offset only: no reflow, no adjustScroll and no listener call.
	 */
	public void setScrollOffset(int offset) {
		scrollOffset = offset;
	}

	/**
	 * Maps selectionState 0 to NONE, 1 to PARTIAL and every other value to COMPLETE.
	 */
	public String toString() {
		String s = new String();
		s = "Paragraph: [text=" + text.toString() + "||selection state=";	
		if (selectionState == 0) 
			s += "NONE";
		else if (selectionState == 1) 
			s += "PARTIAL";
		else 
			s += "COMPLETE";
		s += "||selectionStart=" + selectionStart + "||selectionEnd=" + selectionEnd;
		return s;
	}
	
	/**
	 * Greedy word wrap into width - 4 pixels: each row grows one character at a time until too
	 * wide, then breaks after the last space since the row start, or before the overflowing
	 * character when the row has no space. Example: if "hello w" is too wide, the back-scan from
	 * 'w' finds the space at 5, the break moves to 6, and "hello " becomes a row with "world" left
	 * for the next.
	 */
	private Vector splitIntoLines(String saveText) {
		int offset = width - 2 - 2;
		Vector v = new Vector();
		String sub;
		int a = 0;
		if (saveText.length() > 0) {
			for (int y = 0; y < saveText.length(); y++) {
				sub = saveText.substring(a, y + 1);
				if (fontMetrics.stringWidth(sub) > offset) {
					int breakAt;
					for (breakAt = y; breakAt > a && saveText.charAt(breakAt) != ' '; breakAt--);
					if (breakAt == a) breakAt = y;
					if (a != breakAt) {
						// Moving past a found space keeps it at the end of the finished row rather
						// than the start of the next.
						if (breakAt != y || saveText.charAt(breakAt) == ' ')
							 breakAt++;
						v.addElement(saveText.substring(a, breakAt));
					}
					a = breakAt;	
				}
			}
		}
		// The remainder becomes the last row, and an empty text still yields one empty row.
		if (a < saveText.length() || saveText.length() == 0) {
			sub = saveText.substring(a);
			v.addElement(sub);
		}
		return v;
	}

}
