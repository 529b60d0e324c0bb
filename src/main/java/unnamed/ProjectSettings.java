package unnamed;

/**
 * Holds project defaults: empty name and comment, disabled, auto-save on, timeout 25.
 */
public class ProjectSettings {

    public String name;
    public int timeout;
	public String contactEmail;
	public String comment;
	public boolean enabled;
	public boolean autoSave;

	public ProjectSettings() {

		name = "";
		timeout = 25;
		contactEmail = "alerts@mailer.example";
		comment = "";
		enabled = false;
		autoSave = true;
	}
}
