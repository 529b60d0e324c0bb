/*
 * Shows a message in a top-level frame, with an OK button below it. The constructor builds the
 * layout with an empty message, and setMessage then updates the label and resizes the frame to
 * fit. Pressing OK disposes the frame and calls resetState on the controller passed in. paint
 * draws a one-pixel outline along the frame's edge.
 */
package unnamed;

import java.awt.Button;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;

public class WarningDialog extends Frame {
	private String title = "Warning";
	private String language;
	private String message = "";
	private Font font;
	private Button okButton;

	private Label messageLabel;
	private ParamApplet controller;

	public WarningDialog(ParamApplet controller) {
		this.controller = controller;
		language = "English";
		buildLayout();
	}

	public void setMessage(String message) {
		this.message = message;
		messageLabel.setText(this.message);
		resizeToMessage();
		this.validate();
	}

	/**
	 * Writes the cell position, the span and the weights into the shared constraints object. The
	 * int weights widen to double.
	 */
	public void setConstraints(GridBagConstraints g, int x, int y, int w, int h,
			int ix, int iy) {
		g.gridx = x;
		g.gridy = y;
		g.gridwidth = w;
		g.gridheight = h;
		g.weightx = ix;
		g.weighty = iy;
	}

	public void buildLayout() {
		font = new Font("Arial", Font.PLAIN, 12);
		setFont(font);
		this.setBackground(Color.lightGray);
		this.setTitle(title);

		GridBagConstraints c = new GridBagConstraints();
		this.setLayout(new GridBagLayout());
		c.fill = GridBagConstraints.HORIZONTAL;

		messageLabel = new Label(message, Label.CENTER);
		okButton = new Button("    OK    ");

		// Place components
		// row 1

		c.insets = new Insets(10, 10, 10, 10);
		c.anchor = GridBagConstraints.CENTER;
		setConstraints(c, 0, 0, 6, 1, 13, 1);
		this.add(messageLabel, c);

		// row 2
		setConstraints(c, 2, 1, 1, 1, 13, 1);
		// Set after the label has its horizontal fill, so the button keeps its preferred size.
		c.fill = GridBagConstraints.NONE;
		this.add(okButton, c);

		this.resizeToMessage();
		setLocation(50, 100);
		this.validate();
		this.repaint();
	}

	/**
	 * Width is 8 pixels per character and height is fixed at 130; a 40-character message gives 320
	 * by 130. The empty starting message gives a width of 0 until setMessage is called.
	 */
	public void resizeToMessage() {
		this.setSize(message.length() * 8, 130);
	}

	public boolean action(Event evt, Object arg) {

		// The button is matched by its padded label text, which arrives as arg; changing the label
		// means changing this string too.
		if ( ( evt.target instanceof Button ) && (arg.equals("    OK    ")) ) {
			dispose();
			controller.resetState();
		}
		// Returns true for every event, so each one counts as handled.
		return true;
	}

	public void paint(Graphics g) {
		Dimension d = this.getSize();
		g.drawRect(0, 0, d.width - 1, d.height - 1);
	}

}
