/*
 * Imports a restaurant point-of-sale configuration from a server into the local database, as an
 * Android service whose work runs on a background thread. runImport connects through
 * SocketRequester and reads the licence number and server version. It then reads SOGAInfo and
 * fixes version-dependent column names. After that it copies one table after another, and the
 * first failed step ends the run through finishImport, which reports the result and closes the
 * database and the connection. Progress is shared through the static importStatus, written by
 * setImportStatus and read-and-reset by the binder's getItemCount, both locked on
 * SOGAImport.class. Text messages go through publishStatus to the log, to lastMessage for the
 * binder's getName, and to a toast when no client is bound.
 */
package pl.aldelin.soga.mobile;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.aldelin.soga.mobile.datatype.AlertIcon;
import pl.aldelin.soga.mobile.definition.StatusImportu;
import pl.aldelin.soga.mobile.util.Wersje;

public class SOGAImport extends Service {
    /**
     * Value that runImport writes to Parametry.screensChange at the start of the import, before
     * any screen setting is read.
     */
    public final static int NONE = 0;
    /**
     * Set by the bound client through setTitle and passed to Constans.startActivityByName on every
     * exit of runImport, along with the final message; it stays empty if the client never calls
     * setTitle.
     */
    public String requestTag = "";
    /**
     * Holds the last toast shown so the next showMessage can cancel it first; it is assigned
     * inside the runnable posted to the main thread and read on the import thread.
     */
    public Toast toast = null;
    /**
     * Text of the most recent publishStatus call, handed to the client by the binder's getName.
     */
    public String lastMessage = "";
    /**
     * Filled from NAZWA_KOMPUTERA in the SOGAInfo reply; while it is empty the workstation
     * parameters step is skipped.
     */
    public String computerName = "";
    /**
     * Built from the licence number in runImport and pasted unquoted into many ID_LOK filters, so
     * it must hold a value the server accepts as a number.
     */
    public String idLok = "";
    /**
     * While true, showMessage posts no toasts, on the assumption that the bound client shows
     * progress itself; onBind, onUnbind and the binder's setActive change it.
     */
    public boolean bound = false;
    /**
     * Static, so the binder can read the status the import thread writes; every access shown here
     * holds the SOGAImport.class monitor, either directly or through the static synchronized
     * setImportStatus.
     */
    public static StatusImportu importStatus = StatusImportu.IMPORT_NOTHING;
    /**
     * Archive flag column used in server-side filters; runImport sets it to DEL for 3.00 and later
     * and to ARCH otherwise.
     */
    public String archiveColumn = "ARCH";
    /**
     * Filter for the comments import: DEL=0 for 3.00 and later, null for older servers.
     */
    public String archiveFilter = null;
    /**
     * The "table:alias" forms that runImport assigns for newer versions pair a server column with
     * a local column name.
     */
    public String vatCodeColumn = "KOD_VAT";
    public String nameColumn = "NAME";
    /**
     * Only reassigned when the version is 3.16 or later, so otherwise it keeps the value the field
     * already holds.
     */
    public String statusColumn = "STATUS";
    /**
     * Filter for the final SYSTEM parameters read; set in the licence step and then overwritten by
     * the version branch.
     */
    public String whereClause = "";

    @Override
    public final void onCreate() {
        // showMessage builds its toasts from Constans.appContext, so this must run before any
        // message is shown.
        Constans.appContext = this;
    }

    @Override
    public final boolean onUnbind(Intent intent) {
        // Clearing the flag lets progress appear as toasts again once the client is gone.
        bound = false;
        return super.onUnbind(intent);
    }

    @Override
    public final IBinder onBind(Intent intent) {
        // A new stub is created for each bind, and all its methods read or write this service's
        // fields directly.
        bound = true;
        return new IMyService.Stub() {
            @Override
            public final int getItemCount() {
                // The lock is the same monitor that the static synchronized setImportStatus takes,
                // so no status write can land between the read and the reset.
                synchronized (SOGAImport.class) {
                    StatusImportu statusTemp = importStatus;
                    // Reading the status also resets it to IMPORT_NOTHING, so each status reaches the
                    // client once, as its code, and a second poll returns IMPORT_NOTHING until
                    // the import moves on.
                    importStatus = StatusImportu.IMPORT_NOTHING;
                    return statusTemp.code;
                }
            }

            @Override
            public final String getName() {
                // Returns the text of the last publishStatus call, which may still be from a step
                // that has since failed.
                return lastMessage;
            }

            @Override
            public final void setTitle(String title) {
                // The client should call this before the import ends, because every exit path
                // passes requestTag to Constans.startActivityByName.
                requestTag = title;
            }

            @Override
            public final void stopService() {
                stopSelf();
            }

            @Override
            public final void setActive(boolean active) {
                // Lets the client switch toasts on or off without unbinding.
                bound = active;
            }
        };
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                runImport();
            }
        }).start();
        return START_NOT_STICKY;
    }

    /**
     * Every exit after a successful connect goes through here exactly once, because each caller
     * returns right after the call. On success the msg argument is replaced; on failure it is
     * prefixed, so finishImport(false, "Błąd importu sal", r) publishes "Błąd importu. Błąd
     * importu sal". After the status and the message are set, the local database is closed and the
     * socket disconnected, so nothing may use either one after this call.
     */
    public final void finishImport(boolean result, String msg, SocketRequester requester) {
        if (result) {
            setImportStatus(StatusImportu.IMPORT_SUCCESSFUL);
            msg = "Import zakończony sukcesem";
            publishStatus(msg);
            Constans.startActivityByName(requestTag, msg);
        } else {
            setImportStatus(StatusImportu.IMPORT_FAILED);
            msg = "Błąd importu. " + msg;
            publishStatus(msg);
            Constans.startActivityByName(requestTag, msg);
        }

        MyLocalDB.database.close();
        requester.disconnect();
    }

    /**
     * Both settings start at -2 and keep that value when their switch field is nonzero. With
     * HAPPY_HOURS 0 and POZIOM_CEN 2, priceLevelChange becomes 2; with EKRAN_DNI_GODZ 1,
     * screensChange stays -2. On 4.00 and later both come from SYSTEM_L and the start screen
     * column is EKRAN_ID_EKP_START; older servers use TEMP and EKRAN_START. If fetchTable returns
     * an empty object, the org.json getInt call throws JSONException for the missing key, and that
     * exception reaches the caller.
     */
    public static void loadPriceAndScreen(SocketRequester requester) throws JSONException {
        Parametry.priceLevelChange = -2;
        Parametry.screensChange = -2;
        JSONObject configValue = fetchTable(requester, (Wersje.isVersionNotOlder(Parametry.version, "4.00"))?"SYSTEM_L":"TEMP");
        int tempInt = configValue.getInt("HAPPY_HOURS");
        if (tempInt == 0) {
            Parametry.priceLevelChange = configValue.getInt("POZIOM_CEN");
        }
        tempInt = configValue.getInt("EKRAN_DNI_GODZ");
        if (tempInt == 0) {
            Parametry.screensChange = configValue.getInt((Wersje.isVersionNotOlder(Parametry.version, "4.00"))?"EKRAN_ID_EKP_START":"EKRAN_START");
        }
    }

    /**
     * Asks the server for a table as JSON and turns its first record into an object keyed by
     * column name. With naglowek ["A","B"] and rekordy [[1,2]], the result is {"A":1,"B":2}. Later
     * records are ignored. A failed send, a failed read or a null parse gives an empty object, so
     * callers only notice the failure when they read a key.
     */
    public static JSONObject fetchTable(SocketRequester requester, String tableName) throws JSONException {
        JSONObject configValue = new JSONObject();
        JsonRead jsonResponse = new JsonRead();
        // Short-circuit evaluation makes sure the response is read only when the request was sent.
        if (requester.sendJson("{\"Import\":{\"Tabela\":\"" + tableName + "\"}}") && requester.readResponse(jsonResponse)) {
            JSONObject jsonObject = jsonResponse.parseJson();
            if (jsonObject != null) {
                try {
                    JSONArray headerArray = jsonObject.getJSONArray("naglowek");
                    // Only record 0 is used. A missing array, or a record with fewer values than
                    // header names, throws in this block.
                    JSONArray rekordArray = jsonObject.getJSONArray("rekordy").getJSONArray(0);
                    for (int i = 0; i < headerArray.length(); i++) {
                        configValue.put(headerArray.getString(i), rekordArray.get(i));
                    }
                } catch (JSONException e) {
                    Constans.showAlert("Tabela: " + tableName + " - " + e.getMessage(), AlertIcon.ICON_ERROR, true);
                    // The alert is shown before the exception is rethrown; the new JSONException
                    // keeps only the message, so the caller also sees the failure.
                    throw new JSONException(e.getMessage());
                }
            }
        }
        return configValue;
    }

    /**
     * Reads the waiter fee settings from the single SYSTEM record. A fee type of 0 takes
     * OPLATA_KELNER_PROC as the value, and any other type takes OPLATA_KELNER_WART. When
     * OPLATA_KELNER is not 1, only waiterFee is written and the other waiter fields keep their
     * earlier values.
     */
    public static void loadWaiterOptions(SocketRequester requester) throws JSONException {
        JSONObject configValue = fetchTable(requester, "SYSTEM");
        Parametry.waiterFee = (((int) configValue.getInt("OPLATA_KELNER")) == 1);
        if (Parametry.waiterFee) {
            Parametry.waiterFeeType = (int) configValue.getInt("OPLATA_KELNER_TYP");
            if (Parametry.waiterFeeType == 0) {
                Parametry.waiterFeeValue = configValue.getDouble("OPLATA_KELNER_PROC");
            } else {
                Parametry.waiterFeeValue = configValue.getDouble("OPLATA_KELNER_WART");
            }
            Parametry.waiterFeeItemId = (int) configValue.getInt("OPLATA_KELNER_ID_TW_ART");
            Parametry.waiterFeeNoTable = (((int) configValue.getInt("OPLATA_KELNER_BEZ_STOLIKA")) == 1);
            Parametry.waiterFeeRounding = (int) configValue.getInt("OPLATA_KELNER_ZAOKR");
        }
    }

    /**
     * Runs on the worker thread started by onStartCommand. isCorrect carries the result of each
     * step. The recurring "if (!(isCorrect = send)) {} else if (!(isCorrect = read)) {}" shape
     * records which call failed and skips the read when the send fails. Each table step sets a
     * status, reconfigures singleTable, clears the local table, sends a select and hands the reply
     * to singleTable. On failure it sends the statement through MessageSender and calls
     * finishImport.
     */
    public final void runImport() {
        boolean isCorrect = true;
        SocketRequester socketRequester = new SocketRequester();

        //=====================================================================================================
        if (!socketRequester.connect2()) {
            // Only the timeout case publishes a status message; the server-off case shows
            // Constans.connectionErrorMessage, and any other error only sets IMPORT_SOCKET_ERROR
            // and opens the activity.
            switch (socketRequester.lastError) {
                case SOCKET_ERROR:
                    publishStatus("Błąd połączenie z Mobil Serwerem - przekroczono dopuszczalny czas");
                    Constans.startActivityByName(requestTag, "Błąd połączenie z Mobil Serwerem - przekroczono dopuszczalny czas");
                    setImportStatus(StatusImportu.IMPORT_TIME_OUT);
                    break;
                case CONNECT_SERVER_IS_OFF:
                    publishStatus(Constans.connectionErrorMessage);
                    Constans.startActivityByName(requestTag, Constans.connectionErrorMessage);
                    setImportStatus(StatusImportu.IMPORT_MOBIL_SERVER_OFF);
                    break;
                default:
                    setImportStatus(StatusImportu.IMPORT_SOCKET_ERROR);
                    Constans.startActivityByName(requestTag, "Błąd połączenia socketu");
                    break;
            }
            // This path returns without calling finishImport, before any local table has been
            // cleared.
            MessageSender.appendAndSend(new StringBuilder("Błąd połączenia z serwerem o adresie: "), Parametry.mobileServerIp, this);
            return;
        } else if (Parametry.kds)
            new Licencja().checkLicence(socketRequester, true);

        //=====================================================================================================
        SQLiteInsertInto singleTable = new SQLiteInsertInto();
        Parametry.screensChange = NONE;
        // Versions are compared part by part, numbers as numbers. An empty version sorts before
        // every threshold, so until a version is read every check below takes the
        // oldest-schema branch.
        Parametry.version = "";
        // Reads the licence number together with VER_BASE first. If the read fails or returns no
        // parts, it retries with VER_DB. Only the first branch stores Parametry.version and sets
        // whereClause. The fallback needs exactly two parts, or idLok is left as it was.
        publishStatus("Czytanie numeru licencji...");
        FirebirdRead firebirdRead = new FirebirdRead();
        firebirdRead.configure("PROGRAM", new String[]{"NR_LIC", "VER_BASE"}, null);
        // An empty branch like this one leaves isCorrect false after a failed send and skips the
        // other branches.
        if (!(isCorrect = socketRequester.sendText(firebirdRead.buildSelect()))) {
        } else if (!(isCorrect = socketRequester.readResponse(firebirdRead)) || firebirdRead.parts.length <= 0) {
            firebirdRead.configure("PROGRAM", new String[]{"NR_LIC", "VER_DB"}, null);
            if (!(isCorrect = socketRequester.sendText(firebirdRead.buildSelect()))) {
            } else if (!(isCorrect = socketRequester.readResponse(firebirdRead))) {
            } else if (firebirdRead.parts.length == 2) {
                // Constans.serverPort receives parts[1], the VER_DB value, and the same value is
                // then stored in the local PROGRAM.VER_BASE.
                Constans.serverPort = firebirdRead.parts[1];
                // escapeQuotes doubles single quotes so the server values can sit inside the SQL
                // string literals.
                MyLocalDB.tryExecute("Update PROGRAM set NR_LIC='" + escapeQuotes(firebirdRead.parts[0]) + "',VER_BASE='" + escapeQuotes(Constans.serverPort) + "'", null);
                // Takes characters 1 to 4 and 6 to 10 of the licence number: for "X1234-56789"
                // this gives "1234" + "56789" = "123456789". A licence string shorter than 11
                // characters makes substring throw.
                idLok = firebirdRead.parts[0].substring(1, 5) + firebirdRead.parts[0].substring(6, 11);
            }
        } else {
            Constans.serverPort = Parametry.version = firebirdRead.parts[1];
            MyLocalDB.tryExecute("Update PROGRAM set NR_LIC='" + escapeQuotes(firebirdRead.parts[0]) + "'", null);
            // VER_BASE is passed here as a bound parameter, while NR_LIC in the statement above is
            // inlined with escaped quotes.
            MyLocalDB.tryExecute("Update PROGRAM set VER_BASE=?", new Object[]{Constans.serverPort});
            idLok = firebirdRead.parts[0].substring(1, 5) + firebirdRead.parts[0].substring(6, 11);
            whereClause = "ID_LOK=" + idLok;
        }

        // If the licence step fails, the import goes no further, so Parametry.version is still
        // empty at this point.
        if (!isCorrect) {
            finishImport(false, "Błąd przy ustawianiu numeru wersji", socketRequester);
            return;
        }

        //=====================================================================================================
        publishStatus("Pobieranie SOGAInfo...");
        // A failed send or read, or a null parse, leaves isCorrect true, so the import goes on
        // with the version from the licence step; only a missing key in the reply stops it.
        setImportStatus(StatusImportu.IMPORT_SOGA_INFO);
        if (socketRequester.sendJson("{\"Info\":{\"Parametr\":\"\"}}")) {

            JsonRead jsonResponse = new JsonRead();
            if (socketRequester.readResponse(jsonResponse)) {
                JSONObject configValue = jsonResponse.parseJson();
                if (configValue != null) {
                    try {
                        computerName = configValue.getString("NAZWA_KOMPUTERA");
                        // WERSJA overrides the version read from PROGRAM, and every version check
                        // below uses this value.
                        Parametry.version = configValue.getString("WERSJA");
                    } catch (JSONException e) {
                        Constans.showAlert("Parametr: " + e.getMessage(), AlertIcon.ICON_ERROR, true);
                        isCorrect = false;
                    }
                }
            }
        }

        // The "table:alias" column forms below are picked by version.
        if (Wersje.isVersionNotOlder(Parametry.version, "3.16")) {
            statusColumn = "STATUS_UZ:STATUS";
        }
        if (Wersje.isVersionNotOlder(Parametry.version, "3.00")) {
            archiveColumn = "DEL";
            vatCodeColumn = "ID_VAT:KOD_VAT";
            nameColumn = "NAZWA_UZ:NAME";
            // Only 3.00 and later restrict the SYSTEM parameters read to PROG='G'; both branches
            // also filter by idLok.
            whereClause = "PROG='G' and ID_LOK=" + idLok;
            archiveFilter = "DEL=0";
        } else {
            archiveColumn = "ARCH";
            vatCodeColumn = "KOD_VAT";
            nameColumn = "NAME";
            whereClause = "ID_LOK=" + idLok;
            archiveFilter = null;
        }
        if (isCorrect) {
            // With no computer name the workstation step is skipped, and isCorrect stays true.
            if (computerName.isEmpty())
                isCorrect = true;
            else {
                publishStatus("Pobieranie parametrów...");
                setImportStatus(StatusImportu.IMPORT_WORKSTATION_PARAMETERS);
                firebirdRead = new FirebirdRead();
                // Reads the start hall and start screen for this computer from SYSTEM_L joined to
                // STANOWISKA on 4.00 and later, and from TEMP by KOMP on older servers. Both
                // expect at least two numeric parts; a non-numeric value makes Integer.parseInt
                // throw NumberFormatException, which leaves runImport.
                if (Wersje.isVersionNotOlder(Parametry.version, "4.00")) {
                    if (!(isCorrect = socketRequester.sendText("SELECT:select SYSL.POS_ID_SA_START as SALA_START, SYSL.EKRAN_ID_EKP_START as EKRAN_START from SYSTEM_L SYSL inner join STANOWISKA STAN on (SYSL.ID_LOK = STAN.ID_LOK) and (SYSL.ID_STAN = STAN.ID_STAN) where STAN.KOMP = '" + escapeQuotes(computerName) + "'"))) {
                    } else if (!(isCorrect = socketRequester.readResponse(firebirdRead))) {
                    } else if (firebirdRead.parts.length > 0) {
                        Parametry.hallStart = Integer.parseInt(firebirdRead.parts[0]);
                        Parametry.screensChange = Integer.parseInt(firebirdRead.parts[1]);
                    }
                } else {
                    firebirdRead.configure("TEMP", new String[]{"SALA_START", "EKRAN_START"}, "KOMP='" + escapeQuotes(computerName) + "'");
                    if (!(isCorrect = socketRequester.sendText(firebirdRead.buildSelect()))) {
                    } else if (!(isCorrect = socketRequester.readResponse(firebirdRead))) {
                    } else if (firebirdRead.parts.length > 0) {
                        Parametry.hallStart = Integer.parseInt(firebirdRead.parts[0]);
                        Parametry.screensChange = Integer.parseInt(firebirdRead.parts[1]);
                    }
                }
            }
        }

        // The error is published before finishImport, so the log shows both the SOGAInfo message
        // and the final failure text.
        if (!isCorrect)
            publishStatus("Błąd pobierania SOGAInfo");
        if (!isCorrect) {
            finishImport(false, "Pobieranie SOGAInfo", socketRequester);
            return;
        }


        //=====================================================================================================
        publishStatus("Importowanie sal...");
        // From here on, each table step first clears its local table and then refills it from the
        // server.
        setImportStatus(StatusImportu.IMPORT_SALE);
        singleTable.configure("SALE", new String[]{"ID_SA", "NAZWA_SA","KOLOR_SA", "NR_SA"}, null);
        singleTable.deleteAll();
        if (!(isCorrect = socketRequester.sendText(singleTable.buildSelect()))) {
        } else {
            isCorrect = socketRequester.readResponse(singleTable);
            // This runs whenever the select was sent, even if reading the reply failed, and adds a
            // row with ID_SA 0 next to the imported halls.
            MyLocalDB.execute("insert into SALE (ID_SA,NAZWA_SA,NR_SA,KOLOR_SA) VALUES (0,'',0,0)");
        }
        if (!isCorrect) {
            // The raw statement is sent through MessageSender on failure, before finishImport
            // closes the connection.
            MessageSender.appendAndSend(new StringBuilder("Błąd importu sal: "), singleTable.rawStatement, this);
        }
        if (!isCorrect) {
            finishImport(false, "Błąd importu sal", socketRequester);
            return;
        }

        //=====================================================================================================
        publishStatus("Importowanie stołów...");
        setImportStatus(StatusImportu.IMPORT_TABLES);
        singleTable.configure("STOLY", new String[]{"ID_ST", "ID_SA", "NR_ST", "X_ST", "Y_ST", "KOLOR_ST", "NAZWA_ST", "RODZAJ_ST", "SZER", "WYS", "ROT", "KOLOR_FONT_ST", "KOLOR_FONT_NAZ_ST", "ROZ_FONT_ST", "ROZ_FONT_NAZ_ST"}, null);
        singleTable.deleteAll();
        if (!(isCorrect = socketRequester.sendText(singleTable.buildSelect()))) {
        } else {
            isCorrect = socketRequester.readResponse(singleTable);
            // As with halls, a row with ID_ST 0 is added once the select has been sent.
            MyLocalDB.execute("insert into STOLY (ID_ST,ID_SA,NR_ST,KOLOR_ST) VALUES (0,0,'',0)");
        }
        if (!isCorrect) {
            MessageSender.appendAndSend(new StringBuilder("Błąd importu stołów: "), singleTable.rawStatement, this);
        }

        if (!isCorrect) {
            finishImport(false, "Błąd importu stołów", socketRequester);
            return;
        }


        //=====================================================================================================
        publishStatus("Importowanie form płatności...");
        setImportStatus(StatusImportu.IMPORT_PAYMENTS);
        // Only payment forms with TYP_FO below 4 whose archive flag is 0 are imported.
        singleTable.configure("FORMY", new String[]{"ID_FO", "NAZWA_FO", "TYP_FO", "ID_WL", "POS", "FISK", "SZUFLADA"}, "TYP_FO < 4 and " + archiveColumn + " = 0");
        singleTable.deleteAll();
        if (!(isCorrect = socketRequester.sendText(singleTable.buildSelect()))) {
        } else if (!(isCorrect = socketRequester.readResponse(singleTable))) {
        }
        if (!isCorrect) {
            MessageSender.appendAndSend(new StringBuilder("Błąd importu form płatności: "), singleTable.rawStatement, this);
        }
        if (!isCorrect) {
            finishImport(false, "Błąd importu form płatności", socketRequester);
            return;
        }

        //=====================================================================================================
        publishStatus("Importowanie grup...");
        setImportStatus(StatusImportu.IMPORT_GROUPS);
        // Imports only article groups that contain at least one pocket article, not archived, that
        // sits on a screen button of type or function 1 or 3. On 4.00 and later, buttons come from
        // POZ_EKRANY_P joined on ID_TW, and DEL is named directly. Older servers use EKRANY, where
        // PAR_1 holds the item id, together with archiveColumn.
        if (Wersje.isVersionNotOlder(Parametry.version, "4.00")) {
            singleTable.configure("GRUPY", new String[]{"ID_GR", "NAZWA_GR"}, "(TYP_GR = '"+ TypTW.ARTYKUL.codeForVersion() +"') and (ID_GR in (select distinct ID_GR from TOWARY TW inner join POZ_EKRANY_P PEP on (TW.ID_TW = PEP.ID_TW) where (TW.TYP_TW = '"+ TypTW.ARTYKUL.codeForVersion() +"') and ((PEP.TYP = 1) or (PEP.TYP = 3)) and (TW.POCKET = 1) and (TW.DEL = 0)))");
        } else {
            singleTable.configure("GRUPY", new String[]{"ID_GR", "NAZWA_GR"}, "(TYP_GR = '"+ TypTW.ARTYKUL.codeForVersion() +"') and (ID_GR in (select distinct ID_GR from TOWARY TW inner join EKRANY EK on TW.ID_TW = EK.PAR_1 where (TW.TYP_TW = '" + TypTW.ARTYKUL.codeForVersion() + "') and ((EK.FUN = 1) or (EK.FUN = 3)) and (TW.POCKET = 1) and (TW." + archiveColumn + " = 0)))");
        }
        singleTable.deleteAll();
        if (!(isCorrect = socketRequester.sendText(singleTable.buildSelect()))) {
        } else if (!(isCorrect = socketRequester.readResponse(singleTable))) {
        }
        if (!isCorrect) {
            MessageSender.appendAndSend(new StringBuilder("Błąd importu grup: "), singleTable.rawStatement, this);
        }

        if (!isCorrect) {
            finishImport(false, "Błąd importu grup", socketRequester);
            return;
        }

        //=====================================================================================================
        publishStatus("Sprawdzanie zestawów...");
        setImportStatus(StatusImportu.IMPORT_ADDITIONAL_GROUPS);
        // Counts the set items that the import will bring in. This runs after the GRUPY step has
        // cleared and refilled the local groups, so the extra group added here is not wiped.
        firebirdRead = new FirebirdRead();
        firebirdRead.configure("TOWARY", new String[]{"COUNT(*)"}, "TYP_TW='"+ TypTW.ZESTAW.codeForVersion() +"' and POCKET=1 and " + archiveColumn + "=0");
        if (!(isCorrect = socketRequester.sendText(firebirdRead.buildSelect()))) {
        } else if (!(isCorrect = socketRequester.readResponse(firebirdRead))) {
        }
        if (isCorrect && firebirdRead.parts.length > 0) {
            // parts[0] holds the COUNT(*) result: "3" adds the group 999998, "0" adds nothing.
            if (Integer.parseInt(firebirdRead.parts[0]) > 0)
                MyLocalDB.tryExecute("insert into GRUPY (ID_GR, NAZWA_GR) values ('999998', '* * * ZESTAWY * * *')", null);
        }

        // a failed check stops the import and reports the failure
        if (!isCorrect) {
            finishImport(false, "Błąd sprawdzania zestawów", socketRequester);
            return;
        }

        //=====================================================================================================
        publishStatus("Sprawdzanie pizzy...");
        setImportStatus(StatusImportu.IMPORT_ADDITIONAL_GROUPS);
        firebirdRead = new FirebirdRead();
        // Same check for pizza items; a positive count adds the group 999999.
        firebirdRead.configure("TOWARY", new String[]{"COUNT(*)"}, "TYP_TW='"+ TypTW.PIZZA.codeForVersion() +"' and POCKET=1 and " + archiveColumn + "=0");
        if (!(isCorrect = socketRequester.sendText(firebirdRead.buildSelect()))) {
        } else if (!(isCorrect = socketRequester.readResponse(firebirdRead))) {
        } else if (firebirdRead.parts.length > 0) {
            if (Integer.parseInt(firebirdRead.parts[0]) > 0)
                MyLocalDB.tryExecute("insert into GRUPY (ID_GR, NAZWA_GR) values ('999999', '* * * PIZZA * * *')", null);
        }

        // a failed check stops the import and reports the failure
        if (!isCorrect) {
            finishImport(false, "Błąd sprawdzania pizzy", socketRequester);
            return;
        }

        //=====================================================================================================
        publishStatus("Importowanie komentarzy...");
        setImportStatus(StatusImportu.IMPORT_COMMENTS);
        // The ZAKRES column exists from 3.34 on. The filter is archiveFilter, which is null on
        // servers older than 3.00.
        if (Wersje.isVersionNotOlder(Parametry.version, "3.34")) {
            singleTable.configure("KOMENTARZE", new String[]{"ID_KO", "KOMENTARZ", "ZAKRES"}, archiveFilter);
        } else {
            singleTable.configure("KOMENTARZE", new String[]{"ID_KO", "KOMENTARZ"}, archiveFilter);
        }
        singleTable.deleteAll();
        if (!(isCorrect = socketRequester.sendText(singleTable.buildSelect()))) {
        } else if (!(isCorrect = socketRequester.readResponse(singleTable))) {
        }
        if (!isCorrect) {
            MessageSender.appendAndSend(new StringBuilder("Błąd importu komentarzy: "), singleTable.rawStatement, this);
        } else if (Wersje.isVersionNotOlder(Parametry.version, "3.34")) {

            //=====================================================================================================
            publishStatus("Importowanie komentarzy art...");
            setImportStatus(StatusImportu.IMPORT_COMMENTS_ART);
            singleTable.configure("KOMENTARZE_ART", new String[]{"ID_KO", "ID_TW"}, null);
            singleTable.deleteAll();
            if (!(isCorrect = socketRequester.sendText(singleTable.buildSelect()))) {
            } else if (!(isCorrect = socketRequester.readResponse(singleTable))) {
            }
            if (!isCorrect)
                MessageSender.appendAndSend(new StringBuilder("Błąd importu komentarzy art: "), singleTable.rawStatement, this);

            if (isCorrect) {
                //=====================================================================================================
                publishStatus("Importowanie komentarzy gr...");
                setImportStatus(StatusImportu.IMPORT_COMMENTS_GR);
                singleTable.configure("KOMENTARZE_GR", new String[]{"ID_KO", "ID_GR"}, null);
                singleTable.deleteAll();
                if (!(isCorrect = socketRequester.sendText(singleTable.buildSelect()))) {
                } else if (!(isCorrect = socketRequester.readResponse(singleTable))) {
                }
                if (!isCorrect)
                    MessageSender.appendAndSend(new StringBuilder("Błąd importu komentarzy gr: "), singleTable.rawStatement, this);
            }
        }

        if (!isCorrect) {
            finishImport(false, "Błąd importu komentarzy", socketRequester);
            return;
        }

        //=====================================================================================================
        publishStatus("Importowanie artykułów...");
        setImportStatus(StatusImportu.IMPORT_ARTICLES);
        // The local column order matches the hand-written select below, including the optional
        // ID_DR_2 and ID_TW_OPAK and OPAK_SPOS columns at the end.
        ArrayList<String> collumns = new ArrayList<String>(Arrays.asList("ID_VAT", "ID_DR", "PLU", "NAZWA_TW",
                "ID_TW", "TYP_TW", "KOD_TW", vatCodeColumn, "VAT_P",
                "ID_GR", "ZN_WAGA", "ZN_CENA", "PRIORYTET", "CENA_SP_N_1",
                "CENA_SP_B_1", "CENA_SP_N_2", "CENA_SP_B_2", "CENA_SP_N_3",
                "CENA_SP_B_3", "CENA_SP_N_4", "CENA_SP_B_4", "CENA_SP_N_5",
                "CENA_SP_B_5", "POCKET", "ID_GRZA", "MAX_RABAT", "FISK", "KOD_KR"));
        if (Wersje.isVersionNotOlder(Parametry.version, "3.22")) {
            collumns.add("ID_DR_2");
        }
        if (Wersje.isVersionNotOlder(Parametry.version, "3.42")) {
            collumns.add("ID_TW_OPAK");
            collumns.add("OPAK_SPOS");
        }
        String []columnNames = new String[collumns.size()];
        columnNames = collumns.toArray(columnNames);
        // In this filter, AND binds tighter than OR, so the row with ID_TW 0 is included whatever
        // its type, archive flag or POCKET value. The select below uses the same structure.
        singleTable.configure("TOWARY", columnNames, "TYP_TW in ('"+ TypTW.ARTYKUL.codeForVersion() +"','"+ TypTW.PIZZA.codeForVersion() +"','"+ TypTW.ZESTAW.codeForVersion() +"','"+ TypTW.OPAK.codeForVersion() +"','"+ TypTW.ZWROTNE.codeForVersion() +"') and " + archiveColumn + " = 0 and POCKET = 1 or ID_TW = 0");
        singleTable.deleteAll();
        String idDr = "ID_DR";
        String typTw = "TYP_TW";
        // On 4.00 and later, ID_DR_1 is renamed ID_DR, and numeric TYP_TW codes become letters:
        // '1' becomes 'A', '6' becomes 'Z', and any code not listed becomes a space.
        if (Wersje.isVersionNotOlder(Parametry.version, "4.00")) {
            idDr = "ID_DR_1 as ID_DR";
            typTw = "CASE TYP_TW WHEN '1' THEN 'A' WHEN '2' THEN 'G' WHEN '3' THEN 'H' WHEN '4' THEN 'S' WHEN '6' THEN 'Z' ELSE ' ' END";
        }
        // Written by hand, because the joins to GRUPY and VAT cannot come from buildSelect. The
        // IIF keeps the smaller discount limit of the item and its group: an item limit of 20 in a
        // group limited to 10 gives 10.
        if (!(isCorrect = socketRequester.sendText(
                "SELECT:select TOWARY.ID_VAT," + idDr + ",PLU,NAZWA_TW," +
                        "ID_TW,"+typTw+",KOD_TW,VAT.KOD_VAT,VAT.VAT_P,TOWARY.ID_GR,ZN_WAGA,ZN_CENA," +
                        "PRIORYTET,CENA_SP_N_1,CENA_SP_B_1,CENA_SP_N_2,CENA_SP_B_2,CENA_SP_N_3,CENA_SP_B_3," +
                        "CENA_SP_N_4,CENA_SP_B_4,CENA_SP_N_5,CENA_SP_B_5,POCKET,ID_GRZA,IIF(TOWARY.MAX_RABAT < GRUPY.MAX_RABAT, TOWARY.MAX_RABAT, GRUPY.MAX_RABAT) as MAX_RABAT, FISK, KOD_KR " +
                        ((Wersje.isVersionNotOlder(Parametry.version, "3.22")) ? ",ID_DR_2 " : "") +
                        ((Wersje.isVersionNotOlder(Parametry.version, "3.42")) ? ",ID_TW_OPAK, OPAK_SPOS " : "") +
                        " FROM TOWARY inner join GRUPY on TOWARY.ID_GR = GRUPY.ID_GR inner join VAT " +
                        "on TOWARY.ID_VAT = VAT.ID_VAT" +
                        " WHERE TYP_TW in ('"+ TypTW.ARTYKUL.codeForVersion() +"','"+ TypTW.PIZZA.codeForVersion() +"','"+ TypTW.ZESTAW.codeForVersion() +"','"+ TypTW.OPAK.codeForVersion() +"','"+ TypTW.ZWROTNE.codeForVersion() +"') and TOWARY." + archiveColumn + " = 0 and POCKET = 1 " +
                        "or ID_TW = 0"))) {
        } else if (!(isCorrect = socketRequester.readResponse(singleTable))) {
        }
        if (!isCorrect)
            MessageSender.appendAndSend(new StringBuilder("Błąd importu artykułów: "), singleTable.rawStatement, this);
        if (!isCorrect) {
            finishImport(false, "Błąd importu artykułów", socketRequester);
            return;
        }

        //=====================================================================================================
        publishStatus("Importowanie zestawów...");
        setImportStatus(StatusImportu.IMPORT_SETS);
        // On 3.40 and later, the server's ILOSC_MIN and ILOSC_MAX are stored as POMIN and WIELE;
        // 3.08 to 3.39 send POMIN and WIELE as they are, and older servers have no WIELE.
        if (Wersje.isVersionNotOlder(Parametry.version, "3.40")) {
            singleTable.configure("POZZEST", new String[]{"ID_TW", "POZIOM", "ILOSC_MIN:POMIN", "KONIEC", "ILOSC_MAX:WIELE"}, null);
        } else if (Wersje.isVersionNotOlder(Parametry.version, "3.08")) {
            singleTable.configure("POZZEST", new String[]{"ID_TW", "POZIOM", "POMIN", "KONIEC", "WIELE"}, null);
            MyLocalDB.execute("UPDATE POZZEST set POMIN = CASE WHEN POMIN = 1 THEN 0 ELSE 1 END, WIELE = CASE WHEN WIELE = 0 THEN 1 ELSE 99 END");
        } else {
            singleTable.configure("POZZEST", new String[]{"ID_TW", "POZIOM", "POMIN", "KONIEC"}, null);
            MyLocalDB.execute("UPDATE POZZEST set POMIN = CASE WHEN POMIN = 1 THEN 0 ELSE 1 END");
        }
        singleTable.deleteAll();
        if (!(isCorrect = socketRequester.sendText(singleTable.buildSelect()))) {
        } else if (!(isCorrect = socketRequester.readResponse(singleTable))) {
        } else {
            // Servers older than 3.40 get their flags converted after the read. POMIN 1 becomes 0
            // and any other value becomes 1; WIELE 0 becomes 1 and any other value becomes 99. A
            // row with POMIN 1 and WIELE 0 thus ends up as POMIN 0 and WIELE 1.
            if (!Wersje.isVersionNotOlder(Parametry.version, "3.08"))
                MyLocalDB.execute("UPDATE POZZEST set POMIN = CASE WHEN POMIN = 1 THEN 0 ELSE 1 END");
            else if (!Wersje.isVersionNotOlder(Parametry.version, "3.40"))
                MyLocalDB.execute("UPDATE POZZEST set POMIN = CASE WHEN POMIN = 1 THEN 0 ELSE 1 END, WIELE = CASE WHEN WIELE = 0 THEN 1 ELSE 99 END");
        }
        if (!isCorrect) {
            MessageSender.appendAndSend(new StringBuilder("Błąd importu zestawów: "), singleTable.rawStatement, this);
        }
        if (!isCorrect) {
            finishImport(false, "Błąd importu zestawów", socketRequester);
            return;
        }

        //=====================================================================================================
        publishStatus("Importowanie receptur...");
        setImportStatus(StatusImportu.IMPORT_RECIPES);
        singleTable.configure("RECEPTURY", new String[]{"ID_ASORT", "ID_SKLAD", "NR_POZ", "ILOSC", "POZIOM"}, null);
        singleTable.deleteAll();
        // Keeps only recipe rows whose parent item is a pizza recipe, a set or a pizza, by joining
        // RECEPTURY to TOWARY on ID_ASORT.
        if (!(isCorrect = socketRequester.sendText(
                "SELECT:select ID_ASORT, ID_SKLAD, NR_POZ, ILOSC, POZIOM from RECEPTURY REC " +
                        "inner join TOWARY TW on REC.ID_ASORT = TW.ID_TW " +
                        "where TW.TYP_TW in ('"+ TypTW.RECEPT_PIZZA.codeForVersion() +"','"+ TypTW.ZESTAW.codeForVersion() +"','"+ TypTW.PIZZA.codeForVersion() +"')"))) {
        } else if (!(isCorrect = socketRequester.readResponse(singleTable))) {
        }
        if (!isCorrect)
            MessageSender.appendAndSend(new StringBuilder("Błąd importu receptur: "), singleTable.rawStatement, this);
        if (!isCorrect) {
            finishImport(false, "Błąd importu receptur", socketRequester);
            return;
        }

        //=====================================================================================================
        publishStatus("Importowanie zamienników...");
        setImportStatus(StatusImportu.IMPORT_SUBSTITUTES);
        // The surcharge column WART_DOPL is part of substitutes only from 3.10 on.
        if (Wersje.isVersionNotOlder(Parametry.version, "3.10")) {
            singleTable.configure("ZAMIENNIKI", new String[]{"ID_GRZA", "ID_TW", "WART_DOPL"}, null);
        } else {
            singleTable.configure("ZAMIENNIKI", new String[]{"ID_GRZA", "ID_TW"}, null);
        }
        singleTable.deleteAll();
        if (!(isCorrect = socketRequester.sendText(singleTable.buildSelect()))) {
        } else if (!(isCorrect = socketRequester.readResponse(singleTable))) {
        }
        if (!isCorrect)
            MessageSender.appendAndSend(new StringBuilder("Błąd importu zamienników: "), singleTable.rawStatement, this);
        if (!isCorrect) {
            finishImport(false, "Błąd importu zamienników", socketRequester);
            return;
        }

        //=====================================================================================================
        publishStatus("Importowanie grup zamienników...");
        setImportStatus(StatusImportu.IMPORT_SUBSTITUTE_GROUPS);
        singleTable.configure("GRUPY_ZAMIANA", new String[]{"ID_GRZA", "TYP_GRZA", "SPOS_DOPL", "WART_DOPL"}, null);
        singleTable.deleteAll();
        if (!(isCorrect = socketRequester.sendText(singleTable.buildSelect()))) {
        } else if (!(isCorrect = socketRequester.readResponse(singleTable))) {
        }
        if (!isCorrect) {
            MessageSender.appendAndSend(new StringBuilder("Błąd importu grupy zamienników: "), singleTable.rawStatement, this);
        }
        if (!isCorrect) {
            finishImport(false, "Błąd importu grup zamienników", socketRequester);
            return;
        }

        //=====================================================================================================
        publishStatus("Importowanie Happy Hours...");
        setImportStatus(StatusImportu.IMPORT_HAPPY_HOURS);
        // Happy hours are limited to this location through idLok.
        singleTable.configure("HAPPY_HOURS", new String[]{"DT, GODZ", "POZIOM"}, "ID_LOK=" + idLok);
        singleTable.deleteAll();
        if (!(isCorrect = socketRequester.sendText(singleTable.buildSelect()))) {
        } else if (!(isCorrect = socketRequester.readResponse(singleTable))) {
        }
        if (!isCorrect) {
            MessageSender.appendAndSend(new StringBuilder("Błąd importu Happy Hours: "), singleTable.rawStatement, this);
        }
        if (!isCorrect) {
            finishImport(false, "Błąd importu Happy Hours", socketRequester);
            return;
        }
        // Screen change hours are imported only from 3.22 on; on 4.00 and later the server's
        // ID_EKP is stored as NR.
        if (Wersje.isVersionNotOlder(Parametry.version, "3.22")) {
            //=====================================================================================================
            publishStatus("Importowanie zmiany ekranów...");
            setImportStatus(StatusImportu.IMPORT_SCREENS_HOURS);
            singleTable.configure("SCREEN_HOURS", new String[]{"DT, GODZ", (Wersje.isVersionNotOlder(Parametry.version, "4.00"))?"ID_EKP:NR":"NR"}, "ID_LOK=" + idLok);
            singleTable.deleteAll();
            if (!(isCorrect = socketRequester.sendText(singleTable.buildSelect()))) {
            } else if (!(isCorrect = socketRequester.readResponse(singleTable))) {
            }
            if (!isCorrect) {
                MessageSender.appendAndSend(new StringBuilder("Błąd importu zmiany ekranów: "), singleTable.rawStatement, this);
            }
            if (!isCorrect) {
                finishImport(false, "Błąd importu zmiany ekranów", socketRequester);
                return;
            }
        }
        //=====================================================================================================
        publishStatus("Importowanie użytkowników...");
        setImportStatus(StatusImportu.IMPORT_USERS);
        // "4.00bt52" is compared the same way: "4.00bt60" and "4.01" sort after it, "4.00bt6"
        // before it.
        if (Wersje.isVersionNotOlder(Parametry.version, "4.00bt52")) {
            // Users are limited to this location and to a zero archive flag. Newer versions also
            // bring the POZ_ST_OD and POZ_ST_DO range columns.
            singleTable.configure("UZYTKOWNICY", new String[]{"ID_UZ", nameColumn, "PASS_POCKET", statusColumn, "POZ_ST_OD", "POZ_ST_DO"}, archiveColumn + "= 0 and ID_LOK=" + idLok);
        } else {
            singleTable.configure("UZYTKOWNICY", new String[]{"ID_UZ", nameColumn, "PASS_POCKET", statusColumn }, archiveColumn + "= 0 and ID_LOK=" + idLok);
        }
        singleTable.deleteAll();
        if (!(isCorrect = socketRequester.sendText(singleTable.buildSelect()))) {
        } else if (!(isCorrect = socketRequester.readResponse(singleTable))) {
        }
        if (!isCorrect)
            MessageSender.appendAndSend(new StringBuilder("Błąd importu użytkowników: "), singleTable.rawStatement, this);
        if (!isCorrect) {
            finishImport(false, "Błąd importu użytkowników", socketRequester);
            return;
        }
        //=====================================================================================================
        publishStatus("Importowanie uprawnień...");
        setImportStatus(StatusImportu.IMPORT_PERMISSIONS);
        singleTable.configure("BLOKADA", new String[]{"ID_UZ", "OPER", "UPR"}, null);
        singleTable.deleteAll();
        // On 4.00 and later, permissions belong to block groups, so each BLOKADA row is expanded
        // to every user of this location in that group. Older servers store them per user and are
        // filtered by location directly. Both keep only operations whose name starts with POS.
        if (Wersje.isVersionNotOlder(Parametry.version, "4.00")) {
            if (!(isCorrect = socketRequester.sendText("SELECT:select UZ.ID_UZ as ID_UZ, BL.OPER as OPER, BL.UPR as UPR from BLOKADA BL inner join GRUPY_BLOKAD GB on (BL.ID_GRBL = GB.ID_GRBL) inner join UZYTKOWNICY UZ on (GB.ID_GRBL = UZ.ID_GRBL) where OPER like 'POS%' and UZ.ID_LOK="+idLok))) {
            } else if (!(isCorrect = socketRequester.readResponse(singleTable))) {
            }
        } else {
            singleTable.configure("BLOKADA", new String[]{"ID_UZ", "OPER", "UPR"}, "OPER like 'POS%' and ID_LOK=" + idLok);
            if (!(isCorrect = socketRequester.sendText(singleTable.buildSelect()))) {
            } else if (!(isCorrect = socketRequester.readResponse(singleTable))) {
            }
        }
        if (!isCorrect)
            MessageSender.appendAndSend(new StringBuilder("Błąd importu uprawnień: "), singleTable.rawStatement, this);
        if (!isCorrect) {
            finishImport(false, "Błąd importu uprawnień", socketRequester);
            return;
        }

        //=====================================================================================================
        publishStatus("Importowanie uprawnień do form płatności...");
        // This step reuses the IMPORT_PAYMENTS code, so a polling client sees the same status as
        // in the payment forms step.
        setImportStatus(StatusImportu.IMPORT_PAYMENTS);
        singleTable.configure("BLOKADA_FORMY", new String[]{"ID_UZ", "ID_FO", "UPR"}, null);
        singleTable.deleteAll();
        // Payment form permissions are expanded through block groups in the same way as the
        // operation permissions above.
        if (Wersje.isVersionNotOlder(Parametry.version, "4.00")) {
            if (!(isCorrect = socketRequester.sendText("SELECT:select UZ.ID_UZ as ID_UZ, BF.ID_FO as ID_FO, BF.UPR as UPR from BLOKADA_FORMY BF inner join GRUPY_BLOKAD GB on (BF.ID_GRBL = GB.ID_GRBL) inner join UZYTKOWNICY UZ on (GB.ID_GRBL = UZ.ID_GRBL) where UZ.ID_LOK ="+idLok))) {
            } else if (!(isCorrect = socketRequester.readResponse(singleTable))) {
            }
        } else {
            singleTable.configure("BLOKADA_FORMY", new String[]{"ID_UZ", "ID_FO", "UPR"}, "ID_LOK=" + idLok);
            if (!(isCorrect = socketRequester.sendText(singleTable.buildSelect()))) {
            } else if (!(isCorrect = socketRequester.readResponse(singleTable))) {
            }
        }
        if (!isCorrect) {
            MessageSender.appendAndSend(new StringBuilder("Błąd importu uprawnień do form płatności: "), singleTable.rawStatement, this);
        }
        if (!isCorrect) {
            finishImport(false, "Błąd importu uprawnień do form", socketRequester);
            return;
        }


        //=====================================================================================================
        publishStatus("Importowanie ekranów...");
        setImportStatus(StatusImportu.IMPORT_SCREENS);
        singleTable.configure("EKRANY", new String[]{"NR_EK", "LP", "NAZWA", "FUN", "ID_TW", "NR_EK_NEXT", "X_KL", "Y_KL", "SZER_KL", "WYS_KL", "KOLOR_KL", "KOLOR_NA", "ROZ_FONT_KL"}, null);
        singleTable.deleteAll();
        // Button captions are cut to 20 characters, or to 40 when Parametry.longName is set.
        String query = "20";
        if (Parametry.longName)
            query = "40";
        if (Wersje.isVersionNotOlder(Parametry.version, "4.00")) {
            // LP is X + 10*Y, so a button at X 3, Y 2 gets LP 23; widths and heights are
            // multiplied by 60. Because of the inner join, a button with ID_TW 0 is kept only if
            // TOWARY has a row with that id. Items of TYP_TW 6 are left out.
            if (!(isCorrect = socketRequester.sendText("SELECT:select PEP.ID_EKP as NR_EK, PEP.X+10*PEP.Y as LP, substring(PEP.TEKST from 1 for " + query + ") as NAZWA, " +
                    "PEP.TYP as FUN, PEP.ID_TW as ID_TW, " +
                    "PEP.ID_EKP_ZM as NR_EK_NEXT, PEP.X as X_KL, PEP.Y as Y_KL, " +
                    "PEP.SZER*60 as SZER_KL, PEP.WYS*60 as WYS_KL, " +
                    "PEP.KOLOR as KOLOR_KL, PEP.FONT_KOLOR as KOLOR_NA, " +
                    "PEP.FONT_ROZ as ROZ_FONT_KL from " +
                    "POZ_EKRANY_P PEP inner join TOWARY TW on (PEP.ID_TW = TW.ID_TW)" +
                    " where " +
                    "(PEP.TYP > 0) and ((PEP.ID_TW = 0) or ((PEP.ID_TW > 0) and (TW.POCKET = 1))) and TW.TYP_TW <> 6"))) {
            } else if (!(isCorrect = socketRequester.readResponse(singleTable))) {
            }
        } else {
            // Older servers use EKRANY, where PAR_1 is the item id and PAR_2 the next screen, with
            // the same LP formula.
            if (!(isCorrect = socketRequester.sendText("SELECT:select EK.NR_EK, X_KL+10*Y_KL as LP, " +
                    "substring(EK.NAZWA_KL from 1 for " + query + ") as NAZWA, " +
                    "FUN, EK.PAR_1 as ID_TW, " +
                    "EK.PAR_2 as NR_EK_NEXT, X_KL, Y_KL, SZER_KL, " +
                    "WYS_KL, KOLOR_KL, KOLOR_NA, ROZ_FONT_KL " +
                    "from EKRANY EK inner join TOWARY TW on EK.PAR_1 = TW.ID_TW where " +
                    "EK.FUN > 0 and " +
                    "(EK.PAR_1 = 0 or " +
                    "(EK.PAR_1 > 0 and TW.POCKET = 1))"))) {
            } else if (!(isCorrect = socketRequester.readResponse(singleTable))) {
            }
        }
        if (!isCorrect) {
            MessageSender.appendAndSend(new StringBuilder("Błąd importu ekranów: "), singleTable.rawStatement, this);
        }
        if (!isCorrect) {
            finishImport(false, "Błąd importu ekranów", socketRequester);
            return;
        }

        //=====================================================================================================
        Parametry.priceLevelChange = 0;
        try {

            if (!Wersje.isVersionNotOlder(Parametry.version, "3.19")) {
                Parametry.priceLevelChange = -fetchTable(socketRequester, "SYSTEM").getInt("ZMIANA_POZIOMU_CEN");

                JSONObject configValue = fetchTable(socketRequester, "TEMP");
                if (Parametry.priceLevelChange == -1) {
                    Parametry.priceLevelChange = configValue.getInt("POZIOM_CEN");
                }
            } else {

                loadPriceAndScreen(socketRequester);
            }
            isCorrect = true;
        } catch (JSONException e) {
            isCorrect = false;
        }
        // A failure while loading waiter options does not stop the import; it only switches the
        // waiter fee off.
        if (isCorrect) { // wczytywanie najwazniejszych info o oplacie za kelenra
            try {
                loadWaiterOptions(socketRequester);
            } catch (JSONException e) {
                Parametry.waiterFee = false;
            }
        }
        // Only a JSONException from the price level read reaches this failure; missing tables show
        // up as missing keys.
        if (!isCorrect) {
            finishImport(false, "Błąd importu poziomów cen", socketRequester);
            return;
        }
        //=====================================================================================================
        publishStatus("Importowanie kursów walut...");
        setImportStatus(StatusImportu.IMPORT_CURRENCIES);
        // Currencies are copied in full, with no filter.
        singleTable.configure("WALUTY", new String[]{"ID_WL", "KOD_WL", "NAZWA_WL", "KURS"}, null);
        singleTable.deleteAll();
        if (!(isCorrect = socketRequester.sendText(singleTable.buildSelect()))) {
        } else if (!(isCorrect = socketRequester.readResponse(singleTable))) {
        }
        if (!isCorrect)
            MessageSender.appendAndSend(new StringBuilder("Błąd importu kursów walut: "), singleTable.rawStatement, this);
        if (!isCorrect) {
            finishImport(false, "Błąd importu kursów walut", socketRequester);
            return;
        }

        //=====================================================================================================
        publishStatus("Pobieranie parametrów...");
        setImportStatus(StatusImportu.IMPORT_PARAMETERS);
        firebirdRead = new FirebirdRead();
        // The parts follow the column order: 0 drawer menu, 1 and 2 guest count switch and value,
        // 3 default payment form, 4 to 6 change and seat price flags, and 7 the seat gap, which
        // exists only from 3.08 on.
        if (Wersje.isVersionNotOlder(Parametry.version, "3.08"))
            firebirdRead.configure("SYSTEM", new String[]{"SZUFLADA_MENU", "ILOSC_OSOB", "OSOB_NA_RACH", "ID_FO_DEFAULT", "RESZTA", "RESZTA_INNE_WL", "CENY_NA_KL", "CENY_KL_ODSTEP"}, whereClause);
        else
            firebirdRead.configure("SYSTEM", new String[]{"SZUFLADA_MENU", "ILOSC_OSOB", "OSOB_NA_RACH", "ID_FO_DEFAULT", "RESZTA", "RESZTA_INNE_WL", "CENY_NA_KL"}, whereClause);

        if (!(isCorrect = socketRequester.sendText(firebirdRead.buildSelect()))) {
        } else if (!(isCorrect = socketRequester.readResponse(firebirdRead))) {
        } else if (firebirdRead.parts.length > 0) {
            int guestCount = 0;
            // Guests per bill count only when ILOSC_OSOB is 1. With ILOSC_OSOB 1 and OSOB_NA_RACH
            // 4 the text is "4" and guestCountSet is true; with ILOSC_OSOB 0 it is "0" and false.
            if (Integer.parseInt(firebirdRead.parts[1]) == 1)             // ILOSC_OSOB
                guestCount = Integer.parseInt(firebirdRead.parts[2]); //OSOB_NA_RACH
            Parametry.guestCountText = String.valueOf(guestCount);
            Parametry.guestCountSet = (guestCount != 0);
            Parametry.defaultFoId = Integer.parseInt(firebirdRead.parts[3]);  // ID_FO_DEFAULT
            Parametry.giveChange = (Integer.parseInt(firebirdRead.parts[4]) != 0); // RESZTA
            Parametry.changeOtherWallets = (Integer.parseInt(firebirdRead.parts[5]) != 0);  //RESZTA_INNE_WL
            Parametry.pricesPerSeat = (Integer.parseInt(firebirdRead.parts[6]) != 0);  //CENY_NA_KL
            // Servers older than 3.08 have no CENY_KL_ODSTEP column, so pricesSeatGap defaults to
            // true for them.
            if (Wersje.isVersionNotOlder(Parametry.version, "3.08"))
                Parametry.pricesSeatGap = (Integer.parseInt(firebirdRead.parts[7]) != 0);  //CENY_KL_ODSTEP
            else
                Parametry.pricesSeatGap = true;
            Parametry.drawerMenu = (Integer.parseInt(firebirdRead.parts[0]) != 0);   //SZUFLADA_MENU
        }
        if (!isCorrect) {
            finishImport(false, "Błąd pobierania parametrów", socketRequester);
            return;
        }

        // When leaving demo mode, the local bill tables are emptied before the parameters are
        // saved.
        if (Parametry.demo) {
            MyLocalDB.execute("delete from POZRACH");
            MyLocalDB.execute("delete from PLAT_RACH");
            MyLocalDB.execute("delete from PAYMAX");
            MyLocalDB.execute("delete from RACHUNKI");
        }
        Parametry.demo=false;
        // Saving runs before finishImport, because finishImport closes MyLocalDB.database.
        Parametry.saveToDatabase(true);
        finishImport(true, "", socketRequester);
    }

    /**
     * A static synchronized method locks SOGAImport.class, the same monitor that getItemCount
     * takes.
     */
    private static synchronized void setImportStatus(StatusImportu status) {
        importStatus = status;
    }

    /**
     * Doubles each single quote for use inside SQL string literals, so "O'Neil" becomes "O''Neil";
     * null is passed through unchanged.
     */
    private static String escapeQuotes(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    public final void publishStatus(String s) {
        Log.d("SOGAmobile", s);
        lastMessage = s;
        // The toast is only one of three outputs; lastMessage is updated even when no toast is
        // shown.
        showMessage(s);
    }

    public final void showMessage(String toastMsg) {
        // The previous toast is cancelled on the import thread before the new one is posted.
        // Toasts are created on the main looper because the worker thread running runImport has no
        // Looper of its own.
        if (!bound) {
            if (toast != null) {
                toast.cancel();
            }
            final String msg = toastMsg;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    toast = Toast.makeText(Constans.appContext, msg, Toast.LENGTH_LONG);
                    toast.show();
                }
            });
        }
    }
}
