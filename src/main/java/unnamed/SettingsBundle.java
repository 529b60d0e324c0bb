package unnamed;

/**
 * Each field starts out as a new default instance, so none is null after construction.
 */
public class SettingsBundle {
    public GeneralConfig generalConfig;
    public IntPair serverConfig;
    public OptionList optionList;
    public SerialSettings displayConfig;
    public Counter frameConfig;

    public SettingsBundle() {
        generalConfig = new GeneralConfig();
        serverConfig  = new IntPair();
        optionList    = new OptionList();
        displayConfig = new SerialSettings();
        frameConfig   = new Counter();
    }

}
