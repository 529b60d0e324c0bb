/*
 * Holds serial link settings as strings with defaults, plus a PPP flag that is also exposed as an
 * int.
 */
package unnamed;

public class SerialSettings 
{
    public String baudRate = "57600";
    public String parity = "None";
    public String dataBits = "8";
    public String stopBits = "1";
    public String frameTimeout = "0";
    public String connectTimeout = "0";
    public String hayes = "";
    public int hayesLength = 0;
    public boolean pppMode = false;
    /**
     * Exposes pppMode as an int, 1 for true and 0 for false.
     */
    public int getPppMode()
    {
        return pppMode ? 1 : 0;
    }

    public void setPppMode(int mode)
    {
        // Only 1 turns PPP mode on; any other value, such as 2 or -1, turns it off.
        if (mode == 1) {
            this.pppMode = true;
        }
        else {
            this.pppMode = false;
        }
    }
}
