/*
 * Shows a label and a reboot button; on apply it sends the device a reboot command that carries
 * the entered password.
 */
package com.belsaria.etg;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.net.URL;

import unnamed.HttpConnection;
import unnamed.ResettableApplet;

/**
 *	Reboot button
 */
public class Reboot extends ResettableApplet {

	public void init() {

    		super.init();
		setFont(textFont);
		setBackground(bgColor);
		setForeground(textColor) ;
		Label labelTitle = new Label("Click button to reboot",Label.CENTER);
		GridBagConstraints c = new GridBagConstraints();
		setLayout(new GridBagLayout());
		c.insets = new Insets(5,5,5,5);


		setGridBag(c,0,0,4,1,30,2);
		setGridBag(c,1,0,2,2,30,2);
		c.anchor = GridBagConstraints.CENTER;
		add(labelTitle, c);

		setGridBag(c,1,2,2,2,0,2);
		c.anchor = GridBagConstraints.CENTER;
		add(rebootButton, c);

		validate();
	}


	/**
	 * Send the Parameters
	 */
	public void applyValues()
	{
		showStatus("reboot board...\n");
		sendReboot();
	}


	/**
	 * send and receive
	 */
	public void sendReboot()
	{
		// 1 while the connection is built or connecting, 2 while the body is read or the
		// connection closed, 3 afterwards; it is shown with any exception.
		int err = 1;
	   	try {

			HttpConnection	co;
			co = new HttpConnection(
					new URL( "http://" + getDocumentBase().getHost() ),
					"/unsecure/embedded/set?" + password + "?Reboot");
	    	    	co.connect();
			err = 2; String answer = co.getBody();
			err = 2; co.disconnect();

			err = 3;
			if(answer != null)
			{
				// Any reply other than OK is reported as a bad password.
				if ( answer.compareTo("OK") == 0)
					showStatus("Rebooting...");

				else
				{
					showMessage("Error: Bad password ! ");
					showStatus("Error: bad password ! ");
				}
			}
			else
			{
				showMessage("Error, can't reboot ! ");
				showStatus("Error, can't reboot");
			}

	    	} catch (Exception e) {
		    	// Only an exception clears the entered password; a refused reply keeps it.
		    	clearPasswordEntered();
			showMessage(e.getMessage() + " Error code:" + err);
		    	showStatus(e.getMessage());
		}
	    repaint();
	}
}
