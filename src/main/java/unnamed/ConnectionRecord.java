package unnamed;

import java.io.Serializable;

/**
 * A range of cells: a block of cells, whole rows, whole columns or the whole table. The range
 * made without coordinates is unset and reads 0..0. Bounds are kept ordered, top <= bottom and
 * left <= right, whichever order they are given in.
 */
public class ConnectionRecord implements Serializable {

    public static final int NONE = 0;
    public static final int CELLS = 1;
    public static final int ROWS = 2;
    public static final int COLUMNS = 3;
    public static final int ALL = 4;

    public int kind = NONE;
    public int top;
    public int left;
    public int bottom;
    public int right;

    public ConnectionRecord() {
    }

    public ConnectionRecord(int top, int left, int bottom, int right) {
        set(CELLS, top, left, bottom, right);
    }

    private void set(int kind, int top, int left, int bottom, int right) {
        this.kind = kind;
        this.top = Math.min(top, bottom);
        this.bottom = Math.max(top, bottom);
        this.left = Math.min(left, right);
        this.right = Math.max(left, right);
    }

    public boolean isSet() {
        return kind != NONE;
    }

    public boolean isCellRange() {
        return kind == CELLS;
    }

    public boolean isRowRange() {
        return kind == ROWS;
    }

    public boolean isColumnRange() {
        return kind == COLUMNS;
    }

    public boolean isAll() {
        return kind == ALL;
    }

    public void setRows(int first, int last) {
        set(ROWS, first, 0, last, 0);
    }

    public void setColumns(int first, int last) {
        set(COLUMNS, 0, first, 0, last);
    }

    public void selectAll() {
        set(ALL, 0, 0, 0, 0);
    }

    public boolean contains(int row, int column) {
        switch (kind) {
        case CELLS:
            return top <= row && row <= bottom && left <= column && column <= right;
        case ROWS:
            return top <= row && row <= bottom;
        case COLUMNS:
            return left <= column && column <= right;
        case ALL:
            return true;
        default:
            return false;
        }
    }

    public boolean sameAs(ConnectionRecord other) {
        return other != null && kind == other.kind && top == other.top && left == other.left
            && bottom == other.bottom && right == other.right;
    }

    /**
     * Becomes the smallest range holding both a and b. Fails, leaving this range as it was, when
     * either is unset or they are of different kinds.
     */
    public boolean union(ConnectionRecord a, ConnectionRecord b) {
        if (!a.isSet() || a.kind != b.kind) {
            return false;
        }
        set(a.kind, Math.min(a.top, b.top), Math.min(a.left, b.left),
            Math.max(a.bottom, b.bottom), Math.max(a.right, b.right));
        return true;
    }

    public int getRowCount() {
        return bottom - top + 1;
    }

    public int getColumnCount() {
        return right - left + 1;
    }
}
