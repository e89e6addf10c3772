/*
 * Runs one stage of importing setup data from the server over a SocketRequester and reports
 * success as a boolean, with the stage chosen by the step byte. The stages share state through the
 * SOGAImport instance and the static Parametry fields, so they must run in order. The default
 * stage clears Parametry.version and sets importer.importSource from the licence number. Step 0
 * then stores the server version and builds importer.importTarget from importSource. Step 1 relies
 * on both.
 */
package pl.aldelin.soga.mobile;

import org.json.JSONException;
import org.json.JSONObject;

import pl.aldelin.soga.mobile.definition.AlertIcon;
import pl.aldelin.soga.mobile.definition.StatusImportu;
import pl.aldelin.soga.mobile.util.Wersje;
import unnamed.StringConcat;

public final class ImportStep3 implements SOGAImport.BooleanStep {

    public final SOGAImport importer;
    public final SocketRequester requester;
    /**
     * Selects the stage in run(): 0 and 1 pick those cases, and any other value runs the licence
     * and database-version stage.
     */
    public final byte step;

    public ImportStep3(SOGAImport sogaImport, SocketRequester requester, byte step) {
        this.step = step;
        this.importer = sogaImport;
        this.requester = requester;
    }

    /**
     * Doubles every single quote so the text can sit inside a quoted SQL literal, for example A'B
     * becomes A''B.
     */
    private static String escapeLiteral(String value) {
        return value.replace("'", "''");
    }

    @Override
    public final boolean run() {
        boolean result = true;
        switch (this.step) {
            case 0: {
                SOGAImport sogaImportApply = importer;

                SocketRequester requester = this.requester;

                StatusImportu statusImportuApplyS = SOGAImport.status;

                result = true;
                sogaImportApply.setStatus(StatusImportu.IMPORT_SOGA_INFO);

                // A reply without NAZWA_KOMPUTERA or WERSJA raises JSONException, which makes
                // result false. A failed send or receive, or a null JSON, leaves the fields as
                // they were and result true.
                if (requester.sendJson("{\"Info\":{\"Parametr\":\"\"}}")) {
                    JsonRead jsonReadApplyS = new JsonRead();
                    if (requester.receive(jsonReadApplyS)) {
                        JSONObject jsonObject = jsonReadApplyS.toJson();
                        if (jsonObject != null) {
                            try {
                                sogaImportApply.pendingMessage = jsonObject.getString("NAZWA_KOMPUTERA");
                                Parametry.version = jsonObject.getString("WERSJA");
                            } catch (JSONException ex) {
                                result = false;
                                Constant.showMessage("Parametr: " + ex.getMessage(), AlertIcon.ICON_ERROR, true);
                            }
                        }
                    }
                }

                if (Wersje.isVersionAtLeast(Parametry.version, "3.16"))
                    sogaImportApply.statusKey = "STATUS_UZ:STATUS";

                // Later SYSTEM queries are limited to this filter, so importSource must already be
                // set by the default stage.
                sogaImportApply.importTarget = "PROG='G' and ID_LOK=" + sogaImportApply.importSource;

                if (result) {
                    sogaImportApply.setStatus(StatusImportu.IMPORT_WORKSTATION_PARAMETERS);

                    // The start values are looked up only when the server reported a computer
                    // name. An empty name leaves salaStart and ekranStart untouched.
                    if (!sogaImportApply.pendingMessage.isEmpty()) {
                        FirebirdRead firebirdRead = new FirebirdRead();

                        boolean goodVersion = Wersje.isVersionAtLeast(Parametry.version, "4.00");
                        String compName = escapeLiteral(sogaImportApply.pendingMessage);

                        // From 4.00 on, a joined query matches STAN.KOMP directly. Older servers
                        // get a FirebirdRead select on TEMP filtered by KOMP. Both replies are
                        // parsed into the same FirebirdRead.
                        if (goodVersion) {
                            result = requester.send("SELECT:" +
                                "select SYSL.POS_ID_SA_START as SALA_START, SYSL.EKRAN_ID_EKP_START as EKRAN_START from SYSTEM_L SYSL inner join STANOWISKA STAN on (SYSL.ID_LOK = STAN.ID_LOK) and (SYSL.ID_STAN = STAN.ID_STAN) where STAN.KOMP = '"
                                + compName + "'");
                        } else {
                            String[] fields = new String[] { "SALA_START", "EKRAN_START" };
                            firebirdRead.select("TEMP", StringConcat.concatThreeStrings("KOMP='", compName, "'"), fields);

                            result = requester.send(firebirdRead.buildQuery());
                        }

                        if (result) {
                            result = requester.receive(firebirdRead);

                            // values[0] is the start room and values[1] the start screen, in the
                            // column order of either query. Both must be integer text.
                            if (result && firebirdRead.values.length > 0) {
                                Parametry.salaStart = Integer.parseInt(firebirdRead.values[0]);
                                Parametry.ekranStart = Integer.parseInt(firebirdRead.values[1]);
                            }
                        }
                    }
                }
                return result;
            }

            case 1: {
                SOGAImport sogaImportApply = importer;

                SocketRequester requesterApply = this.requester;

                StatusImportu statusImportuApply = SOGAImport.status;

                sogaImportApply.setStatus(StatusImportu.IMPORT_PARAMETERS);

                FirebirdRead firebirdReadApply = new FirebirdRead();

                String[] const1 = new String[] {"SZUFLADA_MENU", "ILOSC_OSOB", "OSOB_NA_RACH",
                        "ID_FO_DEFAULT", "RESZTA", "RESZTA_INNE_WL", "CENY_NA_KL"};
                String[] const2 = new String[] {"SZUFLADA_MENU", "ILOSC_OSOB", "OSOB_NA_RACH",
                        "ID_FO_DEFAULT", "RESZTA", "RESZTA_INNE_WL", "CENY_NA_KL", "CENY_KL_ODSTEP"};
                // Only from 3.08 on is CENY_KL_ODSTEP requested as an eighth column, so index 7
                // exists only then.
                String[] values = const1;
                if (Wersje.isVersionAtLeast(Parametry.version, "3.08"))
                    values = const2;

                firebirdReadApply.select("SYSTEM", sogaImportApply.importTarget, values);
                result = requesterApply.send(firebirdReadApply.buildQuery());

                if (result) {
                    result = requesterApply.receive(firebirdReadApply);

                    if (result) {
                        if (firebirdReadApply.values.length > 0) {
                            // OSOB_NA_RACH is only taken into account when ILOSC_OSOB is 1
                            boolean osobNaRach = Integer.parseInt(firebirdReadApply.values[1]) == 1;
                            // Example: ILOSC_OSOB 1 and OSOB_NA_RACH 4 give a count of 4 and
                            // osobNaRach true. ILOSC_OSOB 2 gives 0 and false.
                            int osobNaRachInt = 0;
                            if (osobNaRach) {
                                osobNaRachInt = Integer.parseInt(firebirdReadApply.values[2]);
                            }

                            Parametry.osobNaRachCount = osobNaRachInt;
                            Parametry.osobNaRach = osobNaRachInt != 0;
                            // Indices follow the requested column order, and each flag is true for
                            // any non-zero value.
                            Parametry.idFoDefault = Integer.parseInt(firebirdReadApply.values[3]);
                            Parametry.resztaEnabled = Integer.parseInt(firebirdReadApply.values[4]) != 0;
                            Parametry.resztaInneWl = Integer.parseInt(firebirdReadApply.values[5]) != 0;
                            Parametry.cenyNaKl = Integer.parseInt(firebirdReadApply.values[6]) != 0;
                            // Below 3.08 the short-circuit makes this true without reading
                            // values[7].
                            Parametry.cenyKlOdstep = !Wersje.isVersionAtLeast(Parametry.version, "3.08")
                                    || Integer.parseInt(firebirdReadApply.values[7]) != 0;

                            Parametry.szufladaMenu = Integer.parseInt(firebirdReadApply.values[0]) != 0;
                        }
                    }
                }
                return result;
            }

            default: {
                SOGAImport sogaImportApply = importer;

                SocketRequester requesterApply = this.requester;

                StatusImportu statusImportuApply = SOGAImport.status;

                // The version is cleared before reading, so it stays empty until step 0 stores the
                // server's.
                Parametry.version = "";
                result = true;
                sogaImportApply.setStatus(StatusImportu.IMPORT_VERSION);

                FirebirdRead firebirdReadApply = new FirebirdRead();

                String[] const1 = new String[] {"NR_LIC", "VER_DB"};
                String[] values = const1;

                firebirdReadApply.select("PROGRAM", null, values);
                result = requesterApply.send(firebirdReadApply.buildQuery());

                if (result) {
                    result = requesterApply.receive(firebirdReadApply);

                    if (result) {
                        // Only a reply with exactly the two requested values is stored. Any other
                        // count changes nothing but still returns true.
                        if (firebirdReadApply.values.length == 2) {
                            String nr_lic = firebirdReadApply.values[0];
                            String ver_db = firebirdReadApply.values[1];
                            MyApp.appState.verBase = ver_db;
                            // The substring below needs at least 11 characters. For example,
                            // X1234Y56789 yields importSource 123456789 from positions 1–4 and
                            // 6–10.
                            MyLocalDB.execute("UPDATE PROGRAM SET NR_LIC = ?, VER_BASE = ?", new Object[] { nr_lic, ver_db });
                            // the location id is cut out of the licence number
                            sogaImportApply.importSource = nr_lic.substring(1, 5).concat(nr_lic.substring(6, 11));
                        }
                    }
                }
                return result;
            }
        }
    }
}
