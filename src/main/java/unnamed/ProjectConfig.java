/*
 * Holds a grid view's settings: the model, style set, renderer registry, display options, default
 * and minimum sizes, header and frozen counts, scroll offset and state flags. The constructor
 * leaves model, styles and options null, so their getters return null until the matching setters
 * run. Those setters return this, so calls can chain, as in setModel(m).setStyles(s). Renderers
 * are stored in a LineRegistry under an int type and looked up by the same int. The frozen-count
 * getters never report fewer than the header counts.
 */
package unnamed;

import java.io.Serializable;
import java.util.Hashtable;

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
	public int headerRows;
	public int headerColumns;
	public int frozenRows;
	public int frozenColumns;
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
		headerRows = 1;
		headerColumns = 1;
		frozenRows = 1;
		frozenColumns = 1;
		scrollX = 0;
		scrollY = 0;
		visible = false;
		editable = true;
		enabled = true;
		readOnly = false;
		renderers = new LineRegistry();
	}

	/**
	 * Returns headerRows; getFrozenRows gives the effective count of frozen rows.
	 */
	public int getHeaderRows() {
		return headerRows;
	}

	public int getHeaderColumns() {
   	        return headerColumns;
	}

	/**
	 * Never below headerRows: frozenRows 0 with headerRows 1 gives 1.
	 */
	public int getFrozenRows() {
		if (frozenRows < headerRows) {
			return headerRows;
		}
		return frozenRows;
	}

	/**
	 * The same floor applies to frozenColumns against headerColumns.
	 */
	public int getFrozenColumns() {
		if (frozenColumns < headerColumns) {
			return headerColumns;
		}
		return frozenColumns;
	}

	public CellGrid getModel() {
		return model;
	}

	/**
	 * Returns this so that a further setter can be chained onto the call.
	 */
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
