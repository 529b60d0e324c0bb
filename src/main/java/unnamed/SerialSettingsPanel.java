/*
 * Builds a grid-bag form for serial line settings with baud rate, stop bits and parity choices,
 * two time fields, a hayes text field and a checkbox. loadFromSettings fills the controls from the
 * shared SerialSettings object and saveToSettings copies them back, so the choice item labels are
 * also the stored values. The panel listens to its own three text fields and, on each change, cuts
 * the hayes text to 40 characters and holds the two time fields to whole numbers from 0 to 32760.
 */
package unnamed;

import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.TextField;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;

// Settings panel for Serial port related settings

public class SerialSettingsPanel extends ThemedPanel implements TextListener {

    public Choice baudRateChoice;
    public Choice parityChoice;
    public Choice unusedChoice;
    public Choice stopBitsChoice;

    public TextField frameTimeField;
    public TextField connectTimeField;
    public TextField hayesField;

    public Label baudRateLabel;
    public Label dataBitsLabel;
    public Label stopBitLabel;
    public Label parityLabel;
    public Label frameTimeLabel;
    public Label hayesLabel;
    public Label connectTimeLabel;
    public Checkbox useEthIpCheckbox;

    /**
     * Shared settings object, read by loadFromSettings and overwritten by saveToSettings.
     */
    public SerialSettings settings;

    // copy the data from the settings to the
    //	components of this panel
    public void loadFromSettings() {
    // Stored strings are matched against the item labels added in the constructor, such as "9600"
    // or "Even". The text fields pair with settings as named: frameTimeField with frameTimeout,
    // connectTimeField with connectTimeout, hayesField with hayes. saveToSettings writes the same
    // pairs back.
    baudRateChoice.select(settings.baudRate);
    // Choice.select(String) leaves the selection unchanged when the stored string matches no item,
    // so an unknown value keeps whatever was shown before.
    parityChoice.select(settings.parity);
    stopBitsChoice.select(settings.stopBits);
    frameTimeField.setText(settings.frameTimeout);
    connectTimeField.setText(settings.connectTimeout);
    hayesField.setText(settings.hayes);
    useEthIpCheckbox.setState(settings.pppMode);
    }

    public void saveToSettings() {
        settings.baudRate = baudRateChoice.getSelectedItem();
        settings.parity = parityChoice.getSelectedItem();
        // dataBits is always stored as "8", whatever the form shows.
        settings.dataBits = "8";
        settings.stopBits = stopBitsChoice.getSelectedItem();
    settings.frameTimeout = frameTimeField.getText();
        settings.connectTimeout = connectTimeField.getText();
        settings.hayes = hayesField.getText();
        // hayesLength gets the length of the hayes text, so "ATZ" gives 3.
        settings.hayesLength = settings.hayes.length();
        settings.pppMode = useEthIpCheckbox.getState();
    }

    // if the value in this TextField is longer than maxLen, cut it off
    public int limitLength (TextField tmpTF, int maxLen) {
        // Returns 1 in every case; after cutting, the caret goes to the new end, and any exception
        // empties the field.
        try {
            String str1 = tmpTF.getText();
            if (str1.length() > maxLen) {
                tmpTF.setText(str1.substring(0, maxLen));
                tmpTF.setCaretPosition(maxLen);
            }
        }
        catch(Exception e) {
            tmpTF.setText("");
        }
        return 1;
    }

    // keep the number in this TextField between min and max; text that is no number is replaced by count
    public int clampNumber (TextField tmpTF, int min, int max, String count) {
        // Returns 1 in every case; with min 0 and max 32760, "-5" becomes "0", "40000" becomes
        // "32760", and empty or non-numeric text such as "abc" becomes count.
        try {
            Integer val = new Integer(tmpTF.getText());
            if (val.intValue() < min)
                tmpTF.setText(String.valueOf(min));
            if (val.intValue() > max)
                tmpTF.setText(String.valueOf(max));
        }
        catch(Exception e) {
            tmpTF.setText(count);
        }
        return 1;
    }

    /**
     * Picks the rule by comparing the event source with each field; TextField does not override
     * equals, so this is an identity check.
     */
    public void textValueChanged(TextEvent e) {
        if (e.getSource() instanceof TextField) {

                if (((TextField) e.getSource()).equals(hayesField))
                    limitLength(hayesField, 40);
                if (((TextField) e.getSource()).equals(frameTimeField))
                    clampNumber(frameTimeField, 0, 32760, "0");
                if (((TextField) e.getSource()).equals(connectTimeField))
                    clampNumber(connectTimeField, 0, 32760, "0");
            }
    }

    public SerialSettingsPanel(SerialSettings settings, ParamApplet applet) {
        this.settings = settings;

        // applyTheme runs before the inherited background, foreground and font values are applied
        // to the panel and its title.
        applyTheme(applet);
        setBackground(background);
        setForeground(foreground);
        setFont(textFont);

        Label panelTitleLabel = new Label("RS232/Modem Parameters", Label.CENTER) ;
        panelTitleLabel.setFont(titleFont);
        panelTitleLabel.setForeground(titleColor);

        useEthIpCheckbox = new Checkbox("Use Eth IP addr as PPP IP addr", false);

        baudRateLabel = new Label("Baud Rate :");
        dataBitsLabel = new Label("Data Bits :");
        stopBitLabel = new Label("Stop Bit :");
        parityLabel = new Label("Parity :");
        frameTimeLabel = new Label("Max. time between 2 frames (sec):");
        connectTimeLabel = new Label("Max. connection time (sec):");
        hayesLabel = new Label("Hayes :");

        baudRateChoice = new Choice();
        parityChoice = new Choice();
        unusedChoice = new Choice();
        stopBitsChoice = new Choice();

        // All three text fields report to this panel, so textValueChanged polices them as the user
        // types.
        frameTimeField = new TextField("0", 5);
        frameTimeField.addTextListener(this);
        connectTimeField = new TextField("0", 5);
        connectTimeField.addTextListener(this);
        hayesField = new TextField("", 32);
        hayesField.addTextListener(this);

        // These labels are the exact strings loadFromSettings selects and saveToSettings stores.
        stopBitsChoice.addItem("1");
        stopBitsChoice.addItem("2");
        baudRateChoice.addItem("4800");
        baudRateChoice.addItem("9600");
        baudRateChoice.addItem("19200");
        baudRateChoice.addItem("38400");
        baudRateChoice.addItem("57600");
        parityChoice.addItem("Odd");
        parityChoice.addItem("Even");
        parityChoice.addItem("None");

        GridBagConstraints gbc = new GridBagConstraints();
        setLayout(new GridBagLayout());

        gbc.anchor = GridBagConstraints.NORTH;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(10, 10, 5, 10);
        setConstraints(gbc, 0, 0, 4, 1, 30, 1);
        add(panelTitleLabel, gbc);

        gbc.insets = new Insets(5, 5, 5, 5);
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.WEST;

        setConstraints(gbc, 0, 0, 4, 1, 30, 1);
        setConstraints(gbc, 0, 1, 1, 1, 30, 1);
        add(useEthIpCheckbox, gbc);

        setConstraints(gbc, 0, 2 , 1, 1, 30, 1);
        add(baudRateLabel, gbc);
        setConstraints(gbc, 1, 2, 1, 1, 30, 1);
        add(baudRateChoice, gbc);

        setConstraints(gbc, 0, 3, 1, 1, 30, 1);
        add(stopBitLabel, gbc);
        setConstraints(gbc, 1, 3, 1, 1, 30, 1);
        add(stopBitsChoice, gbc);

        setConstraints(gbc, 2, 2, 1, 1, 30, 1);
        add(parityLabel, gbc);
        setConstraints(gbc, 3, 2, 1, 1, 30, 1);
        add(parityChoice, gbc);

        setConstraints(gbc, 0, 4, 2, 1, 30, 1);
        add(frameTimeLabel, gbc);
        setConstraints(gbc, 2, 4, 1, 1, 30, 1);
        add(frameTimeField, gbc);

        setConstraints(gbc, 0, 5, 2, 1, 30, 1);
        add(connectTimeLabel, gbc);
        setConstraints(gbc, 2, 5, 1, 1, 30, 1);
        add(connectTimeField, gbc);

        setConstraints(gbc, 0, 6, 1, 1, 30, 1);
        add(hayesLabel, gbc);
        setConstraints(gbc, 1, 6, 3, 1, 30, 1);
        add(hayesField, gbc);
    }
}
