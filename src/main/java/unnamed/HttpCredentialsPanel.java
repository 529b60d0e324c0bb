/*
 * Collects an HTTP user name and a password typed twice, storing them in a DisplayStrings.
 * loadFields shows the stored user name but always blanks both password fields, so a stored
 * password is never displayed; saveFields copies all three fields back as typed. Every change goes
 * through textValueChanged, which caps each field at 15 characters, and both password fields echo
 * '*'. The constructor only builds the layout, so loadFields must be called for the stored name to
 * appear.
 */
package unnamed;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.TextField;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;

public class HttpCredentialsPanel extends ThemedPanel implements TextListener {

    private DisplayStrings httpConfig;
    private TextField userNameField;
    private TextField passwordField;
    private TextField confirmPasswordField;
    
    public void loadFields() {
        userNameField.setText(this.httpConfig.httpUser);
        // Because the password fields start blank, calling saveFields without retyping stores
        // empty strings in httpPassword and httpPasswordConfirm.
        passwordField.setText("");
        confirmPasswordField.setText("");
    }

    public void saveFields() {
        // No check here compares the two passwords.
        this.httpConfig.httpUser = userNameField.getText();
        this.httpConfig.httpPassword = passwordField.getText();
        this.httpConfig.httpPasswordConfirm = confirmPasswordField.getText();
    }

    public HttpCredentialsPanel(DisplayStrings httpConfig, ParamApplet applet) {
        Label titleLab;
        Label userNameLab;
        Label passwordLab;
        Label confirmPasswordLab;
        GridBagConstraints constraints;

        this.httpConfig = httpConfig;
        this.applyTheme(applet);
        this.setBackground(super.background);
        this.setForeground(super.foreground);
        this.setFont(this.textFont);
        titleLab = new Label(" HTTP Password", Label.CENTER);
        titleLab.setFont(this.titleFont);
        titleLab.setForeground(this.titleColor);
        userNameLab = new Label("HTTP User Name :");
        passwordLab = new Label("HTTP Password :");
        confirmPasswordLab = new Label("Confirm HTTP Password :");
        this.userNameField = new TextField("",16);
        this.userNameField.addTextListener(this);
        this.passwordField = new TextField("",16);
        this.passwordField.addTextListener(this);
        this.passwordField.setEchoChar('*');
        this.confirmPasswordField = new TextField("",16);
        this.confirmPasswordField.addTextListener(this);
        this.confirmPasswordField.setEchoChar('*');
        constraints = new GridBagConstraints();
        this.setLayout(new GridBagLayout());
        constraints.anchor = GridBagConstraints.NORTH;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.insets = new Insets(5, 5, 5, 5);
        setConstraints(constraints, 0, 0, 2, 1,30,1);
        this.add(titleLab,constraints);
        // From here on, components stretch to fill their cells and sit at the top left, unlike the
        // top-centred title.
        constraints.fill = GridBagConstraints.BOTH;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        setConstraints(constraints, 0, 1, 1, 1,30,1);
        this.add(userNameLab,constraints);
        setConstraints(constraints, 1, 1, 1, 1,30,1);
        this.add(userNameField,constraints);
        setConstraints(constraints, 0, 2, 1, 1,30,1);
        this.add(passwordLab,constraints);
        setConstraints(constraints, 1, 2, 1, 1,30,1);
        this.add(passwordField,constraints);
        setConstraints(constraints, 0, 3, 1, 1,30,1);
        this.add(confirmPasswordLab,constraints);
        setConstraints(constraints, 1, 3, 1, 1,30,1);
        this.add(confirmPasswordField,constraints);
        this.validate();
    }


    /**
     * Trims the field to len characters and puts the caret after the last kept character; shorter
     * text is untouched. If anything throws, the field is cleared. It returns 1 in both cases.
     */
    public int limitTextLength(TextField textField,int len){
        String tmpStr;
        try {

            tmpStr = textField.getText();
            if (tmpStr.length()>len) {

                textField.setText(tmpStr.substring(0,len));
                textField.setCaretPosition(len);
            }
            return 1;
        } catch (Exception e) {
            textField.setText("");
            return 1;
        }
    }
    /**
     * All three fields share the 15-character cap, one less than their 16 columns. Pasting 20
     * characters, for example, keeps the first 15 with the caret at 15.
     */
    public void textValueChanged(TextEvent event){

        if (event.getSource() instanceof TextField){
            if (((TextField)event.getSource()).equals(userNameField))
                limitTextLength(userNameField,15);
            if (((TextField)event.getSource()).equals(passwordField))
                limitTextLength(passwordField,15);
            if (((TextField)event.getSource()).equals(confirmPasswordField))
                limitTextLength(confirmPasswordField,15);
        }
    }



}
