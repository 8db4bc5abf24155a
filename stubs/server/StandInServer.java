/*
 * Stand-in for the servers this program talks to and cannot have here: the SDK's own server
 * (Ying_BaseUrl, FeedBack_Baseurl, Redpacket_Baseurl), the U8 login-verification server and the
 * pages that the SDK opens. One JDK HTTP server on 127.0.0.1, at the port that the manifest's
 * Ying_BaseUrl names. Its answers are computed from the request and its in-memory state; signed
 * requests are checked with the manifest's Ying_AppSecret.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

public class StandInServer {

    /** A handler for the paths under one prefix. */
    public interface Endpoint {
        String handle(Request request) throws Exception;
    }

    /** One request as the stand-in received it, with the answer it gave. */
    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> headers = new HashMap<>();
        /** Query or form parameters; a JSON body stays in {@link #body}. */
        public final Map<String, String> params = new LinkedHashMap<>();
        public String body = "";
        public volatile String answer;
        /** Bytes to send instead of the answer's text (a served file). */
        public byte[] file;

        Request(String method, String path) {
            this.method = method;
            this.path = path;
        }

        public String header(String name) {
            return headers.get(name.toLowerCase());
        }

        /** The path segment after the given prefix, e.g. the app id of "login/1001". */
        public String tail(String prefix) {
            return path.substring(prefix.length());
        }
    }

    private static StandInServer sInstance;

    public final Map<String, String> metaData;
    private final HttpServer http;
    private final Map<String, Endpoint> endpoints = new LinkedHashMap<>();
    private final List<Request> requests = new CopyOnWriteArrayList<>();

    /** Starts the stand-in once per process; later calls return the running one. */
    public static synchronized StandInServer start() {
        if (sInstance == null) {
            try {
                sInstance = new StandInServer(readMetaData(new File("src/main/AndroidManifest.xml")));
            } catch (Exception e) {
                throw new RuntimeException("stand-in server failed to start", e);
            }
        }
        return sInstance;
    }

    private StandInServer(Map<String, String> metaData) throws Exception {
        this.metaData = metaData;
        URI base = URI.create(metaData.get("Ying_BaseUrl"));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", base.getPort()), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/", this::serve);
        CoreEndpoints.register(this);
        LoginEndpoints.register(this);
        FeedbackEndpoints.register(this);
        U8Endpoints.register(this);
        PayEndpoints.register(this);
        AdEndpoints.register(this);
        RedPacketEndpoints.register(this);
        http.start();
        System.out.println("[stand-in] listening on " + base);
    }

    public String appId() {
        return metaData.get("Ying_AppID");
    }

    /** Routes every path that starts with prefix (no leading slash) to the endpoint. */
    public void route(String prefix, Endpoint endpoint) {
        endpoints.put(prefix, endpoint);
    }

    /** Requests received so far, oldest first. */
    public List<Request> requests() {
        return new ArrayList<>(requests);
    }

    /** The newest request whose path starts with prefix, or null. */
    public Request last(String prefix) {
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (requests.get(i).path.startsWith(prefix)) {
                return requests.get(i);
            }
        }
        return null;
    }

    public void clearRequests() {
        requests.clear();
    }

    /** True when the request's sign is md5 of its other parameters (sorted k=v joined by &) + secret. */
    public boolean signValid(Request request) {
        Map<String, String> sorted = new TreeMap<>(request.params);
        String sign = sorted.remove("sign");
        StringBuilder data = new StringBuilder();
        for (Map.Entry<String, String> entry : sorted.entrySet()) {
            if (data.length() > 0) {
                data.append('&');
            }
            data.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return sign != null && sign.equals(md5(data + metaData.get("Ying_AppSecret")));
    }

    /**
     * The error answer for a request to prefix + app id that names another app or whose sign does
     * not check, or null when the request may be served.
     */
    public String refusal(Request request, String prefix) throws JSONException {
        if (!request.tail(prefix).split("/")[0].equals(appId())) {
            return ret(1002, "应用不存在");
        }
        return signValid(request) ? null : ret(1001, "签名错误");
    }

    /** An answer of the SDK's form: {"ret":..,"msg":..} with the given fields. */
    public static String ret(int ret, String msg, JSONObject fields) throws JSONException {
        return fields.put("ret", ret).put("msg", msg).toString();
    }

    public static String ret(int ret, String msg) throws JSONException {
        return ret(ret, msg, new JSONObject());
    }

    public static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        Request request = new Request(exchange.getRequestMethod(), uri.getRawPath().substring(1));
        for (Map.Entry<String, List<String>> h : exchange.getRequestHeaders().entrySet()) {
            request.headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
        }
        // GET queries are signed as sent, without URL-encoding; form bodies are encoded.
        parseParams(uri.getRawQuery(), false, request.params);
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        String type = request.header("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseParams(body, true, request.params);
        } else {
            request.body = body;
        }
        requests.add(request);
        Map<String, String> shown = new TreeMap<>(request.params);
        shown.remove("sign");
        String version = request.header("Y-GAME-VER");
        System.out.println("[stand-in] " + request.method + " /" + request.path + " " + shown
                + (version == null || version.isEmpty() ? "" : " Y-GAME-VER " + version));

        String answer;
        int status = 200;
        Endpoint endpoint = null;
        for (Map.Entry<String, Endpoint> e : endpoints.entrySet()) {
            if (request.path.startsWith(e.getKey())) {
                endpoint = e.getValue();
                break;
            }
        }
        try {
            if (endpoint == null) {
                status = 404;
                answer = "not found";
            } else {
                answer = endpoint.handle(request);
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            answer = String.valueOf(e);
        }
        request.answer = answer;
        // An endpoint that answers a file puts its bytes in request.file and answers its type.
        byte[] bytes = request.file != null ? request.file : answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", request.file != null ? answer
                : answer.startsWith("<") ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void parseParams(String text, boolean decode, Map<String, String> into) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(key, decode ? URLDecoder.decode(value, "UTF-8") : value);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }

    private static Map<String, String> readMetaData(File manifest) throws Exception {
        Map<String, String> values = new HashMap<>();
        NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(manifest)
                .getElementsByTagName("meta-data");
        for (int i = 0; i < nodes.getLength(); i++) {
            Element e = (Element) nodes.item(i);
            values.put(e.getAttribute("android:name"), e.getAttribute("android:value"));
        }
        return values;
    }
}
