/*
 * Runs one of two import steps, chosen by the constructor that built the object and recorded in
 * phase. Phase 0 reads price level settings and the waiter fee into Parametry through a
 * SocketRequester, and it reports success only if the price levels were read. Any other phase sets
 * the import status, then adds rows to the local GRUPY table for the product types found in
 * TOWARY, and it always reports success.
 */
package pl.aldelin.soga.mobile;

import android.database.Cursor;

import org.json.JSONException;
import org.json.JSONObject;

import pl.aldelin.soga.mobile.definition.StatusImportu;
import pl.aldelin.soga.mobile.util.Wersje;

public final class ImportStep implements SOGAImport.BooleanStep {
    /**
     * A value of 0 selects the price level step, where target is a SocketRequester, and 1 selects
     * the group step, where target is a SOGAImport; run casts target based on this value, so the
     * two must stay paired.
     */
    public final byte phase;
    public final Object target;

    /**
     * The SOGAImport argument is not stored; only the requester is used.
     */
    public ImportStep(SOGAImport sogaImport, SocketRequester socketRequester) {
        this.phase = (byte) 0;
        this.target = socketRequester;
    }

    public ImportStep(SOGAImport sogaImport) {
        this.phase = (byte) 1;
        this.target = sogaImport;
    }

    @Override
    public boolean run() {
        byte phase = this.phase;
        boolean ownValue;
        JSONObject connParams;
        StatusImportu status;
        SOGAImport sogaImport;
        switch (phase) {
            case (byte) 0:
                // Loads the price level settings from the server
                ownValue = true;
                SocketRequester socketRequester = (SocketRequester) this.target;
                status = SOGAImport.status;
                connParams = null;
                // This is reset first, so a JSONException before any assignment leaves 0 rather
                // than a value from an earlier run.
                Parametry.priceLevel = 0;
                try {
                    if (Wersje.isAtLeast(Parametry.serverVersion, "3.19")) {
                        SOGAImport.loadPriceLevels(socketRequester);
                    } else {
                        // Older servers keep the price level in the SYSTEM and TEMP tables
                        Parametry.priceLevel = 0 - SOGAImport.fetchTableRow(socketRequester, "SYSTEM").getInt("ZMIANA_POZIOMU_CEN");
                        connParams = SOGAImport.fetchTableRow(socketRequester, "TEMP");
                        // The SYSTEM value is negated, so only a ZMIANA_POZIOMU_CEN of 1 gives -1
                        // and takes POZIOM_CEN from TEMP; for example, 1 with a POZIOM_CEN of 3
                        // gives 3, while 0 leaves 0.
                        if (Parametry.priceLevel == -1) {
                            Parametry.priceLevel = connParams.getInt("POZIOM_CEN");
                        }
                    }
                } catch (JSONException e) {
                    ownValue = false;
                }
                // The waiter fee is read only after the price levels succeeded; if it fails, the
                // fee is disabled but the step still returns true.
                if (ownValue) {
                    try {
                        SOGAImport.loadWaiterFee(socketRequester);
                    } catch (JSONException e2) {
                        Parametry.waiterFeeEnabled = false;
                        return ownValue;
                    }
                }
                return ownValue;
            default:
                // Adds the synthetic set and pizza groups when such products exist
                status = SOGAImport.status;
                sogaImport = (SOGAImport) this.target;
                status = StatusImportu.IMPORT_ADDITIONAL_GROUPS;
                sogaImport.setStatus(status);
                // Grouping by TYP_TW yields at most one row per type, so each insert below runs at
                // most once per call.
                Cursor cursor = MyLocalDB.query("TOWARY", new String[]{"TYP_TW", "COUNT(*)"}, "TYP_TW IN ('G', 'S')",
                        null, "TYP_TW", "COUNT(*) >0", null);
                try {
                    while (cursor.moveToNext()) {
                        String string = cursor.getString(0);
                        // Empty type codes are skipped, so charAt(0) always has a character to
                        // read.
                        if (!string.isEmpty()) {
                            char charAt = string.charAt(0);
                            switch (charAt) {
                                case 'G':
                                    MyLocalDB.execSql("INSERT INTO GRUPY (ID_GR, NAZWA_GR) VALUES ('999999', '* * * PIZZA * * *')", null);
                                    break;
                                case 'S':
                                    MyLocalDB.execSql("INSERT INTO GRUPY (ID_GR, NAZWA_GR) VALUES ('999998', '* * * ZESTAWY * * *')", null);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                } catch (Throwable th) {
                    // The cursor is closed here before rethrowing, which keeps the original error
                    // and attaches any close failure as suppressed; the normal path closes it at
                    // the end.
                    if (cursor != null) {
                        try {
                            cursor.close();
                        } catch (Throwable th2) {
                            th.addSuppressed(th2);
                        }
                    }
                    throw th;
                }
                cursor.close();
                return true;
        }
    }
}
