/*
 * Drives the password applet through Session as a user would: it fills the fields of its three
 * panels, applies with a password and checks the page the gateway stored, the status line and the
 * warning shown. Each test opens a fresh Session and close disposes every frame and stops the
 * gateway, so tests share no windows or gateway state.
 */
package com.belsaria.etg;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PasswordTest {

    /**
     * Compared with the text Session.message reads from the open WarningDialog after an accepted
     * apply.
     */
    static final String SUCCESS = "Parameters successfully updated!";

    Session session;
    Password password;

    @BeforeEach
    void open() throws Exception {
        // Session opens the applet by class name on the event thread, and applet() casts it
        // unchecked, so this name must match the Password field's type.
        session = new Session("com.belsaria.etg.Password");
        password = session.applet();
    }

    @AfterEach
    void close() throws Exception {
        session.close();
    }

    /** Types each value into the field beside its label, in the panel the label names. */
    void fill(String user, String http, String httpAgain, String data, String dataAgain, String conf, String confAgain)
            throws Exception {
        // Session.beside returns the component after the label in the label's parent, so each
        // field must follow its label directly in the same container.
        session.type(Session.beside(password.httpPanel, "HTTP User Name :"), user);
        session.type(Session.beside(password.httpPanel, "HTTP Password :"), http);
        session.type(Session.beside(password.httpPanel, "Confirm HTTP Password :"), httpAgain);
        session.type(Session.beside(password.writePanel, "Write Data Password :"), data);
        // Both writePanel and confirmPanel hold a "Confirm Write Password :" label, and beside
        // returns the first match under its root, so only the panel searched tells these two
        // fields apart.
        session.type(Session.beside(password.writePanel, "Confirm Write Password :"), dataAgain);
        session.type(Session.beside(password.confirmPanel, "Write Configuration Password :"), conf);
        session.type(Session.beside(password.confirmPanel, "Confirm Write Password :"), confAgain);
    }

    @Test
    void applySendsThePasswordsAndTheGatewayTakesTheNewConfigurationPassword() throws Exception {
        fill("admin", "web1", "web1", "data2", "data2", "conf3", "conf3");
        assertEquals(SUCCESS, session.apply(Session.PASSWORD));

        Map<String, String> page = session.gateway.pages.get("security");
        // Map equality means the page holds exactly these four keys and no others.
        assertEquals(Map.of("user", "admin", "pass", "web1", "passdata", "data2", "passconf", "conf3"), page);
        assertEquals("Parameters updated", session.status());
        // This apply succeeds with "conf3", so the gateway now expects the value typed in the
        // configuration field rather than Session.PASSWORD.
        assertEquals(SUCCESS, session.apply("conf3"));
    }

    @Test
    void aRefusedPasswordLeavesTheConfigurationPassword() throws Exception {
        fill("admin", "", "", "", "", "conf3", "conf3");
        assertEquals("Error, can't update parameters : Bad password", session.apply("guess"));
        assertEquals(Session.PASSWORD, session.gateway.password);
    }

    @Test
    void eachPasswordMustBeLettersAndDigitsAndEqualItsConfirmation() throws Exception {
        // Each fill rewrites all seven fields, so each case holds one bad value (a space, a
        // mismatch, a hyphen, a mismatch) with the other fields blank. Apply is clicked directly
        // because the warning is expected before any question or password window.
        fill("ad min", "", "", "", "", "", "");
        session.click("Apply");
        assertEquals("Bad Http User", session.message());
        fill("admin", "web1", "web2", "", "", "", "");
        session.click("Apply");
        assertEquals("Bad Http Password", session.message());
        fill("admin", "", "", "data-2", "data-2", "", "");
        session.click("Apply");
        assertEquals("Bad Write Data Password", session.message());
        fill("admin", "", "", "", "", "conf3", "conf4");
        session.click("Apply");
        assertEquals("Bad Write Confirm Password", session.message());
        // None of the four rejected applies changed the gateway's password.
        assertEquals(Session.PASSWORD, session.gateway.password);
    }
}
