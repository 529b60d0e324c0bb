/*
 * Groups one GeneralConfig, IntPair, OptionList, SerialSettings and Counter, each created by the
 * constructor, so none of the fields starts out null.
 */
package unnamed;

public class SettingsBundle {
    public GeneralConfig generalConfig;
    public IntPair xwayAddress;
    public OptionList optionList;
    public SerialSettings serialSettings;
    public Counter frameConfig;

    public SettingsBundle() {
        generalConfig = new GeneralConfig();
        xwayAddress   = new IntPair();
        optionList    = new OptionList();
        serialSettings = new SerialSettings();
        frameConfig   = new Counter();
    }

}
