/*
 * Drives the Ethernet configuration page: IP settings, frame format, the RS232/modem panel, the
 * connection count, access control and a connection table with its own form. Tests seed the
 * gateway's "confethernet" page, its connection list and its serial map, press Reset, and compare
 * everything shown() reads; they then edit, apply and check what the gateway holds, and press
 * Reset again to confirm the round trip. Components are found by recursive search (all), by offset
 * from a label (octets) or by their position in add order (modemBox, allowedBox), so these helpers
 * depend on the order in which the panels add their children.
 */
package com.belsaria.etg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import unnamed.StyleAttributes;
import unnamed.ValueGrid;

class ConfIPTest {

    Session session;
    ConfIP ip;
    /**
     * Holds the gateway's confethernet map, taken in open; the first test fetches it again after
     * apply before reading it.
     */
    Map<String, String> page;

    @BeforeEach
    void open() throws Exception {
        session = new Session("com.belsaria.etg.ConfIP");
        ip = session.applet();
        page = session.gateway.pages.get("confethernet");
    }

    @AfterEach
    void close() throws Exception {
        session.close();
    }

    /** The components of this type inside root, in the order they were added. */
    static <T extends Component> List<T> all(Container root, Class<T> type) {
        // Depth-first in add order; a component that matches is returned but not searched into, so
        // matches nested inside a matching container are not collected.
        List<T> found = new ArrayList<>();
        for (Component c : root.getComponents()) {
            if (type.isInstance(c)) {
                found.add(type.cast(c));
            } else if (c instanceof Container) {
                found.addAll(all((Container) c, type));
            }
        }
        return found;
    }

    /** The four octet fields that follow the label. */
    List<TextField> octets(Container root, String label) {
        List<Component> row = Arrays.asList(root.getComponents());
        // The four octet fields must be consecutive direct children of root, starting with the
        // field beside the label; if that field is not among them, indexOf gives -1 and get
        // throws.
        int at = row.indexOf(Session.beside(root, label));
        return List.of((TextField) row.get(at), (TextField) row.get(at + 1), (TextField) row.get(at + 2),
                (TextField) row.get(at + 3));
    }

    void typeAddress(List<TextField> fields, String address) throws Exception {
        // The dot is escaped because split takes a regex; fewer than four parts throw
        // ArrayIndexOutOfBoundsException, and extra parts are ignored.
        String[] parts = address.split("\\.");
        for (int i = 0; i < 4; i++) {
            session.type(fields.get(i), parts[i]);
        }
    }

    static String address(List<TextField> fields) {
        return String.join(".", fields.stream().map(TextField::getText).toList());
    }

    ValueGrid table() {
        // The first ValueGrid found anywhere inside connectionsPanel.
        return all(ip.connectionsPanel, ValueGrid.class).get(0);
    }

    /** The connection form's address octets. */
    List<TextField> connectionAddress() {
        // Every text field in ipPanel, expected to be exactly the four octets.
        return all(ip.connectionsPanel.ipPanel, TextField.class);
    }

    /** The form's check boxes stand after Access Control: Modem, then Access (allowed). */
    Checkbox modemBox() {
        // Index 0 is the Access Control box, so these indices break if a check box is added
        // earlier in connectionsPanel.
        return all(ip.connectionsPanel, Checkbox.class).get(1);
    }

    Checkbox allowedBox() {
        return all(ip.connectionsPanel, Checkbox.class).get(2);
    }

    TextField userField(String label) {
        return Session.beside(ip.connectionsPanel.userPanel, label);
    }

    void tick(Checkbox box, boolean state) throws Exception {
        Session.onScreen(() -> {
            // setState alone does not notify listeners, so the matching ItemEvent is dispatched to
            // make the form react, for example by showing or hiding userPanel.
            box.setState(state);
            box.dispatchEvent(new ItemEvent(box, ItemEvent.ITEM_STATE_CHANGED, box, state ? ItemEvent.SELECTED
                    : ItemEvent.DESELECTED));
            return null;
        });
    }

    /** The texts of the table's rows, one list per connection. */
    List<List<String>> rows() throws Exception {
        return Session.onScreen(() -> {
            List<List<String>> rows = new ArrayList<>();
            // Skips the header row; columns 1 to 7 are address, access, mode, modem, phone, user
            // and password, as the expected rows show.
            for (int r = 1; r < table().getRowCount2(); r++) {
                List<String> row = new ArrayList<>();
                for (int c = 1; c < 8; c++) {
                    StyleAttributes style = new StyleAttributes();
                    table().loadEntry(r, c, style);
                    row.add(style.getTitle());
                }
                rows.add(row);
            }
            return rows;
        });
    }

    void mouse(Component target, int id, int x, int y, long when) throws Exception {
        Session.onScreen(() -> {
            target.dispatchEvent(new MouseEvent(target, id, when, 0, x, y, 1, false));
            return null;
        });
    }

    /** Clicks the row's first cell; a second press, on the editor the click opened, makes a double click. */
    void clickRow(int row, boolean twice) throws Exception {
        // The cell bounds are read inside onScreen and returned out of the lambda.
        Rectangle r = Session.onScreen(() -> table().getCellBounds(row, 1));
        long when = System.currentTimeMillis();
        // The first pair goes to the table 5 px inside the cell. Every event made by mouse()
        // carries a click count of 1, and the second pair is sent to the editor 100 ms later at
        // its own 5,5.
        mouse(table(), MouseEvent.MOUSE_PRESSED, r.x + 5, r.y + 5, when);
        mouse(table(), MouseEvent.MOUSE_RELEASED, r.x + 5, r.y + 5, when);
        if (twice) {
            Component editor = table().getEditorComponent();
            mouse(editor, MouseEvent.MOUSE_PRESSED, 5, 5, when + 100);
            mouse(editor, MouseEvent.MOUSE_RELEASED, 5, 5, when + 100);
        }
    }

    /** All the page shows: IP panel, frame format, RS232/modem panel, connections count, access and table. */
    List<Object> shown() throws Exception {
        // The order is fixed and the list mixes Booleans, Strings and the rows, so an expected
        // list must match it position for position.
        return List.of(session.find(Checkbox.class, " Automatic ").getState(),
                address(octets(ip.ipPanel, "IP address :")), address(octets(ip.ipPanel, "Subnet mask :")),
                address(octets(ip.ipPanel, "Default Gateway :")),
                session.find(Checkbox.class, " 802.3 ").getState(),
                Session.<Choice>beside(ip.serialPanel, "Baud Rate :").getSelectedItem(),
                Session.<Choice>beside(ip.serialPanel, "Parity :").getSelectedItem(),
                Session.<Choice>beside(ip.serialPanel, "Stop Bit :").getSelectedItem(),
                Session.<TextField>beside(ip.serialPanel, "Max. time between 2 frames (sec):").getText(),
                Session.<TextField>beside(ip.serialPanel, "Max. connection time (sec):").getText(),
                Session.<TextField>beside(ip.serialPanel, "Hayes :").getText(),
                session.find(Checkbox.class, "Use Eth IP addr as PPP IP addr").getState(),
                session.find(Checkbox.class, "Access Control").getState(),
                Session.<TextField>beside(ip.connectionsPanel, "Connections :").getText(),
                rows());
    }

    static Map<String, String> connection(String address, String access, String mode, String phone, String user,
            String password) {
        // Map.of rejects nulls, so an absent phone, user or password is passed as "". Across these
        // tests, access "0" shows Allowed and "1" Forbidden, and Protocol "0" shows MULTI and "1"
        // MONO; the maps carry no modem key, and only rows with a phone show the modem as Yes.
        return Map.of("IP", address, "XwayNet", "255", "XwayStation", "255", "Protocol", mode, "Access", access,
                "Mode", "0", "Phone", phone, "User", user, "Password", password);
    }

    @Test
    void resetShowsTheEthernetPageTheTableEditsTheConnectionsAndApplySendsItAll() throws Exception {
        // IpConfig, EthernetType and IpAccessControl set to "1" show as the Automatic, 802.3 and
        // Access Control boxes ticked.
        page.putAll(Map.of("IP_Address", "192.168.1.20", "Gateway", "192.168.1.1", "NetMask", "255.255.0.0",
                "EthernetType", "1", "IpConfig", "1", "IpAccessControl", "1", "NbrConnection", "2"));
        session.gateway.connections.add(connection("192.168.1.30", "0", "0", "", "", ""));
        session.gateway.connections.add(connection("192.168.1.31", "1", "1", "0123", "bob", "pw1"));
        // Hayes is stored encoded ("AT%26F") and shows as "AT&F"; Timeout 5 fills the field
        // between frames and ConTimeout 30 the connection time, in that order in shown().
        session.gateway.serial.putAll(Map.of("Speed", "19200", "Parity", "Even", "Stop", "2", "ConTimeout", "30",
                "Timeout", "5", "PPPmd", "1", "Hayes", "AT%26F"));
        session.click("Reset");
        assertEquals(List.of(true, "192.168.1.20", "255.255.0.0", "192.168.1.1", true, "19200", "Even", "2", "5",
                "30", "AT&F", true, true, "2", List.of(
                        List.of("192.168.1.30", "Allowed", "MULTI", "No", "", "", ""),
                        List.of("192.168.1.31", "Forbidden", "MONO", "Yes", "0123", "bob", "pw1"))), shown());

        // New: the modem fields show only once the connection has a modem.
        session.click("New");
        // After New and before the modem box is ticked, userPanel is hidden.
        assertFalse(ip.connectionsPanel.userPanel.isVisible());
        typeAddress(connectionAddress(), "10.0.0.9");
        tick(modemBox(), true);
        assertTrue(ip.connectionsPanel.userPanel.isVisible());
        session.type(userField("N\u00b0 :"), "555");
        session.type(userField("User :"), "amy");
        session.type(userField("Password :"), "x1");
        session.click("Ok");
        // Double click on a row edits it: without its modem it loses phone, user and password.
        clickRow(2, true);
        assertEquals("192.168.1.31", address(connectionAddress()));
        // Unticking the modem and ticking Access turn the row into Allowed, MONO and No, with
        // empty phone, user and password; it is sent with access "0".
        tick(modemBox(), false);
        tick(allowedBox(), true);
        session.click("Ok");
        // Edit, then Cancel, leaves the row as it was; Remove takes the selected row away.
        clickRow(1, false);
        session.click("Edit");
        typeAddress(connectionAddress(), "192.168.1.40");
        session.click("Cancel");
        // Cancel left row 1's address as it was.
        assertEquals("192.168.1.30", rows().get(0).get(0));
        clickRow(1, false);
        // Remove drops row 1, so one connection added and one removed keep the count at "2".
        session.click("Remove");
        // Local unticks Automatic and Ethernet II unticks 802.3; both are sent as "0" (IpConfig
        // and EthernetType).
        session.check(" Local ", true);
        // Only the last octet is retyped, giving 192.168.1.21.
        session.type(octets(ip.ipPanel, "IP address :").get(3), "21");
        session.check(" Ethernet II ", true);
        Session.onScreen(() -> {
            // Only the selection changes here, with no item event, and Apply still sends Speed
            // 57600.
            Session.<Choice>beside(ip.serialPanel, "Baud Rate :").select("57600");
            return null;
        });
        session.type(Session.beside(ip.serialPanel, "Max. time between 2 frames (sec):"), "7");
        // Kept so the same snapshot can be compared after Apply and Reset.
        List<Object> edited = shown();
        assertEquals(List.of(false, "192.168.1.21", "255.255.0.0", "192.168.1.1", false, "57600", "Even", "2", "7",
                "30", "AT&F", true, true, "2", List.of(
                        List.of("192.168.1.31", "Allowed", "MONO", "No", "", "", ""),
                        List.of("10.0.0.9", "Allowed", "MONO", "Yes", "555", "amy", "x1"))), edited);

        assertEquals("Parameters successfully updated! You need to reboot ETG module", session.apply(Session.PASSWORD));
        page = session.gateway.pages.get("confethernet");
        assertEquals(List.of("192.168.1.21", "192.168.1.1", "255.255.0.0", "0", "0", "1", "2"), List.of(
                page.get("IP_Address"), page.get("Gateway"), page.get("NetMask"), page.get("EthernetType"),
                page.get("IpConfig"), page.get("IpAccessControl"), page.get("NbrConnection")));
        // Both connections go out with access "0" and protocol "1"; the one without a modem has
        // empty phone, user and password.
        assertEquals(List.of(connection("192.168.1.31", "0", "1", "", "", ""),
                connection("10.0.0.9", "0", "1", "555", "amy", "x1")), session.gateway.connections);
        // The serial map also receives Modem "0" and Data "8", which were not seeded, and Hayes is
        // encoded again.
        assertEquals(Map.of("Modem", "0", "Speed", "57600", "Parity", "Even", "Data", "8", "Stop", "2", "ConTimeout",
                "30", "Timeout", "7", "PPPmd", "1", "Hayes", "AT%26F"), session.gateway.serial);
        session.click("Reset");
        assertEquals(edited, shown());
    }

    @Test
    void applyRefusesABadAddressOrConnectionLineAndAConnectionWithoutModemNeedsNoPhoneOrUser() throws Exception {
        page.put("NbrConnection", "1");
        session.gateway.connections.add(connection("10.0.0.30", "0", "0", "", "", ""));
        session.click("Reset");
        typeAddress(octets(ip.ipPanel, "IP address :"), "0.0.0.0");
        session.click("Apply");
        assertEquals("Bad IP Address", session.message());
        typeAddress(octets(ip.ipPanel, "IP address :"), "10.0.0.2");
        typeAddress(octets(ip.ipPanel, "Default Gateway :"), "0.0.0.0");
        session.click("Apply");
        assertEquals("Bad Gateway address", session.message());
        typeAddress(octets(ip.ipPanel, "Default Gateway :"), "10.0.0.1");

        // A modem connection needs a phone number and a user of letters and digits.
        session.click("New");
        typeAddress(connectionAddress(), "10.0.0.31");
        tick(modemBox(), true);
        session.type(userField("N\u00b0 :"), "555");
        session.type(userField("User :"), "a b");
        session.click("Ok");
        session.click("Apply");
        assertEquals("Bad connection configuration on line : 2", session.message());
        assertEquals("1", session.gateway.pages.get("confethernet").get("NbrConnection"));

        // Without its modem the same connection passes, its phone and user dropped.
        clickRow(2, true);
        tick(modemBox(), false);
        session.click("Ok");
        assertEquals("Parameters successfully updated! You need to reboot ETG module", session.apply(Session.PASSWORD));
        assertEquals(List.of(connection("10.0.0.30", "0", "0", "", "", ""), connection("10.0.0.31", "0", "1", "", "", "")),
                session.gateway.connections);
    }

    @Test
    void anUnreachableGatewayGivesOneMessage() throws Exception {
        session.gateway.stop();
        assertEquals("Cannot connect to device", session.apply(Session.PASSWORD));
        assertNull(session.message());
    }

    @Test
    void aTruncatedReplyIsReported() throws Exception {
        // The page claims one connection but the gateway's list is empty, so Reset's reply is
        // short and its parse error is reported.
        page.put("NbrConnection", "1");
        session.click("Reset");
        assertTrue(session.message().startsWith("Can't parse data received from ETG : "));
    }

    @Test
    void aPhoneNumberWithPunctuationReadsBackAsTyped() throws Exception {
        session.click("New");
        typeAddress(connectionAddress(), "10.0.0.9");
        tick(modemBox(), true);
        // The plus sign and comma in the phone number come back unchanged after Apply and Reset,
        // in column 4 of the first row.
        session.type(userField("N\u00b0 :"), "+33,123");
        session.type(userField("User :"), "amy");
        session.click("Ok");
        assertEquals("Parameters successfully updated! You need to reboot ETG module", session.apply(Session.PASSWORD));
        session.click("Reset");
        assertEquals("+33,123", rows().get(0).get(4));
    }
}
