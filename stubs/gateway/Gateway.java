/*
 * STAND-IN for the ETG gateway, a device that can't be had here: its embedded web server on port 80,
 * answering the pages the applets read and write (../shared/device-protocol.md). It keeps the
 * values it was last sent and answers reads from them; a write with another configuration
 * password is refused. Start: java stubs/gateway/Gateway.java PASSWORD
 */
package gateway;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Gateway {

    /** Read answers of the plain pages; each {Key} stands for the value last written under Key. */
    static final Map<String, String> READS = Map.of(
            "confmodb", "Speed:{Speed}DataBits:{DataBits}StopBits:{StopBits}Parity:{Parity}Timeout:{Timeout}Interchar:{Interchar}",
            "confsmtp", "Modem:{Modem}ServerAddress:{ServerAddress}Port:{Port}From:{From}ReplyTo:{ReplyTo}",
            "conffdr", "FdrE:{FdrE}Rolename:{Rolename}Time:{Time}&Ftpmode:{Ftpmode}&",
            "confsnmp", "IP1:{IP1}IP2:{IP2}SysLocation:{SysLocation}SysContact:{SysContact}Set:{Set}Get:{Get}Trap:{Trap}Active_Authen:{Active_Authen}",
            "security", "",
            "confalarm", "NbrAlarms:{NbrAlarms}Enable:{Enable}Period:{Period}",
            "confethernet", "IP_Address:{IP_Address}Gateway:{Gateway}NetMask:{NetMask}ModbusDirect:{ModbusDirect}XwayNet:{XwayNet}XwayStation:{XwayStation}EthernetType:{EthernetType}IpConfig:{IpConfig}IpAccessControl:{IpAccessControl}Link:{Link}MaxConnection:{MaxConnection}NbrConnection:{NbrConnection}:");
    static final String ALARM = "&Alarm:{Alarm}&Slave:{Slave}&Register:{Register}&Bit:{Bit}&Type:{Type}&Value:{Value}&EmailTo:{EMailTo}&Subject:{Subject}&Text:{Text}";
    static final String CONNECTION = "{IP}XWN:{XwayNet}XWS:{XwayStation}P:{Protocol}A:{Access}M:{Mode}H:{Phone}U:{User}S:{Password}:";
    static final String SERIAL = "Modem:{Modem}Speed:{Speed}Parity:{Parity}Data:{Data}Stop:{Stop}ConTimeout:{ConTimeout}Timeout:{Timeout}PPPmd:{PPPmd}Hayes:{HayesLength}:{Hayes}";
    static final List<String> CONNECTION_KEYS = List.of("XwayNet", "XwayStation", "Protocol", "Access", "Mode", "Phone", "User", "Password");

    final HttpServer server;
    public String password;
    public final Map<String, Map<String, String>> pages = new HashMap<>();
    public final List<Map<String, String>> alarms = new ArrayList<>();
    public final List<Map<String, String>> connections = new ArrayList<>();
    public final Map<String, String> serial = values("Modem=0", "Speed=9600", "Parity=None", "Data=8", "Stop=1",
            "ConTimeout=0", "Timeout=0", "PPPmd=0", "Hayes=");
    /** The commands received (Reboot, Restore, Backup, Restart), oldest first. */
    public final List<String> commands = new ArrayList<>();

    public Gateway(String password) throws IOException {
        this.password = password;
        pages.put("confmodb", values("Speed=19200", "DataBits=8", "StopBits=1", "Parity=2", "Timeout=3000", "Interchar=10"));
        pages.put("confsmtp", values("Modem=0", "ServerAddress=", "Port=25", "From=", "ReplyTo="));
        pages.put("conffdr", values("FdrE=1", "Rolename=ETG1", "Time=300", "Ftpmode=0"));
        pages.put("confsnmp", values("IP1=0.0.0.0", "IP2=0.0.0.0", "SysLocation=", "SysContact=", "Set=public",
                "Get=public", "Trap=public", "Active_Authen=0"));
        pages.put("security", values("user=", "pass=", "passdata=", "passconf=" + password));
        pages.put("confalarm", values("NbrAlarms=0", "Enable=0", "Period=1000"));
        pages.put("confethernet", values("IP_Address=10.0.0.2", "Gateway=10.0.0.1", "NetMask=255.255.255.0",
                "ModbusDirect=0", "XwayNet=0", "XwayStation=0", "EthernetType=0", "IpConfig=0", "IpAccessControl=0",
                "Link=0", "MaxConnection=32", "NbrConnection=0"));
        // Binds only the loopback address, so only programs on this machine can reach it, whereas
        // the device answers on its own network address; port 80 may need extra rights on some
        // systems.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
        server.createContext("/unsecure/embedded/", this::handle);
    }

    public static Gateway start(String password) throws IOException {
        Gateway gateway = new Gateway(password);
        gateway.server.start();
        return gateway;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 1) {
            System.err.println("usage: java stubs/gateway/Gateway.java CONFIGURATION_PASSWORD");
            System.exit(2);
        }
        start(args[0]);
        System.out.println("gateway stand-in on http://localhost:80/unsecure/embedded/");
    }

    static Map<String, String> values(String... pairs) {
        Map<String, String> map = new LinkedHashMap<>();
        for (String pair : pairs) {
            map.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
        }
        return map;
    }

    void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        String query = exchange.getRequestURI().getRawQuery();
        String body;
        synchronized (this) {
            body = path.endsWith("/get") ? read(page(query)) : path.endsWith("/set") ? write(query) : "Unknown request";
        }
        byte[] bytes = ("<HTML><BODY>" + body + "</BODY></HTML>").getBytes(StandardCharsets.ISO_8859_1);
        exchange.getResponseHeaders().set("Content-Type", "text/html");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The page name that starts the text, up to the first '?' or '&'. */
    static String page(String text) {
        Matcher m = Pattern.compile("^[^?&]*").matcher(text == null ? "" : text);
        m.find();
        return m.group();
    }

    String read(String page) {
        String template = READS.get(page);
        if (template == null) {
            return "Unknown page";
        }
        StringBuilder answer = new StringBuilder(fill(template, pages.get(page)));
        if (page.equals("confalarm")) {
            alarms.forEach(alarm -> answer.append(fill(ALARM, alarm)));
        }
        if (page.equals("confethernet")) {
            for (Map<String, String> connection : connections) {
                Map<String, String> shown = new HashMap<>(connection);
                shown.replaceAll((key, value) -> value.isEmpty() ? "&" : value);
                answer.append(fill(CONNECTION, shown));
            }
            Map<String, String> shown = new HashMap<>(serial);
            shown.put("HayesLength", String.valueOf(serial.get("Hayes").length()));
            answer.append(fill(SERIAL, shown));
        }
        return answer.toString();
    }

    static String fill(String template, Map<String, String> values) {
        Matcher m = Pattern.compile("\\{(\\w+)\\}").matcher(template);
        StringBuilder out = new StringBuilder();
        while (m.find()) {
            m.appendReplacement(out, Matcher.quoteReplacement(values.getOrDefault(m.group(1), "")));
        }
        return m.appendTail(out).toString();
    }

    /** set?PASSWORD?PAGE?Action=Set&... or set?PASSWORD?PAGE&Action=Set&... */
    String write(String query) {
        int mark = query == null ? -1 : query.indexOf('?');
        if (mark < 0 || !query.substring(0, mark).equals(password)) {
            return "Bad password";
        }
        String rest = query.substring(mark + 1);
        String page = page(rest);
        List<String> tokens = new ArrayList<>(Arrays.asList(rest.substring(page.length()).split("&", -1)));
        tokens.removeIf(token -> token.isEmpty() || token.contains("Action=Set"));
        // A Reboot is only appended to commands once the password matches: nothing restarts and
        // all kept values stay as they were, unlike the device, which restarts.
        if (page.equals("Reboot")) {
            commands.add(page);
            return "OK";
        }
        if (!pages.containsKey(page)) {
            return "Unknown page";
        }
        // Any other lone Action= token (Restore, Backup, Restart) is likewise only recorded and
        // leaves the kept values unchanged.
        if (tokens.size() == 1 && tokens.get(0).startsWith("Action=")) {
            commands.add(tokens.get(0).substring("Action=".length()));
            return "OK";
        }
        if (page.equals("confethernet")) {
            return writeEthernet(tokens);
        }
        Map<String, String> values = pages.get(page);
        if (page.equals("confalarm") && !tokens.isEmpty() && tokens.get(0).startsWith("Alarm=")) {
            int index = Integer.parseInt(tokens.get(0).substring("Alarm=".length()));
            if (index < 1 || index > alarms.size()) {
                return "Bad alarm number";
            }
            values = alarms.get(index - 1);
        }
        for (String token : tokens) {
            String key = keyOf(token, values);
            if (key == null) {
                return "Unknown parameter " + token;
            }
            values.put(key, token.substring(key.length()).replaceFirst("^=", ""));
        }
        if (page.equals("security")) {
            password = values.get("passconf");
        }
        if (page.equals("confalarm") && values == pages.get(page)) {
            int count = Integer.parseInt(values.get("NbrAlarms"));
            while (alarms.size() > count) {
                alarms.remove(alarms.size() - 1);
            }
            while (alarms.size() < count) {
                alarms.add(values("Alarm=" + (alarms.size() + 1), "Slave=1", "Register=0", "Bit=0", "Type=0",
                        "Value=0", "EMailTo=", "Subject=", "Text="));
            }
        }
        return "OK";
    }

    /** "Key=value" names its key; a token without '=' starts with one of the page's keys. */
    static String keyOf(String token, Map<String, String> values) {
        if (token.contains("=")) {
            String key = token.substring(0, token.indexOf('='));
            return values.containsKey(key) ? key : null;
        }
        return values.keySet().stream().filter(token::startsWith).findFirst().orElse(null);
    }

    /** Read in order: keys repeat and the connection addresses and the Hayes string stand bare. */
    String writeEthernet(List<String> tokens) {
        try {
            int i = 0;
            Map<String, String> general = new LinkedHashMap<>(pages.get("confethernet"));
            for (String key : general.keySet()) {
                general.put(key, valueOf(tokens.get(i++), key));
            }
            List<Map<String, String>> read = new ArrayList<>();
            for (int n = Integer.parseInt(general.get("NbrConnection")); n > 0; n--) {
                Map<String, String> connection = values("IP=" + tokens.get(i++));
                for (String key : CONNECTION_KEYS) {
                    connection.put(key, valueOf(tokens.get(i++), key));
                }
                read.add(connection);
            }
            Map<String, String> port = new LinkedHashMap<>(serial);
            for (String key : port.keySet()) {
                if (!key.equals("Modem")) {
                    port.put(key, valueOf(tokens.get(i++), key));
                }
            }
            port.put("Hayes", Integer.parseInt(port.get("Hayes")) > 0 ? tokens.get(i) : "");
            pages.put("confethernet", general);
            connections.clear();
            connections.addAll(read);
            serial.putAll(port);
            return "OK";
        } catch (RuntimeException e) {
            return "Bad parameters";
        }
    }

    static String valueOf(String token, String key) {
        if (!token.startsWith(key + "=")) {
            throw new IllegalArgumentException(token);
        }
        return token.substring(key.length() + 1);
    }
}
