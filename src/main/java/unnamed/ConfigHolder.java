/*
 * Bundles a CursorPosition and a ConnectionRecord, each built by its no-argument constructor, into
 * one Serializable holder that exposes them through public fields and getters.
 */
package unnamed;

import java.io.Serializable;

public class ConfigHolder implements Serializable
{
    public CursorPosition origin;
    public ConnectionRecord range;
    
    public ConfigHolder()
    {
        origin = new CursorPosition();
        range = new ConnectionRecord();
    }
    
    public CursorPosition getOrigin()
    {
        return origin;
    }    

    public ConnectionRecord getRange()
    {
        return range;
    }    
}
