/*
 * Checks the SMTP page: Reset shows the gateway's "confsmtp" values decoded, Apply sends the
 * edited ones encoded again, and the port is range-checked. The Modem value drives the two check
 * boxes, and unticking one changes the code sent.
 */
package com.belsaria.etg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.Checkbox;
import java.awt.TextField;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ConfSmtpTest {

    Session session;
    ConfSmtp smtp;

    @BeforeEach
    void open() throws Exception {
        session = new Session("com.belsaria.etg.ConfSmtp");
        smtp = session.applet();
    }

    @AfterEach
    void close() throws Exception {
        session.close();
    }

    TextField field(String label) {
        return Session.beside(smtp, label);
    }

    @Test
    void resetShowsTheGatewaysSettingsAndApplySendsTheEditedOnes() throws Exception {
        Map<String, String> page = session.gateway.pages.get("confsmtp");
        // The server address and emails are stored encoded (%2e, %40), and Modem "2" shows as both
        // boxes ticked.
        page.putAll(Map.of("Modem", "2", "ServerAddress", "mail%2eplant", "Port", "2525", "From", "etg%40plant",
                "ReplyTo", "ops%40plant"));
        session.click("Reset");
        assertEquals(List.of("mail.plant", "2525", "etg@plant", "ops@plant"), List.of(field("SMTP server address :").getText(),
                field("Port :").getText(), field("From :").getText(), field("Reply to :").getText()));
        assertEquals(true, session.find(Checkbox.class, "Send through the modem").getState());
        assertEquals(true, session.find(Checkbox.class, "Close the PPP connection after sending").getState());

        session.type(field("SMTP server address :"), "smtp.plant");
        session.type(field("Port :"), "587");
        session.check("Close the PPP connection after sending", false);
        assertEquals("Parameters successfully updated! You need to reboot ETG module", session.apply(Session.PASSWORD));
        // After unticking the PPP box, Modem is sent as "1"; dots and at signs go back as %2e and
        // %40.
        assertEquals(Map.of("Modem", "1", "ServerAddress", "smtp%2eplant", "Port", "587", "From", "etg%40plant",
                "ReplyTo", "ops%40plant"), page);
    }

    @Test
    void thePortMustBeANumberFrom1To65535() throws Exception {
        // A port over 65535 and a non-number such as "smtp" get the same message, and the
        // gateway's Port stays "25".
        session.type(field("Port :"), "70000");
        session.click("Apply");
        assertEquals("Error: the 'Port' must be between 1 and 65535", session.message());
        session.type(field("Port :"), "smtp");
        session.click("Apply");
        assertEquals("Error: the 'Port' must be between 1 and 65535", session.message());
        assertEquals("25", session.gateway.pages.get("confsmtp").get("Port"));
    }

    @Test
    void anUnreachableGatewayGivesOneMessage() throws Exception {
        // With the gateway stopped, apply returns the connection error and leaves no further
        // message.
        session.gateway.stop();
        assertEquals("Cannot connect to device", session.apply(Session.PASSWORD));
        assertNull(session.message());
    }
}
