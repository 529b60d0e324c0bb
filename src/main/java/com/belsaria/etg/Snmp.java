/*
 * Presents the ETG module's SNMP settings as an AWT applet page: two manager IPv4 addresses, agent
 * location and contact, three community names and an authentication-failure trap flag. init lays
 * out the fields and loads current values through resetValues. fetchSettings reads the values over
 * HTTP from the page's own host into the shared AccessRights object, and showSettings copies that
 * object into the fields. isChanged copies the fields back through collectSettings, and
 * applyValues sends settings with sendUpdate. handleEvent corrects octet and text fields when an
 * event is matched to them.
 */
package com.belsaria.etg;

import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Event;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Rectangle;
import java.awt.TextField;
import java.net.URL;

import unnamed.AccessRights;
import unnamed.HttpConnection;
import unnamed.ParamApplet;

public class Snmp extends ParamApplet{
/**
 * Four octets of the first manager address, index 0 leftmost, paired by index with
 * settings.manager1Address in both directions.
 */
public TextField [] ip1FldList = new TextField[4];
public TextField [] ip2FldList = new TextField[4];
public TextField sysLocationFld;
public TextField sysContactFld;
public TextField setFld;
public TextField getFld;
public TextField trapFld;
public Checkbox  authenCheckBox;
/**
 * Model shared by the fields and both HTTP exchanges; anything that reads it must run after init
 * creates it.
 */
public AccessRights settings;

	/**
	 * Fills the fields from settings; collectSettings reads them back in the same pairing.
	 */
	public void showSettings (){ 
		for( int i=0 ; i<4 ; i++ ){
			ip1FldList[i].setText(String.valueOf(settings.manager1Address[i]));
			ip2FldList[i].setText(String.valueOf(settings.manager2Address[i]));
		};
		sysLocationFld.setText(settings.location);
		sysContactFld.setText(settings.contact);
		setFld.setText(settings.writeCommunity);
		getFld.setText(settings.readCommunity);
		trapFld.setText(settings.trapCommunity);
		authenCheckBox.setState(settings.authFailureTrap);	
	}

	/**
	 * A blank or non-numeric octet field makes Integer.parseInt throw NumberFormatException out of
	 * this method. Octets before it, which alternate between manager 1 and manager 2 by index, are
	 * already written into settings by then.
	 */
	public void collectSettings (){ 
		for( int i=0 ; i<4 ; i++ ){
			settings.manager1Address[i]=Integer.parseInt(ip1FldList[i].getText());
			settings.manager2Address[i]=Integer.parseInt(ip2FldList[i].getText());
		};
		settings.location=sysLocationFld.getText();
		settings.contact=sysContactFld.getText();
		settings.writeCommunity= setFld.getText();
		settings.readCommunity=getFld.getText();
		settings.trapCommunity=trapFld.getText();
		settings.authFailureTrap=authenCheckBox.getState();
	}



public void init(){
    super.init();
	// settings must exist before resetValues at the end of this method fills it from the module.
	settings = new AccessRights();
						  
    setBackground(super.bgColor);
    setForeground(textColor);
    setFont(textFont);

    Label label1,label2,label3,label4;
	Label label5,label6,label7,label8,label9,label10;

	label1 = new Label("IP address managers");
	label1.setFont(subTitleFont);
	label1.setForeground(titleColor);

	label2 = new Label("Agent");
	label2.setFont(subTitleFont);
	label2.setForeground(titleColor);
 
	label3 = new Label("Community names");
	label3.setFont(subTitleFont);
	label3.setForeground(titleColor);

	label4 = new Label("Security");
	label4.setFont(subTitleFont);
	label4.setForeground(titleColor);


    label5=new Label("IP address manager 1");
	label6=new Label("IP address manager 2");
	label7=new Label("System Location");
    label8= new Label("System Contact");
    label9= new Label("Write (Set)");
	label10= new Label("Read-Only (Get)");
    Label trapLabel= new Label("Trap");
    

	for( int i=0 ; i<4 ; i++ ){ 
			// Width 3 fits the longest octet, 255; "0" shows only until resetValues fills fetched
			// values.
			ip1FldList[i]=new TextField("0",3);
			ip2FldList[i]=new TextField("0",3);
	}

	sysLocationFld = new TextField("",30);
	sysContactFld = new TextField("",30);
	setFld = new TextField("public",15);
	getFld = new TextField("public",15);
	trapFld = new TextField("public",15);

	authenCheckBox = new Checkbox ("Enable \"Authentification Failure\" Trap",false);

    GridBagConstraints gbc = new GridBagConstraints();
    setLayout(new GridBagLayout());

	gbc.anchor=GridBagConstraints.NORTH;
	gbc.gridwidth=GridBagConstraints.REMAINDER;	
	gbc.fill = GridBagConstraints.HORIZONTAL;
	gbc.insets = new Insets(10,10,10,10);

    gbc.insets = new Insets(10,10,5,10);
	gbc.anchor=GridBagConstraints.NORTHWEST;
    setGridBag(gbc,0,1,5,1,30,1);
	add(label1,gbc);

    setGridBag(gbc,0,4,5,1,30,1);
	add(label2,gbc);
 
    setGridBag(gbc,0,7,5,1,30,1);
	add(label3,gbc);
 
    setGridBag(gbc,0,11,5,1,30,1);
	add(label4,gbc);


    gbc.insets = new Insets(5,30,5,5);
	gbc.fill=GridBagConstraints.NONE;
    gbc.anchor=GridBagConstraints.NORTHEAST;

    setGridBag(gbc,0,2,1,1,30,1);
	add(label5,gbc);

    setGridBag(gbc,0,3,1,1,30,1);
	add(label6,gbc);

    setGridBag(gbc,0,5,1,1,30,1);
	add(label7,gbc);
 
    setGridBag(gbc,0,6,1,1,30,1);
	add(label8,gbc);

    setGridBag(gbc,0,8,1,1,30,1);
	add(label9,gbc);

    setGridBag(gbc,0,9,1,1,30,1);
	add(label10,gbc);

    setGridBag(gbc,0,10,1,1,30,1);
	add(trapLabel,gbc);


    gbc.anchor=GridBagConstraints.NORTHWEST;
	gbc.fill=GridBagConstraints.NONE;
    gbc.insets = new Insets(5,5,5,5);

    // The first octet gets a 5-pixel left gap, the middle ones none and the last a 10-pixel right
    // gap, so the four boxes sit together as one address.
    setGridBag(gbc,1,2,1,1,1,1);
	add(ip1FldList[0],gbc);

    gbc.insets = new Insets(5,0,5,5);
    setGridBag(gbc,2,2,1,1,1,1);
	add(ip1FldList[1],gbc);

    setGridBag(gbc,3,2,1,1,1,1);
	add(ip1FldList[2],gbc);

    gbc.insets = new Insets(5,0,5,10);
    setGridBag(gbc,4,2,1,1,1,1);
	add(ip1FldList[3],gbc);

    gbc.insets = new Insets(5,5,5,5);
    setGridBag(gbc,1,3,1,1,1,1);
	add(ip2FldList[0],gbc);

    gbc.insets = new Insets(5,0,5,5);
    setGridBag(gbc,2,3,1,1,1,1);
	add(ip2FldList[1],gbc);

    setGridBag(gbc,3,3,1,1,1,1);
	add(ip2FldList[2],gbc);

    gbc.insets = new Insets(5,0,5,10);
    setGridBag(gbc,4,3,1,1,1,1);
	add(ip2FldList[3],gbc);

    gbc.fill=GridBagConstraints.HORIZONTAL;
    gbc.insets = new Insets(5,5,5,10);

    setGridBag(gbc,1,5,10,1,1,1);
	add(sysLocationFld,gbc);
    setGridBag(gbc,1,6,10,1,1,1);
	add(sysContactFld,gbc);

    gbc.fill=GridBagConstraints.VERTICAL;
    setGridBag(gbc,1,8,4,1,1,1);
	add(setFld,gbc);
    setGridBag(gbc,1,9,4,1,1,1);
	add(getFld,gbc);
    setGridBag(gbc,1,10,4,1,1,1);
	add(trapFld,gbc);

	gbc.fill=GridBagConstraints.NONE;
    gbc.insets = new Insets(10,100,10,5);
    setGridBag(gbc,0,12,6,1,1,1);
	add(authenCheckBox,gbc);

    gbc.insets= new Insets(10,5,10,5);
    gbc.anchor=GridBagConstraints.NORTHEAST;
	setGridBag(gbc,0,14,1,1,30,1);
    add(applyButton,gbc);
    gbc.anchor=GridBagConstraints.NORTHWEST;
    setGridBag(gbc,1,14,4,1,30,1);
	gbc.gridwidth=GridBagConstraints.REMAINDER;	
    add(resetButton,gbc);
    gbc.fill=GridBagConstraints.BOTH;
   

	// Runs after every component exists, because showSettings writes into all of them.
	resetValues();
    validate();
}

/**
 * Acts only when the event's x and y equal the field's top-left corner, which is how handleEvent
 * ties an event to a field. On a match it returns 1 and corrects the text: "300" becomes "255",
 * "-4" becomes "0", and "12a" fails to parse and is replaced by defaultString. Otherwise it
 * returns 0 and leaves the field alone.
 */
public int clampIpOctet(Event e, TextField field, String defaultString){
	Rectangle r =field.bounds();
	int result=0;
	if((e.x==r.x)&&(e.y==r.y)){
		try{
			result=1;
			Integer octet=new Integer(field.getText());
			if (octet.intValue()<0)
				field.setText("0");
			if (octet.intValue()>255)
				field.setText("255");
		}
		catch (Exception exc) {
			field.setText(defaultString);
		}
	}
	return result;
}


/**
 * Uses the same corner test as clampIpOctet. The text is first cut to maxlen, then every char at
 * or above 128 is dropped, with the caret moved to the end. With maxlen 16 a 20-char entry keeps
 * its first 16 chars, and "café" becomes "caf". Any exception empties the field, and both paths
 * return 1.
 */
public int limitTextLength(Event e, TextField field, int maxlen){
	String text;
	int result=0;

	Rectangle r =field.bounds();
	if((e.x==r.x)&&(e.y==r.y)){
		try{
			text= field.getText();
			if (text.length()>maxlen){
				field.setText(text.substring(0,maxlen));
				field.setCaretPosition(maxlen);
			}
			// strip non-ASCII characters
			text= field.getText();
			String workingStr="";
			boolean modified=false;
			for (int i=0 ; i<text.length() ; i++) {
				if (text.charAt(i)<128)
					workingStr=workingStr.concat(String.valueOf(text.charAt(i)));
				else
					modified=true;
			}
			if (modified){
				field.setText(workingStr);
				field.setCaretPosition(workingStr.length());
			} 
			result=1;
		}
		catch (Exception exc) {
			field.setText("");
			result=1;
		}
	}
	return result;
}


public boolean
handleEvent(Event event) {
	// The first field whose check returns 1 ends the search by returning false without calling
	// super. An event that matches no field falls through to ParamApplet.handleEvent. An octet's
	// default is its current value in settings, so unparseable text reverts to the last fetched or
	// collected value.
	for( int i=0 ; i<4 ; i++ ){ 
		if (clampIpOctet(event,ip1FldList[i],String.valueOf(settings.manager1Address[i]))==1) return false; 
		if (clampIpOctet(event,ip2FldList[i],String.valueOf(settings.manager2Address[i]))==1) return false; 
		if (limitTextLength(event,sysLocationFld, 32)==1) return false;  
		if (limitTextLength(event,sysContactFld, 32)==1) return false; 
		if (limitTextLength(event,setFld, 16)==1) return false; 
		if (limitTextLength(event,getFld, 16)==1) return false; 
		if (limitTextLength(event,trapFld, 16)==1) return false; 
	};
	return super.handleEvent(event);
}

/**
 * Copies the fields into settings as a side effect and reports a change every time.
 */
public boolean isChanged(){
	collectSettings();
	return true;
}

/**
 * Sends settings as they stand, so field edits reach the module only after collectSettings has
 * run, as isChanged does.
 */
public void applyValues(){
	sendUpdate();
}

/**
 * showSettings runs even when fetchSettings fails, so the fields show whatever settings last held.
 */
public void resetValues(){
	fetchSettings();
	showSettings();		
}

public void sendUpdate (){
	String inParam="&IP1="+settings.manager1Address[0]+"."+settings.manager1Address[1]+
		"."+settings.manager1Address[2]+"."+settings.manager1Address[3]+
  "&IP2="+settings.manager2Address[0]+"."+settings.manager2Address[1]+
		"."+settings.manager2Address[2]+"."+settings.manager2Address[3]+
  "&SysLocation"+urlEncode(settings.location)+
  "&SysContact"+urlEncode(settings.contact)+
  "&Set"+urlEncode(settings.writeCommunity)+
  "&Get"+urlEncode(settings.readCommunity)+
  "&Trap"+urlEncode(settings.trapCommunity)+
  "&Active_Authen"+settings.getAuthFailureTrap();

    // step records how far the request got and is shown as the error code if an exception occurs.
    // 1 means building the URL or connection threw, 3 that connect threw, and 4 that reading the
    // body threw.
    int step=1;  
    try {
		URL url=new URL( "http://"+getDocumentBase().getHost() );
		// Targets the host that served the page, with the password field between two question
		// marks ahead of the command.
		HttpConnection conn= new HttpConnection(url,"/unsecure/embedded/set?"+ password + "?confsnmp&Action=Set"+inParam);
		step=2;
		step=3;
		conn.connect();
		step=4;
		String response=conn.getBody();
		step=5;
		// Only a body exactly equal to "OK" counts as success. Any other body is shown to the user
		// as the error text, and a null body is reported as no response.
		if (response!=null)
			if(response.compareTo("OK")==0) {
				step=6;
				showStatus("Parameters updated");
				showMessage("Parameters successfully updated! You need to reboot ETG module");
	 		}else{
				step=7;
				showStatus("Error, can't update parameters : "+response);
				showMessage("Error, can't update parameters : "+response);
	 		}
		else {
			step=8;
			showStatus("Error, can't update parameters : server not responding");
			showMessage("Error, can't update parameters : server not responding");
		}
        }
    catch (Exception e){
		// Only this exception path calls clearPasswordEntered; the non-OK and null-body paths do
		// not.
		clearPasswordEntered();
		showMessage("Cannot change parameters:"+e.getMessage()+" Error code:"+step);
		showStatus("Cannot change parameters: "+e.getMessage());
		}
  	repaint();
}

public void fetchSettings (){
	String response=null;
    try {
		URL url=new URL( "http://"+getDocumentBase().getHost() );
    	// Unlike sendUpdate, the read sends no password and calls getBody without calling connect
    	// first.
    	HttpConnection conn= new HttpConnection(url,"/unsecure/embedded/get?confsnmp");
		response=conn.getBody();
	}
    catch (Exception e){
		showStatus("Can't read data from ETG: "+e.getMessage());
		showMessage("Can't read data from ETG: "+e.getMessage());
		repaint();
	}
	// A failed request leaves response null, so settings keeps its previous values.
	if (response!=null)
		try{
    		// Markers are passed in the order IP1, three dots, IP2, three dots, SysLocation,
    		// SysContact, Set, Get, Trap, Active_Authen, matching the key order sendUpdate writes.
    		// An exception partway leaves the earlier assignments in settings and skips
    		// showSettings.
    		parseToken(response,"IP1:",0);
			settings.manager1Address[0]=parseIntToken(response,".",1);
			settings.manager1Address[1]=parseIntToken(response,".",1);
			settings.manager1Address[2]=parseIntToken(response,".",1);                        
			settings.manager1Address[3]=parseIntToken(response,"IP2:",1);
			settings.manager2Address[0]=parseIntToken(response,".",1);
			settings.manager2Address[1]=parseIntToken(response,".",1); 
			settings.manager2Address[2]=parseIntToken(response,".",1);
			settings.manager2Address[3]=parseIntToken(response,"SysLocation:",1);
			settings.location = urlDecode(parseToken(response,"SysContact:",1));
			settings.contact = urlDecode(parseToken(response,"Set:",1));
			settings.writeCommunity = urlDecode(parseToken(response,"Get:",1));
			settings.readCommunity =       urlDecode(parseToken(response,"Trap:",1));
			settings.trapCommunity= urlDecode(parseToken(response,"Active_Authen:",1));
			settings.setAuthFailureTrap(parseIntToken(response,"",2));
			// Refreshes the fields as soon as parsing succeeds; resetValues then calls
			// showSettings a second time.
			showSettings();		
			showStatus("OK");
		}
		catch (Exception e){
			showStatus("Can't parse data from received ETG : "+e.getMessage());
			showMessage("Can't parse data from received ETG : "+e.getMessage());
			repaint();
		}
}

}
