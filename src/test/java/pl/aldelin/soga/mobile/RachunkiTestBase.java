package pl.aldelin.soga.mobile;

import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.net.NetworkCapabilities;

import org.junit.After;
import org.junit.Before;

import stubs.SerwerRestauracji;

/**
 * Waiter 1 logged in on a terminal set to the restaurant server stand-in: table 1 "Okno", cash and
 * card forms, a soup and a coffee, and the rights of the bills jobs.
 */
public abstract class RachunkiTestBase extends StartTestBase {
    protected SerwerRestauracji serwer;

    @Before
    public void kelnerISerwer() throws Exception {
        DialogYesNo.dialogQueue.clear();
        DialogYesNo.queueBusy = false;
        serwer = new SerwerRestauracji(0, "stubs/seed.sql");
        siecZInternetem();
        startLogowania();
        Parametry.mobileServerIp = "127.0.0.1 " + serwer.port;
        Parametry.demo = false;
        Parametry.giveChange = true;
        Parametry.defaultFoId = 1;
        Parametry.version = "4.05";
        Parametry.saveToDatabase(false);
        Constans.deviceMode = 1;
        MyLocalDB.execute("insert into WALUTY (ID_WL, KOD_WL, NAZWA_WL, KURS) values (1, 'PLN', 'Złoty', 1)");
        MyLocalDB.execute("insert into FORMY (ID_FO, NAZWA_FO, TYP_FO, ID_WL, POS, FISK, SZUFLADA) values (1, 'Gotówka', 1, 1, 1, 1, 0), (3, 'Karta', 2, 1, 1, 1, 0)");
        MyLocalDB.execute("insert into BLOKADA_FORMY (ID_UZ, ID_FO, UPR) values (1, 1, 1), (1, 3, 1)");
        MyLocalDB.execute("insert into UZYTKOWNICY (ID_UZ, KOD_UZ, NAME, STATUS) values (1, '1', 'Jan Kowalski', 'Kelner')");
        MyLocalDB.execute("insert into SALE (ID_SA, NAZWA_SA, KOLOR_SA, NR_SA) values (1, 'Sala główna', 0, 1)");
        MyLocalDB.execute("insert into STOLY (ID_ST, ID_SA, NR_ST, KOLOR_ST, NAZWA_ST) values (1, 1, 1, 0, 'Okno'), (2, 1, 2, 0, 'Drzwi')");
        MyLocalDB.execute("insert into TOWARY (ID_TW, TYP_TW, KOD_TW, NAZWA_TW, ID_GR, VAT_P) values (1, '1', 'ZUPA POM', 'Zupa pomidorowa', 1, 8), (3, '1', 'KAWA', 'Kawa czarna', 1, 23)");
        for (String upr : new String[]{"POS_0012", "POS_0013", "POS_0014", "POS_0015", "POS_0026", "POS_0027", "POS_0030", "POS_0031", "POS_0032", "POSA0003"})
            MyLocalDB.execute("insert into BLOKADA (ID_UZ, OPER, UPR) values (1, '" + upr + "', 1)");
    }

    @After
    public void stopSerwera() throws Exception {
        serwer.close();
        Parametry.offline = false;
    }

    /** A local bill at table 1 with a soup (12.30 a plate) and a coffee (9.00) line. */
    protected static int rachunek(int pozSt, int wys, int talerze) {
        MyLocalDB.execute("insert into RACHUNKI (CALY_NR, ID_ST, POZ_ST, ID_UZ, WART_BU, WYS, IL_OSOB, wyslany) values ('1(" + pozSt + ")', 1, " + pozSt
                + ", 1, " + (12.3 * talerze + 9) + ", " + wys + ", 2, " + (wys == -1 ? 0 : 1) + ")");
        int id = Integer.parseInt(pole("select max(ID_R) from RACHUNKI"));
        MyLocalDB.execute("insert into POZRACH (ID_R, NR_POZ, NR_POZ_KOR, ID_TW, ILOSC, WART_JB, WART_BU, VAT_P) values ("
                + id + ", 1, 0, 1, " + talerze + ", 12.3, " + 12.3 * talerze + ", 8), (" + id + ", 2, 0, 3, 1, 9, 9, 23)");
        return id;
    }

    protected static String pole(String sql) {
        try (Cursor c = MyLocalDB.database.rawQuery(sql, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /** One request to the stand-in, as a terminal sends it; its reply. */
    protected static String zapytaj(String json) {
        SocketRequester s = new SocketRequester();
        assertTrue(s.connect2());
        JsonRead odpowiedz = new JsonRead();
        s.sendJson(json);
        s.readResponse(odpowiedz);
        s.disconnect();
        return odpowiedz.buffer;
    }

    /** Sends as the program does once the licence check has passed (the stand-in always refuses it). */
    protected static void wyslijZaLicencja() throws Exception {
        RachunkiWyslijJson wysylka = new RachunkiWyslijJson(Constans.appContext, "", false);
        wysylka.requester = new SocketRequester();
        assertTrue(wysylka.requester.connect2());
        assertTrue(wysylka.sendRachunkiAwarii());
        wysylka.requester.disconnect();
    }

    /** The bills the stand-in holds on a table. */
    protected static String naStoliku(int idSt) {
        return zapytaj("{\"Rachunki_stolik\":{\"ID_ST\":" + idSt + "}}");
    }
}
