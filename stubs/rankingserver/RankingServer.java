// Replacement for the ranking server that RankedContentBO talks to (the maker's server, not had
// here): a small plain-JDK HTTP server that keeps each label's scores by uuid in memory.
// POST /rank     [{uuid, pointsToAdd, label}, ...]          adds the points; answers the new scores
// POST /ranking  {label, size}                               the label's top `size`, highest first
// POST /ranked   {label, contents: [{uuid}, ...]}            the current scores of those contents
// Start: mvn -q compile exec:java -Dexec.mainClass=rankingserver.RankingServer [-Dexec.args=PORT]
package rankingserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RankingServer {
    public static final int DEFAULT_PORT = 8089;

    private final Map<String, Map<String, Integer>> scores = new HashMap<>();
    private final HttpServer server;

    public RankingServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        new RankingServer(port).start();
        System.out.println("Ranking server on http://127.0.0.1:" + port + "/");
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        JsonArray answer;
        try {
            JsonElement body = new Gson().fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), JsonElement.class);
            switch (exchange.getRequestURI().getPath()) {
                case "/rank": answer = rank(body.getAsJsonArray()); break;
                case "/ranking": answer = ranking(body.getAsJsonObject()); break;
                case "/ranked": answer = ranked(body.getAsJsonObject()); break;
                default: reply(exchange, 404, "[]"); return;
            }
        } catch (RuntimeException e) {
            reply(exchange, 400, "[]");
            return;
        }
        reply(exchange, 200, answer.toString());
    }

    private synchronized JsonArray rank(JsonArray contents) {
        JsonArray answer = new JsonArray();
        for (JsonElement element : contents) {
            JsonObject content = element.getAsJsonObject();
            String label = content.get("label").getAsString();
            String uuid = content.get("uuid").getAsString();
            Map<String, Integer> labelScores = scores.computeIfAbsent(label, key -> new HashMap<>());
            labelScores.merge(uuid, content.get("pointsToAdd").getAsInt(), Integer::sum);
            answer.add(entry(uuid, labelScores.get(uuid), label));
        }
        return answer;
    }

    private synchronized JsonArray ranking(JsonObject request) {
        String label = request.get("label").getAsString();
        List<Map.Entry<String, Integer>> entries = new ArrayList<>(scores.getOrDefault(label, new HashMap<>()).entrySet());
        entries.sort(Map.Entry.<String, Integer>comparingByValue().reversed());
        JsonArray answer = new JsonArray();
        for (Map.Entry<String, Integer> entry : entries.subList(0, Math.min(request.get("size").getAsInt(), entries.size()))) {
            answer.add(entry(entry.getKey(), entry.getValue(), label));
        }
        return answer;
    }

    private synchronized JsonArray ranked(JsonObject request) {
        String label = request.get("label").getAsString();
        Map<String, Integer> labelScores = scores.getOrDefault(label, new HashMap<>());
        JsonArray answer = new JsonArray();
        for (JsonElement element : request.getAsJsonArray("contents")) {
            String uuid = element.getAsJsonObject().get("uuid").getAsString();
            answer.add(entry(uuid, labelScores.getOrDefault(uuid, 0), label));
        }
        return answer;
    }

    private static JsonObject entry(String uuid, int score, String label) {
        JsonObject entry = new JsonObject();
        entry.addProperty("uuid", uuid);
        entry.addProperty("score", score);
        entry.addProperty("label", label);
        return entry;
    }

    private static void reply(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
