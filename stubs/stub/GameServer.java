// Stand-in for the game's servers (a game's back-end is not rebuilt here): one small HTTP server on
// 127.0.0.1 that the start run and the tests start. Every answer is computed from the request and the
// folder it serves; it keeps a line per request so that a run can print what reached it.
//   GET  /version/<package>?v=&deviceId=&game=  the version query: the highest logic/<n>.lvl in the folder
//   GET  /res/<path>                            a file of the folder
//   GET  /res/logic_zip/<group>/<path>          logic/<group>/<path> packed as a zip (entry: the file's name)
//   GET  /sa/1.gif, /sa/3.gif                   event reports, taken and logged
//   POST /pelmetia/certification (token=...)    {"code":610,"data":{"uid":...}}, the uid computed from the token
//   POST /soda/auth (token=..., form or JSON)   the Soda server's auth: a login token "<flag>_<uid>" whose uid
//                                               this server issued gets {"state":1,"data":{user token}}
package stub;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;

public final class GameServer {
    private final File folder;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final Map<String, String> issuedUids = new ConcurrentHashMap<String, String>();
    private final Map<String, Headers> lastHeaders = new ConcurrentHashMap<String, Headers>();
    private HttpServer server;

    public GameServer(File folder) {
        this.folder = folder;
    }

    /** Binds 127.0.0.1:port, waiting up to 60 s while another run holds the port. */
    public GameServer start(int port) throws IOException, InterruptedException {
        for (long end = System.currentTimeMillis() + 60000; server == null; ) {
            try {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            } catch (java.net.BindException e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
                Thread.sleep(500);
            }
        }
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** One line a request: "GET /path?query" or "POST /path body". */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<String>(requests);
        }
    }

    /** The headers of the last request to that path, or null. */
    public Headers headersOf(String path) {
        return lastHeaders.get(path);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        lastHeaders.put(path, exchange.getRequestHeaders());
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        requests.add(exchange.getRequestMethod() + " " + path + (query == null ? "" : "?" + query)
                + (body.isEmpty() ? "" : " " + body));
        try {
            if (path.startsWith("/version/")) {
                send(exchange, 200, version(path.substring("/version/".length()), params(query)));
            } else if (path.startsWith("/res/logic_zip/")) {
                File file = new File(folder, "logic/" + path.substring("/res/logic_zip/".length()));
                send(exchange, file.isFile() ? 200 : 404, file.isFile() ? zip(file) : new byte[0]);
            } else if (path.startsWith("/res/")) {
                File file = new File(folder, path.substring("/res/".length()));
                send(exchange, file.isFile() ? 200 : 404, file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0]);
            } else if (path.startsWith("/sa/")) {
                send(exchange, 200, new byte[0]);
            } else if (path.equals("/pelmetia/certification")) {
                send(exchange, 200, certify(params(body)));
            } else if (path.equals("/soda/auth")) {
                send(exchange, 200, auth(body.startsWith("{") ? json(body) : params(body)));
            } else {
                send(exchange, 404, new byte[0]);
            }
        } catch (Exception e) {
            send(exchange, 500, e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private byte[] version(String packageName, Map<String, String> params) throws Exception {
        int lvlVersion = -1;
        File[] files = new File(folder, "logic").listFiles();
        for (File file : files == null ? new File[0] : files) {
            String name = file.getName();
            if (name.matches("\\d+\\.lvl")) {
                lvlVersion = Math.max(lvlVersion, Integer.parseInt(name.substring(0, name.length() - 4)));
            }
        }
        JSONObject answer = new JSONObject();
        if (lvlVersion < 0) {
            answer.put("code", 404).put("msg", "no logic file for " + packageName + " game " + params.get("game"));
        } else {
            answer.put("code", 0)
                    .put("lvlVersion", String.valueOf(lvlVersion))
                    .put("appVersion", params.get("v"))
                    .put("resUrl", baseUrl() + "/res")
                    .put("resQueryUrl", baseUrl() + "/res/query");
        }
        return answer.toString().getBytes(StandardCharsets.UTF_8);
    }

    private byte[] certify(Map<String, String> params) throws Exception {
        String token = params.get("token");
        if (token == null || token.isEmpty()) {
            return new JSONObject().put("code", 401).put("msg", "token missing").toString().getBytes(StandardCharsets.UTF_8);
        }
        String uid = "u" + sha1(token).substring(0, 12);
        issuedUids.put(uid, token);
        return new JSONObject().put("code", 610).put("data", new JSONObject().put("uid", uid))
                .toString().getBytes(StandardCharsets.UTF_8);
    }

    private byte[] auth(Map<String, String> params) throws Exception {
        String token = params.get("token");
        String uid = token == null ? null : token.substring(token.lastIndexOf('_') + 1);
        if (uid == null || !issuedUids.containsKey(uid)) {
            return new JSONObject().put("state", 0).put("msg", "unknown token").toString().getBytes(StandardCharsets.UTF_8);
        }
        String hash = sha1(token + "|" + params.get("appKey"));
        JSONObject user = new JSONObject()
                .put("userID", String.valueOf(Long.parseLong(hash.substring(0, 8), 16)))
                .put("username", "player_" + uid)
                .put("sdkUserID", uid)
                .put("sdkUsername", uid)
                .put("token", hash)
                .put("channelId", params.get("channelId"))
                .put("serverId", params.get("serverId"));
        return new JSONObject().put("state", 1).put("data", user).toString().getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] zip(File file) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(file.getName()));
            zip.write(Files.readAllBytes(file.toPath()));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    private static Map<String, String> params(String text) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                int equals = pair.indexOf('=');
                String key = equals < 0 ? pair : pair.substring(0, equals);
                params.put(URLDecoder.decode(key, "UTF-8"), equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static Map<String, String> json(String text) throws Exception {
        JSONObject object = new JSONObject(text);
        Map<String, String> params = new HashMap<String, String>();
        for (java.util.Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            params.put(key, object.get(key).toString());
        }
        return params;
    }

    private static String sha1(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
