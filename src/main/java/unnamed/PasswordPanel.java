/*
 * Builds a themed panel with a title and two masked fields, one for a write password and one for
 * its confirmation, laid out in a three-row grid. Both fields report every edit to
 * textValueChanged, which trims only the edited field to 15 characters through limitLength.
 * copyToSettings pushes both texts into the DisplayStrings object given to the constructor, and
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

public class PasswordPanel extends ThemedPanel implements TextListener {

  private DisplayStrings settings;

  private TextField passwordField;
  private TextField confirmField;

  public void clearFields(){
	  passwordField.setText("");
	  confirmField.setText("");
  }

  /**
   * The password goes into configPassword and the confirmation into configPasswordConfirm of
   * the shared DisplayStrings object; the two are not compared here.
   */
  public void copyToSettings(){
	  settings.configPassword = passwordField.getText();
	  settings.configPasswordConfirm = confirmField.getText();
  }


  public PasswordPanel(DisplayStrings init, ParamApplet controller){

  this.settings = init;

  // Runs before the background, foreground and font fields inherited from ThemedPanel are read
  // just below.
  applyTheme(controller);

  setBackground(background);
  setForeground(foreground);
  setFont(textFont);

  Component head = new Label(" Configuration Password", Label.CENTER);
  head.setFont(titleFont);
  head.setForeground(titleColor);

  Label passwordLabel = new Label("Write Configuration Password :");
  Label confirmLabel = new Label("Confirm Write Password :");

  passwordField = new TextField("", 16);
  passwordField.addTextListener(this);
  passwordField.setEchoChar('*');

  confirmField = new TextField("", 16);
  confirmField.addTextListener(this);
  confirmField.setEchoChar('*');

  GridBagConstraints constraints = new GridBagConstraints();
  this.setLayout(new GridBagLayout());

  // common props
  constraints.anchor = GridBagConstraints.NORTH;
  constraints.gridwidth = GridBagConstraints.REMAINDER;
  constraints.insets = new Insets(5, 5, 5, 5);

  // row 1
  setConstraints(constraints, 0, 0, 2, 1, 30, 1);
  this.add(head, constraints);

  // row 2
  constraints.fill = GridBagConstraints.BOTH;
  // From row 2 on, each component fills its cell and sits at the north-west. The one constraints
  // object is reused for every add, so a setting made here carries into later rows.
  constraints.anchor = GridBagConstraints.NORTHWEST;
  setConstraints(constraints, 0, 1, 1, 1, 30, 1);
  this.add(passwordLabel, constraints);

  setConstraints(constraints, 1, 1, 1, 1, 30, 1);
  this.add(passwordField, constraints);

  // row 3
  setConstraints(constraints, 0, 2, 1, 1, 30, 1);
  this.add(confirmLabel, constraints);

  setConstraints(constraints, 1, 2, 1, 1, 30, 1);
  this.add(confirmField, constraints);


  this.validate();

  };

     /**
      * Text longer than maxLength is cut to its first maxLength characters, with the caret put at
      * the end; 17 typed characters with a limit of 15 keep 15. If setText raises another text
      * event, the field is then at the limit and is left alone. Any exception empties the field,
      * and the result is 1 in every case.
      */
     public int limitLength(TextField field, int maxLength) {
     try {

        String myStr = field.getText();
        int size = myStr.length();
        if (size > maxLength) {
           field.setText(myStr.substring(0, maxLength));
           field.setCaretPosition(maxLength);
        }
     }
     catch (Exception e) {
     	field.setText("");
     }

     return(1);
  }


	/**
	 * Both fields share this listener, so the source is checked against each field in turn and
	 * only the field that changed is trimmed.
	 */
	public void textValueChanged(TextEvent evt){

		if(evt.getSource() instanceof TextField){
			if ( ((TextField) evt.getSource()).equals(passwordField) )
				limitLength(passwordField, 15);

			if ( ((TextField) evt.getSource()).equals(confirmField) )
				limitLength(confirmField, 15);
		}
	}

}
