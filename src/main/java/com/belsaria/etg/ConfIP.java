/*
 * Edits the device's network settings: IP address, gateway and netmask, Xway addresses, Ethernet
 * frame type, a list of connection entries, and serial and modem parameters. Four panels each wrap
 * one part of a shared SettingsBundle. resetValues fetches the whole configuration with one GET
 * and pushes it into the panels. isChanged pulls the panels back into the bundle and validates the
 * addresses and the connection list. applyValues serializes the bundle into one GET request. The
 * response is parsed as a fixed sequence of labeled fields, so the read order in fetchConfig has
 * to follow the field order of the body.
 */
package com.belsaria.etg;

import java.awt.Color;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.net.URL;

import unnamed.EthernetFramePanel;
import unnamed.HttpConnection;
import unnamed.IpConfigPanel;
import unnamed.ParamApplet;
import unnamed.ParamState;
import unnamed.ConnectionsPanel;
import unnamed.SerialSettingsPanel;
import unnamed.SettingsBundle;

public class ConfIP extends ParamApplet {
    public IpConfigPanel ipPanel;
    public ConnectionsPanel connectionsPanel;
    public SerialSettingsPanel serialPanel;
    public EthernetFramePanel ethernetPanel;
    /**
     * Its generalConfig, optionList, serialSettings and frameConfig parts go to the four panels;
     * xwayAddress is not handed to any panel in init.
     */
    public SettingsBundle settings;

    public GridBagConstraints layoutConstraints;

    public void init() {
        super.init();

        // Both colours are replaced after super.init and before setBackground uses bgColor.
        bgColor = new Color(223, 240, 255);
        disableColor = new Color(223, 240, 255);

        settings = new SettingsBundle();

        ipPanel = new IpConfigPanel(settings.generalConfig, this);
        connectionsPanel = new ConnectionsPanel(settings.optionList, this);
        serialPanel = new SerialSettingsPanel(settings.serialSettings, this);
        ethernetPanel = new EthernetFramePanel(settings.frameConfig, this);

        setBackground(bgColor);

        layoutConstraints = new GridBagConstraints();
        setLayout(new GridBagLayout());
        layoutConstraints.anchor = GridBagConstraints.NORTH;
        layoutConstraints.fill = GridBagConstraints.BOTH;
        layoutConstraints.insets = new Insets(5, 5, 5, 5);
        setGridBag(layoutConstraints, 0, 0, 1, 1, 60, 60);
        add(ipPanel, layoutConstraints);
        layoutConstraints.insets = new Insets(5, 5, 5, 5);
        layoutConstraints.fill = GridBagConstraints.BOTH;
        setGridBag(layoutConstraints, 0, 1, 2, 1, 60, 60);
        add(ethernetPanel, layoutConstraints);
        layoutConstraints.insets = new Insets(5, 5, 5, 5);
        setGridBag(layoutConstraints, 2, 0, 7, 2, 60, 60);
        layoutConstraints.fill = GridBagConstraints.BOTH;
        layoutConstraints.anchor = GridBagConstraints.WEST;
        add(serialPanel, layoutConstraints);
        layoutConstraints.insets = new Insets(5, 5, 5, 5);
        layoutConstraints.fill = GridBagConstraints.BOTH;
        setGridBag(layoutConstraints, 0, 4, 13, 10, 200, 250);
        add(connectionsPanel, layoutConstraints);
        // Apply and reset go into their own one-row, two-column sub-panel with a 30-pixel
        // horizontal gap, which is added to the grid as a single component.
        Container buttonPanel = new Panel();
        buttonPanel.setLayout(new GridLayout(1, 2, 30, 10));
        buttonPanel.add(applyButton);
        buttonPanel.add(resetButton);
        layoutConstraints.insets = new Insets(5, 5, 5, 5);
        layoutConstraints.fill = GridBagConstraints.CENTER;
        layoutConstraints.anchor = GridBagConstraints.WEST;
        setGridBag(layoutConstraints, 2, 15, 1, 1, 60, 60);
        add(buttonPanel, layoutConstraints);

        revalidateView();
        revalidateLayout();
        // Loads the device values only after every panel has been added.
        resetValues();
        validate();
    }

    /**
     * Only calls validate. fetchConfig calls this and revalidateView after parsing so the layout
     * refreshes for the loaded values.
     */
    public void revalidateLayout() {
        validate();
    }

    public void revalidateView() {
        validate();
    }

    /**
     * Copies all four panels into the bundle before any check, so the bundle holds the edited
     * values even when validation then fails.
     */
    public boolean isChanged() {
        // Read data from panels
        ipPanel.saveToConfig();
        connectionsPanel.readFields();
        serialPanel.saveToSettings();
        ethernetPanel.saveToConfig();

        // Check if values are correct
        int field = settings.generalConfig.validate();
        // validate returns 0 when the addresses are good, otherwise a field code: 1 for the IP
        // address, 2 for the gateway. Any other positive code returns false without setting a
        // message.
        if (field > 0) {
            if (field == 1) setMessage("Bad IP Address");
            if (field == 2) setMessage("Bad Gateway address");
            return false;
        }
        int line = settings.optionList.indexOfInvalid();
        if (line != -1) {
            if (line >= 0) setMessage("Bad connection configuration on line : " + (line + 1));
            else setMessage("Bad connection configuration");
            return false;
        }
        return true;
    }

    public void applyValues() {
        sendConfig();
    }

    /**
     * fetchConfig updates the bundle and the four load calls then copy it into the panels. If the
     * fetch fails, the panels are reloaded from the values already in the bundle.
     */
    public void resetValues() {
        fetchConfig();
        serialPanel.loadFromSettings();
        ipPanel.loadFromConfig();
        connectionsPanel.reload();
        ethernetPanel.loadFromConfig();
    }

    /**
     * Builds the whole configuration into one query string and sends it in a single request. step
     * and the catch block map failures to messages in the same way as in sendAlarms.
     */
    public void sendConfig() {
        int step = 0;
        String cmd = "";

        // Each address is an int array of four octets joined with dots, so {10, 0, 0, 5} becomes
        // 10.0.0.5. ModbusDirect is always sent as 0 and MaxConnection as 32, whatever the panels
        // hold.
        cmd = new StringBuffer().append("&IP_Address=").append(settings.generalConfig.ipAddress[0]).
        append(".").append(settings.generalConfig.ipAddress[1]).
        append(".").append(settings.generalConfig.ipAddress[2]).
        append(".").append(settings.generalConfig.ipAddress[3]).
        append("&Gateway=").append(settings.generalConfig.gateway[0]).
        append(".").append(settings.generalConfig.gateway[1]).
        append(".").append(settings.generalConfig.gateway[2]).
        append(".").append(settings.generalConfig.gateway[3]).
        append("&NetMask=").append(settings.generalConfig.netMask[0]).
        append(".").append(settings.generalConfig.netMask[1]).
        append(".").append(settings.generalConfig.netMask[2]).
        append(".").append(settings.generalConfig.netMask[3]).
        append("&ModbusDirect=").append(0).
        append("&XwayNet=").append(settings.xwayAddress.xwayNet).
        append("&XwayStation=").append(settings.xwayAddress.xwayStation).
        append("&EthernetType=").append(settings.frameConfig.value).
        append("&IpConfig=").append(settings.generalConfig.getIpConfig()).
        append("&IpAccessControl=").append(settings.optionList.getActiveFlag()).
        append("&Link=").append(settings.optionList.getLinkFlag()).
        append("&MaxConnection=").append(32).
        append("&NbrConnection=").append(settings.optionList.count).
        append("&").toString();

        // Each connection entry follows the trailing & as a bare dotted address with no key, then
        // its own XwayNet, XwayStation and other keys. Repeated keys are therefore told apart only
        // by their position after NbrConnection.
        for (int i = 0; i < settings.optionList.count; i++) {
            ParamState option = (ParamState) settings.optionList.elementAt(i);
            // For non-modem entries the phone, user and password are cleared on the stored option
            // itself, so they are also empty in the model afterwards.
            if (option.modem == false) {
                option.phone = "";
                option.user = "";
                option.password = "";
            }
            cmd = new StringBuffer().append(cmd).append(option.values[0]).
            append(".").append(option.values[1]).
            append(".").append(option.values[2]).
            append(".").append(option.values[3]).
            append("&XwayNet=").append(option.xwayNet).
            append("&XwayStation=").append(option.xwayStation).
            append("&Protocol=").append(option.mode).
            append("&Access=").append(option.getEnabled()).
            append("&Mode=").append(option.code).
            append("&Phone=").append(urlEncode(option.phone)).
            append("&User=").append(urlEncode(option.user)).
            append("&Password=").append(urlEncode(option.password)).
            append("&").toString();
        }
        // The previous segment always ends with &, so the serial part begins with &&Speed=.
        cmd = new StringBuffer().append(cmd).append("&Speed=").append(settings.serialSettings.baudRate).toString();
        // Hayes carries the length of the encoded string, followed by the encoded string as its
        // own segment; fetchConfig reads that length and then exactly that many characters. An
        // encoded string ATZ appears as &Hayes=3&ATZ&.
        cmd = new StringBuffer().append(cmd).append("&Parity=").append(settings.serialSettings.parity).
        append("&Data=").append(settings.serialSettings.dataBits).
        append("&Stop=").append(settings.serialSettings.stopBits).
        append("&ConTimeout=").append(settings.serialSettings.connectTimeout).
        append("&Timeout=").append(settings.serialSettings.frameTimeout).
        append("&PPPmd=").append(settings.serialSettings.getPppMode()).
        append("&Hayes=").append(urlEncode(settings.serialSettings.hayes).length()).
        append("&").append(urlEncode(settings.serialSettings.hayes)).
        append("&").toString();

        try {
            step = 1;
            // The password sits in the path before the section name, and cmd follows Action=Set.
            HttpConnection http = new HttpConnection(new URL("http://" + getDocumentBase().getHost()),
            "/unsecure/embedded/set?" + password + "?confethernet&Action=Set" + cmd);

            // step marks how far the request got, so the catch block can name the failing call: 3
            // for connect, 5 for reading the body, 9 for disconnect.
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
            // Any exception also clears the entered password.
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
     * Reads the configuration with one GET and parses it into the bundle. If the request throws, s
     * stays null, the error is shown, and parsing is skipped, so the bundle is left unchanged.
     */
    public void fetchConfig() {
        String s = null;

        try {
            HttpConnection http = new HttpConnection(new URL("http://" + getDocumentBase().getHost()),
                    "/unsecure/embedded/get?confethernet");
            s = http.getBody();
            showStatus("OK");
            http.disconnect();
        } catch (Exception e) {
            showStatus("Can't read data from ETG: " + e.getMessage());
            showMessage("Can't read data from ETG: " + e.getMessage());
            repaint();
        }

        if (s != null) {
            try {
                // Get general configuration
                parseToken(s, "IP_Address:", 0);
                // Each read returns the value ending at the label passed, so the label names the
                // next field: ipAddress[3] is the text between the last dot and Gateway:.
                settings.generalConfig.ipAddress[0] = parseIntToken(s, ".", 1);
                settings.generalConfig.ipAddress[1] = parseIntToken(s, ".", 1);
                settings.generalConfig.ipAddress[2] = parseIntToken(s, ".", 1);
                settings.generalConfig.ipAddress[3] = parseIntToken(s, "Gateway:", 1);
                settings.generalConfig.gateway[0] = parseIntToken(s, ".", 1);
                settings.generalConfig.gateway[1] = parseIntToken(s, ".", 1);
                settings.generalConfig.gateway[2] = parseIntToken(s, ".", 1);
                settings.generalConfig.gateway[3] = parseIntToken(s, "NetMask:", 1);
                settings.generalConfig.netMask[0] = parseIntToken(s, ".", 1);
                settings.generalConfig.netMask[1] = parseIntToken(s, ".", 1);
                settings.generalConfig.netMask[2] = parseIntToken(s, ".", 1);
                settings.generalConfig.netMask[3] = parseIntToken(s, "ModbusDirect:", 1);


                // Get server configuration
                parseIntToken(s, "XwayNet:", 1);
                settings.xwayAddress.xwayNet = parseIntToken(s, "XwayStation:", 1);
                settings.xwayAddress.xwayStation = parseIntToken(s, "EthernetType:", 1);
                // The value before IpConfig: is the Ethernet frame type.
                settings.frameConfig.value = parseIntToken(s, "IpConfig:", 1);


                // Get global connection configuration
                settings.generalConfig.setIpConfig(parseIntToken(s, "IpAccessControl:", 1));
                settings.optionList.setActive(parseIntToken(s, "Link:", 1));
                parseIntToken(s, "MaxConnection:", 1);
                parseIntToken(s, "NbrConnection:", 1);

                // Get individual connection options
                settings.optionList.removeAllElements();
                // The count is the NbrConnection value, read up to the next colon. The list was
                // already cleared, so a parse failure from here on leaves it partly rebuilt.
                settings.optionList.count = parseIntToken(s, ":", 1);
                for (int i = 0; i < settings.optionList.count; i++) {
                    ParamState option = new ParamState();

                    // The dotted address ends at XWN:. After it, xwayNet, xwayStation, mode, the
                    // enable value and code each end at the next short label.
                    option.values[0] = parseIntToken(s, ".", 1);
                    option.values[1] = parseIntToken(s, ".", 1);
                    option.values[2] = parseIntToken(s, ".", 1);
                    option.values[3] = parseIntToken(s, "XWN:", 1);

                    option.xwayNet = parseIntToken(s, "XWS:", 1);
                    option.xwayStation = parseIntToken(s, "P:", 1);
                    option.mode = parseIntToken(s, "A:", 1);
                    option.setEnabled(parseIntToken(s, "M:", 1));

                    option.code = parseIntToken(s, "H:", 1);
                    option.phone = urlDecode(parseToken(s, "U:", 1));
                    option.user = parseToken(s, "S:", 1);
                    // The password runs up to the next colon.
                    option.password = parseToken(s, ":", 1);

                    // A phone of & marks a non-modem entry: its credentials are blanked and modem
                    // is set false. selected is overwritten for every entry, so after the loop it
                    // reflects only the last one, and it is left unchanged when count is 0.
                    if (option.phone.compareTo("&") == 0) {
                        option.phone = "";
                        option.user = "";
                        option.password = "";
                        settings.optionList.selected = true;
                        option.modem = false;
                    } else {
                        settings.optionList.selected = false;
                        option.modem = true;
                    }

                    settings.optionList.addElement(option);
                }

                // Get serial port configuration
                parseToken(s, "Modem:", 1);
                parseIntToken(s, "Speed:", 1);
                settings.serialSettings.baudRate = parseToken(s, "Parity:", 1);
                settings.serialSettings.parity = parseToken(s, "Data:", 1);
                settings.serialSettings.dataBits = parseToken(s, "Stop:", 1);
                settings.serialSettings.stopBits = parseToken(s, "ConTimeout:", 1);
                settings.serialSettings.connectTimeout = parseToken(s, "Timeout:", 1);
                settings.serialSettings.frameTimeout = parseToken(s, "PPPmd:", 1);

                // The PPP mode is read before the Hayes fields but applied only after them.
                int pppmd = parseIntToken(s, "Hayes:", 1);
                // len is the Hayes length; readChars takes that many characters instead of
                // scanning for a label.
                int len = parseIntToken(s, ":", 1);
                settings.serialSettings.hayes = urlDecode(readChars(s, len));

                // Update app structure
                settings.serialSettings.setPppMode(pppmd);

                revalidateLayout();
                revalidateView();
            }
            catch (Exception e) {
                showStatus("Can't parse data received from ETG : " + e.getMessage());
                showMessage("Can't parse data received from ETG : " + e.getMessage());
                repaint();
                return;
            }
        }
    }
}
