/*
 * A Serializable record of a tab: its panel, label, width, image index and hot key, plus the
 * settings of a horizontal and a vertical scrollbar. saveHorizontal and saveVertical store a
 * scrollbar's value, visible amount, minimum and maximum, and set hasState. applyHorizontal and
 * applyVertical write these back with Scrollbar.setValues, but only after a save and only to a
 * scrollbar of the matching orientation, and return whether they did.
 */
package unnamed;

import java.awt.Panel;
import java.awt.Scrollbar;
import java.io.Serializable;

public class State implements Serializable
{
    public Panel panel;
    public String label;
    public int tabWidth;
    public int imageIndex;

    public int hotKeyModifiers, hotKeyCode;
    public int horizontalMax;
    public int horizontalMin;
    public int horizontalValue;
    public int horizontalVisible;
    public int verticalMax;
    public int verticalMin;
    public int verticalValue;
    public int verticalVisible;
    public boolean hasState;

    public State()
    {
    }

    public void saveHorizontal(int value, int visible, int min, int max)
    {
        hasState = true;
        horizontalMax = max;
        horizontalMin = min;
        horizontalValue = value;
        horizontalVisible = visible;
    }

    public boolean applyHorizontal(Scrollbar theScrollbar)
    {
        if (!hasState || theScrollbar.getOrientation() != Scrollbar.HORIZONTAL)
        {
            return false;
        }
        else
        {
            // Scrollbar.setValues takes the value, visible amount, minimum and maximum in the same
            // order as the save method's parameters.
            theScrollbar.setValues(horizontalValue, horizontalVisible, horizontalMin, horizontalMax);
            return true;
        }
    }

    public void saveVertical(int value, int visible, int min, int max)
    {
        hasState = true;
        verticalMax = max;
        verticalMin = min;
        verticalValue = value;
        verticalVisible = visible;
    }

    public boolean applyVertical(Scrollbar theScrollbar)
    {
        if (!hasState || theScrollbar.getOrientation() != Scrollbar.VERTICAL)
        {
            return false;
        }
        else
        {
            theScrollbar.setValues(verticalValue, verticalVisible, verticalMin, verticalMax);
            return true;
        }
    }
}
