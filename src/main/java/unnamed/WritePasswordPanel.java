/*
 * Collects a write password and its confirmation in two masked text fields laid out under a
 * heading. The panel listens to both fields and caps each at 15 characters as the user types.
 * Typing never changes the shared DisplayStrings: only storePasswords copies the texts there, and
 * clearFields empties both fields.
 */
package unnamed;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.TextField;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;

/**
 * Stores the write password and its confirmation in the shared DisplayStrings, each field capped at
 * 15 characters.
 */
public class WritePasswordPanel extends  ThemedPanel implements TextListener{
	private DisplayStrings data;
	private TextField passwordField;
	private TextField confirmField;
	
	public void clearFields(){
		passwordField.setText("");
		confirmField.setText("");
	}
	/**
	 * Callers must call this before reading writePassword or writePasswordConfirm, because nothing
	 * else writes them.
	 */
	public void storePasswords(){
		data.writePassword = passwordField.getText();
		data.writePasswordConfirm = confirmField.getText();
	}
	public WritePasswordPanel(DisplayStrings data,ParamApplet theController){
		this.data = data;
		this.applyTheme(theController);
		setBackground(this.background);
		super.setForeground(this.foreground);
		setFont(this.textFont);
		Label heading = new Label(" Data Password",Label.CENTER);
		heading.setFont(this.titleFont);
		heading.setForeground(this.titleColor);
		
		Label custLabel2 = new Label("Write Data Password :");
		Label custLabel3 = new Label("Confirm Write Password :");
	
		passwordField = new TextField("", 16);
		passwordField.addTextListener(this);
		passwordField.setEchoChar('*');
		confirmField = new TextField("",16);
		confirmField.addTextListener(this);
		confirmField.setEchoChar('*');
		
		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		setLayout(new GridBagLayout());
		gridBagConstraints1.anchor = gridBagConstraints1.NORTH;
		gridBagConstraints1.gridwidth= gridBagConstraints1.REMAINDER;
		gridBagConstraints1.insets = new Insets(5,5,5,5);
		// The heading spans both columns of row 0; rows 1 and 2 put a label in column 0 and its
		// field in column 1.
		setConstraints(gridBagConstraints1,0,0,2,1,30,1);
		add(heading, gridBagConstraints1);
		gridBagConstraints1.fill = gridBagConstraints1.NONE;
		gridBagConstraints1.anchor = gridBagConstraints1.NORTHWEST;	

		setConstraints(gridBagConstraints1,0,1,1,1,30,1);
		add(custLabel2, gridBagConstraints1);
		setConstraints(gridBagConstraints1,1,1,1,1,30,1);
		add(passwordField, gridBagConstraints1);
		setConstraints(gridBagConstraints1,0,2,1,1,30,1);
		add(custLabel3, gridBagConstraints1);	
		setConstraints(gridBagConstraints1,1,2,1,1,30,1);
		add(confirmField, gridBagConstraints1);
		validate();
	}
	
	/**
	 * Keeps the first numChars characters and puts the caret after them. For example,
	 * "abcdefghijklmnop" (16) with numChars 15 becomes "abcdefghijklmno" with the caret at 15. Any
	 * exception empties the field. The result is always 1.
	 */
	public int limitLength(TextField field,int numChars){
		try{
			String str = field.getText(); //String str coresponds to the user modified text
			if(str.length()>numChars){
				// truncate the text to be length numChars
			field.setText(str.substring(0,numChars));
			field.setCaretPosition(numChars);
			}
		}
		catch(Exception ex){
			field.setText("");
		}
		return 1;
			
	}
	public void textValueChanged(TextEvent e){
		if(e.getSource() instanceof TextField){
		
			// The event source is matched against each field so that only the changed field is
			// cut, with both using the same limit of 15.
			if(((TextField)e.getSource()).equals(passwordField)){
				limitLength(passwordField,15);
				}
			if(((TextField)e.getSource()).equals(confirmField)){
				limitLength(confirmField,15);
				}
				
		
	}
	
}
}
