/*
 * Stand-in for the app's servers, on one loopback HTTP server:
 * - the API server (the one RetrofitApiCall.RequestAPI posts the customers report to): it takes any
 *   POST, keeps its body and answers {"success":..., "code":<number of customers received>};
 * - the Parse server (the one MyApplication points the real Parse SDK at), under /parse/: it answers
 *   the REST calls that the SDK makes for what the app does. It creates and updates objects (POST /
 *   PUT /parse/classes/<class>[/<id>], with the AddUnique, Remove and Delete operations), and finds
 *   them by equal field values (POST with "_method":"GET"). Objects are kept in memory with their
 *   objectId and dates.
 */
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

/**
 * The servers on a loopback port; received() gives the bodies POSTed to the API in order,
 * parseObjects(className) copies of the Parse objects saved.
 */
public class ApiServer {

    private final HttpServer server;
    private final List<String> received = new ArrayList<>();
    /** Saved Parse objects: class name -> object id -> the object with its objectId and dates. */
    private final Map<String, Map<String, JsonObject>> classes = new LinkedHashMap<>();

    private ApiServer(HttpServer server) {
        this.server = server;
    }

    /** Starts the server on the loopback port (0 takes any free one). */
    public static ApiServer start(int port) throws IOException {
        HttpServer httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ApiServer apiServer = new ApiServer(httpServer);
        httpServer.createContext("/", apiServer::handle);
        httpServer.createContext("/parse/classes/", apiServer::handleParse);
        httpServer.start();
        return apiServer;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public List<String> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    /** Copies of the saved Parse objects of the class, in the order they were created. */
    public synchronized List<JsonObject> parseObjects(String className) {
        List<JsonObject> copies = new ArrayList<>();
        for (JsonObject object : classes.getOrDefault(className, new LinkedHashMap<>()).values()) {
            copies.add(object.deepCopy());
        }
        return copies;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(405, -1);
            exchange.close();
            return;
        }
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        synchronized (received) {
            received.add(body);
        }
        JsonElement customers = JsonParser.parseString(body).getAsJsonObject().get("customers");
        JsonObject answer = new JsonObject();
        answer.addProperty("success", customers != null);
        answer.addProperty("code", customers != null ? customers.getAsJsonArray().size() : 0);
        answer(exchange, 200, answer);
    }

    private void handleParse(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().substring("/parse/classes/".length()).split("/");
        String method = exchange.getRequestMethod();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject json = body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
        if (json.has("_method")) {
            method = json.remove("_method").getAsString();
        }
        JsonObject answer;
        int status = 200;
        synchronized (this) {
            Map<String, JsonObject> objects = classes.computeIfAbsent(path[0], name -> new LinkedHashMap<>());
            if ("GET".equals(method) && path.length == 1) {
                // The SDK sends its query as a POST with "_method":"GET" and the constraints as a JSON string
                JsonObject where = json.has("where")
                        ? JsonParser.parseString(json.get("where").getAsString()).getAsJsonObject() : new JsonObject();
                JsonArray results = new JsonArray();
                for (JsonObject object : objects.values()) {
                    if (matches(object, where)) {
                        results.add(object.deepCopy());
                    }
                }
                answer = new JsonObject();
                answer.add("results", results);
            } else if ("POST".equals(method) && path.length == 1) {
                JsonObject object = new JsonObject();
                String now = now();
                object.addProperty("objectId", UUID.randomUUID().toString().substring(0, 10));
                object.addProperty("createdAt", now);
                object.addProperty("updatedAt", now);
                apply(object, json);
                objects.put(object.get("objectId").getAsString(), object);
                answer = new JsonObject();
                answer.add("objectId", object.get("objectId"));
                answer.addProperty("createdAt", now);
                status = 201;
            } else if ("PUT".equals(method) && path.length == 2 && objects.containsKey(path[1])) {
                JsonObject object = objects.get(path[1]);
                apply(object, json);
                object.addProperty("updatedAt", now());
                answer = new JsonObject();
                answer.add("updatedAt", object.get("updatedAt"));
            } else {
                answer = new JsonObject();
                answer.addProperty("code", 101);
                answer.addProperty("error", "Object not found.");
                status = 404;
            }
        }
        answer(exchange, status, answer);
    }

    /** Whether each field that the constraints name holds the value they give. */
    private static boolean matches(JsonObject object, JsonObject where) {
        for (Map.Entry<String, JsonElement> condition : where.entrySet()) {
            if (!condition.getValue().equals(object.get(condition.getKey()))) {
                return false;
            }
        }
        return true;
    }

    /** Sets the fields that the body gives, or applies its operations to them. */
    private static void apply(JsonObject object, JsonObject changes) {
        for (Map.Entry<String, JsonElement> change : changes.entrySet()) {
            String key = change.getKey();
            JsonElement value = change.getValue();
            String operation = value.isJsonObject() && value.getAsJsonObject().has("__op")
                    ? value.getAsJsonObject().get("__op").getAsString() : null;
            if (operation == null) {
                object.add(key, value);
            } else if ("Delete".equals(operation)) {
                object.remove(key);
            } else {
                JsonArray list = object.has(key) ? object.getAsJsonArray(key) : new JsonArray();
                for (JsonElement item : value.getAsJsonObject().getAsJsonArray("objects")) {
                    if ("Remove".equals(operation)) {
                        while (list.remove(item)) {
                        }
                    } else if (!list.contains(item)) {
                        list.add(item);
                    }
                }
                object.add(key, list);
            }
        }
    }

    private static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    private static void answer(HttpExchange exchange, int status, JsonObject answer) throws IOException {
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
