/*
 * Edits the SMTP mail settings of an ETG device over HTTP. The StateHolder's state object is
 * shared with serverPanel. readSettings fills it from the device and the panel then shows it.
 * isChanged checks the panel's fields and calls applyFields only when they pass. sendSettings
 * encodes whatever the state holds into one set request and reports the device's answer in a
 * message and on the status line.
 */
package com.belsaria.etg;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.net.URL;

import unnamed.HttpConnection;
import unnamed.ParamApplet;
import unnamed.SmtpConfigPanel;
import unnamed.StateHolder;

/**
 *	Settings configuration panel for SMTP server
 */
public class ConfSmtp extends ParamApplet {

	public GridBagConstraints c;
	public SmtpConfigPanel serverPanel;
	public StateHolder settings;

	/**
	*	Declaration of Panels
	*/
	public void init() {
		super.init();
		settings = new StateHolder();
		// The panel gets the same state object that readSettings fills and sendSettings reads, so
		// nothing is copied between them here.
		serverPanel = new SmtpConfigPanel(settings.state, this);
		setBackground(bgColor);
		c = new GridBagConstraints();
		setLayout(new GridBagLayout());

		c.anchor = GridBagConstraints.NORTH;
		c.insets = new Insets(10,10,5,5); 
		c.fill = GridBagConstraints.BOTH;
		setGridBag(c,0,0,6,5,30,1);
		add(serverPanel, c);

		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.NORTHEAST;
		setGridBag(c,0,5,2,1,10,0);
		add(applyButton, c);

		// Only the column changes; the row and every other constraint set for the apply button are
		// reused.
		c.gridx = 2;
		c.anchor = GridBagConstraints.NORTHWEST;
		add(resetButton, c);

		resetValues(); //read values from device
	    validate();
	}

	/**
	 * Returns true only when validateFields reports code 0, after applyFields has run; any other
	 * code is shown through getErrorMessage, applyFields is skipped and false is returned.
	 */
	public boolean isChanged() {
		int errorCode = serverPanel.validateFields();

		if (errorCode == 0) {
			serverPanel.applyFields();
			return true;
		} else {
			showMessage(serverPanel.getErrorMessage(errorCode));
			return false;
		}
	}

	/**
	 * Send the Parameters
	 */
	public void applyValues()
	{
		sendSettings();
	}

	/**
	 * Read the Parameters
	 */
	public void resetValues()
	{

	    	// readSettings must come first so populateFields shows the values just fetched; if the
	    	// fetch fails, the panel shows what the state held before.
	    	readSettings();
		serverPanel.populateFields();
	}

	/**
	 * Send and receive
	 */

	public void sendSettings()
	{
		// Packs two flags into one number: 0 when the modem is off, 1 when it is on, 2 when it is
		// on with closePppEnabled. closePppEnabled alone still gives 0.
		int modem = 0;
		if (settings.state.modemEnabled) modem = 1;
		if (settings.state.modemEnabled && settings.state.closePppEnabled) modem = 2; 

		String parms = "&Modem=" + modem
	                    + "&ServerAddress=" + urlEncode(settings.state.server)
	                    + "&Port=" + settings.state.port
			    + "&From=" + urlEncode(settings.state.from)
	                    + "&ReplyTo=" + urlEncode(settings.state.replyTo)
			    + "&";
		// err records the step reached, reported when an exception occurs
		int err = 1;
	    try {
		HttpConnection	co;
		co = new HttpConnection( new URL( "http://" + getDocumentBase().getHost() ),
		"/unsecure/embedded/set?" + password + "?confsmtp?Action=Set" + parms);
		// In the catch, 3 means connect threw, 5 reading the body, 9 disconnect, and 1 building
		// the URL or connection.
		err = 3; co.connect();
		err = 5; String answer = co.getBody();
		err = 9; co.disconnect();
		err = 10; 
		if(answer != null){
			if ( answer.compareTo("OK") == 0){
			err = 6;
			showStatus("Parameters updated");
	   	 	showMessage("Parameters successfully updated! You need to reboot ETG module");
			}
			else {
			err = 7;
			showStatus("Error, can't update parameters : " + answer );
			showMessage("Error, can't update parameters : " + answer );
			}
		}
		else {
		err = 8;
		showStatus("Error, can't update parameters : server not responding");
		showMessage("Error, can't update parameters : server not responding");
		}

	    } catch (Exception e) {
	   	clearPasswordEntered();
		// Only 3, 5 and 9 get their own message; any other value, including 1 and 10, gets the
		// general one.
		switch (err) {
			case 3:showMessage("Cannot connect to device");break;
			case 9:showMessage("Communication/Disconnection error");break;
			case 5:showMessage("One parameter is invalid");break;
			default: showMessage("Cannot change parameters");break;
		}
	    	showStatus("Cannot change parameters: " + e.getMessage() + err);
	    }
	    repaint();
	}


    public void readSettings () {
    String answer = null;
    try {
      HttpConnection co;
      co = new HttpConnection(
       new URL( "http://" + getDocumentBase().getHost() ),
	"/unsecure/embedded/get?confsmtp");
      answer = co.getBody();
      showStatus("OK");
      co.disconnect();
    } catch (Exception e) {
      showStatus("Can't read data from ETG: " + e.getMessage());
      showMessage("Can't read data from ETG: " + e.getMessage());
      repaint();
		}
	if (answer != null) {
		try {
			// Fields are read in the reply's order, and each call after the first passes the label
			// that follows the value it reads, e.g. ServerAddress: for the modem number.
			parseToken(answer, "Modem:", 0);
			int modem = parseIntToken(answer, "ServerAddress:", 1);
			// Reverses the sendSettings encoding: 2 sets both flags, 1 only modemEnabled, any
			// other number clears both.
			settings.state.modemEnabled = ((modem ==1) || (modem ==2))? true : false;
			settings.state.closePppEnabled = (modem ==2)? true : false;
			settings.state.server = urlDecode(parseToken(answer, "Port:", 1));
			settings.state.port = parseIntToken(answer, "From:", 1);
			settings.state.from = urlDecode(parseToken(answer, "ReplyTo:", 1));
			settings.state.replyTo = urlDecode(parseToken(answer, "", 2));
		} catch(Exception e) {
			showStatus("Can't parse data received from ETG : " + e.getMessage());
			repaint();
		}
		}
	}
}
