/*
 * Displays a grid of styled cells in a scrolling panel, keeping row heights, column widths and
 * per-cell styles in the ProjectConfig that the constructor builds. Scrolling is stored in
 * frozenRowEnd and frozenColumnEnd. Every layout and paint loop skips the rows and columns from
 * the model's frozen count up to these values, so the leading frozen rows and columns always stay
 * in place while the rest shift. viewWidth and viewHeight are recomputed in reshape and setBounds.
 * updateScrollbars then clamps the offsets and scrollbar ranges to what fits. paintContent walks
 * the rows and paintCells walks the columns, loading each cell's style into a pooled
 * StyleAttributes before painting it.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Scrollbar;
import java.awt.SystemColor;
import java.util.Vector;

/**
 * Scrollbars, paintClipped, paintNow and the verticalHidden and horizontalHidden flags come from
 * ScrollablePanel; the flags decide whether scrollbar space is reserved.
 */
public class SpreadsheetView extends ScrollablePanel {

    /**
     * Created in the constructor and read by every accessor: row heights, column widths, frozen
     * counts, palette, options and the lock flag all live here.
     */
    public ProjectConfig model;
    /**
     * Pixel size of the cell area without insets and reserved scrollbar space. reshape and
     * setBounds recompute it, and it bounds every layout loop.
     */
    public int viewWidth;
    public int viewHeight;
    /**
     * First scrolled row shown after the model's frozen rows. Rows in [getFrozenRows(),
     * frozenRowEnd) take no space when laid out or painted. syncScroll sets it to the frozen count
     * plus delta, and updateScrollbars may clamp it.
     */
    public int frozenRowEnd;
    /**
     * Column counterpart of frozenRowEnd, with the same skipped range rule for
     * [getFrozenColumns(), frozenColumnEnd).
     */
    public int frozenColumnEnd;
    public int defaultWidth;
    public int pendingIndex;

    /**
     * When true, getInsets reserves two pixels on each side and paintContent draws the frame into
     * them.
     */
    public boolean bordered = false;

    /**
     * paintCells adds each merged range it meets here instead of painting it.
     */
    public Endpoint mergedRanges;
    /**
     * Transient, so a deserialized view has null here; obtainEntry treats null as empty and
     * releaseEntry recreates the vector.
     */
    public transient Vector entryPool;

    /**
     * Defaults to a grid of 2 rows by 2 columns.
     */
    public SpreadsheetView() { 
        this(2, 2);
    }

    public SpreadsheetView(int rows, int columns) {
        model = new ProjectConfig();
        StyleSet styleSet = new StyleSet();
        styleSet.initStyles();
        model
            .setStyles(styleSet)
            .setModel(new CellGrid())
            .setOptions(new DisplaySettings());
        // installHandler goes through setRenderer to getModel(), so model must already be assigned
        // at this point.
        installHandler();
        // The counts are applied only after the grid has been attached to model through setModel.
        model.getModel().setRowCount(rows);
        model.getModel().setColumnCount(columns);
        mergedRanges = new Endpoint();
        entryPool = new Vector();
    }

    public ProjectConfig getModel() {
        return model;
    }

    public void installHandler() {
        setRenderer(new DefaultRenderer(this), 1);
    }

    /**
     * Runs when the component joins a displayable hierarchy: the default font is applied, then
     * scrollbar ranges are computed for the current size and counts.
     */
    public void addNotify() {
        super.addNotify();
        initStyles();
        updateScrollbars();
    }

    /**
     * The whole sheet gets the default style with a plain 12-point Dialog font.
     */
    public void initStyles() {
        StyleAttributes attrs = new StyleAttributes();
        attrs.inheritField(getDefaultStyle(), 2);
        attrs.setFont(new Font("Dialog", 0, 12));
        setDefaultEntry(attrs);
    }

    public void setRenderer(Renderer renderer, int type) {
        getModel().setRenderer(renderer, type);
    }

    /**
     * Hands out the most recently released instance, or a new one when the pool is empty or null.
     * This method does not clear a pooled instance, so it keeps whatever state it had when
     * released.
     */
    synchronized public StyleAttributes obtainEntry() {
        StyleAttributes attrs;

        if (entryPool == null || entryPool.size() < 1) {
            attrs = new StyleAttributes();
        } else {
            int last = entryPool.size() - 1;
            attrs = (StyleAttributes) entryPool.elementAt(last);
            entryPool.removeElementAt(last);
        }
        return attrs;
    }

    public void releaseEntry(StyleAttributes attrs) {
        if (entryPool == null) {
            entryPool = new Vector();
        }
        // Null is ignored, and at most 50 instances are kept; further ones are dropped and left to
        // the garbage collector.
        if (attrs != null && entryPool.size() < 50) {
            entryPool.addElement(attrs);
        }
    }
    
    public boolean isSelectionEnabled() {
        return getModel().isSelected();
    }

    public boolean hasRowHeader() {
        return model.getOptions().isRowHeadersVisible();
    }

    public void setRowHeadersVisible(boolean visible) {
        model.getOptions().rowHeadersVisible = visible;
    }

    public void setRaisedHeaders(boolean raised) {
        model.getOptions().setRaisedHeaders(raised);
    }

    public boolean hasRaisedHeaders() {
        return model.getOptions().isRaisedHeaders();
    }

    public boolean isDisabled() {
        return model.locked;
    }

    synchronized public void setBordered(boolean isBordered) {
        if (bordered != isBordered) {
            bordered = isBordered;
            repaint();
        }
    }

    /**
     * Palette slots use fixed indices: 0 is the grid color, 1 the resize line, 4 the selection
     * color, and 5, 7, 8, 9 and 10 the border and shading colors read by the getters below.
     */
    public void setGridColor(Color color) {
        model.getOptions().setPaletteColor(0, color);
    }

    public Color getGridColor() {
        return model.getOptions().getPaletteColor(0);
    }

    public Color getResizeLineColor() {
        return model.getOptions().getPaletteColor(1);
    }

    public void setSelectionColor(Color color) {
        model.getOptions().setPaletteColor(4, color);
    }

    public Color getSelectionXorColor() {
        return model.getOptions().getPaletteColor(4);
    }

    public Color getBorderLight() {
        return model.getOptions().getPaletteColor(5);
    }

    public Color getHighlight() {
        return model.getOptions().getPaletteColor(7);
    }

    public Color getLightHighlight() {
        return model.getOptions().getPaletteColor(8);
    }

    public Color getShadow() {
        return model.getOptions().getPaletteColor(9);
    }

    public Color getDarkShadow() {
        return model.getOptions().getPaletteColor(10);
    }

    public boolean isHorizontalGrid() {
        return model.getOptions().isHorizontalLines();
    }

    public boolean isVerticalLines() {
        return model.getOptions().isVerticalLines();
    }

    public boolean hasColumnHeader() {
        return model.getOptions().isColumnHeadersVisible();
    }

    public void setColumnHeadersVisible(boolean visible) {
        model.getOptions().columnHeadersVisible = visible;
    }

    public boolean isLocked() {
        return model.getOptions().isDirty();
    }

    /**
     * loadEntry treats rows below this header row count as header cells; getFirstColumn plays the
     * same role for columns.
     */
    public int getFirstRow() {
        return model.getHeaderRows();
    }

    public int getFirstColumn() {
        return model.getHeaderColumns();
    }

    public boolean isMergingAncestors() {
        return getModel().isMergingAncestors();
    }

    public void setMergingAncestors(boolean merging) {
        getModel().mergingAncestors = merging;
    }

    public StyleAttributes getDefaultStyle() {
        return model.getStyles().getDefaultStyle();
    }

    public StyleAttributes getRowHeaderStyle() {
        return model.getStyles().getRowHeaderStyle();
    }

    public StyleAttributes getColumnHeaderStyle() {
        return model.getStyles().getColumnHeaderStyle();
    }

    /**
     * The default entry is stored at (0,0) with dimension -3, row styles at column 0 with -2, and
     * column styles at row 0 with -1. Plain cells use 0, so only the dimension keeps these entries
     * apart from cell (0,0).
     */
    public boolean setDefaultEntry(StyleAttributes style) {
        return model.getModel().putAttributes(0, 0, style, 2, -3);
    }

    public boolean loadDefaultEntry(StyleAttributes style) {
        return readEntry(0, 0, style, 2, -3);
    }

    /**
     * A null style is sent with mode 4 and a real one with mode 2; setColumnStyle follows the same
     * split.
     */
    public boolean setRowStyle(int row, StyleAttributes style) {
        if (style == null) {
            return model.getModel().putAttributes(row, 0, null, 4, -2);
        } else {
            return model.getModel().putAttributes(row, 0, style, 2, -2);
        }
    }

    public boolean loadRowEntry(int row, StyleAttributes style) {
        return readEntry(row, 0, style, 2, -2);
    }

    public boolean setColumnStyle(int column, StyleAttributes style) {
        if (style == null) {
            return model.getModel().putAttributes(0, column, null, 4, -1);
        } else {
            return model.getModel().putAttributes(0, column, style, 2, -1);
        }
    }

    /**
     * setCell always uses mode 0. setCellStyle passes the caller's mode, and storeEntry passes
     * both mode and dimension straight to the grid.
     */
    public boolean setCell(int row, int column, StyleAttributes style) {
        return model.getModel().putAttributes(row, column, style, 0, 0);
    }

    public boolean setCellStyle(int row, int column, StyleAttributes style, int mode) {
        return model.getModel().putAttributes(row, column, style, mode, 0);
    }

    public boolean storeEntry(int row, int column, StyleAttributes style, int mode, int dimension) {
        return model.getModel().putAttributes(row, column, style, mode, dimension);
    }

    /**
     * Fills style for one cell. A cell with row >= getFirstRow() and column >=
     * getFirstColumn() is copied straight from the model. Any other cell first inherits the
     * row-header or column-header style and gets a DefaultRenderer; then its own attributes
     * (mode 2) are copied into a pooled instance and inherited on top. This path returns true
     * even when that copy fails.
     */
    public boolean loadEntry(int row, int column, StyleAttributes style) {
        if (row >= getFirstRow() && column >= getFirstColumn()) {
            return readEntry(row, column, style, 0, 0);
        }
        // A cell that lies in both header bands takes the row-header style, because the column
        // test comes first.
        if (column < getFirstColumn()) {
            style.inheritField(getRowHeaderStyle(), 0);
            style.setRenderer(new DefaultRenderer(this));
        } else if (row < getFirstRow()) {
            style.inheritField(getColumnHeaderStyle(), 0);
            style.setRenderer(new DefaultRenderer(this));
        }
        StyleAttributes source = obtainEntry();
        if (readEntry(row, column, source, 2, 0)) {
            style.inheritField(source, 1);
        }
        return true;
    }

    public boolean tryLoadEntry(int row, int column, StyleAttributes style, int mode) {
        return readEntry(row, column, style, mode, 0);
    }

    public boolean readEntry(int row, int column, StyleAttributes style, int mode, int dimension) {
        // Negative coordinates return false before the grid is consulted.
        if (row < 0 || column < 0) {
            return false;
        }
        if (model.getModel().copyAttributes(row, column, style, mode, dimension)) {
            return true;
        }
        return false;
    }

    public int getRowCount() {
        return model.getModel().getRowCount();
    }

    public int getColumnCount() {
        return model.getModel().getColumnCount();
    }

    public boolean setRowCount(int rowCount) {
        return model.getModel().setRowCount(rowCount);
    }

    public boolean setColumnCount(int columnCount) {
        return model.getModel().setColumnCount(columnCount);
    }
    
    public boolean removeRows(int row, int count) {
        // count 1 removes just row; for example, removeRows(4, 1) calls removeRange(4, 4).
        return removeRange(row, row + count - 1);
    }
    
    /**
     * Despite the name, this inserts count rows at row when update is true, then shifts stored
     * heights to follow the rows moved down. The height, eventRow and ascending arguments are not
     * read here.
     */
    public boolean moveRows(int row, int count, int[] height, int eventRow, int ascending, boolean update) {
        boolean success = true;
        canChange();
        if (update) {
            success = model.getModel().insertRows(row, count);
        }
        if (success) {
            // Read after the insertion, so it already includes the new rows.
            int rowCount = getRowCount();
            int[] heights = new int[rowCount - row];
            for (int i = row; i < rowCount; i++) {
                heights[i - row] = getRowHeight(i);
            }
            // Example: row 3, count 2, rowCount 10. Heights of rows 3..9 are saved, rows 3 and 4
            // get an explicit default height, and the saved heights are written to rows 5..11.
            for (int i = row; i < row + count; i++) {
                setRowHeight(i, getDefaultHeight());
            }
            for (int i = row; i < rowCount; i++) {
                setRowHeight(i + count, heights[i - row]);
            }
            onScroll(row, count, 0, 2, true);
            updateScrollbars();
        }
        return success;
    }

    public boolean removeRange(int istart, int iend) {
        return removeRangeChecked(istart, iend, true);
    }
    
    /**
     * rowCount is read before deleteRows, so the loops below still see the old size. When check is
     * false, the grid is left untouched and only the heights are shifted.
     */
    public boolean removeRangeChecked(int istart, int iend, boolean check) {
        boolean success = true;
        canChange();
        int rowCount = getRowCount();
        if (check) { 
            success = model.getModel().deleteRows(istart, iend);
        }
        if (success) {
            // Heights below the range move up by the range size. Example: istart 2, iend 4,
            // rowCount 10 copies rows 5..9 onto rows 2..6.
            for (int i = iend + 1; i < rowCount; i++) {
                setRowHeight(i + istart - iend - 1, getRowHeight(i));
            }
            // Continuing the example, rows 7..9 are then reset: -1 removes their entries so they
            // revert to the default height, while 0 in the unchecked path hides them.
            for (int i = rowCount - iend + istart - 1; i < rowCount; i++) {
                if (check) {
                    setRowHeight(i, -1);
                } else {
                    setRowHeight(i, 0);
                }
            }
            onCellChanged(istart, iend, 0, 1, true);
            onScroll(istart, iend, 0, 1, true);
            updateScrollbars();
        }
        return success;
    }

    synchronized public boolean canChange() {
        return true;
    }
    
    /*
     * Hooks for pixel/cell conversion
     */
    public int toModelRow(int height) {
        // Every stored size passes through toModelRow or toModelColumn and every read through
        // fromModelRow or fromModelColumn. A subclass that converts units must therefore override
        // each pair consistently; here all four are identity.
        return height;
    }

    public int toModelColumn(int width) {
        return width;
    }

    public int fromModelRow(int height) {
        return height;
    }

    public int fromModelColumn(int width) {
        return width;
    }
    /*
     * End hooks
     */

    public int getDefaultHeight() {
        // model.height is in model units, so it is converted like any stored height.
        return fromModelRow(model.height);
    }

    public int getDefaultWidth() {
        return fromModelColumn(model.width);
    }

    /**
     * Heights are sparse: only rows given a height of zero or more are in the map, and all others
     * report the default height.
     */
    public int getRowHeight(int row) {
        Integer height;
        height = (Integer) model.rowHeights.get(new Integer(row));
        if (height != null) {
            return fromModelRow(height.intValue());
        } else {
            return getDefaultHeight();
        }
    }

    public int getColumnWidth(int column) {
        Integer width;
        width = (Integer) model.columnWidths.get(new Integer(column));
        if (width != null) {
            return fromModelColumn(width.intValue());
        } else {
            return getDefaultWidth();
        }
    }

    public boolean hideRow(int row) {
        return setRowHeight(row, 0);
    }

    public boolean setRowHeight(int row, int height) {
        // A negative height removes the entry, so the row returns to the default. Zero is stored
        // and hides the row, which hideRow relies on.
        if (height >= 0) {
            model.rowHeights.put(new Integer(row), new Integer(toModelRow(height)));
        } else {
            model.rowHeights.remove(new Integer(row));
        }
        return true;
    }

    public boolean recordRowResize(int istart, int iend, int height, int[] heights, int rowStart, int rowEnd) {
        // An iend of 0 means only istart, so istart 3 with iend 0 sets row 3 alone. When heights
        // is given it needs iend - istart + 1 values, indexed from istart; otherwise every row
        // gets height.
        if (iend == 0) {
            iend = istart;
        }
        if (iend < istart) {
            return false;
        }
        for (int i = istart; i <= iend; i++) {
            if (heights != null) {
                setRowHeight(i, heights[i - istart]);
            } else {
                setRowHeight(i, height);
            }
        }
        repaint();
        return true;
    }

    public boolean hideColumn(int column) {
        return setColumnWidth(column, 0);
    }

    public boolean setColumnWidth(int column, int width) {
        if (width >= 0) {
            model.columnWidths.put(new Integer(column), new Integer(toModelColumn(width)));
        } else {
            model.columnWidths.remove(new Integer(column));
        }
        return true;
    }

    public boolean recordColumnResize(int istart, int iend, int width, int[] widths, int columnStart, int columnEnd) {
        // Same range and array rules as recordRowResize, applied to column widths.
        if (iend == 0) {
            iend = istart;
        }
        if (iend < istart) {
            return false;
        }
        for (int i = istart; i <= iend; i++) {
            if (widths != null) {
                setColumnWidth(i, widths[i - istart]);
            } else {
                setColumnWidth(i, width);
            }
        }
        return true;
    }

    /**
     * True only for rows scrolled past, not for the model's frozen rows. With a frozen count of 1
     * and frozenRowEnd 4, rows 1, 2 and 3 are true; when frozenRowEnd is at or below the count,
     * none are.
     */
    public boolean isFrozenRow(int row) {
        int start = getFrozenRows();
        int end = getFrozenRowEnd();
        if (start <= row && row < end) {
            return true;
        }
        return false;
    }

    public boolean isFrozenColumn(int column) {
        int start = getFrozenColumns();
        int end = getFrozenColumnEnd();
        if (start <= column && column < end) {
            return true;
        }
        return false;
    }

    public int getFrozenRows() {
        return model.getFrozenRows();
    }

    public int getFrozenColumns() {
        return model.getFrozenColumns();
    }

    public int getFrozenRowEnd() {
        return frozenRowEnd;
    }

    public int getFrozenColumnEnd() {
        return frozenColumnEnd;
    }

    /**
     * Largest scrollbar value for columns. From the last column backwards, widths are added until
     * the space left after the frozen columns is filled. Example: 10 columns of 50 pixels,
     * viewWidth 200, no insets or frozen columns. Columns 9 down to 6 fill 200 and leave max at 5,
     * so the result is 5 - 0 + 3 = 8. If all columns fit, the result is 0.
     */
    public int getHorizontalMax() {
        int max = getColumnCount() - 1;
        int width = getInsets().left;
        int frozenColumns = getFrozenColumns();
        int frozenWidth = 0;
        for (int i = 0; i < frozenColumns; i++) {
            frozenWidth += getColumnWidth(i);
        }
        while (width < viewWidth - frozenWidth && max > 0) {
            width += getColumnWidth(max--);
        }
        if (width < viewWidth - frozenWidth) {
            return 0;
        } else {
            return max - frozenColumns + 3;
        }
    }

    /*
     * Returns maximal scrollable row such that all rows starting from it 
     * could fit into visible area.
     * 
     */
    public int getVerticalMax() {
        int max = getRowCount() - 1;
        int height = getInsets().top;
        int frozenRows = getFrozenRows();
        int frozenHeight = 0;
        for (int i = 0; i < frozenRows; i++) {
            frozenHeight += getRowHeight(i);
        }
        // The frozen rows' height is subtracted from the space to fill, because those rows stay on
        // screen at every scroll position.
        while (height < viewHeight - frozenHeight && max > 0) {
            height += getRowHeight(max--);
        }
        if (height < viewHeight - frozenHeight) {
            return 0;
        } else {
            return max - frozenRows + 3;
        }
    }

    /*
     * Returns last visible row index.
     * 
     */
    public int getLastVisibleRow() {
        int row = 0;
        int rowCount = getRowCount();
        int height = getInsets().top;
        // Walks from row 0 adding heights and jumps over the scrolled-past range. Example:
        // 20-pixel rows, viewHeight 50, no insets or skipped rows. Heights reach 20, 40, then 60
        // at row 2, the loop stops at row 3, and since 60 > 50 the result is 2, the partly shown
        // row.
        while (row < rowCount && height <= viewHeight) {
            if (isFrozenRow(row)) {
                // After the increment, row becomes frozenRowEnd, so the skipped rows add no
                // height.
                row = frozenRowEnd - 1;
            } else {
                height += getRowHeight(row);
            }
            row++;
        }
        if (height > viewHeight) {
            return row - 1;
        }
        return row;
    }

    /*
     * Returns last visible column index.
     * 
     */
    public int getLastVisibleColumn() {
        int col = 0;
        int columnCount = getColumnCount();
        int width = getInsets().left;
        while (col < columnCount && width <= viewWidth) {
            if (isFrozenColumn(col)) {
                col = frozenColumnEnd - 1;
            } else {
                width += getColumnWidth(col);
            }
            col++;
        }
        if (width > viewWidth) {
            return col - 1;
        }
        return col;
    }

    /**
     * Uses the same walk as getLastVisibleColumn and returns the last pixel x the laid-out columns
     * cover. With 50-pixel columns and viewWidth 120, it sums 150 and returns 149. paintContent
     * draws the right edge there and clears beyond it.
     */
    public int getRightEdge() {
        int columnCount = getColumnCount();
        int rightEdge = getInsets().left;
        for (int col = 0; col < columnCount && rightEdge <= viewWidth; col++) {
            if (isFrozenColumn(col)) {
                col = frozenColumnEnd - 1;
            } else {
                rightEdge += getColumnWidth(col);
            }
        }
        return rightEdge - 1;
    }

    public int getBottomEdge() {
        int rowCount = getRowCount();
        int bottomEdge = getInsets().top;
        for (int row = 0; row < rowCount && bottomEdge <= viewHeight; row++) {
            if (isFrozenRow(row)) {
                row = frozenRowEnd - 1;
            } else {
                bottomEdge += getRowHeight(row);
            }
        }
        return bottomEdge - 1;
    }

    public Rectangle getCellBounds(int row, int column) {
        return getRectangleBounds(row, column, row, column);
    }

    /**
     * An unset or null region gives null. Row ranges extend across to the last visible column,
     * column ranges down to the last visible row, and the whole-sheet case covers both; any other
     * region kind ends with null.
     */
    public Rectangle getRangeBounds(ConnectionRecord region) {
        if (region == null || !region.isSet()) {
            return null;
        }
        if (region.isCellRange()) {
            return getRectangleBounds(region.top, region.left, region.bottom, region.right);
        } else if (region.isRowRange()) {
            return getRectangleBounds(region.top, 0, region.bottom, getLastVisibleColumn());
        } else if (region.isColumnRange()) {
            return getRectangleBounds(0, region.left, getLastVisibleRow(), region.right);
        } else if (region.isAll()) {
            return getRectangleBounds(0, 0, getLastVisibleRow(), getLastVisibleColumn());
        } else {
            DebugUtil.checkNonZero(0L);
        }
        return null;
    }
    
    /**
     * Coordinates account for insets and skip the scrolled-past range. lastRow and lastColumn are
     * clamped to the grid, so passing a large last index is harmless.
     */
    public Rectangle getRectangleBounds(int firstRow, int firstColumn, int lastRow, int lastColumn) {
        Insets insets = getInsets();
        int startx = insets.left;
        int starty = insets.top;
        int width = 0;
        int height = 0;
        int maxRow = Math.min(lastRow, getRowCount() - 1);
        int maxColumn = Math.min(lastColumn, getColumnCount() - 1);

        // startx sums the widths of shown columns before firstColumn. For 50-pixel columns, no
        // insets and no scrolling, firstColumn 2 gives startx 100.
        for (int i = 0; i < firstColumn; i++) {
            if (!isFrozenColumn(i)) {
                startx += getColumnWidth(i);
            } else {
                i = frozenColumnEnd - 1;
            }
        }
        for (int i = 0; i < firstRow; i++) {
            if (!isFrozenRow(i)) {
                starty += getRowHeight(i);
            } else {
                i = frozenRowEnd - 1;
            }
        }
        // Scrolled-past columns inside the range add no width, so the rectangle covers only the
        // columns actually shown.
        for (int i = firstColumn; i <= maxColumn; i++) {
            if (!isFrozenColumn(i)) {
                width += getColumnWidth(i);
            }
        }
        for (int i = firstRow; i <= maxRow; i++) {
            if (!isFrozenRow(i)) {
                height += getRowHeight(i);
            }
        }
        // Trimming one pixel keeps the rectangle off the next cell's grid line, and the
        // intersection clips it to the view. In the example, columns 2..3 give x 100 and width 99;
        // a range fully outside the view gives an empty rectangle.
        return (new Rectangle(getInsets().left, getInsets().top, viewWidth, viewHeight)).
        				intersection(new Rectangle(startx, starty, width - 1, height - 1));

    }

    public void onScroll(int r1, int r2, int c1, int c2, boolean updateScroll) {
    
    }
    
    public CursorPosition getMergeOrigin(int row, int column) {
        return null;
    }

    public void paintOverlay(Graphics g) {
    
    }

    public int getMergedRegionCount() {
        return 0;
    }

    public void onCellChanged(int r1, int r2, int c1, int c2, boolean update) {
    
    }

    /**
     * type 1 scrolls rows and type 0 scrolls columns. delta is added to the frozen count to give
     * the new first scrolled row or column. The stored offset changes before anything is drawn,
     * and the view is then updated by copyArea plus a partial repaint, or by a plain repaint.
     */
    public synchronized void syncScroll(int type, int delta) {
        boolean copyBlock = false;
        String vmVersion = System.getProperty("java.version");
        
        // The copyArea path is enabled only when java.version has a dot after its first character
        // and compares as a string at or above "1.1.2".
        if (vmVersion.lastIndexOf('.') > 0) {
            copyBlock = vmVersion.compareTo("1.1.2") >= 0;
        }
        if (type == 1) {
            int topRow = getFrozenRows() + delta;
            if (!isVerticalValueAllowed(topRow)) {
                return;
            }
            int oldFrozenEnd = frozenRowEnd;
            Rectangle oldBounds = null;
            // Scrolling forward: oldBounds, measured with the old offset, is the block from the
            // new top row to one before the last visible row, which stays on screen. Example:
            // 20-pixel rows, no insets or frozen rows, viewHeight 100, offset 0 and delta 2. The
            // last visible row is 5, so oldBounds covers rows 2..4 at y 40 with height 59.
            if (topRow > frozenRowEnd) {
                int firstVisible = getLastVisibleRow() - 1;

                if (firstVisible > topRow) {
                    oldBounds = getRectangleBounds(topRow, 0, firstVisible, 0);
                }
            } else {
                // Scrolling back, or to the same offset: the offset is set first, so oldBounds
                // gives the position where the old top row now lands.
                frozenRowEnd = topRow;
                oldBounds = getRectangleBounds(oldFrozenEnd, 0, oldFrozenEnd, 0);
            }
            frozenRowEnd = topRow;
            // bounds.y is the first pixel below the frozen rows, where the new top row starts.
            Rectangle bounds = getCellBounds(getFrozenRows(), 0);

            // When selection is enabled, or no reusable block was found, the whole scrolled area
            // is repainted instead.
            if (copyBlock && oldBounds != null &&
                 !isSelectionEnabled()) {

                if (topRow > oldFrozenEnd) {
                    Graphics g = getGraphics();
                    // frozenRowEnd is already updated, so returning here keeps the new offset
                    // without drawing it.
                    if (g == null) {
                        return;
                    }
                    int yFrom = oldBounds.y;
                    int height = oldBounds.height;
                    // In the example, dy is 0 - 40 = -40. The 59-pixel block moves to the top, and
                    // paintClipped redraws y 59 to 100, a height of 41.
                    int dy = bounds.y - yFrom;
                    
                    g.copyArea(getInsets().left, yFrom, viewWidth, 
                        height, 0, dy);
                        
                    paintClipped(g, getInsets().left, bounds.y + oldBounds.height,
                              viewWidth, getInsets().top + viewHeight - bounds.y 
                                            - oldBounds.height);
                    g.dispose();
                } else {
                    Graphics g = getGraphics();
                    if (g == null) {
                        return;
                    }
                    int yFrom = bounds.y;
                    // Everything from the top of the scrolled area to the view bottom shifts down
                    // by dy, and only the uncovered strip above the old top row, plus one pixel,
                    // is repainted.
                    int height = getInsets().top + viewHeight - oldBounds.y;
                    int dy = oldBounds.y - bounds.y;
                    
                    g.copyArea(getInsets().left, yFrom, viewWidth, height, 0, dy);
                    paintClipped(g, getInsets().left, bounds.y, viewWidth, oldBounds.y - bounds.y + 1);
                    g.dispose();
                }
            } else {
                repaint(getInsets().left, bounds.y, viewWidth, getInsets().top + viewHeight - bounds.y);
            }
        } else if (type == 0) {
            // Mirrors the vertical case, using x, widths and columns.
            int leftColumn = getFrozenColumns() + delta;
            if (!isHorizontalValueAllowed(leftColumn)) {
                return;
            }
            int oldFrozenEnd = frozenColumnEnd;
            Rectangle oldBounds = null;
            
            if (leftColumn > frozenColumnEnd) {
                int firstVisible = getLastVisibleColumn() - 1;

                if (firstVisible > leftColumn) {
                    oldBounds = getRectangleBounds(0, leftColumn, 0, firstVisible);
                }
            } else {
                frozenColumnEnd = leftColumn;
                oldBounds = getRectangleBounds(0, oldFrozenEnd, 0, oldFrozenEnd);
            }
            frozenColumnEnd = leftColumn;
            Rectangle bounds = getCellBounds(0, getFrozenColumns());

            if (copyBlock && oldBounds != null &&
                 !isSelectionEnabled()) {
                if (leftColumn > oldFrozenEnd) {
                    Graphics g = getGraphics();
                    if (g == null) {
                        return;
                    }
                    int xFrom = oldBounds.x;
                    int width = oldBounds.width;
                    int dx = bounds.x - xFrom;
                    
                    g.copyArea(xFrom, getInsets().top, width,
                         viewHeight, dx, 0);
                    paintClipped(g, bounds.x + oldBounds.width, getInsets().top, 
                        getInsets().left + viewWidth - bounds.x - oldBounds.width, 
                                                     viewHeight); 
                    g.dispose();
                } else {
                    Graphics g = getGraphics();
                    if (g == null) {
                        return;
                    }
                    int xFrom = bounds.x;
                    int width = getInsets().left + viewWidth - oldBounds.x;
                    int dx = oldBounds.x - bounds.x;
                    
                    g.copyArea(xFrom, getInsets().top, width, viewHeight, dx, 0);
                    paintClipped(g, bounds.x, getInsets().top, oldBounds.x - bounds.x + 1, viewHeight);
                    g.dispose();
                }
                
            } else {
                repaint(bounds.x, getInsets().top, getInsets().left + viewWidth - bounds.x, viewHeight);
            }
            
        }
    }

    public boolean isHorizontalValueAllowed(int column) {
        return true;
    }

    public void onHorizontalScroll(int delta) {
        syncScroll(0, delta);
        onScrolled();
    }

    public boolean isVerticalValueAllowed(int row) {
        return true;
    }

    public void onVerticalScroll(int delta) {
        syncScroll(1, delta);
        onScrolled();
    }

    public ConfigHolder getMergedRegion(int column) {
        return null;
    }

    /**
     * Nothing is drawn while model.locked is set. Background and border are drawn before the clip
     * is narrowed to the view, then cells, edges, grid lines, overlay, cursor and selection in
     * that order. Last, the area past the content edges is cleared so no pixels remain there.
     */
    synchronized public void paintContent(Graphics g) {
        if (isDisabled()) {
            return;
        }
        getSize();

        paintBackground(g);
        if (bordered) {
            paintBorder(g);
        }
        g.clipRect(getInsets().left, getInsets().top, viewWidth, viewHeight);

        int rowCount = model.getModel().getRowCount();
        int y = getInsets().top;
        int height = 0;
        Rectangle clipBounds = g.getClipBounds();

        /*
         * Only rows that intersect the clip area are painted
         */
        for (int row = 0; row < rowCount; row++) {

            if (isFrozenRow(row)) {
                row = frozenRowEnd - 1;
            } else {
                // y advances by the previous shown row's height before the current one is read, so
                // the first row starts at insets.top. Skipped rows leave height unchanged and
                // therefore add nothing.
                y += height;
                height = getRowHeight(row);
                // y only grows, so once a row starts below the clip, no later row can intersect
                // it.
                if (y > clipBounds.y + clipBounds.height) { //too far ahead
                    break;
                }
                if (y + height >= clipBounds.y) { //row intersects the clip area
                    paintCells(g, row, y, height);
                }
            }
        }

        int top = getInsets().top;
        int left = getInsets().left;
        int rightEdge = getRightEdge();
        int bottomEdge = getBottomEdge();

        g.drawLine(rightEdge, top, rightEdge, bottomEdge);
        g.drawLine(left, bottomEdge, rightEdge, bottomEdge);

        paintGridLines(g, true);
        paintOverlay(g);
        paintCursor(g);
        paintSelection(g);
        // Only cleared when the content ends before the view's right or bottom side.
        if (viewWidth - rightEdge > 0) {
            g.clearRect(rightEdge + 1, top, viewWidth - rightEdge + left, viewHeight);
        }
        if (viewHeight - bottomEdge > 0) {
            g.clearRect(left, bottomEdge + 1, viewWidth, viewHeight - bottomEdge + top);
        }
    }

    public void paintGridLines(Graphics g, boolean once) {
    
    }

    /**
     * One pooled style serves the whole row and is reset after each cell, so attributes do not
     * carry over to the next cell. Cells with an overlay are skipped, and merged ranges are only
     * collected in mergedRanges, not painted here.
     */
    public void paintCells(Graphics g, int row, int y, int height) {
        int columnCount = getColumnCount();
        int x = getInsets().left;  //starting cell coordinate
        int width = 0;
        Rectangle clipBounds = g.getClipBounds(); //current clip coordinates

        StyleAttributes style = obtainEntry(); //style to paint cells

        for (int column = 0; column < columnCount; column++) {

            if (isFrozenColumn(column)) {
                column = frozenColumnEnd - 1;
            } else {

                // As in paintContent, x advances by the previous shown column's width, and
                // scrolled-past columns add nothing.
                x += width;
                width = getColumnWidth(column);
                if (x > clipBounds.x + clipBounds.width) { //too far ahead
                    break;
                }
                if (x + width >= clipBounds.x) { //column intersects the clip area
                    // The continue comes after x and width are updated, so the following columns
                    // keep their positions.
                    if (getMergeOrigin(row, column) != null) {
                        continue;
                    }
                    ConnectionRecord mergedRange = getMergedRange(row, column);
                    if (mergedRange != null) {
                        mergedRanges.addRange(mergedRange);
                    } else {
                        loadEntry(row, column, style);
                        // Ancestor merging runs after the cell's style is loaded and before it is
                        // painted.
                        if (isMergingAncestors()) {
                            style.mergeAncestors();
                        }
                        paintCell(g, row, column, x, y, width, height, style);
                        paintCellBorders(g, x, y, width, height);
                        // The reset keeps this cell's attributes from carrying into the next cell,
                        // which reuses the same instance.
                        style.reset();
                    }

                }

            }
        }
        releaseEntry(style);
    }
    
    public ConnectionRecord getMergedRange(int row, int column) {
        return null;
    }
    /* x, y are top left coordinates */
    public void paintCell(Graphics g, int row, int column, int x, int y, 
                          int width, int height, StyleAttributes style) {

        if (style.getRenderer() != null) {
            // The one-pixel trim leaves the right and bottom pixels free for the lines that
            // paintCellBorders draws at x - 1 and y - 1 for the neighbouring cells.
            style.paint(g, new Rectangle(x, y, width - 1, height - 1), row, column);
        }                      
    } 

    public void paintCellBorders(Graphics g, int x, int y, int width, int height) {
        // Each cell draws the grid lines above and to its left, on pixels the previous cells left
        // free. For the first row and column these fall at the insets minus one.
        g.setColor(getGridColor());
        if (isHorizontalGrid()) {
            g.drawLine(x - 1, y - 1, x + width - 1, y - 1);
        }
        if (isVerticalLines()) {
            g.drawLine(x - 1, y - 1, x - 1, y + height - 1);
        }
    }

    public void onScrolled() {
    
    }

    public void paintBackground(Graphics g) {
        // Fills only the rectangle starting at the view's bottom-right corner, where the two
        // scrollbar areas meet.
        Dimension size = getSize();

        g.setColor(SystemColor.control);
        g.fillRect(viewWidth + getInsets().left, viewHeight + getInsets().top, 
          size.width - viewWidth, size.height - viewHeight);


    }

    /**
     * A two-pixel sunken frame that matches the two-pixel insets: an outer 3D rectangle and an
     * inner light rectangle, then dark lines along the inner top and left.
     */
    public void paintBorder(Graphics g) {
        Dimension size = getSize();
        g.setColor(getBorderLight());
        g.draw3DRect(0, 0, size.width - 1, size.height - 1, false);
        g.drawRect(1, 1, size.width - 3, size.height - 3);
        g.setColor(getDarkShadow());
        g.drawLine(1, 1, size.width - 2, 1);
        g.drawLine(1, 1, 1, size.height - 3);
    }

    public void paintSelection(Graphics g) {
    
    }

    public void paintCursor(Graphics g) {
    
    }

    public void refreshRows(int first, int last) {
        // The arguments may come in either order. Any index outside the grid cancels the refresh,
        // and the row band spans across to the last visible column.
        int startRow = Math.min(first, last);
        int endRow = Math.max(first, last);
        if (startRow < 0 || endRow >= getRowCount()) {
            return;
        }
        ConnectionRecord region = new ConnectionRecord();
        region.setRows(startRow, endRow);
        Rectangle bounds = getRangeBounds(region);
        Graphics g = getGraphics();
        if (g != null) {
            paintClipped(g, bounds.x, bounds.y, bounds.width, bounds.height);
            g.dispose();
        }
    }

    public void refreshColumns(int first, int last) {
        int startColumn = Math.min(first, last);
        int endColumn = Math.max(first, last);
        if (startColumn < 0 || endColumn >= getColumnCount()) {
            return;
        }
        ConnectionRecord region = new ConnectionRecord();
        region.setColumns(startColumn, endColumn);
        Rectangle bounds = getRangeBounds(region);
        Graphics g = getGraphics();
        if (g != null) {
            paintClipped(g, bounds.x, bounds.y, bounds.width, bounds.height);
            g.dispose();
        }
    }

    /**
     * Reports the current size once the component has been laid out with a nonzero size; before
     * that it reports the 100 by 50 minimum.
     */
    synchronized public Dimension getPreferredSize() {
        Dimension size = getSize();
        if (size.width > 0 && size.height > 0) {
            return size;
        }
        return getMinimumSize();
    }

    synchronized public Dimension getMinimumSize() {
        return new Dimension(100,50);
    }

    public void reshape(int x, int y, int width, int height) {
        super.reshape(x, y, width, height);

        Insets insets = getInsets();

        Component c = getParent();
        // Climbs to the nearest EmbeddedPanel ancestor, stopping at the top-level component. When
        // one is found, scrollbar space is reserved even if the bars are flagged hidden, because
        // the ancestor's bars are used.
        for (; c != null && c.getParent() != null && !(c instanceof EmbeddedPanel); 
             c = c.getParent());
        boolean forceScroll = (c != null && c instanceof EmbeddedPanel);

        int verticalWidth = 0;
        if (!verticalHidden || forceScroll) {
            verticalWidth = getVerticalBar().bounds().width;
        }
        int horizontalHeight = 0;
        if (!horizontalHidden || forceScroll) {
            horizontalHeight = getHorizontalBar().bounds().height;
        }
        // Only the left and top insets are subtracted here; setBounds subtracts all four sides.
        viewWidth = width - verticalWidth - insets.left;
        viewHeight = height - horizontalHeight - insets.top;
        updateScrollbars();
        doLayout();
    }

    /**
     * Same sizing as reshape, except that the right and bottom insets are also removed from the
     * view size.
     */
    public void setBounds(int x, int y, int width, int height) {
        super.setBounds(x, y, width, height);

        Insets insets = getInsets();

        Component c = getParent();
        for (; c != null && c.getParent() != null && !(c instanceof EmbeddedPanel); 
             c = c.getParent()) {
            ;
        }
        boolean forceScroll = (c != null && c instanceof EmbeddedPanel);

        int verticalWidth = 0;
        if (!verticalHidden || forceScroll) {
            verticalWidth = getVerticalBar().getBounds().width;
        }
        int horizontalHeight = 0;
        if (!horizontalHidden || forceScroll) {
            horizontalHeight = getHorizontalBar().getBounds().height;
        }
        viewWidth = width - verticalWidth - insets.left - insets.right;
        viewHeight = height - horizontalHeight - insets.top - insets.bottom;
        updateScrollbars();
        doLayout();
    }

    synchronized public void doLayout() {
        // Bars sit directly right of and below the view area, each sized to match the view along
        // its length.
        if (!verticalHidden) {
            getVerticalBar().setBounds(getInsets().left + viewWidth, getInsets().top, 
                         verticalBarSize, viewHeight);
        }
        if (!horizontalHidden) {
            getHorizontalBar().setBounds(getInsets().left, getInsets().top + viewHeight, 
                           viewWidth, horizontalBarSize);
        }
    }

    public Insets getInsets() {
        Insets insets;
        
        if (bordered) {
            insets = new Insets(2,2,2,2);
        } else {
            insets = new Insets(0,0,0,0);
        }
        return insets;
    }

    public Scrollbar getHorizontalBar() {
        // Uses the nearest EmbeddedPanel ancestor's scrollbar when one exists, so an embedding
        // panel's bars drive this view; otherwise the inherited bar is used. getVerticalBar
        // follows the same rule.
        Component c = getParent();
        for (; c != null && c.getParent() != null && !(c instanceof EmbeddedPanel); 
             c = c.getParent());
        if (c != null && c instanceof EmbeddedPanel) {
            return ((EmbeddedPanel) c).getHorizontalBar();
        }
        return super.getHorizontalBar();
    }

    public Scrollbar getVerticalBar() {
        Component c = getParent();
        for (; c != null && c.getParent() != null && !(c instanceof EmbeddedPanel); 
             c = c.getParent());
        if (c != null && c instanceof EmbeddedPanel) {
            return ((EmbeddedPanel) c).getVerticalBar();
        }
        return super.getVerticalBar();
    }

    synchronized public void updateScrollbars() {
        // Clamps each scrollbar value to the current maximum, and only when clamping does it also
        // rewrite the offset. Example: a vertical value of 10 with a maximum of 8 sets
        // frozenRowEnd to the frozen count plus 8 and the value to 8.
        int oldFrozenRows = getFrozenRows();
        int oldFrozenColumns = getFrozenColumns();
        Scrollbar horizontal = getHorizontalBar();
        Scrollbar vertical = getVerticalBar();
        int vValue = vertical.getValue();
        int hValue = horizontal.getValue();
    
        if (vValue >= getVerticalMax()) {
            frozenRowEnd = oldFrozenRows + getVerticalMax();
            vValue = getVerticalMax();
        }
        if (hValue >= getHorizontalMax()) {
            frozenColumnEnd = oldFrozenColumns + getHorizontalMax();
            hValue = getHorizontalMax();
        }
        
        // setValues takes the value, a visible amount of 1, a minimum of 0 and the computed
        // maximum.
        vertical.setValues(vValue, 1, 0, getVerticalMax());
        horizontal.setValues(hValue, 1, 0, getHorizontalMax());
        
        // A view that is showing is painted immediately, so new ranges and offsets appear at once.
        if (isShowing()) {
            paintNow();
        }
    }

}
