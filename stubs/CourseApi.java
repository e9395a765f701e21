// Stands in for the remote course API: answers from the data folder's JSON lines and prints each request.
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;

public class CourseApi {
    static Path data;

    public static void main(String[] args) throws IOException {
        data = Path.of(args.length > 1 ? args[1] : "stubs/data");
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().toString(), auth = exchange.getRequestHeaders().getFirst("Authorization");
            String me = find("users", "\"token\":\"" + Pattern.quote(String.valueOf(auth).replaceFirst("^Bearer ", "")) + "\"");
            Matcher id = Pattern.compile("/(users|courses)/(\\d+)(/fraud-check)?").matcher(path);
            String body = null;
            if (me == null || path.equals("/users/me")) {
                body = me;
            } else if (path.matches("/lectures/\\d+/progress.*")) {
                body = "{}";
            } else if (path.equals("/users/me/uservoice-sso")) {
                body = "\"sso-" + Integer.toHexString(me.hashCode()) + "\"";
            } else if (path.startsWith("/users/me/courses")) {
                List<String> list = new ArrayList<>();
                for (String courseId : me.replaceFirst(".*\"courses\":\\[(.*?)].*", "$1").split(",")) {
                    list.add(find("courses", "^\\{\"id\":" + courseId + ","));
                }
                int count = path.contains("page_size=") ? Math.min(Integer.parseInt(path.replaceFirst(".*page_size=", "")), list.size()) : list.size();
                body = "{\"courses\":[" + String.join(",", list.subList(0, count)) + "],\"pagination\":{\"total\":" + list.size() + "}}";
            } else if (id.matches() && id.group(1).equals("users") == (id.group(3) != null)) {
                body = find(id.group(1), "^\\{\"id\":" + id.group(2) + ",");
                body = id.group(3) != null && body != null && !body.contains("\"flagged\":true") ? null : body;
            }
            int status = me == null ? 405 : body == null ? 404 : 200;
            System.out.println(exchange.getRequestMethod() + " " + path + " -> " + status);
            exchange.sendResponseHeaders(status, 0);
            exchange.getResponseBody().write(body == null ? new byte[0] : body.getBytes());
            exchange.close();
        });
        server.start();
    }

    static String find(String name, String pattern) throws IOException {
        return Files.readAllLines(data.resolve(name + ".jsonl")).stream().filter(Pattern.compile(pattern).asPredicate()).findFirst().orElse(null);
    }
}
