// Stand-in for the viewer's entitlements service and catalog service, which can't be had here.
// JDK only. It serves both on one loopback port, doing the work from the data file it is given:
//   account <access_token> <user_name> <active> <max_devices>
//   catalog <app_id> <test_password>
// Entitlements (under any path prefix, the CdnUrl): POST .../redeem?access_token=&device=&source=
// issues a token; GET .../claims?token= answers that token's claims; DELETE .../token?token= forgets it.
// Catalog: GET .../catalog?applicationId=&test=&password= serves the catalog or refuses it (403).
// By hand: java stubs/ViewerServices.java stubs/services.txt 8080

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ViewerServices {

    record Account(String userName, boolean active, int maxDevices) {}

    record Issued(Account account, String device) {}

    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, String> catalogPasswords = new HashMap<>();
    private final Map<String, Issued> tokens = new HashMap<>();
    private final HttpServer server;

    public ViewerServices(Path data, int port) throws IOException {
        for (String line : Files.readAllLines(data)) {
            String[] f = line.trim().split("\\s+");
            if (f[0].equals("account")) accounts.put(f[1], new Account(f[2], Boolean.parseBoolean(f[3]), Integer.parseInt(f[4])));
            if (f[0].equals("catalog")) catalogPasswords.put(f[1], f[2]);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> q = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            q.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        String path = exchange.getRequestURI().getPath();
        String job = path.substring(path.lastIndexOf('/') + 1) + " " + exchange.getRequestMethod();
        Issued issued = tokens.get(q.get("token"));
        switch (job) {
            case "redeem POST" -> {
                Account account = accounts.get(q.get("access_token"));
                String device = q.get("device");
                long devices = tokens.values().stream().filter(t -> t.account() == account)
                        .map(Issued::device).filter(d -> !d.equals(device)).distinct().count();
                if (account == null) answer(exchange, 200, "{\"result\":\"INVALID_CLAIM\"}");
                else if (devices >= account.maxDevices()) answer(exchange, 200, "{\"result\":\"MAX_DEVICES_REACHED\"}");
                else {
                    String token = UUID.randomUUID().toString();
                    tokens.put(token, new Issued(account, device));
                    answer(exchange, 200, "{\"result\":\"OK\",\"token\":\"" + token + "\"}");
                }
            }
            case "claims GET" -> answer(exchange, 200, issued == null ? "[]"
                    : "[{\"type\":\"user\",\"claims\":{\"username\":\"" + issued.account().userName()
                    + "\",\"active\":" + issued.account().active() + "}}]");
            case "token DELETE" -> {
                tokens.remove(q.get("token"));
                answer(exchange, 200, "{}");
            }
            case "catalog GET" -> {
                String appId = q.get("applicationId");
                boolean served = catalogPasswords.containsKey(appId)
                        && (!"true".equals(q.get("test")) || catalogPasswords.get(appId).equals(q.get("password")));
                answer(exchange, served ? 200 : 403, served ? "{\"applicationId\":\"" + appId + "\",\"issues\":[]}" : "{}");
            }
            default -> answer(exchange, 404, "{}");
        }
    }

    private static void answer(HttpExchange exchange, int status, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        ViewerServices services = new ViewerServices(Path.of(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        System.out.println("Entitlements at http://127.0.0.1:" + services.port() + "/vp3entitlements/, catalog at http://127.0.0.1:" + services.port() + "/vp3ws/v3");
    }
}
