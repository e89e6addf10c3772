/*
 * Stand-in for the restaurant server that the app talks to over TCP (the real one cannot be had):
 * a small working replacement, written from the app's own client code. It speaks the app's
 * framing (a "JSON:" or "SELECT:" request ended by a line "EOT:", answered by lines ended by
 * "EOT:", sent in CP1250 in one write), runs the SELECT text against its own data in an embedded
 * H2 database filled from stubs/seed.sql, and answers each JSON command from the state it holds:
 * open bills, settled bills, stored payments and replies, alarms per terminal. Its licence answer
 * always refuses.
 *
 * Start: SerwerRestauracji [port [seed file [apk file]]], defaults 2924 and stubs/seed.sql; it
 * listens on 127.0.0.1 only. Tests start it in-process with port 0 (a free port).
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SerwerRestauracji implements Closeable {
    private static final Charset CP1250 = Charset.forName("CP1250");

    public final int port;
    /** APK sent on "Apk"; none: the answer is an error. */
    public File apk;
    private final ServerSocket serverSocket;
    private final Connection db;
    /** open bills by "ID_ST/POZ_ST": the last content sent, with KOMP, ID_UZ and PROBNY */
    private final Map<String, JsonObject> rachunki = new LinkedHashMap<>();
    private final Set<String> rozliczone = new HashSet<>();
    /** status replies by "KOMP/ID", for Powtorz_odpowiedz */
    private final Map<String, String> odpowiedzi = new HashMap<>();
    private final Map<String, List<JsonObject>> alarmy = new HashMap<>();

    public SerwerRestauracji(int port, String seedFile) throws IOException, SQLException {
        db = DriverManager.getConnection("jdbc:h2:mem:");
        try (Statement st = db.createStatement()) {
            st.execute("create alias IIF for \"stubs.SerwerRestauracji.iif\"");
            st.execute("runscript from '" + seedFile.replace("'", "''") + "' charset 'UTF-8'");
        }
        serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        this.port = serverSocket.getLocalPort();
        Thread t = new Thread(this::accept, "serwer-" + this.port);
        t.setDaemon(true);
        t.start();
    }

    public static void main(String[] args) throws Exception {
        SerwerRestauracji serwer = new SerwerRestauracji(args.length > 0 ? Integer.parseInt(args[0]) : 2924,
                args.length > 1 ? args[1] : "stubs/seed.sql");
        if (args.length > 2) serwer.apk = new File(args[2]);
        System.out.println("Serwer restauracji na 127.0.0.1:" + serwer.port);
        Thread.currentThread().join();
    }

    /** Firebird's IIF, which the app's article query uses. */
    public static int iif(boolean warunek, int tak, int nie) {
        // Firebird's IIF accepts values of any type, but this alias is declared for int arguments
        // and an int result only.
        return warunek ? tak : nie;
    }

    /** Queues an alarm (TYP_PRZYW and its fields) for a terminal; the next "Alarmy" of it takes it. */
    public synchronized void dodajAlarm(String komp, JsonObject alarm) {
        alarmy.computeIfAbsent(komp, k -> new ArrayList<>()).add(alarm);
    }

    @Override
    public void close() throws IOException {
        serverSocket.close();
        try {
            db.close();
        } catch (SQLException ignored) {}
    }

    private void accept() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                Thread t = new Thread(() -> serve(socket));
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try (socket) {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            StringBuilder request = new StringBuilder();
            String line;
            while ((line = in.readLine()) != null) {
                if (!line.equals("EOT:")) {
                    request.append(request.length() > 0 ? "\n" : "").append(line);
                    continue;
                }
                String reply = answer(request.toString());
                request.setLength(0);
                socket.getOutputStream().write((reply + (reply.isEmpty() ? "" : "\n") + "EOT:\n").getBytes(CP1250));
                socket.getOutputStream().flush();
            }
        } catch (IOException ignored) {
            // the client closed the connection
        }
    }

    synchronized String answer(String request) {
        if (request.startsWith("SELECT:")) return select(request.substring(7));
        try {
            JsonObject json = JsonParser.parseString(request.startsWith("JSON:") ? request.substring(5) : request).getAsJsonObject();
            String polecenie = json.keySet().iterator().next();
            JsonObject a = json.getAsJsonObject(polecenie);
            String klucz = a.has("ID") && a.has("KOMP") ? str(a, "KOMP") + "/" + str(a, "ID") : null;
            if (klucz != null && odpowiedzi.containsKey(klucz)) return odpowiedzi.get(klucz);
            String reply = command(polecenie, a);
            if (klucz != null && !polecenie.equals("Powtorz_odpowiedz")) odpowiedzi.put(klucz, reply);
            return reply;
        } catch (RuntimeException | SQLException | IOException e) {
            return status(0, 1, "Błąd serwera: " + e.getMessage(), 0);
        }
    }

    private String command(String polecenie, JsonObject a) throws SQLException, IOException {
        String komp = str(a, "KOMP");
        String klucz = a.has("ID_ST") ? num(a, "ID_ST") + "/" + num(a, "POZ_ST") : "";
        JsonObject rach = rachunki.get(klucz);
        JsonObject o = new JsonObject();
        switch (polecenie) {
            case "Licencja":
                return status(12, 0, "", 0);
            case "Info":
                o.addProperty("NAZWA_KOMPUTERA", first("select KOMP from STANOWISKA"));
                o.addProperty("WERSJA", first("select VER_DB from PROGRAM"));
                return o.toString();
            case "Import": {
                String tabela = str(a, "Tabela");
                if (!tabela.matches("[A-Z_]+")) return status(0, 1, "Nieznana tabela " + tabela, 0);
                JsonArray naglowek = new JsonArray(), rekordy = new JsonArray();
                try (ResultSet rs = db.createStatement().executeQuery("select * from " + tabela)) {
                    for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) naglowek.add(rs.getMetaData().getColumnName(i));
                    while (rs.next()) {
                        JsonArray rekord = new JsonArray();
                        for (int i = 1; i <= naglowek.size(); i++) {
                            Object v = rs.getObject(i);
                            if (v instanceof Number) rekord.add((Number) v);
                            else rekord.add(v == null ? "" : v.toString());
                        }
                        rekordy.add(rekord);
                    }
                }
                o.add("naglowek", naglowek);
                o.add("rekordy", rekordy);
                return o.toString();
            }
            case "Rachunek":
            case "Podzial": {
                int pozSt = num(a, "POZ_ST"), wyslany = pozSt;
                if (rach != null && !komp.equals(str(rach, "KOMP"))) {
                    if (komp.equals(str(rach, "POP_KOMP"))) return status(3, 0, "Rachunek przejęty", 0);
                    if (polecenie.equals("Rachunek")) return status(2, 0, "Stolik zajęty", pozSt);
                    while (rachunki.containsKey(num(a, "ID_ST") + "/" + pozSt)) pozSt++;
                    a.addProperty("POZ_ST", pozSt);
                    klucz = num(a, "ID_ST") + "/" + pozSt;
                    rach = null;
                }
                if (a.getAsJsonArray("pozycje").size() == 0 && polecenie.equals("Podzial")) {
                    rachunki.remove(klucz);
                } else {
                    JsonObject nowy = a.deepCopy();
                    if (rach != null) nowy.addProperty("PROBNY", Math.max(num(rach, "PROBNY"), num(a, "PROBNY")));
                    rachunki.put(klucz, nowy);
                    rozliczone.remove(klucz);
                }
                return status(pozSt == wyslany ? 0 : 2, 0, "", pozSt);
            }
            case "Przenies": {
                JsonObject zrodlo = rachunki.get(num(a, "POP_ID_ST") + "/" + num(a, "POP_POZ_ST"));
                if (zrodlo == null) return status(8, 0, "Brak rachunku na serwerze", 0);
                if (!komp.equals(str(zrodlo, "KOMP"))) return status(3, 0, "Rachunek przejęty", 0);
                if (rach != null && rach != zrodlo) return status(2, 0, "Stolik zajęty", num(a, "POZ_ST"));
                rachunki.remove(num(a, "POP_ID_ST") + "/" + num(a, "POP_POZ_ST"));
                zrodlo.addProperty("ID_ST", num(a, "ID_ST"));
                zrodlo.addProperty("POZ_ST", num(a, "POZ_ST"));
                rachunki.put(klucz, zrodlo);
                return status(0, 0, "", num(a, "POZ_ST"));
            }
            case "Rozlicz_formy_plat":
            case "Probny": {
                if (rach == null)
                    return rozliczone.contains(klucz) ? status(13, 0, "Rachunek już rozliczony", 0) : status(8, 0, "Brak rachunku na serwerze", 0);
                if (!komp.equals(str(rach, "KOMP"))) return status(3, 0, "Rachunek przejęty przez inny terminal", 0);
                if (polecenie.equals("Probny")) {
                    rach.addProperty("PROBNY", num(rach, "PROBNY") + 1);
                    return status(0, 0, "", num(a, "POZ_ST"));
                }
                try (PreparedStatement ps = db.prepareStatement("insert into PLATNOSCI (ID_UZ, ID_FO, KWOTA) values (?, ?, ?)")) {
                    for (JsonElement p : a.getAsJsonArray("platnosci")) {
                        ps.setInt(1, num(a, "ID_UZ"));
                        ps.setInt(2, num(p.getAsJsonObject(), "ID_FO"));
                        ps.setBigDecimal(3, p.getAsJsonObject().get("KWOTA").getAsBigDecimal());
                        ps.executeUpdate();
                    }
                }
                rachunki.remove(klucz);
                rozliczone.add(klucz);
                return status(0, 0, "", num(a, "POZ_ST"));
            }
            case "Rachunki_stolik": {
                JsonArray lista = new JsonArray();
                for (JsonObject r : rachunki.values()) {
                    if (num(r, "ID_ST") != num(a, "ID_ST")) continue;
                    JsonObject w = new JsonObject();
                    w.addProperty("POZ_ST", num(r, "POZ_ST"));
                    w.addProperty("WART_BU", wartosc(r.getAsJsonArray("pozycje")).setScale(2, java.math.RoundingMode.HALF_UP));
                    w.addProperty("ID_UZ", num(r, "ID_UZ"));
                    w.addProperty("KOMP", str(r, "KOMP"));
                    lista.add(w);
                }
                o.add("rachunki", lista);
                return o.toString();
            }
            case "Przejmij": {
                if (rach == null) return status(8, 1, "Brak rachunku na serwerze", 0);
                JsonObject r = new JsonObject();
                for (String k : new String[]{"IL_OSOB", "PROBNY", "UWAGI", "NIP_NABYWCY", "TYP"})
                    if (rach.has(k)) r.add(k, rach.get(k));
                JsonArray pozycje = new JsonArray();
                for (JsonElement p : rach.getAsJsonArray("pozycje"))
                    if (num(p.getAsJsonObject(), "NR_POZ_KOR") != -1) pozycje.add(p);
                r.add("pozycje", pozycje);
                o.add("rachunek_do_przejecia", r);
                return o.toString();
            }
            case "Przejeto":
                if (rach == null) return status(8, 1, "Brak rachunku na serwerze", 0);
                rach.addProperty("POP_KOMP", str(rach, "KOMP"));
                rach.addProperty("KOMP", komp);
                rach.addProperty("ID_UZ", num(a, "ID_UZ"));
                return status(0, 0, "", num(a, "POZ_ST"));
            case "Moje_rachunki": {
                JsonArray lista = new JsonArray();
                for (JsonObject r : rachunki.values()) {
                    if (!komp.equals(str(r, "KOMP")) || (num(a, "ID_UZ") != 0 && num(a, "ID_UZ") != num(r, "ID_UZ"))) continue;
                    JsonObject w = new JsonObject();
                    w.addProperty("POZ_ST", num(r, "POZ_ST"));
                    w.addProperty("ID_ST", num(r, "ID_ST"));
                    lista.add(w);
                }
                o.addProperty("ERROR", 0);
                o.add("rachunki", lista);
                return o.toString();
            }
            case "Podliczenie_kelnera": {
                JsonObject s = JsonParser.parseString(status(0, 0, "", 0)).getAsJsonObject();
                s.addProperty("WPL_WYP", 0);
                for (String[] k : new String[][]{{"GOTOWKA", "F.TYP_FO = 1"}, {"PREPAID", "F.TYP_FO = 3"}, {"INNE", "F.TYP_FO not in (1, 3)"}}) {
                    try (PreparedStatement ps = db.prepareStatement("select coalesce(sum(P.KWOTA), 0) from PLATNOSCI P inner join FORMY F on P.ID_FO = F.ID_FO where P.ID_UZ = ? and " + k[1])) {
                        ps.setInt(1, num(a, "ID_UZ"));
                        try (ResultSet rs = ps.executeQuery()) {
                            rs.next();
                            s.addProperty(k[0], rs.getBigDecimal(1));
                        }
                    }
                }
                s.add("PROG_MOTYW", new JsonArray());
                return s.toString();
            }
            case "Alarmy": {
                JsonArray lista = new JsonArray();
                List<JsonObject> czekajace = alarmy.remove(komp);
                if (czekajace != null) czekajace.forEach(lista::add);
                o.add("alarmy", lista);
                return o.toString();
            }
            case "Apk":
                if (apk == null || !apk.isFile()) return status(0, 1, "Brak pliku aktualizacji na serwerze", 0);
                StringBuilder hex = new StringBuilder();
                for (byte b : Files.readAllBytes(apk.toPath())) hex.append(String.format("%02X", b));
                o.addProperty("_apk_", hex.toString());
                return o.toString();
            case "Powtorz_odpowiedz":
                return status(14, 0, "Brak odpowiedzi o tym ID", 0);
            default:
                return status(0, 1, "Nieznane polecenie " + polecenie, 0);
        }
    }

    /** Rows as ":f1;f2;..." with ';', '\', LF and CR written as \x3B, \x5C, \x0A, \x0D; an error is one other line. */
    private String select(String sql) {
        StringBuilder out = new StringBuilder();
        try (ResultSet rs = db.createStatement().executeQuery(sql)) {
            int n = rs.getMetaData().getColumnCount();
            while (rs.next()) {
                out.append(out.length() > 0 ? "\n" : "").append(':');
                for (int i = 1; i <= n; i++) {
                    String v = rs.getString(i);
                    out.append(i > 1 ? ";" : "").append(v == null ? "" : v.replace("\\", "\\x5C").replace(";", "\\x3B")
                            .replace("\n", "\\x0A").replace("\r", "\\x0D"));
                }
            }
        } catch (SQLException e) {
            return "Błąd SQL: " + e.getMessage().replaceAll("[\\r\\n]+", " ");
        }
        return out.toString();
    }

    private String first(String sql) throws SQLException {
        try (ResultSet rs = db.createStatement().executeQuery(sql)) {
            return rs.next() ? rs.getString(1) : "";
        }
    }

    /** gross value of a bill's lines and their sub-lines, less discounts, without removed ones */
    private static BigDecimal wartosc(JsonArray pozycje) {
        BigDecimal suma = BigDecimal.ZERO;
        if (pozycje == null) return suma;
        for (JsonElement e : pozycje) {
            JsonObject p = e.getAsJsonObject();
            if (num(p, "DOD") != 0 && num(p, "NR_POZ_KOR") != -1 && p.has("ILOSC") && p.has("WART_JB"))
                suma = suma.add(p.get("ILOSC").getAsBigDecimal().multiply(p.get("WART_JB").getAsBigDecimal())
                        .multiply(BigDecimal.valueOf(100).subtract(p.has("UPUST_P") ? p.get("UPUST_P").getAsBigDecimal() : BigDecimal.ZERO))
                        .divide(BigDecimal.valueOf(100)));
            suma = suma.add(wartosc(p.getAsJsonArray("pozycje")));
        }
        return suma;
    }

    private static String status(int status, int error, String msg, int pozSt) {
        JsonObject o = new JsonObject();
        o.addProperty("STATUS", status);
        o.addProperty("ERROR", error);
        o.addProperty("ERROR_MSG", msg);
        o.addProperty("POZ_ST", pozSt);
        return o.toString();
    }

    private static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    private static int num(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsInt() : 0;
    }
}
