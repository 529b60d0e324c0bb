/*
 * Adds a cell cursor, in-place editing, range selection and mouse resizing of rows and columns to
 * SpreadsheetView. AWT events enter through the process*Event overrides: onMouseMoved picks a drag
 * mode and cursor shape from the pointer position, onMousePressed moves the cursor or starts a
 * selection, move or resize, and onMouseDragged and onMouseReleased finish it. Leaving a cell
 * commits its editor through canChange and commitEdit, after which activateEditor lays the new
 * cell's renderer over it. The handlers share currentCell, previousCell, anchorCell, activeEntry,
 * selection and dragMode, and report steps to ConfigChangeListeners through fireEvent with numeric
 * ids.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Scrollbar;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

public class GridView extends SpreadsheetView
{
    /**
     * Ranges kept beside the live selection. extendSelection and handleKeyEvent push ranges here,
     * and clearSelections empties it. isInSelection looks only at selection, not at this vector,
     * while paintSelection and onMousePressed use its size to decide whether any selection exists.
     */
    public Vector selections = new Vector(10);
    public boolean redrawPending = false;
    /**
     * True while onMouseMoved or onMousePressed has switched the pointer to a move or resize
     * shape. onMouseMoved clears it when the pointer leaves every edge, and onMouseExited clears
     * it when no drag happened. onMousePressed reads it together with cellDragAllowed to start a
     * drag of the current cell.
     */
    public boolean resizing = false;
    public boolean dragging = false;
    /**
     * Set by onMouseMoved when the pointer sits in the 3 pixel border of the current cell and cell
     * dragging is enabled. It is cleared when the pointer moves elsewhere and when a drag ends in
     * onMouseReleased.
     */
    public transient boolean cellDragAllowed = false;
    public boolean hasPending = false;
    /**
     * currentCell is mutated in place by selectCell and moveToCell, so anything holding the same
     * object sees the change. previousCell receives the coordinates being left, which lets
     * activateEditor repaint the old cursor frame and paintHeaderHighlight unhighlight the old
     * headers. anchorCell is the fixed corner for Shift-click and drag selections.
     */
    public CursorPosition currentCell, previousCell, anchorCell;
    /**
     * Entry borrowed with obtainEntry for the current cell. Before it is replaced, the code calls
     * reset and releaseEntry on it. When it is null, activateEditor loads a fresh one.
     */
    public StyleAttributes activeEntry;
    public Renderer editor;
    /**
     * The live range. A new ConnectionRecord() is an empty range, which isSet reports as false,
     * and the code uses that to mean no selection.
     */
    public ConnectionRecord selection;
    public Rectangle selectionBounds;
    /**
     * Read once when the object is built; setCursorType compares it to decide what value to store
     * in cursorType.
     */
    public String osName = System.getProperty("os.name");
    /**
     * pivotRow and pivotColumn are only passed on to onKeyNavigate when Ctrl is pressed or
     * released. cursorType mirrors the last shape given to setCursorType.
     */
    public int pivotRow = -1, pivotColumn = -1, cursorType = 0;
    public static int MODE_SINGLE = 1;
    public static int MODE_RANGE = 2;
    /**
     * MODE_RANGE changes paintCursor to frame the whole selection with a handle, and makes
     * handleKeyEvent drop a selection the cursor has left. setMultipleSelection switches between
     * the two values.
     */
    public int mode = MODE_SINGLE;
    public Rectangle columnDivider, rowDivider;
    /**
     * Current mouse gesture. 0 means none; 3, 4 and 5 are row-header, column-header and cell-range
     * selection; 6, 7 and 8 are row, column and corner resize. onMouseDragged reads 9 and 10 to
     * pin one coordinate, and onMousePressed sets 11 when the current cell is dragged.
     */
    public int dragMode;
    /**
     * resizeRow and resizeColumn name what is being resized. dragX and dragY hold the left or top
     * pixel edge of that column or row, so the new size is the pointer coordinate minus this edge.
     */
    public int resizeRow, resizeColumn, dragX, dragY;
    /**
     * Sizes captured by beginRowResize and beginColumnResize before the live preview changes them.
     * finishResize restores them briefly so the recorded resize starts from the old size, then
     * zeroes them.
     */
    public int savedRowHeight, savedColumnWidth;
    /**
     * Set by beginResize and cleared by finishResize. While false, previewResize draws and resizes
     * nothing.
     */
    public boolean resizeActive = false;
    /**
     * Set once previewResize has run for the current gesture. finishResize only records and
     * applies a size when it is true, and onMouseExited keeps the resize cursor while it is true.
     */
    public boolean dragged = false;
    /**
     * Set by restoreHidden on a double click so that the following release only resets dragMode;
     * previewResize also stops early while it is set.
     */
    public boolean skipRelease = false;
    /**
     * Set when a press lands on the current cell and the event was handed to its editor, so the
     * release that follows is swallowed.
     */
    public boolean clickedOnEditor = false;
    /**
     * While true, getSelectionRange ignores selection and returns the current cell alone.
     * Shift-extended moves set it false and plain moves set it back to true.
     */
    public boolean keepAnchor = true;
    public String errorMessage = "";
    /**
     * Turned off around requestFocus calls made by the grid itself, so processFocusEvent neither
     * updates focused nor passes the event to super.
     */
    public boolean focusEventsEnabled = true;
    /**
     * When false, Tab moves the cursor and the Tab key event is consumed, so focus stays inside
     * the grid.
     */
    public boolean focusTraversable = false;
    /**
     * Set on press and cleared on release. A release with no recorded press is ignored, which
     * stops a release that began outside the component from acting.
     */
    public transient boolean mousePressed = false;
    public boolean focused = false;
    public Vector listeners = new Vector(10);

    public GridView()
    {
        // Defaults to two rows and two columns.
        this(2, 2);
    }

    public GridView(int rows, int columns)
    {
        super(rows, columns);
        // The cursor starts at (1,1). The mouse code treats row 0 and column 0 as header cells, so
        // this is the first body cell.
        currentCell = new CursorPosition(1, 1);
        previousCell = new CursorPosition(1, 1);
        selection = new ConnectionRecord();
        dragMode = 0;
    }

    /**
     * The default entry gets an InputField renderer, so a cell whose own entry has no renderer
     * still has an editor.
     */
    public void initStyles()
    {
        super.initStyles();
        StyleAttributes style = new StyleAttributes();
        loadDefaultEntry(style);
        style.setRenderer(new InputField(this));
        setDefaultEntry(style);
    }

    public void installHandler()
    {
        super.installHandler();
        // Registers an InputField as renderer type 3 after the superclass installs its own
        // handlers.
        setRenderer(new InputField(this), 3);
    }

    public ConnectionRecord getSelection()
    {
        return selection;
    }

    public boolean isEditing()
    {
        // Asks the model, not this view. While it is true, the mouse handlers skip Shift and Ctrl
        // selection and the selection and cell dragging branches, and activateEditor neither adds
        // nor shows the editor.
        return getModel().isEditing();
    }

    /**
     * Selection mode 0 turns off all range selection. getSelectionMode returns the raw mode.
     */
    public boolean canSelectRanges()
    {
        if(getModel().getOptions().getSelectionMode() == 0)
            return false;
        else
            return true;
    }

    public int getSelectionMode()
    {
        return getModel().getOptions().getSelectionMode();
    }

    public void setSelectionMode(int mode)
    {
        getModel().getOptions().setSelectionMode(mode);
    }

    /**
     * Returns null when no editor has been chosen yet or when it is not an AWT component, so
     * callers check for null before asking isShowing.
     */
    public Component getEditorComponent()
    {
        if(editor instanceof Component)
            return (Component)editor;
        else
            return null;
    }

    public Renderer getRenderer(int type)
    {
        return getModel().getRenderer(type);
    }

    public CursorPosition getCurrentCell()
    {
        return currentCell;
    }

    /**
     * Moves the cursor to (i, j) without a mouse event and returns false when the move was
     * refused. A cell inside a merged region is first redirected to the region's origin: with an
     * origin at (2,3), selectCell(2,4) targets (2,3), and if the cursor is already there it
     * returns true at once with no repaint. When currentCell is null, no merge redirect happens
     * and no old cell is compared.
     */
    public boolean selectCell(int i, int j)
    {
        int k = -1;
        int l = -1;
        boolean flag = false;
        if(currentCell != null)
        {
            k = currentCell.row;
            l = currentCell.column;
            CursorPosition i1 = getMergeOrigin(i, j);
            if(i1 != null && i1.isValid())
            {
                i = i1.row;
                j = i1.column;
            }
            if(k == i && l == j)
                return true;
        }
        // canSelectCell runs without the protection check, so a protected cell can be selected
        // this way. The second branch commits the old editor through canChange, and a refused
        // commit leaves the cursor where it is and calls onDeactivateFailed.
        if(!canSelectCell(false, i, j, k, l))
        {
            setErrorMessage("Can not select the cell as current cell.");
            showError();
            flag = true;
        } else
        if(activeEntry != null && !canChange())
        {
            setErrorMessage("Can not deactivate current cell.");
            showError();
            onDeactivateFailed(k, l);
            flag = true;
        }
        // A row or column at or past the count skips the move but still repaints the headers and
        // returns true.
        if(!flag && i < getRowCount() && j < getColumnCount())
        {
            StyleAttributes style = obtainEntry();
            loadEntry(i, j, style);
            if(isMergingAncestors())
                style.mergeAncestors();
            if(style.getRenderer() == null)
                style.setRenderer(new InputField(this));
            // previousCell keeps the coordinates being left so activateEditor can repaint the old
            // cursor frame there.
            if(currentCell != null)
            {
                previousCell.row = currentCell.row;
                previousCell.column = currentCell.column;
                currentCell.row = i;
                currentCell.column = j;
            } else
            {
                currentCell = new CursorPosition(i, j);
            }
            // The old borrowed entry is reset and returned before the new one takes its place.
            if(activeEntry != null)
            {
                activeEntry.reset();
                releaseEntry(activeEntry);
            }
            activeEntry = style;
            // Positions the editor over the new cell but keeps it hidden; editing starts only on a
            // later click or key.
            activateEditor(false);
        }
        // Header highlights are repainted directly on the component's Graphics, outside the normal
        // paint cycle, so the row and column headers follow the cursor right away.
        if(!flag)
        {
            Graphics g = getGraphics();
            if(g != null)
            {
                paintHeaderHighlights(g);
                g.dispose();
            }
        }
        if(flag)
            return false;
        else
            return true;
    }

    /**
     * Empty; a subclass can override it to react when the old cell's editor refuses to let go.
     */
    public void onDeactivateFailed(int row, int column)
    {
    }

    /**
     * checkProtection asks for the protection check. Coordinates past the row or column count
     * fail. When (fromRow, fromColumn) is the current cell and its editor is showing, the editor's
     * canCommit decides. A protected body cell can only be selected if its entry allows it. The
     * borrowed entry is always reset and released.
     */
    public boolean canSelectCell(boolean checkProtection, int row, int column, int fromRow, int fromColumn)
    {
        boolean allowed = true;
        // The check uses <=, so with 10 rows row 10 passes and row 11 fails. An in-range request
        // also clears the pending error message.
        if(row <= getRowCount() && column <= getColumnCount())
            setErrorMessage(null);
        else
            return false;
        if(currentCell != null && currentCell.sameAs(new CursorPosition(fromRow, fromColumn)) && activeEntry != null)
        {
            Renderer cellEditor = activeEntry.getRenderer();
            if(cellEditor != null && (cellEditor instanceof Component) && ((Component)cellEditor).isShowing())
                allowed = cellEditor.canCommit();
        }
        // Cells before the first row or column, the headers, skip the protection lookup.
        if(checkProtection && row >= getFirstRow() && column >= getFirstColumn())
        {
            StyleAttributes style = obtainEntry();
            loadEntry(row, column, style);
            allowed = allowed && (!style.isProtected() || style.allowsSelection());
            style.reset();
            releaseEntry(style);
        }
        return allowed;
    }

    public StyleAttributes getActiveEntry()
    {
        return activeEntry;
    }

    public void setErrorMessage(String message)
    {
        errorMessage = message;
    }

    /**
     * Only prints when a message is set; canSelectCell sets it to null for in-range requests, so a
     * stale text is not shown twice.
     */
    public void showError()
    {
        if(errorMessage != null)
            DebugUtil.print(errorMessage);
    }

    /**
     * Applies one style to every cell of the range, with no per-cell entries, and repaints the
     * range afterwards.
     */
    public boolean applyRange(ConnectionRecord c1, StyleAttributes style, int i, int j)
    {
        return applyRangeStyles(c1, style, i, j, null, 0, 0, true);
    }

    /**
     * With a style, a row range sets row styles, a column range column styles, the whole sheet the
     * default entry, and any other range each cell with store mode 1. With a null style, entries
     * supplies one value per row, column or cell, indexed from the range's top or left. For rows 5
     * to 7, rows 5, 6 and 7 take entries[0], entries[1] and entries[2]. A null range returns false
     * before anything is written.
     */
    public boolean applyRangeStyles(ConnectionRecord c1, StyleAttributes style, int i, int j, StyleAttributes entries[], int k, int i1, boolean flag)
    {
        if(c1 == null)
            return false;
        if(style == null)
            if(c1.isRowRange())
            {
                for(int i2 = c1.top; i2 <= c1.bottom; i2++)
                    setRowStyle(i2, entries[i2 - c1.top]);

            } else
            if(c1.isColumnRange())
            {
                for(int j2 = c1.left; j2 <= c1.right; j2++)
                    setColumnStyle(j2, entries[j2 - c1.left]);

            } else
            {
                int k2 = 0;
                for(int l3 = c1.top; l3 <= c1.bottom; l3++)
                {
                    for(int i4 = c1.left; i4 <= c1.right; i4++)
                    {
                        // Row-major index. Example: a range with top 2, left 3 and 2 columns puts
                        // cell (3,4) at 1*2+1 = 3. A null entry is stored with mode 4 and a
                        // non-null entry with mode 1.
                        k2 = (l3 - c1.top) * c1.getColumnCount() + (i4 - c1.left);
                        if(entries[k2] == null)
                            storeEntry(l3, i4, entries[k2], 4, j);
                        else
                            storeEntry(l3, i4, entries[k2], 1, j);
                    }

                }

            }
        else
        if(c1.isRowRange())
        {
            for(int k1 = c1.top; k1 <= c1.bottom; k1++)
                setRowStyle(k1, style);

        } else
        if(c1.isColumnRange())
        {
            for(int l1 = c1.left; l1 <= c1.right; l1++)
                setColumnStyle(l1, style);

        } else
        if(!c1.isAll())
        {
            for(int i2 = c1.top; i2 <= c1.bottom; i2++)
            {
                for(int i3 = c1.left; i3 <= c1.right; i3++)
                    setCellStyle(i2, i3, style, 1);

            }

        } else
        {
            setDefaultEntry(style);
        }
        // flag decides whether the changed area is repainted at once.
        if(flag)
            repaintSelection(c1);
        return true;
    }

    /**
     * Repaints only the range's screen rectangle; a range with no bounds is skipped, and any
     * exception from painting is caught so a failed repaint does not break the caller.
     */
    public void repaintSelection(ConnectionRecord c1)
    {
        Rectangle rectangle = getRangeBounds(c1);
        if(rectangle == null)
            return;
        Graphics g = getGraphics();
        if(g != null)
        {
            try
            {
                paintClipped(g, rectangle.x, rectangle.y, rectangle.width, rectangle.height);
            }
            catch(Exception exception) { }
            g.dispose();
        }
    }

    /**
     * After the superclass stores the entry, a store into the current cell while its editor is
     * showing pulls the editor's value into activeEntry and copies its title and footer text into
     * the stored style. A null anywhere along that chain, such as no editor component, is caught
     * and the call still returns true.
     */
    public boolean storeEntry(int i, int j, StyleAttributes style, int k, int i1)
    {
        if(!super.storeEntry(i, j, style, k, i1))
            return false;
        try
        {
            if(currentCell.sameAs(new CursorPosition(i, j)) && getEditorComponent().isShowing())
            {
                activeEntry.getRenderer().applyStyle(activeEntry, false);
                style.setTitle(activeEntry.getTitle(), false);
                style.setFooterText(activeEntry.getFooterText(), false);
                return true;
            }
        }
        catch(NullPointerException nullpointerexception) { }
        return true;
    }

    /**
     * A cell is invalid when it lies past the last visible row or column, sits in a row or column
     * that isFrozenRow or isFrozenColumn reports, or belongs to a merged region without being its
     * origin. paintCursor and onScrolled use this to decide whether the cursor and editor can be
     * placed on screen.
     */
    public synchronized boolean isValidCell(CursorPosition cell)
    {
        boolean flag = cell.row > getLastVisibleRow() || cell.column > getLastVisibleColumn();
        if(flag || isFrozenColumn(cell.column) || isFrozenRow(cell.row) || getMergeOrigin(cell.row, cell.column) != null && !getMergeOrigin(cell.row, cell.column).sameAs(cell))
            return false;
        else
            return true;
    }

    /**
     * Adds column widths from the left inset until the running edge passes x, then does the same
     * for rows. Columns that isFrozenColumn reports add no width, so they take no screen space.
     * With no inset and widths 40, 60, 60, x=70 gives 0→40→100, stops with j1=2, and returns
     * column 1. A point past every column yields the last column, and a point left of the inset
     * yields -1. A hit inside a merged region returns the region's origin.
     */
    public CursorPosition cellAt(int x, int y)
    {
        int k = getRowCount();
        int l = getColumnCount();
        int i1 = 0;
        int j1 = 0;
        Insets insets = getInsets();
        int k1 = insets.top;
        int l1 = insets.left;
        while(l1 <= x && j1 < l)
        {
            if(!isFrozenColumn(j1))
                l1 += getColumnWidth(j1);
            j1++;
        }
        while(k1 <= y && i1 < k)
        {
            if(!isFrozenRow(i1))
                k1 += getRowHeight(i1);
            i1++;
        }
        for(int k2 = 0; k2 < getMergedRegionCount(); k2++)
        {
            ConfigHolder region = getMergedRegion(k2);
            if(region.getRange().contains(i1 - 1, j1 - 1))
                return region.getOrigin();
        }

        return new CursorPosition(i1 - 1, j1 - 1);
    }

    /**
     * Each mouse event first goes to the matching handler, then to super, so registered
     * MouseListeners still receive it whatever the handler returned.
     */
    public synchronized void processMouseEvent(MouseEvent mouseevent)
    {
        Point point = mouseevent.getPoint();
        switch(mouseevent.getID())
        {
        case MouseEvent.MOUSE_PRESSED: 
            onMousePressed(mouseevent, point.x, point.y);
            break;

        case MouseEvent.MOUSE_RELEASED:
            onMouseReleased(mouseevent, point.x, point.y);
            break;

        case MouseEvent.MOUSE_ENTERED: 
            onMouseEntered(mouseevent, point.x, point.y);
            break;

        case MouseEvent.MOUSE_EXITED: 
            onMouseExited(mouseevent, point.x, point.y);
            break;
            
        default:
            break;
        }
        super.processMouseEvent(mouseevent);
    }

    /**
     * Motion events are routed the same way: handler first, then super for registered listeners.
     */
    public void processMouseMotionEvent(MouseEvent mouseevent)
    {
        Point point = mouseevent.getPoint();
        switch(mouseevent.getID())
        {
        case MouseEvent.MOUSE_MOVED: 
            onMouseMoved(mouseevent, point.x, point.y);
            break;

        case MouseEvent.MOUSE_DRAGGED:
            onMouseDragged(mouseevent, point.x, point.y);
            break;
            
        default:
            break;
        }
        super.processMouseMotionEvent(mouseevent);
    }

    /**
     * While a drag is in progress, a pressed key other than Ctrl is ignored; Ctrl press and
     * release are passed to onKeyNavigate with the pivot cell and the new Ctrl state.
     */
    public void processKeyEvent(KeyEvent keyevent)
    {
        int i = keyevent.getKeyCode();
        switch(keyevent.getID())
        {
        case KeyEvent.KEY_PRESSED:
            if(dragging)
            {
                if(i == KeyEvent.VK_CONTROL)
                    onKeyNavigate(pivotRow, pivotColumn, true, true, true);
            } else
            {
                handleKeyEvent(keyevent, i);
            }
            break;

        case KeyEvent.KEY_RELEASED:
            if(i == KeyEvent.VK_CONTROL)
                onKeyNavigate(pivotRow, pivotColumn, true, true, false);
            break;
            
        default:
            break;
        }
        // When the grid is not focus-traversable, every Tab event is consumed so AWT does not move
        // focus to the next component.
        if(keyevent.getKeyChar() == '\t' && !focusTraversable)
            keyevent.consume();
        super.processKeyEvent(keyevent);
    }

    public void setFocusEventsEnabled(boolean enabled)
    {
        focusEventsEnabled = enabled;
    }

    /**
     * When focus events are disabled the event is dropped before super, so FocusListeners see
     * nothing either.
     */
    public void processFocusEvent(FocusEvent focusevent)
    {
        if(!focusEventsEnabled)
            return;
        switch(focusevent.getID())
        {
        case FocusEvent.FOCUS_GAINED:
            onFocusGained();
            break;

        case FocusEvent.FOCUS_LOST:
            onFocusLost();
            break;
            
        default:
            break;
        }
        super.processFocusEvent(focusevent);
    }

    public void setFocusTraversable(boolean traversable)
    {
        focusTraversable = traversable;
    }

    /**
     * The repaint lets paintCursor draw the cursor frame, which it only does while focused is true
     * or the editor is showing.
     */
    public void onFocusGained()
    {
        focused = true;
        getEditorComponent();
        repaint();
    }

    /**
     * Clearing focused and repainting removes the cursor frame unless the editor is still showing.
     */
    public void onFocusLost()
    {
        focused = false;
        repaint();
    }

    public boolean onMouseEntered(MouseEvent mouseevent, int i, int j)
    {
        return false;
    }

    /**
     * Handles a press in the order shown: points outside the view and cells past the grid are
     * ignored; Shift and Ctrl presses change the selection; a double click restores a hidden
     * neighbour; a press on a selection border starts a move drag; a press on the current cell
     * opens its editor. Otherwise the old cell is committed, any selection is cleared, the cursor
     * moves to the pressed cell, and editing starts unless a resize gesture is armed.
     */
    public boolean onMousePressed(MouseEvent mouseevent, int i, int j)
    {
        mousePressed = true;
        requestFocus();
        // requestFocus runs before these checks, so even an ignored press gives the grid focus.
        if(i < 0 || i > viewWidth || j < 0 || j > super.viewHeight)
            return true;
        CursorPosition i1 = cellAt(i, j);
        if(i1.column >= super.model.getModel().getColumnCount() || i1.row > super.model.getModel().getRowCount())
            return true;
        if(!isEditing())
        {
            if(mouseevent.isShiftDown() && canSelectRanges())
            {
                selectTo(i1);
                return true;
            }
            if(mouseevent.isControlDown() && canSelectRanges())
            {
                if(!dragging)
                    extendSelection(i1);
                return true;
            }
        }
        // The second click of a double click fires event 18. restoreHidden then sets
        // skipRelease, so the matching release does nothing else.
        if(mouseevent.getClickCount() == 2)
        {
            fireEvent(new ValueEvent(this, 18, i1));
            return restoreHidden(i1.row, i1.column);
        }
        if(!isEditing())
        {
            selectionBounds = getRangeBounds(selection);
            if(selectionBounds != null && selectionBounds.contains(i, j) && !selection.isAll())
            {
                if(i1.column == 0 && !allowsRowHeaderDrag() || i1.row == 0 && !allowsColumnHeaderDrag())
                    return true;
                // The inner rectangle leaves a 3 pixel band around the selection. With bounds
                // (100,50,80,20) the inner rectangle is (103,53,74,14): a press at x=101 is in the
                // band and starts a move, a press at (140,60) falls through. Header cells start a
                // move from anywhere in the selection.
                Rectangle rectangle = new Rectangle(selectionBounds.x + 3, selectionBounds.y + 3, selectionBounds.width - 6, selectionBounds.height - 6);
                if(i1.row < getFirstRow() || i1.column < getFirstColumn() || !rectangle.contains(i, j))
                {
                    if(!resizing || cursorType != Cursor.MOVE_CURSOR)
                    {
                        setCursorType(Cursor.MOVE_CURSOR);
                        cursorType = Cursor.MOVE_CURSOR;
                        resizing = true;
                    }
                    dragging = true;
                    startDrag(i1.row, i1.column, i, j);
                    return true;
                }
            }
            // cellDragAllowed comes from onMouseMoved seeing the pointer on the current cell's
            // border, so the press starts dragging that cell and marks it with dragMode 11.
            if(resizing && cellDragAllowed)
            {
                dragging = true;
                startDrag(i1.row, i1.column, i, j);
                dragMode = 11;
                return true;
            }
            clickedOnEditor = false;
            // A press on the cell that already has the cursor shows its editor and forwards the
            // press to it; clickedOnEditor makes the release that follows do nothing more.
            if(i1.sameAs(currentCell))
            {
                clickedOnEditor = true;
                activateEditor(true);
                Component component = getEditorComponent();
                if(component != null && component.isShowing())
                    component.dispatchEvent(mouseevent);
                return true;
            }
        }
        // onCellFocus fires event 3 and returns true here; an override returning false leaves the
        // cursor where it is.
        if(currentCell != null && !onCellFocus(currentCell.row, currentCell.column))
            return true;
        int k = -1, l = -1;
        if(currentCell != null)
        {
            k = currentCell.row;
            l = currentCell.column;
        }
        // This check includes protection, so a protected cell whose entry does not allow selection
        // cannot take the cursor by mouse. dragMode is reset so a half-armed resize does not
        // continue.
        if(!canSelectCell(true, i1.row, i1.column, k, l))
        {
            dragMode = 0;
            return true;
        }
        if(selection.isSet() || selections.size() > 0)
            clearSelections();
        canChange();
        currentCell = i1;
        // The pressed cell becomes both cursor and anchor, so a following drag or Shift-click
        // measures from it.
        anchorCell = i1;
        paintDragPreview(i1, i, j);
        // Resize modes 6, 7 and 8 leave the cell unedited so the release can finish the resize.
        // Otherwise the editor gets the press in cell-relative coordinates: a press at (130,55) on
        // a cell at (100,40) arrives as (30,15).
        if(dragMode != 7 && dragMode != 6 && dragMode != 8)
        {
            Rectangle rectangle1 = getCellBounds(currentCell.row, currentCell.column);
            startEdit(mouseevent, i - rectangle1.x, j - rectangle1.y);
            fireCellSelected(currentCell.row, currentCell.column);
            return true;
        }
        return true;
    }

    /**
     * Starts the gesture chosen by the press. For resize modes 6, 7 and 8 it confirms with
     * beginResize and draws the starting divider lines, past the header row height and header
     * column width, which previewResize later erases by XOR painting the same rectangles.
     * Otherwise a corner click selects everything, a row or column header click selects that line
     * and sets dragMode 3 or 4, and a body click sets dragMode 5 with an empty range. Selection
     * mode 2 blocks the header cases and mode 1 blocks the body range.
     */
    private void paintDragPreview(CursorPosition cell, int j, int k)
    {
        int l = 0;
        Graphics g = getGraphics();
        if(g == null)
            return;
        g.clipRect(getInsets().left, getInsets().top, viewWidth, super.viewHeight);
        g.setColor(getResizeLineColor());
        int i1 = getRowHeight(l);
        int j1 = getColumnWidth(l);
        if(dragMode == 8)
        {
            if(beginResize(resizeRow, resizeColumn, 8))
            {
                rowDivider = new Rectangle(getInsets().left + j1, k, viewWidth - j1, 1);
                g.fillRect(rowDivider.x, rowDivider.y, rowDivider.width, rowDivider.height);
                columnDivider = new Rectangle(j, getInsets().top + i1, 1, super.viewHeight - i1);
                g.fillRect(columnDivider.x, columnDivider.y, columnDivider.width, columnDivider.height);
            }
            g.dispose();
            return;
        }
        if(dragMode == 6)
        {
            if(beginResize(resizeRow, resizeColumn, 6))
            {
                rowDivider = new Rectangle(getInsets().left + j1, k, viewWidth - j1, 1);
                g.fillRect(rowDivider.x, rowDivider.y, rowDivider.width, rowDivider.height);
            }
            g.dispose();
            return;
        }
        if(dragMode == 7)
        {
            if(beginResize(resizeRow, resizeColumn, 7))
            {
                columnDivider = new Rectangle(j, getInsets().top + i1, 1, super.viewHeight - i1);
                g.fillRect(columnDivider.x, columnDivider.y, columnDivider.width, columnDivider.height);
            }
            g.dispose();
            return;
        }
        if(cell.column < 1 && cell.row < 1)
        {
            if(canSelectRanges() && getSelectionMode() != 2 && !isEditing())
            {
                selection.selectAll();
                repaint();
            }
        } else
        if(cell.column < 1)
        {
            if(canSelectRanges() && getSelectionMode() != 2 && !isEditing())
            {
                selection.setRows(cell.row, cell.row);
                dragMode = 3;
                Rectangle rectangle = getRangeBounds(selection);
                g.clipRect(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
                paintClipped(g, rectangle.x, rectangle.y, rectangle.width, rectangle.height);
            }
        } else
        if(cell.row < 1)
        {
            if(canSelectRanges() && getSelectionMode() != 2 && !isEditing())
            {
                selection.setColumns(cell.column, cell.column);
                dragMode = 4;
                Rectangle rectangle1 = getRangeBounds(selection);
                g.clipRect(rectangle1.x, rectangle1.y, rectangle1.width, rectangle1.height);
                paintClipped(g, rectangle1.x, rectangle1.y, rectangle1.width, rectangle1.height);
            }
        } else
        if(canSelectRanges() && getSelectionMode() != 1 && !isEditing())
        {
            dragMode = 5;
            selection = new ConnectionRecord();
        }
        g.dispose();
    }

    /**
     * During a move drag the target cell is tracked and offered to allowCellChange with the
     * selection's size added, and dragMode 9 and 10 pin the horizontal or vertical coordinate to
     * 0. Otherwise dragMode 3, 4 and 5 stretch the selection from anchorCell to the pointer, and
     * 6, 7 and 8 feed the pointer to previewResize.
     */
    public boolean onMouseDragged(MouseEvent mouseevent, int i, int j)
    {
        if(dragging)
        {
            CursorPosition i1;
            if(dragMode == 9)
                i1 = cellAt(0, j);
            else
            if(dragMode == 10)
                i1 = cellAt(i, 0);
            else
                i1 = cellAt(i, j);
            onKeyNavigate(i, j, true, true, mouseevent.isControlDown());
            allowCellChange(i1.row + selection.getRowCount(), i1.column + selection.getColumnCount());
            dragged = true;
            return true;
        }
        switch(dragMode)
        {
        case 3: 
            CursorPosition i2 = cellAt(i, j);
            if(getModel().getOptions().isAutoScroll())
                scrollToCell(i2.row, i2.column);
            ConnectionRecord c2 = new ConnectionRecord();
            c2.setRows(anchorCell.row, i2.row);
            // Repainting only when the range really changed keeps a drag within one cell from
            // redrawing on every motion event.
            if(!selection.sameAs(c2))
            {
                ConnectionRecord c1 = selection;
                selection = c2;
                repaintRanges(c1, c2);
            }
            break;

        case 4:
            CursorPosition i3 = cellAt(i, j);
            if(getModel().getOptions().isAutoScroll())
                scrollToCell(i3.row, i3.column);
            ConnectionRecord c3 = new ConnectionRecord();
            c3.setColumns(anchorCell.column, i3.column);
            if(!selection.sameAs(c3))
            {
                ConnectionRecord c1 = selection;
                selection = c3;
                repaintRanges(c1, c3);
            }
            break;

        case 5:
            CursorPosition i4 = cellAt(i, j);
            if(getModel().getOptions().isAutoScroll())
                scrollToCell(i4.row, i4.column);
            ConnectionRecord c4 = new ConnectionRecord(anchorCell.row, anchorCell.column, i4.row, i4.column);
            if(!selection.sameAs(c4))
            {
                ConnectionRecord c1 = selection;
                selection = c4;
                repaintRanges(c1, c4);
            }
            break;

        case 6:
            // The pointer may go at most 3 pixels above the row's top edge. With dragY 200, j=198
            // still previews, giving a height of -2, which resize mode 1 treats as hiding the row.
            if(j - dragY >= -3 && getModel().getOptions().getRowResizeMode() != 0)
                previewResize(resizeRow, currentCell.column, new Dimension(viewWidth, j));
            break;

        case 7:
            if(i - dragX >= -3 && getModel().getOptions().getColumnResizeMode() != 0)
                previewResize(currentCell.row, resizeColumn, new Dimension(i, super.viewHeight));
            break;

        case 8:
            // The corner case checks only the column resize mode before previewing both
            // directions.
            if(i - dragX >= -3 && j - dragY >= -3 && getModel().getOptions().getColumnResizeMode() != 0)
                previewResize(resizeRow, resizeColumn, new Dimension(i, j));
            break;
            
        default:
            break;
        }
        return true;
    }

    /**
     * The order matters: a double-click release, the end of a move drag, a click on the editor and
     * a resize release each stop processing, so only a plain release reaches the end of a
     * selection drag and the editor hand-off.
     */
    public boolean onMouseReleased(MouseEvent mouseevent, int i, int j)
    {
        if(!mousePressed)
            return true;
        mousePressed = false;
        if(skipRelease)
        {
            skipRelease = false;
            dragMode = 0;
            return true;
        }
        if(dragging)
        {
            dragging = false;
            cellDragAllowed = false;
            allowSelection(i, j, mouseevent.isControlDown());
            return true;
        }
        if(clickedOnEditor)
        {
            clickedOnEditor = false;
            return true;
        }
        if(resizeActive)
        {
            if(dragMode == 8)
            {
                // Sizes are pointer minus the stored edge, never below 0. With dragX 100, a
                // release at x=160 gives width 60 and a release at x=90 gives 0.
                finishResize(resizeRow, resizeColumn, new Dimension(Math.max(i - dragX, 0), Math.max(j - dragY, 0)));
                return true;
            }
            if(dragMode == 7)
            {
                // Column and row resizes pass 0 for the unused index and size.
                finishResize(0, resizeColumn, new Dimension(Math.max(i - dragX, 0), 0));
                return true;
            }
            if(dragMode == 6)
            {
                finishResize(resizeRow, 0, new Dimension(0, Math.max(j - dragY, 0)));
                return true;
            }
        }
        if(dragMode == 3 || dragMode == 4 || dragMode == 5)
        {
            dragMode = 0;
            repaint();
        }
        // A TextFieldEditor gets the release translated into cell coordinates, but only when there
        // is no selection and the active entry has a non-empty title.
        if(currentCell.isValid())
        {
            Rectangle rectangle = getCellBounds(currentCell.row, currentCell.column);
            Component component = getEditorComponent();
            if(component != null && (component instanceof TextFieldEditor) && !selection.isSet() && selections.size() == 0 && activeEntry.getTitle() != null && activeEntry.getTitle().length() > 0)
            {
                activateEditor(true);
                mouseevent.translatePoint(-rectangle.x, -rectangle.y);
                component.dispatchEvent(mouseevent);
            }
        }
        return true;
    }

    /**
     * Decides, for each pointer move, which gesture a press would start and sets the cursor shape
     * to match. Presses near the top-left corner of the inset, within 4 pixels, and a whole-sheet
     * selection are ignored. The order is: current-cell border for a cell drag, selection border
     * for a move, then row and column edges for resizing.
     */
    public boolean onMouseMoved(MouseEvent mouseevent, int i, int j)
    {
        if(selection != null && selection.isAll())
            return true;
        if(i < getInsets().left + 4 || j < getInsets().top + 4)
            return true;
        CursorPosition i1 = cellAt(i, j);
        Rectangle rectangle = getCellBounds(i1.row, i1.column);
        if(selection == null || !selection.isSet())
        {
            // Only when there is no selection, cell dragging is enabled, the pointer is on the
            // current cell and its editor is hidden.
            if(isCellDragEnabled() && i1.sameAs(currentCell) && rectangle.contains(i, j) && getEditorComponent() != null && !getEditorComponent().isShowing())
            {
                Rectangle rectangle1 = new Rectangle(rectangle.x + 3, rectangle.y + 3, rectangle.width - 6, rectangle.height - 6);
                if(i1.row >= getFirstRow() && i1.column >= getFirstColumn() && !rectangle1.contains(i, j))
                {
                    if(!resizing || cursorType != Cursor.MOVE_CURSOR)
                    {
                        setCursorType(Cursor.MOVE_CURSOR);
                        cursorType = Cursor.MOVE_CURSOR;
                        resizing = true;
                        cellDragAllowed = true;
                    }
                    return true;
                }
            } else
            {
                cellDragAllowed = false;
            }
        }
        selectionBounds = getRangeBounds(selection);
        if(selectionBounds != null && selectionBounds.contains(i, j) && !selection.isAll() && (i1.column != 0 || allowsRowHeaderDrag()) && (i1.row != 0 || allowsColumnHeaderDrag()) && (i1.row < getFirstRow() || i1.column < getFirstColumn() || isCellDragEnabled()))
        {
            Rectangle rectangle2 = new Rectangle(selectionBounds.x + 3, selectionBounds.y + 3, selectionBounds.width - 6, selectionBounds.height - 6);
            if(i1.row == 0 || i1.column == 0 || i1.row >= getFirstRow() && i1.column >= getFirstColumn() && !rectangle2.contains(i, j))
            {
                if(!resizing || cursorType != Cursor.MOVE_CURSOR)
                {
                    setCursorType(Cursor.MOVE_CURSOR);
                    cursorType = Cursor.MOVE_CURSOR;
                    resizing = true;
                }
                return true;
            }
        }
        boolean flag = false;
        boolean flag1 = false;
        // Within 3 pixels of a cell's left edge the column to resize is the previous visible one;
        // near the right edge it is the cell's own column. dragX ends up as the left edge of the
        // column being resized.
        if(Math.abs(i - rectangle.x) < 3)
        {
            int k2 = i1.column - 1;
            // Zero-width, hidden columns are skipped. With columns 3 and 4 hidden and the pointer
            // at column 5's left edge x=300, column 2 of width 50 is chosen and dragX=250.
            for(; k2 >= 0 && getColumnWidth(k2) == 0; k2--);
            resizeColumn = k2;
            dragX = rectangle.x - getColumnWidth(resizeColumn);
            flag1 = true;
        } else
        if(Math.abs((rectangle.x + rectangle.width) - i) < 3)
        {
            resizeColumn = i1.column;
            dragX = rectangle.x;
            flag1 = true;
        }
        if(Math.abs(j - rectangle.y) < 3)
        {
            int l2 = i1.row - 1;
            for(; l2 >= 0 && getRowHeight(l2) == 0; l2--);
            resizeRow = l2;
            dragY = rectangle.y - getRowHeight(resizeRow);
            flag = true;
        } else
        if(Math.abs((rectangle.y + rectangle.height) - j) < 3)
        {
            resizeRow = i1.row;
            dragY = rectangle.y;
            flag = true;
        }
        // A corner resize needs both edges and neither index may be 0, the header row or column.
        // Each beginResize call re-runs the hooks, so beginColumnResize and beginRowResize fire
        // their events on every motion over an edge.
        if(flag1 && flag && resizeColumn != 0 && resizeRow != 0 && beginResize(resizeRow, resizeColumn, 8))
        {
            dragMode = 8;
            if(!resizing || cursorType != Cursor.NE_RESIZE_CURSOR)
                setCursorType(Cursor.NE_RESIZE_CURSOR);
            resizing = true;
        } else
        if(flag1 && beginResize(i1.row, resizeColumn, 7))
        {
            dragMode = 7;
            if(!resizing || cursorType != Cursor.W_RESIZE_CURSOR)
                setCursorType(Cursor.W_RESIZE_CURSOR);
            resizing = true;
        } else
        if(flag && beginResize(resizeRow, i1.column, 6))
        {
            dragMode = 6;
            if(!resizing || cursorType != Cursor.N_RESIZE_CURSOR)
                setCursorType(Cursor.N_RESIZE_CURSOR);
            resizing = true;
        } else
        {
            // Away from every edge the gesture is cleared, and the cursor is reset only if a
            // resize or move shape was showing.
            dragMode = 0;
            if(resizing)
                setCursorType(Cursor.DEFAULT_CURSOR);
            resizing = false;
        }
        return true;
    }

    /**
     * A pointer leaving mid-drag keeps the resize state, so the release can still finish the
     * resize.
     */
    public boolean onMouseExited(MouseEvent mouseevent, int i, int j)
    {
        if(resizing && !dragged)
        {
            dragMode = 0;
            setCursorType(Cursor.DEFAULT_CURSOR);
            resizing = false;
        }
        return true;
    }

    public void setCursorType(int type)
    {
        cursorType = type;
        try
        {
            // On systems other than Windows NT and Windows 95, the stored cursorType is 13
            // (MOVE_CURSOR) for any nonzero cursor, while the cursor actually set is still type.
            // Checks on cursorType, such as the 10 and 8 tests in restoreHidden, only match on
            // those two systems.
            if(!osName.equals("Windows NT") && !osName.equals("Windows 95") && type != Cursor.DEFAULT_CURSOR)
                cursorType = Cursor.MOVE_CURSOR;
        }
        catch(Exception exception) { }
        setCursor(Cursor.getPredefinedCursor(type));
    }

    public void clearSelections()
    {
        // Both the live range and the kept ranges are dropped, and a null vector is recreated
        // before being emptied.
        selection = new ConnectionRecord();
        if(selections == null)
            selections = new Vector(10);
        selections.removeAllElements();
        repaint();
    }

    /**
     * anchorCell must be set, which onMousePressed, extendSelection and moveToCell do. Only the
     * area of the old and new range is repainted.
     */
    public void selectTo(CursorPosition cell)
    {
        ConnectionRecord c1 = selection;
        selection = new ConnectionRecord(anchorCell.row, anchorCell.column, cell.row, cell.column);
        repaintRanges(c1, selection);
    }

    /**
     * Ctrl-click. The live range is moved into selections, or, with none, the current cell is kept
     * there as a one-cell range and repainted. The clicked cell then starts a new range: a corner
     * click selects all, a header click selects its row or column and arms dragMode 3 or 4, and a
     * body click arms dragMode 5. The click becomes anchor and cursor after the old editor
     * commits, and activeEntry is reloaded in place for it.
     */
    public void extendSelection(CursorPosition cell)
    {
        if(dragging)
            return;
        if(selection.isSet())
        {
            selections.addElement(selection);
            selection = new ConnectionRecord();
        } else
        {
            ConnectionRecord c1 = new ConnectionRecord(currentCell.row, currentCell.column, currentCell.row, currentCell.column);
            selections.addElement(c1);
            Rectangle rectangle = getRangeBounds(c1);
            Graphics g = getGraphics();
            if(g != null)
            {
                paintClipped(g, rectangle.x, rectangle.y, rectangle.width, rectangle.height);
                g.dispose();
            }
        }
        if(cell.column == 0)
            if(cell.row == 0)
            {
                selection.selectAll();
            } else
            {
                selection.setRows(cell.row, cell.row);
                dragMode = 3;
            }
        else
        if(cell.row == 0)
        {
            selection.setColumns(cell.column, cell.column);
            dragMode = 4;
        } else
        {
            dragMode = 5;
            selection = new ConnectionRecord();
        }
        selectionBounds = getRangeBounds(selection);
        anchorCell = cell;
        canChange();
        currentCell = cell;
        loadEntry(cell.row, cell.column, activeEntry);
        activateEditor(false);
        Graphics g = getGraphics();
        if(g != null)
        {
            paintHeaderHighlights(g);
            g.dispose();
        }
    }

    /**
     * Shifts or clears the selection when rows (flag true) or columns (flag false) between i and j
     * change. With l equal to 1, a range wholly past max(i, j) moves back by |i-j|+1: rows 8 to 9
     * with i=3, j=5 become rows 5 to 6. An overlapping range is cleared, and header positions
     * below 1 are ignored. With l equal to 0 the selection becomes a span beside k: k=2, i=4, j=6
     * gives setRows(3, 5).
     */
    public void extendRange(int i, int j, int k, int l, boolean flag)
    {
        if(l == 1 && flag)
        {
            if(Math.min(i, j) < 1)
                return;
            if(selection != null && selection.top > Math.max(i, j))
                selection.setRows((selection.top - Math.abs(i - j)) - 1, (selection.bottom - Math.abs(i - j)) - 1);
            else
            if(selection == null || selection.bottom >= Math.min(i, j))
                selection = new ConnectionRecord();
            return;
        }
        if(l == 1 && !flag)
        {
            if(Math.min(i, j) < 1)
                return;
            if(selection != null && selection.left > Math.max(i, j))
                selection.setColumns((selection.left - Math.abs(i - j)) - 1, (selection.right - Math.abs(i - j)) - 1);
            else
            if(selection == null || selection.right >= Math.min(i, j))
                selection = new ConnectionRecord();
            return;
        }
        if(l == 0 && !flag)
        {
            if(k > i)
                selection.setColumns(k, k - Math.abs(i - j));
            else
                selection.setColumns(k + 1, (k + Math.abs(i - j)) + 1);
            return;
        }
        if(l == 0 && flag)
            if(k > i)
                selection.setRows(k, k - Math.abs(i - j));
            else
                selection.setRows(k + 1, (k + Math.abs(i - j)) + 1);
    }

    /**
     * Empty; subclasses receive the pivot cell and the Ctrl state during a drag.
     */
    public void onKeyNavigate(int i, int j, boolean flag, boolean flag1, boolean flag2)
    {
    }

    /**
     * These two defaults forbid dragging selections whose pressed cell lies in the header column
     * or header row.
     */
    public boolean allowsRowHeaderDrag()
    {
        return false;
    }

    public boolean allowsColumnHeaderDrag()
    {
        return false;
    }

    /**
     * With this default false, onMouseMoved never arms a drag of the current cell.
     */
    public boolean isCellDragEnabled()
    {
        return false;
    }

    /**
     * Empty hooks with permissive defaults, called when a move drag starts, moves and ends.
     */
    public boolean startDrag(int row, int column, int x, int y)
    {
        return true;
    }

    public boolean allowCellChange(int row, int column)
    {
        return true;
    }

    public boolean allowSelection(int i, int j, boolean flag)
    {
        return true;
    }

    public boolean isResizeLocked()
    {
        return getModel().getOptions().isResizeLocked();
    }

    /**
     * Resize mode 2 sets every row from the first row to the new height, never below the minimum.
     * Mode 1 hides a row dragged under 3 pixels. Other modes change nothing. activeEntry is
     * dropped so the next activation reloads it.
     */
    public void resizeRowTo(int i, int j)
    {
        activeEntry = null;
        int k = getModel().getOptions().getRowResizeMode();
        if(k == 2)
        {
            int l = getModel().getMinRowHeight();
            // The new size never falls below the model's minimum: with a minimum of 12, a drag to
            // 8 sets every row to 12.
            int k1 = j > l ? j : l;
            for(int l1 = getFirstRow(); l1 < getRowCount(); l1++)
                setRowHeight(l1, k1);

            return;
        }
        if(k == 1)
        {
            // With mode 1, a drag to 2 pixels hides the row instead of setting its height, while 3
            // pixels sets it to 3.
            if(j < 3)
            {
                hideRow(i);
                return;
            }
            setRowHeight(i, j);
        }
    }

    /**
     * The same rules apply to columns: mode 2 sets every column, never below the minimum width,
     * and mode 1 hides a column narrower than 3 pixels.
     */
    public void resizeColumnTo(int i, int j)
    {
        activeEntry = null;
        int k = getModel().getOptions().getColumnResizeMode();
        if(k == 2)
        {
            int l = getModel().getMinColumnWidth();
            int k1 = j > l ? j : l;
            for(int l1 = getFirstColumn(); l1 < getColumnCount(); l1++)
                setColumnWidth(l1, k1);

            return;
        }
        if(k == 1)
        {
            if(j < 3)
            {
                hideColumn(i);
                return;
            }
            setColumnWidth(i, j);
        }
    }

    /**
     * Arms a resize of kind 6 (row), 7 (column) or 8 (corner) and returns false to refuse. The
     * lock applies only when both indices are positive, so a request naming row or column 0 skips
     * it. Kind 7 and 6 consult their canChange hook and then the begin hook, which saves the
     * current size and fires event 7 or 8. A resize mode of 0 for the affected direction also
     * refuses.
     */
    public boolean beginResize(int i, int j, int k)
    {
        dragged = false;
        if(i > 0 && j > 0 && isResizeLocked())
            return false;
        if(k == 7 && (!canChangeColumn(j) || !beginColumnResize(j)))
            return false;
        if(k == 6 && (!canChangeRow(i) || !beginRowResize(i)))
            return false;
        if((k == 7 || k == 8) && getModel().getOptions().getColumnResizeMode() == 0)
            return false;
        if((k == 6 || k == 8) && getModel().getOptions().getRowResizeMode() == 0)
            return false;
        dragMode = k;
        resizeActive = true;
        return true;
    }

    /**
     * Runs on every drag step. Old divider lines are erased and new ones drawn with XOR paint, so
     * drawing the same rectangle twice restores the pixels beneath. The size is applied live: with
     * dragX 100 and width 170, resizeColumnTo gets 70. Unless the mode resizes everything, the
     * strip from dragX to the right edge across the header row height is repainted.
     */
    public boolean previewResize(int i, int j, Dimension dimension)
    {
        if(!resizeActive)
            return true;
        dragged = true;
        boolean flag = false;
        Graphics g = null;
        // The corner resize skips the per-axis preview hooks; a column or row hook returning false
        // skips drawing.
        if(dragMode == 8)
            flag = true;
        else
        if(dragMode == 7)
            flag = previewColumnResize(j, dimension.width);
        else
        if(dragMode == 6)
            flag = previewRowResize(i, dimension.height);
        if(!flag)
            return true;
        if(skipRelease)
            return true;
        int k = getRowHeight(0);
        int l = getColumnWidth(0);
        g = getGraphics();
        if(g == null)
            return true;
        g.setColor(getBackground());
        g.setXORMode(getResizeLineColor());
        if((dragMode == 7 || dragMode == 8) && columnDivider != null)
            g.fillRect(columnDivider.x, columnDivider.y, columnDivider.width, columnDivider.height);
        if((dragMode == 6 || dragMode == 8) && rowDivider != null)
            g.fillRect(rowDivider.x, rowDivider.y, rowDivider.width, rowDivider.height);
        if(dragMode == 7 || dragMode == 8)
        {
            columnDivider = new Rectangle(dimension.width, getInsets().top + k, 1, super.viewHeight - k);
            g.fillRect(columnDivider.x, columnDivider.y, columnDivider.width, columnDivider.height);
        }
        if(dragMode == 6 || dragMode == 8)
        {
            rowDivider = new Rectangle(getInsets().left + l, dimension.height, viewWidth - l, 1);
            g.fillRect(rowDivider.x, rowDivider.y, rowDivider.width, rowDivider.height);
        }
        if(dragMode == 7 || dragMode == 8)
        {
            resizeColumnTo(resizeColumn, dimension.width - dragX);
            if(getModel().getOptions().getColumnResizeMode() != 2)
            {
                Rectangle rectangle = new Rectangle(dragX, getInsets().top, getInsets().left + viewWidth - dragX, k);
                g.dispose();
                g = getGraphics();
                if(g != null)
                    paintClipped(g, rectangle.x, rectangle.y, rectangle.width, rectangle.height);
            }
        }
        if(dragMode == 6 || dragMode == 8)
        {
            resizeRowTo(resizeRow, dimension.height - dragY);
            if(getModel().getOptions().getRowResizeMode() != 2)
            {
                Rectangle rectangle1 = new Rectangle(getInsets().left, dragY, l, (getInsets().top + super.viewHeight) - dragY);
                if(g != null)
                    g.dispose();
                g = getGraphics();
                if(g != null)
                    paintClipped(g, rectangle1.x, rectangle1.y, rectangle1.width, rectangle1.height);
            }
        }
        if(g != null)
            g.dispose();
        return true;
    }

    /**
     * Ends a resize. While an editor is showing it returns without changing anything, leaving
     * resizeActive set. For each confirmed direction that was actually dragged, the saved size is
     * put back, recorded through recordColumnResize or recordRowResize, and the final size is
     * applied. Afterwards the cursor is replaced with a new CursorPosition and the divider lines,
     * flags and selection are cleared.
     */
    public void finishResize(int i, int j, Dimension dimension)
    {
        if(getEditorComponent() != null && getEditorComponent().isShowing())
            return;
        currentCell = new CursorPosition();
        // The width saved by beginColumnResize is put back before recording. This way
        // recordColumnResize sees the width from before the drag, not the width previewResize
        // already applied live. After that the final width is applied again.
        if((dragMode == 7 || dragMode == 8) && confirmColumnResize(j, dimension.width) && dragged)
        {
            setColumnWidth(resizeColumn, savedColumnWidth);
            recordColumnResize(resizeColumn, resizeColumn, dimension.width, null, 0, 0);
            savedColumnWidth = 0;
            resizeColumnTo(resizeColumn, dimension.width);
        }
        // The row height is restored to the value saved by beginRowResize, recorded, and only
        // then set to the final height.
        if((dragMode == 6 || dragMode == 8) && confirmRowResize(i, dimension.height) && dragged)
        {
            setRowHeight(resizeRow, savedRowHeight);
            recordRowResize(resizeRow, resizeRow, dimension.height, null, 0, 0);
            savedRowHeight = 0;
            resizeRowTo(resizeRow, dimension.height);
        }
        // Only a real drag changes sizes, so only then are scrollbars recomputed.
        if(dragged)
        {
            updateScrollbars();
            repaint();
        } else
        {
            repaint();
        }
        rowDivider = null;
        columnDivider = null;
        dragged = false;
        resizeActive = false;
        selection = new ConnectionRecord();
        selectionBounds = null;
    }

    public boolean canChangeColumn(int column)
    {
        return true;
    }

    /**
     * Saves the width finishResize restores. Column hooks fire events 7, 9 and 11, and the row
     * hooks below fire 8, 10 and 12.
     */
    public boolean beginColumnResize(int column)
    {
        savedColumnWidth = getColumnWidth(column);
        fireEvent(new ValueEvent(this, 7, new Integer(column)));
        return true;
    }

    public boolean previewColumnResize(int column, int width)
    {
        fireEvent(new ValueEvent(this, 9, new Integer(column)));
        return true;
    }

    public boolean confirmColumnResize(int column, int width)
    {
        fireEvent(new ValueEvent(this, 11, new Integer(column)));
        return true;
    }

    public boolean canChangeRow(int row)
    {
        return true;
    }

    public boolean beginRowResize(int row)
    {
        savedRowHeight = getRowHeight(row);
        fireEvent(new ValueEvent(this, 8, new Integer(row)));
        return true;
    }

    public boolean previewRowResize(int row, int height)
    {
        fireEvent(new ValueEvent(this, 10, new Integer(row)));
        return true;
    }

    public boolean confirmRowResize(int row, int height)
    {
        fireEvent(new ValueEvent(this, 12, new Integer(row)));
        return true;
    }

    /**
     * Opens the editor for a click. A fresh entry is loaded for the current cell, getting an
     * InputField when it has no renderer, and replaces the old borrowed one. A TextFieldEditor is
     * placed but kept hidden, any other editor is shown, and a visible editor receives the press.
     * Headers are then repainted unless the whole sheet is selected.
     */
    public void startEdit(MouseEvent mouseevent, int i, int j)
    {
        if(!currentCell.isValid())
            return;
        StyleAttributes style = obtainEntry();
        loadEntry(currentCell.row, currentCell.column, style);
        if(style.getRenderer() == null)
            style.setRenderer(new InputField(this));
        if(activeEntry != null)
        {
            activeEntry.reset();
            releaseEntry(activeEntry);
        }
        activeEntry = style;
        editor = activeEntry.getRenderer();
        activateEditor(!(editor instanceof TextFieldEditor));
        try
        {
            if((editor instanceof Component) && ((Component)editor).isShowing())
                ((Component)editor).dispatchEvent(mouseevent);
        }
        catch(Exception exception) { }
        Graphics g = getGraphics();
        if(g != null && (selection == null || !selection.isAll()))
            paintHeaderHighlights(g);
        if(g != null)
            g.dispose();
    }

    /**
     * Loads the current cell's entry if none is active, pushes it into its renderer with
     * applyStyle, and lays the renderer component over the cell. flag asks for the editor to be
     * shown; while the model is editing or the entry is read-only, the component is not added and
     * stays hidden. Focus goes to the editor only when it is shown, otherwise to the grid with
     * focus events muted. With auto-scroll on, the cell is scrolled into view.
     */
    public synchronized boolean activateEditor(boolean flag)
    {
        CursorPosition i1 = getCurrentCell();
        StyleAttributes activeEntry1 = getActiveEntry();
        boolean flag1 = isEditing() || activeEntry1 != null && activeEntry1.isReadOnly();
        if(activeEntry1 == null)
        {
            activeEntry1 = obtainEntry();
            loadEntry(i1.row, i1.column, activeEntry1);
            if(activeEntry1 == null)
                return false;
            if(activeEntry != null)
            {
                activeEntry.reset();
                releaseEntry(activeEntry);
            }
            activeEntry = activeEntry1;
        }
        Renderer cellEditor = activeEntry1.getRenderer();
        if(cellEditor == null)
            return false;
        if(isMergingAncestors())
            activeEntry1.mergeAncestors();
        cellEditor.applyStyle(activeEntry1, true);
        Rectangle rectangle = getCellBounds(i1.row, i1.column);
        try
        {
            // The component is added only once as a child, and only when editing is allowed;
            // setBounds still moves an already added editor.
            boolean flag2 = ((Component)cellEditor).getParent() == this;
            if(!flag2 && !flag1)
                add((Component)cellEditor);
            ((Component)cellEditor).setBounds(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
            if(cellEditor instanceof PopupEditor)
                ((PopupEditor)cellEditor).setActive(flag);
            else
            if(flag && !flag1)
            {
                ((Component)cellEditor).setVisible(true);
                ((Component)cellEditor).enable();
            } else
            {
                ((Component)cellEditor).setVisible(false);
                ((Component)cellEditor).disable();
            }
        }
        catch(Exception exception) { }
        Graphics g;
        // When the editor stays hidden the cell itself is redrawn, with a 2 pixel margin so the
        // cursor frame is included: a cell at (100,40,80,20) repaints (98,38,85,25).
        if(!flag)
        {
            g = getGraphics();
            if(g != null)
            {
                g.clipRect(rectangle.x - 2, rectangle.y - 2, rectangle.width + 5, rectangle.height + 5);
                paintClipped(g, rectangle.x - 2, rectangle.y - 2, rectangle.width + 5, rectangle.height + 5);
                g.dispose();
            }
        }
        // The previous cell is always redrawn with the same margin, which erases the old cursor
        // frame.
        g = getGraphics();
        if(g != null)
        {
            Rectangle rectangle1 = getCellBounds(previousCell.row, previousCell.column);
            g.clipRect(rectangle1.x - 2, rectangle1.y - 2, rectangle1.width + 5, rectangle1.height + 5);
            paintClipped(g, rectangle1.x - 2, rectangle1.y - 2, rectangle1.width + 5, rectangle1.height + 5);
            g.dispose();
        }
        setFocusEventsEnabled(false);
        if(flag1 || !flag || !(cellEditor instanceof Component))
        {
            requestFocus();
            setFocusEventsEnabled(true);
        } else
        {
            ((Component)cellEditor).requestFocus();
        }
        editor = activeEntry.getRenderer();
        if(isAutoScroll() && isShowing())
        {
            int j = super.frozenRowEnd;
            int k = frozenColumnEnd;
            scrollToCell(i1.row, i1.column);
            // When scrolling changed frozenRowEnd or frozenColumnEnd, the previous cell is painted
            // again at its new screen position.
            if(j != super.frozenRowEnd || k != frozenColumnEnd)
            {
                g = getGraphics();
                if(g != null)
                {
                    Rectangle rectangle2 = getCellBounds(previousCell.row, previousCell.column);
                    g.clipRect(rectangle2.x - 2, rectangle2.y - 2, rectangle2.width + 5, rectangle2.height + 5);
                    paintClipped(g, rectangle2.x - 2, rectangle2.y - 2, rectangle2.width + 5, rectangle2.height + 5);
                    g.dispose();
                }
            }
        }
        return true;
    }

    /**
     * While keepAnchor is true a stale selection is ignored and the current cell is returned as a
     * one-cell range.
     */
    public ConnectionRecord getSelectionRange()
    {
        if(selection.isSet() && !keepAnchor)
            return selection;
        else
            return new ConnectionRecord(currentCell.row, currentCell.column, currentCell.row, currentCell.column);
    }

    /**
     * Keyboard navigation. flag1 is true only when Shift is the sole modifier, as getModifiers
     * returns 1 for Shift alone. Tab and Shift-Tab step right and left, Enter steps right unless
     * the entry is multi-line, Escape cancels the edit, Page keys and arrows move and with Shift
     * extend the range. Any other key, unless Ctrl alone (2) or Alt alone (8) is held, opens the
     * editor and is passed to it.
     */
    public boolean handleKeyEvent(KeyEvent keyevent, int i)
    {
        if(currentCell == null || !currentCell.isValid())
            return true;
        ConnectionRecord c1 = getSelectionRange();
        boolean flag1 = keyevent.getModifiers() == 1;
        // When a non-Shift key arrives with an anchored selection, the selection is pushed onto
        // selections once, so it stays as a separate range.
        if(keepAnchor && selection.isSet() && i != KeyEvent.VK_SHIFT && !selections.contains(selection))
            selections.addElement(selection);
        switch(i)
        {
        case KeyEvent.VK_TAB:
            if(!focusTraversable)
            {
                keepAnchor = true;
                if(!flag1)
                {
                    moveCursor(KeyEvent.VK_RIGHT);
                    repaint();
                } else
                {
                    moveCursor(KeyEvent.VK_LEFT);
                    repaint();
                }
                keyevent.consume();
            }
            break;

        case KeyEvent.VK_ENTER:
            keepAnchor = true;
            if(activeEntry != null && !activeEntry.getMultiLine())
                moveCursor(KeyEvent.VK_RIGHT);
            break;

        case KeyEvent.VK_ESCAPE:
            if(activeEntry != null)
            {
                Renderer componentrenderer = activeEntry.getRenderer();
                if(componentrenderer != null)
                    componentrenderer.cancelEdit();
            }
            break;

        case KeyEvent.VK_PAGE_UP:
            if(moveCursor(KeyEvent.VK_PAGE_UP))
            {
                int k = getFrozenRows();
                Scrollbar scrollbar = getVerticalBar();
                // After Page Up reaches a row among getFrozenRows, the vertical bar is reset to
                // its minimum and synced so those rows are shown again.
                if(getCurrentCell().row < k && scrollbar.getValue() != scrollbar.getMinimum())
                {
                    int i1 = scrollbar.getMinimum();
                    scrollbar.setValue(i1);
                    syncScroll(1, i1);
                }
                if(!flag1)
                {
                    keepAnchor = true;
                    break;
                }
                if(keepAnchor)
                    keepAnchor = false;
                // The range grows to the new row: rows 10 to 12 with the cursor jumping to row 3
                // become rows 3 to 12 over the same columns.
                if(currentCell.row < c1.top)
                    selection = new ConnectionRecord(currentCell.row, c1.left, c1.bottom, c1.right);
                else
                    selection = new ConnectionRecord(c1.top, c1.left, currentCell.row, c1.right);
                repaintRanges(c1, selection);
            }
            break;

        case KeyEvent.VK_PAGE_DOWN:
            if(moveCursor(KeyEvent.VK_PAGE_DOWN))
            {
                if(!flag1)
                {
                    keepAnchor = true;
                    break;
                }
                if(keepAnchor)
                    keepAnchor = false;
                if(currentCell.row > c1.bottom)
                    selection = new ConnectionRecord(c1.top, c1.left, currentCell.row, c1.right);
                else
                    selection = new ConnectionRecord(currentCell.row, c1.left, c1.bottom, c1.right);
                repaintRanges(c1, selection);
            }
            break;

        case KeyEvent.VK_LEFT:
            moveAndExtend(KeyEvent.VK_LEFT, flag1, c1);
            break;

        case KeyEvent.VK_UP:
            moveAndExtend(KeyEvent.VK_UP, flag1, c1);
            break;

        case KeyEvent.VK_RIGHT:
            moveAndExtend(KeyEvent.VK_RIGHT, flag1, c1);
            break;

        case KeyEvent.VK_DOWN:
            moveAndExtend(KeyEvent.VK_DOWN, flag1, c1);
            break;
            
        default:
            if(keyevent.getModifiers() != 2 && keyevent.getModifiers() != 8)
            {
                activateEditor(true);
                Component component = getEditorComponent();
                if(component != null)
                    component.dispatchEvent(keyevent);
            }
            break;
        }
        // In range mode, moving the cursor out of the selection drops it.
        if(getMode() == MODE_RANGE && selection != null && selection.isSet() && !selection.contains(currentCell.row, currentCell.column))
            clearSelections();
        return true;
    }

    /**
     * A plain move resets keepAnchor; a Shift move reshapes the range and repaints both old and
     * new areas.
     */
    public void moveAndExtend(int key, boolean extend, ConnectionRecord range)
    {
        if(moveCursor(key))
        {
            if(!extend)
            {
                keepAnchor = true;
                return;
            }
            moveSelection(range, key);
            repaintRanges(range, selection);
        }
    }

    /**
     * The result reflects whether findCell found a different cell, not whether moveToCell accepted
     * it.
     */
    public boolean moveCursor(int key)
    {
        CursorPosition i2 = findCell(new CursorPosition(currentCell.row, currentCell.column), key);
        boolean flag = !i2.sameAs(currentCell);
        if(flag)
            moveToCell(i2.row, i2.column);
        return flag;
    }

    /**
     * A cursor that stepped past the range's edge in the direction of travel grows the range by
     * union: columns 2 to 4 with the cursor going from 4 to 5 become columns 2 to 5. Otherwise the
     * range shrinks toward the cursor: columns 2 to 6 with the cursor going left from 6 to 5
     * become columns 2 to 5. A failed union leaves the selection unchanged.
     */
    public void moveSelection(ConnectionRecord c1, int i)
    {
        if(!canSelectRanges())
            return;
        if(keepAnchor)
            keepAnchor = false;
        ConnectionRecord c2 = new ConnectionRecord();
        ConnectionRecord c3 = new ConnectionRecord(currentCell.row, currentCell.column, currentCell.row, currentCell.column);
        if(i == KeyEvent.VK_DOWN && currentCell.row > c1.bottom || i == KeyEvent.VK_RIGHT && currentCell.column > c1.right || i == KeyEvent.VK_UP && currentCell.row < c1.top || i == KeyEvent.VK_LEFT && currentCell.column < c1.left)
        {
            if(c2.union(c1, c3))
            {
                selection = c2;
                return;
            }
        } else
        {
            switch(i)
            {
            case KeyEvent.VK_LEFT:
                selection = new ConnectionRecord(c1.top, c1.left, c1.bottom, currentCell.column);
                return;

            case KeyEvent.VK_UP:
                selection = new ConnectionRecord(c1.top, c1.left, currentCell.row, c1.right);
                return;

            case KeyEvent.VK_RIGHT:
                selection = new ConnectionRecord(c1.top, currentCell.column, c1.bottom, c1.right);
                return;

            case KeyEvent.VK_DOWN:
                selection = new ConnectionRecord(currentCell.row, c1.left, c1.bottom, c1.right);
                return;
                
            default:
                break;
            }
        }
    }

    /**
     * Repaints the union of the new and old ranges with a 2 pixel margin, which covers the outer
     * frame and handle paintCursor draws around a range.
     */
    public void repaintRanges(ConnectionRecord c1, ConnectionRecord c2)
    {
        if(!canSelectRanges())
            return;
        Rectangle rectangle = getRangeBounds(c2);
        if(c1.isSet())
            rectangle = rectangle.union(getRangeBounds(c1));
        Graphics g = getGraphics();
        if(g != null)
        {
            paintClipped(g, rectangle.x - 2, rectangle.y - 2, rectangle.width + 5, rectangle.height + 5);
            g.dispose();
        }
    }

    /**
     * Returns the next selectable cell in the direction given by a KeyEvent key code (33 page up,
     * 34 page down, 37 to 40 arrows). Hidden rows and columns, those of zero size, are skipped. A
     * merged cell is reported by its origin. When nothing qualifies, the arrow and page down cases
     * return the starting cell unchanged, so moveCursor reports no move.
     */
    public CursorPosition findCell(CursorPosition cell, int j)
    {
        CursorPosition found = new CursorPosition();
        switch(j)
        {
        case KeyEvent.VK_PAGE_UP:
            break;

        case KeyEvent.VK_PAGE_DOWN:
        {
            // Page down sums the heights of the getFrozenRows rows, then walks from the last
            // visible row while the accumulated height stays below the view height less the
            // horizontal bar and those rows. With 300 pixels, a 15 pixel bar, no such rows, 20
            // pixel rows and row 14 last visible, the walk ends at 29 and the search starts at 28.
            int l1 = 0;
            int l4 = getFrozenRows();
            for(int k5 = 0; k5 < l4; k5++)
                l1 += getRowHeight(k5);

            int i5 = getLastVisibleRow();
            for(int j4 = 0; i5 < getRowCount() && j4 < (super.viewHeight - getHorizontalBar().bounds().height) - l1; j4 += getRowHeight(i5++));
            for(i5--; i5 < getRowCount(); i5++)
            {
                found = getMergeOrigin(i5, cell.column);
                if(found != null && found.row > cell.row && canSelectCell(true, found.row, found.column, currentCell.row, currentCell.column))
                    return found;
                if(found == null && getRowHeight(i5) > 0 && !isFrozenRow(i5) && canSelectCell(true, i5, cell.column, currentCell.row, currentCell.column))
                    return new CursorPosition(i5, cell.column);
            }

            return cell;
        }

        case KeyEvent.VK_LEFT:
            for(int j1 = cell.column - 1; j1 >= getFirstColumn(); j1--)
            {
                CursorPosition merged = getMergeOrigin(cell.row, j1);
                if(merged != null && merged.column < cell.column && canSelectCell(true, merged.row, merged.column, currentCell.row, currentCell.column))
                    return merged;
                if(merged == null && getColumnWidth(j1) > 0 && canSelectCell(true, cell.row, j1, currentCell.row, currentCell.column))
                    return new CursorPosition(cell.row, j1);
            }

            return cell;

        case KeyEvent.VK_UP:
            for(int k1 = cell.row - 1; k1 >= getFirstRow(); k1--)
            {
                CursorPosition merged = getMergeOrigin(k1, cell.column);
                if(merged != null && merged.row < cell.row && canSelectCell(true, merged.row, merged.column, currentCell.row, currentCell.column))
                    return merged;
                if(merged == null && getRowHeight(k1) > 0 && canSelectCell(true, k1, cell.column, currentCell.row, currentCell.column))
                    return new CursorPosition(k1, cell.column);
            }

            return cell;

        case KeyEvent.VK_RIGHT:
            for(int i1 = cell.column + 1; i1 < getColumnCount(); i1++)
            {
                CursorPosition merged = getMergeOrigin(cell.row, i1);
                if(merged != null && merged.column > cell.column && canSelectCell(true, merged.row, merged.column, currentCell.row, currentCell.column))
                    return merged;
                if(merged == null && getColumnWidth(i1) > 0 && !isFrozenColumn(i1) && canSelectCell(true, cell.row, i1, currentCell.row, currentCell.column))
                    return new CursorPosition(cell.row, i1);
            }

            return cell;

        case KeyEvent.VK_DOWN:
            for(int i2 = cell.row + 1; i2 < getRowCount(); i2++)
            {
                CursorPosition merged = getMergeOrigin(i2, cell.column);
                if(merged != null && merged.row > cell.row && canSelectCell(true, merged.row, merged.column, currentCell.row, currentCell.column))
                    return merged;
                if(merged == null && getRowHeight(i2) > 0 && !isFrozenRow(i2) && canSelectCell(true, i2, cell.column, currentCell.row, currentCell.column))
                    return new CursorPosition(i2, cell.column);
            }

            return cell;
            
        default:
            return found;
        }
        // page up
        int i3 = 0;
        int k4 = getFrozenRows();
        for(int j5 = 0; j5 < k4; j5++)
            i3 += getRowHeight(j5);

        int l = getFrozenRowEnd();
        for(int l5 = 0; l > 0 && l5 < (super.viewHeight - getHorizontalBar().bounds().height) - i3; l5 += getRowHeight(l--));
        for(l++; l >= getFirstRow(); l--)
        {
            found = getMergeOrigin(l, cell.column);
            if(found != null && found.row < cell.row && canSelectCell(true, found.row, found.column, currentCell.row, currentCell.column))
                return found;
            if(found == null && getRowHeight(l) > 0 && canSelectCell(true, l, cell.column, currentCell.row, currentCell.column))
                return new CursorPosition(l, cell.column);
        }

        return found;
    }

    /**
     * Keyboard move to (i, j). Header positions and cells past the grid are refused, as are moves
     * vetoed by onCellFocus or by the old editor's commit. The active entry is reused, reset and
     * reloaded rather than borrowed anew. anchorCell ends up as the same object as currentCell, so
     * later in-place changes to currentCell move the anchor too.
     */
    public boolean moveToCell(int i, int j)
    {
        if(i < getFirstRow() || i >= getRowCount())
            return false;
        if(j < getFirstColumn() || j >= getColumnCount())
            return false;
        if(!onCellFocus(currentCell.row, currentCell.column))
            return false;
        if(!canChange())
            return false;
        if(activeEntry == null)
            activeEntry = obtainEntry();
        else
            activeEntry.reset();
        loadEntry(i, j, activeEntry);
        if(currentCell == null)
            currentCell = new CursorPosition(i, j);
        else
        {
            currentCell.row = i;
            currentCell.column = j;
        }
        try
        {
            Graphics g = getGraphics();
            if(g != null)
            {
                paintHeaderHighlights(g);
                g.dispose();
            }
        }
        catch(Exception exception) { }
        // Failures while painting headers or placing the editor are caught, so the move itself
        // still completes and fires event 5.
        try
        {
            activateEditor(false);
        }
        catch(Exception exception1) { }
        editor = activeEntry.getRenderer();
        fireCellSelected(i, j);
        anchorCell = currentCell;
        return true;
    }

    /**
     * Returns whether the current cell may be left. A successful commit stores that cell in
     * previousCell; an exception from commitEdit is printed and counts as a refusal.
     */
    public synchronized boolean canChange()
    {
        CursorPosition cell = getCurrentCell();
        boolean flag = false;
        if(cell.isValid())
        {
            try
            {
                flag = commitEdit();
            }
            catch(Exception exception)
            {
                DebugUtil.print("deactive " + exception.toString());
            }
            if(flag)
            {
                previousCell.row = cell.row;
                previousCell.column = cell.column;
            }
        }
        return flag;
    }

    /**
     * Returns false to veto leaving the cell. No visible editor means there is nothing to commit.
     * An editor whose canCommit is false vetoes. A non-editable entry vetoes unless the
     * model is editing or the entry is read-only, and in those cases true is returned without
     * writing.
     */
    public synchronized boolean commitEdit()
    {
        StyleAttributes activeEntry1 = getActiveEntry();
        CursorPosition cell = getCurrentCell();
        Component component = getEditorComponent();
        if(component == null || !component.isShowing())
            return true;
        if(!isEditing() && (activeEntry1 == null || !activeEntry1.isReadOnly()))
            if(activeEntry1 != null && activeEntry1.isEditable())
            {
                Renderer componentrenderer = activeEntry1.getRenderer();
                if(!componentrenderer.canCommit())
                    return false;
                // Only a modified editor writes its value back. The stored entry is loaded with
                // mode 2; if that fails the entry is reset and used empty. Only fields the active
                // entry marks as set are copied over, so unset fields keep their stored values.
                if(componentrenderer.isModified())
                {
                    componentrenderer.applyStyle(activeEntry1, false);
                    StyleAttributes style = obtainEntry();
                    boolean flag = tryLoadEntry(cell.row, cell.column, style, 2);
                    if(!flag)
                        style.reset();
                    if(activeEntry1.getTitleSet())
                        style.setTitle(activeEntry1.getTitle(), false);
                    if(activeEntry1.getFooterSet())
                        style.setFooterText(activeEntry1.getFooterText(), false);
                    if(activeEntry1.getTooltipSet())
                        style.setTooltip(activeEntry1.getTooltip());
                    if(activeEntry1.getUserDataSet())
                        style.setUserData(activeEntry1.getUserData());
                    // Going through applyRange writes the cell as a one-cell range and repaints it
                    // straight away.
                    applyRange(new ConnectionRecord(cell.row, cell.column, cell.row, cell.column), style, 2, 0);
                    style.reset();
                    releaseEntry(style);
                    onCellChanged(cell.row, cell.column);
                    fireEvent(new ValueEvent(this, 6, cell));
                }
                if(componentrenderer instanceof PopupEditor)
                    ((PopupEditor)componentrenderer).deactivate();
                else
                if(componentrenderer instanceof Component)
                    ((Component)componentrenderer).setVisible(false);
                return true;
            } else
            {
                return false;
            }
        return true;
    }

    public synchronized void onCellChanged(int row, int column)
    {
    }

    /**
     * Previous highlights are painted first and current ones last, so a header shared by both ends
     * up highlighted.
     */
    public void paintHeaderHighlights(Graphics g)
    {
        paintHeaderHighlight(g, false);
        paintHeaderHighlight(g, true);
    }

    /**
     * flag true paints the current cell's headers highlighted, false the previous cell's plain. A
     * previous header is only repainted when it differs: with current (5,3) and previous (5,2),
     * row header 5 is left highlighted, column header 2 is unhighlighted and column header 3
     * highlighted. Headers exist only when getFirstColumn or getFirstRow is above 0. Painting
     * errors are caught.
     */
    public void paintHeaderHighlight(Graphics g, boolean flag)
    {
        CursorPosition cell;
        if(flag)
            cell = currentCell;
        else
            cell = previousCell;
        try
        {
            if(cell == null || cell.row <= 0 || cell.column <= 0)
                return;
            if(hasRowHeader() && (flag || currentCell.row != previousCell.row) && getFirstColumn() > 0)
                paintHeaderCell(g, cell.row, 0, flag);
            if(!hasColumnHeader())
                return;
            if(flag || currentCell.column != previousCell.column)
            {
                if(getFirstRow() <= 0)
                    return;
                paintHeaderCell(g, 0, cell.column, flag);
            }
        }
        catch(Exception exception) { }
    }

    /**
     * A merged header cell is painted at its origin's bounds. The bounds shrink by one pixel when
     * a grid line is not drawn. Raised headers get border style 2 except while highlighted.
     */
    public void paintHeaderCell(Graphics g, int i, int j, boolean flag)
    {
        CursorPosition i1 = getMergeOrigin(i, j);
        StyleAttributes style = obtainEntry();
        if(i1 == null)
            loadEntry(i, j, style);
        else
            loadEntry(i1.row, i1.column, style);
        if(hasRaisedHeaders() && !flag)
            style.setBorderStyle(2);
        else
            style.setBorderStyle(0);
        if(i1 == null)
        {
            Rectangle rectangle = getCellBounds(i, j);
            if(isMergingAncestors())
                style.mergeAncestors();
            style.paint(g, rectangle, i, j);
            // A highlighted header inside the selection is inverted with the selection XOR color,
            // then normal paint mode is restored for later drawing.
            if(isInSelection(i, j) && flag)
            {
                g.setColor(getBackground());
                g.setXORMode(getSelectionXorColor());
                g.fillRect(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
                g.setPaintMode();
            }
        } else
        {
            Rectangle rectangle = getCellBounds(i1.row, i1.column);
            if(!isVerticalLines())
                rectangle.width--;
            if(!isHorizontalGrid())
                rectangle.height--;
            if(isMergingAncestors())
                style.mergeAncestors();
            style.paint(g, rectangle, i1.row, i1.column);
            if(isInSelection(i1.row, i1.column) && flag)
            {
                g.setColor(getBackground());
                g.setXORMode(getSelectionXorColor());
                g.fillRect(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
                g.setPaintMode();
            }
        }
        style.reset();
        releaseEntry(style);
    }

    /**
     * Fires event 3 for the cell being left and returns true; an override can return false to keep
     * the cursor.
     */
    public boolean onCellFocus(int row, int column)
    {
        fireEvent(new ValueEvent(this, 3, new CursorPosition(row, column)));
        return true;
    }

    /**
     * Fires event 5 after the cursor has moved.
     */
    public void fireCellSelected(int row, int column)
    {
        fireEvent(new ValueEvent(this, 5, new CursorPosition(row, column)));
    }

    public void setAutoScroll(boolean autoScroll)
    {
        getModel().getOptions().setAutoScroll(autoScroll);
    }

    public boolean isAutoScroll()
    {
        return getModel().getOptions().isAutoScroll();
    }

    /**
     * Adjusts the vertical bar, then the horizontal one, so the cell becomes visible, with 1 and 0
     * passed to syncScroll for the vertical and horizontal axis. A row past the last visible one
     * scrolls by the overshoot: value 10, last visible row 20 and target 23 give 10+23-20+1 = 14,
     * capped at the bar's maximum. A row isFrozenRow reports scrolls back to where it shows, no
     * lower than the minimum.
     */
    public void scrollToCell(int i, int j)
    {
        int k = getLastVisibleRow();
        int l = getLastVisibleColumn();
        Scrollbar scrollbar1 = getHorizontalBar();
        Scrollbar scrollbar2 = getVerticalBar();
        if(isFrozenRow(i))
        {
            int i1 = (scrollbar2.getValue() - getFrozenRowEnd()) + i;
            if(i1 <= scrollbar2.getMinimum())
                i1 = scrollbar2.getMinimum();
            scrollbar2.setValue(i1);
            syncScroll(1, i1);
            scrollToRow(i1);
        }
        if(i > k - 1)
        {
            int j1 = (scrollbar2.getValue() + i) - k + 1;
            if(j1 > scrollbar2.getMaximum() || i == getRowCount())
                j1 = scrollbar2.getMaximum();
            scrollbar2.setValue(j1);
            syncScroll(1, j1);
            scrollToRow(j1);
        }
        if(isFrozenColumn(j))
        {
            int k1 = (scrollbar1.getValue() - getFrozenColumnEnd()) + j;
            if(k1 <= scrollbar1.getMinimum())
                k1 = scrollbar1.getMinimum();
            scrollbar1.setValue(k1);
            syncScroll(0, k1);
            scrollToColumn(k1);
        }
        if(j > l - 1)
        {
            int l1 = (scrollbar1.getValue() + j) - l + 1;
            if(l1 > scrollbar1.getMaximum())
                l1 = scrollbar1.getMaximum();
            scrollbar1.setValue(l1);
            syncScroll(0, l1);
            scrollToColumn(l1);
        }
    }

    /**
     * Scrolls through the superclass and then fires event 2 with the column; scrollToRow does the
     * same with event 1.
     */
    public void scrollToColumn(int column)
    {
        super.onHorizontalScroll(column);
        fireEvent(new ValueEvent(this, 2, new Integer(column)));
    }

    public void scrollToRow(int row)
    {
        super.onVerticalScroll(row);
        fireEvent(new ValueEvent(this, 1, new Integer(row)));
    }

    public int getMode()
    {
        return mode;
    }

    public void setMultipleSelection(boolean flag)
    {
        mode = flag ? MODE_RANGE : MODE_SINGLE;
    }

    public Color getCursorColor()
    {
        return super.model.getOptions().getPaletteColor(11);
    }

    /**
     * Draws nothing unless the grid has focus or an editor is showing. In range mode with the
     * cursor inside the selection the frame surrounds the whole range, with a second frame and a 5
     * by 5 handle at the bottom-right. For bounds (100,40,80,20): inner frame (100,40,79,19),
     * outer (98,38,83,23), handle at (178,58) outlined in the background color at (177,57,7,7).
     */
    public void paintCursor(Graphics g)
    {
        if(focused || getEditorComponent() != null && getEditorComponent().isShowing())
        {
            boolean flag = currentCell.isValid() && isValidCell(currentCell) && currentCell.row >= getFirstRow() && currentCell.column >= getFirstColumn() || getMode() == MODE_RANGE && selection != null && selection.bottom >= Math.max(getFirstRow(), super.frozenRowEnd) && selection.right >= Math.max(getFirstColumn(), frozenColumnEnd);
            if(flag)
            {
                Rectangle rectangle = (getMode() == MODE_RANGE && selection != null && selection.isSet() && selection.contains(currentCell.row, currentCell.column)) ? getRangeBounds(selection) : getCellBounds(currentCell.row, currentCell.column);
                g.setColor(getCursorColor());
                g.drawRect(rectangle.x, rectangle.y, rectangle.width - 1, rectangle.height - 1);
                if(getMode() == MODE_RANGE)
                {
                    g.drawRect(rectangle.x - 2, rectangle.y - 2, rectangle.width + 3, rectangle.height + 3);
                    g.fillRect(rectangle.x + rectangle.width - 2, rectangle.y + rectangle.height - 2, 5, 5);
                    g.setColor(getBackground());
                    g.drawRect((rectangle.x + rectangle.width) - 3, (rectangle.y + rectangle.height) - 3, 7, 7);
                }
            }
        }
    }

    /**
     * Inverts, with the selection XOR color, each selected cell that intersects the clip, except
     * the cursor cell. Rows and columns isFrozenRow or isFrozenColumn report are skipped by
     * jumping the index to the end of the frozen block. Cells are filled one pixel short in each
     * direction so grid lines stay visible.
     */
    public void paintSelection(Graphics g)
    {
        if(selection != null && selection.isSet() || selections.size() > 0)
        {
            Rectangle rectangle = g.getClipBounds();
            Dimension dimension = getSize();
            int i = super.model.getModel().getRowCount();
            int j = super.model.getModel().getColumnCount();
            g.setColor(getBackground());
            g.setXORMode(getSelectionXorColor());
            int l = getInsets().top;
            int i5 = 0;
            for(int j5 = 0; j5 < i && l < dimension.height; j5++)
            {
                int i1 = getInsets().left;
                int j1 = 0;
                // Jumps straight to the first visible row. The loop increment turns
                // frozenRowEnd - 1 into frozenRowEnd.
                if(isFrozenRow(j5))
                {
                    j5 = super.frozenRowEnd - 1;
                    continue;
                }
                // i5 still holds the previous row's height, so adding it here makes l this row's
                // top; the first row adds 0.
                l += i5;
                i5 = getRowHeight(j5);
                if(l > rectangle.y + rectangle.height)
                    break;
                if(l + i5 < rectangle.y || l > rectangle.y + rectangle.height)
                    continue;
                for(int k5 = 0; k5 < j && i1 < dimension.width; k5++)
                {
                    if(isFrozenColumn(k5))
                    {
                        k5 = frozenColumnEnd - 1;
                        continue;
                    }
                    i1 += j1;
                    j1 = getColumnWidth(k5);
                    if(i1 > rectangle.x + rectangle.width)
                        break;
                    if(i1 + j1 < rectangle.x || i1 > rectangle.x + rectangle.width)
                        continue;
                    if(isInSelection(j5, k5) && !(new CursorPosition(j5, k5)).sameAs(currentCell))
                        g.fillRect(i1, l, j1 - 1, i5 - 1);
                }

            }

            g.setPaintMode();
        }
    }

    /**
     * Keeps the editor on its cell after scrolling. When the cell is no longer on screen, the
     * editor is moved to the component's bottom-right corner, outside the painted area, and focus
     * returns to the grid with focus events muted.
     */
    public synchronized void onScrolled()
    {
        Component component = getEditorComponent();
        if(component != null)
            if(isValidCell(getCurrentCell()))
            {
                Rectangle rectangle = getCellBounds(currentCell.row, currentCell.column);
                component.setBounds(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
            } else
            {
                component.setLocation(getSize().width, getSize().height);
                setFocusEventsEnabled(false);
                requestFocus();
                setFocusEventsEnabled(true);
            }
    }

    public boolean isInSelection(int row, int column)
    {
        if(selection.isSet() && selection.contains(row, column))
            return true;
        return false;
    }

    public boolean selectCursor(int row, int column)
    {
        return true;
    }

    /**
     * A double click on an edge that showed the column resize shape gives a zero-width left
     * neighbour the default width; the row resize shape does the same for a zero-height row above.
     */
    public boolean restoreHidden(int row, int column)
    {
        skipRelease = true;
        if(cursorType == Cursor.W_RESIZE_CURSOR)
        {
            if(getColumnWidth(column - 1) == 0)
            {
                setColumnWidth(column - 1, getDefaultWidth());
                repaint();
            }
        } else
        if(cursorType == Cursor.N_RESIZE_CURSOR && getRowHeight(row - 1) == 0)
        {
            setRowHeight(row - 1, getDefaultHeight());
            repaint();
        }
        return true;
    }

    public void addListener(ConfigChangeListener listener)
    {
        listeners.addElement(listener);
    }

    /**
     * The listeners are copied while the vector is locked and notified outside the lock, so a
     * listener that adds another listener during the callback does not deadlock or change the
     * current round.
     */
    public void fireEvent(ValueEvent event)
    {
        ConfigChangeListener aconfigchangelistener[] = new ConfigChangeListener[listeners.size()];
        synchronized(listeners)
        {
            for(int i = 0; i < listeners.size(); i++)
                aconfigchangelistener[i] = (ConfigChangeListener)listeners.elementAt(i);

        }
        for(int j = 0; j < aconfigchangelistener.length; j++)
        {
            aconfigchangelistener[j].onConfigChanged(event);
        }

    }

    /**
     * Inserts count rows at row. When heights is given it must hold at least count values.
     */
    public boolean insertGridRows(int row, int count, int heights[], int k, int l)
    {
        // Heights are applied only after moveRows succeeded, one per inserted row starting at row.
        if(moveRows(row, count, null, 0, -1, true))
        {
            if(heights != null)
            {
                for(int i1 = 0; i1 < count; i1++)
                    setRowHeight(row + i1, heights[i1]);

            }
            return true;
        } else
        {
            return false;
        }
    }

    /**
     * Only first and last reach removeRange; the other two arguments are not passed on.
     */
    public boolean removeGridRows(int first, int last, int k, int l)
    {
        return removeRange(first, last);
    }


}
