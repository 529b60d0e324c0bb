/*
 * Abstract applet base that adds a reboot button. action treats clicks on it, or on a button with
 * the French counter-reset label, as a request. It clears the entered password and, only while
 * state is 0, sets state to 1 and shows passwordFrame if isChanged() is true, or messageDialog
 * otherwise.
 */
package unnamed;

import java.awt.Button;
import java.awt.Event;
import java.awt.Font;

public abstract class ResettableApplet
   extends ParamApplet
{

   public Button rebootButton;

   public void init()
   {
      super.init();
      this.rebootButton = new Button("Reboot device");
      this.rebootButton.setFont(new Font("System", Font.BOLD, 12));
   }
   public boolean action(Event event, Object arg)
   {
      if (event.target instanceof Button
         && (arg.equals("Reboot device")
            || arg.equals("Remise \u00e0 z\u00e9ro des compteurs")))
      {
         this.clearPasswordEntered();
         if (this.state == 0 && this.isChanged())
         {
            // state becomes 1 before the second test, so a single click opens at most one window.
            this.state = 1;
            this.passwordFrame.show();
         }
         if (this.state == 0 && !this.isChanged())
         {
            this.state = 1;
            this.messageDialog.show();
         }
      }
      return true;
   }

   public boolean isChanged()
   {
      return true;
   }

   public abstract void applyValues();

   public void resetValues()
   {
   }
}
