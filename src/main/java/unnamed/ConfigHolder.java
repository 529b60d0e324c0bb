package unnamed;

import java.io.Serializable;

/**
 * Serializable pair whose members are always created in the constructor, so they start non-null.
 */
public class ConfigHolder implements Serializable
{
    public CursorPosition primary;
    public ConnectionRecord secondary;
    
    public ConfigHolder()
    {
        primary = new CursorPosition();
        secondary = new ConnectionRecord();
    }
    
    public CursorPosition getOrigin()
    {
        return primary;
    }    

    public ConnectionRecord getRange()
    {
        return secondary;
    }    
}
