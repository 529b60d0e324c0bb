/*
 * Exercises the SNMP applet against the gateway's "confsnmp" page. Reset loads the page into the
 * fields, Apply sends the edited fields back, and typed values are corrected as they are entered.
 * The tests hold the same map the gateway serves, so values put in before Reset are what the
 * applet reads, and values the applet sends appear through the same reference.
 */
package com.belsaria.etg;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class SnmpTest {

    Session session;

    @AfterEach
    void close() throws Exception {
        session.close();
    }

    @Test
    void resetShowsTheGatewaysPageAndApplySendsTheEditedFields() throws Exception {
        session = new Session("com.belsaria.etg.Snmp");
        Map<String, String> page = session.gateway.pages.get("confsnmp");
        // Page values are percent-encoded: "%20" comes back as a space in the field, and IP1 is
        // split into four octet fields ("10" first, "3" last).
        page.put("IP1", "10.1.2.3");
        page.put("SysLocation", "Hall%20A");
        session.click("Reset");
        Snmp snmp = session.applet();
        assertEquals("10", snmp.ip1FldList[0].getText());
        assertEquals("3", snmp.ip1FldList[3].getText());
        assertEquals("Hall A", snmp.sysLocationFld.getText());

        session.type(snmp.ip2FldList[0], "192");
        session.type(snmp.ip2FldList[3], "9");
        session.type(snmp.sysContactFld, "Bob Smith");
        session.type(snmp.trapFld, "traps");
        // The check box state is set with no item event, yet the page gets "1", so apply reads the
        // box's state.
        snmp.authenCheckBox.setState(true);
        // Success here adds a reboot notice to the usual message.
        assertEquals("Parameters successfully updated! You need to reboot ETG module", session.apply(Session.PASSWORD));

        assertEquals("192.0.0.9", page.get("IP2"));
        assertEquals("Bob%20Smith", page.get("SysContact"));
        assertEquals("traps", page.get("Trap"));
        assertEquals("1", page.get("Active_Authen"));
        assertEquals("Parameters updated", session.status());
    }

    @Test
    void aRefusedPasswordLeavesTheGatewaysValues() throws Exception {
        session = new Session("com.belsaria.etg.Snmp");
        Snmp snmp = session.applet();
        session.type(snmp.sysContactFld, "Eve");
        assertEquals("Error, can't update parameters : Bad password", session.apply("guess"));
        // SysContact starts as an empty string on the page, and the refused apply leaves it so.
        assertEquals("", session.gateway.pages.get("confsnmp").get("SysContact"));
    }

    @Test
    void octetsAreClampedAndTextsCapped() throws Exception {
        session = new Session("com.belsaria.etg.Snmp");
        Snmp snmp = session.applet();
        // Session.type sends a key release after setting the text, and the field is corrected by
        // then: 300 becomes 255, -4 becomes 0 and a non-number becomes 0.
        session.type(snmp.ip1FldList[1], "300");
        session.type(snmp.ip2FldList[2], "-4");
        session.type(snmp.ip1FldList[2], "x");
        // Texts are cut rather than refused: 40 characters become 32, and 20 in the get field
        // become 16.
        session.type(snmp.sysLocationFld, "a".repeat(40));
        session.type(snmp.getFld, "c".repeat(20));
        assertEquals("255", snmp.ip1FldList[1].getText());
        assertEquals("0", snmp.ip2FldList[2].getText());
        assertEquals("0", snmp.ip1FldList[2].getText());
        assertEquals(32, snmp.sysLocationFld.getText().length());
        assertEquals(16, snmp.getFld.getText().length());
    }
}
