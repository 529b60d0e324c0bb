/*
 * Holds four integer values plus network and modem connection settings for one parameter set. A
 * no-argument constructor sets defaults, a copy constructor duplicates another state, getEnabled
 * and setEnabled map the enabled flag to an int, and validate checks the settings.
 */
package unnamed;

public class ParamState {

    /**
     * Always four entries; validate rejects the set while all four are zero, which is the default.
     */
    public int values[];
    public int xwayNet;
    public int xwayStation;
    public int mode;
    public boolean enabled;
    public int code;
    public String phone;
    public String user;
    public String password;
    public boolean modem = false;

    public ParamState() {
        values = new int[4];
        values[0] = 0;
        values[1] = 0;
        values[2] = 0;
        values[3] = 0;
        // Both default to 0xff, that is 255.
        xwayNet = 0xff;
        xwayStation = 0xff;
        mode = 1;
        enabled = true;
        code = 0;
        phone = "";
        user = "";
        password = "";
        modem = false;
    }

    public ParamState(ParamState state) {
        // A fresh array is filled so the copy shares no values array with the source; the strings
        // are shared references, which is harmless since Java strings are immutable.
        values = new int[4];
        values[0] = state.values[0];
        values[1] = state.values[1];
        values[2] = state.values[2];
        values[3] = state.values[3];
        xwayNet = state.xwayNet;
        xwayStation = state.xwayStation;
        mode = state.mode;
        enabled = state.enabled;
        code = state.code;
        phone = state.phone;
        user = state.user;
        password = state.password;
        modem = state.modem;
    }

    /**
     * The encoding is inverted: 0 stands for enabled and 1 for disabled.
     */
    public int getEnabled() {
        if (enabled == true) {
            return 0;
        } else {
            return 1;
        }
    }

    public void setEnabled(int value) {
        // Only 0 enables; any other value, negative ones included, disables.
        if (value == 0) {
            enabled = true;
        } else {
            enabled = false;
        }
    }

    /**
     * Returns 1 when invalid and -1 when valid. All-zero values always fail. With modem set,
     * phone and user must be non-empty, phone may hold only digits and * = , ; # + >, and
     * user and password only ASCII letters and digits; password may be empty.
     */
    public int validate() {
        if (values[0] == 0 && values[1] == 0 && values[2] == 0 && values[3] == 0) {
            return 1;
        }
        if (modem) {
            if (phone.compareTo("") == 0 || user.compareTo("") == 0) {
                return 1;
            }
            for (int i = 0; i < phone.length(); i++) {
                char c = phone.charAt(i);
                if (((c < '0' || c > '9') && (c != '*' && c != '=' && c != ',' && c != ';' && c != '#' && c != '+' && c != '>'))) {
                    return 1;
                }
            }
            for (int i = 0; i < user.length(); i++) {
                char c = user.charAt(i);
                if ((c < 'A' || c > 'Z') && (c < 'a' || c > 'z') && (c < '0' || c > '9')) {

                    return 1;
                }
            }
            for (int i = 0; i < password.length(); i++) {
                char c = password.charAt(i);
                if ((c < 'A' || c > 'Z') && (c < 'a' || c > 'z') && (c < '0' || c > '9')) {

                    return 1;
                }
            }
        }
        return -1;
    }
}
