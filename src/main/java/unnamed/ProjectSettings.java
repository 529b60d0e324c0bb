package unnamed;

/**
 * Holds the SMTP defaults: empty server and reply-to, modem off, close-PPP on, port 25.
 */
public class ProjectSettings {

    public String server;
    public int port;
	public String from;
	public String replyTo;
	public boolean modemEnabled;
	public boolean closePppEnabled;

	public ProjectSettings() {

		server = "";
		port = 25;
		from = "alerts@mailer.example";
		replyTo = "";
		modemEnabled = false;
		closePppEnabled = true;
	}
}
