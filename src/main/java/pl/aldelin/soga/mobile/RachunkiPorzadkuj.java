package pl.aldelin.soga.mobile;

import android.database.Cursor;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.aldelin.soga.mobile.datatype.AlertIcon;
import pl.aldelin.soga.mobile.tools.PorzadkujCallback;

/**
 * Deletes local bills that no longer exist on the server because they were settled or taken over
 * elsewhere.
 */
public class RachunkiPorzadkuj {
    /*Klasa przeznaczona do wykonania porządkowania rachunków:
     * - sprawdzania czy rachunki z bazy mobilki nie zostały rozliczone przez POSa
     * - sprawdzanie czy rachunki z bazy mobilki zostały przejęte przez inne mobilki */


    public PorzadkujCallback callback;
    public SocketRequester so;
    public boolean serverConfigured = false;
    public String tableId = null;
    public String posId = null;
    public boolean wasTakenOver = false;
    public String message = "";

    public RachunkiPorzadkuj(PorzadkujCallback callback) {
        this.callback = callback;

        // Cleanup is skipped completely when Parametry.version is empty.
        if (!Parametry.version.isEmpty()) {
            serverConfigured = true;
        }
    }

    /**
     * Checks, before a local receipt, that the bill of the settlement screen is still on the
     * server; the task is stored on the screen before it runs.
     */
    public static RachunkiPorzadkuj doHaveAttempt(Rozliczenie rozliczenie, PorzadkujCallback callback, String nip) {
        new BackgroundTaskRunnable(rozliczenie, null, callback).run();
        return rozliczenie.porzadkuj;
    }

    public final void runCleanup() {
        if (!serverConfigured) return;

        /*Nawiazanie polaczenia*/
        so = new SocketRequester();
        if (so.connect2()) {
            /*Jeśli połączono z serwerem*/
            if (fetchAndCompareBills()) {
                callback.showMessage(message, AlertIcon.ICON_INFO);
            } else {
                callback.showError("Porządkowanie rachunków nie powiodło się!");
            }
            // Zamykanie połączenia
            so.disconnect();
        } else {
            // Any other connection error type shows no message at all.
            switch (so.lastError) {
                case SOCKET_ERROR:
                    callback.showError("Błąd połączenie z Mobil Serwerem - przekroczono dopuszczalny czas");
                    break;
                case CONNECT_SERVER_IS_OFF:
                    callback.showError(Constans.connectionErrorMessage);
                    break;
            }

        }

    }

    public final boolean fetchAndCompareBills() {
        /* Pobierz i porownaj rachunki z mobil serwera i lokalnymi*/
        String komenda = "{\"Moje_rachunki\":{"
                + "\"KOMP\":" + "\"" + Constans.androidId + "\""
                + ",\"ID_UZ\":" + (Parametry.myBills ? Constans.deviceMode : 0) + "}}";
        JsonRead jsR = new JsonRead();
        if (so.sendJson(komenda)) {  // Jesli wysłano dane
            boolean readOk = so.readResponse(jsR);
            if (readOk) {
                JSONObject rootObject = jsR.parseJson();
                if (rootObject == null) return false;

                try {
                    // A missing ERROR key shows an alert and fails instead of being treated as
                    // zero.
                    if (rootObject.getInt("ERROR") != 0) {
                        return false;
                    }
                } catch (JSONException e) {
                    Constans.showAlert(e.getMessage(), AlertIcon.ICON_ERROR, true);
                    return false;
                }

                try {
                    JSONArray rachunki = rootObject.getJSONArray("rachunki");

                    ArrayList<RachDane> lista = new ArrayList<>();
                    for (int index = 0; index < rachunki.length(); index++) {
                        JSONObject rachunekJson = rachunki.getJSONObject(index);
                        lista.add(new RachDane(
                                rachunekJson.getInt("POZ_ST"),
                                rachunekJson.getInt("ID_ST")));
                    }
                    ArrayList deletedBills = deleteStaleBills(lista);

                    if (!deletedBills.isEmpty()) {
                        // When the watched bill (posId, tableId) was among those deleted, the
                        // short takeover message replaces the list of deleted numbers.
                        if (wasTakenOver) {
                            message = "Rachunek został przejęty przez POS lub rozliczony";
                        } else {
                            StringBuilder mess = new StringBuilder();
                            message = "Usunięto rachunki:\n\n" + mess.append(String.join("\n", deletedBills));
                        }
                    }
                    return true;
                } catch (JSONException e) {
                    Constans.showAlert(e.getMessage(), AlertIcon.ICON_ERROR, true);
                }
            }
        }
        return false;
    }

    /**
     * Deletes every local row with WYS 0 or 3, limited to this user when myBills is on, that has
     * no match by POZ_ST and ID_ST in the server list. Returns the CALY_NR of each deleted row.
     */
    public final ArrayList deleteStaleBills(ArrayList<RachDane> rachunki) {


        /* Porownaj rachunki z lokalnymi*/

        /* Wyszukaj rachunki które zostały rozliczone lub przejęte */
        /* Jesli w bazie są rachunki bez odpowiedników na serwerze - usuń je (rachunki rozliczone lub przejete) */
        ArrayList deletedBills = new ArrayList();

        String[] columns = {"POZ_ST", "ID_ST", "ID_R", "CALY_NR"};
        String selection = "(WYS=0 or WYS=3)";
        selection += Parametry.myBills ? " and ID_UZ=" + Constans.deviceMode : "";
        Cursor cursor = MyLocalDB.database.query("RACHUNKI", columns, selection, null, null, null, null);

// Przetwarzanie wyników zapytania
        try {
            while (cursor.moveToNext()) {
                // Pobierz dane z kursora
                int pozSt = cursor.getInt(0);
                int idSt = cursor.getInt(1);
                boolean found = false;
                for (int i = 0; i < rachunki.size(); i++) {
                    RachDane rachunek = rachunki.get(i);
                    if (rachunek.pozSt == pozSt && rachunek.idSt == idSt) {
                        found = true;
                        break; // Rachunek znaleziony, wyjdz z petli
                    }
                }

                //jesli nie ma odpowiednika na serwerze
                if (!found) {
                    // Sprawdzenie, czy usuwany rachunek to wskazany rachunek (posId, tableId)
                    if (posId != null) {
                        if (tableId != null) {
                            // posId and tableId must hold integer text, or parseInt throws
                            // NumberFormatException.
                            if (Integer.parseInt(posId) == cursor.getInt(0) && Integer.parseInt(tableId) == cursor.getInt(1)) {
                                wasTakenOver = true;
                            }
                        }
                    }
                    String[] whereArgs = new String[]{cursor.getString(2)};

                    // The cursor is already open while rows are deleted; the values of the current
                    // row are read before and after the delete.
                    MyLocalDB.database.delete("RACHUNKI", "id_r=?", whereArgs);

                    String anNumer = cursor.getString(3);
                    deletedBills.add(anNumer);
                }
            }
        } finally {
            // The cursor is always closed, even when a parse or delete throws.
            cursor.close();
        }
        return deletedBills;


    }

    public record RachDane(
            int pozSt, // POZ_ST
            int idSt // ID stolika
    ) {
    }
}
