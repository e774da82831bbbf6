/*
 * Stand-in for the past-papers web API, which can't be had here: a small HTTP server on
 * 127.0.0.1 over one data file (default stubs/server/data.json; its images in the folder
 * "images" beside it). It answers each endpoint that the app calls by filtering that data on the
 * request's query values (an unknown board or subject gives an empty list), writes image urls on
 * its own host and port, and serves the images.
 * Run: java -cp <test class path> apistub.ApiServer [data file] [port, 0 = a free one]
 */
package apistub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class ApiServer {
    /** The HTTP server itself, where a test can answer one path its own way. */
    public final HttpServer server;
    private final JsonObject data;
    private final Path images;
    /** The paths asked for, in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    public ApiServer(Path dataFile, int port) throws IOException {
        data = new Gson().fromJson(Files.readString(dataFile), JsonObject.class);
        images = dataFile.resolveSibling("images");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/API/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = new ApiServer(Paths.get(args.length > 0 ? args[0] : "stubs/server/data.json"),
                args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("API stand-in at " + server.baseUrl());
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/API/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/API/".length());
        requests.add(path);
        Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
        JsonObject answer = new JsonObject();
        Path image;
        if (path.equals("Institute/GetInstitutesByClassId")) {
            JsonArray boards = new JsonArray();
            for (JsonElement board : data.getAsJsonArray("boards")) {
                if (is(board, "classId", q.get("ClassId"))) {
                    boards.add(pick(board, "id", "name"));
                }
            }
            answer.add("institute", boards);
        } else if (path.equals("Subject/GetSubjectsByClassIdBoardId")) {
            JsonArray subjects = new JsonArray();
            for (JsonElement subject : data.getAsJsonArray("subjects")) {
                if (is(subject, "classId", q.get("ClassId")) && is(subject, "boardId", q.get("BoardId"))
                        && is(subject, "mediumId", q.get("MediumId"))) {
                    JsonObject out = pick(subject, "id", "name");
                    out.addProperty("url", imageUrl(subject, "picture"));
                    subjects.add(out);
                }
            }
            answer.add("subjects", subjects);
        } else if (path.equals("PastPaper/GetPastPaperGroups")) {
            answer.add("years", years(q, "InstituteId", true));
        } else if (path.equals("PastPaper/PastPaperFunction.asmx/GetGetYearWithPastPaperByClassIdBoardIdSubjectId")) {
            answer.add("Papers", years(q, "BoardId", false));
        } else if (path.startsWith("images/") && Files.isRegularFile(image = images.resolve(path.substring(7)))) {
            send(exchange, "image/png", Files.readAllBytes(image));
            return;
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        send(exchange, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The matching subject's years: as past-paper groups, or as the web service's papers. */
    private JsonArray years(Map<String, String> q, String boardKey, boolean groups) {
        JsonArray years = new JsonArray();
        for (JsonElement subject : data.getAsJsonArray("subjects")) {
            if (!is(subject, "id", q.get("SubjectId")) || !is(subject, "classId", q.get("ClassId"))
                    || !is(subject, "boardId", q.get(boardKey)) || groups && !is(subject, "mediumId", q.get("MediumId"))) {
                continue;
            }
            for (Map.Entry<String, JsonElement> year : subject.getAsJsonObject().getAsJsonObject("years").entrySet()) {
                JsonArray papers = new JsonArray();
                for (JsonElement paper : year.getValue().getAsJsonArray()) {
                    JsonObject out = new JsonObject(), in = paper.getAsJsonObject();
                    if (groups) {
                        out.addProperty("imageName", imageUrl(paper, "page"));
                        out.add("pastPaperId", in.get("id"));
                        out.add("pastPaperType", in.get("type"));
                        out.add("questionType", in.get("questionType"));
                        out.add("typeName", in.get("typeName"));
                    } else {
                        out.add("id", in.get("id"));
                        out.add("name", in.get("typeName"));
                        out.addProperty("path", imageUrl(paper, "page"));
                    }
                    papers.add(out);
                }
                JsonObject out = new JsonObject();
                out.addProperty("year", year.getKey());
                out.add(groups ? "groups" : "pastPapers", papers);
                years.add(out);
            }
        }
        return years;
    }

    private static boolean is(JsonElement item, String key, String value) {
        return value != null && value.equals(item.getAsJsonObject().get(key).getAsString());
    }

    private static JsonObject pick(JsonElement item, String... keys) {
        JsonObject out = new JsonObject();
        for (String key : keys) {
            out.add(key, item.getAsJsonObject().get(key));
        }
        return out;
    }

    private String imageUrl(JsonElement item, String key) {
        return baseUrl() + "images/" + item.getAsJsonObject().get(key).getAsString();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> values = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            values.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return values;
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
