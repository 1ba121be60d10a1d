// Stand-in for the app's partner server (PartnerActionFetcher's GET
// /app/api/partneraction/current), served on 127.0.0.1 at an ephemeral port: a request whose
// Authorization header is the token it was given gets {"code":0,"data":{"action":...}} with the
// action set by whoever runs it; any other token gets code 401. A page set with setPage is sent
// instead, as HTML, for any request.
package partner;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class PartnerServer {

    private static final String PATH = "/app/api/partneraction/current";

    private final HttpServer server;
    private final String token;
    private volatile String action;
    private volatile String page;

    public PartnerServer(String token, String action) throws IOException {
        this.token = token;
        this.action = action;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(PATH, this::handle);
        server.start();
    }

    public void setAction(String action) {
        this.action = action;
    }

    /** An HTML page to answer with, status 200, instead of the JSON reply; null for the JSON reply. */
    public void setPage(String page) {
        this.page = page;
    }

    /** The URL to hand to the app as the system property "partnerActionUrl". */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, Object> reply = new HashMap<>();
        if (!"GET".equals(exchange.getRequestMethod()) || !PATH.equals(exchange.getRequestURI().getPath())) {
            reply.put("code", 404);
            reply.put("msg", "not found");
        } else if (token != null && token.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
            Map<String, Object> data = new HashMap<>();
            // Gson leaves a null action out, so data is then {}.
            data.put("action", action);
            reply.put("code", 0);
            reply.put("data", data);
        } else {
            reply.put("code", 401);
            reply.put("msg", "invalid token");
        }
        String html = page;
        byte[] body = (html != null ? html : new Gson().toJson(reply)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", (html != null ? "text/html" : "application/json") + "; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
