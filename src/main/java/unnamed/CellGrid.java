/*
 * Keeps a grid's row and column counts together with style attributes at four layers: one
 * whole-sheet default, one entry per row, one per column, and per cell a map of row maps.
 * setRowCount and setColumnCount resize by delegating to the insert and delete methods. Those
 * methods shift the row, column and cell maps so stored styles move along with their rows and
 * columns. putAttributes writes or clears one layer. copyAttributes reads styles into a caller's
 * object; for a cell lookup it falls back through the row, column and default layers only when
 * mode is 0.
 */
package unnamed;

import java.io.Serializable;
import java.util.Vector;

public class CellGrid implements Serializable
{
    public int getRowCount(){return _rowCount;}
    public int getColumnCount(){return _columnCount;}

    /**
     * Shrinking deletes the tail rows and growing appends at the end: with 5 rows, setRowCount(3)
     * calls deleteRows(3, 4) and setRowCount(8) calls insertRows(5, 3).
     */
    public boolean setRowCount(int rowCount){
        if (rowCount < _rowCount) deleteRows(rowCount, _rowCount - 1);
        else if (rowCount > _rowCount) insertRows(_rowCount, rowCount - _rowCount);		
        return true;
    }

    public boolean setColumnCount(int columnCount){
        if (columnCount < _columnCount) deleteColumns(columnCount, _columnCount - 1);
        else if (columnCount > _columnCount) insertColumns(_columnCount, columnCount - _columnCount);
        return true;
    }

    /**
     * Row attributes and cell row maps get the same null slots at the same index, so styles below
     * the insertion point stay lined up with their rows.
     */
    public boolean insertRows(int row, int count){
        _rowAttrs.insert(row, null, count);
        _cellAttrs.insert(row, null, count);
        _rowCount += count;
        return true;
    }

    public boolean insertColumns(int column, int count){
        _columnAttrs.insert(column, null, count);
        // Each existing row map gets count null slots at column, so cell styles to the right of
        // the insertion point shift along with their column.
        for (int i = 0; i <= _cellAttrs.size(); i++) {
            if (_cellAttrs.get(i) != null) {
                ((AttributeMap)_cellAttrs.get(i)).insert(column, null, count);
            }
        }
        _columnCount += count;
        return true;
    }

    public boolean deleteRows(int from, int to){
        _rowAttrs.remove(from, to - from + 1);
        _cellAttrs.remove(from, to - from + 1);
        // The min keeps the count from going below zero: with 2 rows, deleteRows(0, 4) subtracts
        // min(5, 2), leaving 0.
        _rowCount -= Math.min(to - from + 1, _rowCount);
        return true;
    }

    public boolean deleteColumns(int from, int to){
        _columnAttrs.remove(from, to - from + 1);
        // The same range is removed from every existing row map, so cells keep matching the
        // remaining columns.
        for (int i = 0; i <= _cellAttrs.size(); i++)
            if (_cellAttrs.get(i) != null) {
                ((AttributeMap)_cellAttrs.get(i)).remove(from, to - from + 1);
            }
        _columnCount -= Math.min(to - from + 1, _columnCount);
        return true;
    }


    // dimension: 0 = cell, -1 = column, -2 = row, -3 = whole sheet; mode 4 means clearing
    public boolean putAttributes(int row, int column, StyleAttributes attrs, int mode, int dimension){
        // Position 0 is used for the unused coordinate of row, column and sheet updates, as the
        // next check requires.
        DebugUtil.check(row <= _rowCount && column <= _columnCount);
        // A null style is allowed only as a clear request, which must use mode 4.
        if (attrs == null) DebugUtil.check(mode == 4); else DebugUtil.check(mode != 4);
        StyleAttributes cs = null;
        if (dimension < 0) {
            DebugUtil.check(row == 0 || column == 0);
            if (dimension == -3) {
                // The sheet default is replaced outright rather than merged, and a null request
                // clears it.
                _defaultAttrs = (attrs != null)? (StyleAttributes)attrs.clone() : null;
            } else if (dimension == -1) {
                if (column <= _columnAttrs.size()) cs = (StyleAttributes)_columnAttrs.get(column);
                // A null request clears the column's entry, an existing entry merges the new
                // fields through inheritField with the given mode, and otherwise a clone of attrs
                // is stored.
                if (attrs == null)	{
                    if (cs != null) _columnAttrs.set(column, null);
                } else if (cs != null) cs.inheritField(attrs, mode);
                else {
                    _columnAttrs.set(column, attrs.clone());
                }
            } else if (dimension == -2) {
                // Row styles follow the same clear, merge or store rules as column styles.
                if (row <= _rowAttrs.size()) cs = (StyleAttributes)_rowAttrs.get(row);
                if (attrs == null) {
                    if (cs != null) _rowAttrs.set(row, null);
                } else if (cs != null) cs.inheritField(attrs, mode);
                else {
                    _rowAttrs.set(row, attrs.clone());
                }
            }
        } else {
            // Clearing a cell only touches a row map that already exists; no map is created just
            // to hold a null.
            if (attrs == null) {
                if (row <= _cellAttrs.size()) {
                    AttributeMap rowMap = (AttributeMap)_cellAttrs.get(row);
                    if (rowMap != null && column <= rowMap.size()) rowMap.put(column, null);
                }
            } else {
                AttributeMap rowMap = null;
                if (row <= _cellAttrs.size()) rowMap = (AttributeMap)_cellAttrs.get(row);
                // Row maps are created on first write, so rows with no styled cells have no map.
                if (rowMap == null) {
                    rowMap = new AttributeMap();
                    _cellAttrs.set(row, rowMap);
                }
                if (rowMap != null && column <= rowMap.size())
                    cs = (StyleAttributes)rowMap.get(column);
                if (cs != null)
                    cs.inheritField(attrs, mode);
                else {
                    rowMap.set(column, attrs.clone());
                }
            }
        }
        return true;
    }

    /**
     * For a cell (dimension 0) the layers are read in the order cell, row, column, default, each
     * merged into attrs through inheritField. Example: with mode 0, a cell with no style of its
     * own whose column has a style gets that column style and returns true. For dimensions -1, -2
     * and -3 only that one layer is read, and the result says whether it held a style.
     */
    public boolean copyAttributes(int row, int column, StyleAttributes attrs, int mode, int dimension){
        DebugUtil.check(row <= _rowCount && column <= _columnCount);
        StyleAttributes cs = null;
        boolean copied = false;
        if (dimension == 0) {
            AttributeMap rowMap = null;
            if (row <= _cellAttrs.size()) rowMap = (AttributeMap)_cellAttrs.get(row);
            if (rowMap != null && column <= rowMap.size()) {
                cs = (StyleAttributes)rowMap.get(column);
            }
            if (cs != null) {
                // A cell's own style is merged whatever the mode.
                attrs.inheritField(cs, mode);
                copied = true;
            }
        }
        if (dimension == 0 || dimension == -2) {
            if (row <= _rowAttrs.size()) cs = (StyleAttributes)_rowAttrs.get(row);
            if (dimension == -2) {
                if (cs != null) {
                    attrs.inheritField(cs, mode);
                    return true;
                } else {
                    return false;
                }
            } else { 
                // Row, column and default layers add to a cell lookup only when mode is 0.
                if (cs != null && mode == 0) {
                    attrs.inheritField(cs, mode);
                    copied = true;
                }
            }
        }
        if (dimension == 0 || dimension == -1) {
            if (column <= _columnAttrs.size()) cs = (StyleAttributes)_columnAttrs.get(column);
            if (dimension == -1) {
                if (cs != null) {
                    attrs.inheritField(cs, mode);
                    return true;
                } else {
                    return false;
                }
            } else { 
                if (cs != null && mode == 0) {
                    attrs.inheritField(cs, mode);
                    copied = true;
                }
            }
        }
        if (dimension == 0 || dimension == -3)
        {
            cs = _defaultAttrs;
            if (dimension == -3) {
                if (cs != null) {
                    attrs.inheritField(cs, mode);
                    return true;
                } else {
                    return false;
                }
            } else { 
                if (cs != null && mode == 0) {
                    attrs.inheritField(cs, mode);
                    copied = true;
                }
            }
        }
        // True when at least one layer contributed to a cell lookup.
        return copied;
    }

    public int _rowCount = 0;
    public int _columnCount = 0;
    public StyleAttributes _defaultAttrs;
    public AttributeMap _rowAttrs = new AttributeMap();
    public AttributeMap _columnAttrs = new AttributeMap();
    public AttributeMap _cellAttrs = new AttributeMap();
    public Vector spare = new Vector();
    public ConfigPair rowSizes = new ConfigPair();
    public ConfigPair columnSizes = new ConfigPair();
}
