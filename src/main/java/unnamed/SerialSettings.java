package unnamed;

public class SerialSettings 
{
    public String baudRate = "57600";
    public String parity = "None";
    public String dataBits = "8";
    public String stopBits = "1";
    public String flowControl = "0";
    public String timeout = "0";
    public String portName = "";
    public int portIndex = 0;
    public boolean enabled = false;
    /**
     * Exposes enabled as an int, 1 for true and 0 for false.
     */
    public int getEnabled()
    {
        return enabled ? 1 : 0;
    }

    public void setEnabled(int settings)
    {
        // Only exactly 1 enables. Any other value disables.
        if (settings == 1) {
            this.enabled = true;
        }
        else {
            this.enabled = false;
        }
    }
}
