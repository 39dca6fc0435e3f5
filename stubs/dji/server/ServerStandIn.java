package dji.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import dji.internal.network.NetworkRequester;

/**
 * Stand-in for the maker's servers: one small HTTP server on 127.0.0.1 (the JDK's com.sun.net.httpserver) that
 * answers each endpoint the SDK calls with the plainest answer its caller parses, and keeps the bodies it
 * received (of a request without a body, its query). App registration and licences are always refused. It
 * listens on the port of the server setting (system property {@code sdk.server}); when the property is unset it
 * takes a free port and sets the property.
 * An endpoint is added with one line: {@code answer(path, status, body)}.
 */
public final class ServerStandIn {

    private static final Map<String, String[]> ANSWERS = new HashMap<>();
    private static final Map<String, List<String>> RECEIVED = new HashMap<>();
    private static HttpServer server;

    static {
        answer("/api/app/register", 403, "{\"code\":403,\"message\":\"The app key is not valid; registration refused.\"}");
        answer("/api/sdk/flags", 200, "{}");
        answer("/api/analytics/events", 200, "{}");
        answer("/api/sdk/logs", 200, "{}");
        answer("/api/country/ip", 200, "{\"country_code\":{\"code\":\"\"}}");
        answer("/api/country/location", 200, "{\"country_code\":{\"code\":\"\"}}");
        answer("/api/realname/binding", 200, "{\"state\":0,\"phoneNum\":\"\"}");
        answer("/api/realname/unbind", 200, "{}");
        answer("/api/geo/sync-files", 200, "{\"status\":0}");
        answer("/api/geo/1860-db", 200, "{\"status\":1}");
        answer("/api/geo/unlimit-list", 200, "[]");
        answer("/api/geo/license-unlock-list", 200, "{\"status\":0,\"data\":[]}");
        answer("/api/geo/unlocking-licenses", 200, "{\"status\":0,\"result\":[]}");
        answer("/api/geo/unlocking-license", 200, "{\"status\":403}");
        answer("/api/geo/mobile-unlock-areas", 200, "{\"status\":0}");
        answer("/api/user/verification", 200, "{\"verified\":false}");
    }

    private ServerStandIn() {
    }

    /** Sets what the endpoint at {@code path} answers. */
    public static synchronized void answer(String path, int status, String body) {
        ANSWERS.put(path, new String[]{String.valueOf(status), body});
    }

    /** The bodies (or queries) received at {@code path} so far, oldest first. */
    public static synchronized List<String> received(String path) {
        List<String> bodies = RECEIVED.get(path);
        return bodies == null ? new ArrayList<String>() : new ArrayList<>(bodies);
    }

    /** Starts the server if it is not running. */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        // A set property keeps its port, so URLs already built from it stay valid; when it is
        // unset, port 0 lets the system choose, and the chosen port is then written into the
        // property.
        int port = System.getProperty(NetworkRequester.SERVER_SETTING) == null
                ? 0 : URI.create(NetworkRequester.getServerUrl()).getPort();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", ServerStandIn::handle);
        server.start();
        System.setProperty(NetworkRequester.SERVER_SETTING, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String received = read(exchange.getRequestBody());
        String query = exchange.getRequestURI().getRawQuery();
        String[] answer;
        synchronized (ServerStandIn.class) {
            // A request without a body is recorded by its raw query, or as an empty string when it
            // has no query.
            RECEIVED.computeIfAbsent(path, p -> new ArrayList<>()).add(received.isEmpty() && query != null ? query : received);
            answer = ANSWERS.get(path);
        }
        if (answer == null) {
            // A path with no answer gets 404 and an empty JSON object.
            answer = new String[]{"404", "{}"};
        }
        byte[] body = answer[1].getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(Integer.parseInt(answer[0]), body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toString("UTF-8");
    }
}
