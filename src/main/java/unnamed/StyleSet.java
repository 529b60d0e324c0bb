package unnamed;

import java.awt.Font;
import java.awt.SystemColor;
import java.io.Serializable;

/**
 * All three styles are null until initStyles runs.
 */
public class StyleSet implements Serializable {

	private StyleAttributes defaultStyle;
	private StyleAttributes columnHeaderStyle;
	private StyleAttributes rowHeaderStyle;

	public StyleAttributes getDefaultStyle() {
		return defaultStyle;
	}

	public StyleAttributes getColumnHeaderStyle() {
		return columnHeaderStyle;
	}

	public StyleAttributes getRowHeaderStyle() {
		return rowHeaderStyle;
	}

	/**
	 * The header styles inherit from the default style through setParent. In DefaultRenderer,
	 * alignment 3 centres and alignment 2 right-aligns the text, vertical alignment 3 centres a
	 * single line, and border style 2 is the single-line border.
	 */
	public void initStyles() {

		defaultStyle = new StyleAttributes();
		defaultStyle.setFont(new Font("Dialog", Font.PLAIN, 12));
		defaultStyle.setAlignment(1);
		defaultStyle.setVerticalAlignment(1);

		columnHeaderStyle = new StyleAttributes();
		columnHeaderStyle.setBackground(SystemColor.control);
		columnHeaderStyle.setForeground(SystemColor.controlText);
		columnHeaderStyle.setBorderStyle(2);
		columnHeaderStyle.setMultiLine(false);
		columnHeaderStyle.setParent(defaultStyle);
		columnHeaderStyle.setAlignment(3);
		columnHeaderStyle.setVerticalAlignment(3);

		rowHeaderStyle = new StyleAttributes();
		rowHeaderStyle.setBackground(SystemColor.control);
		rowHeaderStyle.setForeground(SystemColor.controlText);
		rowHeaderStyle.setBorderStyle(2);
		rowHeaderStyle.setMultiLine(false);
		rowHeaderStyle.setParent(defaultStyle);
		rowHeaderStyle.setAlignment(2);
		rowHeaderStyle.setVerticalAlignment(3);
	}

}
