package unnamed;

/**
 * Marks a cell editor that the grid opens only when the mouse is released on a cell holding
 * text, rather than when the cell is pressed.
 */
public interface TextFieldEditor {
}
