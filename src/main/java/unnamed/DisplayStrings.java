/*
 * Holds seven public string fields, a user name plus three password and confirmation pairs, with
 * no behaviour.
 */
package unnamed;

public class DisplayStrings {
    public String httpUser;
    public String httpPassword;
    public String httpPasswordConfirm;
    public String writePassword;
    public String writePasswordConfirm;
    public String configPassword;
    public String configPasswordConfirm;
}
