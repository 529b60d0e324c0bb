/*
 * Edits the device's alarm settings: a global enable flag and polling period, plus a list of alarm
 * rules, each with slave, register, bit, type, value and an e-mail recipient, subject and text.
 * One ListContainer's items object is shared by the period panel, the alarm editor and the HTTP
 * code, so all of them read and write the same model. resetValues fetches the current settings
 * from the applet's host and refreshes both panels. isChanged pulls the panel fields back into the
 * model and checks them. applyValues sends the model as one request for the global values followed
 * by one request per alarm.
 */
package com.belsaria.etg;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.net.URL;

import unnamed.AlarmConfigPanel;
import unnamed.AlarmPeriodPanel;
import unnamed.AlarmRule;
import unnamed.HttpConnection;
import unnamed.ListContainer;
import unnamed.ParamApplet;

public class ConfAlarms extends ParamApplet {
    public AlarmPeriodPanel periodPanel;
    public AlarmConfigPanel alarmEditor;
    /**
     * Its items object is passed to both panels in init, and it is the object that fetchAlarms
     * rebuilds and sendAlarms reads.
     */
    public ListContainer alarmModel;

    public GridBagConstraints layoutConstraints;

    /**
     * Creates the model before the panels because both constructors take its items. Places the
     * period panel, the editor and the two buttons, then loads current values from the device
     * before the first validate.
     */
    public void init() {
        super.init();
        alarmModel = new ListContainer();
        periodPanel = new AlarmPeriodPanel(alarmModel.items, this);
        alarmEditor = new AlarmConfigPanel(alarmModel.items, this);

        setBackground(bgColor);

        layoutConstraints = new GridBagConstraints();
        setLayout(new GridBagLayout());

        layoutConstraints.anchor = GridBagConstraints.NORTH;
        layoutConstraints.insets = new Insets(10, 10, 5, 5);
        layoutConstraints.fill = GridBagConstraints.BOTH;
        setGridBag(layoutConstraints, 0, 0, 6, 1, 0, 10);
        add(periodPanel, layoutConstraints);
        setGridBag(layoutConstraints, 0, 2, 6, 6, 0, 100);
        add(alarmEditor, layoutConstraints);
        layoutConstraints.fill = GridBagConstraints.NONE;
        layoutConstraints.anchor = GridBagConstraints.NORTHEAST;
        setGridBag(layoutConstraints, 0, 8, 2, 1, 10, 0);
        add(applyButton, layoutConstraints);
        // Reset reuses the apply button's constraints, changing only gridx to 2 and the anchor to
        // north-west.
        layoutConstraints.gridx = 2;
        layoutConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(resetButton, layoutConstraints);
        resetValues();
        validate();
    }

    /**
     * Refuses while an alarm is being edited. Otherwise it copies the period panel and editor
     * fields into the shared model and returns false when the period is too small, so the caller
     * can tell that nothing should be sent.
     */
    public boolean isChanged() {
        if (alarmEditor.isEditing()) {
            showMessage("In edit alarm mode, can't update parameters.");
            return false;
        }

        periodPanel.saveFields();
        alarmEditor.readFields();
        // A period of 99 is rejected and 100 is accepted.
        if (alarmModel.items.period < 100) {
            showMessage("The period must be between 100 and 1000000000 msec");
            return (false);
        }
        return true;
    }

    public void applyValues() {
        sendAlarms();
    }

    /**
     * Returns without fetching while an alarm is being edited. Otherwise it rebuilds the model
     * from the device and then pushes it into both panels, in that order.
     */
    public void resetValues() {
        if (alarmEditor.isEditing()) {
            showMessage("In edit alarm mode, can't update parameters.");
            return;
        }

        fetchAlarms();
        periodPanel.refresh();
        alarmEditor.reload();
    }

    /**
     * Sends the model as count + 1 separate GET requests and stops at the first one that throws or
     * answers anything other than OK, by which point the earlier requests have already been sent.
     * For count 2 the loop runs with i = -1, 0 and 1.
     */
    public void sendAlarms() {
        int step = 0;
        int enable = 0;
        String cmd = "";
        int i = 0;

        // The enable flag is sent as 1 or 0.
        if (alarmModel.items.enabled) enable = 1;
        for (i = -1; i < alarmModel.items.count; i++)   // loops through each alarm and send one request for each,
        // -1 for global parameters
        {
            if (i == -1)  // general alarm parameters
            {
                cmd = new StringBuffer().append("&NbrAlarms=").append(alarmModel.items.count).
                append("&Enable=").append(enable).
                append("&Period=").append(alarmModel.items.period).
                append("&").toString();

            } else    // alarm definition
            {
                AlarmRule alarm = (AlarmRule) alarmModel.items.elementAt(i);
                // Alarms are numbered from 1 in the request, so list element 0 is sent as Alarm=1.
                // The free-text fields are URL-encoded because they go into the query string.
                cmd = new StringBuffer().append("&Alarm=").append(i + 1).
                append("&Slave=").append(alarm.slave).
                append("&Register=").append(alarm.register).
                append("&Bit=").append(alarm.bit).
                append("&Type=").append(alarm.type).
                append("&Value=").append(alarm.value).
                append("&EMailTo=").append(urlEncode(alarm.emailTo)).
                append("&Subject=").append(urlEncode(alarm.subject)).
                append("&Text=").append(urlEncode(alarm.text)).
                toString();
            }

            // step records the last stage reached, so the catch block can tell which call threw: 3
            // for connect, 5 for reading the body, 9 for disconnect. Any other value gets the
            // generic message.
            try {
                step = 1;
                // The password sits in the path before the section name, and cmd, which starts
                // with &, is appended after Action=Set.
                HttpConnection http = new HttpConnection(new URL("http://" + getDocumentBase().getHost()),
                "/unsecure/embedded/set?" + password + "?confalarm?Action=Set" + cmd);

                step = 3;
                http.connect();

                String rc = null;

                step = 5;
                rc = http.getBody();

                step = 9;
                http.disconnect();

                step = 10;
                if (rc == null) {
                    step = 8;
                    showStatus("Error, can't update parameters : server not responding");
                    showMessage("Error, can't update parameters : server not responding");
                    break;
                } else if (rc.compareTo("OK") != 0) {
                    step = 7;
                    showStatus("Error, can't update parameters : " + rc);
                    showMessage("Error, can't update parameters : " + rc);
                    break;
                } else {
                    step = 6;
                    // The success message appears only after the last request. With no alarms the
                    // last index is -1, so it appears after the global request alone.
                    if (i == (alarmModel.items.count - 1)) {
                        showStatus("Parameters updated");
                        showMessage("Parameters successfully updated! You need to reboot ETG module");
                    }
                }
            } catch (Exception e) {
                // Any exception clears the entered password and ends the loop, so the remaining
                // alarms are not sent.
                clearPasswordEntered();
                switch (step) {
                    case 3:
                        showMessage("Cannot connect to device");
                        break;

                    case 9:
                        showMessage("Communication/Disconnection error");
                        break;

                    case 5:
                        showMessage("One parameter is invalid");
                        break;

                    default:
                        showMessage("Cannot change parameters");
                }
                showStatus("Cannot change parameters: " + e.getMessage() + step);
                break;
            }
        }
        repaint();
    }

    /**
     * Reads the settings with one GET and rebuilds the model in place. On a request error it
     * reports and returns without touching the model.
     */
    public void fetchAlarms() {
        String s = null;
        int last = 1;

        try {
            HttpConnection http = new HttpConnection(new URL("http://" + getDocumentBase().getHost()),
                    "/unsecure/embedded/get?confalarm?Action=Get&1");
            s = http.getBody();
            showStatus("OK");
            http.disconnect();
        } catch (Exception e) {
            showStatus("Can't read data from ETG: " + e.getMessage());
            showMessage("Can't read data from ETG: " + e.getMessage());
            repaint();
            return;
        }

        if (s != null) {
            try {
                // parses general alarm parameters and each alarm definition
                // shuts down parsing if index doesn't match alarm index just read
                for (int i = 0; i <= last; i++) {
                    if (i == 0)    // global alarm parameters
                    {
                        // Skips to the NbrAlarms: label. Each later read returns the value that
                        // ends at the label it is given, so the label names the following field:
                        // the value before Enable: is the alarm count, and the value before
                        // Period: is the enable flag.
                        parseToken(s, "NbrAlarms:", 0);
                        alarmModel.items.count = parseIntToken(s, "Enable:", 1);
                        // last bounds the loop, so i runs from 0 (global values) up to count, one
                        // pass per alarm. A count of 3 gives four passes.
                        last = alarmModel.items.count;
                        alarmModel.items.enabled = (parseIntToken(s, "Period:", 1) == 1 ? true : false);
                        // With no alarms the period is the final field and is read to the end of
                        // the body; otherwise it ends at the first &Alarm: label.
                        if (last == 0)    // no alarm defined
                        {
                            alarmModel.items.period = parseIntToken(s, "", 2);
                        } else {
                            alarmModel.items.period = parseIntToken(s, "&Alarm:", 1);
                        }
                        // The list is cleared only after the global fields have been parsed, so a
                        // failure while reading them leaves the old alarms in place.
                        alarmModel.items.removeAllElements();
                    } else  // individual alarm definition
                    {
                        AlarmRule alarm = new AlarmRule();
                        // The value before &Slave: is the alarm's index. A mismatch returns with
                        // no message and keeps the alarms already added.
                        if (parseIntToken(s, "&Slave:", 1) != i) {
                            return;
                        }
                        alarm.slave = parseIntToken(s, "&Register:", 1);
                        alarm.register = parseIntToken(s, "&Bit:", 1);
                        alarm.bit = parseIntToken(s, "&Type:", 1);
                        alarm.type = parseIntToken(s, "&Value:", 1);
                        alarm.value = parseIntToken(s, "&EmailTo:", 1);
                        alarm.emailTo = urlDecode(parseToken(s, "&Subject:", 1));
                        alarm.subject = urlDecode(parseToken(s, "&Text:", 1));
                        // The last alarm's text runs to the end of the body; earlier ones end at
                        // the next &Alarm: label.
                        if (i == alarmModel.items.count) alarm.text = urlDecode(parseToken(s, "", 2));
                        else alarm.text = urlDecode(parseToken(s, "&Alarm:", 1));
                        // A bit value of 0x10 (16) or more sets valueMode.
                        alarm.valueMode = alarm.bit >= 0x10 ? true : false;
                        alarmModel.items.addElement(alarm);
                    }
                }
            } catch (Exception e) {
                showStatus("Can't parse data received from ETG : " + e.getMessage());
                repaint();
                return;
            }
        }
    }
}
