/*
 * Drives MultiLineEditor and MultiLineLabel in a frame with no layout, using synthetic key and
 * mouse events dispatched on the event thread. The editor tests check typing, caret moves,
 * Shift-selection, mouse-drag selection and deletion through getText. The label test checks that
 * wrapping splits the text into lines that fit the width and match TextWrapper.wrap.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.EventQueue;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The text editor and label in a window, driven by key and mouse events. */
class TextEditorTest {

    /**
     * JUnit makes a new test instance per test, so each test gets its own frame, disposed in
     * close.
     */
    Frame frame = new Frame();

    @AfterEach
    void close() throws Exception {
        EventQueue.invokeAndWait(frame::dispose);
    }

    void show(java.awt.Component c) throws Exception {
        EventQueue.invokeAndWait(() -> {
            // With no layout, setBounds fixes the component at 300 by 120 pixels, and the label
            // test's width bounds use that 300.
            frame.setLayout(null);
            frame.add(c);
            frame.setBounds(0, 0, 400, 200);
            c.setBounds(20, 40, 300, 120);
            frame.setVisible(true);
        });
    }

    /**
     * Each key press carries both the key code and the character, and no KEY_TYPED is sent, so the
     * text the tests see comes from key presses alone.
     */
    static void key(MultiLineEditor e, int code, char c, int modifiers) throws Exception {
        EventQueue.invokeAndWait(() -> e.dispatchEvent(
                new KeyEvent(e, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), modifiers, code, c)));
    }

    static void type(MultiLineEditor e, String text) throws Exception {
        for (char c : text.toCharArray()) {
            // The key code is derived from the character, for example VK_SPACE for ' '.
            key(e, KeyEvent.getExtendedKeyCodeForChar(c), c, 0);
        }
    }

    static void mouse(MultiLineEditor e, int id, int x, int y) throws Exception {
        // The button-1 mask is set on press, drag and release alike, so a drag reads as a held
        // button.
        EventQueue.invokeAndWait(() -> e.dispatchEvent(
                new MouseEvent(e, id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false)));
    }

    @Test
    void typesSelectsAndDeletesWithKeysAndMouse() throws Exception {
        MultiLineEditor editor = new MultiLineEditor();
        int[] changes = {0};
        editor.setListener(ev -> changes[0]++);
        show(editor);

        type(editor, "hello world");
        // One change event for each of the 11 characters in "hello world".
        assertEquals(11, changes[0]);
        key(editor, KeyEvent.VK_ENTER, '\n', 0);
        type(editor, "second");
        assertEquals("hello world\nsecond", editor.getText());

        // Shift+Home selects the second line, Backspace cuts it, a second one joins the lines.
        key(editor, KeyEvent.VK_HOME, KeyEvent.CHAR_UNDEFINED, InputEvent.SHIFT_DOWN_MASK);
        // The first Backspace removes only the selected "second", leaving the newline, and the
        // second one removes the newline.
        key(editor, KeyEvent.VK_BACK_SPACE, '\b', 0);
        assertEquals("hello world\n", editor.getText());
        key(editor, KeyEvent.VK_BACK_SPACE, '\b', 0);
        assertEquals("hello world", editor.getText());

        // Press on the "w", drag past the end of the line, and type over the selection.
        FontMetrics fm = editor.getFontMetrics(editor.getFont());
        // Taking padding.left + 2 as where text starts, x lies one pixel past the width of "hello
        // ", so the press falls at the start of "w". The drag to 290 goes past the line's end in
        // the 300-pixel editor, so the selection is "world".
        int x = editor.padding.left + 2 + fm.stringWidth("hello ") + 1, y = editor.padding.top + 5;
        mouse(editor, MouseEvent.MOUSE_PRESSED, x, y);
        mouse(editor, MouseEvent.MOUSE_DRAGGED, 290, y);
        mouse(editor, MouseEvent.MOUSE_RELEASED, 290, y);
        type(editor, "there");
        // Typing replaces the selected "world" with "there".
        assertEquals("hello there", editor.getText());

        // Home, Shift+Right twice, Delete; then Right and Delete.
        key(editor, KeyEvent.VK_HOME, KeyEvent.CHAR_UNDEFINED, 0);
        key(editor, KeyEvent.VK_RIGHT, KeyEvent.CHAR_UNDEFINED, InputEvent.SHIFT_DOWN_MASK);
        key(editor, KeyEvent.VK_RIGHT, KeyEvent.CHAR_UNDEFINED, InputEvent.SHIFT_DOWN_MASK);
        // Shift+Right twice from Home selects "he", and Delete (character 127) removes it. Then
        // Right steps over one "l" and Delete removes the next, giving "lo there".
        key(editor, KeyEvent.VK_DELETE, (char) 127, 0);
        assertEquals("llo there", editor.getText());
        key(editor, KeyEvent.VK_RIGHT, KeyEvent.CHAR_UNDEFINED, 0);
        key(editor, KeyEvent.VK_DELETE, (char) 127, 0);
        assertEquals("lo there", editor.getText());
    }

    @Test
    void setTextKeepsBlankLines() throws Exception {
        MultiLineEditor editor = new MultiLineEditor();
        show(editor);
        // The empty middle line survives as two newlines in a row in getText.
        EventQueue.invokeAndWait(() -> editor.setText("one\n\nthree"));
        assertEquals("one\n\nthree", editor.getText());
        // Text of newlines alone still leaves lines for the caret.
        EventQueue.invokeAndWait(() -> editor.setText("\n"));
        // "\n" gives two lines, and Down moves the caret to the empty second one, so "x" lands
        // after the newline.
        key(editor, KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED, 0);
        type(editor, "x");
        assertEquals("\nx", editor.getText());
    }

    @Test
    void labelWrapsLongTextAtItsWidth() throws Exception {
        String text = "The gateway forwards Modbus requests from the Ethernet side to the serial line";
        MultiLineLabel label = new MultiLineLabel(text);
        show(label);

        // label.lines holds Paragraph objects, and the first paragraph's lines are the wrapped
        // pieces of the text.
        Vector lines = ((Paragraph) label.lines.elementAt(0)).lines;
        FontMetrics fm = label.getFontMetrics(label.getFont());
        assertTrue(lines.size() > 1, lines.toString());
        StringBuilder joined = new StringBuilder();
        for (Object line : lines) {
            // Lines keep their separating spaces, since joining them must rebuild the text
            // exactly, so width is measured on the trimmed line against 300 minus 6 minus 4
            // pixels.
            assertTrue(fm.stringWidth(((String) line).trim()) <= 300 - 6 - 4, (String) line);
            joined.append(line);
        }
        assertEquals(text, joined.toString());
        // A grid cell's text is split in the same lines.
        assertEquals(lines, TextWrapper.wrap(text, 300 - 6, true, fm));

        // Unwrapped, the whole text is one line again.
        EventQueue.invokeAndWait(() -> label.setWrapping(false));
        // A List.of compares equal to the label's Vector when it holds the same single element.
        assertEquals(java.util.List.of(text), ((Paragraph) label.lines.elementAt(0)).lines);
    }
}
