package unnamed;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.Serializable;

/**
 * The style of a cell, row, column or sheet. Each attribute carries a flag telling whether it is
 * set; an unset attribute can be filled from another style (inheritField) or from the chain of
 * parents (mergeAncestors). The renderer that paints and edits the cell travels with the style.
 */
public class StyleAttributes implements Serializable, Cloneable {

    private static final int FONT = 0, TITLE = 1, FOOTER = 2, TOOLTIP = 3, USER_DATA = 4,
        WORD_WRAP = 5, MULTI_LINE = 6, BORDER = 7, ALIGNMENT = 8, VERTICAL_ALIGNMENT = 9,
        BACKGROUND = 10, FOREGROUND = 11, MAX_LENGTH = 12, EDITABLE = 13, COUNT = 14;

    private Object[] values = new Object[COUNT];
    private boolean[] set = new boolean[COUNT];
    private StyleAttributes parent;
    private Renderer renderer;

    private void put(int attribute, Object value) {
        values[attribute] = value;
        set[attribute] = true;
    }

    private boolean flag(int attribute) {
        return Boolean.TRUE.equals(values[attribute]);
    }

    private int number(int attribute) {
        return values[attribute] == null ? 0 : ((Integer) values[attribute]).intValue();
    }

    /**
     * Mode 0 fills only the attributes this style has not set, mode 2 makes this style an exact
     * copy of source, and any other mode overwrites with every attribute source has set. The
     * parent and the renderer follow the same rule.
     */
    public void inheritField(StyleAttributes source, int mode) {
        for (int i = 0; i < COUNT; i++) {
            if (mode == 2 || source.set[i] && (mode != 0 || !set[i])) {
                values[i] = source.values[i];
                set[i] = source.set[i];
            }
        }
        if (mode == 2 || source.parent != null && (mode != 0 || parent == null)) {
            parent = source.parent;
        }
        if (mode == 2 || source.renderer != null && (mode != 0 || renderer == null)) {
            renderer = source.renderer;
        }
    }

    /**
     * Fills what is still unset from the parent, then the parent's parent, and so on.
     */
    public void mergeAncestors() {
        for (StyleAttributes p = parent; p != null; p = p.parent) {
            inheritField(p, 0);
        }
    }

    public void reset() {
        values = new Object[COUNT];
        set = new boolean[COUNT];
        parent = null;
        renderer = null;
    }

    public Object clone() {
        StyleAttributes copy = new StyleAttributes();
        copy.inheritField(this, 2);
        return copy;
    }

    public void paint(Graphics g, Rectangle r, int row, int column) {
        getRenderer().paint(g, r, row, column, this);
    }

    public void setParent(StyleAttributes parent) { this.parent = parent; }
    public void setRenderer(Renderer renderer) { this.renderer = renderer; }
    public Renderer getRenderer() { return renderer; }

    /**
     * inherited true stores the text as a default only, leaving the attribute unset.
     */
    public void setTitle(String title, boolean inherited) {
        values[TITLE] = title;
        set[TITLE] = !inherited;
    }
    public void withTitle(String title) { setTitle(title, false); }
    public String getTitle() { return (String) values[TITLE]; }
    public boolean getTitleSet() { return set[TITLE]; }

    public void setFooterText(String text, boolean inherited) {
        values[FOOTER] = text;
        set[FOOTER] = !inherited;
    }
    public String getFooterText() { return (String) values[FOOTER]; }
    public boolean getFooterSet() { return set[FOOTER]; }

    public void setTooltip(String tooltip) { put(TOOLTIP, tooltip); }
    public String getTooltip() { return (String) values[TOOLTIP]; }
    public boolean getTooltipSet() { return set[TOOLTIP]; }

    public void setUserData(Object data) { put(USER_DATA, data); }
    public Object getUserData() { return values[USER_DATA]; }
    public boolean getUserDataSet() { return set[USER_DATA]; }

    public void setFont(Font font) { put(FONT, font); }
    public Font getFont() { return (Font) values[FONT]; }
    public boolean getFontSet() { return set[FONT]; }

    /** Word wrap of the text. */
    public boolean getWordWrap() { return flag(WORD_WRAP); }
    public boolean getWordWrapSet() { return set[WORD_WRAP]; }

    /** Whether the text may hold several lines, so that Enter stays in the cell. */
    public void setMultiLine(boolean multiLine) { put(MULTI_LINE, Boolean.valueOf(multiLine)); }
    public boolean getMultiLine() { return flag(MULTI_LINE); }
    public boolean getMultiLineSet() { return set[MULTI_LINE]; }

    /** Border: 1 the style's own line colours, 2 raised, 3 pressed, other values none. */
    public void setBorderStyle(int border) { put(BORDER, Integer.valueOf(border)); }
    public int getBorderStyle() { return number(BORDER); }
    public boolean getBorderStyleSet() { return set[BORDER]; }

    /** Horizontal alignment: 2 right, 3 centre, other values left. */
    public void setAlignment(int alignment) { put(ALIGNMENT, Integer.valueOf(alignment)); }
    public int getAlignment() { return number(ALIGNMENT); }
    public boolean getAlignmentSet() { return set[ALIGNMENT]; }

    /** Vertical alignment of a single line: 2 bottom, 3 centre, other values top. */
    public void setVerticalAlignment(int alignment) { put(VERTICAL_ALIGNMENT, Integer.valueOf(alignment)); }
    public int getVerticalAlignment() { return number(VERTICAL_ALIGNMENT); }
    public boolean getVerticalAlignmentSet() { return set[VERTICAL_ALIGNMENT]; }

    public void setBackground(Color color) { put(BACKGROUND, color); }
    public Color getBackground() { return (Color) values[BACKGROUND]; }
    public boolean getBackgroundSet() { return set[BACKGROUND]; }

    public void setForeground(Color color) { put(FOREGROUND, color); }
    public Color getForeground() { return (Color) values[FOREGROUND]; }
    public boolean getForegroundSet() { return set[FOREGROUND]; }

    /** Maximum length of the text typed in the cell. */
    public int getMaxLength() { return number(MAX_LENGTH); }
    public boolean getMaxLengthSet() { return set[MAX_LENGTH]; }

    /** The border's four lines (0 top, 1 left, 2 bottom, 3 right) take the text colour. */
    public Color getColorAt(int line) { return getForeground(); }

    /**
     * An editable cell shows its editor when it is edited; any other cell is read-only.
     */
    public void setEditable(boolean editable) { put(EDITABLE, Boolean.valueOf(editable)); }
    public boolean isEditable() { return flag(EDITABLE); }
    public boolean isReadOnly() { return !isEditable(); }
    public boolean isProtected() { return !isEditable(); }
    public boolean allowsSelection() { return false; }
}
