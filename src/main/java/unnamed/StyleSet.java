package unnamed;

import java.awt.Font;
import java.awt.SystemColor;
import java.io.Serializable;

/**
 * All three styles are null until initStyles runs.
 */
public class StyleSet implements Serializable {

	private StyleAttributes defaultStyle;
	private StyleAttributes headerStyle;
	private StyleAttributes footerStyle;

	public StyleAttributes getDefaultStyle() {
		return defaultStyle;
	}

	public StyleAttributes getHeaderStyle() {
		return headerStyle;
	}

	public StyleAttributes getFooterStyle() {
		return footerStyle;
	}

	/**
	 * Header and footer inherit from the default style through setParent. In DefaultRenderer,
	 * alignment 3 centres and alignment 2 right-aligns the text, vertical alignment 3 centres a
	 * single line, and border style 2 is the single-line border.
	 */
	public void initStyles() {

		defaultStyle = new StyleAttributes();
		defaultStyle.setFont(new Font("Dialog", Font.PLAIN, 12));
		defaultStyle.setAlignment(1);
		defaultStyle.setVerticalAlignment(1);

		headerStyle = new StyleAttributes();
		headerStyle.setBackground(SystemColor.control);
		headerStyle.setForeground(SystemColor.controlText);
		headerStyle.setBorderStyle(2);
		headerStyle.setMultiLine(false);
		headerStyle.setParent(defaultStyle);
		headerStyle.setAlignment(3);
		headerStyle.setVerticalAlignment(3);

		footerStyle = new StyleAttributes();
		footerStyle.setBackground(SystemColor.control);
		footerStyle.setForeground(SystemColor.controlText);
		footerStyle.setBorderStyle(2);
		footerStyle.setMultiLine(false);
		footerStyle.setParent(defaultStyle);
		footerStyle.setAlignment(2);
		footerStyle.setVerticalAlignment(3);
	}

}
