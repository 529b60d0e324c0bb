/*
 * Configures the FDR settings of an ETG device and sends it Restore, Backup and Restart requests
 * over HTTP. fdrConfig is the RoleConfig shared by fdrPanel and commandPanel. readConfig fills it
 * from the device, fdrPanel.saveConfig copies the fields back, and isChanged checks them. The
 * request methods record a command in pendingAction and open the confirmation dialog. applyValues
 * acts on pendingAction by sending the settings, the chosen request or both, and sendRequest sets
 * pendingAction back to 0.
 */
package com.belsaria.etg;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.net.URL;

import unnamed.CommandPanel;
import unnamed.FdrSettingsPanel;
import unnamed.HttpConnection;
import unnamed.MessageFrame;
import unnamed.ParamApplet;
import unnamed.RoleConfig;

/**
 *	Settings configuration panel for FDR
 */
public class FdrConfig extends ParamApplet {

	public CommandPanel commandPanel;
	public MessageFrame questionDialog;
	public FdrSettingsPanel fdrPanel;
	/**
	 * Shared model: fdrPanel and commandPanel edit it, readConfig fills it and sendConfig sends
	 * it.
	 */
	public RoleConfig fdrConfig;
	/**
	 * 0 sends only the settings on apply; 1 restore, 2 backup and 3 restart are set by the request
	 * methods.
	 */
	public int pendingAction;

	/**
	*	Declaration of Panels
	*/
	public void init() {
	    	super.init();
		fdrConfig = new RoleConfig();
		setBackground(bgColor);
		setForeground(textColor);
		setFont(textFont);
		commandPanel = new CommandPanel(fdrConfig, this);
		questionDialog = new MessageFrame("", this);
		GridBagConstraints c = new GridBagConstraints();
		fdrPanel = new FdrSettingsPanel(fdrConfig, this);
		setLayout(new GridBagLayout());
		c.anchor = GridBagConstraints.NORTH;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(10,10,5,10);
		c.insets = new Insets(5,10,0,10);
		c.anchor = GridBagConstraints.NORTHWEST;
		setGridBag(c,0,2,6,1,60,1);
		add(fdrPanel, c);
		setGridBag(c,0,3,6,1,60,1);
		add(commandPanel, c);
		c.insets = new Insets(10,70,10,70);
		c.anchor = GridBagConstraints.NORTHEAST;
		setGridBag(c,2,18,1,1,30,0);
		add(applyButton, c);
		c.anchor = GridBagConstraints.NORTHWEST;
		setGridBag(c,3,18,1,1,30,0);
		add(resetButton, c);
		c.fill = GridBagConstraints.BOTH;

		resetValues(); //read values from device
	    	validate();

	}

        /**
         * & matters too because sendConfig puts the name into the query string unencoded, where it
         * would end the Rolename value early. An empty name passes here and is rejected separately
         * in isChanged.
         */
        public boolean isValidDeviceName(String toCheck) {
                if (toCheck.indexOf('\\') != -1) return false;
                if (toCheck.indexOf('/') != -1) return false;
                if (toCheck.indexOf(':') != -1) return false;
                if (toCheck.indexOf('*') != -1) return false;
                if (toCheck.indexOf('?') != -1) return false;
                if (toCheck.indexOf('"') != -1) return false;
                if (toCheck.indexOf('<') != -1) return false;
                if (toCheck.indexOf('>') != -1) return false;
                if (toCheck.indexOf('|') != -1) return false;
                if (toCheck.indexOf(' ') != -1) return false;
                if (toCheck.indexOf('&') != -1) return false;
		return true;
        }


    	public boolean isChanged() {

		// Copies the panel's fields into fdrConfig first, so every check below sees what the user
		// typed.
		fdrPanel.saveConfig();

		// Name and period are checked only while FDR is enabled; with it off, any values pass.
		if  ( (fdrConfig.fdrEnabled) &&
		      (fdrConfig.roleName.length() == 0) ) {
		    	showMessage("The Device Name could not be empty");
	    		return false;
		}

		if  ( (fdrConfig.fdrEnabled) &&
		      !isValidDeviceName(fdrConfig.roleName) ) {
		    	showMessage("The Device Name cannot contain the following characters: \\/:*?\"<>|& and space");
	    		return false;
		}

		// A period that is not a number is out of range too.
		int period = 0;
		// Example: "abc" throws and period stays 0, so it is rejected; "9" is rejected; "10"
		// passes.
		try {
			period = new Integer(fdrConfig.periodSeconds).intValue();
		} catch (NumberFormatException e) {
		}
		if  ( (fdrConfig.fdrEnabled) &&
		      (period < 10) ) {
		    	showMessage("The period must be between 10 and 100000000 sec");
	    		return false;
		}

		return true;

	}

	/**
	 * Send the Parameters
	 */
	public void applyValues()
	{
		// Each branch that sends a request ends with sendRequest clearing pendingAction, so only
		// one branch runs although the tests are separate ifs. Restore sends no settings; backup
		// and restart send them first.
		if (isChanged() == false) return;

		if (pendingAction==0)
		{
			sendConfig();
		}
		if (pendingAction==1)
		{
			sendRequest("Restore");
		}
		if (pendingAction==2)
		{
			sendConfig();
			sendRequest("Backup");
		}
		if (pendingAction==3)
		{
			sendConfig();
			sendRequest("Restart");
		}
	}

	/**
	 * Read the Parameters
	 */
	public void resetValues()
	{

	    	readConfig();
		refreshFdrPanel();
	}

	/**
	 * Update the FDR panel
	 */
	public void refreshFdrPanel()
	{

		fdrPanel.loadConfig();
	}
	/**
	 * confirm restore
	 */
	public void requestRestore()
	{
		pendingAction = 1;
		state = 1;
		questionDialog.setQuestion("Restore will erase actual module parameters with parameters on the FDR server. " +
		   "Do you really wish to continue ?");
		questionDialog.setVisible(true);
	}

	/**
	 * confirm backup
	 */
	public void requestBackup()
	{
		pendingAction = 2;
		state = 1;
		questionDialog.setQuestion("Backup will erase parameters on the FDR server. Do you really wish to continue ?");
		questionDialog.setVisible(true);
	}
	/**
	 * confirm restart
	 */
	public void requestRestart()
	{
		pendingAction = 3;
		state = 1;
		questionDialog.setQuestion("Restart may change IP address. Do you really wish to continue ?");
		questionDialog.setVisible(true);
	}

	/**
	 * Back to idle: a command whose question or password was cancelled is no longer pending, so
	 * a later Apply sends the settings. A warning closed while either is open keeps the command.
	 */
	public void resetState()
	{
		super.resetState();
		if (!questionDialog.isShowing() && !passwordFrame.isShowing())
			pendingAction = 0;
	}
	/**
	 * Send config
	 */
	public void sendConfig()
	{
        	String parms = "&FdrE=" + fdrConfig.getFdrEnabled()
	                    + "&Rolename=" + fdrConfig.roleName
	                    + "&Time=" + fdrConfig.periodSeconds
	                    + "&Ftpmode=" + fdrConfig.getFtpMode()
			    + "&";
		// In the catch, 1 means building the URL or connection failed, 3 connect, 4 reading the
		// body or disconnect.
		int err = 1;
	     try {
		HttpConnection	co;
		co = new HttpConnection(
		new URL( "http://" + getDocumentBase().getHost() ),
		"/unsecure/embedded/set?" +
		password + "?conffdr&Action=Set" +
		parms);
		err = 3;
		co.connect();
		err = 4;
		String answer = co.getBody();
		co.disconnect();
		err = 5;
		if(answer != null)
		{
			if ( answer.compareTo("OK") == 0)
			{
				err = 6;
				// During a backup the success message is left to sendRequest, so the user sees one
				// confirmation; a restart shows both.
				if (pendingAction != 2)  {
					showStatus("Parameters updated");
		   	 		showMessage("Parameters successfully updated! You need to reboot ETG module");
				}
			}
			else
			{
				err = 7;
				// Every failure path in this method calls clearPasswordEntered; success does not.
				clearPasswordEntered();
				showStatus("Error, can't update parameters : " + answer );
				showMessage("Error, can't update parameters : " + answer );
			}
		}
		else
		{
			err = 8;
			clearPasswordEntered();
			showStatus("Error, can't update parameters : server not responding");
			showMessage("Error, can't update parameters : server not responding");
		}

	    } catch (Exception e) {
	    	clearPasswordEntered();
	    	showMessage("Cannot change parameters:" + e.getMessage() + " Error code:" + err);
	    	showStatus("Cannot change parameters: " + e.getMessage() );
	    }
	    repaint();
	}

	/**
	 * Read config
	 */
	public void readConfig ()
	{
		// If the fetch fails, answer stays null, nothing is parsed and fdrConfig keeps its
		// previous values.
		String answer = null;
	    	try
		{
      			HttpConnection  co;
      			co = new HttpConnection(
       				new URL( "http://" + getDocumentBase().getHost() ),
       				"/unsecure/embedded/get?conffdr");
      			answer = co.getBody();
      			co.disconnect();
    		}
		catch (Exception e)
		{
      			showStatus("Can't read data from ETG: " + e.getMessage() );
     			showMessage("Can't read data from Etg: " + e.getMessage() );
      			repaint();
    		}

		if (answer != null)
		{
			// Counts the fields parsed so far, shown with the parse error: 0 failed on the enabled
			// flag, 1 on the name, 2 on the period, 3 on the FTP mode.
			int err = 0;
			try
			{
				// Fields are read in the reply's order; each call after the first passes the label
				// that follows its value, and the FTP mode ends at the next &.
				parseToken(answer, "FdrE:", 0);
				fdrConfig.setFdrEnabled(parseIntToken(answer, "Rolename:", 1));
				err = 1;
				fdrConfig.roleName = parseToken(answer, "Time:", 1);
				err = 2;
				// periodSeconds stays a string; isChanged converts it when checking.
				fdrConfig.periodSeconds = parseToken(answer, "&Ftpmode:", 1);
				err = 3;
				fdrConfig.setFtpMode(parseIntToken(answer, "&", 1));
				refreshFdrPanel();
				showStatus("OK");

			} catch(Exception e)
			{
				showStatus("Can't parse data from received Toolkit : " + e.getMessage());
				showMessage("Can't parse data from received Etg : " + e.getMessage() + "Errr:" + err);
				repaint();
			}
		}
	}
	/**
	 * Send request to device
	 */
	public void sendRequest(String request)
	{
		// In the catch, 0 means building the URL or connection failed, 3 connect, 4 reading the
		// body or disconnect.
		int err = 0;
	    try {
		HttpConnection	co;
		co = new HttpConnection(new URL( "http://" + getDocumentBase().getHost() ),
		"/unsecure/embedded/set?" + password + "?conffdr&Action=" + request );
		err = 3;
		co.connect();
		err = 4;
		String answer = co.getBody();
		co.disconnect();
		err = 5;
		if(answer != null)
		{
			if ( answer.compareTo("OK") == 0)
			{
				err = 6;
				showStatus("Parameters updated");
	   	 		showMessage("Request " + request + " successfully sent to module");
			}
			else
			{
				err = 7;
				clearPasswordEntered();
				showStatus("Error, cannot send request to module : " + answer );
				showMessage("Error, can't update parameters : " + answer );
			}
		}
		else
		{
			err = 8;
			clearPasswordEntered();
			showStatus("Error : server not responding");
			showMessage("Error : server not responding");
		}
	    } catch (Exception e) {
	    	clearPasswordEntered();
	    	showMessage("Cannot send " + request + " :" + e.getMessage() + " Error code:" + err);
	    	showStatus("Cannot change parameters: " + e.getMessage() );
	    }

	    repaint();
	    // Runs after success and failure alike, so the next apply sends only the settings unless
	    // another command is requested.
	    pendingAction = 0;
	}
}
