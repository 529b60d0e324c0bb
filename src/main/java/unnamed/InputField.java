/*
 * A cell editor for a GridView: a MultiLineEditor that edits the grid's current cell and paints
 * every other cell through the grid's renderer 1. applyStyle either loads a cell's StyleAttributes
 * into the editor through copyStyle or writes the edited text back as the cell's title. Mouse
 * presses are watched so that double clicks go back to the grid. Key presses that leave the text,
 * such as escape, tab, paging, arrows at an edge and Enter outside single-line mode, go to the
 * grid's handleKeyEvent. Other keys must pass maxLength and validateText before the editor handles
 * them, and then the grid scrolls to the current cell.
 */
package unnamed;

import java.awt.Graphics;
import java.awt.Insets;
import java.awt.PrintGraphics;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;

public class InputField extends MultiLineEditor implements Renderer, TextListener
{
    public GridView owner;
    /**
     * A value of -1 means no limit. copyStyle sets it from the style, and processKeyEvent checks
     * it before typing.
     */
    public int maxLength = -1;
    /**
     * textValueChanged sets this to true on any text change, and isModified reports it.
     */
    public boolean changed = false;
    /**
     * When the grid last handed a press on to the editor, and whether the editor's own press made
     * that a double click.
     */
    public long gridPressedAt;
    public boolean doubleClicked = false;

    public InputField(GridView grid)
    {
        owner = grid;
        // Registers this editor as its own text listener, so that edits reach textValueChanged and
        // set changed.
        setListener(this);
        setAlignment(1);
        setBorderStyle(0);
        setPadding(new Insets(1, 3, 1, 3));
        setEditableState(true);
        setAllowSingleLine(false);
        setWrapping(false);
    }

    public GridView getOwner()
    {
        return owner;
    }

    public void textValueChanged(TextEvent ev)
    {
        changed = true;
    }

    public boolean isModified()
    {
        return changed;
    }

    /**
     * target's alignment, vertical alignment and border style are first reset to defaults. Each
     * attribute whose Set flag is on is then copied. A missing title gives empty text, and missing
     * colours fall back to the grid's colours.
     */
    public void copyStyle(StyleAttributes source, InputField target)
    {
        target.setAlignment(1);
        target.setVerticalAlignment(1);
        target.setBorderStyle(0);
        setEditableState(true);
        setAllowSingleLine(false);
        setWrapping(false);

        if (source.getFontSet())
        {
            target.setFont(source.getFont());
        }

        if (source.getTitleSet())
        {
            target.setText(source.getTitle());
        }
        else
        {
            target.setText("");
        }

        if (source.getWordWrapSet())
        {
            target.setWrapping(source.getWordWrap());
        }

        if (source.getMultiLineSet())
        {
            target.setAllowSingleLine(source.getMultiLine());
        }

        if (source.getBorderStyleSet())
        {
            target.setBorderStyle(source.getBorderStyle());
        }

        if (source.getAlignmentSet())
        {
            target.setAlignment(source.getAlignment());
        }

        if (source.getVerticalAlignmentSet())
        {
            target.setVerticalAlignment(source.getVerticalAlignment());
        }

        if (source.getBackgroundSet())
        {
            target.setBackground(source.getBackground());
        }
        else
        {
            target.setBackground(getOwner().getBackground());
        }

        if (source.getForegroundSet())
        {
            target.setForeground(source.getForeground());
        }
        else
        {
            target.setForeground(getOwner().getForeground());
        }

        // Without a limit in the style, maxLength goes back to -1, so a limit from an earlier cell
        // does not carry over.
        if (source.getMaxLengthSet())
        {
            maxLength = source.getMaxLength();
        }
        else
        {
            maxLength = -1;
        }
    }

    /**
     * When load is true, the style is copied into this editor and auto scroll is turned off. When
     * it is false, the editor's text is stored as the style's title, with the flag false.
     */
    public void applyStyle(StyleAttributes source, boolean load)
    {
        if (load)
        {
            copyStyle(source, this);
            super.setAutoScroll(false);
        }
        else
        {
            source.setTitle(super.getText(), false);
        }
    }

    /**
     * Puts the active entry's value back into the editor, dropping the edit. It always returns
     * true.
     */
    public boolean cancelEdit()
    {
        setText(getOwner().getActiveEntry().getTitle());
        return true;
    }

    public boolean canCommit()
    {
        return true;
    }

    /**
     * processKeyEvent calls this with the current text plus the typed character. A false result
     * sends the key to onRejectedChar instead of the editor.
     */
    public boolean validateText(final String value)
    {
        return true;
    }

    public void onRejectedChar(char c)
    {
    }

    /**
     * The edited cell is skipped only while the editor is showing and the target is not a
     * PrintGraphics. A printout therefore still draws that cell through renderer 1.
     */
    public void paint(Graphics g, Rectangle rc, int row, int col, StyleAttributes style)
    {
        CursorPosition p = getOwner().getCurrentCell();

        // The cell being edited is drawn by the editor itself
        if (p != null && p.row == row && p.column == col && isShowing() && !(g instanceof PrintGraphics))
        {
            return;
        }
        else
        {
            getOwner().getRenderer(1).paint(g, rc, row, col, style);
        }
    }

    /**
     * A double click is the grid's. The editor opens on its first click and takes the second,
     * which then counts as a first click of its own; so a press that is a second click, or comes
     * within the desktop's double-click time of the one the grid handed on, goes back to the grid
     * with its release, as the second click and in the grid's coordinates.
     */
    public void processMouseEvent(MouseEvent ev)
    {
        if (ev.getID() == MouseEvent.MOUSE_PRESSED)
        {
            if (ev.getSource() != this)
                gridPressedAt = ev.getWhen();
            else
            {
                Object interval = getToolkit().getDesktopProperty("awt.multiClickInterval");
                // The interval falls back to 500 ms when the desktop property is not an Integer.
                // With a grid press at 1000 and an editor press at 1300, 300 <= 500, so
                // doubleClicked becomes true.
                doubleClicked = ev.getClickCount() == 2 || ev.getWhen() - gridPressedAt
                    <= (interval instanceof Integer ? ((Integer)interval).intValue() : 500);
            }
        }
        if (doubleClicked && ev.getSource() == this
            && (ev.getID() == MouseEvent.MOUSE_PRESSED || ev.getID() == MouseEvent.MOUSE_RELEASED))
        {
            // A press keeps the flag set, so its release is also forwarded. The release then
            // clears the flag.
            doubleClicked = ev.getID() == MouseEvent.MOUSE_PRESSED;
            getOwner().dispatchEvent(new MouseEvent(getOwner(), ev.getID(), ev.getWhen(), ev.getModifiers(),
                ev.getX() + getX(), ev.getY() + getY(), 2, false));
            return;
        }
        super.processMouseEvent(ev);
    }

    /**
     * Only KEY_PRESSED events get any handling. Other key event ids are consumed here without
     * reaching the editor.
     */
    public void processKeyEvent(KeyEvent ev)
    {
        if (ev.getID() == KeyEvent.KEY_PRESSED)
        {
            final int key = ev.getKeyCode();

            switch (key)
            {
                case KeyEvent.VK_ESCAPE:
                case KeyEvent.VK_TAB:
                case KeyEvent.VK_PAGE_UP:
                case KeyEvent.VK_PAGE_DOWN:
                    getOwner().handleKeyEvent(ev, ev.getKeyCode());
                    return;

                case KeyEvent.VK_DOWN:
                    // Down goes to the grid when the editor is neither in single-line mode nor
                    // wrapping, or when the caret is already at the end.
                    if ((!isSingleLineMode() && !isWrapping()) || isAtEnd())
                    {
                        getOwner().handleKeyEvent(ev, ev.getKeyCode());
                        return;
                    }
                    break;

                case KeyEvent.VK_LEFT:

                    // Left only leaves the editor when the caret sits at offset 0.
                    if (getCaretOffset() == 0)
                    {
                        getOwner().handleKeyEvent(ev, ev.getKeyCode());
                        return;
                    }
                    break;

                case KeyEvent.VK_UP:

                    if ((!isSingleLineMode() && !isWrapping()) || getCaretOffset() == 0)
                    {
                        getOwner().handleKeyEvent(ev, ev.getKeyCode());
                        return;
                    }
                    break;

                case KeyEvent.VK_ENTER:

                    if (!isSingleLineMode())
                    {
                        getOwner().handleKeyEvent(ev, ev.getKeyCode());
                        return;
                    }
                    break;

                case KeyEvent.VK_RIGHT:

                    if (isAtEnd())
                    {
                        getOwner().handleKeyEvent(ev, ev.getKeyCode());
                        return;
                    }
                    break;
            }

            boolean shouldProcess = true;

            // Once the maximum length is reached only navigation and deletion keys pass
            if (maxLength != -1 && getText() != null)
            {
                // Example: with maxLength 5 and text "abcde", typing 'f' is refused and passed to
                // onRejectedChar, while Backspace still goes through.
                if (getText().length() >= maxLength && key != KeyEvent.VK_DOWN && key != KeyEvent.VK_UP && key != KeyEvent.VK_LEFT && key != KeyEvent.VK_RIGHT && key != KeyEvent.VK_DELETE && key != KeyEvent.VK_BACK_SPACE && key != KeyEvent.VK_ENTER)
                    shouldProcess = false;
            }

            if (shouldProcess)
            {
                if (validateText(getText() + ev.getKeyChar()))
                {
                    super.processKeyEvent(ev);
                    CursorPosition p = getOwner().getCurrentCell();
                    // Keeps the edited cell visible after the text changes. Unlike paint, this
                    // does not check the current cell for null.
                    getOwner().scrollToCell(p.row, p.column);
                    return;
                }
            }
            onRejectedChar(ev.getKeyChar());
        }
    }
}
