package unnamed;

import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;

/**
 * This panel is for configuring the set of connections.
 *
 */
public class ConnectionsPanel extends ThemedPanel
		implements ConfigChangeListener, ItemListener, ActionListener, TextListener {

	/**
	 * Working copy being shown or edited. It is written back to the list only by saveEntry.
	 * refreshTable and updateRows also reassign it as they walk the list.
	 */
	private ParamState current;

	/**
	 * this is the document to be modified with this panel
	 */
	private OptionList entries;

	/**
	 * constraints that control the placement of GUI components
	 * in the panel
	 */
	public GridBagConstraints gridConstraints;

	private TextField countField;

	/**
	 * Determines whether access control is activated (checked)
	 * or not (unchecked) for the connections
	 */
	private Checkbox accessControlBox;

	private TextField[] ipFields = new TextField[4];
	private Checkbox allowedBox;
	private Choice modeChoice;
	private Label connectionsLabel;
	private Label ipLabel;
	private Label accessLabel;
	private Label modeLabel;
	private Label remoteAccessLabel;
	private Label modemLabel;
	private Checkbox modemBox;
	public Panel userPanel = new Panel();
	public Panel ipPanel = new Panel();
	public Panel editPanel = new Panel();
	public Panel confirmPanel = new Panel();
	private TextField phoneField;
	private TextField userField;
	private TextField passwordField;
	private Label phoneLabel;
	private Label userLabel;
	private Label passwordLabel;
	private Button newButton;
	private Button editButton;
	private Button okButton;
	private Button cancelButton;
	private Button removeButton;

	/**
	 * when true, the count field is applied before the next action
	 */
	private boolean editPending = false;

	/**
	 * spreadsheet is used to display a table of the current
	 * option variables, one row for each connection
	 */
	private ValueGrid table;

	/** Index in the list of the entry being edited, or -1 for a new entry. */
	private int editIndex = -1;

	/**************************************************************************
	 * Updates interface cards and fields
	 */
	private void showCurrent() {
		// Redraws the form from entries and current. Ends by clearing text selections so no field
		// opens with its text highlighted.
		accessControlBox.setState(entries.active);
		countField.setText(String.valueOf(entries.count));

		//drawing of IP
		for (int i = 0; i < 4; i++)
			ipFields[i].setText(String.valueOf(current.values[i]));

		//drawing of mode field indication Forbidden (false)
		if ( entries.active == true ) {
			// With access control off, the box is forced checked and disabled. A save in that
			// state therefore stores enabled = true, whatever the entry held before.
			allowedBox.enable(true);
			allowedBox.setState(current.enabled);
		} else {
			allowedBox.setState(true);
			allowedBox.enable(false);
		}

		//Modem Mode
		modeChoice.select(current.mode);

		phoneField.setText(current.phone);
		userField.setText(current.user);
		passwordField.setText(current.password);
		modemBox.setState(current.modem);
		setUserPanelVisible(current.modem);
		clearSelections();
	}

	/**
	 * Refresh table from option list.
	 * @param oldCount old number of rows
	 * @param newCount new number of rows
	 */
	private void updateRows(int oldCount, int newCount) {
		// Pads the list with default entries up to count so that elementAt(i) below is valid
		// for every row.
		if (entries.count > entries.size()) { //Create missing entries
			while (entries.size() < entries.count) {
				current = new ParamState();
				entries.addElement(current);
			}
		}
		if (oldCount < newCount) { //Add new items
			for (int i = oldCount; i < newCount; i++) {

				current = new ParamState((ParamState) entries.elementAt(i));
				String[] tempColData = new String[8];

				// --- write data
				tempColData[1] = new StringBuffer (String.valueOf (current.values[0])).append(".").
							append(current.values[1]).append(".").
							append(current.values[2]).append(".").
							append(current.values[3]).toString ();
				if (current.enabled)
					tempColData[2] = "Allowed";
				else
					tempColData[2] = "Forbidden";

				// Any mode other than 0 is shown as MONO, matching the two Choice items (index 0
				// MULTI, index 1 MONO).
				if (current.mode == 0)
					tempColData[3] = "MULTI";
				else
					tempColData[3] = "MONO";

				if (current.modem == true)
					tempColData[4] = "Yes";
				else
			 		tempColData[4] = "No";

				tempColData[5] = current.phone;
				tempColData[6] = current.user;
				tempColData[7] = current.password;

				appendTableRow();
				table.selectRow(lastRowIndex() + 1);
				table.setRowTexts(tempColData);
			}
		} else { //Remove some items
			// Deletes table rows newCount + 1 to oldCount, the rows of entries newCount to
			// oldCount - 1. The entries stay in the list.
			for (int i = oldCount; i > newCount; i--) {
				table.deleteRow(i);
			}
		}
		setMode(0);
		validate(); //show new entry
	}

	/**
	 * Redraw table.
	 * Called when first displayed or when a change has been made
	 * to the number of rows.
	 */
	private void refreshTable()	{
		// Rebuilds every row from scratch. After it runs, current holds a copy of the last listed
		// entry.
		table.deleteAllRows();
		if (entries.count > entries.size()) { //Create missing entries
			while (entries.size() < entries.count) {
				//Allocate a new entry
				current = new ParamState();
				entries.addElement(current);
			}
		}
		for (int i = 0; i < entries.count; i++) {
			current = new ParamState((ParamState) entries.elementAt(i));
			String[] tempColData = new String[10];

			// --- write data
			tempColData[1] = new StringBuffer (String.valueOf (current.values[0])).append(".").
						append(current.values[1]).append(".").
						append(current.values[2]).append(".").
						append(current.values[3]).toString ();
			if (current.enabled)
				tempColData[2] = "Allowed";
			else
				tempColData[2] = "Forbidden";

			if (current.mode == 0)
				tempColData[3] = "MULTI";
			else
				tempColData[3] = "MONO";

			if (current.modem == true)
				tempColData[4] = "Yes";
			else
		 		tempColData[4] = "No";

			tempColData[5] = current.phone;
			tempColData[6] = current.user;
			tempColData[7] = current.password;

			appendTableRow();
			table.selectRow(lastRowIndex() + 1);
			table.setRowTexts(tempColData);
		}
		setMode(0);
		validate(); //show new entry
	}

	/**
	 * Refresh table from count field value.
	 */
	private void applyCount() {
		int oldCount = entries.count;
		// Throws NumberFormatException on non-numeric text, and nothing here catches it. Rows are
		// touched only when the count really changed.
		entries.count = Integer.parseInt(countField.getText());
		if (oldCount != entries.count) {
			updateRows(oldCount, entries.count);
		}
	}

	/**
	 * Redisplays the fields and the table.
	 */
	public void reload() {
		// Form first, then table, because refreshTable leaves current pointing at the last row.
		showCurrent();
		refreshTable();
	}

	public void clearSelections() {
		for (int i = 0; i < 4; i++) {
			ipFields[i].select(0, 0);
		}
		phoneField.select(0, 0);
		userField.select(0, 0);
		passwordField.select(0, 0);
	}

	/**
	 * Gets the values of the GUI widgets.
	 * Write these values into the Strings corresponding to the current
	 * item
	 *
	 * note that reading stops at the first field that cannot be parsed
	 */
	public void readFields() {
		// Fields are read in order and any parse failure abandons the rest. A bad count leaves
		// every IP part and later field unchanged. A bad third IP part keeps parts 0 and 1 but
		// skips the rest.
		try {

			entries.active = accessControlBox.getState();
			entries.count = Integer.parseInt(countField.getText());
			for (int i = 0; i < 4; i++) {
				int value = Integer.parseInt(ipFields[i].getText());
				current.values[i] = value;
			}
			current.enabled = allowedBox.getState();

			current.mode = modeChoice.getSelectedIndex();

			current.phone = phoneField.getText();
			current.user = userField.getText();
			current.password = passwordField.getText();
			current.modem = modemBox.getState();

		} catch (Exception exc) {
		};
	}

	/**
	 * Initializes the layout of this panel and keeps a reference to
	 * the list of connections.
	 */
	public ConnectionsPanel(OptionList list, ParamApplet applet) {

		entries = list;

		applyTheme(applet);
		setBackground(background);
		setForeground(foreground);
		setFont(textFont);

		// Starts from a copy of the first entry so that edits stay off the list until saved.
		if (entries.isEmpty())
			current = new ParamState();
		else
			current = new ParamState((ParamState) entries.elementAt(0));

		// Create spreadsheet
		int i;
		int colCount = 8; // 8-column table

		String[] headers = new String[colCount];
		int[] headersAlignment = new int[colCount];
		int[] headersWidth = new int[colCount];

		headers[1] = "IP Address";
		headers[2] = "Access";
		headers[3] = "Mode";
		headers[4] = "Modem";
		headers[5] = "Phone N\u00b0";
		headers[6] = "User";
		headers[7] = "Password";

		headersAlignment[1] = 0;
		headersAlignment[2] = 0;
		headersAlignment[3] = 0;
		headersAlignment[4] = 0;
		headersAlignment[5] = 0;
		headersAlignment[6] = 0;
		headersAlignment[7] = 0;

		headersWidth[1] = 100;
		headersWidth[2] = 60;
		headersWidth[3] = 70;
		headersWidth[4] = 60;
		headersWidth[5] = 140;
		headersWidth[6] = 140;
		headersWidth[7] = 140;

		//create the table
		table = new ValueGrid(headers, colCount, headersAlignment,
				headersWidth);

		// Table events arrive in onConfigChanged.
		table.addListener(this); //receive the table's events

		// ==== start of layout phase
		// this panel has label and several textfields and comboboxes

		Label label = new Label(" Configuration of Connections ", Label.CENTER);
		label.setFont(titleFont);
		label.setForeground(titleColor);

		//create a new field
		countField = new TextField("8", 2);

		//Access Control widgets
		accessControlBox = new Checkbox("Access Control",false);
		accessControlBox.addItemListener(this);

		for (i = 0; i < 4; i++) {
			ipFields[i] = new TextField("0", 2);
			ipFields[i].addTextListener(this);
		}
		allowedBox = new Checkbox("",false);
		allowedBox.addItemListener(this);

		modeChoice = new Choice();
		modeChoice
				.add(
					"MULTI");
		modeChoice
				.add(
					"MONO    ");
		modeChoice.addItemListener(this);

		connectionsLabel = new Label("Connections :");
		ipLabel = new Label("IP Address :");
		accessLabel = new Label("Access :");
		modeLabel = new Label("Mode :");
		remoteAccessLabel = new Label("Remote Access:");
		modemLabel = new Label("Modem :");

		modemBox = new Checkbox();
		modemBox.addItemListener(this);

		phoneField = new TextField("", 15);
		phoneField.addTextListener(this);
		userField = new TextField("", 15);
		userField.addTextListener(this);
		passwordField = new TextField("", 15);
		passwordField.addTextListener(this);

		phoneLabel = new Label("N\u00b0 :");
		userLabel = new Label("User :");
		passwordLabel = new Label("Password :");

		okButton = new Button("Ok");
		cancelButton = new Button("Cancel");
		editButton = new Button("Edit");
		newButton = new Button("New");
		removeButton = new Button("Remove");

		okButton.setBackground(Color.white);
		cancelButton.setBackground(Color.white);
		editButton.setBackground(Color.white);
		newButton.setBackground(Color.white);
		removeButton.setBackground(Color.white);

		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		editButton.addActionListener(this);
		newButton.addActionListener(this);
		removeButton.addActionListener(this);

		// create a layout manager and attach to this panel
		gridConstraints = new GridBagConstraints();
		setLayout(new GridBagLayout());

		// --- layout definition
		// position of items is not absolute but relative
		gridConstraints.anchor = GridBagConstraints.NORTH;
		gridConstraints.insets = new Insets(5,5,5,5);

		// --- label defenition
		setConstraints(gridConstraints, 0, 0, 8, 1, 30, 1);
		gridConstraints.gridwidth = GridBagConstraints.REMAINDER;
		add(label, gridConstraints);
		gridConstraints.fill = GridBagConstraints.NONE;

		gridConstraints.insets = new Insets(2,5,5,0); // space around each component
		gridConstraints.anchor = GridBagConstraints.NORTH; // anchor aligns component

		//Line 1 Label + Access Control
		setConstraints(gridConstraints, 1, 1, 2, 1, 30, 1);
		add(connectionsLabel, gridConstraints);

		setConstraints(gridConstraints, 3, 1, 1, 1, 30, 1);
		add(countField, gridConstraints);

		setConstraints(gridConstraints, 4, 1, 3, 1, 30, 1);
		add(accessControlBox, gridConstraints);

		//Line 2

		gridConstraints.insets = new Insets(2,5,5,5); // space around each component
		gridConstraints.fill = GridBagConstraints.NONE;
		gridConstraints.anchor = GridBagConstraints.NORTH; // anchor aligns component

		setConstraints(gridConstraints, 0, 2, 2, 1, 30, 1);
		add(ipLabel, gridConstraints);

		setConstraints(gridConstraints, 3, 2, 4, 1, 30, 1);
		add(modemLabel, gridConstraints);
		setConstraints(gridConstraints, 7, 2, 1, 1, 30, 1);
		add(accessLabel, gridConstraints);
		setConstraints(gridConstraints, 8, 2, 1, 1, 30, 1);
		gridConstraints.anchor = GridBagConstraints.NORTHWEST;
		add(modeLabel, gridConstraints);
		gridConstraints.anchor = GridBagConstraints.NORTH;

		//Line 3
		gridConstraints.insets = new Insets(5,5,5,2); // space around each component
		gridConstraints.anchor = GridBagConstraints.NORTHEAST;
		setConstraints(gridConstraints, 1, 3, 1, 1, 20, 1); //Ip Addresses
		ipPanel.setLayout(new GridLayout(1, 4));
		add(ipPanel, gridConstraints);

		ipPanel.add(ipFields[0], gridConstraints);
		ipPanel.add(ipFields[1], gridConstraints);
		ipPanel.add(ipFields[2], gridConstraints);
		ipPanel.add(ipFields[3], gridConstraints);

		gridConstraints.anchor = GridBagConstraints.NORTH;
		gridConstraints.insets = new Insets(5,5,5,5); // space around each component

		setConstraints(gridConstraints, 3, 3, 4, 1, 20, 1);
		add(modemBox, gridConstraints);

		gridConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridConstraints.anchor = GridBagConstraints.NORTH;
		setConstraints(gridConstraints, 7, 3, 1, 1, 30, 1);
		add(allowedBox, gridConstraints);
		setConstraints(gridConstraints, 8, 3, 1, 1, 30, 1);
		gridConstraints.anchor = GridBagConstraints.NORTHWEST;
		add(modeChoice, gridConstraints);
		gridConstraints.anchor = GridBagConstraints.NORTH;

		// Line 4
		GridLayout tmplayout4 = new GridLayout(1, 3);
		tmplayout4.setHgap(5);
		editPanel.setLayout(tmplayout4);
		editPanel.add(newButton);
		editPanel.add(editButton);
		editPanel.add(removeButton);

		gridConstraints.anchor = GridBagConstraints.EAST;
		gridConstraints.insets = new Insets(5,5,5,5); // space around each component
		setConstraints(gridConstraints, 1, 5, 1, 1, 40, 1);
		add(editPanel, gridConstraints);

		//Line 5
		FlowLayout tmplayout5 = new FlowLayout(FlowLayout.CENTER, 2, 2);

		userPanel.setLayout(tmplayout5);

		userPanel.add(phoneLabel);
		userPanel.add(phoneField);
		userPanel.add(userLabel);
		userPanel.add(userField);
		userPanel.add(passwordLabel);
		userPanel.add(passwordField);

		gridConstraints.insets = new Insets(5,5,5,5); // space around each component
		gridConstraints.anchor = GridBagConstraints.WEST;
		gridConstraints.fill = GridBagConstraints.HORIZONTAL;

		setConstraints(gridConstraints, 1, 4, 8, 1, 60, 1);
		add(userPanel, gridConstraints);

		//Line 6

		GridLayout tmplayout6 = new GridLayout(1, 3);
		tmplayout6.setHgap(5);
		confirmPanel.setLayout(tmplayout6);
		confirmPanel.add(okButton);
		confirmPanel.add(cancelButton);
		gridConstraints.anchor = GridBagConstraints.EAST;
		gridConstraints.insets = new Insets(5,5,5,5); // space around each component
		setConstraints(gridConstraints, 7, 5, 1, 1, 40, 1);
		add(confirmPanel, gridConstraints);

		//Initialize mode to "No Edit"
		setMode(0);

		// --- end of control layout definition

		// create space between items and panel borders
		gridConstraints.insets = new Insets(10,10,10,10);
		gridConstraints.anchor = GridBagConstraints.NORTH;
		gridConstraints.fill = GridBagConstraints.BOTH;


		// Display spreadsheet
		setConstraints(gridConstraints, 1, 6, 10, 10, 400, 70);
		add(table, gridConstraints);


		// reset to the idle state
		finish();
		table.setColumnCount(colCount);
		table.setAutoScroll(false);
		table.setSelectionColor(Color.cyan);

		reload();

		// ==== end of layout phase

	} // end of constructor ConnectionsPanel()

	public void setUserPanelVisible (boolean visible) {
		userPanel.setVisible(visible);
		// Hiding the panel discards phone, user and password text, so a later readFields stores
		// empty strings for them.
		if (visible == false) {
			passwordField.setText("");
			userField.setText("");
			phoneField.setText("");
		}
		validate(); //show new entry
	}

	// resets the panel to its idle state
	public boolean finish() {

		cancelEdit(); // exit not being edited anymore
		setMode(0); // all the entries become "No Edit"
		// Runs after setMode(0), which always hides the user panel. The panel is shown again only
		// when entries.link is false.
		setUserPanelVisible(!entries.link);

		return true;
	}

	/**
	 * Truncates to maxlen and puts the caret at the end. setText raises another text event, and
	 * that second pass finds the text already within the limit. Always returns 1.
	 */
	public int limitLength(TextField f, int maxlen) {
		try {
			String value = f.getText();
			if (value.length() > maxlen) {
				f.setText(value.substring(0, maxlen));
				f.setCaretPosition(maxlen);
			}
			return 1;
		} catch (Exception exc) {
			f.setText("");
			return 1;
		}
	}

	/**
	 * Checks IP fields ranges.
	 */
	public void enforceFieldRanges (AWTEvent evt) {
		// Clamps every IP part except the one that raised the event. textValueChanged handles that
		// one with the stored value as fallback, while the others fall back to "0".
		if ( evt.getSource() instanceof TextField &&
			((TextField) evt.getSource()).equals(ipFields[0])) {
		} else
			clampField(ipFields[0], 0, 255, "0");

		if ( evt.getSource() instanceof TextField &&
			((TextField) evt.getSource()).equals(ipFields[1])) {
		} else
			clampField(ipFields[1], 0, 255, "0");

		if ( evt.getSource() instanceof TextField &&
			((TextField) evt.getSource()).equals(ipFields[2])) {
		} else
			clampField(ipFields[2], 0, 255, "0");

		if ( evt.getSource() instanceof TextField &&
				((TextField) evt.getSource()).equals(ipFields[3])) {
		} else
			clampField(ipFields[3], 0, 255, "0");

	}

	/**********************************
	 * Called by AWT when an item is changed by the user via the GUI.
	 */
	public void itemStateChanged(ItemEvent evt) {

		// Access control is written to the list at once, not on OK.
		if ( evt.getSource() instanceof Checkbox  &&
			((Checkbox) evt.getSource()).equals(accessControlBox))
			entries.active = accessControlBox.getState();

		if ( evt.getSource() instanceof Checkbox  &&
			((Checkbox) evt.getSource()).equals(modemBox))
			setUserPanelVisible(evt.getStateChange() == ItemEvent.SELECTED);

		enforceFieldRanges(evt);

	}

	public void textValueChanged(TextEvent evt) {

		if ( evt.getSource() instanceof TextField) {

			if ( ((TextField) evt.getSource()).equals(phoneField))
				limitLength(phoneField, 20);

			if ( ((TextField) evt.getSource()).equals(userField))
				limitLength(userField, 15);

			if ( ((TextField) evt.getSource()).equals(passwordField))
				limitLength(passwordField, 15);

			// An unparsable or empty part reverts to the saved value, so a field cannot be left
			// blank. Example: "300" becomes "255", "-4" becomes "0", "" reverts to
			// current.values[i].
			for (int i = 0; i < 4; i++)
				if (((TextField) evt.getSource()).equals(ipFields[i]))
					clampField(ipFields[i], 0, 255, String.valueOf(current.values[i]));
		}
		enforceFieldRanges(evt);
	}

	/**
	 * Called by AWT when something in this panel happens.
	 * The reference to the object (response object) that generated
	 * the action is used to branch appropriately.
	 */
	public void actionPerformed(ActionEvent evt) {

		// Ranges are enforced before any button handler reads the fields.
		enforceFieldRanges(evt);

		if (evt.getSource() instanceof Button) {

			//updating spreadsheet model count
			if (editPending == true) applyCount();
			editPending = false;

			if ( ((Button) evt.getSource()).equals(editButton) ) {
				// Edit mode is set before editEntry so that showCurrent fills widgets that are
				// already enabled.
				setMode(1); //switch to "Edit" mode
				editEntry();
			}

			if ( ((Button) evt.getSource()).equals(removeButton) ) {
				removeEntries();
				setMode(0); //switch to "No Edit" mode
			};

			if ( ((Button) evt.getSource()).equals(newButton) ) {
				setMode(1); //switch to "Edit" mode
				newEntry();
			}

			if ( ((Button) evt.getSource()).equals(okButton) ) {
				saveEntry();
				setMode(0);
			}

			if ( ((Button) evt.getSource()).equals(cancelButton) ) {
				cancelEdit();
				setMode(0);
			}
		} // Button
	}

	/*******************************************************************************
	 * Compares the value of one of the data fields to the maximum and
	 * minimum values allowed, and sets the data field to the limit if the
	 * value is out of range or to the default value if the
	 * number format is invalid (ex: text instead of a number)
	 * @param f the data field
	 * @param min the minimum value allowed
	 * @param max the maximum value allowed
	 * @param def the default value
	 * @return 1 if successful (always)
	 */
	public int clampField(TextField f, int min, int max, String def) {
		try {
			// new Integer throws on empty, non-numeric or out-of-int-range text, and the field is
			// then reset to def. Only one bound can apply, so at most one setText runs.
			Integer value = new Integer(f.getText());
			if ( value.intValue() < min ) f.setText(String.valueOf(min));
			if ( value.intValue() > max ) f.setText(String.valueOf(max));
			return 1;
		} catch (Exception exc) {
			f.setText(def);
			return 1;
		}
	}

	/** Returns the current row of the spreadsheet. */
	public int currentIndex() {
		// Cursor rows 1 to count map to entries 0 to count - 1. Anything else, including row
		// 0, falls back to the last entry. Example: count 5 and cursor 0 give 4, but count 0
		// gives -1.
		if (table.getCursorRow() > 0 &&
		table.getCursorRow() <= entries.count)
			return table.getCursorRow() - 1;
		else
			return entries.count - 1;
	}

	/** Appends an empty row to the table. */
	public void appendTableRow() {
		table.appendRow();
	}

	/** Deletes all selected rows, or current row if none selected.
	 * @return number of lines that were deleted. */
	public int removeSelectedRows() {
		ConnectionRecord rect = table.getSelectionRange();
		// A 0..0 range means no selection, so only the row of currentIndex is taken.
		if (rect.top == 0 && rect.bottom == 0) {
			int r = currentIndex();
			rect.bottom = r + 1;
			rect.top = r + 1;
		}
		// Deletes from the highest row down so that lower rows and list indices do not shift
		// mid-loop. Example: rows 2 to 4 remove entries 3, 2 and 1 and return 3.
		for (int i = rect.bottom; i >= rect.top; i --) {
			table.deleteRow(i);
			entries.removeElementAt(i - 1);
		}
		return rect.bottom - rect.top + 1;
	}

	/** Returns the last row of the spreadsheet. */
	public int lastRowIndex() {
		return table.getRowCount2() - 1;
	}

	public void fillRow(int index){

		// Writes current into table row index + 1, the row of entry index.
		table.selectRow(index + 1);
		String[] tempColData = new String[8];

		// --- write data
		tempColData[1] = new StringBuffer (String.valueOf (current.values[0])).append(".").
					append(current.values[1]).append(".").
					append(current.values[2]).append(".").
					append(current.values[3]).toString ();

		if (current.enabled)
			tempColData[2] = "Allowed";
		else
			tempColData[2] = "Forbidden";

		if (current.mode == 0)
			tempColData[3] = "MULTI";
		else
			tempColData[3] = "MONO";

		if (current.modem == true)
			tempColData[4] = "Yes";
		else
	 		tempColData[4] = "No";

		tempColData[5] = current.phone;
		tempColData[6] = current.user;
		tempColData[7] = current.password;
		table.setRowTexts(tempColData);
	}

	/**
	 * Called when OK button is clicked. Write changes into field struct.
	 */
	public void saveEntry() {
		readFields();
		// An existing entry is replaced in place at row editIndex + 1. Otherwise the count grows
		// and a row is appended.
		if (editIndex >= 0) {
			fillRow(editIndex);
			entries.setElementAt(current, editIndex);
		} else {
			entries.count ++;
			countField.setText(String.valueOf(entries.count));
			appendTableRow();
			fillRow(lastRowIndex());
			//make sure that the new entry is added at the end of list
			entries.addElement(current);

			// Example: count 3 and size 3 become count 4, and current goes to index 3 by
			// addElement. The test is then false, so setElementAt rewrites the same slot.
			if (entries.count > entries.size())
			entries.addElement(current);
			else //replace it
			entries.setElementAt(current, entries.count - 1);
		}
	}

	/**
	 * Called when REMOVE button is clicked. Remove selected rows.
	 */
	public void removeEntries() {
		// With no entries listed there is nothing to remove and the count cannot go negative.
		if (entries.count > 0) {
		int i = removeSelectedRows();
		entries.count -= i;
		countField.setText(String.valueOf(entries.count));
		}
	}

	/**
	 * Called when CANCEL button is clicked.
	 */
	public void cancelEdit() {}

	/**
	 * Called when EDIT button is clicked. Display selected row.
	 */
	public void editEntry() {
		// Works on a copy, so Cancel leaves the list entry untouched.
		editIndex = currentIndex();
		current = new ParamState((ParamState) entries.elementAt(editIndex));
		showCurrent();
	}

	/**
	 * Called when NEW button is clicked. Sets up a new entry
	 * and displays it.
	 */
	public void newEntry() {
		editIndex = -1;
		// Reuses an entry left in the list after the count was lowered. Otherwise a default entry
		// is used.
		if (entries.size() > entries.count)
			current = new ParamState((ParamState) entries.elementAt(entries.count));
		else
			current = new ParamState();
		showCurrent();
	}

	/**
	 * Called by the table when it sends an event.
	 */
	public void onConfigChanged(ValueEvent evt) {
		// A pending count change is applied before the event acts on the rows.
		if (editPending == true) applyCount();
		editPending = false;

		// Edit is opened only for event id 18, and only when count gives currentIndex an entry to
		// reach.
		if ((evt.getId() == 18)
				&& (entries.count > 0))
		{
			//put the table in Edit mode
			setMode(1);

			editEntry();
		}
	}

	/**
	 * Called from several places.
	 * Switches between selection mode and edit mode.
	 * @param type 0=empty, 1=modifymode
	 *
	 */
	public void setMode(int type) {
		// Mode 1 is editing: form widgets and OK/Cancel are enabled and the list controls are
		// locked. The user panel is left to setUserPanelVisible.
		if (type == 1) { //In edit mode
			setEditable(true);
			okButton.setEnabled(true);
			cancelButton.setEnabled(true);

			for (int i = 0; i < 4; i++)
				ipFields[i].setEnabled(true);

			modeChoice.setEnabled(true);
			allowedBox.setEnabled(true);
			ipLabel.setEnabled(true);

			modemLabel.setEnabled(true);
			modemBox.setEnabled(true);

			accessLabel.setEnabled(true);
			modeLabel.setEnabled(true);
			remoteAccessLabel.setEnabled(true);

			phoneLabel.setEnabled(true);
			phoneField.setEnabled(true);
			userLabel.setEnabled(true);
			userField.setEnabled(true);
			passwordLabel.setEnabled(true);
			passwordField.setEnabled(true);

			//buttons & fileds in Idle mode

			accessControlBox.setEnabled(false);
			countField.setEnabled(false);
			connectionsLabel.setEnabled(false);

			newButton.setEnabled(false);
			editButton.setEnabled(false);
			removeButton.setEnabled(false);

			okButton.setVisible(true);
			cancelButton.setVisible(true);

			for (int i = 0; i < 4; i++)
				ipFields[i].setVisible(true);
			modeChoice.setVisible(true);
			allowedBox.setVisible(true);
			ipLabel.setVisible(true);

			modemLabel.setVisible(true);
			modemBox.setVisible(true);

			accessLabel.setVisible(true);
			modeLabel.setVisible(true);
			remoteAccessLabel.setVisible(true);

			phoneLabel.setVisible(true);
			phoneField.setVisible(true);
			userLabel.setVisible(true);
			userField.setVisible(true);
			passwordLabel.setVisible(true);
			passwordField.setVisible(true);

			ipPanel.setVisible(true);
			confirmPanel.setVisible(true);

			validate();

		} else { //otherwise set to 0 (in select mode)
			setEditable(false);

			for (int i = 0; i < 4; i++)
				ipFields[i].setEnabled(false);
			modeChoice.setEnabled(false);
			allowedBox.setEnabled(false);
			ipLabel.setEnabled(false);

			modemLabel.setEnabled(false);
			modemBox.setEnabled(false);

			accessLabel.setEnabled(false);
			modeLabel.setEnabled(false);
			remoteAccessLabel.setEnabled(false);

			phoneLabel.setEnabled(false);
			phoneField.setEnabled(false);
			userLabel.setEnabled(false);
			userField.setEnabled(false);
			passwordLabel.setEnabled(false);
			passwordField.setEnabled(false);

			okButton.setEnabled(false);
			cancelButton.setEnabled(false);

			// At most 32 entries: New is disabled once count reaches 32.
			if (entries.count >= 32)
				newButton.setEnabled(false);
			else
				newButton.setEnabled(true);

			accessControlBox.setEnabled(true);
			// The count field stays disabled in both modes; the count changes only through New and
			// Remove.
			countField.setEnabled(false);
			connectionsLabel.setEnabled(true);

			if (entries.count <= 0) {
				editButton.setEnabled(false);
				removeButton.setEnabled(false);
			} else {
				editButton.setEnabled(true);
				removeButton.setEnabled(true);
			}

			okButton.setVisible(false);
			cancelButton.setVisible(false);

			for (int i = 0; i < 4; i++)
				ipFields[i].setVisible(false);
			modeChoice.setVisible(false);
			allowedBox.setVisible(false);
			ipLabel.setVisible(false);

			modemLabel.setVisible(false);
			modemBox.setVisible(false);

			accessLabel.setVisible(false);
			modeLabel.setVisible(false);
			remoteAccessLabel.setVisible(false);

			phoneLabel.setVisible(false);
			phoneField.setVisible(false);
			userLabel.setVisible(false);
			userField.setVisible(false);
			passwordLabel.setVisible(false);
			passwordField.setVisible(false);

			userPanel.setVisible(false);
			ipPanel.setVisible(false);
			confirmPanel.setVisible(false);

			validate(); //show new entry
		}
	}

	public void setEditable(boolean editable) {

		Color bg;
		if (editable)
			bg = Color.white;
		else
			bg = highlight;

		modeChoice.setBackground(bg);

		// Reference comparison, so only the Color.lightGray constant itself is swapped for the
		// darker gray. The Choice above keeps the unswapped colour.
		if (bg == Color.lightGray)
			bg = new Color(128, 128, 128);

		for (int i = 0; i < 4; i++)
			ipFields[i].setBackground(bg);

		phoneField.setBackground(bg);
		userField.setBackground(bg);
		passwordField.setBackground(bg);

		// The count field takes the opposite shading from the form fields: highlight while
		// editing, white while idle.
		if (editable == true) {

			if (highlight == Color.lightGray)
				countField.setBackground(new Color(128, 128, 128));
			else
				countField.setBackground(highlight);
		} else {
			countField.setBackground(Color.white);
		}

		clearSelections();
		validate(); //show new entry
	}
} // end class ConnectionsPanel
