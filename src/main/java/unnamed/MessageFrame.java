/*
 * Shows a message in an AWT window with OK and Cancel buttons and reports the choice to a
 * ParamApplet. The constructor stores the message and the callback, then buildLayout creates the
 * label and the buttons. action uses the old AWT event model and matches on the button label: OK
 * disposes the frame and calls applyChanges, and Cancel or its French label disposes it and calls
 * resetState. setQuestion swaps the text and resizes the width to match the message length.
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

public class MessageFrame extends Frame
{
    private String title = "Warning";
    private String language;
    private String message;
    private Font font;
    private Button okButton;
    private Button cancelButton;
    private ParamApplet callback;
    public Label messageLabel;

    public MessageFrame(String message,
                  		ParamApplet callback)
    {
        this.message = message;
        this.callback = callback;
        // The language is fixed to English before buildLayout runs, so the French branch there is
        // not taken for frames built by this constructor.
        language = "English";
	    buildLayout();
    }

    public void setQuestion(String message)
    {
        this.message = message;
        messageLabel.setText(message);
        resizeToMessage();
    }

    public void resizeToMessage()
    {
        // The width is 8 pixels per character, so a 40-character message gives a 320 by 130
        // window.
        setSize(message.length() * 8, 130);
    }

	/**
	 * Writes cell position, span and weights into the shared constraints object before each add.
	 */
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
       okButton = new Button("OK");
       cancelButton = new Button("Cancel");
       // Only the Cancel label is localized, and action accepts both the English and the French
       // label.
       if (language.compareTo("Francais") == 0)
 	      {
	   	   cancelButton.setLabel("Annuler");
 	      }
       setGridCell(c, 0, 0, 6, 1, 13, 1);
       add(messageLabel, c);
       setGridCell(c, 1, 1, 1, 1, 13, 1);
       add(okButton, c);
       setGridCell(c, 3, 1, 1, 1, 13, 1);
       add(cancelButton, c);
       setSize(340,170);
       setLocation(100,100);
       validate();
       repaint();
    }

    //listen for events from the two buttons at the bottom.
    public boolean action(Event e, Object arg)
    {
        // arg holds the pressed button's label; the frame is disposed before the callback runs.
        if ((e.target instanceof Button) && (arg.equals("OK")))
	   	   {
	   	   	 dispose();
	   	   	 callback.applyChanges();
	   	   }

        if ((e.target instanceof Button) && (arg.equals("Cancel") || (arg.equals("Annuler"))))
	   	   {
	   	   	 dispose();
	   	   	 callback.resetState();
	   	   }
        // Returns true for every action, so no action event is passed on from this frame.
        return true;
    }

    //paint the border
    public void paint(Graphics g)
    {
		Dimension size = getSize();
		// The width and height are reduced by one so the border falls inside the frame's last
		// pixel row and column.
		g.drawRect(0, 0, size.width - 1, size.height - 1);
	}

}// class MessageFrame
