// Stand-in for the app's web service (https://backend.example/webservices/DorraTra/, not reachable
// here): a small HTTP server in plain Java that computes every answer from the data files in
// stubs/data/ and from what was uploaded to it since it started.
// Start: java -cp target/classes server.ReplacementServer 8080
// (then point the app at it with the system property dorratra.server=http://127.0.0.1:8080/).
// A plain socket server, not com.sun.net.httpserver.
package server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ReplacementServer {
    private static final List<String> NUMBERS = Arrays.asList("Id", "NoOfStickers", "Sequence", "Seq");

    private final ServerSocket socket;
    private final File dataDir;
    private final File uploadDir;
    private final List<Map<String, String>> industries;
    private final List<Map<String, String>> stickers;

    private ReplacementServer(int port) throws IOException {
        dataDir = new File("stubs/data");
        uploadDir = Files.createTempDirectory("dorratra-uploads").toFile();
        industries = readTable(new File(dataDir, "industries.tsv"));
        stickers = readTable(new File(dataDir, "stickers.tsv"));
        socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
    }

    /** Starts the server on 127.0.0.1 and the given port (0: a free one). */
    public static ReplacementServer start(int port) throws IOException {
        ReplacementServer server = new ReplacementServer(port);
        Thread acceptor = new Thread(server::accept, "ReplacementServer");
        acceptor.setDaemon(true);
        acceptor.start();
        return server;
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    public void stop() throws IOException {
        socket.close();
    }

    public static void main(String[] args) throws Exception {
        ReplacementServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Serving on http://127.0.0.1:" + server.getPort() + "/ uploads in " + server.uploadDir);
        Thread.currentThread().join();
    }

    private void accept() {
        while (!socket.isClosed()) {
            try {
                Socket client = socket.accept();
                Thread worker = new Thread(() -> serve(client));
                worker.setDaemon(true);
                worker.start();
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }

    /** One request per connection: request line, headers, body of Content-Length bytes. */
    private void serve(Socket client) {
        try (Socket s = client) {
            InputStream in = s.getInputStream();
            String[] requestLine = readLine(in).split(" ");
            String host = "127.0.0.1:" + getPort();
            int length = 0;
            for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
                String name = line.substring(0, Math.max(0, line.indexOf(':'))).trim();
                String value = line.substring(line.indexOf(':') + 1).trim();
                if (name.equalsIgnoreCase("Content-Length")) length = Integer.parseInt(value);
                if (name.equalsIgnoreCase("Host")) host = value;
            }
            byte[] body = in.readNBytes(length);
            String target = requestLine[1];
            int q = target.indexOf('?');
            String path = q < 0 ? target : target.substring(0, q);
            Map<String, String> query = parseQuery(q < 0 ? "" : target.substring(q + 1));
            String base = "http://" + host + path.substring(0, path.lastIndexOf('/') + 1);
            String endpoint = path.substring(path.lastIndexOf('/') + 1);
            byte[] answer;
            String type = "application/json; charset=utf-8";
            int status = 200;
            synchronized (this) {
                File file = endpoint.toLowerCase(Locale.ROOT).endsWith(".png") ? findFile(endpoint) : null;
                if (file != null) {
                    answer = Files.readAllBytes(file.toPath());
                    type = "image/png";
                } else {
                    String json = answer(endpoint, query, body, base);
                    if (json == null) {
                        status = 404;
                        json = "{\"response\":\"error\"}";
                    }
                    answer = json.getBytes(StandardCharsets.UTF_8);
                }
            }
            System.out.println(requestLine[0] + " " + target + " -> " + status);
            OutputStream out = s.getOutputStream();
            out.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : " Not Found") + "\r\nContent-Type: " + type
                    + "\r\nContent-Length: " + answer.length + "\r\nConnection: close\r\n\r\n")
                    .getBytes(StandardCharsets.ISO_8859_1));
            out.write(answer);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String answer(String endpoint, Map<String, String> query, byte[] body, String base) throws IOException {
        switch (endpoint) {
            case "IndustryConfig.php": {
                String date = "";
                for (Map<String, String> industry : industries) {
                    date = later(date, modifiedDate(industry));
                }
                return "{\"ModifiedDate\":" + quote(date) + "}";
            }
            case "GetIndustryNames.php":
            case "GetIndustryNames_Staging.php": {
                List<String> items = new ArrayList<>();
                for (Map<String, String> industry : industries) {
                    Map<String, String> item = new LinkedHashMap<>(industry);
                    item.put("NoOfStickers", String.valueOf(stickersOf(Arrays.asList(industry.get("IndustryName"))).size()));
                    item.put("ModifiedDate", modifiedDate(industry));
                    if (!item.get("IndustryThumbPath").isEmpty()) {
                        item.put("IndustryThumbPath", base + item.get("IndustryThumbPath"));
                    }
                    items.add(toJson(item));
                }
                return "{\"response\":\"success\",\"data\":[" + String.join(",", items) + "]}";
            }
            case "GetStickersForMultipleIndustry.php": {
                // Industries=("Food","Arts & Crafts")
                List<String> names = new ArrayList<>();
                Matcher m = Pattern.compile("\"([^\"]*)\"").matcher(query.getOrDefault("Industries", ""));
                while (m.find()) {
                    names.add(m.group(1));
                }
                List<String> items = new ArrayList<>();
                for (Map<String, String> sticker : stickersOf(names)) {
                    items.add(toJson(sticker));
                }
                return "{\"data\":[" + String.join(",", items) + "]}";
            }
            case "GetStickerCategories.php": {
                TreeSet<String> categories = new TreeSet<>();
                for (Map<String, String> sticker : stickers) {
                    if (!sticker.getOrDefault("Category", "").isEmpty()) categories.add(sticker.get("Category"));
                }
                List<String> items = new ArrayList<>();
                for (String category : categories) {
                    items.add(quote(category));
                }
                return "{\"response\":\"success\",\"data\":[" + String.join(",", items) + "]}";
            }
            case "UploadStickerImage.php": {
                // The image comes as the app sends it; its name is the sticker's ResID.
                String name = new File(query.getOrDefault("ResID", "") + query.getOrDefault("Extension", "")).getName();
                if (body.length == 0 || !name.toLowerCase(Locale.ROOT).endsWith(".png")) {
                    return "{\"response\":\"error\"}";
                }
                Files.write(new File(uploadDir, name).toPath(), body);
                return "{\"response\":\"success\",\"ResPath\":" + quote(base + name) + "}";
            }
            case "UploadStickerInfo.php": {
                // The sticker record joins the stickers of its industry under a new Id.
                Map<String, String> record = parseObject(new String(body, StandardCharsets.UTF_8));
                boolean known = false;
                for (Map<String, String> industry : industries) {
                    known |= industry.get("IndustryName").equals(record.get("Industry"));
                }
                if (!known || record.getOrDefault("ResID", "").isEmpty() || record.getOrDefault("ResPath", "").isEmpty()) {
                    return "{\"response\":\"error\"}";
                }
                int id = 0;
                for (Map<String, String> sticker : stickers) {
                    id = Math.max(id, Integer.parseInt(sticker.get("Id")));
                }
                record.put("Id", String.valueOf(id + 1));
                record.put("ModifiedDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                stickers.add(record);
                Files.write(new File(uploadDir, record.get("ResID") + ".json").toPath(),
                        toJson(record).getBytes(StandardCharsets.UTF_8));
                return "{\"response\":\"success\",\"Id\":" + (id + 1) + "}";
            }
            default:
                return null;
        }
    }

    private File findFile(String name) {
        for (File file : new File[]{new File(uploadDir, name), new File(dataDir, "thumbs/" + name)}) {
            if (file.isFile()) return file;
        }
        return null;
    }

    private List<Map<String, String>> stickersOf(List<String> names) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> sticker : stickers) {
            if (names.contains(sticker.get("Industry"))) list.add(sticker);
        }
        return list;
    }

    /** An industry changes when a sticker is uploaded to it. */
    private String modifiedDate(Map<String, String> industry) {
        String date = industry.get("ModifiedDate");
        for (Map<String, String> sticker : stickersOf(Arrays.asList(industry.get("IndustryName")))) {
            date = later(date, sticker.getOrDefault("ModifiedDate", ""));
        }
        return date;
    }

    private static String later(String a, String b) {
        return a.compareTo(b) >= 0 ? a : b;
    }

    /** Tab-separated, the first row names the columns; lines starting with '#' are comments. */
    private static List<Map<String, String>> readTable(File file) throws IOException {
        List<Map<String, String>> rows = new ArrayList<>();
        String[] columns = null;
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            if (line.startsWith("#") || line.trim().isEmpty()) continue;
            String[] cells = line.split("\t", -1);
            if (columns == null) {
                columns = cells;
                continue;
            }
            Map<String, String> row = new LinkedHashMap<>();
            for (int i = 0; i < columns.length; i++) {
                row.put(columns[i], i < cells.length ? cells[i] : "");
            }
            rows.add(row);
        }
        return rows;
    }

    private static Map<String, String> parseQuery(String raw) throws IOException {
        Map<String, String> map = new HashMap<>();
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c = in.read(); c != '\n' && c != -1; c = in.read()) {
            if (c != '\r') line.write(c);
        }
        return line.toString(StandardCharsets.UTF_8);
    }

    private static String toJson(Map<String, String> map) {
        List<String> fields = new ArrayList<>();
        for (Map.Entry<String, String> e : map.entrySet()) {
            String value = e.getValue();
            fields.add(quote(e.getKey()) + ":" + (NUMBERS.contains(e.getKey()) && value.matches("-?\\d+") ? value : quote(value)));
        }
        return "{" + String.join(",", fields) + "}";
    }

    private static String quote(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
            else sb.append(c);
        }
        return sb.append('"').toString();
    }

    /** A flat JSON object (string, number, true/false/null values), as the upload tool sends it. */
    private static Map<String, String> parseObject(String json) {
        Map<String, String> map = new LinkedHashMap<>();
        Matcher m = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"\\s*:\\s*(\"((?:[^\"\\\\]|\\\\.)*)\"|[^,}\\s]+)").matcher(json);
        while (m.find()) {
            map.put(unquote(m.group(1)), m.group(3) != null ? unquote(m.group(3)) : m.group(2));
        }
        return map;
    }

    private static String unquote(String s) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c != '\\') {
                sb.append(c);
                continue;
            }
            char e = s.charAt(++i);
            if (e == 'u') {
                sb.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16));
                i += 4;
            } else {
                sb.append(e == 'n' ? '\n' : e == 't' ? '\t' : e == 'r' ? '\r' : e == 'b' ? '\b' : e == 'f' ? '\f' : e);
            }
        }
        return sb.toString();
    }
}
