package unnamed;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * Serializable view settings. Model, styles and options stay null until their setters, which
 * return this for chaining, are called.
 */
public class ProjectConfig implements Serializable {

	public CellGrid model;
	public StyleSet styles;
	public LineRegistry renderers;
	public DisplaySettings options;
	public Hashtable rowHeights;
	public Hashtable columnWidths;
	public int height;
	public int width;
	public int minRowHeight;
	public int minColumnWidth;
	public int minColumns;
	public int minRows;
	public int columns;
	public int rows;
	public boolean visible;
	public boolean editable;
	public boolean enabled;
	public boolean readOnly;
	public int scrollX;
	public int scrollY;
	public boolean dirty = false;
	public boolean locked = false;
	public boolean mergingAncestors = true;
	public boolean selected = false;

	public ProjectConfig() {
		model = null;
		styles = null;
		options = null;
		height = 22;
		width = 90;
		minRowHeight = 18;
		minColumnWidth = 30;
		rowHeights = new Hashtable(10);
		columnWidths = new Hashtable(10);
		minColumns = 1;
		minRows = 1;
		columns = 1;
		rows = 1;
		scrollX = 0;
		scrollY = 0;
		visible = false;
		editable = true;
		enabled = true;
		readOnly = false;
		renderers = new LineRegistry();
	}

	/**
	 * Returns minColumns; getWidthValue gives the effective column count.
	 */
	public int getColumns() {
		return minColumns;
	}

	public int getMinRows() {
   	        return minRows;
	}

	/**
	 * Never below minColumns: columns 0 with minColumns 1 gives 1.
	 */
	public int getWidthValue() {
		if (columns < minColumns) {
			return minColumns;
		}
		return columns;
	}

	/**
	 * The same floor applies to rows against minRows.
	 */
	public int getRowsValue() {
		if (rows < minRows) {
			return minRows;
		}
		return rows;
	}

	public CellGrid getModel() {
		return model;
	}

	public ProjectConfig setModel(CellGrid inVal) {
		model = inVal;
		return this;
	}

	public StyleSet getStyles() {
		return styles;
	}

	public ProjectConfig setStyles(StyleSet inVal) {
		styles = inVal;
		return this;
	}

	public DisplaySettings getOptions() {
		return options;
	}

	public ProjectConfig setOptions(DisplaySettings inVal) {
		options = inVal;
		return this;
	}

	public boolean isSelected() {
		return selected;
	}

	/**
	 * Renderers are kept in the LineRegistry under an int type; getRenderer looks them up by the
	 * same key.
	 */
	public void setRenderer(Renderer renderer, int type) {
		renderers.put(renderer, type);
	}

	public Renderer getRenderer(int type) {
		return renderers.get(type);
	}

	public boolean isEditing() {
		return dirty;
	}

	public boolean isMergingAncestors() {
		return mergingAncestors;
	}

	public int getMinColumnWidth() {
		return minColumnWidth;
	}

	public int getMinRowHeight() {
		return minRowHeight;
	}
}
