/*
 * Edits two settings on the shared BoundedList: whether alarms are enabled and the alarm period in
 * milliseconds. loadFields copies config into the checkbox and the field, and saveFields copies
 * them back. Nothing in this panel calls saveFields, so config changes only when some other code
 * does. Every checkbox or text change runs validatePeriod, which only clamps the period text.
 */
package unnamed;

import java.awt.AWTEvent;
import java.awt.Checkbox;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.TextField;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;

public class AlarmPeriodPanel extends ThemedPanel implements ItemListener, TextListener {
    private BoundedList config;
    public GridBagConstraints layoutConstraints;
    private TextField periodField;
    private Checkbox enableCheckbox;
    private Label periodLabel;

    private void loadFields() {
	periodField.setText(String.valueOf(config.period));
	enableCheckbox.setState(config.enabled);
	onChanged();
    }

    public void refresh() {
	loadFields();
    }

    /**
     * Empty hook, run at the end of each loadFields.
     */
    public void onChanged() {
    }

    /**
     * enabled is stored before the period is parsed, so non-numeric period text still saves the
     * flag but keeps the old period.
     */
    public void saveFields() {
	try {
	    config.enabled = enableCheckbox.getState();
	    config.period = Integer.parseInt(periodField.getText());
	} catch (Exception exception) {
	}
    }

    public AlarmPeriodPanel(BoundedList config, ParamApplet controller) {
	this.config = config;
	applyTheme(controller);
	setBackground(background);
	setForeground(foreground);
	setFont(textFont);
	Label configLabel = new Label("Alarms Configuration", Label.CENTER);
	configLabel.setFont(titleFont);
	configLabel.setForeground(titleColor);
	// Holds 500 until refresh at the end of the constructor loads the stored period.
	periodField = new TextField("500", 10);
	periodField.addTextListener(this);
	enableCheckbox = new Checkbox("Enable alarms", false);
	enableCheckbox.addItemListener(this);
	periodLabel = new Label("Period alarms (msec):");
	layoutConstraints = new GridBagConstraints();
	setLayout(new GridBagLayout());
	layoutConstraints.anchor = GridBagConstraints.SOUTH;
	layoutConstraints.insets = new Insets(0, 5, 0, 5);
	setConstraints(layoutConstraints, 0, 0, 1, 1, 0, 1);
	add(configLabel, layoutConstraints);
	layoutConstraints.gridwidth = GridBagConstraints.REMAINDER;
	layoutConstraints.anchor = GridBagConstraints.CENTER;
	setConstraints(layoutConstraints, 1, 1, 2, 1, 30, 1);
	add(enableCheckbox, layoutConstraints);
	layoutConstraints.anchor = GridBagConstraints.EAST;
	setConstraints(layoutConstraints, 3, 1, 1, 1, 30, 1);
	add(periodLabel, layoutConstraints);
	layoutConstraints.anchor = GridBagConstraints.WEST;
	setConstraints(layoutConstraints, 4, 1, 2, 1, 30, 1);
	add(periodField, layoutConstraints);
	refresh();
    }

    /**
     * The event is not inspected; both listeners just re-check the period field.
     */
    public void validatePeriod(AWTEvent event) {
	checkNumber(periodField, 0, 1000000000, "0");
    }

    public void itemStateChanged(ItemEvent event) {
	validatePeriod(event);
    }

    public void textValueChanged(TextEvent event) {
	validatePeriod(event);
    }

    /**
     * Clamps the number to min..max and replaces unparsable text with def. With the limits used by
     * validatePeriod, -5 becomes 0 and 2000000000 becomes 1000000000. 3000000000 is too big for an
     * int, so it fails to parse and becomes 0. Returns 1 in every case.
     */
    public int checkNumber(TextField textfield, int min, int max, String def) {
	try {
	    Integer valueInt = new Integer(textfield.getText());
	    if (valueInt.intValue() < min) {
		textfield.setText(String.valueOf(min));
	    }
	    if (valueInt.intValue() > max) {
		textfield.setText(String.valueOf(max));
	    }
	} catch (Exception exception) {
	    textfield.setText(def);
	}
	return 1;
    }
}
