/*
 * Edits the serial-line parameters held in a SerialSettings2 object through AWT widgets set out as
 * label and control rows. writeSettings copies the object into the widgets and readSettings copies
 * them back. validateFields and getErrorMessage give a code and message check on the timeout and
 * delay text, and readSettings' parsing relies on it. While the user types, textValueChanged puts
 * the stored value back into the timeout or delay field whenever its text falls outside a looser
 * range.
 */
package unnamed;

import java.awt.Choice;
import java.awt.Component;
import java.awt.Event;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.TextField;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;

public class ModbusConfigPanel extends ThemedPanel implements ItemListener,TextListener 
{
	
	/**
	 * Shared with the caller: readSettings writes straight into this object, and textValueChanged
	 * reverts fields to its timeout and interCharDelay values.
	 */
	private SerialSettings2 settings;
	
		private Choice baudRateChoice;
		private Choice dataBitsChoice;
		private Choice stopBitsChoice;
		private Choice parityChoice;
		private TextField timeoutField;
		private TextField delayField;
		
		public void writeSettings()
		{
			// Fills the widgets from settings. The delay field shows settings.interCharDelay.
			baudRateChoice.select(String.valueOf(settings.baudRate));
			dataBitsChoice.select(String.valueOf(settings.dataBits));
			stopBitsChoice.select(String.valueOf(settings.stopBits));
			// Parity is an int index into None, Odd, Even, matching the getSelectedIndex call in
			// readSettings. The baud, data-bit and stop-bit selects above match by text instead.
			parityChoice.select(settings.parity);
			timeoutField.setText(String.valueOf(settings.timeout));
			delayField.setText(String.valueOf(settings.interCharDelay));
		}
		
		/**
		 * parseInt throws NumberFormatException on empty or non-numeric field text, so run
		 * validateFields first. The data bits row shows a fixed label and dataBitsChoice is never
		 * added to the panel, so its only item "8" is always stored.
		 */
		public void readSettings()
		{
		settings.baudRate = Integer.parseInt(baudRateChoice.getSelectedItem());	
		settings.dataBits = Integer.parseInt(dataBitsChoice.getSelectedItem());	
		settings.stopBits = Integer.parseInt(stopBitsChoice.getSelectedItem());	
		settings.parity = parityChoice.getSelectedIndex();	
		settings.timeout = Integer.parseInt(timeoutField.getText());
		settings.interCharDelay = Integer.parseInt(delayField.getText());
	
		}
		
	/**
	 * Timeout is checked first, so it wins when both fields are bad. For example, timeout 500
	 * returns 1, while timeout 3000 with delay 2 returns 2. Both bounds on the timeout are
	 * inclusive. Non-numeric text throws here rather than returning a code.
	 */
	public int validateFields()
	{
		int timeoutVal, delayVal;

		timeoutVal = Integer.parseInt(timeoutField.getText());
		if(timeoutVal < 1000 || timeoutVal > 10000)
			return 1;
		
		delayVal = Integer.parseInt(delayField.getText());
		if(delayVal < 4)
			return 2;
		
		return 0;
	}
	
	/**
	 * Maps the codes from validateFields to text. Any other code, including 0, returns an empty
	 * string.
	 */
	public String getErrorMessage(int err)
	{
		String ErrMessage = new String();
		
		if(err == 1)
		ErrMessage = "Error: the 'timout' must be between 1000 and 10000 msec";
		
		if(err == 2)
		ErrMessage = "Error: the 'Delay between frame' must be at least 4";
				
		return ErrMessage;
	}
	
	public ModbusConfigPanel(SerialSettings2 settings, ParamApplet controller)
	{
		Component topLabel;
		Label baudRateLabel, dataBitsLabel, stopBitsLabel, parityLabel;
		Label timeoutLabel, delayLabel;	
		Label dataBits8;
		
		GridBagConstraints c = new GridBagConstraints();

		this.settings = settings;
		// The theme comes from the controller before the inherited colour and font fields below
		// are read.
		applyTheme(controller);
		setBackground(background);
		setForeground(foreground);
		setFont(textFont);
		
		// Baudrate available
		baudRateChoice = new Choice();
    baudRateChoice.add("115200");
		baudRateChoice.add("57600");
		baudRateChoice.add("38400");
		baudRateChoice.add("19200");
		baudRateChoice.add("9600");
		baudRateChoice.add("4800");
		baudRateChoice.add("2400");
		baudRateChoice.add("1200");

		
		// Data bits available
		dataBitsChoice = new Choice();
		dataBitsChoice.add("8");
		// Stop bits available
		stopBitsChoice = new Choice();
		stopBitsChoice.add("1");
		stopBitsChoice.add("2");

		// Parity available
		parityChoice = new Choice();
		parityChoice.add("None");
		parityChoice.add("Odd");
		parityChoice.add("Even");
		
		// These defaults, 3000 and 4, pass validateFields until writeSettings overwrites them.
		timeoutField = new TextField("3000", 7);
		timeoutField.addTextListener(this);
		
		delayField = new TextField("4", 4);
		delayField.addTextListener(this);

		topLabel = new Label("Modbus Configuration", Label.CENTER);
		topLabel.setFont(titleFont);
		topLabel.setForeground(titleColor);
		
		// Build the labels before the list box.
		baudRateLabel = new Label("Baud rate :");
		dataBitsLabel = new Label("Data bits :");
		stopBitsLabel = new Label("Stop bits :");
		parityLabel = new Label("Parity :");
		timeoutLabel = new Label("Response timeout(msec) :");
		delayLabel = new Label("Delay before new request(in char):");
		
		dataBits8 = new Label("8");
		
		
		// Build the Panel's Main Layout
		setLayout(new GridBagLayout());
		
		// Right-align the label.
		c.fill = GridBagConstraints.NONE;
		c.gridwidth = 1;
		c.insets = new Insets(0,0,0,0);	
		c.anchor = GridBagConstraints.EAST;
		setConstraints(c, 1, 1, 1, 1, 30, 10);
		add(baudRateLabel,c);
		c.anchor = GridBagConstraints.WEST;

		// And the list to the right of it.
		c.insets = new Insets(0,0,0,0);		
		c.gridwidth = 0;
		setConstraints(c, 2, 1, 1, 1, 30, 10);
		add(baudRateChoice,c);

		// Right-align the label.
		c.anchor = GridBagConstraints.EAST;
		c.gridwidth = 1;
		c.insets = new Insets(0,0,0,0);
		setConstraints(c, 1, 2, 1, 1, 30, 10);
		add(dataBitsLabel,c);
		c.anchor = GridBagConstraints.WEST;
		
		// And the list to the right of it.
		c.insets = new Insets(0,0,0,0);
		c.gridwidth = 0;
		setConstraints(c, 2, 2, 1, 1, 30, 10);
		add(dataBits8,c);

		// Right-align the label.
		c.anchor = GridBagConstraints.EAST;
		c.gridwidth = 1;
		c.insets = new Insets(0,0,0,0);
		setConstraints(c, 1, 3, 1, 1, 30, 10);
		add(stopBitsLabel,c);
		c.anchor = GridBagConstraints.WEST;

		// And the list to the right of it.
		c.insets = new Insets(0,0,0,0);
		c.gridwidth = 0;
		setConstraints(c, 2, 3, 1, 1, 30, 10);
		add(stopBitsChoice,c);

		// Right-align the label.
		c.anchor = GridBagConstraints.EAST;
		c.gridwidth = 1;
		c.insets = new Insets(0,0,0,0);
		setConstraints(c, 1, 4, 1, 1, 30, 10);
		add(parityLabel,c);
		c.anchor = GridBagConstraints.WEST;

		// And the list to the right of it.
		c.insets = new Insets(0,0,0,0);	
		c.gridwidth = 0;
		setConstraints(c, 2, 4, 1, 1, 30, 10);
		add(parityChoice,c);

		// Right-align the label.
		c.anchor = GridBagConstraints.EAST;
		c.gridwidth = 1;
		c.insets = new Insets(0,0,0,0);
		setConstraints(c, 1, 5, 1, 1, 30, 10);
		add(timeoutLabel,c);
		
		// And the list to the right of it.
		c.insets = new Insets(0,0,0,0);	
		c.anchor = GridBagConstraints.WEST;
		setConstraints(c, 2, 5, 1, 1, 30, 10);
		add(timeoutField,c);

		// Right-align the label.
		c.anchor = GridBagConstraints.EAST;
		c.gridwidth = 1;
		c.insets = new Insets(0,0,0,0);
		setConstraints(c, 1, 6, 1, 1, 30, 10);
		add(delayLabel,c);
		
		// And the list to the right of it.
		c.insets = new Insets(0,0,0,0);	
		c.anchor = GridBagConstraints.WEST;
		setConstraints(c, 2, 6, 1, 1, 30, 10);
		add(delayField,c);
		
		validate();
	}
	
	/**
	 * No Choice registers this panel as an item listener, so selection changes are seen only when
	 * readSettings runs.
	 */
	public void itemStateChanged(ItemEvent event)
	{
		
	}

	/**
	 * The limits here, 0 to 10000 for the timeout and 0 to 1000 for the delay, are wider than
	 * those in validateFields. For example, a timeout of 500 survives typing but later fails
	 * validateFields with code 1.
	 */
	public void textValueChanged(TextEvent event)
	{
		if (! (event.getSource() instanceof TextField))
			return;
		
		if (((TextField)event.getSource()).equals(timeoutField))
			validateRange(timeoutField, 0, 10000, settings.timeout);
		
		if (((TextField)event.getSource()).equals(delayField))
			validateRange(delayField, 0, 1000, settings.interCharDelay);	}
	
	/**
	 * The Integer constructor throws on empty text, so clearing a field restores defaultValue at
	 * once, as does typing 20000 into the timeout. The return value is 1 on every path, and
	 * neither caller uses it.
	 */
	public int validateRange(TextField field, int start, int end, int defaultValue)
	{
		try
		{
			Integer test = new Integer(field.getText());
			
			if (test.intValue() < start || test.intValue() > end)
			{
				field.setText(String.valueOf(defaultValue));
			}
			else
			{
				defaultValue = Integer.parseInt(field.getText());
			}
		}
		catch (Exception e)
		{
			field.setText(String.valueOf(defaultValue));
		}
		
		return 1;
	}
	
	/**
	 * Passes old-style AWT 1.0 events straight to the superclass, so it adds no handling of its
	 * own.
	 */
	public boolean handleEvent(Event event)
	{
		return super.handleEvent(event);
	}
	
}
