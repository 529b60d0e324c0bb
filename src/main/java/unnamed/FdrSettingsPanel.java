/*
 * Edits a RoleConfig through a BOOTP/DHCP choice, a device-name field and a replication-period
 * field. setDhcpMode and setBootpMode keep the whole panel consistent: they switch the checkboxes,
 * enable or grey out both fields, and turn the FdrConfig command panel's buttons on or off.
 * loadConfig picks the mode from fdrEnabled and saveConfig copies the fields back. The item and
 * text listeners re-apply a mode on each click and clamp the fields as the user types. The
 * constructor ends with loadConfig, so the config and FdrConfig must already be stored when it
 * runs.
 */
package unnamed;

import com.belsaria.etg.FdrConfig;

import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.TextField;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;

public class FdrSettingsPanel extends ThemedPanel implements TextListener, ItemListener {

   public TextField nameField;
   public TextField periodField;
   public Checkbox dhcpCheckbox;
   public Checkbox bootpCheckbox;

   public CheckboxGroup modeGroup;
   public RoleConfig config;
   public FdrConfig fdrConfig;

   public void loadConfig() {
      
      // The period is written first; setDhcpMode then writes the same config value again, while
      // setBootpMode clears it.
      this.periodField.setText(this.config.periodSeconds);
      if(this.config.fdrEnabled){
          setDhcpMode();
      }else{
         setBootpMode();
      }
      
     }

   /**
    * In BOOTP mode both fields are empty, so roleName and periodSeconds are saved as empty
    * strings. fdrEnabled is true only when the DHCP box is checked.
    */
   public void saveConfig() {
      this.config.roleName = this.nameField.getText();
      this.config.periodSeconds = this.periodField.getText();
      this.config.fdrEnabled = this.dhcpCheckbox.getState();
   }
   public void setBootpMode(){
      // The command buttons follow the mode: off for BOOTP, on for DHCP.
      this.fdrConfig.commandPanel.setButtonsEnabled(false);
      this.bootpCheckbox.setState(true);
      this.dhcpCheckbox.setState(false);
      this.nameField.setText("");
      this.nameField.setEnabled(false);
      // Medium grey marks the disabled fields; setDhcpMode restores white.
      this.nameField.setBackground(new Color(128,128,128));
      this.periodField.setEnabled(false);
      this.periodField.setText("");
      this.periodField.setBackground(new Color(128,128,128));
   }
   public void setDhcpMode(){
      this.fdrConfig.commandPanel.setButtonsEnabled(true);
      this.bootpCheckbox.setState(false);
      this.dhcpCheckbox.setState(true);
      this.nameField.setEnabled(true);
      this.nameField.setBackground(Color.white);
      // An empty name is replaced inside the config itself, so the default is stored even if
      // saveConfig is never called.
      if(this.config.roleName.length()==0){
         this.config.roleName = "ETGDefaultName";
      }
      this.nameField.setText(this.config.roleName);
      this.periodField.setEnabled(true);
      // The fields are refilled from the config, not from what was typed before. Switching from
      // DHCP to BOOTP and back therefore discards unsaved edits and restores the last saved name
      // and period.
      this.periodField.setText(this.config.periodSeconds);
      this.periodField.setBackground(Color.white);
   }
   public FdrSettingsPanel(RoleConfig roleConfig, FdrConfig fdrconfig) {

      Label Lab;
      Label Lab1;
      Label Lab2;
      Label Lab3;
      Label Lab4;
      
      GridBagConstraints constraints = new GridBagConstraints();

      this.applyTheme(fdrconfig);
      this.fdrConfig = fdrconfig;
      this.setBackground(this.background);
      this.setForeground(super.foreground);
      this.setFont(this.textFont);
      this.config = roleConfig;
      Lab = new Label("", Label.CENTER);
      
      Lab1 = new Label("(Automatic Configuration must be enable)", Label.CENTER);
      Lab.setFont(this.titleFont);
      Lab.setForeground(this.titleColor);
      Lab2 = new Label("FDR enabled (automatic configuration must be enable):");
      Lab3 = new Label("Device Name :");
      Lab4 = new Label("FDR Replication period(sec) :");
      Lab2 = new Label("The fdr server is the Dhcp server :");
      
      this.nameField = new TextField("", 16);
      this.nameField.addTextListener(this);
      this.periodField = new TextField("", 8);
      this.periodField.addTextListener(this);
      this.modeGroup = new CheckboxGroup();
      // This starting selection is provisional; loadConfig at the end of the constructor sets the
      // real mode.
      this.dhcpCheckbox = new Checkbox("DHCP (FDR)", this.modeGroup, true);
      this.dhcpCheckbox.addItemListener(this);
      this.bootpCheckbox = new Checkbox("BOOTP", this.modeGroup, false);
      this.bootpCheckbox.addItemListener(this);
      
      this.setLayout(new GridBagLayout());
      constraints.insets = new Insets(5, 10, 10, 10);
      setConstraints(constraints, 0, 1, 6, 1, 60, 1);
      setConstraints(constraints, 0, 2, 6, 1, 60, 10);
      
      this.add(Lab1, constraints);
      constraints.insets = new Insets(0, 10, 10, 10);
      constraints.anchor = GridBagConstraints.NORTHWEST;
      setConstraints(constraints, 0, 3, 1, 1, 60, 1);
      this.add(this.bootpCheckbox, constraints);
      constraints.anchor = GridBagConstraints.NORTHWEST;
      setConstraints(constraints, 1, 3, 1, 1, 60, 1);
      this.add(this.dhcpCheckbox, constraints);
      constraints.insets = new Insets(0, 10, 10, 10);
      
      setConstraints( constraints, 0, 4, 1, 1, 60, 1);
      this.add(Lab3, constraints);
      setConstraints(constraints, 1, 4, 1, 1, 60, 1);
      this.add(this.nameField, constraints);
      setConstraints(constraints, 0, 6, 1, 1, 60, 1);
      this.add(Lab4, constraints);
      
      setConstraints(constraints, 1, 6, 1, 1, 60, 1);
      this.add(this.periodField, constraints);
      // loadConfig runs last because it needs the fields, checkboxes and fdrConfig built above.
      this.loadConfig();
      this.validate();
   }

   /**
    * Each item event from either box re-applies the full mode, which also clears or refills the
    * fields.
    */
   public void itemStateChanged(ItemEvent itemEvent) {
      if (itemEvent.getSource() instanceof Checkbox) {
         if (((Checkbox)itemEvent.getSource()).equals(this.bootpCheckbox))
         {
            this.setBootpMode();
         }
         if (((Checkbox)itemEvent.getSource()).equals(this.dhcpCheckbox))
         {
            this.setDhcpMode();
         }
      }
   }

   /**
    * Parses the text as an int and clamps it to from..to, replacing out-of-range text with the
    * nearest bound; text that fails to parse becomes str. With 0, 100000000 and "300": "-5"
    * becomes "0" and "abc" becomes "300". "99999999999", too large for an int, also becomes "300"
    * rather than the maximum. The result is 1 in every case.
    */
   public int validateRange(TextField textfield, int from, int to, String str) {
      try {
         Integer integer = new Integer(textfield.getText());

         if (integer.intValue() < from) {
            textfield.setText(String.valueOf(from));
         }
         if (integer.intValue() > to) {

            textfield.setText(String.valueOf(to));
         }
         return 1;
      } catch (Exception e) {
         textfield.setText(str);
         return 1;
      }
   }

   /**
    * Cuts the text to len characters and moves the caret to the end; text within the limit is left
    * alone. An exception clears the field, and 1 is returned either way.
    */
   public int limitTextLength(TextField textfield, int len) {
      try {
         String str = textfield.getText();

         if (str.length() > len) {
            textfield.setText(str.substring(0, len));
            textfield.setCaretPosition(len);
         }
         return 1;
      } catch (Exception e) {
         textfield.setText("");
         return 1;
      }
   }

   public void textValueChanged(TextEvent textEvent) {
      if (textEvent.getSource() instanceof TextField) {
         if (((TextField)textEvent.getSource()).equals(this.nameField))
         {
            // The name is held to 16 characters, the field's column width.
            this.limitTextLength(this.nameField,16);
         }
         if (((TextField)textEvent.getSource()).equals(this.periodField) && this.periodField.getText().length() > 0)
         {
            // The period must be 0..100000000 seconds. Text that is not a number falls back to
            // "300"; a blank field, as BOOTP leaves it or a user clears it, stays blank.
            this.validateRange(this.periodField, 0, 100000000, "300");
         }
      }
   }

}
