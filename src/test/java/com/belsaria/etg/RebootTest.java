/*
 * Checks the reboot applet: "Reboot device" opens the password window that Session.password fills
 * and confirms. The right password sends a single "Reboot" command and shows no warning. A wrong
 * one shows a warning and sends nothing.
 */
package com.belsaria.etg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class RebootTest {

    Session session;

    @AfterEach
    void close() throws Exception {
        session.close();
    }

    @Test
    void theRightPasswordRebootsTheGateway() throws Exception {
        session = new Session("com.belsaria.etg.Reboot");
        session.click("Reboot device");
        session.password(Session.PASSWORD);
        // Session.message returns null when no WarningDialog is showing, which is the case after
        // an accepted reboot.
        assertNull(session.message());
        assertEquals("Rebooting...", session.status());
        assertEquals(List.of("Reboot"), session.gateway.commands);
    }

    @Test
    void aWrongPasswordIsRefused() throws Exception {
        session = new Session("com.belsaria.etg.Reboot");
        session.click("Reboot device");
        session.password("guess");
        assertEquals("Error: Bad password ! ", session.message());
        assertEquals(List.of(), session.gateway.commands);
    }
}
