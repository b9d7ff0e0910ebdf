/*
 * Stand-in for the app's backend server, which can't be had here. It answers, over HTTPS on
 * 127.0.0.1:443 (the name backend.example is pointed here by the app JVM's settings):
 *   POST /android/api/getTikoID  the splash screen's config request, from a settings file;
 *   POST /android/api/getLatex   the camera calculator's recognition request: the picture is
 *                                decoded and read by the OCR command of the settings (tesseract).
 * Run: java stubs/server/BackendServer.java [settings file] [PKCS12 key store, password changeit]
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class BackendServer {
    private static final String[] CONFIG_FIELDS = {"app_name", "package_name", "version_code", "unique_id"};
    private static final Pattern DATA_URL = Pattern.compile("\"url\"\\s*:\\s*\"data:image/[a-z]+;base64,([^\"]*)\"");

    private static Properties settings = new Properties();

    public static void main(String[] args) throws Exception {
        try (InputStream in = new FileInputStream(args.length > 0 ? args[0] : "stubs/server/backend.properties")) {
            settings.load(in);
        }
        char[] password = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(args.length > 1 ? args[1] : "target/tls/server.p12")) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        keyManagers.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
        tls.init(keyManagers.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/android/api/getTikoID", BackendServer::config);
        server.createContext("/android/api/getLatex", BackendServer::recognise);
        server.start();
        System.out.println("backend stand-in listening on https://127.0.0.1:443");
    }

    private static void config(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : read(exchange).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        for (String field : CONFIG_FIELDS) {
            if (!form.containsKey(field)) {
                answer(exchange, 200, "{\"status\":\"error\",\"message\":" + quote("missing " + field) + "}");
                return;
            }
        }
        int versionCode;
        try {
            versionCode = Integer.parseInt(form.get("version_code"));
        } catch (NumberFormatException e) {
            answer(exchange, 200, "{\"status\":\"error\",\"message\":\"bad version_code\"}");
            return;
        }
        if (versionCode < Integer.parseInt(settings.getProperty("latest_version_code"))) {
            answer(exchange, 200, "{\"status\":\"update\",\"package_name\":" + quote(settings.getProperty("update_uri")) + "}");
            return;
        }
        StringBuilder json = new StringBuilder("{\"status\":\"success\"");
        for (String key : new String[]{"AMInterstitial", "FBInterstitial", "ANInterstitial"})
            json.append(',').append(quote(key)).append(':').append(quote(settings.getProperty(key, "NA")));
        for (String key : new String[]{"strAMInterstitial", "strFBInterstitial", "strAMBanner"}) {
            List<String> ids = new ArrayList<>();
            for (String id : settings.getProperty(key, "").split(","))
                if (!id.isBlank())
                    ids.add(quote(id.trim()));
            json.append(',').append(quote(key)).append(":[").append(String.join(",", ids)).append(']');
        }
        answer(exchange, 200, json.append('}').toString());
    }

    private static void recognise(HttpExchange exchange) throws IOException {
        Matcher matcher = DATA_URL.matcher(read(exchange));
        BufferedImage image = null;
        if (matcher.find()) {
            try {
                image = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(unescape(matcher.group(1)))));
            } catch (IllegalArgumentException ignored) {
                // not base64: answered below as an unreadable image
            }
        }
        if (image == null) {
            answer(exchange, 400, "{\"error\":\"unreadable image\"}");
            return;
        }
        Path file = Files.createTempFile("sum", ".png");
        try {
            ImageIO.write(image, "png", file.toFile());
            List<String> command = new ArrayList<>();
            for (String part : settings.getProperty("ocr_command").trim().split("\\s+"))
                command.add(part.replace("{image}", file.toString()));
            Process ocr = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.DISCARD).start();
            String text = new String(ocr.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (ocr.waitFor() != 0) {
                answer(exchange, 500, "{\"error\":\"recognition failed\"}");
                return;
            }
            String latex = text.trim().replaceAll("\\s+", " ").replace("×", "\\times ").replace("÷", "\\div ");
            answer(exchange, 200, "{\"latex\":" + quote(latex) + "}");
        } catch (InterruptedException e) {
            answer(exchange, 500, "{\"error\":\"interrupted\"}");
        } finally {
            Files.deleteIfExists(file);
        }
    }

    private static String read(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static void answer(HttpExchange exchange, int status, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    /** Undoes JSON string escapes (Gson writes '=' as \u003d). */
    private static String unescape(String text) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c != '\\') {
                out.append(c);
            } else if (text.charAt(i + 1) == 'u') {
                out.append((char) Integer.parseInt(text.substring(i + 2, i + 6), 16));
                i += 5;
            } else {
                out.append(text.charAt(++i));
            }
        }
        return out.toString();
    }
}
