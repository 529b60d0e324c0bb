/*
 * Holds one alarm definition: target slave, register and bit, a type code, a threshold value, and
 * the email recipient, subject and text. The default constructor makes a value-mode rule, and the
 * copy constructor copies every field.
 */
package unnamed;

public class AlarmRule {
    public int slave;
    public boolean valueMode;
    public int register;
    public int bit;
    public int type;
    public int value;
    public String emailTo;
    public String subject;
    public String text;

    public AlarmRule() {
	slave = 1;
	valueMode = true;
	register = 0;
	bit = 255;
	type = 0;
	value = 0;
	emailTo = "";
	subject = "";
	text = "";
    }

    public AlarmRule(AlarmRule other) {
	slave = other.slave;
	valueMode = other.valueMode;
	bit = other.bit;
	register = other.register;
	type = other.type;
	value = other.value;
	emailTo = other.emailTo;
	subject = other.subject;
	text = other.text;
    }
}
