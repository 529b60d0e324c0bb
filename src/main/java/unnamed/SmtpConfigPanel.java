package unnamed;

import java.awt.Checkbox;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.TextField;

/**
 * Edits the SMTP part of a ProjectSettings: server address, port, from and reply-to addresses,
 * use of the modem and closing of the PPP link.
 */
public class SmtpConfigPanel extends ThemedPanel
{
	private ProjectSettings settings;

	private TextField serverField;
	private TextField portField;
	private TextField fromField;
	private TextField replyToField;
	private Checkbox modemCheckbox;
	private Checkbox closePppCheckbox;

	/**
	 * Fills the widgets from settings.
	 */
	public void populateFields()
	{
		serverField.setText(settings.server);
		portField.setText(String.valueOf(settings.port));
		fromField.setText(settings.from);
		replyToField.setText(settings.replyTo);
		modemCheckbox.setState(settings.modemEnabled);
		closePppCheckbox.setState(settings.closePppEnabled);
	}

	/**
	 * Stores the widgets into settings; the port must have passed validateFields.
	 */
	public void applyFields()
	{
		settings.server = serverField.getText();
		settings.port = Integer.parseInt(portField.getText());
		settings.from = fromField.getText();
		settings.replyTo = replyToField.getText();
		settings.modemEnabled = modemCheckbox.getState();
		settings.closePppEnabled = closePppCheckbox.getState();
	}

	/**
	 * Returns 0 when the fields pass and 1 when the port is not a number between 1 and 65535.
	 */
	public int validateFields()
	{
		try
		{
			int port = Integer.parseInt(portField.getText());
			if (port < 1 || port > 65535)
				return 1;
		}
		catch (NumberFormatException e)
		{
			return 1;
		}
		return 0;
	}

	/**
	 * Only code 1 has text. Any other code gives an empty message.
	 */
	public String getErrorMessage(int err)
	{
		String ErrMessage = new String();

		if (err == 1)
		ErrMessage = "Error: the 'Port' must be between 1 and 65535";

		return ErrMessage;
	}

	public SmtpConfigPanel(ProjectSettings settings, ParamApplet controller)
	{
		Label topLabel, serverLabel, portLabel, fromLabel, replyToLabel;

		GridBagConstraints c = new GridBagConstraints();

		this.settings = settings;
		applyTheme(controller);
		setBackground(background);
		setForeground(foreground);
		setFont(textFont);

		serverField = new TextField("", 32);
		portField = new TextField("25", 6);
		fromField = new TextField("", 32);
		replyToField = new TextField("", 32);
		modemCheckbox = new Checkbox("Send through the modem");
		closePppCheckbox = new Checkbox("Close the PPP connection after sending");

		topLabel = new Label("SMTP Configuration", Label.CENTER);
		topLabel.setFont(titleFont);
		topLabel.setForeground(titleColor);
		serverLabel = new Label("SMTP server address :");
		portLabel = new Label("Port :");
		fromLabel = new Label("From :");
		replyToLabel = new Label("Reply to :");

		setLayout(new GridBagLayout());
		c.insets = new Insets(5,5,5,5);
		c.gridwidth = 0;
		setConstraints(c, 1, 0, 2, 1, 30, 10);
		add(topLabel,c);

		// Each label is right-aligned, its field to the right of it.
		c.anchor = GridBagConstraints.EAST;
		setConstraints(c, 1, 1, 1, 1, 30, 10);
		add(serverLabel,c);
		c.anchor = GridBagConstraints.WEST;
		setConstraints(c, 2, 1, 1, 1, 30, 10);
		add(serverField,c);

		c.anchor = GridBagConstraints.EAST;
		setConstraints(c, 1, 2, 1, 1, 30, 10);
		add(portLabel,c);
		c.anchor = GridBagConstraints.WEST;
		setConstraints(c, 2, 2, 1, 1, 30, 10);
		add(portField,c);

		c.anchor = GridBagConstraints.EAST;
		setConstraints(c, 1, 3, 1, 1, 30, 10);
		add(fromLabel,c);
		c.anchor = GridBagConstraints.WEST;
		setConstraints(c, 2, 3, 1, 1, 30, 10);
		add(fromField,c);

		c.anchor = GridBagConstraints.EAST;
		setConstraints(c, 1, 4, 1, 1, 30, 10);
		add(replyToLabel,c);
		c.anchor = GridBagConstraints.WEST;
		setConstraints(c, 2, 4, 1, 1, 30, 10);
		add(replyToField,c);

		setConstraints(c, 2, 5, 1, 1, 30, 10);
		add(modemCheckbox,c);
		setConstraints(c, 2, 6, 1, 1, 30, 10);
		add(closePppCheckbox,c);

		validate();
	}
}
