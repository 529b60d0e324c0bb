/*
 * Drives the alarm configuration page through a Session that loads it against a gateway whose page
 * values and alarm list the tests seed beforehand and read back after Apply. The helpers find the
 * editor's fields by label and its table and type list among the editor's direct children. They
 * read the table's cells as drawn, and they dispatch mouse and item events the way a user's clicks
 * would arrive. Each test builds its own Session in open and closes it in close. The tests cover
 * Reset loading, New, Edit, Cancel and Remove in the editor, the checks made on Apply and Reset,
 * and what Apply sends.
 */
package com.belsaria.etg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.TextComponent;
import java.awt.TextField;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import unnamed.StyleAttributes;
import unnamed.ValueGrid;

class ConfAlarmsTest {

    Session session;
    ConfAlarms page;

    @BeforeEach
    void open() throws Exception {
        // The class name picks the applet the session loads, and applet() is typed by inference to
        // ConfAlarms.
        session = new Session("com.belsaria.etg.ConfAlarms");
        page = session.applet();
    }

    @AfterEach
    void close() throws Exception {
        session.close();
    }

    /** An alarm as the gateway holds it. */
    static Map<String, String> alarm(String... pairs) {
        // A LinkedHashMap keeps the pairs in the order given, but Map equality ignores order, so
        // these maps compare equal to the gateway's alarms whatever order the gateway stores keys
        // in.
        Map<String, String> alarm = new LinkedHashMap<>();
        for (String pair : pairs) {
            // Splits on the first '=' only, so a value may itself contain '='; a pair with no '='
            // makes indexOf return -1 and substring throw. For example, "Text=too%20hot" gives the
            // key "Text" and the value "too%20hot", still encoded as the gateway holds it.
            alarm.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
        }
        return alarm;
    }

    TextComponent field(String label) {
        // Searches only inside alarmEditor, so a label with the same text elsewhere on the page is
        // never matched.
        return Session.beside(page.alarmEditor, label);
    }

    /** The page's table, or its type list. */
    <T extends Component> T part(Class<T> type) {
        // Scans direct children only and returns the first match, or null when none is found;
        // types() and choose() would then fail on the null.
        for (Component c : page.alarmEditor.getComponents()) {
            if (type.isInstance(c)) {
                return type.cast(c);
            }
        }
        return null;
    }

    ValueGrid table() {
        return part(ValueGrid.class);
    }

    /** The table's rows below its header, as the panel drew their texts. */
    List<List<String>> rows() throws Exception {
        return Session.onScreen(() -> {
            List<List<String>> rows = new ArrayList<>();
            // Row 0 is the header, so reading starts at row 1; columns 1 to 6 hold slave, register
            // (with ".bit" when a bit is set), comparison, value, email and subject, as the
            // expected lists below show.
            for (int row = 1; row < table().getRowCount2(); row++) {
                List<String> cells = new ArrayList<>();
                for (int column = 1; column <= 6; column++) {
                    // A new StyleAttributes for each cell is filled by loadEntry, and its title is
                    // the text the panel drew.
                    StyleAttributes style = new StyleAttributes();
                    table().loadEntry(row, column, style);
                    cells.add(style.getTitle());
                }
                rows.add(cells);
            }
            return rows;
        });
    }

    /** Presses and releases the mouse on a table row; a second click of a double click lands on the cell editor. */
    void clickRow(int row, int clicks) throws Exception {
        // All clicks share one base time and each is stamped when + count, so the two presses of a
        // double click are 1 ms apart and carry click counts 1 and 2.
        long when = System.currentTimeMillis();
        for (int click = 1; click <= clicks; click++) {
            // Copies the loop variable because the lambda needs an effectively final value.
            int count = click;
            Session.onScreen(() -> {
                Rectangle r = table().getCellBounds(row, 1);
                // The first click opens the cell editor over the row, so the second click of a
                // double click goes to the editor when it is showing; otherwise it goes to the
                // table.
                Component target = count == 2 && table().getEditorComponent().isShowing()
                        ? table().getEditorComponent() : table();
                // Table coordinates point 5 px inside the cell's bounds, while the editor's own
                // coordinates start at its corner, so 5,5 lands inside it.
                int x = target == table() ? r.x + 5 : 5;
                int y = target == table() ? r.y + 5 : 5;
                target.dispatchEvent(new MouseEvent(target, MouseEvent.MOUSE_PRESSED, when + count, 0, x, y, count, false));
                target.dispatchEvent(new MouseEvent(target, MouseEvent.MOUSE_RELEASED, when + count, 0, x, y, count, false));
                return null;
            });
        }
    }

    /** Picks an entry of the type list. */
    void choose(String type) throws Exception {
        Session.onScreen(() -> {
            Choice choice = part(Choice.class);
            // A programmatic select changes the selection without notifying AWT item listeners, so
            // the ItemEvent is dispatched to let the page react as it does to a user's pick.
            choice.select(type);
            choice.dispatchEvent(new ItemEvent(choice, ItemEvent.ITEM_STATE_CHANGED, type, ItemEvent.SELECTED));
            return null;
        });
    }

    /** The entries of the type list. */
    List<String> types() {
        Choice choice = part(Choice.class);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < choice.getItemCount(); i++) {
            items.add(choice.getItem(i));
        }
        return items;
    }

    @Test
    void resetShowsTheAlarmsTheEditorChangesTheListAndApplySendsIt() throws Exception {
        // NbrAlarms matches the two alarms added below, and the Period value is shown in the
        // period panel after Reset.
        session.gateway.pages.get("confalarm").putAll(Map.of("NbrAlarms", "2", "Enable", "1", "Period", "2000"));
        // EMailTo and Text are stored URL-encoded (%40, %20), while the table shows them decoded,
        // as in "ops@site".
        session.gateway.alarms.add(alarm("Alarm=1", "Slave=3", "Register=100", "Bit=255", "Type=5", "Value=50",
                "EMailTo=ops%40site", "Subject=Hot", "Text=too%20hot"));
        session.gateway.alarms.add(alarm("Alarm=2", "Slave=4", "Register=40", "Bit=3", "Type=7", "Value=0",
                "EMailTo=x", "Subject=Edge", "Text=up"));
        session.click("Reset");
        assertTrue(Session.<Checkbox>first(page, Checkbox.class, "Enable alarms").getState());
        assertEquals("2000", Session.<TextField>beside(page.periodPanel, "Period alarms (msec):").getText());
        // Bit=255 shows the register alone ("100") while Bit=3 shows "40.3"; Type 5 shows ">" with
        // its value, and Type 7 shows "RE" with an empty value column.
        List<String> hot = List.of("3", "100", ">", "50", "ops@site", "Hot");
        List<String> edge = List.of("4", "40.3", "RE", "", "x", "Edge");
        assertEquals(List.of(hot, edge), rows());

        session.click("New");
        // New starts the form with Slave 1.
        assertEquals("1", field("Slave :").getText());
        session.type(field("Slave :"), "5");
        session.type(field("Register address:"), "7");
        session.type(field("bit:"), "2");
        choose("FE");
        session.type(field("EMail to :"), "ops@site");
        session.type(field("Subject :"), "Low");
        session.type(field("Text :"), "too low");
        session.click("Ok");
        // An FE alarm shows an empty value column and is sent later as Type=8, Value=0.
        List<String> low = List.of("5", "7.2", "FE", "", "ops@site", "Low");
        assertEquals(List.of(hot, edge, low), rows());

        // A single click selects row 1, and Edit opens it with its stored register and comparison.
        clickRow(1, 1);
        session.click("Edit");
        assertEquals("100", field("Register address:").getText());
        assertEquals(">", part(Choice.class).getSelectedItem());
        session.type(field("Value:"), "60");
        session.click("Ok");
        hot = List.of("3", "100", ">", "60", "ops@site", "Hot");
        assertEquals(List.of(hot, edge, low), rows());

        // A double click opens row 2 directly; Cancel then drops the typed Slave 9, so the rows
        // are unchanged.
        clickRow(2, 2);
        assertEquals("3", field("bit:").getText(), "a double click opens the row");
        session.type(field("Slave :"), "9");
        session.click("Cancel");
        assertEquals(List.of(hot, edge, low), rows());
        clickRow(2, 1);
        // Remove takes out the selected row 2 (the edge alarm), leaving the hot and low alarms.
        session.click("Remove");
        assertEquals(List.of(hot, low), rows());

        assertEquals("Parameters successfully updated! You need to reboot ETG module", session.apply(Session.PASSWORD));
        // The page map is unchanged: NbrAlarms is still "2" because one alarm was added and one
        // was removed.
        assertEquals(Map.of("NbrAlarms", "2", "Enable", "1", "Period", "2000"), session.gateway.pages.get("confalarm"));
        // The remaining alarms are numbered 1 and 2 in table order, with their texts encoded
        // again; the edited Value=60 and the new FE alarm (Type=8, Bit=2) are as typed.
        assertEquals(List.of(
                alarm("Alarm=1", "Slave=3", "Register=100", "Bit=255", "Type=5", "Value=60", "EMailTo=ops%40site",
                        "Subject=Hot", "Text=too%20hot"),
                alarm("Alarm=2", "Slave=5", "Register=7", "Bit=2", "Type=8", "Value=0", "EMailTo=ops%40site",
                        "Subject=Low", "Text=too%20low")), session.gateway.alarms);
        session.click("Reset");
        // Reset reloads what Apply sent and shows the same two rows.
        assertEquals(List.of(hot, low), rows());
    }

    @Test
    void aShortPeriodApplyWhileEditingAndBitAgainstValueAlarms() throws Exception {
        // 50 is below the 100 msec lower bound named in the message; 100 is accepted later and
        // stored as "100".
        session.type(Session.beside(page.periodPanel, "Period alarms (msec):"), "50");
        session.click("Apply");
        assertEquals("The period must be between 100 and 1000000000 msec", session.message());
        session.type(Session.beside(page.periodPanel, "Period alarms (msec):"), "100");

        // While the editor is open after New, both Apply and Reset are refused with the same
        // message, and the gateway keeps its Period of "1000".
        session.click("New");
        session.click("Apply");
        assertEquals("In edit alarm mode, can't update parameters.", session.message());
        session.click("Reset");
        assertEquals("In edit alarm mode, can't update parameters.", session.message());
        assertEquals("1000", session.gateway.pages.get("confalarm").get("Period"));

        List<String> comparisons = List.of("None", "<", "<=", "=", ">=", ">", "<>", "Bad");
        assertEquals(comparisons, types());
        // Typing a bit swaps the list to edge types and disables Value; clearing the bit restores
        // the comparisons and resets Value to "0".
        session.type(field("bit:"), "3");
        assertEquals(List.of("None", "RE", "FE", "Bad"), types(), "a bit alarm watches edges");
        assertFalse(field("Value:").isEnabled());
        session.type(field("bit:"), "");
        assertEquals(comparisons, types());
        assertEquals("0", field("Value:").getText());
        session.type(field("Value:"), "7");
        // Choosing Bad disables Value even after 7 was typed; the row then shows "BAD", register
        // "0" and empty value and subject.
        choose("Bad");
        assertFalse(field("Value:").isEnabled(), "Bad takes no value");
        session.type(field("EMail to :"), "ops@site");
        session.click("Ok");
        assertEquals(List.of(List.of("1", "0", "BAD", "", "ops@site", "")), rows());

        assertEquals("Parameters successfully updated! You need to reboot ETG module", session.apply(Session.PASSWORD));
        assertEquals("100", session.gateway.pages.get("confalarm").get("Period"));
        Map<String, String> sent = session.gateway.alarms.get(0);
        // With no bit, Bad goes out as Bit 255, Type 9 and Value 0, so the typed 7 is not sent.
        assertEquals(List.of("255", "9", "0"), List.of(sent.get("Bit"), sent.get("Type"), sent.get("Value")));
    }

    @Test
    void anUnreachableGatewayGivesOneMessage() throws Exception {
        // With the gateway stopped, apply returns the connection error, and message() is null
        // because no second message is left to read.
        session.gateway.stop();
        assertEquals("Cannot connect to device", session.apply(Session.PASSWORD));
        assertNull(session.message());
    }
}
