/*
 * Extends GridView into a numbered editing grid: row 0 holds the column titles, column 0 holds the
 * row numbers, and body columns from 1 use an InputField renderer. Column labels, formats, widths
 * and count are static, so building a second ValueGrid overwrites them for every instance.
 * rowCount includes the header row; insertRows and deleteRows adjust it, renumber the rows below
 * the change, update the scrollbars, move the selection to column 1 and call markDirty, which only
 * sets needsRefresh. Most mutators synchronize on the instance.
 */
package unnamed;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.util.Vector;

public class ValueGrid extends GridView implements Runnable { 

	public static final String[] modeNames = new String[8];

	private static int columnCount;

	/**
	 * Starts at 1, which counts only the header row, so a new grid has no body rows.
	 */
	private int rowCount = 1;

	private static String[] columnLabels;
	private static int[] formats;
	private static int[] columnWidths;
	
	private short needsRefresh;

	private Vector selection2;

	/**
	 * Holds the last body cell reported by fireCellSelected; selectCursor reselects it.
	 */
	private CursorPosition cursor = new CursorPosition(1, 1);

	public ValueGrid(String[] labels, int numCols, int[] formats, int[] widths) {
		selection2 = new Vector();
		ValueGrid.columnLabels = labels;
		ValueGrid.formats = formats;
		ValueGrid.columnWidths = widths;
		ValueGrid.columnCount = numCols;
		modeNames[0] = "";
		modeNames[1] = "BOOL";
		modeNames[2] = "DEC";
		modeNames[3] = "HEX";
		modeNames[4] = "BIN";
		modeNames[5] = "REAL";
		modeNames[6] = "ASCII";
		modeNames[7] = "TIME";
		// initStyles reads the static labels, widths and count, so they must be assigned above
		// before this call.
		initStyles();
	}

	

	public int getRowCount2()
	{
		return rowCount;
	}

	public void selectRow(int row)
	{
		selectCell(row, 1); // 1=first column
	}

	public int getCursorRow()
	{
		return getCurrentCell().row;
	}

	public void deleteRow(int row)
	{
		deleteRows(row, row);		
	}

	public void deleteAllRows()
	{
		// Deletes from the bottom up. For example, with rowCount 3 the call with r 3 is clamped
		// and returns at once, r 2 removes row 2, and r 1 removes row 1, leaving only the header.
		for (int r = getRowCount2(); r >= 1; r--) {
			deleteRows(r, r);
		}		
	}

	public void appendRow()
	{
		// Inserting at index rowCount puts the row after the last body row; on an empty grid that
		// is row 1.
		insertRows(rowCount, 1);		
	}

	public void setRowTexts(String[] texts) {
		CursorPosition currentCell = getCurrentCell();
		int row = currentCell.row;
		// On the header row or no row, no styles change, but the refresh and markDirty below still
		// run.
		if (row > 0) {
			StyleAttributes attributes = new StyleAttributes();
			setRowStyle(row, attributes);
			
			StyleAttributes a = new StyleAttributes();
			// texts[0] is never read, and texts needs at least columnCount entries.
			for (int col = 1; col < columnCount; col++) {	
				a.withTitle(texts[col]);
				a.setBackground(Color.white);
				a.setEditable(true);
				setCellStyle(row, col, a, 1); // 1=what a sets replaces the stored
			}
		}
		refreshRows(currentCell.row, row - 1);

		markDirty();
	}
	
	public void resizeColumns(int numberOfColumns) {
		
		ValueGrid.columnCount = numberOfColumns;
				
		// columnLabels must hold at least numberOfColumns entries, because the loop below indexes
		// it up to numberOfColumns minus 1.
		setColumnCount(columnCount);

		StyleAttributes attributes = new StyleAttributes();

		setRowStyle(0, attributes);

		for (int i = 1; i < columnCount; i++) {

			attributes.withTitle(columnLabels[i]);
		
			setCell(0,i,attributes);

		}
		
		markDirty();
		
	}

	/**
	 * Sets up the rows, columns, headers and column styles of the view.
	 */
	public synchronized void initStyles() {
		super.initStyles();
		// rows and columns
		setRowCount(rowCount);
		setColumnCount(columnCount);
		setGridColor(java.awt.Color.gray);
		setRowHeadersVisible(true);
		setMultipleSelection(false);
		setSelectionMode(1); // 1=no range drag in the body
		setColumnHeadersVisible(true);

		setRowHeight(0, 25);
		setRowHeight(0, getDefaultHeight());
		setColumnWidth(0, 30);
		setColumnStyle(0, getRowHeaderStyle());

		// columnWidths is indexed by the column number, so it must hold at least columnCount
		// entries; index 0 is not read.
		for (int i = 1; i < columnCount; i++) {
			StyleAttributes style = new StyleAttributes();
			style.withTitle("");
			style.setEditable(true);
			style.setBackground(Color.white);
			InputField editor = new InputField(this);
			style.setRenderer(editor);
			setColumnWidth(i, columnWidths[i]);
			setColumnStyle(i, style);
		}

		StyleAttributes header = new StyleAttributes();

		for (int i = 1; i < columnCount; i++) {

			header.withTitle(columnLabels[i]);

			setCell(0, i, header);
		}

	}
	
	public void fireCellSelected(int row, int col) {
		if (row > 0) {
			cursor.row = row;
			// A click in the row header, col 0 or less, puts the cursor on column 1 and keeps
			// current selections; only a click in a body column clears them.
			cursor.column = (col <= 0) ? 1 : col;
			if (col > 0) {
				clearSelections();
			}
		}
	}

	public boolean selectCursor(int row, int col) {
		// After the base handling, the selection is forced to the stored cursor cell.
		super.selectCursor(row,col) ;
		// fire off selection event
		selectCell(cursor.row, cursor.column);
		return true;
	}

	public boolean isValidRow(int row) {
		if (row <= 0)
			return false;
		return true;
	}

	public boolean isReadOnly(int row) {
		return false;
	}

	public synchronized void onVerticalScroll(int offset) {
		super.onVerticalScroll(offset);
		markDirty();
	}

	/** Ignores the shift key and turns the enter key into the home key. */
	public boolean handleKeyEvent(KeyEvent e, int key) {
		// Returning true here stops shift key events from reaching the base handler.
		if (key == KeyEvent.VK_SHIFT) {
			return true;
		}
		if (key == KeyEvent.VK_ENTER) {
			// The key code is rewritten on the event itself, so the base handler and any later
			// handler see HOME instead of ENTER.
			e.setKeyCode(KeyEvent.VK_HOME);
			key = e.getKeyCode();
		}
		
		return super.handleKeyEvent(e, key);
	}

	// runnables
	public void run() {
	}

	public synchronized void markDirty() {
		needsRefresh = 1;
	};

	public synchronized int insertRows(int row, int count) {
		clearSelections();

		// Caps rowCount at 1001. For example, with rowCount 1000 a request for 5 rows is cut to 1,
		// and the clamped count is what the method returns.
		int avail = 1001 - rowCount;
		if (count > avail)
			count = avail;
		
		
		// A row of 0 or less falls back to the cursor row, and if that is also 0 or less nothing
		// is inserted.
		if (row <= 0) row = getCurrentCell().row;
		if (row > 0 && count > 0) {
			insertGridRows(row,count,null,0,0);
			rowCount = rowCount + count;
			int end = row + count;
			for(int i=row;i<end;i++) {
				initRowCells(i);
			}
			
			int last = rowCount-1;						
			// Rows pushed down by the insert get new numbers in column 0.
			for(int i=end;i<=last;i++) {
				renumberRow(i);
			}
			
			updateScrollbars() ;
			
			selectCell(row,1) ;

			markDirty() ;

		}
		return count ;
	}

	public synchronized void deleteRows(int begin, int end) {
		clearSelections();

		int limit = rowCount;
		// Clamps end to the last row. For example, with rowCount 5, deleteRows(3, 9) becomes 3 to
		// 4 and leaves rowCount at 3; if the clamped end falls below begin, nothing is deleted.
		if (end >= limit) {
			end = limit - 1;
			if (end < begin) return;
		}
		removeGridRows(begin, end, 0, 0);		
		rowCount = rowCount - ((end - begin) + 1);
				
		limit = rowCount;						
		// Rows that moved up into the gap are renumbered from begin down to the new last row.
		for(int i=begin;i<limit;i++) {
			renumberRow(i);
		}
		
		// recalc scrollbars
		updateScrollbars() ; 
		// update selection cursor
		selectCell(begin,1);
		markDirty();
	}

  private final void initRowCells(int row) {
	StyleAttributes rowAttrs = new StyleAttributes() ; 
	rowAttrs.setUserData("1");
	setRowStyle(row,rowAttrs); // set metadata value as a flag
	renumberRow(row);

  }

  /**
   * Writes the row index as the title of column 0, so a row's number always matches its current
   * position.
   */
  private final void renumberRow(int row) {
	StyleAttributes cellAttrs = new StyleAttributes(); 
	cellAttrs.withTitle(String.valueOf(row));
	// row number in the first column
	super.setCellStyle(row, 0, cellAttrs, 1); // 1=what cellAttrs sets replaces the stored
  }


}
