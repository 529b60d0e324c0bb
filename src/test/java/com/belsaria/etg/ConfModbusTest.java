/*
 * Checks the Modbus serial page: Reset shows the gateway's "confmodb" values, Default fills in
 * fixed settings, and Apply sends the edited settings back. shown() reads the five controls by
 * their labels, and the range checks on timeout and delay are tested on Apply.
 */
package com.belsaria.etg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.Choice;
import java.awt.TextField;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ConfModbusTest {

    Session session;
    ConfModbus modbus;

    @BeforeEach
    void open() throws Exception {
        session = new Session("com.belsaria.etg.ConfModbus");
        modbus = session.applet();
    }

    @AfterEach
    void close() throws Exception {
        session.close();
    }

    /** What the page shows: baud rate, stop bits, parity, timeout and delay. */
    List<String> shown() {
        return List.of(Session.<Choice>beside(modbus, "Baud rate :").getSelectedItem(),
                Session.<Choice>beside(modbus, "Stop bits :").getSelectedItem(),
                Session.<Choice>beside(modbus, "Parity :").getSelectedItem(),
                Session.<TextField>beside(modbus, "Response timeout(msec) :").getText(),
                Session.<TextField>beside(modbus, "Delay before new request(in char):").getText());
    }

    @Test
    void resetShowsTheGatewaysSettingsDefaultRestoresThemAndApplySendsThem() throws Exception {
        Map<String, String> page = session.gateway.pages.get("confmodb");
        // Parity code "1" shows as Odd; Default's Even is sent back as "2".
        page.putAll(Map.of("Speed", "9600", "StopBits", "2", "Parity", "1", "Timeout", "5000", "Interchar", "20"));
        session.click("Reset");
        assertEquals(List.of("9600", "2", "Odd", "5000", "20"), shown());

        session.click("Default");
        // These values come from Default, not from the gateway.
        assertEquals(List.of("19200", "1", "Even", "3000", "10"), shown());
        session.type(Session.beside(modbus, "Response timeout(msec) :"), "4000");
        assertEquals("Parameters successfully updated! You need to reboot ETG module", session.apply(Session.PASSWORD));
        // Apply also sends DataBits "8", which the page never showed.
        assertEquals(Map.of("Speed", "19200", "DataBits", "8", "StopBits", "1", "Parity", "2", "Timeout", "4000",
                "Interchar", "10"), page);
    }

    @Test
    void theTimeoutAndTheDelayAreChecked() throws Exception {
        session.type(Session.beside(modbus, "Response timeout(msec) :"), "500");
        session.click("Apply");
        // 500 is under the 1000 msec lower bound; the message keeps the page's own spelling.
        assertEquals("Error: the 'timout' must be between 1000 and 10000 msec", session.message());
        session.type(Session.beside(modbus, "Response timeout(msec) :"), "3000");
        // The timeout of 3000 is now in range, and the delay of 2 is under the minimum of 4.
        session.type(Session.beside(modbus, "Delay before new request(in char):"), "2");
        session.click("Apply");
        assertEquals("Error: the 'Delay between frame' must be at least 4", session.message());
        assertEquals("3000", session.gateway.pages.get("confmodb").get("Timeout"));
    }

    @Test
    void anUnreachableGatewayGivesOneMessage() throws Exception {
        session.gateway.stop();
        assertEquals("Cannot connect to device", session.apply(Session.PASSWORD));
        assertNull(session.message());
    }
}
