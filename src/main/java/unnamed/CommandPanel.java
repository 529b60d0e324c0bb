/*
 * Builds an AWT panel whose three labelled buttons send restore, backup and restart requests to a
 * shared FdrConfig. The constructor takes the theme from that FdrConfig, then reads the inherited
 * colours and fonts, and lays out a title row and three label/button rows in a GridBagLayout. Each
 * press comes back to actionPerformed, which drops it while lockCount is nonzero and otherwise
 * calls the matching request method. setButtonsEnabled turns all three buttons on or off together.
 */
package unnamed;

import com.belsaria.etg.FdrConfig;

import java.awt.Button;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Handles the commands that are available to the user: restore, backup, and restart.
 * 
 */


public class CommandPanel extends ThemedPanel implements ActionListener
{
    public CommandPanel(RoleConfig config, FdrConfig fdrconfig)
    {
    	fdrConfig = fdrconfig ;
        // The theme has to be applied here, because the next lines read the inherited background,
        // foreground and textFont fields that it fills.
        applyTheme(fdrConfig);
        setBackground(super.background);
		setForeground(super.foreground);
		setFont(textFont);
	    this.config = config;
		Label title = new Label("Commands", Label.CENTER);
		title.setFont(titleFont);
		title.setForeground(titleColor);
		Label restoreLabel = new Label("Force Restore (Server to Module)");
		Label backupLabel = new Label("Force Backup  (Module to Server)");
		Label restartLabel = new Label("Restart FDR");
		restoreButton = new Button("Restore");
	    restoreButton.addActionListener(this);
		backupButton = new Button("Backup");
	    backupButton.addActionListener(this);
		restartButton = new Button("Restart");
	    restartButton.addActionListener(this);

    	// One constraints object serves every add, which works because GridBagLayout keeps its own
    	// copy of the constraints each time a component is added.
    	GridBagConstraints c = new GridBagConstraints();
		setLayout(new GridBagLayout());
		c.anchor = GridBagConstraints.NORTH;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(5,10,10,10);
		setConstraints(c,0,2,6,1,60,1);
		add(title, c);
		// From here on the top inset is zero, so only the title row has space above it.
		c.insets = new Insets(0,10,10,10);
		
		setConstraints(c,0,3,1,1,60,1);
		add(restoreLabel, c);
		setConstraints(c,1,3,1,1,60,1);
		add(restoreButton, c);		
		setConstraints(c,0,4,1,1,60,1);
		add(backupLabel, c);
		setConstraints(c,1,4,1,1,60,1);
		add(backupButton, c);		
		setConstraints(c,0,5,1,1,60,1);
		add(restartLabel, c);
		setConstraints(c,1,5,1,1,60,1);
		add(restartButton, c);
		
    	// In this class refresh has an empty body, so this call only does anything if refresh is
    	// overridden.
    	refresh();
    	validate();
    }
    
    public void refresh() {
    }
    
    public void setButtonsEnabled(boolean e)
    {
      restoreButton.setEnabled(e);
      backupButton.setEnabled(e);
      restartButton.setEnabled(e);
    }
    
    /**
     * Runs the command of the pressed button unless the panel is locked.
     * @param evt an ActionEvent object
     */
    public void actionPerformed(ActionEvent evt) {
	 // Any nonzero lockCount, positive or negative, drops the press with no request sent; nothing
	 // shown here changes the counter, so callers have to raise and lower it.
	 if ( lockCount != 0 )
		 return ;
      Object source = evt.getSource();
      if (source instanceof Button) {
        Button b = (Button)(evt.getSource());
        // The source is compared with each of the three button fields; a button that matches none
        // of them sends no request.
        if (b.equals(restoreButton)) {
          fdrConfig.requestRestore();
        }
        if (b.equals(backupButton)) {
          fdrConfig.requestBackup();
        }
        if (b.equals(restartButton)) {
          fdrConfig.requestRestart();
        }
      }
    }
    
//
// Local Data
//
  public FdrConfig fdrConfig ;
  public int lockCount ;
  public  RoleConfig        config;

  public Button             restoreButton;
  public Button             backupButton;
  public Button             restartButton;

}
