// Stand-in for the app's content server (https://content-server.example) and wallpaper server
// (https://wallpapers.example): getTarotContent.php, the article text, wallpaperLog.php and the media
// the content links to, answered from the files in stubs/server/data (one folder per language, "en"
// when the asked language has none). The app reaches it through the system property tarot.server.
// Alone: java stubs/server/ContentServer.java [port] (from the repository root; 0 = a free port).
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ContentServer {
    private final HttpServer server;
    private final File data;
    // Wallpaper ids posted to wallpaperLog.php, with how many times each came.
    private final Map<String, Integer> logs = new ConcurrentHashMap<>();

    private ContentServer(HttpServer server, File data) {
        this.server = server;
        this.data = data;
    }

    /** Starts on the loopback address; port 0 takes a free one. */
    public static ContentServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ContentServer s = new ContentServer(http, findData());
        http.createContext("/wicca/getTarotContent.php", s::content);
        http.createContext("/wicca/getArticle.php", s::article);
        http.createContext("/wicca/wallpaperLog.php", s::log);
        http.createContext("/wicca/media/", s::media);
        http.start();
        return s;
    }

    /** The base URL to put in tarot.server, e.g. http://127.0.0.1:8123 */
    public String url() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    public int logCount(String id) {
        return logs.getOrDefault(id, 0);
    }

    public void stop() {
        server.stop(0);
    }

    // POST lang, app: the content of that language.
    private void content(HttpExchange ex) throws IOException {
        Map<String, String> form = form(ex);
        if (form.get("app") == null) {
            send(ex, 400, new byte[0], "text/plain");
            return;
        }
        sendFile(ex, byLanguage(form.get("lang"), "content.json"), "application/json; charset=utf-8");
    }

    // POST lang, id: the text (HTML) of article id in that language.
    private void article(HttpExchange ex) throws IOException {
        Map<String, String> form = form(ex);
        String id = form.getOrDefault("id", "");
        if (!id.matches("\\w+")) id = "-";
        sendFile(ex, byLanguage(form.get("lang"), "article" + id + ".html"), "text/html; charset=utf-8");
    }

    // POST id: counts one log entry for that wallpaper.
    private void log(HttpExchange ex) throws IOException {
        String id = form(ex).get("id");
        if (id != null) logs.merge(id, 1, Integer::sum);
        send(ex, 200, "ok".getBytes(StandardCharsets.UTF_8), "text/plain");
    }

    // GET media/NAME; a missing NAME_xx.ext (a language variant) falls back to NAME_en.ext.
    private void media(HttpExchange ex) throws IOException {
        String name = new File(ex.getRequestURI().getPath()).getName();
        File file = new File(data, "media/" + name);
        if (!file.isFile()) file = new File(data, "media/" + name.replaceAll("_[a-z]{2}(\\.\\w+)$", "_en$1"));
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".wav") ? "audio/wav" : "application/octet-stream";
        sendFile(ex, file, type);
    }

    private File byLanguage(String lang, String name) {
        File file = new File(data, lang + "/" + name);
        return lang != null && lang.matches("[a-z]{2}") && file.isFile() ? file : new File(data, "en/" + name);
    }

    private static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return form;
    }

    private static void sendFile(HttpExchange ex, File file, String type) throws IOException {
        if (file.isFile()) send(ex, 200, Files.readAllBytes(file.toPath()), type);
        else send(ex, 404, new byte[0], "text/plain");
    }

    private static void send(HttpExchange ex, int status, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    // stubs/server/data, looked for from the working folder upwards (tests may run in a module folder).
    private static File findData() {
        for (File dir = new File("").getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
            File data = new File(dir, "stubs/server/data");
            if (data.isDirectory()) return data;
        }
        throw new IllegalStateException("stubs/server/data not found above " + new File("").getAbsolutePath());
    }

    public static void main(String[] args) throws IOException {
        ContentServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(s.url());
    }
}
