package unnamed;

import java.awt.AWTEvent;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.util.Vector;

/**
 * The editing layer of a MultiLineLabel: caret, selection, keys, mouse, focus and the caret drawn.
 * caret.x is the column and caret.y the paragraph; selectionStart is the anchor and selectionEnd
 * the moving end. A selection exists while any paragraph has a selection state. The edits and
 * moves the keys run are MultiLineEditor's.
 */
public abstract class TextWrapper extends MultiLineLabel
{
    public Point caret, selectionStart, selectionEnd;
    public TextListener textListener;
    public TextEvent textEvent;
    /**
     * Horizontal scrolling instead of a width check; each paragraph's setScrolling follows it.
     */
    public boolean scrolling = false;
    /**
     * 1 lets a mouse drag select text.
     */
    public int dragMode = 1;
    /**
     * The caret is drawn while the editor has the focus and no edit or selection hides it.
     */
    public boolean focused = false, caretVisible = true;

    public TextWrapper(String text)
    {
        super(text);
        caret = new Point(0, 0);
        selectionStart = new Point(0, 0);
        selectionEnd = new Point(0, 0);
        textEvent = new TextEvent(this, TextEvent.TEXT_VALUE_CHANGED);
        enableEvents(AWTEvent.KEY_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK | AWTEvent.FOCUS_EVENT_MASK);
    }

    public abstract boolean insertChar(char c);
    public abstract void backspace();
    public abstract void deleteForward();
    public abstract void moveLeft(int direction);
    public abstract void moveRight(int direction);
    public abstract void moveUp(int direction);
    public abstract void moveDown(int direction);
    public abstract void moveToLineStart(int direction);
    public abstract void moveToLineEnd(int direction);

    /**
     * The lines a cell's text is drawn in: one Paragraph per newline-separated piece, split at
     * width as Paragraph splits it when wordWrap is set.
     */
    public static Vector wrap(String text, int width, boolean wordWrap, FontMetrics fm)
    {
        Vector result = new Vector();
        String[] str = text.split("\n", -1);
        for (int j = 0; j < str.length; j++)
        {
            Paragraph p = new Paragraph(str[j]);
            p.setFontMetrics(fm);
            p.setWrapping(wordWrap);
            p.setWidth(width);
            for (int i = 0; i < p.lines.size(); i++)
                result.addElement(p.lines.elementAt(i));
        }
        return result;
    }

    public void setListener(TextListener listener)
    {
        textListener = listener;
    }

    public void setDragMode(int mode)
    {
        dragMode = mode;
    }

    public boolean isScrolling()
    {
        return scrolling;
    }

    /**
     * The caret's column in its own paragraph.
     */
    public int getCaretOffset()
    {
        return ((Paragraph)lines.elementAt(caret.y)).getCaretPosition();
    }

    public boolean hasSelection()
    {
        for (int i = 0; i < lines.size(); i++)
        {
            if (((Paragraph)lines.elementAt(i)).getSelectionState() != 0)
                return true;
        }
        return false;
    }

    public void removeSelection()
    {
        for (int i = 0; i < lines.size(); i++)
            ((Paragraph)lines.elementAt(i)).setSelectionState(0);

        selectionStart = new Point(0, 0);
        selectionEnd = new Point(0, 0);
    }

    /**
     * Cuts the text between anchor and moving end, joining the first and last paragraph, and
     * leaves the caret where the selection began. update repaints.
     */
    public void deleteSelection(boolean update)
    {
        Point top = selectionStart, bottom = selectionEnd;

        if (bottom.y < top.y || (bottom.y == top.y && bottom.x < top.x))
        {
            top = selectionEnd;
            bottom = selectionStart;
        }

        Paragraph first = (Paragraph)lines.elementAt(top.y);
        String text = first.getText().substring(0, top.x) + ((Paragraph)lines.elementAt(bottom.y)).getText().substring(bottom.x);

        for (int i = bottom.y; i > top.y; i--)
            lines.removeElementAt(i);

        first.setText(text);
        first.setCaretPosition(top.x);
        caret.y = top.y;
        removeSelection();

        if (update)
            repaint();
    }

    /**
     * Hides the caret until fireCaretMoved, so it does not show while a selection is made.
     */
    public void prepareEdit()
    {
        caretVisible = false;
    }

    public void fireCaretMoved()
    {
        caret.x = getCaretOffset();
        caretVisible = true;
    }

    /**
     * Splits the caret's paragraph and puts the caret at the start of the new one.
     */
    public void insertNewline()
    {
        if (hasSelection())
            deleteSelection(false);

        Paragraph current = (Paragraph)lines.elementAt(caret.y);
        String rest = current.splitAtCaret();
        Paragraph p = new Paragraph(this, rest == null ? "" : rest);
        p.setFont(getFont());
        p.setFontMetrics(getFontMetrics(getFont()));
        p.setBackgroundColor(getBackground());
        p.setTextColor(getForeground());
        p.setWidth(current.width);
        p.setPadding(padding);
        p.setAlignment(getAlignment());
        p.setScrolling(isScrolling());
        p.setWrapping(isWrapping());
        lines.insertElementAt(p, ++caret.y);
        fireCaretMoved();

        if (textListener != null)
            textListener.textValueChanged(textEvent);
        repaint();
    }

    /**
     * Only KEY_PRESSED acts, since that is what a grid forwards. Shift selects.
     */
    public void processKeyEvent(KeyEvent e)
    {
        if (e.getID() == KeyEvent.KEY_PRESSED)
        {
            int direction = e.isShiftDown() ? 1 : 0;
            char c = e.getKeyChar();

            switch (e.getKeyCode())
            {
                case KeyEvent.VK_LEFT: moveLeft(direction); break;
                case KeyEvent.VK_RIGHT: moveRight(direction); break;
                case KeyEvent.VK_UP: moveUp(direction); break;
                case KeyEvent.VK_DOWN: moveDown(direction); break;
                case KeyEvent.VK_HOME: moveToLineStart(direction); break;
                case KeyEvent.VK_END: moveToLineEnd(direction); break;
                case KeyEvent.VK_BACK_SPACE: backspace(); break;
                case KeyEvent.VK_DELETE: deleteForward(); break;
                case KeyEvent.VK_ENTER: insertNewline(); break;
                default:
                    if (c != KeyEvent.CHAR_UNDEFINED && !Character.isISOControl(c))
                    {
                        insertChar(c);
                        repaint();
                    }
            }
        }
        super.processKeyEvent(e);
    }

    /**
     * A press takes the focus, drops the selection and anchors a new one at the caret.
     */
    public void processMouseEvent(MouseEvent e)
    {
        if (e.getID() == MouseEvent.MOUSE_PRESSED)
        {
            requestFocus();
            removeSelection();
            placeCaret(e.getPoint());
            selectionStart = new Point(caret);
            fireCaretMoved();
            repaint();
        }
        super.processMouseEvent(e);
    }

    /**
     * A drag moves the caret and selects from the anchor to it.
     */
    public void processMouseMotionEvent(MouseEvent e)
    {
        if (e.getID() == MouseEvent.MOUSE_DRAGGED && dragMode == 1)
        {
            prepareEdit();
            placeCaret(e.getPoint());
            selectionEnd = new Point(caret);

            boolean down = selectionEnd.y > selectionStart.y;
            for (int i = 0; i < lines.size(); i++)
            {
                Paragraph p = (Paragraph)lines.elementAt(i);
                int length = p.getText().length();
                p.setSelectionState((i - selectionStart.y) * (i - selectionEnd.y) <= 0 ? 1 : 0);
                p.setSelectionStart(i == selectionStart.y ? selectionStart.x : (down ? 0 : length));
                p.setSelectionEnd(i == selectionEnd.y ? selectionEnd.x : (down ? length : 0));
            }
            repaint();
        }
        super.processMouseMotionEvent(e);
    }

    public void processFocusEvent(FocusEvent e)
    {
        focused = e.getID() == FocusEvent.FOCUS_GAINED;
        repaint();
        super.processFocusEvent(e);
    }

    public void paintLines(Graphics g)
    {
        super.paintLines(g);

        if (g == null || isPaintSuspended() || !focused || !caretVisible || caret.y >= lines.size())
            return;

        Paragraph p = (Paragraph)lines.elementAt(caret.y);
        Point location = p.getCaretLocation();
        int y = paragraphTop(caret.y) + location.y;
        g.setColor(getForeground());
        // Left-aligned text is painted 2 pixels right of the location Paragraph reports.
        g.drawLine(location.x + 2, y, location.x + 2, y + p.getFontMetrics().getHeight() - 1);
    }

    /**
     * Puts the caret on the character under point, in component coordinates.
     */
    private void placeCaret(Point point)
    {
        int i = 0;
        while (i < lines.size() - 1 && point.y >= paragraphTop(i + 1))
            i++;

        Paragraph p = (Paragraph)lines.elementAt(i);
        caret.y = i;
        p.setCaretPosition(p.getOffsetAt(new Point(point.x - padding.left - 2, point.y - paragraphTop(i))));
        caret.x = p.getCaretPosition();
    }

    /**
     * The y of a paragraph's top as paintLines places it.
     */
    private int paragraphTop(int index)
    {
        int above = 0, total = 0;
        for (int i = 0; i < lines.size(); i++)
        {
            int height = ((Paragraph)lines.elementAt(i)).getTotalHeight();
            if (i < index)
                above += height;
            total += height;
        }

        int y = padding.top;
        if (scrollOffset == 0 && verticalAlignment == 3)
            y = getSize().height / 2 - total / 2;
        else if (scrollOffset == 0 && verticalAlignment == 2)
            y = getSize().height - total - padding.bottom;
        return y - scrollOffset + above;
    }
}
