/*
 * Stand-in for the app's API server (the one RetrofitApiCall.RequestAPI posts the customers report
 * to): a loopback HTTP server that takes any POST, keeps its body and answers
 * {"success":..., "code":<number of customers received>}.
 */
package apiserver;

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
import java.util.ArrayList;
import java.util.List;

/**
 * The API on a loopback port; received() gives the POSTed bodies in order.
 */
public class ApiServer {

    private final HttpServer server;
    private final List<String> received = new ArrayList<>();

    private ApiServer(HttpServer server) {
        this.server = server;
    }

    /** Starts the server on the loopback port (0 takes any free one). */
    public static ApiServer start(int port) throws IOException {
        HttpServer httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ApiServer apiServer = new ApiServer(httpServer);
        httpServer.createContext("/", apiServer::handle);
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
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
