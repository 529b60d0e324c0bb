package unnamed;

import java.io.Serializable;

/**
 * A cell of the grid by row and column. The cell made without coordinates is invalid.
 */
public class CursorPosition implements Serializable {

    public int row;
    public int column;

    public CursorPosition() {
        this(-1, -1);
    }

    public CursorPosition(int row, int column) {
        this.row = row;
        this.column = column;
    }

    public boolean isValid() {
        return row >= 0 && column >= 0;
    }

    public boolean sameAs(CursorPosition other) {
        return other != null && other.row == row && other.column == column;
    }
}
