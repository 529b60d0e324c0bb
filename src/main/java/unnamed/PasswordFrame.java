/*
 * Prompts for a configuration password in a masked field and gives the typed text to the
 * ParamApplet on OK, or calls resetState on Cancel. buildLayout creates both user-name and
 * password widgets but adds only the message, the password row and the two buttons. action matches
 * the old-style event argument against the button labels and disposes the frame before calling
 * back. show is overridden to empty the password field each time the frame appears, so an earlier
 * entry is never shown again.
 */
package unnamed;

import java.awt.Button;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.TextField;

public class PasswordFrame extends Frame
{
    private String title = "Enter Configuration Password";
    private String language;
    private String message = "Please type your configuration password";
    private Font font;
    public TextField userNameField;
    public TextField passwordField;
    private Button okButton;
    private Button cancelButton;
    private Label messageLabel;
    private ParamApplet callback;

    public PasswordFrame(ParamApplet callback)
    {
        language = "English";
        this.callback = callback;
	    buildLayout();
    }

	public void setGridCell(GridBagConstraints c, int gridx, int gridy,
                         	int gridwidth, int gridheight, int weightx, int weighty)
	{
    	c.gridx = gridx;
    	c.gridy = gridy;
    	c.gridwidth = gridwidth;
    	c.gridheight = gridheight;
    	c.weightx = weightx;
    	c.weighty = weighty;
	}

    public void buildLayout()
    {
       //set up the fonts, colors, title.
       font = new Font("TimesRoman", Font.PLAIN, 14);
       setFont(font);
       setBackground(Color.lightGray);
       setTitle(title);

       //set up the local layout manager and construct it with our components.
       GridBagConstraints c = new GridBagConstraints();
	   setLayout(new GridBagLayout());
	   c.fill = GridBagConstraints.HORIZONTAL;
       c.insets = new Insets(10,10,10,10);  // top,left,bottom,right insets

       messageLabel = new Label(message, Label.CENTER);
       Label userNameLabel = new Label("User name");
       Label passwordLabel = new Label("Password");
       userNameField = new TextField(30);
       passwordField = new TextField(30);
       // The echo character hides the text only on screen; getText still returns what was typed.
       passwordField.setEchoChar('*');
       okButton = new Button("OK");
       cancelButton = new Button("Cancel");
       // language is set to English in the constructor, so this French relabelling does not happen
       // there.
       if (language.compareTo("Francais") == 0)
 	      {
	   	   cancelButton.setLabel("Annuler");
	   	   userNameLabel.setText("Utilisateur");
	   	   passwordLabel.setText("Mot de passe");
 	      }
       setGridCell(c, 0, 0, 7, 1, 13, 2);
       add(messageLabel, c);
       // The user name label and field are created but not shown
       setGridCell(c, 0, 4, 2, 2, 13, 2);
       add(passwordLabel, c);
       setGridCell(c, 2, 4, 2, 2, 13, 2);
       add(passwordField, c);
       // The button row has weighty 6 against 2 for the rows above, so it takes most of any extra
       // vertical space.
       setGridCell(c, 2, 7, 1, 2, 13, 6);
       add(okButton, c);
       setGridCell(c, 3, 7, 1, 2, 13, 6);
       add(cancelButton, c);
       setSize(400,200);
       setLocation(100,100);
       validate();
       repaint();
    }

    //listen for events from the two buttons at the bottom.
    public boolean action(Event e, Object arg)
    {
        if ((e.target instanceof Button) && (arg.equals("OK")))
	   	   {
	   	   	 dispose();
	   	   	 // The password is passed as plain text taken straight from the field.
	   	   	 callback.setPassword(passwordField.getText());
	   	   }

        if ((e.target instanceof Button) && (arg.equals("Cancel") || (arg.equals("Annuler"))))
	   	   {
	   	   	 dispose();
	   	   	 callback.resetState();
	   	   }
        return true;
    }

    //paint the border
    public void paint(Graphics g)
    {
		Dimension size = getSize();
		g.drawRect(0, 0, size.width - 1, size.height - 1);
	}

	public void show()
	{
   		passwordField.setText("");
  		// Placing the caret at position 0 with an empty selection leaves the field ready for new
  		// input.
  		passwordField.select(0,0);
		super.show();
	}

}// class PasswordFrame
