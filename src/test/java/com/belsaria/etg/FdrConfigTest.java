/*
 * Tests the FDR page: Reset and Apply for the device name, replication period and DHCP or BOOTP
 * choice, the Restore, Backup and Restart commands, and the name and period checks. There is no
 * BeforeEach, so each test creates its session itself, and the command test closes and reopens it
 * so that each gateway command list holds one entry. command() presses a button, reads the
 * question shown in the MessageFrame and answers it with a password through the session.
 */
package com.belsaria.etg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Checkbox;
import java.awt.TextField;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import unnamed.MessageFrame;

class FdrConfigTest {

    Session session;

    @AfterEach
    void close() throws Exception {
        session.close();
    }

    TextField field(String label) {
        // Fetches the applet on each call, typed by inference to FdrConfig, and searches only
        // fdrPanel.
        return Session.beside(session.<FdrConfig>applet().fdrPanel, label);
    }

    /** Presses the command button, reads its question, then answers it with OK and the password. */
    String command(String button, String password) throws Exception {
        session.click(button);
        // The question is read before answer is called, and command() returns it for the test to
        // compare.
        String question = Session.onScreen(() -> Session.open(MessageFrame.class).messageLabel.getText());
        session.answer(password);
        return question;
    }

    @Test
    void resetShowsTheGatewaysSettingsAndApplySendsTheEditedOnes() throws Exception {
        session = new Session("com.belsaria.etg.FdrConfig");
        Map<String, String> page = session.gateway.pages.get("conffdr");
        // With only the name and time seeded, Reset shows DHCP (FDR) ticked.
        page.put("Rolename", "PUMP7");
        page.put("Time", "600");
        session.click("Reset");
        assertTrue(session.find(Checkbox.class, "DHCP (FDR)").getState());
        assertEquals("PUMP7", field("Device Name :").getText());
        assertEquals("600", field("FDR Replication period(sec) :").getText());

        session.type(field("Device Name :"), "PUMP8");
        session.type(field("FDR Replication period(sec) :"), "900");
        assertEquals("Parameters successfully updated! You need to reboot ETG module", session.apply(Session.PASSWORD));
        // Apply sends FdrE "1" for DHCP and Ftpmode "0" along with the edited name and period.
        assertEquals(Map.of("FdrE", "1", "Rolename", "PUMP8", "Time", "900", "Ftpmode", "0"), page);

        // With BOOTP chosen, FdrE is sent as "0" and Time as an empty string, and Reset shows
        // BOOTP again.
        session.check("BOOTP", true);
        assertEquals("Parameters successfully updated! You need to reboot ETG module", session.apply(Session.PASSWORD));
        assertEquals("0", page.get("FdrE"));
        assertEquals("", page.get("Time"));
        session.click("Reset");
        assertTrue(session.find(Checkbox.class, "BOOTP").getState());
    }

    @Test
    void restoreBackupAndRestartEachAskTheirQuestionThenThePassword() throws Exception {
        session = new Session("com.belsaria.etg.FdrConfig");
        assertEquals("Restore will erase actual module parameters with parameters on the FDR server. "
                + "Do you really wish to continue ?", command("Restore", Session.PASSWORD));
        assertEquals("Request Restore successfully sent to module", session.message());
        assertEquals(List.of("Restore"), session.gateway.commands);
        session.close();

        session = new Session("com.belsaria.etg.FdrConfig");
        // Backup sends the typed device name as well as the command, so Rolename becomes PUMP9.
        session.type(field("Device Name :"), "PUMP9");
        assertEquals("Backup will erase parameters on the FDR server. Do you really wish to continue ?",
                command("Backup", Session.PASSWORD));
        assertEquals("Request Backup successfully sent to module", session.message());
        assertEquals("PUMP9", session.gateway.pages.get("conffdr").get("Rolename"));
        assertEquals(List.of("Backup"), session.gateway.commands);
        session.close();

        session = new Session("com.belsaria.etg.FdrConfig");
        assertEquals("Restart may change IP address. Do you really wish to continue ?",
                command("Restart", Session.PASSWORD));
        assertEquals("Request Restart successfully sent to module", session.message());
        assertEquals(List.of("Restart"), session.gateway.commands);
    }

    @Test
    void aRefusedPasswordSendsNoCommand() throws Exception {
        session = new Session("com.belsaria.etg.FdrConfig");
        // A wrong password gives the bad-password error and records no command.
        command("Restore", "guess");
        assertEquals("Error, can't update parameters : Bad password", session.message());
        assertEquals(List.of(), session.gateway.commands);
    }

    @Test
    void theDeviceNameAndPeriodAreChecked() throws Exception {
        session = new Session("com.belsaria.etg.FdrConfig");
        // An empty name, a name with a space, a period of 5 (under 10) and an empty period are
        // each refused, and Rolename keeps "ETG1".
        session.type(field("Device Name :"), "");
        session.click("Apply");
        assertEquals("The Device Name could not be empty", session.message());
        session.type(field("Device Name :"), "PUMP 7");
        session.click("Apply");
        assertEquals("The Device Name cannot contain the following characters: \\/:*?\"<>|& and space", session.message());
        session.type(field("Device Name :"), "PUMP7");
        session.type(field("FDR Replication period(sec) :"), "5");
        session.click("Apply");
        assertEquals("The period must be between 10 and 100000000 sec", session.message());
        session.type(field("FDR Replication period(sec) :"), "");
        session.click("Apply");
        assertEquals("The period must be between 10 and 100000000 sec", session.message());
        assertEquals("ETG1", session.gateway.pages.get("conffdr").get("Rolename"));
    }

    @Test
    void aCancelledCommandLeavesApplyToSendTheSettings() throws Exception {
        session = new Session("com.belsaria.etg.FdrConfig");
        session.click("Restore");
        // Cancelling the question sends no command, and a later Apply still sends the name.
        session.click("Cancel");
        session.type(field("Device Name :"), "PUMP8");
        assertEquals("Parameters successfully updated! You need to reboot ETG module", session.apply(Session.PASSWORD));
        assertEquals("PUMP8", session.gateway.pages.get("conffdr").get("Rolename"));
        assertEquals(List.of(), session.gateway.commands);
    }
}
