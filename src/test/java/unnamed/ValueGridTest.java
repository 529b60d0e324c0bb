/*
 * Tests ValueGrid: a grid set up in open and filled one entry per row, then checked for reading,
 * selecting, scrolling, editing and renumbering, alongside its range type ConnectionRecord, the
 * style model CellGrid with StyleAttributes, and EmbeddedPanel. Row 0 holds the headers and column
 * 0 the row numbers, so open(4) gives a row count of 5, and column 0 reads back each row's number.
 * Cell text is read back as the title loadEntry puts in a StyleAttributes. Clicks and keys are
 * dispatched on the event thread, and selection colour is checked by painting into an image.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ValueGridTest {

    Frame frame;
    ValueGrid grid;
    /**
     * Collects the id of each grid event. open clears it, so events from setting up the grid are
     * not counted.
     */
    final List<Integer> events = new ArrayList<>();

    @AfterEach
    void close() throws Exception {
        if (frame != null) {
            EventQueue.invokeAndWait(frame::dispose);
        }
    }

    /** A grid made and filled as the Alarms panel does it, one row of three texts per entry, then shown. */
    void open(int rows, int height) throws Exception {
        EventQueue.invokeAndWait(() -> {
            int cols = 4;
            // Column 0 has a null header and shows the row numbers, and its width entry is 0.
            String[] headers = {null, "Slave", "Register", "Subject"};
            grid = new ValueGrid(headers, cols, new int[cols], new int[] {0, 50, 70, 200});
            grid.addListener(e -> events.add(e.getId()));
            frame = new Frame();
            frame.add(grid);
            grid.resizeColumns(cols);
            grid.setSelectionColor(Color.cyan);
            grid.setMergingAncestors(false);
            grid.setRaisedHeaders(false);
            grid.deleteAllRows();
            for (int i = 1; i <= rows; i++) {
                grid.appendRow();
                // After appendRow, the row picked by getRowCount2 gets this entry's texts. The
                // tests later read "subject i" back from row i.
                grid.selectRow(grid.getRowCount2());
                grid.setRowTexts(new String[] {null, "s" + i, "r" + i, "subject " + i});
            }
            frame.setSize(400, height);
            frame.setVisible(true);
            frame.validate();
        });
        events.clear();
    }

    String text(int row, int column) {
        StyleAttributes style = new StyleAttributes();
        grid.loadEntry(row, column, style);
        return style.getTitle();
    }

    Rectangle cell(int row, int column) throws Exception {
        Rectangle[] r = new Rectangle[1];
        // The array carries the bounds out of the lambda run on the event thread.
        EventQueue.invokeAndWait(() -> r[0] = grid.getCellBounds(row, column));
        return r[0];
    }

    void mouse(Component target, int id, int x, int y, long when) throws Exception {
        // The timestamp matters to click counting: single clicks here are 1000 ms apart, while
        // 2000 and 2100 are used for the two presses of a double click.
        EventQueue.invokeAndWait(() -> target.dispatchEvent(new MouseEvent(target, id, when, 0, x, y, 1, false)));
    }

    void click(int row, int column, long when) throws Exception {
        Rectangle r = cell(row, column);
        mouse(grid, MouseEvent.MOUSE_PRESSED, r.x + 5, r.y + 5, when);
        mouse(grid, MouseEvent.MOUSE_RELEASED, r.x + 5, r.y + 5, when);
    }

    int pixel(int row, int column) throws Exception {
        Rectangle r = cell(row, column);
        BufferedImage image = new BufferedImage(grid.getWidth(), grid.getHeight(), BufferedImage.TYPE_INT_RGB);
        EventQueue.invokeAndWait(() -> grid.paintContent(image.getGraphics()));
        // Samples a pixel 3 in from the cell's right edge at half its height, with alpha masked
        // off, to compare colours only.
        return image.getRGB(r.x + r.width - 3, r.y + r.height / 2) & 0xffffff;
    }

    @Test
    void tableOfEntriesIsShownSelectedAndOpenedAsThePanelsUseIt() throws Exception {
        open(4, 300);
        // The header row plus four entries.
        assertEquals(5, grid.getRowCount2());
        assertEquals("Register", text(0, 2));
        assertEquals("3", text(3, 0));
        assertEquals("subject 3", text(3, 3));
        assertEquals(0, grid.getVerticalMax(), "four rows fit, nothing to scroll");

        EventQueue.invokeAndWait(() -> {
            // Row 4 gets height 40 before row 2 is deleted. Afterwards row 3 holds that row with
            // its 40-pixel height, and row 2 holds "s3" renumbered "2".
            grid.setRowHeight(4, 40);
            grid.deleteRow(2);
        });
        assertEquals(4, grid.getRowCount2());
        assertEquals(40, grid.getRowHeight(3), "a row's height moves up with the row");
        assertEquals("s3", text(2, 1));
        assertEquals("2", text(2, 0));

        // A listener may register another while an event is being handed out.
        grid.addListener(e -> grid.addListener(f -> { }));
        // This is the first event after the nested registration, and it must still move the cursor
        // to row 3.
        click(3, 2, 1000);
        assertEquals(3, grid.getCursorRow());
        // Up moves the cursor from row 3 to row 2.
        EventQueue.invokeAndWait(() -> grid.dispatchEvent(new KeyEvent(grid, KeyEvent.KEY_PRESSED, 0, 0,
                KeyEvent.VK_UP, KeyEvent.CHAR_UNDEFINED)));
        assertEquals(2, grid.getCursorRow());

        // The first click of a double click opens the cell's editor, which takes the second press.
        click(3, 2, 2000);
        // The press at 2000 opened the cell's editor, and the presses at 2100 are sent to that
        // editor rather than to the grid.
        Component editor = grid.getEditorComponent();
        assertTrue(editor.isShowing());
        mouse(editor, MouseEvent.MOUSE_PRESSED, 5, 5, 2100);
        mouse(editor, MouseEvent.MOUSE_RELEASED, 5, 5, 2100);
        assertTrue(events.contains(18), "double click reported as event 18: " + events);

        // A click on a row's number selects the row, shown in the selection colour.
        int unselected = pixel(1, 3);
        // A click in column 0 of row 1 selects the row and moves the cursor there.
        click(1, 0, 3000);
        assertEquals(1, grid.getCursorRow());
        // The expected pixel swaps the background for cyan: with a white background and a white
        // unselected pixel, 0xffffff ^ 0xffffff ^ 0x00ffff gives 0x00ffff. Other colour bits carry
        // through.
        assertEquals((unselected ^ grid.getBackground().getRGB() ^ Color.cyan.getRGB()) & 0xffffff, pixel(1, 3));
        // Row 2 is not selected, so it paints as before.
        assertEquals(unselected, pixel(2, 3));
    }

    @Test
    void ctrlClickOnRowNumbersKeepsTheEarlierRow() throws Exception {
        open(3, 300);
        // The plain click selects row 1. The Ctrl press on row 3's number then leaves row 1 as the
        // first stored range, top and bottom 1, while the current selection starts at row 3.
        click(1, 0, 1000);
        Rectangle r = cell(3, 0);
        EventQueue.invokeAndWait(() -> grid.dispatchEvent(new MouseEvent(grid, MouseEvent.MOUSE_PRESSED, 2000,
                InputEvent.CTRL_DOWN_MASK, r.x + 5, r.y + 5, 1, false)));
        ConnectionRecord kept = (ConnectionRecord) grid.selections.get(0);
        assertEquals(List.of(1, 1, 3), List.of(kept.top, kept.bottom, grid.getSelection().top));
    }

    @Test
    void moreRowsThanTheHeightScroll() throws Exception {
        open(20, 200);
        // Twenty rows do not fit in 200 pixels, so the bar has a range to scroll.
        assertTrue(grid.getVerticalBar().getMaximum() > 0);
        EventQueue.invokeAndWait(() -> {
            // The handler is called directly, since a value set in code on an AWT Scrollbar sends
            // no adjustment event.
            grid.getVerticalBar().setValue(5);
            grid.onVerticalScroll(5);
        });
        // Scrolled by 5 rows, a point 5 pixels below the header row falls in row 1 + 5 = 6.
        assertEquals(6, grid.cellAt(5, grid.getRowHeight(0) + 5).row, "first row below the header after scrolling");
    }

    @Test
    void embeddedPanelLendsItsScrollbarsToTheGrid() throws Exception {
        open(20, 200);
        EmbeddedPanel panel = new EmbeddedPanel();
        EventQueue.invokeAndWait(() -> {
            frame.remove(grid);
            frame.add(panel);
            panel.setContent(grid);
            // After setContent, the grid uses the panel's scrollbars.
            frame.validate();
        });
        assertTrue(grid.getVerticalBar() == panel.getVerticalBar());
        EventQueue.invokeAndWait(() -> {
            panel.getVerticalBar().setValue(5);
            // The panel's own handler gets a TRACK event to 5, and the grid scrolls as in the
            // direct case, to row 6.
            panel.adjustmentValueChanged(new AdjustmentEvent(panel.getVerticalBar(),
                    AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, AdjustmentEvent.TRACK, 5));
        });
        assertEquals(6, grid.cellAt(5, grid.getRowHeight(0) + 5).row);
    }

    @Test
    void rangesKeepTheirBoundsOrdered() {
        // A new range is not set and has top and bottom both 0.
        ConnectionRecord unset = new ConnectionRecord();
        assertFalse(unset.isSet());
        assertEquals(0, unset.top + unset.bottom);

        // Each bound pair is put in order: from (5, 4, 2, 1) top is 2, left 1, bottom 5 and right
        // 4. So (3, 2) is inside, while column 5 is past right 4.
        ConnectionRecord block = new ConnectionRecord(5, 4, 2, 1);
        assertEquals(List.of(2, 1, 5, 4), List.of(block.top, block.left, block.bottom, block.right));
        assertTrue(block.contains(3, 2));
        assertFalse(block.contains(3, 5));

        ConnectionRecord rows = new ConnectionRecord();
        // setRows(7, 3) is stored as 3 to 7, and a rows-only range contains any column, 99
        // included.
        rows.setRows(7, 3);
        assertEquals(List.of(3, 7), List.of(rows.top, rows.bottom));
        assertTrue(rows.contains(4, 99));

        ConnectionRecord union = new ConnectionRecord();
        // The union of rows 2 to 5 by columns 1 to 4 with the single cell (8, 0) spans top 2, left
        // 0, bottom 8, right 4.
        assertTrue(union.union(block, new ConnectionRecord(8, 0, 8, 0)));
        assertEquals(List.of(2, 0, 8, 4), List.of(union.top, union.left, union.bottom, union.right));
        // When the union fails it returns false and leaves the range as it was, bottom still 8.
        assertFalse(union.union(block, rows), "a block and whole rows make no range");
        assertEquals(8, union.bottom);
    }

    @Test
    void cellStylesInheritFromRowColumnSheetAndParent() {
        CellGrid model = new CellGrid();
        model.setRowCount(3);
        model.setColumnCount(3);
        StyleAttributes sheet = new StyleAttributes();
        StyleAttributes parent = new StyleAttributes();
        parent.setFont(new Font("Dialog", Font.BOLD, 14));
        sheet.setParent(parent);
        sheet.setBackground(Color.gray);
        sheet.withTitle("sheet");
        // The three putAttributes calls store the sheet, column and single-cell layers that the
        // reads below resolve. The sheet's parent holds the bold 14-point font.
        model.putAttributes(0, 0, sheet, 2, -3);
        StyleAttributes column = new StyleAttributes();
        column.setBackground(Color.white);
        column.setAlignment(3);
        model.putAttributes(0, 2, column, 2, -1);
        StyleAttributes own = new StyleAttributes();
        own.withTitle("own");
        model.putAttributes(1, 2, own, 1, 0);
        // Changing the local object after storing it must not reach the model.
        own.withTitle("changed");

        StyleAttributes cell = new StyleAttributes();
        // copyAttributes returns true here because stored attributes were found for the cell.
        assertTrue(model.copyAttributes(1, 2, cell, 0, 0));
        assertEquals("own", cell.getTitle(), "the cell's own text, stored as a copy, wins");
        assertEquals(Color.white, cell.getBackground(), "the column before the sheet");
        assertEquals(3, cell.getAlignment());
        // The parent's font is not copied until mergeAncestors fills unset attributes.
        assertNull(cell.getFont());
        cell.mergeAncestors();
        assertEquals(14, cell.getFont().getSize(), "unset attributes come from the parent");

        StyleAttributes other = new StyleAttributes();
        model.copyAttributes(2, 1, other, 0, 0);
        assertEquals(Color.gray, other.getBackground());
        assertEquals("sheet", other.getTitle());

        StyleAttributes onlyCell = new StyleAttributes();
        assertFalse(model.copyAttributes(2, 1, onlyCell, 2, 0), "mode 2 reads the cell layer alone");

        StyleAttributes override = new StyleAttributes();
        override.setAlignment(2);
        // A second put on the same cell adds alignment 2 and keeps the stored title "own".
        model.putAttributes(1, 2, override, 1, 0);
        StyleAttributes merged = new StyleAttributes();
        model.copyAttributes(1, 2, merged, 0, 0);
        assertEquals(2, merged.getAlignment());
        assertEquals("own", merged.getTitle());
    }

    @Test
    void rowsInsertedOrDeletedAreRenumbered() throws Exception {
        open(3, 300);
        EventQueue.invokeAndWait(() -> {
            grid.selectRow(2);
            // Two rows go in at row 2: old row 2 ("s2") moves to row 4, numbers are redone as 4
            // and 5, and the count becomes 4 + 2 = 6.
            grid.insertRows(2, 2);
        });
        assertEquals(6, grid.getRowCount2());
        assertEquals("s1", text(1, 1));
        assertEquals("s2", text(4, 1));
        assertEquals("4", text(4, 0));
        assertEquals("5", text(5, 0));
        assertNotEquals("s2", text(2, 1));
        assertEquals(2, grid.getCursorRow(), "the first inserted row is selected");

        // Nine rows are asked for but only rows 2 to 5 exist, so the header and row 1 remain.
        EventQueue.invokeAndWait(() -> grid.deleteRows(2, 9));
        assertEquals(2, grid.getRowCount2(), "deletion stops at the last row");
        assertEquals("1", text(1, 0));
        // getRowCount agrees with getRowCount2 at 2 after the deletion.
        assertEquals(2, grid.getRowCount());
    }
}
