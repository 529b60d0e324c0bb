/*
 * Contract for a cell renderer: painting one cell from its style, plus edit-state queries.
 */
package unnamed;

import java.awt.Graphics;
import java.awt.Rectangle;

public interface Renderer {

	public boolean isModified();

	public void paint(Graphics g, Rectangle r, int row, int col,
			StyleAttributes attributes);

	public void applyStyle(StyleAttributes attributes, boolean load);

	public boolean canCommit();

	public boolean cancelEdit();

}
