/*
 * Serializable holder for grid display options: boolean flags, int modes, a scroll origin and a
 * 15-slot colour palette. The constructor sets the modes and origin, then fills the palette and
 * resets the flags. Only setRaisedHeaders and setPaletteColor return this, so only those two calls
 * can be chained. initPalette and resetFlags are public and can be called again later to restore
 * their defaults.
 */
package unnamed;

import java.awt.Color;
import java.awt.SystemColor;
import java.io.Serializable;

public class DisplaySettings implements Serializable
{

	public boolean whiteBackground;
	public boolean rowHeadersVisible;
	public boolean raisedHeaders;
	public boolean columnHeadersVisible;
	public boolean dirty;
	public boolean verticalLines;
	public boolean horizontalLines;

	public int selectionMode;
	public int columnResizeMode;
	public int rowResizeMode;
	public int originX;
	public int originY;

	public boolean autoScroll;
	public boolean resizeLocked;
	public Color[] palette;

	public DisplaySettings()
	{
		dirty = false;

		selectionMode = 3;
		columnResizeMode = 1;
		rowResizeMode = 1;
		originX = 0;
		originY = 0;

		autoScroll = true;
		resizeLocked = true;

		// The array has 15 slots but initPalette fills only indexes 0 to 12, so slots 13 and 14
		// stay null until setPaletteColor writes them.
		palette = new Color[15];
		initPalette();
		// resetFlags sets the six display flags; dirty is not one of them and keeps the false set
		// above.
		resetFlags();
	}

	public boolean isWhiteBackground() { return whiteBackground; }
	public boolean isRowHeadersVisible() { return rowHeadersVisible; }
	public boolean isRaisedHeaders() { return raisedHeaders; }
	public DisplaySettings setRaisedHeaders(boolean raisedHeaders)
	{
		this.raisedHeaders = raisedHeaders;
		return this;
	}
	public boolean isColumnHeadersVisible() { return columnHeadersVisible; }
	public boolean isDirty() { return dirty; }
	public boolean isVerticalLines() { return verticalLines; }
	public boolean isHorizontalLines() { return horizontalLines; }

	/**
	 * An index outside 0 to 14 throws ArrayIndexOutOfBoundsException, and index 13 or 14 returns
	 * null unless it was set first.
	 */
	public Color getPaletteColor(int index)
	{
		return palette[index];
	}

	public DisplaySettings setPaletteColor(int index, Color c)
	{
		palette[index] = c;
		return this;
	}

	public int getColumnResizeMode()
	{
		return columnResizeMode;
	}

	public int getRowResizeMode()
	{
		return rowResizeMode;
	}

	public boolean isAutoScroll()
	{
		return autoScroll;
	}

	public void setAutoScroll(boolean autoScroll)
	{
		this.autoScroll = autoScroll;
	}

	public boolean isResizeLocked()
	{
		return resizeLocked;
	}

	public int getSelectionMode()
	{
		return selectionMode;
	}

	public void setSelectionMode(int selectionMode)
	{
		this.selectionMode = selectionMode;
	}

	/**
	 * Overwrites indexes 0 to 12 only, so colours a caller stored at 13 or 14 survive a second
	 * call.
	 */
	public void initPalette()
	{
		palette[0] = Color.lightGray;
		palette[1] = Color.red;
		palette[2] = SystemColor.control;
		palette[3] = SystemColor.controlText;
		palette[4] = SystemColor.textHighlight;
		palette[5] = SystemColor.control;
		palette[6] = SystemColor.controlText;
		palette[7] = SystemColor.controlHighlight;
		palette[8] = SystemColor.controlLtHighlight;
		palette[9] = SystemColor.controlShadow;
		palette[10] = SystemColor.controlDkShadow;
		palette[11] = Color.black;
		palette[12] = Color.lightGray;
	}

	/**
	 * Every flag ends up true except whiteBackground, which is set to false.
	 */
	public void resetFlags()
	{
		whiteBackground = false;
		rowHeadersVisible = true;
		raisedHeaders = true;
		columnHeadersVisible = true;
		verticalLines = true;
		horizontalLines = true;
	}

}
