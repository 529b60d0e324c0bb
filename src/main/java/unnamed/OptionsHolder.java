package unnamed;

/**
 * Owns the serial options of the Modbus page, created with their defaults along with the holder.
 */
public class OptionsHolder {

    public SerialSettings2 options;

    public OptionsHolder() {
        options = new SerialSettings2();
    }
}
