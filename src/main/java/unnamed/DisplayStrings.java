package unnamed;

/**
 * Plain text holder; every field starts null.
 */
public class DisplayStrings {
    public String headerText;
    public String valueText;
    public String typeText;
    public String slaveText;
    public String registerText;
    public String emailText;
    public String subjectText;
}
