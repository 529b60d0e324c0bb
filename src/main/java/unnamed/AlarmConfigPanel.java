/*
 * Edits a list of alarm rules held in a shared BoundedList, whose count field says how many
 * entries are live. The panel switches between a table of all live rules and a form that edits one
 * rule held in currentAlarm, which is a copy made by editAlarm or newAlarm; setEditMode decides
 * which of the two is visible. Text typed into the form flows into currentAlarm through
 * textValueChanged and readFields. loadFields moves it back out, raising updating so that its own
 * setText calls are ignored. OK runs saveAlarm, which writes the copy into the list and into its
 * table row through fillRow, and Remove deletes the selected rows.
 */
package unnamed;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;

public class AlarmConfigPanel extends ThemedPanel implements ConfigChangeListener, ItemListener, ActionListener, TextListener {
    /**
     * Working rule shown in the form and written by readFields; edits change only this copy until
     * saveAlarm stores it in the list.
     */
    private AlarmRule currentAlarm;
    /**
     * Only the first count entries are live alarms. size() may exceed count, and in that case
     * newAlarm starts from the entry at index count.
     */
    private BoundedList alarms;
    public GridBagConstraints layoutConstraints;
    private TextField slaveField;
    private TextField registerField;
    private TextField bitField;
    private Choice typeChoice;
    private TextField thresholdField;
    private TextField emailToField;
    private TextField subjectField;
    private TextArea bodyArea;
    private Label countLabel;
    private Label slaveLabel;
    private Label registerLabel;
    private Label typeLabel;
    private Label valueLabel;
    private Label emailLabel;
    private Label subjectLabel;
    private Label textLabel;
    private Label bitLabel;
    private Button newButton;
    private Button editButton;
    private Button okButton;
    private Button cancelButton;
    private Button removeButton;
    /**
     * Tracks which list typeChoice holds: true for the eight comparison entries, false for the
     * four bit entries. textValueChanged rebuilds the list only when this flag flips.
     */
    private boolean valueMode = true;
    private ValueGrid alarmTable;
    /**
     * List index of the rule being edited, or -1 while the form holds a new alarm, which makes
     * saveAlarm append instead of overwrite.
     */
    private int editIndex = -1;
    private boolean editing;
    /**
     * Raised by loadFields so that textValueChanged ignores the events caused by filling the
     * fields.
     */
    private boolean updating;
    /**
     * Cell texts for one table row; fillRow writes cells 1 to 6, which match the Slave to Subject
     * columns set up in the constructor.
     */
    private String rowCells[] = new String[10];

    /**
     * Turns currentAlarm into cell text. Type codes 1 to 6 are comparison operators, 7 and 8 are
     * RE and FE, 9 is BAD, and any other code shows None. Bit alarms show register.bit, so
     * register 40 bit 3 gives 40.3, and they leave Value blank, as a BAD value alarm also does.
     */
    private void fillRow() {
	rowCells[1] = String.valueOf(currentAlarm.slave);
	if (currentAlarm.valueMode) {
	    rowCells[2] = String.valueOf(currentAlarm.register);
	    if (currentAlarm.type == 9) {
		rowCells[4] = "";
	    } else {
		rowCells[4] = String.valueOf(currentAlarm.value);
	    }
	} else {
	    rowCells[2] = String.valueOf(currentAlarm.register) + "." + String.valueOf(currentAlarm.bit);
	    rowCells[4] = "";
	}
	if (currentAlarm.type == 1) {
	    rowCells[3] = "<";
	} else if (currentAlarm.type == 2) {
	    rowCells[3] = "<=";
	} else if (currentAlarm.type == 3) {
	    rowCells[3] = "=";
	} else if (currentAlarm.type == 4) {
	    rowCells[3] = ">=";
	} else if (currentAlarm.type == 5) {
	    rowCells[3] = ">";
	} else if (currentAlarm.type == 6) {
	    rowCells[3] = "<>";
	} else if (currentAlarm.type == 7) {
	    rowCells[3] = "RE";
	} else if (currentAlarm.type == 8) {
	    rowCells[3] = "FE";
	} else if (currentAlarm.type == 9) {
	    rowCells[3] = "BAD";
	} else {
	    rowCells[3] = "None";
	}
	rowCells[5] = currentAlarm.emailTo;
	rowCells[6] = currentAlarm.subject;
    }

    /**
     * Copies currentAlarm into the form and rebuilds typeChoice for its mode, mapping stored type
     * codes onto choice indexes; readFields does the reverse.
     */
    private void loadFields() {
	updating = true;
	slaveField.setText(String.valueOf(currentAlarm.slave));
	int type = currentAlarm.type;
	if (currentAlarm.valueMode) {
	    valueMode = true;
	    bitField.setText("");
	    // A value-mode BAD rule is stored as 9 but is the entry at index 7 in the list built
	    // below, and it needs no threshold.
	    if (type == 9) {
		type = 7;
		thresholdField.setText("");
		valueLabel.setEnabled(false);
		thresholdField.setEnabled(false);
	    } else {
		valueLabel.setEnabled(true);
		thresholdField.setEnabled(true);
		thresholdField.setText(String.valueOf(currentAlarm.value));
	    }
	    typeChoice.removeAll();
	    typeChoice.add("None");
	    typeChoice.add("<");
	    typeChoice.add("<=");
	    typeChoice.add("=");
	    typeChoice.add(">=");
	    typeChoice.add(">");
	    typeChoice.add("<>");
	    typeChoice.add("Bad");
	} else {
	    valueMode = false;
	    bitField.setText(String.valueOf(currentAlarm.bit));
	    valueLabel.setEnabled(false);
	    thresholdField.setEnabled(false);
	    thresholdField.setText("");
	    // bit alarm types are stored after the six comparison types
	    if (type > 0) {
		// Stored 7 (RE) becomes index 1, 8 (FE) becomes index 2 and 9 (Bad) becomes index 3, while
		// None stays at 0.
		type -= 6;
	    }
	    typeChoice.removeAll();
	    typeChoice.add("None");
	    typeChoice.add("RE");
	    typeChoice.add("FE");
	    typeChoice.add("Bad");
	}
	registerField.setText(String.valueOf(currentAlarm.register));
	// The selection has to come after the list is rebuilt, because removeAll empties the choice.
	typeChoice.select(type);
	emailToField.setText(currentAlarm.emailTo);
	subjectField.setText(currentAlarm.subject);
	bodyArea.setText(currentAlarm.text);
	countLabel.setText("Alarms configured: " + String.valueOf(alarms.count));
	// OK stays disabled while the recipient is empty; textValueChanged applies the same rule as
	// the user types.
	if (emailToField.getText().length() == 0) {
	    okButton.setEnabled(false);
	} else {
	    okButton.setEnabled(true);
	}
	clearSelections();
	updating = false;
    }

    /**
     * Redraws every live alarm as a table row. When count claims more entries than the list holds,
     * the list is first padded so that elementAt cannot run past its end.
     */
    private void rebuildTable() {
	alarmTable.deleteAllRows();
	if (alarms.count > alarms.size()) {
	    // The update step adds the rule that the loop body has just created, so every padding
	    // entry is a fresh default rule.
	    for (; alarms.size() < alarms.count; alarms.addElement(currentAlarm)) {
		currentAlarm = new AlarmRule();
	    }

	}
	for (int i = 0; i < alarms.count; i++) {
	    // Works on a copy so fillRow never touches the stored rule; after the loop, currentAlarm
	    // is a copy of the last alarm.
	    currentAlarm = new AlarmRule((AlarmRule) alarms.elementAt(i));
	    appendTableRow();
	    // lastRow()+1 is the row just appended, the same row that fillRowAt(lastRow()) selects, so
	    // setRowTexts below writes into it.
	    alarmTable.selectRow(lastRow() + 1);
	    fillRow();
	    alarmTable.setRowTexts(rowCells);
	}

	setEditMode(0);
	validate();
	if (alarms.count == 0) {
	    alarmTable.selectCell(1, 2);
	}
    }

    /**
     * loadFields runs on the currentAlarm set by the constructor. rebuildTable then replaces
     * currentAlarm with a copy of the last alarm and returns the panel to table mode.
     */
    public void reload() {
	loadFields();
	rebuildTable();
    }

    /**
     * Collapses any text selection in these fields to an empty range at position 0.
     */
    public void clearSelections() {
	slaveField.select(0, 0);
	registerField.select(0, 0);
	thresholdField.select(0, 0);
	emailToField.select(0, 0);
	subjectField.select(0, 0);
	bodyArea.select(0, 0);
    }

    /**
     * Parses the form into currentAlarm, treating an empty bit field as a value alarm. A parse
     * failure ends the method silently and keeps what was assigned before it, so a bad register
     * still leaves a new slave number stored.
     */
    public void readFields() {
	try {
	    currentAlarm.slave = Integer.parseInt(slaveField.getText());
	    currentAlarm.valueMode = bitField.getText().length() == 0;
	    currentAlarm.register = Integer.parseInt(registerField.getText());
	    if (currentAlarm.valueMode) {
		// 255 marks a rule as having no bit, the same value the AlarmRule default constructor
		// uses.
		currentAlarm.bit = 255;
		currentAlarm.type = typeChoice.getSelectedIndex();
		// "Bad" is the last choice entry and is stored as type 9
		if (currentAlarm.type == 7) {
		    currentAlarm.type = 9;
		    currentAlarm.value = 0;
		} else {
		    currentAlarm.value = Integer.parseInt(thresholdField.getText());
		}
	    } else {
		int bit = Integer.parseInt(bitField.getText());
		// A bit above 15 is not stored, so the previous bit stays.
		if (bit <= 15) {
		    currentAlarm.bit = bit;
		}
		currentAlarm.value = 0;
		currentAlarm.type = typeChoice.getSelectedIndex();
		// The bit choices RE, FE and Bad at indexes 1 to 3 become codes 7 to 9, and None stays 0.
		if (currentAlarm.type >= 1) {
		    currentAlarm.type += 6;
		}
	    }
	    currentAlarm.emailTo = emailToField.getText();
	    currentAlarm.subject = subjectField.getText();
	    currentAlarm.text = bodyArea.getText();
	} catch (Exception exception) {
	}
    }

    /**
     * Starts the working rule from the first stored alarm, or from a default rule when the list is
     * empty. It then builds the table and the form and ends in table mode through reload.
     */
    public AlarmConfigPanel(BoundedList alarms, ParamApplet controller) {
	this.alarms = alarms;
	applyTheme(controller);
	setBackground(background);
	setForeground(foreground);
	setFont(textFont);
	if (this.alarms.isEmpty()) {
	    currentAlarm = new AlarmRule();
	} else {
	    currentAlarm = new AlarmRule((AlarmRule) this.alarms.elementAt(0));
	}
	// The column arrays have seven slots. Index 0 is left at its defaults, and columns 1 to 6 get
	// a header, a fixed flag and a pixel width.
	int cols = 7;
	String headers[] = new String[cols];
	int fixedcols[] = new int[cols];
	int width[] = new int[cols];
	headers[1] = "Slave";
	headers[2] = "Register";
	headers[3] = "Type";
	headers[4] = "Value";
	headers[5] = "EMailTo";
	headers[6] = "Subject";
	fixedcols[1] = 0;
	fixedcols[2] = 0;
	fixedcols[3] = 0;
	fixedcols[4] = 0;
	fixedcols[5] = 0;
	fixedcols[6] = 0;
	width[1] = 40;
	width[2] = 60;
	width[3] = 40;
	width[4] = 60;
	width[5] = 200;
	width[6] = 300;
	alarmTable = new ValueGrid(headers, cols, fixedcols, width);
	alarmTable.addListener(this);
	Label configLabel = new Label("Alarms Configuration", Label.CENTER);
	configLabel.setFont(titleFont);
	configLabel.setForeground(titleColor);
	slaveField = new TextField("1", 3);
	slaveField.addTextListener(this);
	registerField = new TextField("0", 5);
	registerField.addTextListener(this);
	bitField = new TextField("", 2);
	bitField.addTextListener(this);
	typeChoice = new Choice();
	typeChoice.addItemListener(this);
	thresholdField = new TextField("0", 5);
	thresholdField.addTextListener(this);
	emailToField = new TextField("mail@alarms.example", 80);
	emailToField.addTextListener(this);
	subjectField = new TextField("replace by your email subject", 80);
	subjectField.addTextListener(this);
	bodyArea = new TextArea("replace by your email text", 5, 80, TextArea.SCROLLBARS_BOTH);
	bodyArea.addTextListener(this);
	countLabel = new Label("Alarms configured: 0");
	slaveLabel = new Label("Slave :");
	registerLabel = new Label("Register address:");
	typeLabel = new Label("Type :");
	valueLabel = new Label("Value:");
	emailLabel = new Label("EMail to :");
	subjectLabel = new Label("Subject :");
	textLabel = new Label("Text :");
	bitLabel = new Label("bit:");
	okButton = new Button("Ok");
	cancelButton = new Button("Cancel");
	editButton = new Button("Edit");
	newButton = new Button("New");
	removeButton = new Button("Remove");
	okButton.addActionListener(this);
	cancelButton.addActionListener(this);
	editButton.addActionListener(this);
	newButton.addActionListener(this);
	removeButton.addActionListener(this);
	layoutConstraints = new GridBagConstraints();
	setLayout(new GridBagLayout());
	layoutConstraints.insets = new Insets(5, 5, 5, 5);
	layoutConstraints.fill = GridBagConstraints.NONE;
	layoutConstraints.anchor = GridBagConstraints.SOUTH;
	// countLabel and slaveLabel receive the same leading grid arguments (0, 0), and the table is
	// placed over the form rows. setEditMode keeps only one of these groups visible at a time.
	setConstraints(layoutConstraints, 0, 0, 4, 1, 0, 1);
	add(countLabel, layoutConstraints);
	layoutConstraints.anchor = GridBagConstraints.EAST;
	setConstraints(layoutConstraints, 0, 0, 1, 1, 0, 1);
	add(slaveLabel, layoutConstraints);
	layoutConstraints.anchor = GridBagConstraints.WEST;
	setConstraints(layoutConstraints, 1, 0, 1, 1, 2, 1);
	add(slaveField, layoutConstraints);
	layoutConstraints.anchor = GridBagConstraints.EAST;
	setConstraints(layoutConstraints, 2, 0, 1, 1, 0, 1);
	add(registerLabel, layoutConstraints);
	layoutConstraints.anchor = GridBagConstraints.WEST;
	setConstraints(layoutConstraints, 3, 0, 1, 1, 0, 1);
	add(registerField, layoutConstraints);
	layoutConstraints.anchor = GridBagConstraints.EAST;
	setConstraints(layoutConstraints, 4, 0, 1, 1, 0, 1);
	add(bitLabel, layoutConstraints);
	layoutConstraints.anchor = GridBagConstraints.WEST;
	setConstraints(layoutConstraints, 5, 0, 1, 1, 2, 1);
	add(bitField, layoutConstraints);
	layoutConstraints.anchor = GridBagConstraints.CENTER;
	setConstraints(layoutConstraints, 6, 0, 1, 1, 10, 1);
	add(typeChoice, layoutConstraints);
	layoutConstraints.anchor = GridBagConstraints.EAST;
	setConstraints(layoutConstraints, 7, 0, 1, 1, 0, 1);
	add(valueLabel, layoutConstraints);
	layoutConstraints.anchor = GridBagConstraints.WEST;
	setConstraints(layoutConstraints, 8, 0, 1, 1, 2, 1);
	add(thresholdField, layoutConstraints);
	layoutConstraints.anchor = GridBagConstraints.NORTHEAST;
	setConstraints(layoutConstraints, 0, 2, 1, 1, 5, 1);
	add(emailLabel, layoutConstraints);
	layoutConstraints.anchor = GridBagConstraints.NORTHWEST;
	setConstraints(layoutConstraints, 1, 2, 9, 1, 0, 1);
	add(emailToField, layoutConstraints);
	layoutConstraints.anchor = GridBagConstraints.NORTHEAST;
	setConstraints(layoutConstraints, 0, 3, 1, 1, 0, 1);
	add(subjectLabel, layoutConstraints);
	layoutConstraints.anchor = GridBagConstraints.NORTHWEST;
	setConstraints(layoutConstraints, 1, 3, 9, 1, 0, 1);
	add(subjectField, layoutConstraints);
	layoutConstraints.anchor = GridBagConstraints.NORTHEAST;
	setConstraints(layoutConstraints, 0, 4, 1, 1, 0, 1);
	add(textLabel, layoutConstraints);
	layoutConstraints.anchor = GridBagConstraints.NORTHWEST;
	setConstraints(layoutConstraints, 1, 4, 9, 1, 0, 1);
	layoutConstraints.gridheight = GridBagConstraints.RELATIVE;
	add(bodyArea, layoutConstraints);
	layoutConstraints.insets = new Insets(10, 10, 10, 10);
	layoutConstraints.anchor = GridBagConstraints.NORTH;
	layoutConstraints.fill = GridBagConstraints.BOTH;
	setConstraints(layoutConstraints, 1, 1, 6, 6, 500, 70);
	add(alarmTable, layoutConstraints);
	alarmTable.resizeColumns(cols);
	alarmTable.setSelectionColor(Color.cyan);
	alarmTable.setMergingAncestors(false);
	alarmTable.setRaisedHeaders(false);
	layoutConstraints.fill = GridBagConstraints.NONE;
	layoutConstraints.anchor = GridBagConstraints.CENTER;
	layoutConstraints.insets = new Insets(5, 5, 5, 5);
	setConstraints(layoutConstraints, 1, 7, 1, 1, 30, 1);
	add(newButton, layoutConstraints);
	layoutConstraints.insets = new Insets(5, 0, 5, 5);
	layoutConstraints.anchor = GridBagConstraints.CENTER;
	setConstraints(layoutConstraints, 2, 7, 1, 1, 30, 1);
	add(editButton, layoutConstraints);
	layoutConstraints.insets = new Insets(5, 0, 5, 5);
	layoutConstraints.anchor = GridBagConstraints.CENTER;
	setConstraints(layoutConstraints, 3, 7, 1, 1, 30, 1);
	add(removeButton, layoutConstraints);
	layoutConstraints.fill = GridBagConstraints.NONE;
	// okButton gets the same position arguments as removeButton, and setEditMode shows only one of
	// them at a time.
	setConstraints(layoutConstraints, 3, 7, 1, 1, 0, 0);
	add(okButton, layoutConstraints);
	setConstraints(layoutConstraints, 4, 7, 1, 1, 0, 0);
	add(cancelButton, layoutConstraints);
	// Starts in table mode; reload calls this again after filling the table, so the button states
	// match the loaded count.
	setEditMode(0);
	updating = false;
	reload();
    }

    /**
     * Returns 1 when the text has at most length characters and 0 when it is longer; for example,
     * 81 characters against 80 gives 0.
     */
    public int checkLength(TextField textfield, int length) {
	if (textfield.getText().length() > length) {
	    return 0;
	} else {
	    return 1;
	}
    }

    /**
     * Reacts only to typeChoice. Choosing Bad clears and disables the threshold. Choosing another
     * entry re-enables the threshold with 0, but only in value mode and only if it was disabled.
     * In bit mode the threshold stays off.
     */
    public void itemStateChanged(ItemEvent event) {
	if (!(event.getSource() instanceof Choice) || !((Choice) event.getSource()).equals(typeChoice)) {
	    return;
	}
	if (typeChoice.getSelectedItem().compareTo("Bad") == 0) {
	    valueLabel.setEnabled(false);
	    thresholdField.setText("");
	    thresholdField.setEnabled(false);
	    return;
	}
	if (!thresholdField.isEnabled() && bitField.getText().length() == 0) {
	    valueLabel.setEnabled(true);
	    thresholdField.setText("0");
	    thresholdField.setEnabled(true);
	}
	return;
    }

    /**
     * Runs on every edit of any form field. It checks the changed field against its limit,
     * switches between value and bit mode when the bit field empties or fills, and then re-reads
     * the whole form into currentAlarm.
     */
    public void textValueChanged(TextEvent event) {
	if (updating) {
	    return;
	}
	if (event.getSource() instanceof TextField) {
	    if (((TextField) event.getSource()).equals(emailToField)) {
		// Email or subject text longer than 80 characters is replaced by the last accepted value.
		if (checkLength(emailToField, 80) == 1) {
		    currentAlarm.emailTo = emailToField.getText();
		} else {
		    emailToField.setText(currentAlarm.emailTo);
		}
		if (emailToField.getText().length() == 0) {
		    okButton.setEnabled(false);
		} else {
		    okButton.setEnabled(true);
		}
	    }
	    if (((TextField) event.getSource()).equals(subjectField)) {
		if (checkLength(subjectField, 80) == 1) {
		    currentAlarm.subject = subjectField.getText();
		} else {
		    subjectField.setText(currentAlarm.subject);
		}
	    }
	    if (((TextField) event.getSource()).equals(slaveField)) {
		// The limits are slave 0 to 255, register and threshold 0 to 65535, and bit 0 to 15.
		// Out-of-range text is replaced by the rule's current value.
		checkRange(slaveField, 0, 255, currentAlarm.slave);
	    }
	    if (((TextField) event.getSource()).equals(registerField)) {
		checkRange(registerField, 0, 65535, currentAlarm.register);
	    }
	    if (((TextField) event.getSource()).equals(thresholdField) && bitField.getText().length() == 0) {
		checkRange(thresholdField, 0, 65535, currentAlarm.value);
	    }
	    // Empty bit text is not range-checked, because an empty bit field is how value mode is
	    // chosen.
	    if (((TextField) event.getSource()).equals(bitField) && bitField.getText().length() != 0) {
		checkRange(bitField, 0, 15, currentAlarm.bit);
	    }
	    // an empty bit field switches to value comparison, otherwise to bit edge alarms
	    if (bitField.getText().length() == 0) {
		// Switching modes rebuilds typeChoice, so the selection falls back to its first entry,
		// None, and the threshold restarts at 0.
		if (!valueMode) {
		    valueMode = true;
		    valueLabel.setEnabled(true);
		    thresholdField.setEnabled(true);
		    thresholdField.setText("0");
		    typeChoice.removeAll();
		    typeChoice.add("None");
		    typeChoice.add("<");
		    typeChoice.add("<=");
		    typeChoice.add("=");
		    typeChoice.add(">=");
		    typeChoice.add(">");
		    typeChoice.add("<>");
		    typeChoice.add("Bad");
		}
	    } else if (valueMode) {
		valueMode = false;
		valueLabel.setEnabled(false);
		thresholdField.setText("");
		thresholdField.setEnabled(false);
		typeChoice.removeAll();
		typeChoice.add("None");
		typeChoice.add("RE");
		typeChoice.add("FE");
		typeChoice.add("Bad");
	    }
	}
	// Body text longer than 512 characters is rejected by restoring the text last stored in the
	// rule.
	if ((event.getSource() instanceof TextArea) && ((TextArea) event.getSource()).equals(bodyArea)
		&& bodyArea.getText().length() > 512) {
	    bodyArea.setText(currentAlarm.text);
	}
	// Re-reads the whole form after every edit; readFields keeps the fields parsed before any
	// failure.
	readFields();
    }

    /**
     * Maps each button to one action and to the mode it leaves the panel in. For Edit,
     * setEditMode(1) runs first because it enables the threshold field, and loadFields inside
     * editAlarm may then disable it for bit or Bad rules.
     */
    public void actionPerformed(ActionEvent event) {
	if (event.getSource() instanceof Button) {
	    if (((Button) event.getSource()).equals(editButton)) {
		setEditMode(1);
		editAlarm();
	    }
	    if (((Button) event.getSource()).equals(removeButton)) {
		removeAlarms();
		setEditMode(0);
	    }
	    if (((Button) event.getSource()).equals(newButton)) {
		newAlarm();
		setEditMode(1);
	    }
	    if (((Button) event.getSource()).equals(okButton)) {
		// Only saveAlarm writes to the list, so Cancel discards the working copy just by returning
		// to table mode.
		saveAlarm();
		setEditMode(0);
	    }
	    if (((Button) event.getSource()).equals(cancelButton)) {
		cancel();
		setEditMode(0);
	    }
	}
    }

    /**
     * Restores def when the text parses but lies outside min..max. When the text does not parse,
     * def is put back if it is at most max; otherwise the field is emptied. For example,
     * unparsable bit text with the default bit 255 clears the bit field, which switches the form
     * to value mode. Returns 1 in every case.
     */
    public int checkRange(TextField textfield, int min, int max, int def) {
	try {
	    Integer valueInt = new Integer(textfield.getText());
	    if (valueInt.intValue() < min || valueInt.intValue() > max) {
		textfield.setText(String.valueOf(def));
	    } else {
		def = Integer.parseInt(textfield.getText());
	    }
	} catch (Exception exception) {
	    if (def <= max) {
		textfield.setText(String.valueOf(def));
	    } else {
		textfield.setText("");
	    }
	}
	return 1;
    }

    /**
     * Converts the grid cursor row to a list index: row 3 with five alarms gives index 2. Row 0,
     * or a row past count, falls back to count-1, which is -1 when there are no alarms.
     */
    public int selectedIndex() {
	if (alarmTable.getCursorRow() > 0 && alarmTable.getCursorRow() <= alarms.count) {
	    return alarmTable.getCursorRow() - 1;
	} else {
	    return alarms.count - 1;
	}
    }

    public void appendTableRow() {
	alarmTable.appendRow();
    }

    /**
     * Removes the selected block of rows, or the cursor's alarm when the range is 0..0. Rows go
     * bottom-up so the lower indexes stay valid. Table row r pairs with list index r-1, so rows 2
     * to 4 remove list indexes 3, 2 and 1 and return 3.
     */
    public int removeSelected() {
	ConnectionRecord connRec = alarmTable.getSelectionRange();
	if (connRec.top == 0 && connRec.bottom == 0) {
	    int id = selectedIndex();
	    connRec.top = connRec.bottom = id + 1;
	}
	for (int i = connRec.bottom; i >= connRec.top; i--) {
	    alarmTable.deleteRow(i);
	    alarms.removeElementAt(i - 1);
	}

	return connRec.bottom - connRec.top + 1;
    }

    /**
     * Callers add 1 to this value, as rebuildTable and fillRowAt do.
     */
    public int lastRow() {
	return alarmTable.getRowCount2() - 1;
    }

    /**
     * Writes currentAlarm into table row i+1, the row for list index i, by selecting that row
     * before setRowTexts.
     */
    public void fillRowAt(int i) {
	alarmTable.selectRow(i + 1);
	fillRow();
	alarmTable.setRowTexts(rowCells);
    }

    /**
     * Stores the rule from the form. An edit overwrites both its table row and its list slot at
     * editIndex. A new rule raises count first, so the label shows the new total, and then a row
     * is appended and filled.
     */
    public void saveAlarm() {
	readFields();
	if (editIndex >= 0) {
	    fillRowAt(editIndex);
	    alarms.setElementAt(currentAlarm, editIndex);
	} else {
	    alarms.count++;
	    countLabel.setText("Alarms configured: " + String.valueOf(alarms.count));
	    appendTableRow();
	    fillRowAt(lastRow());
	    alarms.addElement(currentAlarm);
	    if (alarms.count > alarms.size()) {
		alarms.addElement(currentAlarm);
	    } else {
		alarms.setElementAt(currentAlarm, alarms.count - 1);
	    }
	}
    }

    /**
     * Does nothing when no alarm is live; otherwise count drops by the number of rows
     * removeSelected deleted.
     */
    public void removeAlarms() {
	if (alarms.count > 0) {
	    int ntimes = removeSelected();
	    alarms.count -= ntimes;
	    countLabel.setText("Alarms configured: " + String.valueOf(alarms.count));
	}
    }

    /**
     * Leaves the list untouched; the edited copy in currentAlarm is simply not saved.
     */
    public void cancel() {
    }

    /**
     * Copies the chosen alarm into currentAlarm and remembers its index, so saveAlarm overwrites
     * it in place.
     */
    public void editAlarm() {
	editIndex = selectedIndex();
	currentAlarm = new AlarmRule((AlarmRule) alarms.elementAt(editIndex));
	loadFields();
    }

    /**
     * Clears editIndex so that saveAlarm appends. If the list holds an entry at index count, that
     * entry supplies the starting values; otherwise a default rule is used.
     */
    public void newAlarm() {
	editIndex = -1;
	if (alarms.size() > alarms.count) {
	    currentAlarm = new AlarmRule((AlarmRule) alarms.elementAt(alarms.count));
	} else {
	    currentAlarm = new AlarmRule();
	}
	loadFields();
    }

    public void onConfigChanged(ValueEvent event) {
	// Opens the editor only when count holds an alarm to edit.
	if (event.getId() == 18 && alarms.count > 0) {
	    // Follows the same sequence as the Edit button.
	    setEditMode(1);
	    editAlarm();
	}
    }

    /**
     * Mode 1 shows the form with OK and Cancel and hides the table and its buttons; any other
     * value shows the table instead. In table mode, New is disabled at 32 or more alarms, Edit and
     * Remove are disabled when there are none, and OK is left disabled.
     */
    public void setEditMode(int mode) {
	if (mode == 1) {
	    editing = true;
	    cancelButton.setEnabled(true);
	    alarmTable.setEnabled(false);
	    alarmTable.setVisible(false);
	    countLabel.setVisible(false);
	    slaveField.setEnabled(true);
	    registerField.setEnabled(true);
	    bitField.setEnabled(true);
	    typeChoice.setEnabled(true);
	    // Enables the threshold whatever the rule's mode; loadFields or itemStateChanged
	    // afterwards disable it where the rule has no threshold.
	    thresholdField.setEnabled(true);
	    emailToField.setEnabled(true);
	    subjectField.setEnabled(true);
	    bodyArea.setEnabled(true);
	    bitLabel.setEnabled(true);
	    slaveField.setVisible(true);
	    registerField.setVisible(true);
	    bitField.setVisible(true);
	    typeChoice.setVisible(true);
	    thresholdField.setVisible(true);
	    emailToField.setVisible(true);
	    subjectField.setVisible(true);
	    bodyArea.setVisible(true);
	    slaveLabel.setVisible(true);
	    registerLabel.setVisible(true);
	    typeLabel.setVisible(true);
	    valueLabel.setVisible(true);
	    emailLabel.setVisible(true);
	    subjectLabel.setVisible(true);
	    textLabel.setVisible(true);
	    bitLabel.setVisible(true);
	    newButton.setEnabled(false);
	    editButton.setEnabled(false);
	    removeButton.setEnabled(false);
	    newButton.setVisible(false);
	    editButton.setVisible(false);
	    removeButton.setVisible(false);
	    okButton.setVisible(true);
	    cancelButton.setVisible(true);
	} else {
	    editing = false;
	    slaveField.setVisible(false);
	    registerField.setVisible(false);
	    bitField.setVisible(false);
	    typeChoice.setVisible(false);
	    thresholdField.setVisible(false);
	    emailToField.setVisible(false);
	    subjectField.setVisible(false);
	    bodyArea.setVisible(false);
	    alarmTable.setVisible(true);
	    alarmTable.setEnabled(true);
	    countLabel.setEnabled(true);
	    countLabel.setVisible(true);
	    slaveLabel.setVisible(false);
	    registerLabel.setVisible(false);
	    typeLabel.setVisible(false);
	    valueLabel.setVisible(false);
	    emailLabel.setVisible(false);
	    subjectLabel.setVisible(false);
	    textLabel.setVisible(false);
	    bitLabel.setVisible(false);
	    okButton.setEnabled(false);
	    cancelButton.setEnabled(false);
	    newButton.setVisible(true);
	    editButton.setVisible(true);
	    removeButton.setVisible(true);
	    okButton.setVisible(false);
	    cancelButton.setVisible(false);
	    if (alarms.count >= 32) {
		newButton.setEnabled(false);
	    } else {
		newButton.setEnabled(true);
	    }
	    if (alarms.count <= 0) {
		editButton.setEnabled(false);
		removeButton.setEnabled(false);
	    } else {
		editButton.setEnabled(true);
		removeButton.setEnabled(true);
	    }
	}
	validate();
    }

    /**
     * True after setEditMode(1) until setEditMode is next called with another value.
     */
    public boolean isEditing() {
	return editing;
    }
}
