package com.belsaria.etg;

import browser.Browser;
import gateway.Gateway;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Label;
import java.awt.TextComponent;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import unnamed.MessageFrame;
import unnamed.PasswordFrame;
import unnamed.WarningDialog;

/** One applet in the browser stand-in against the gateway stand-in, driven as a user would. */
class Session implements AutoCloseable {

    static final String PASSWORD = "secret";

    final Gateway gateway;
    Browser browser;

    Session(String appletClass) throws Exception {
        gateway = Gateway.start(PASSWORD);
        browser = onScreen(() -> Browser.open(appletClass));
    }

    @SuppressWarnings("unchecked")
    <T> T applet() {
        return (T) browser.applet;
    }

    static <T> T onScreen(Callable<T> work) throws Exception {
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Exception> failure = new AtomicReference<>();
        EventQueue.invokeAndWait(() -> {
            try {
                result.set(work.call());
            } catch (Exception e) {
                failure.set(e);
            }
        });
        if (failure.get() != null) {
            throw failure.get();
        }
        return result.get();
    }

    /** Presses the button with this label, in the applet or in one of its open windows. */
    void click(String label) throws Exception {
        onScreen(() -> {
            Button button = find(Button.class, label);
            button.dispatchEvent(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, button.getLabel()));
            return null;
        });
    }

    /** Types the text into the field: the field takes the focus and the last key is released. */
    void type(TextComponent field, String text) throws Exception {
        onScreen(() -> {
            field.setText(text);
            field.requestFocus();
            return null;
        });
        for (int i = 0; i < 100 && !field.isFocusOwner(); i++) {
            Thread.sleep(20);
        }
        onScreen(() -> {
            field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0,
                    KeyEvent.VK_END, KeyEvent.CHAR_UNDEFINED));
            return null;
        });
    }

    /** Clicks the check box with this label until it shows the state, as a user would. */
    void check(String label, boolean state) throws Exception {
        onScreen(() -> {
            Checkbox box = find(Checkbox.class, label);
            box.setState(state);
            box.dispatchEvent(new ItemEvent(box, ItemEvent.ITEM_STATE_CHANGED, label,
                    state ? ItemEvent.SELECTED : ItemEvent.DESELECTED));
            return null;
        });
    }

    /** The component that stands beside the label with this text, inside root. */
    @SuppressWarnings("unchecked")
    static <T extends Component> T beside(Container root, String label) {
        Label found = first(root, Label.class, label);
        Component[] row = found.getParent().getComponents();
        return (T) row[java.util.Arrays.asList(row).indexOf(found) + 1];
    }

    /** Apply, "OK" to the question, then the password and "OK": returns the message then shown. */
    String apply(String password) throws Exception {
        click("Apply");
        answer(password);
        return message();
    }

    /** Answers the open question with OK, then the password window that follows. */
    void answer(String password) throws Exception {
        onScreen(() -> {
            press(open(MessageFrame.class), "OK");
            return null;
        });
        password(password);
    }

    /** Types the password into the open password window and presses its OK. */
    void password(String password) throws Exception {
        onScreen(() -> {
            PasswordFrame frame = open(PasswordFrame.class);
            frame.passwordField.setText(password);
            press(frame, "OK");
            return null;
        });
    }

    /** The text of the open warning window, closed with its OK; null when none is open. */
    String message() throws Exception {
        return onScreen(() -> {
            WarningDialog dialog = open(WarningDialog.class);
            if (dialog == null) {
                return null;
            }
            String text = ((Label) dialog.getComponent(0)).getText();
            press(dialog, "OK");
            return text;
        });
    }

    String status() {
        return browser.status.getText();
    }

    static <T extends Frame> T open(Class<T> type) {
        for (Frame frame : Frame.getFrames()) {
            if (type.isInstance(frame) && frame.isShowing()) {
                return type.cast(frame);
            }
        }
        return null;
    }

    static void press(Container window, String label) {
        Button button = first(window, Button.class, label);
        button.dispatchEvent(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, button.getLabel()));
    }

    <T extends Component> T find(Class<T> type, String label) {
        T found = first(browser, type, label);
        for (Frame frame : Frame.getFrames()) {
            if (found == null && frame.isShowing()) {
                found = first(frame, type, label);
            }
        }
        if (found == null) {
            throw new AssertionError("no " + type.getSimpleName() + " \"" + label + "\" on screen");
        }
        return found;
    }

    static <T extends Component> T first(Container root, Class<T> type, String label) {
        for (Component c : root.getComponents()) {
            if (type.isInstance(c) && c.isShowing() && label.equals(text(c))) {
                return type.cast(c);
            }
            if (c instanceof Container) {
                T found = first((Container) c, type, label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static String text(Component c) {
        if (c instanceof Button) {
            return ((Button) c).getLabel().trim();
        }
        if (c instanceof Label) {
            return ((Label) c).getText().trim();
        }
        if (c instanceof Checkbox) {
            return ((Checkbox) c).getLabel();
        }
        return null;
    }

    public void close() throws Exception {
        onScreen(() -> {
            for (Frame frame : Frame.getFrames()) {
                frame.dispose();
            }
            return null;
        });
        gateway.stop();
    }
}
