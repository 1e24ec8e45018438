// Stand-in for the app's server, which cannot be had: a small local HTTP server that answers the
// app's requests with the same protocol (RSA-encrypted headers, CryptoUtils fields). The config
// request is answered here; every other endpoint answers with stubs/server/data/<endpoint>.json (a detail
// request such as /pelicula/007/ with data/pelicula/007.json). The access-key files (login.txt,
// xxx.txt) get a fresh random key each time, so no entry passes them.
// Start: mvn -q compile exec:java -Dexec.mainClass=server.StandInServer
package server;

import com.app.go.player.utilidades.CryptoUtils;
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
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;

public class StandInServer {
    static final String PACKAGE = "com.app.go.player";
    private static final Path DIR = Paths.get("stubs", "server");
    /** The contact messages received. */
    public static final List<Map<String, String>> CONTACTS = new CopyOnWriteArrayList<>();

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
    }

    public static HttpServer start(int port) throws Exception {
        final PrivateKey key = KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(Files.readAllBytes(DIR.resolve("private.der"))));
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            try {
                if (exchange.getRequestURI().getPath().endsWith(".txt")) {
                    // the access keys (login.txt, xxx.txt): a stand-in knows none, so every entry is refused
                    send(exchange, 200, UUID.randomUUID().toString());
                } else if (!PACKAGE.equals(decryptHeader(key, exchange.getRequestHeaders().getFirst("pkg-name")))) {
                    send(exchange, 403, "{\"error\":\"unknown app\"}");
                } else if (exchange.getRequestURI().getPath().equals("/token")) {
                    send(exchange, 200, config());
                } else if (exchange.getRequestURI().getPath().equals("/contacto")) {
                    send(exchange, 200, "{\"OK\":{\"mensaje\":\"" + (record(exchange) ? "exito" : "error") + "\"}}");
                } else {
                    Path file = DIR.resolve("data").resolve(exchange.getRequestURI().getPath().replaceAll("^/|/$", "") + ".json");
                    if (Files.exists(file)) {
                        send(exchange, 200, new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
                    } else {
                        send(exchange, 404, "{\"error\":\"not found\"}");
                    }
                }
            } catch (Exception e) {
                send(exchange, 500, "{\"error\":\"" + e + "\"}");
            }
        });
        server.start();
        return server;
    }

    /** Keeps a contact message whose subject, e-mail and text are all given; an incomplete one is refused. */
    private static boolean record(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] field = pair.split("=", 2);
            form.put(URLDecoder.decode(field[0], "UTF-8"), field.length > 1 ? URLDecoder.decode(field[1], "UTF-8") : "");
        }
        for (String name : new String[]{"sub", "correo", "mess"}) {
            if (form.getOrDefault(name, "").trim().isEmpty()) {
                return false;
            }
        }
        CONTACTS.add(form);
        System.out.println("contact message: " + form);
        return true;
    }

    private static String decryptHeader(PrivateKey key, String value) throws Exception {
        if (value == null) {
            return null;
        }
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        return new String(cipher.doFinal(Base64.getDecoder().decode(value)), StandardCharsets.UTF_8);
    }

    /** The start configuration: no ads, and one blocking app that no device here has. */
    private static String config() {
        CryptoUtils cipher = new CryptoUtils();
        String ads = "[\"\",\"\",\"\",\"\",\"\",\"\",\"\",\"\",\"\",\"\",\"\",\"\",\"\"]";
        return "{\"OK\":{\"version\":\"1.2-" + PACKAGE + "\",\"pub\":\"false\",\"tk\":\"" + UUID.randomUUID()
                + "\",\"ads\":\"" + CryptoUtils.encode(cipher.encrypt(ads)) + "\",\"modal\":\"false\",\"pub_tipo\":0"
                + ",\"pname\":\"GO Player\",\"no_apps\":\""
                + CryptoUtils.encode(cipher.encrypt("com.blocker.example:Blocker")) + "\",\"url\":\"\"}}";
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
