package unnamed;

/**
 * The IP parameters of the Ethernet interface: address, mask and gateway, four octets each, and
 * whether they are set locally or automatically. All octets start at zero, and local.
 */
public class GeneralConfig {
    public int ipAddress[] = new int[4];
    public int netMask[] = new int[4];
    public int gateway[] = new int[4];
    public boolean automatic = false;

    public int getIpConfig() {
        if (automatic) {
            return 1;
        } else {
            return 0;
        }
    }

    public void setIpConfig(int ipConfig) {
        // Any non-zero value means automatic.
        automatic = (ipConfig != 0);
    }

    /**
     * Returns 0 when valid, 1 when the IP address is 0.0.0.0 and 2 when the gateway is.
     */
    public int validate() {
        if (ipAddress[0] == 0 && ipAddress[1] == 0 && ipAddress[2] == 0 && ipAddress[3] == 0) {
            return 1;
        }
        if (gateway[0] == 0 && gateway[1] == 0 && gateway[2] == 0 && gateway[3] == 0) {
            return 2;
        }
        return 0;
    }
}
