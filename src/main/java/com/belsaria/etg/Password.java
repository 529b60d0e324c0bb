/*
 * Sets the HTTP login and the two write passwords of an ETG device. The three panels share one
 * DisplayStrings object. loadPanels fills the HTTP panel from it and clears the other two, and
 * savePanels copies all three panels back into it. isChanged saves the panels and checks each
 * value, and sendPasswords puts the user and the three passwords into one set request to the
 * device.
 */
package com.belsaria.etg;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.net.URL;

import unnamed.DisplayStrings;
import unnamed.HttpConnection;
import unnamed.HttpCredentialsPanel;
import unnamed.ParamApplet;
import unnamed.PasswordPanel;
import unnamed.WritePasswordPanel;

/**
 *	Password configuration panel
 */
public class Password extends ParamApplet {

	public HttpCredentialsPanel httpPanel;
	public WritePasswordPanel writePanel;
	public PasswordPanel confirmPanel;
	public DisplayStrings passwords;

	/**
	 * The write and confirmation panels are cleared rather than filled, so they start empty on
	 * each load.
	 */
	public void loadPanels() {
		httpPanel.loadFields();
		writePanel.clearFields();
		confirmPanel.clearFields();
	}

	public void savePanels() {
		httpPanel.saveFields();
		writePanel.storePasswords();
		confirmPanel.copyToSettings();
	}




	public void init() {

	    	super.init();

		passwords = new DisplayStrings();
		httpPanel = new HttpCredentialsPanel(passwords, this);
		writePanel = new WritePasswordPanel(passwords, this);
		confirmPanel = new PasswordPanel(passwords, this);

		setBackground(bgColor);
		setForeground(textColor);
		setFont(textFont);
		GridBagConstraints c = new GridBagConstraints();
		setLayout(new GridBagLayout());
		c.anchor = GridBagConstraints.NORTH;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(10,10,10,10);

		c.insets = new Insets(5,10,5,10);
		c.anchor = GridBagConstraints.NORTHWEST;
		setGridBag(c,0,1,4,1,30,1);
		add(httpPanel, c);
		setGridBag(c,0,2,4,1,30,1);
		add(writePanel, c);
		setGridBag(c,0,3,4,1,30,1);
		add(confirmPanel, c);

		c.insets = new Insets(10,10,10,10);
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.NORTHEAST;
		setGridBag(c,1,4,1,1,30,1);
		add(applyButton, c);

		c.anchor = GridBagConstraints.NORTHWEST;
		setGridBag(c,2,4,1,1,30,1);
		add(resetButton, c);

		c.fill = GridBagConstraints.BOTH;
	    resetValues(); // read values from device
	    validate();
	}


	/**
	 * Runs savePanels first so the checks see the typed values. Checking stops at the first
	 * failure, which sets its message and returns false. Each password must be alphanumeric and
	 * equal to its confirmation.
	 */
	public boolean isChanged() {

		savePanels();
		if ( isAlphanumeric(passwords.httpUser) == false) {
	    		setMessage("Bad Http User");
	    		return false;
		}
		if ( (isAlphanumeric(passwords.httpPassword) == false) ||
	    		(passwords.httpPassword.equals(passwords.httpPasswordConfirm) == false) ) {
	    		setMessage("Bad Http Password");
	    		return false;
		}
		if ( (isAlphanumeric(passwords.writePassword) == false) ||
	    		(passwords.writePassword.equals(passwords.writePasswordConfirm) == false) ) {
	    		setMessage("Bad Write Data Password");
	    		return false;
		}
		if ( (isAlphanumeric(passwords.configPassword) == false) ||
	    		(passwords.configPassword.equals(passwords.configPasswordConfirm) == false) ) {
	    		setMessage("Bad Write Confirm Password");
	    		return false;
		}
	return true;
	}

	public void applyValues()
	{
		sendPasswords();
    	}
	public void resetValues()
	{
		// Nothing is read from the device: the user and three passwords are blanked and the panels
		// reloaded from them.
		passwords.httpUser = ""; // Http User
	    	passwords.httpPassword = ""; // Http Password
	    	passwords.writePassword = ""; // Write data Password
	    	passwords.configPassword = ""; // Write confirmation Password
		loadPanels();
    	}


	// send and receive

	public void sendPasswords()
	{

		String parms =  "&user=" + passwords.httpUser
		+ "&pass=" + passwords.httpPassword
		+ "&passdata=" + passwords.writePassword
		+ "&passconf=" + passwords.configPassword;

		try
	    	{
			HttpConnection	co;
			co = new HttpConnection(
		    	new URL( "http://"+ getDocumentBase().getHost() ),
		    	"/unsecure/embedded/set?" + password + "?security?Action=Set" + parms);
		    	co.connect();
	    	    	String answer = co.getBody();
			co.disconnect();

			if(answer != null)
			{
				if ( answer.compareTo("OK") == 0)
				{
					showStatus("Parameters updated");
	    	 			showMessage("Parameters successfully updated!");
				}
				else
				{
					showStatus("Error, can't update parameters : " + answer );
					showMessage("Error, can't update parameters : " + answer );
				}
			}
			else
			{
				showStatus("Error, can't update parameters : server not responding");
				showMessage("Error, can't update parameters : server not responding");
			}
		}
		catch (Exception e)
		{
	    		// A failed connection is reported only on the status line, and
	    		// clearPasswordEntered is not called.
	    		showStatus("Can't send data to ETG : " + e.getMessage() );
		}
		repaint();
	}
}
