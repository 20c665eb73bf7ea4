/*
 * Stand-in for the organisation's site that the app reads (MyApplication.baseUrl and
 * mediaBaseUrl): a small plain-http server on 127.0.0.1 over a data folder (stubs/site).
 *
 *   GET  /<section>?mapp=1[&catr=C][&page_<section>=N]  the section's items as XML (of category C,
 *                                                        20 a page when a page is asked)
 *   GET  /mapp/live.php                                 the section "live"
 *   GET  /mapp/gettrack.php?radio=R                     the track radio R plays now, one line
 *   POST /mapp/gcm/messenger.php?act=add&id=T           records the push token T
 *   GET  any other path                                 that file of the data folder, else 404
 *
 * The catalogue is catalogue.tsv (a header line, then one item a line; a line with only a section
 * makes that section exist, empty); the radios' tracks are tracks.tsv (radio, track). In top-level
 * sections the thumbs, and the urls of radio and video items, are written absolute with this
 * server's address in front; album sections (a path with a '/') keep them as paths.
 *
 * Start: java -cp target/classes site.SiteServer [port] [data folder]
 */
package site;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

public class SiteServer {

    static final int PAGE_SIZE = 20;
    static final String[] FIELDS = {"id", "title", "title2", "description", "date", "type", "size",
            "duration", "thumb", "url", "srvid"};

    private final File dataDir;
    private final List<Map<String, String>> items = new ArrayList<Map<String, String>>();
    private final Set<String> sections = new HashSet<String>();
    private final Map<String, String> tracks = new HashMap<String, String>();
    private final List<String> tokens = Collections.synchronizedList(new ArrayList<String>());
    private HttpServer server;
    private String address;

    public SiteServer(File dataDir) throws IOException {
        this.dataDir = dataDir.getCanonicalFile();
        List<String> lines = Files.readAllLines(new File(dataDir, "catalogue.tsv").toPath());
        String[] header = lines.get(0).split("\t", -1);
        for (String line : lines.subList(1, lines.size())) {
            if (line.trim().isEmpty()) continue;
            String[] cells = line.split("\t", -1);
            Map<String, String> item = new HashMap<String, String>();
            for (int i = 0; i < header.length; i++) {
                item.put(header[i], i < cells.length ? cells[i] : "");
            }
            sections.add(item.get("section"));
            if (!item.get("id").isEmpty()) items.add(item);
        }
        for (String line : Files.readAllLines(new File(dataDir, "tracks.tsv").toPath())) {
            String[] cells = line.split("\t", 2);
            if (cells.length == 2) tracks.put(cells[0], cells[1]);
        }
    }

    /** Starts on the given port of 127.0.0.1 (0 for a free one) and returns its address. */
    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    respond(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
        address = "http://127.0.0.1:" + server.getAddress().getPort();
        return address;
    }

    public void stop() {
        server.stop(0);
    }

    /** The tokens registered through messenger.php, in order. */
    public List<String> registeredTokens() {
        return new ArrayList<String>(tokens);
    }

    private void respond(HttpExchange exchange) throws IOException {
        String path = URLDecoder.decode(exchange.getRequestURI().getRawPath(), "UTF-8");
        Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
        if ("POST".equals(exchange.getRequestMethod())) {
            query.putAll(parseForm(new String(readAll(exchange.getRequestBody()), "UTF-8")));
        }
        String section = path.substring(1);
        if (path.equals("/mapp/live.php")) {
            send(exchange, 200, "text/xml", listXml("live", query));
        } else if (path.equals("/mapp/gettrack.php")) {
            String track = tracks.get(query.get("radio"));
            if (track == null) send(exchange, 404, "text/plain", "404 Not Found");
            else send(exchange, 200, "text/plain", track + "\n");
        } else if (path.equals("/mapp/gcm/messenger.php") && "add".equals(query.get("act")) && query.get("id") != null) {
            tokens.add(query.get("id"));
            send(exchange, 200, "text/plain", "OK");
        } else if ("1".equals(query.get("mapp")) && sections.contains(section)) {
            send(exchange, 200, "text/xml", listXml(section, query));
        } else {
            File file = new File(dataDir, path).getCanonicalFile();
            if (file.isFile() && file.getPath().startsWith(dataDir.getPath())) {
                byte[] body = Files.readAllBytes(file.toPath());
                exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            } else {
                send(exchange, 404, "text/html", "<html><body><h1>404 Not Found</h1></body></html>");
            }
        }
    }

    String listXml(String section, Map<String, String> query) {
        String category = query.get("catr");
        List<Map<String, String>> chosen = new ArrayList<Map<String, String>>();
        for (Map<String, String> item : items) {
            if (item.get("section").equals(section) && (category == null || category.equals(item.get("category")))) {
                chosen.add(item);
            }
        }
        String page = query.get("page_" + section);
        if (page != null) {
            int from = Math.min(chosen.size(), (Integer.parseInt(page) - 1) * PAGE_SIZE);
            chosen = chosen.subList(from, Math.min(chosen.size(), from + PAGE_SIZE));
        }
        boolean topLevel = !section.contains("/");
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<items>\n");
        for (Map<String, String> item : chosen) {
            xml.append("<item>");
            for (String field : FIELDS) {
                String value = item.get(field);
                String type = item.get("type");
                if (topLevel && (field.equals("thumb") || (field.equals("url") && (type.equals("radio") || type.equals("video"))))) {
                    value = address + value;
                }
                xml.append('<').append(field).append('>').append(escape(value)).append("</").append(field).append('>');
            }
            xml.append("</item>\n");
        }
        return xml.append("</items>\n").toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static Map<String, String> parseForm(String form) throws UnsupportedEncodingException {
        Map<String, String> values = new HashMap<String, String>();
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    values.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return values;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] body = text.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File data = new File(args.length > 1 ? args[1] : "stubs/site");
        SiteServer site = new SiteServer(data);
        System.out.println("Site stand-in at " + site.start(port) + " serving " + data.getPath());
    }
}
