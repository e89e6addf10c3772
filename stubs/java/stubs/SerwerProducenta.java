/*
 * Stand-in for the vendor's HTTP(S) endpoints that the app calls (the real ones cannot be had):
 * the version record, the update APK, the log upload, the crash report and the cloud parameters
 * (and, through PayTel, the PayTel deeplink API).
 * A plain HTTP server on 127.0.0.1 that answers by path from what it is given (version, APK) and
 * what it is sent (logs, reports, parameters per device). The app reaches it through
 * Parametry.vendorAddress. Tests start it in-process with port 0 (a free port).
 */
package stubs;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SerwerProducenta implements Closeable {
    private final HttpServer server;
    /** answer of version.json; 0: none published (404) */
    public int versionCode;
    public String versionName = "";
    /** the update APK; null: none (404) */
    public byte[] apk;
    /** uploaded log files, crash reports (form fields) and cloud parameters by device ID */
    public final List<String> logi = new ArrayList<>();
    public final List<Map<String, String>> raporty = new ArrayList<>();
    public final Map<String, JsonObject> parametry = new HashMap<>();

    public SerwerProducenta(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.createContext("/Mam/deeplink/api/", new PayTel());
        server.start();
    }

    /** Base address for Parametry.vendorAddress. */
    public String adres() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        switch (path) {
            case "/mobile/version.json":
                if (versionCode == 0) answer(ex, 404, "text/plain", new byte[0]);
                else answer(ex, 200, "application/json", ("{\"versionCode\":" + versionCode
                        + ",\"versionName\":\"" + versionName + "\"}").getBytes(StandardCharsets.UTF_8));
                return;
            case "/download/Demo/SOGA MobileSelf.apk":
                if (apk == null) answer(ex, 404, "text/plain", new byte[0]);
                else answer(ex, 200, "application/vnd.android.package-archive", apk);
                return;
            case "/mobile/saveLog.php": {
                // multipart/form-data with one part: the content lies between the blank line
                // after the part headers and the closing boundary
                String boundary = ex.getRequestHeaders().getFirst("Content-Type").replaceAll(".*boundary=", "");
                int start = body.indexOf("\r\n\r\n") + 4;
                int end = body.lastIndexOf("\r\n--" + boundary + "--");
                if (start < 4 || end < start) {
                    answer(ex, 400, "text/plain", "Brak pliku".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                logi.add(body.substring(start, end));
                answer(ex, 200, "text/plain", "Plik zapisany poprawnie".getBytes(StandardCharsets.UTF_8));
                return;
            }
            case "/cgi/qualityagent.php": {
                Map<String, String> pola = new HashMap<>();
                for (String para : body.split("&")) {
                    String[] kv = para.split("=", 2);
                    pola.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                            kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
                }
                raporty.add(pola);
                answer(ex, 200, "text/plain", new byte[0]);
                return;
            }
            case "/mobile/putParametry.php": {
                JsonObject data = JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("data");
                parametry.put(data.get("ID").getAsString(), data);
                answer(ex, 200, "application/json", "{\"ERROR\":0}".getBytes(StandardCharsets.UTF_8));
                return;
            }
            case "/mobile/getParametry.php": {
                JsonObject data = parametry.get(JsonParser.parseString(body).getAsJsonObject().get("id").getAsString());
                String odp = data == null ? "{\"ERROR\":1}" : "{\"ERROR\":0,\"data\":" + data + "}";
                answer(ex, 200, "application/json", odp.getBytes(StandardCharsets.UTF_8));
                return;
            }
            default:
                answer(ex, 404, "text/plain", new byte[0]);
        }
    }

    private static void answer(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
