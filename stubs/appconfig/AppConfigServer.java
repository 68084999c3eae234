/*
 * Stand-in for the app-config server, which can't be had here (tests and README's start command use it).
 * It answers each POST of {"data":{"getappjconfig":{...,"clientname":...}}} with
 * {"getappjconfig":{"ophurl":...,"required":...}}, looked up by clientname in the table it is started with;
 * an unknown client gets "ophurl":"" and "required":0.
 */
package appconfig;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class AppConfigServer {

    /** table: clientname to its {"ophurl":...,"required":...}. */
    public static HttpServer start(int port, JsonObject table) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            if (!"POST".equals(exchange.getRequestMethod())) {
                exchange.sendResponseHeaders(405, -1);
                exchange.close();
                return;
            }
            JsonObject request = new JsonParser().parse(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
            System.out.println("app config request: " + request);
            String client = request.getAsJsonObject("data").getAsJsonObject("getappjconfig").get("clientname").getAsString();
            JsonObject config = table.getAsJsonObject(client);
            if (config == null) {
                config = new JsonObject();
                config.addProperty("ophurl", "");
                config.addProperty("required", 0);
            }
            JsonObject answer = new JsonObject();
            answer.add("getappjconfig", config);
            byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }
}
