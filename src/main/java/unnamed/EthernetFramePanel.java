/*
 * Lets the user pick between two Ethernet frame formats with a pair of mutually exclusive
 * checkboxes that mirror one Counter. loadFromConfig copies the counter into the boxes and
 * saveToConfig writes it back. The constructor builds the boxes with Ethernet II checked but does
 * not read the counter, so loadFromConfig must be called for the display to reflect an existing
 * value.
 */
package unnamed;

import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;

public class EthernetFramePanel extends ThemedPanel {

    private Counter frameConfig;
    private Checkbox ethernetIIBox;
    private Checkbox ieee8023Box;

    public void loadFromConfig() {
        // Only 0 selects Ethernet II; any other value, not just 1, shows 802.3.
        if(this.frameConfig.value == 0){
           this.ethernetIIBox.setState(true);
           this.ieee8023Box.setState(false);
        } else {
           this.ethernetIIBox.setState(false);
           this.ieee8023Box.setState(true);
        }
    }

    public void saveToConfig() {
       if(this.ethernetIIBox.getState()){
          this.frameConfig.value = 0;
       } else {
          // Saving normalises the counter to 0 or 1, so a value such as 2 read earlier comes back
          // as 1.
          this.frameConfig.value = 1;
       }
    }

    public EthernetFramePanel(Counter frameConfig, ParamApplet applet) {
        Label Lab;
        CheckboxGroup modeGroup;
        GridBagConstraints constraints;

        constraints= new GridBagConstraints();
        this.frameConfig = frameConfig;
        // The theme is applied before background, textFont, titleFont and titleColor are read
        // below.
        this.applyTheme(applet);
        this.setBackground(this.background);
        this.setForeground(super.foreground);
        this.setFont(this.textFont);
        Lab = new Label(" Ethernet frame format",Label.CENTER);
        Lab.setFont(this.titleFont);
        Lab.setForeground(this.titleColor);
        modeGroup = new CheckboxGroup();
        this.ethernetIIBox   = new Checkbox(" Ethernet II ", modeGroup, true);
        this.ieee8023Box = new Checkbox(" 802.3 ",modeGroup, false);
        this.setLayout(new GridBagLayout());
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.insets = new Insets(10, 10, 10, 10);
        setConstraints(constraints, 0, 0, 2, 1,30,1);
        this.add(Lab,constraints);
        constraints.insets = new Insets(10, 10, 10, 10);
        setConstraints(constraints, 0, 1,1, 1,30,1);
        this.add(this.ethernetIIBox,constraints);
        setConstraints(constraints, 1, 1,1, 1,30,1);
        this.add(this.ieee8023Box,constraints);
        this.validate();
    }

}
