/*
 * Tests TabStrip, which shows one panel per item: items are State objects holding a label, a panel
 * and an optional hot key, added to strip.items before updateSelection shows the first. The
 * selection moves by a click inside a tab's bounds, the first, previous and next buttons, arrow
 * keys or a hot key, and each change fires an action with command "SELECTION_CHANGE". All AWT work
 * runs through EventQueue.invokeAndWait, so each assertion sees the state after the event was
 * handled.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class TabStripTest {

    Frame frame;
    TabStrip strip;
    /**
     * Collects the command of every action the strip fires. open clears it, so anything fired
     * while the strip is set up is not counted.
     */
    final List<String> fired = new ArrayList<>();

    @AfterEach
    void close() throws Exception {
        EventQueue.invokeAndWait(frame::dispose);
    }

    /** A strip added to a shown window, one item per label (the last on hot key F3), the first one shown. */
    void open(int mode, int width, String... labels) throws Exception {
        EventQueue.invokeAndWait(() -> {
            strip = new TabStrip(mode);
            for (String text : labels) {
                State item = new State();
                item.label = text;
                item.panel = new Panel();
                item.panel.add(new Label(text));
                strip.items.addElement(item);
            }
            ((State) strip.items.lastElement()).hotKeyCode = KeyEvent.VK_F3;
            strip.actionListener = e -> fired.add(e.getActionCommand());
            frame = new Frame();
            frame.setSize(width, 300);
            // The frame is shown and validated before updateSelection, so isShowing on the
            // selected panel can be checked right after open.
            frame.setVisible(true);
            frame.add(strip);
            frame.validate();
            strip.updateSelection();
        });
        fired.clear();
    }

    void clickTab(int index) throws Exception {
        EventQueue.invokeAndWait(() -> {
            // The tab's rectangle comes from the strip's own mode, and the events land 5 pixels
            // inside its corner.
            Rectangle r = strip.getItemBounds(index, strip.mode);
            for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED}) {
                strip.dispatchEvent(new MouseEvent(strip, id, 0, 0, r.x + 5, r.y + 5, 1, false));
            }
        });
    }

    void press(java.awt.Component target, int key) throws Exception {
        EventQueue.invokeAndWait(() -> target.dispatchEvent(
                new KeyEvent(target, KeyEvent.KEY_PRESSED, 0, 0, key, KeyEvent.CHAR_UNDEFINED)));
    }

    void clickButton(java.awt.Component button) throws Exception {
        EventQueue.invokeAndWait(() -> {
            for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED}) {
                button.dispatchEvent(new MouseEvent(button, id, 0, 0, 5, 5, 1, false));
            }
        });
    }

    /**
     * Checks both the selected index and that only the selected item's panel is showing, so a
     * panel left visible by an earlier selection fails with its index.
     */
    void assertShown(int index) throws Exception {
        EventQueue.invokeAndWait(() -> {
            assertEquals(index, strip.getSelectedIndex());
            for (int i = 0; i < strip.items.size(); i++) {
                assertEquals(i == index, ((State) strip.items.elementAt(i)).panel.isShowing(), "panel " + i);
            }
        });
    }

    @Test
    void tabsAreSelectedByClickArrowButtonsAndKeys() throws Exception {
        open(TabStrip.TOP, 400, "One", "Two", "Three");
        assertShown(0);

        clickTab(1);
        assertShown(1);
        clickButton(strip.nextButton);
        assertShown(2);
        clickButton(strip.firstButton);
        assertShown(0);
        press(strip, KeyEvent.VK_RIGHT);
        assertShown(1);
        press(strip, KeyEvent.VK_F3);
        assertShown(2);
        // Right on the last tab stays at 2. The six events counted below come from the six moves
        // that changed the tab: click, next, first, Right, F3 and previous. This press adds none.
        press(strip, KeyEvent.VK_RIGHT);
        assertShown(2);
        clickButton(strip.prevButton);
        assertShown(1);
        assertEquals(Collections.nCopies(6, "SELECTION_CHANGE"), fired);
    }

    @Test
    void holdingAnArrowButtonRepeatsItsMove() throws Exception {
        open(TabStrip.TOP, 400, "One", "Two", "Three", "Four");
        // Only a press is sent, then released 1.5 seconds later: from tab 0 the selection reaches
        // tab 3, the last of four, so the held button moved more than once.
        EventQueue.invokeAndWait(() -> strip.nextButton.dispatchEvent(
                new MouseEvent(strip.nextButton, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, false)));
        Thread.sleep(1500);
        EventQueue.invokeAndWait(() -> strip.nextButton.dispatchEvent(
                new MouseEvent(strip.nextButton, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, false)));
        assertShown(3);
    }

    @Test
    void tabAndEnterOnAStripWithoutTabsDoNothing() throws Exception {
        EventQueue.invokeAndWait(() -> {
            strip = new TabStrip(TabStrip.TOP);
            frame = new Frame();
            frame.setSize(300, 200);
            frame.add(strip);
            frame.setVisible(true);
        });
        // With no items, Tab and Enter must not throw and must leave no content selected.
        press(strip, KeyEvent.VK_TAB);
        press(strip, KeyEvent.VK_ENTER);
        assertEquals(null, strip.content);
    }

    /** Shown in a visible window, the wrapped layout once recursed through paint until the stack overflowed. */
    @Test
    void wrappedTabsShowOnRowsAndAClickSelectsOne() throws Exception {
        // The 220-pixel frame is narrow for these three labels. The test asserts a positive row
        // count, and the click uses the wrapped bounds of the third tab.
        open(TabStrip.WRAPPED, 220, "General settings", "Serial line", "Ethernet");
        assertTrue(strip.rowCount > 0);
        clickTab(2);
        assertShown(2);
    }
}
