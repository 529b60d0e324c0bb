package unnamed;

/**
 * Holds one parameter set. The copy constructor gives each copy its own values array, but the copy
 * shares the same string fields.
 */
public class ParamState {

    public int values[];
    public int upperBound;
    public int lowerBound;
    public int mode;
    public boolean enabled;
    public int code;
    public String numbers;
    public String keyText;
    public String tagText;
    public boolean strict = false;

    public ParamState() {
        values = new int[4];
        values[0] = 0;
        values[1] = 0;
        values[2] = 0;
        values[3] = 0;
        upperBound = 0xff;
        lowerBound = 0xff;
        mode = 1;
        enabled = true;
        code = 0;
        numbers = "";
        keyText = "";
        tagText = "";
        strict = false;
    }

    public ParamState(ParamState state) {
        values = new int[4];
        values[0] = state.values[0];
        values[1] = state.values[1];
        values[2] = state.values[2];
        values[3] = state.values[3];
        upperBound = state.upperBound;
        lowerBound = state.lowerBound;
        mode = state.mode;
        enabled = state.enabled;
        code = state.code;
        numbers = state.numbers;
        keyText = state.keyText;
        tagText = state.tagText;
        strict = state.strict;
    }

    /**
     * The encoding is inverted: 0 means enabled and 1 means disabled, matching setEnabled.
     */
    public int getEnabled() {
        if (enabled == true) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Only 0 enables; any other value disables.
     */
    public void setEnabled(int value) {
        if (value == 0) {
            enabled = true;
        } else {
            enabled = false;
        }
    }

    /**
     * Returns 1 when invalid and -1 when valid. All-zero values always fail. With strict set,
     * numbers and keyText must be non-empty, numbers may hold only digits and * = , ; # + >, and
     * keyText and tagText only ASCII letters and digits; tagText may be empty.
     */
    public int validate() {
        if (values[0] == 0 && values[1] == 0 && values[2] == 0 && values[3] == 0) {
            return 1;
        }
        if (strict) {
            if (numbers.compareTo("") == 0 || keyText.compareTo("") == 0) {
                return 1;
            }
            for (int i = 0; i < numbers.length(); i++) {
                char c = numbers.charAt(i);
                if (((c < '0' || c > '9') && (c != '*' && c != '=' && c != ',' && c != ';' && c != '#' && c != '+' && c != '>'))) {
                    return 1;
                }
            }
            for (int i = 0; i < keyText.length(); i++) {
                char c = keyText.charAt(i);
                if ((c < 'A' || c > 'Z') && (c < 'a' || c > 'z') && (c < '0' || c > '9')) {

                    return 1;
                }
            }
            for (int i = 0; i < tagText.length(); i++) {
                char c = tagText.charAt(i);
                if ((c < 'A' || c > 'Z') && (c < 'a' || c > 'z') && (c < '0' || c > '9')) {

                    return 1;
                }
            }
        }
        return -1;
    }
}
