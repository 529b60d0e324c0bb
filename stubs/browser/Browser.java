/*
 * STAND-IN for the web browser that hosts an applet (a host program, which isn't rebuilt here): the
 * host's part and no more. It gives the applet a document base (default http://localhost/), a code
 * base, its parameters and a status line shown in the window and printed, calls init() and
 * start() and shows it in a window.
 * Start: java -cp target/classes stubs/browser/Browser.java com.belsaria.etg.Snmp [Name=Value ...] [document base]
 */
package browser;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Label;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

@SuppressWarnings("removal")
public class Browser extends Frame implements AppletStub, AppletContext {

    public final Applet applet;
    public final Label status = new Label();
    final URL documentBase;
    final Map<String, String> parameters = new HashMap<>();
    final Map<String, InputStream> streams = new HashMap<>();

    /** args: Name=Value parameters and, optionally, the document base (an http:// address). */
    public Browser(String appletClass, String... args) throws Exception {
        super(appletClass);
        String base = "http://localhost/";
        for (String arg : args) {
            if (arg.startsWith("http://")) {
                base = arg;
            } else {
                parameters.put(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
            }
        }
        documentBase = new URL(base);
        applet = (Applet) Class.forName(appletClass).getDeclaredConstructor().newInstance();
        applet.setStub(this);
        add(applet, BorderLayout.CENTER);
        add(status, BorderLayout.SOUTH);
        setSize(800, 600);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                close();
            }
        });
    }

    /** Opens the applet as a browser does: init() and start(), then the window is shown. */
    public static Browser open(String appletClass, String... args) throws Exception {
        Browser browser = new Browser(appletClass, args);
        browser.applet.init();
        browser.applet.start();
        browser.setVisible(true);
        return browser;
    }

    public void close() {
        applet.stop();
        applet.destroy();
        dispose();
    }

    public static void main(String[] args) throws Exception {
        if (args.length == 0) {
            System.err.println("usage: Browser APPLET_CLASS [Name=Value ...] [document base]");
            System.exit(2);
        }
        String[] rest = new String[args.length - 1];
        System.arraycopy(args, 1, rest, 0, rest.length);
        open(args[0], rest).addWindowListener(new WindowAdapter() {
            public void windowClosed(WindowEvent e) {
                System.exit(0);
            }
        });
    }

    // AppletStub

    public boolean isActive() {
        return isShowing();
    }

    public URL getDocumentBase() {
        return documentBase;
    }

    public URL getCodeBase() {
        return documentBase;
    }

    public String getParameter(String name) {
        return parameters.get(name);
    }

    public AppletContext getAppletContext() {
        return this;
    }

    public void appletResize(int width, int height) {
        applet.setSize(width, height);
        validate();
    }

    // AppletContext

    public AudioClip getAudioClip(URL url) {
        return Applet.newAudioClip(url);
    }

    public Image getImage(URL url) {
        return Toolkit.getDefaultToolkit().getImage(url);
    }

    public Applet getApplet(String name) {
        return name.equals(parameters.get("Name")) ? applet : null;
    }

    public Enumeration<Applet> getApplets() {
        return Collections.enumeration(Collections.singletonList(applet));
    }

    public void showDocument(URL url) {
        System.out.println("document: " + url);
    }

    public void showDocument(URL url, String target) {
        System.out.println("document: " + url + " in " + target);
    }

    public void showStatus(String text) {
        status.setText(text);
        System.out.println("status: " + text);
    }

    public void setStream(String key, InputStream stream) {
        streams.put(key, stream);
    }

    public InputStream getStream(String key) {
        return streams.get(key);
    }

    public Iterator<String> getStreamKeys() {
        return streams.keySet().iterator();
    }
}
