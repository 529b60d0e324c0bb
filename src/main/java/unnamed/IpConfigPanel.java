package unnamed;

import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.Event;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Panel for entering the Ethernet interface IP configuration.
 */
public class IpConfigPanel extends ThemedPanel implements ItemListener
{
  /**
   * Shared with the rest of the applet; the checkbox handler writes config.automatic at once,
   * while the octet fields reach config only through saveToConfig.
   */
  private GeneralConfig         config;

  /**
   * Each array holds the four octets of one address in display order, so index 0 is the left-most
   * field.
   */
  private TextField[]       ipAddressFields = new TextField[4];
  private TextField[]       subnetFields = new TextField[4];
  private TextField[]       gatewayFields = new TextField[4];
  private Checkbox          localCheckbox;
  private Checkbox          automaticCheckbox;

  // Load the Widget Values from the currentConfig settings
	public void loadFromConfig()
	{
      // Octets are shown as decimal text, for example 192 becomes "192". The fields must already
      // exist, which the constructor ensures.
      for (int i = 0; i < 4; i++)
    	ipAddressFields[i].setText(String.valueOf(config.ipAddress[i]));
      for (int i = 0; i < 4; i++)
    	subnetFields[i].setText(String.valueOf(config.netMask[i]));
      for (int i = 0; i < 4; i++)
    	gatewayFields[i].setText(String.valueOf(config.gateway[i]));
      automaticCheckbox.setState(config.automatic);
      localCheckbox.setState(!config.automatic);
      updateFieldStates();
	}

  // Save the Widget Values to the currentConfig settings
	public void saveToConfig()
	{
      	// Integer.parseInt throws NumberFormatException on empty or non-numeric text. Arrays
      	// written before the throw keep their new values and later ones are left unchanged.
      	for (int i = 0; i < 4; i++)
		  config.ipAddress[i] = Integer.parseInt(ipAddressFields[i].getText());
      	for (int i = 0; i < 4; i++)
		  config.netMask[i] = Integer.parseInt(subnetFields[i].getText());
      	for (int i = 0; i < 4; i++)
		  config.gateway[i] = Integer.parseInt(gatewayFields[i].getText());
     	// Only the automatic checkbox is read; the local one is its exclusive partner in the
     	// group.
     	config.automatic = automaticCheckbox.getState();
	}

  // Construct the panel
  public IpConfigPanel(GeneralConfig config, ParamApplet applet)
  {
  	this.config = config;
    // The theme is applied first because background, foreground, textFont, titleFont and titleColor
    // are read right after it.
    applyTheme(applet);

    setBackground(background);
    setForeground(foreground);
	setFont(textFont);

	Label title = new Label("Ethernet Interface IP Parameters", Label.CENTER);
	title.setFont(titleFont);
	title.setForeground(titleColor);
	Label ipaddressLabel = new Label("IP address :");
	Label subnetLabel = new Label("Subnet mask :");
	Label gatewayLabel = new Label("Default Gateway :");
	CheckboxGroup cbg = new CheckboxGroup();
	// The shared CheckboxGroup keeps the two boxes mutually exclusive. Their starting states
	// mirror config.automatic.
	localCheckbox = new Checkbox(" Local ", cbg, !this.config.automatic);
	automaticCheckbox = new Checkbox(" Automatic ", cbg, this.config.automatic);
	automaticCheckbox.addItemListener(this);
	localCheckbox.addItemListener(this);
	// A width of 3 columns fits the widest octet, "255".
	for (int i = 0; i < 4; i++)
		ipAddressFields[i] = new TextField(String.valueOf(this.config.ipAddress[i]), 3);
	for (int i = 0; i < 4; i++)
		subnetFields[i] = new TextField(String.valueOf(this.config.netMask[i]), 3);
	for (int i = 0; i < 4; i++)
		gatewayFields[i] = new TextField(String.valueOf(this.config.gateway[i]), 3);

    GridBagConstraints c = new GridBagConstraints();
	setLayout(new GridBagLayout());
	c.anchor = GridBagConstraints.NORTH;
	// REMAINDER ends a row. Each address row is a label, three plain fields, then a fourth field
	// with REMAINDER that closes the row.
	c.gridwidth = GridBagConstraints.REMAINDER;
	c.insets = new Insets(5,0,2,0);
	add(title, c);
   	c.fill = GridBagConstraints.NONE;
	c.anchor = GridBagConstraints.WEST;
	c.insets = new Insets(0,5,5,5);
	c.gridwidth = 1;
	add(localCheckbox, c);
	c.gridwidth = GridBagConstraints.REMAINDER;
	add(automaticCheckbox,c);
   	c.fill = GridBagConstraints.NONE;
    c.gridwidth = 1;
	c.insets = new Insets(0,5,0,0);
	c.anchor = GridBagConstraints.WEST;
	add(ipaddressLabel, c);
	c.anchor = GridBagConstraints.WEST;
	c.insets = new Insets(0,0,0,0);
	add(ipAddressFields[0], c);
	add(ipAddressFields[1], c);
	add(ipAddressFields[2], c);
	c.insets = new Insets(0,0,0,5);
	c.gridwidth = GridBagConstraints.REMAINDER;
	add(ipAddressFields[3], c);
	c.anchor = GridBagConstraints.WEST;
    c.gridwidth = 1;
	c.insets = new Insets(0,5,0,0);
	add(subnetLabel, c);
	c.anchor = GridBagConstraints.WEST;
	c.insets = new Insets(0,0,0,0);
	add(subnetFields[0], c);
	add(subnetFields[1], c);
	add(subnetFields[2], c);
	c.insets = new Insets(0,0,0,5);
	c.gridwidth = GridBagConstraints.REMAINDER;
	add(subnetFields[3], c);
	c.anchor = GridBagConstraints.WEST;
    c.gridwidth = 1;
	c.insets = new Insets(0,5,5,0);
	add(gatewayLabel, c);
	c.anchor = GridBagConstraints.WEST;
	c.insets = new Insets(0,0,5,0);
	add(gatewayFields[0], c);
	add(gatewayFields[1], c);
	add(gatewayFields[2], c);
	c.insets = new Insets(0,0,5,5);
	c.gridwidth = GridBagConstraints.REMAINDER;
	add(gatewayFields[3], c);

	c.anchor = GridBagConstraints.EAST;
    c.gridwidth = 1;
	c.gridwidth = GridBagConstraints.REMAINDER;

	validate();
  }


  // Handle check box controls
  public void itemStateChanged(ItemEvent e)
  {
      //  Check the auto setting if selected
      config.automatic = automaticCheckbox.getState();
	  //  Grey out the IP Address controls if the automatic control is set
	  updateFieldStates();
  }


  public void updateFieldStates()
  {
      Color componentColor = Color.white;
      Color disabledColor;
	  // When highlight is the Color.lightGray constant itself, a mid grey is used for disabled
	  // fields instead.
	  if (highlight == Color.lightGray)
		  disabledColor = new Color(128,128,128);
	  else
		  disabledColor = highlight;
	  //  Fields are editable only when the automatic setting is off
      if (! config.automatic)
      {
	     for (int i = 0; i < 4; i++)
		 {
	   	   	ipAddressFields[i].enable();
	   	   	ipAddressFields[i].setBackground(componentColor);
	   	   	subnetFields[i].enable();
	   	   	subnetFields[i].setBackground(componentColor);
	   	   	gatewayFields[i].enable();
	   	   	gatewayFields[i].setBackground(componentColor);
	     }
	     // The early return keeps the disabling loop below for automatic mode only.
	     return;
	  }
	  for (int i = 0; i < 4; i++)
	  {
	   	ipAddressFields[i].disable();
	   	ipAddressFields[i].setBackground(disabledColor);
	   	subnetFields[i].disable();
	   	subnetFields[i].setBackground(disabledColor);
	   	gatewayFields[i].disable();
	   	gatewayFields[i].setBackground(disabledColor);
	  }
  }

  //	Validate the content of the text field that was just exited, reset if it's wrong
  public int validateField(Event e, TextField field, String value)
  {
  	  // Field bounds are in the panel's coordinates, the same frame the event position is compared
  	  // in.
  	  Rectangle bounds = field.bounds();
  	  //  Only an event located at the field's origin is handled here;
  	  //  out of range values are clamped, unparsable ones reset, and 1 is returned
  	  if ((e.x == bounds.x) &&
		  (e.y == bounds.y))
    	 try
    	 {
	   	   	// Non-numeric or empty text throws NumberFormatException here and is handled by the
	   	   	// catch below.
	   	   	Integer value_int = new Integer(field.getText());
	   	   	if (value_int.intValue() < 0)
		  	   	field.setText("0");
	   	   	// Both checks test the parsed value, so -5 becomes "0" and 300 becomes "255". Values
	   	   	// from 0 to 255 are left as typed.
	   	   	if (value_int.intValue() > 255)
		  	   	field.setText("255");
	   	   	return 1;
    	 }
    	 catch (Exception ex)
		 {
	   	   	// value is the last saved octet from config, so bad text reverts to what was last
	   	   	// stored.
	   	   	field.setText(value);
	   	   	return 1;
    	 }
	 return 0;
  }

  //  Special event logic for components on this panel.  This is added to provide the user
  //  the ability to enter one of several text fields, and expect a validation to be
  //  called to validate the value of the transition out of the component.
  public boolean handleEvent(Event e)
  {
  	  //  Walk through each of the lists of valid value components, and perform a validation.
  	  //  If a field was validated, stop processing other controls.
	  for (int i = 0; i < 4; i++)
	  {
        // Fields are tried as IP, subnet, then gateway for each octet, and the first match stops
        // the loop. Returning false there skips super.handleEvent and reports the event as not
        // handled.
        if (validateField(e, ipAddressFields[i], String.valueOf(config.ipAddress[i])) == 1)
           return false;
        if (validateField(e, subnetFields[i], String.valueOf(config.netMask[i])) == 1)
           return false;
        if (validateField(e, gatewayFields[i], String.valueOf(config.gateway[i])) == 1)
           return false;
 	  }
	  //  No field handled the event,
 	  //  therefore call the next possible event handler (if any).
 	  return super.handleEvent(e);
  }
}
