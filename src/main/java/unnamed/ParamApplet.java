/*
 * Provides the shared base for applets that edit a parameter set. init reads colors and fonts from
 * applet parameters and builds the Apply and Reset buttons with confirmation, password and warning
 * dialogs. Subclasses supply isChanged, applyValues and resetValues, which action, applyChanges
 * and setPassword call. A private token cursor lets parseToken, parseIntToken and readChars walk
 * one reply string over successive calls. urlEncode and urlDecode convert values to and from %xx
 * form.
 */
package unnamed;

import java.applet.Applet;
import java.awt.Button;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;

/**
 * Base for parameter applets. state 0 means idle and 1 means a dialog is open; 1 blocks Apply and
 * Reset until resetState or setPassword sets it back to 0.
 */
public abstract class ParamApplet extends Applet {

    public Button applyButton, resetButton;
    public PasswordFrame passwordFrame;
    public MessageFrame confirmDialog;
    public WarningDialog messageDialog;

    public int state;
    public String password;
    /**
     * A 0/1 flag: setPassword sets it to 1, clearPasswordEntered sets it back to 0, and
     * applyChanges checks it to decide whether to ask for the password first.
     */
    public int passwordEntered;

    public Color bgColor, textColor, disableColor, titleColor;
    public Font titleFont, subTitleFont, textFont;

    abstract public boolean isChanged();

    abstract public void applyValues();

    abstract public void resetValues();

    public void init() {

        String color = null;
        color = getParameter("BgColor");
        // Each color falls back to the given default when the parameter is missing or names a
        // color getColor does not know.
        bgColor = getColor(color, Color.lightGray);
        color = getParameter("DisableColor");
        disableColor = getColor(color, Color.lightGray);
        color = getParameter("TextColor");
        textColor = getColor(color, Color.black);
        color = getParameter("TitleColor");
        titleColor = getColor(color, Color.black);

        bgColor = new Color(223, 240, 255);
        disableColor = new Color(223, 240, 255);

        String fontName = null;
        fontName = getParameter("TitleFont");
        titleFont = getFont(fontName, "TimesRoman", Font.BOLD, 18);
        fontName = getParameter("SubTitleFont");
        subTitleFont = getFont(fontName, "TimesRoman", Font.BOLD, 14);
        fontName = getParameter("TextFont");
        textFont = getFont(fontName, "System", Font.PLAIN, 12);
        // The three dialogs are created once here and later shown by action, applyChanges and
        // showMessage.
        confirmDialog = new MessageFrame(" Do you really want to change parameters ? ", this);
        passwordFrame = new PasswordFrame(this);
        messageDialog = new WarningDialog(this);
        applyButton = new Button("Apply");
        applyButton.setFont(
                new Font("System", Font.BOLD, 12));
        resetButton = new Button("Reset");
        resetButton.setFont(
                new Font("System", Font.BOLD, 12));

    }

    /**
     * Weights arrive as ints and are widened to the double fields of GridBagConstraints; only
     * these six fields change, so fields such as fill or anchor keep whatever c already holds.
     */
    public void setGridBag(GridBagConstraints c, int gridx, int gridy, int gridwidth, int gridheight, int weightx, int weighty) {
        c.gridx = gridx;
        c.gridy = gridy;
        c.gridwidth = gridwidth;
        c.gridheight = gridheight;
        c.weightx = weightx;
        c.weighty = weighty;
    }

    public void paint(Graphics g) {
        Dimension size = size();
        // Subtracting 1 keeps the right and bottom edges of the one-pixel border inside the
        // applet, since drawRect covers width+1 by height+1 pixels.
        g.drawRect(0, 0, size.width - 1, size.height - 1);
    }

    public Color getColor(String name, Color dfltColor) {

        Color lightYellow = new Color(240, 243, 187);
        Color result = dfltColor;
        // Names are compared exactly and case-sensitively, so a name no test matches, such as
        // "Red", leaves dfltColor; a null name returns the default at once.
        if (name != null) {
            if (name.compareTo("lightYellow") == 0) {
                result = lightYellow;
            }
            if (name.compareTo("yellow") == 0) {
                result = Color.yellow;
            }
            if (name.compareTo("red") == 0) {
                result = Color.red;
            }
            if (name.compareTo("blue") == 0) {
                result = Color.blue;
            }
            if (name.compareTo("green") == 0) {
                result = Color.green;
            }
            if (name.compareTo("white") == 0) {
                result = Color.white;
            }
            if (name.compareTo("orange") == 0) {
                result = Color.orange;
            }
            if (name.compareTo("pink") == 0) {
                result = Color.pink;
            }
            if (name.compareTo("magenta") == 0) {
                result = Color.magenta;
            }
            if (name.compareTo("cyan") == 0) {
                result = Color.cyan;
            }
            if (name.compareTo("black") == 0) {
                result = Color.black;
            }
            if (name.compareTo("lightGray") == 0) {
                result = Color.lightGray;
            }
        }
        return result;
    }

    /**
     * dfltName is used when fontName is null or building the font from it throws.
     */
    public Font getFont(String fontName, String dfltName, int style, int size) {
        Font font;
        try {
            font = new Font(fontName == null ? dfltName : fontName, style, size);
        } catch (Exception e) {
            font = new Font(dfltName, style, size);
        }
        return font;
    }

    /**
     * While passwordEntered is 0 the password panel is shown first; setPassword then sets it
     * and reaches applyValues.
     */
    public void applyChanges() {
        // Clearing state first lets this call proceed even if a dialog had left state at 1.
        state = 0;
        if (passwordEntered == 0) {
            // State goes to 1 so Apply and Reset stay blocked until setPassword or resetState
            // runs.
            passwordFrame.show();
            state = 1;
            return;
        } else {
            applyValues();
        }
    }

    public void resetState() {
        state = 0;
    }

    public void setPassword(String value) {
        // passwordEntered stays 1 afterwards, so later applyChanges calls go straight to
        // applyValues until the next Apply click clears it.
        state = 0;
        password = value;
        passwordEntered = 1;
        applyValues();
    }

    public void clearPasswordEntered() {
        passwordEntered = 0;
    }

    public void setMessage(String message) {
        messageDialog.setMessage(message);
    }

    /**
     * Unlike setMessage, which only changes the text, this also shows the dialog and sets state to
     * block Apply and Reset.
     */
    public void showMessage(String message) {
        messageDialog.setMessage(message);
        messageDialog.show();
        state = 1;
    }

    public boolean action(Event evt, Object arg) {
        // Apply clears passwordEntered, so the next applyChanges asks for the password again.
        if ((evt.target instanceof Button) && (arg.equals("Apply"))) {
            clearPasswordEntered();
            // Because the second test also requires state 0, at most one dialog opens per click:
            // with changes pending the confirm dialog opens, with none the warning dialog opens
            // showing whatever text it last held.
            if (state == 0 && isChanged()) {
                state = 1;
                confirmDialog.show();
            }
            if (state == 0 && !isChanged()) {
                state = 1;
                messageDialog.show();
            }
        } else {
            // Every event other than Apply, Reset included, clears the status line and repaints.
            showStatus("");
            repaint();
        }
        if ((evt.target instanceof Button) && (arg.equals("Reset"))) {
            if (state == 0) {
                resetValues();
            }
        }
        // Returning true marks each event as handled in the AWT 1.0 event model, so it is not
        // passed on to the container.
        return true;
    }

    /**
     * A cursor shared by parseToken and readChars, so calls on one reply must come in order; a new
     * call 0 restarts the scan from the start of the text.
     */
    private int tokenPos;
    private int tokenEnd;

    /**
     * call picks the step: 0 moves the cursor past the first keyword and returns "", 1 returns the
     * text up to the next keyword and skips past it, 2 returns the rest, and any other value
     * returns "0". Example: for "a=12;b=7", call 0 with "a=" sets the cursor to 2, call 1 with ";"
     * returns "12" and moves it to 5, and call 2 returns "b=7".
     */
    public String parseToken(String text, String keyword, int call) {
        if (call == 0) {
            tokenPos = text.indexOf(keyword);

            tokenPos += keyword.length();
            tokenEnd = tokenPos;
            return "";
        }

        if (call == 1) {
            tokenEnd = text.indexOf(keyword, tokenPos);
            // A missing keyword gives "" and leaves the cursor where it was.
            if (tokenEnd < 0) {
                return "";
            }
            String result;
            // Empty when the keyword sits right at the cursor.
            if (tokenEnd <= tokenPos) {
                result = "";
            } else {
                result = text.substring(tokenPos, tokenEnd);
            }
            tokenPos = tokenEnd;
            tokenPos += keyword.length();
            return result;
        }


        if (call == 2) {
            tokenEnd = text.length();
            return text.substring(tokenPos, tokenEnd);
        }
        return "0";
    }

    public int parseIntToken(String text, String keyword, int call) {
        // An empty token, as from call 0 or a missing keyword, makes Integer.parseInt throw
        // NumberFormatException; call values outside 0 to 2 yield 0.
        return Integer.parseInt(parseToken(text, keyword, call));
    }

    /**
     * Takes length chars from the cursor and advances it; a length above what remains after the
     * cursor is cut to it.
     */
    public String readChars(String text, int length) {
        // Example: with text of length 10, the cursor at 7 and length 5, end becomes 3, characters
        // 7 to 9 are returned and the cursor ends at 10.
        int end = length;

        if (tokenPos + end > text.length()) {
            end = text.length() - tokenPos;
        }
        String result = text.substring(tokenPos, tokenPos + end);


        tokenPos += end;
        return result;
    }

    public boolean isAlphanumeric(String s) {
        boolean result = true;

        // Every character is checked without stopping early; only ASCII letters and digits pass,
        // and an empty string returns true.
        for (int j = 0; j < s.length(); j++) {
            char c = s.charAt(j);

            if ((c < 'A' || c > 'Z') && (c < 'a' || c > 'z') && (c < '0' || c > '9')) {
                result = false;
            }
        }

        return result;
    }

    public String urlEncode(String value) {
        String result = new String();
        String temp = new String();

        for (int i = 0; i < value.length(); i++) {

            char c = value.charAt(i);


            // ASCII letters and digits are copied; any other char becomes % plus its lowercase hex
            // code, zero-padded below 16. Example: a space (32) gives "%20", a tab (9) gives
            // "%09".
            if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9')) {
                result = result + c;
            } else {
                result = result + "%";
                if (c < 16) {
                    result = result + "0";
                }
                result = result + Integer.toHexString(c);
            }
        }
        return result;
    }

    public String urlDecode(String value) {


        String result = new String();

        for (int i = 0; i < value.length(); i++) {

            char c = value.charAt(i);

            // The first i++ skips the %, charAt(i++) reads the first hex digit and moves to the
            // second, and the loop's own i++ then passes the second. A % among the last two
            // characters makes charAt throw StringIndexOutOfBoundsException.
            if (c == '%') {
                i++;
                c = value.charAt(i++);
                if (c >= '0' && c <= '9') {
                    c -= '0';
                } else if (c >= 'A' && c <= 'F') {
                    // Subtracting 55 maps 'A' through 'F' to 10 through 15; the lowercase branch
                    // does the same with 87.
                    c -= 65 - 10;
                } else if (c >= 'a' && c <= 'f') {
                    c -= 97 - 10;
                }

                char c1 = (char) (16 * (int) c);
                c = value.charAt(i);
                if (c >= '0' && c <= '9') {
                    c -= '0';
                } else if (c >= 'A' && c <= 'F') {
                    c -= 65 - 10;
                } else if (c >= 'a' && c <= 'f') {
                    c -= 97 - 10;
                }

                // Example: "%2B" gives 2 * 16 = 32 plus 11, which is 43, a plus sign.
                c = (char) (c1 + (int) c);

                // carriage returns are dropped from the decoded text
                if (c != 13) {
                    result = result + c;
                }
            } else {
                // A literal + is kept as is; only %xx sequences are decoded.
                result = result + c;
            }
        }
        return result;
    }
}
