/*
 * Stand-in for the shop's HTTP servers (the hosts under .example that the app calls), which can't
 * be had here. One server answers for all of them: the paths don't clash. It keeps its data in
 * memory, seeded from stubs/server/data.json, and does the work: catalogue lists filtered by the
 * query the app sends and paged by offset and limit, users registered at run time, bearer tokens
 * from /oauth2/token required on the user's own data, each user's cart, line items, orders, coupons,
 * addresses and bookmarks. Pictures are plain placeholders that it draws itself under /img/.
 *
 * Start it on a port of this machine: see README.md. The app is pointed at it by the system
 * property meiye.server (for example http://127.0.0.1:8080), read by HttpClient.init.
 */
package shopstub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShopServer {

    /** A request as the routes see it: query and form values decoded, path parts matched. */
    static class Request {
        String method;
        String path;
        Map<String, String> query = new LinkedHashMap<String, String>();
        Map<String, String> form = new LinkedHashMap<String, String>();
        String body = "";
        String bearer;
        String host;
        Matcher match;

        String part(int group) {
            return match.group(group);
        }

        JSONObject json() {
            JSONObject object = body.trim().isEmpty() ? null : JSON.parseObject(body);
            return object == null ? new JSONObject() : object;
        }
    }

    /** An answer: status, content type and body. */
    static class Response {
        final int status;
        final String type;
        final byte[] body;

        Response(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Response json(int status, Object value) {
            return new Response(status, "application/json; charset=utf-8", JSON.toJSONString(value).getBytes(StandardCharsets.UTF_8));
        }
    }

    interface Route {
        Object handle(Request request) throws ShopException;
    }

    /** A refused request: the status and the body the app shows. */
    static class ShopException extends Exception {
        final int status;
        final Object body;

        ShopException(int status, Object body) {
            super(String.valueOf(body));
            this.status = status;
            this.body = body;
        }
    }

    private final Map<String, Route> routes = new LinkedHashMap<String, Route>();
    private final Map<String, Pattern> patterns = new LinkedHashMap<String, Pattern>();
    private final HttpServer server;

    public ShopServer(String host, int port, File data) throws IOException {
        JSONObject seed = JSON.parseObject(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8));
        Catalogue catalogue = new Catalogue(seed);
        catalogue.register(this);
        new Shop(seed, catalogue).register(this);
        server = HttpServer.create(new InetSocketAddress(host, port), 0);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.createContext("/", this::serve);
    }

    /** Starts a server on host:port (port 0: a free one) with the seed data beside this file. */
    public static ShopServer start(String host, int port) throws IOException {
        ShopServer shop = new ShopServer(host, port, new File("stubs/server/data.json"));
        shop.server.start();
        return shop;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        ((java.util.concurrent.ExecutorService) server.getExecutor()).shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        ShopServer shop = start("127.0.0.1", args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("shop stand-in on http://127.0.0.1:" + shop.getPort());
    }

    /** Adds a route: "GET /rest/order/([^/]+)" and the like. */
    void on(String methodAndPath, Route route) {
        routes.put(methodAndPath, route);
        patterns.put(methodAndPath, Pattern.compile(methodAndPath.substring(methodAndPath.indexOf(' ') + 1) + "/?"));
    }

    private void serve(HttpExchange exchange) throws IOException {
        Response response;
        try {
            response = answer(read(exchange));
        } catch (ShopException refused) {
            response = refused.body instanceof String
                    ? new Response(refused.status, "text/plain; charset=utf-8", ((String) refused.body).getBytes(StandardCharsets.UTF_8))
                    : Response.json(refused.status, refused.body);
        } catch (RuntimeException broken) {
            response = new Response(400, "text/plain; charset=utf-8", String.valueOf(broken).getBytes(StandardCharsets.UTF_8));
        }
        exchange.getResponseHeaders().set("Content-Type", response.type);
        exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(response.body);
        }
    }

    private Request read(HttpExchange exchange) throws IOException {
        Request request = new Request();
        request.method = exchange.getRequestMethod();
        request.path = exchange.getRequestURI().getRawPath();
        request.host = exchange.getRequestHeaders().getFirst("Host");
        decode(exchange.getRequestURI().getRawQuery(), request.query);
        request.body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            decode(request.body, request.form);
        }
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        if (authorization != null && authorization.startsWith("Bearer ")) {
            request.bearer = authorization.substring("Bearer ".length()).trim();
        }
        return request;
    }

    private static void decode(String raw, Map<String, String> into) {
        if (raw == null) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private Response answer(Request request) throws ShopException {
        for (Map.Entry<String, Route> route : routes.entrySet()) {
            String key = route.getKey();
            if (!key.startsWith(request.method + " ")) {
                continue;
            }
            Matcher matcher = patterns.get(key).matcher(request.path);
            if (matcher.matches()) {
                request.match = matcher;
                Object result = route.getValue().handle(request);
                return result instanceof Response ? (Response) result : Response.json(200, absolute(result, "http://" + request.host));
            }
        }
        throw new ShopException(404, "no such resource: " + request.method + " " + request.path);
    }

    /** A copy of value in which every path on this server ("/img/..") is a full URL. */
    static Object absolute(Object value, String origin) {
        if (value instanceof String) {
            String text = (String) value;
            return text.startsWith("/") && !text.startsWith("//") ? origin + text : text;
        }
        if (value instanceof Map) {
            JSONObject copy = new JSONObject(true);
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                copy.put(String.valueOf(entry.getKey()), absolute(entry.getValue(), origin));
            }
            return copy;
        }
        if (value instanceof Iterable) {
            JSONArray copy = new JSONArray();
            for (Object item : (Iterable<?>) value) {
                copy.add(absolute(item, origin));
            }
            return copy;
        }
        return value;
    }
}
