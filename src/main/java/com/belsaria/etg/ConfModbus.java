/*
 * Edits the device's Modbus serial settings: baud rate, data bits, stop bits, parity, timeout and
 * inter-character delay. These are held in one OptionsHolder whose options object is shared with
 * the panel. resetValues fetches them with one GET and writes them to the panel. isChanged
 * validates the panel and reads it back into the model, and applyValues sends all six values in
 * one GET. A Default button puts fixed values into the model and the panel without sending them.
 */
package com.belsaria.etg;

import java.awt.Button;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import unnamed.HttpConnection;
import unnamed.ModbusConfigPanel;
import unnamed.OptionsHolder;
import unnamed.ParamApplet;

public class ConfModbus extends ParamApplet implements ActionListener {
    public ModbusConfigPanel modbusPanel;
    public OptionsHolder modbusModel;

    public GridBagConstraints layoutConstraints;
    public Button defaultButton;

    public void init() {
        super.init();
        modbusModel = new OptionsHolder();
        modbusPanel = new ModbusConfigPanel(modbusModel.options, this);
        // The applet itself is the button's listener, so actionPerformed checks the event source.
        defaultButton = new Button("Default");
        defaultButton.setFont(new Font("System", Font.BOLD, 12));
        defaultButton.addActionListener(this);

        setBackground(bgColor);

        layoutConstraints = new GridBagConstraints();
        setLayout(new GridBagLayout());

        layoutConstraints.anchor = GridBagConstraints.NORTH;
        layoutConstraints.insets = new Insets(10, 10, 5, 5);
        layoutConstraints.fill = GridBagConstraints.BOTH;
        setGridBag(layoutConstraints, 0, 0, 6, 5, 30, 1);
        add(modbusPanel, layoutConstraints);
        layoutConstraints.fill = GridBagConstraints.NONE;
        layoutConstraints.anchor = GridBagConstraints.NORTHEAST;
        setGridBag(layoutConstraints, 0, 6, 1, 1, 10, 0);
        add(applyButton, layoutConstraints);
        // Reset reuses the apply constraints at gridx 2 with a north-west anchor, and Default
        // follows at gridx 3.
        layoutConstraints.gridx = 2;
        layoutConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(resetButton, layoutConstraints);
        layoutConstraints.gridx = 3;
        layoutConstraints.anchor = GridBagConstraints.NORTH;
        add(defaultButton, layoutConstraints);

        resetValues();
        validate();
    }

    public boolean isChanged() {
        // validateFields returns an error code, and getErrorMessage turns that code into the text
        // shown. The model is read from the panel only when the code is 0, so invalid input does
        // not reach the model.
        int result = modbusPanel.validateFields();

        // 0 means all fields are valid
        if (result == 0) {
            modbusPanel.readSettings();
            return (true);
        } else {
            showMessage(modbusPanel.getErrorMessage(result));
            return (false);
        }
    }

    public void applyValues() {
        sendSettings();
    }

    /**
     * If the fetch fails, writeSettings shows the values already in the model.
     */
    public void resetValues() {
        fetchSettings();
        modbusPanel.writeSettings();
    }

    /**
     * Sends all six fields in one request. step records the last call reached so the catch block
     * can name it: 3 for connect, 5 for reading the body, 9 for disconnect.
     */
    public void sendSettings() {
        int step = 0;
        String cmd = "";

        cmd = new StringBuffer().append("&Speed=").append(modbusModel.options.baudRate).
        append("&DataBits=").append(modbusModel.options.dataBits).
        append("&StopBits=").append(modbusModel.options.stopBits).
        append("&Parity=").append(modbusModel.options.parity).
        append("&Timeout=").append(modbusModel.options.timeout).
        append("&Interchar=").append(modbusModel.options.interCharDelay).
        append("&").toString();

        try {
            step = 1;
            HttpConnection http = new HttpConnection(new URL("http://" + getDocumentBase().getHost()),
            "/unsecure/embedded/set?" + password + "?confmodb?Action=Set" + cmd);

            step = 3;
            http.connect();

            String rc = null;

            step = 5;
            rc = http.getBody();

            step = 9;
            http.disconnect();

            step = 10;
            if (rc != null) {
                if (rc.compareTo("OK") == 0) {
                    step = 6;
                    showStatus("Parameters updated");
                    showMessage("Parameters successfully updated! You need to reboot ETG module");
                } else {
                    step = 7;
                    showStatus("Error, can't update parameters : " + rc);
                    showMessage("Error, can't update parameters : " + rc);
                }

            } else {
                step = 8;
                showStatus("Error, can't update parameters : server not responding");
                showMessage("Error, can't update parameters : server not responding");
            }
        } catch (Exception e) {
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
        }
        repaint();
    }

    /**
     * Parses labeled values in a fixed order, each ending at the next field's label; the
     * inter-character delay is last and runs to the end of the body. A failed request leaves s
     * null and the model unchanged.
     */
    public void fetchSettings() {
        String s = null;

        try {
            HttpConnection http = new HttpConnection(new URL("http://" + getDocumentBase().getHost()),
                    "/unsecure/embedded/get?confmodb");
            s = http.getBody();
            showStatus("OK");
            http.disconnect();

        } catch (Exception e) {
            showStatus("Can't read data from ETG: " + e.getMessage());
            repaint();
        }

        if (s != null) {
            try {
                parseToken(s, "Speed:", 0);
                modbusModel.options.baudRate = parseIntToken(s, "DataBits:", 1);
                modbusModel.options.dataBits = parseIntToken(s, "StopBits:", 1);
                modbusModel.options.stopBits = parseIntToken(s, "Parity:", 1);
                modbusModel.options.parity = parseIntToken(s, "Timeout:", 1);
                modbusModel.options.timeout = parseIntToken(s, "Interchar:", 1);
                modbusModel.options.interCharDelay = parseIntToken(s, "", 2);
            } catch (Exception e) {
                showStatus("Can't parse data received from ETG : " + e.getMessage());
                repaint();
            }
        }
    }

    /**
     * Only the Default button is handled. It sets five fields, leaves dataBits as it was, and
     * shows the result in the panel; nothing is sent here.
     */
    public void actionPerformed(ActionEvent e) {
        if ((e.getSource() instanceof Button) && (e.getSource().equals(defaultButton))) {
            modbusModel.options.baudRate = 19200;
            modbusModel.options.stopBits = 1;
            modbusModel.options.parity = 2;
            modbusModel.options.timeout = 3000;
            modbusModel.options.interCharDelay = 10;
            modbusPanel.writeSettings();
        }
    }
}
