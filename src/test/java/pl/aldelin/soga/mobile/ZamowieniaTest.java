package pl.aldelin.soga.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Bills list of the logged-in waiter; new order at a table with plain, weighed and open-price articles, closed, saved and continued (jobs 12-15, 18). */
@RunWith(RobolectricTestRunner.class)
public class ZamowieniaTest extends StartTestBase {

    /** Rows an import leaves: waiter Anna (PIN 1234), hall 1 with table 5, a group with a plain, a weighed and an open-price article. */
    private Rachunki zalogujPoImporcie() throws Exception {
        android.provider.Settings.Secure.putString(org.robolectric.RuntimeEnvironment.getApplication().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "K1");
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new android.content.ComponentName(org.robolectric.RuntimeEnvironment.getApplication(), KDSService.class),
                Robolectric.buildService(KDSService.class).create().get().onBind(new Intent()));
        LoginActivity a = startLogowania();
        String[] sql = {
                "update PROGRAM set VER_BASE='1.29'",
                "update Parametry set stolik_gr=0",
                "insert into UZYTKOWNICY (ID_UZ, NAME, PASS_POCKET, STATUS) values (3, 'Anna', 'zó;t', '1')",
                "insert into SALE (ID_SA, NAZWA_SA, KOLOR_SA, NR_SA) values (1, 'Sala', 0, 1)",
                "insert into STOLY (ID_ST, ID_SA, NR_ST, KOLOR_ST, NAZWA_ST) values (7, 1, 5, 0, 'Okno')",
                "insert into GRUPY (ID_GR, NAZWA_GR) values (1, 'Napoje')",
                "insert into TOWARY (ID_TW, TYP_TW, KOD_TW, KOD_VAT, VAT_P, ID_GR, CENA_SP_B_1, NAZWA_TW) values (11, 'A', 'Kawa', 'A', 23, 1, 8.50, 'Kawa')",
                "insert into TOWARY (ID_TW, TYP_TW, KOD_TW, KOD_VAT, VAT_P, ID_GR, CENA_SP_B_1, NAZWA_TW, ZN_WAGA) values (12, 'A', 'Ryba', 'A', 8, 1, 40, 'Ryba', 1)",
                "insert into TOWARY (ID_TW, TYP_TW, KOD_TW, KOD_VAT, VAT_P, ID_GR, CENA_SP_B_1, NAZWA_TW, ZN_CENA) values (13, 'A', 'Wino', 'A', 23, 1, 0, 'Wino', 1)"};
        for (String s : sql) MyLocalDB.database.execSQL(s);
        MyLocalDB.loadVersions();
        Parametry.loadFromDatabase();
        for (int id : new int[]{R.id.Button1, R.id.Button2, R.id.Button3, R.id.Button4}) a.onButonClick(a.findViewById(id));
        a.onButonClick(a.findViewById(R.id.Enter));
        return Robolectric.buildActivity(Rachunki.class, shadowOf(a).getNextStartedActivity()).setup().get();
    }

    /** Starts the screen the activity asked for, with its intent. */
    private static <T extends Activity> T nastepny(Activity z, Class<T> klasa) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent i = shadowOf(z).getNextStartedActivity();
        assertEquals(klasa.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(klasa, i).setup().get();
    }

    /** Hands the finished screen's result back to the screen that started it. */
    private static void wynik(Activity z, Activity zakonczony) {
        assertTrue(zakonczony.isFinishing());
        shadowOf(z).receiveResult(zakonczony.getIntent(), shadowOf(zakonczony).getResultCode(), shadowOf(zakonczony).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String wiersze(ListView l) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < l.getCount(); i++) sb.append(l.getItemAtPosition(i)).append('\n');
        return sb.toString();
    }

    @Test
    public void listaPokazujeOtwarteRachunkiKelnera() throws Exception {
        Rachunki r = zalogujPoImporcie();
        MyLocalDB.database.execSQL("insert into RACHUNKI (NR, CALY_NR, ID_ST, POZ_ST, ID_UZ, WART_BU, WYS) values (1, '5(11)', 7, 11, 3, 17.00, -1)");
        r.loadList();
        assertEquals(1, r.listView.getCount());
        String w = wiersze(r.listView);
        assertTrue(w, w.contains("rachunek=5(11)") && w.contains("stolik=Okno") && w.contains("kwota=17.00") && w.contains("status=-1"));
    }

    /** "Nowy" on the bills screen, table 5 chosen from the hall list: the order screen on that table. */
    private static Zamowienie nowyNaStoliku5(Rachunki r) {
        r.findViewById(R.id.Nowy).performClick();
        Zamowienie z = nastepny(r, Zamowienie.class);
        StolikiActivity s = nastepny(z, StolikiActivity.class);
        s.saleListView.performItemClick(null, 0, 0);
        s.tableList.performItemClick(null, 0, 0);
        wynik(z, s);
        return z;
    }

    /** Adds the article at this row of group 1 (0 Kawa, 1 Ryba, 2 Wino) through the article list. */
    private static ZamowienieArtykulyLista dodaj(Zamowienie z, int wiersz) {
        z.findViewById(R.id.nowaPozycja).performClick();
        ZamowienieArtykulyLista l = nastepny(z, ZamowienieArtykulyLista.class);
        l.articleList.performItemClick(null, 0, 0);
        l.articleList.performItemClick(null, wiersz, 0);
        return l;
    }

    /** Types the value on the keypad of the value screen that act started, and confirms it. */
    private static void wpisz(Activity act, Class<? extends PobierzWartosc> klasa, String cyfry) {
        PobierzWartosc p = nastepny(act, klasa);
        for (char c : cyfry.toCharArray()) p.appendText(String.valueOf(c));
        p.findViewById(R.id.enter).performClick();
        wynik(act, p);
    }

    @Test
    public void zamowienieDodajeArtykulWazonyICenaOtwarta() throws Exception {
        Zamowienie z = nowyNaStoliku5(zalogujPoImporcie());
        wynik(z, dodaj(z, 0));
        ZamowienieArtykulyLista l = dodaj(z, 1);
        wpisz(l, ZamowienieTowarWazony.class, "0.5");
        wynik(z, l);
        l = dodaj(z, 2);
        wpisz(l, ZamowienieCenaOtwarta.class, "30");
        wynik(z, l);
        assertEquals(3, z.listaView.getCount());
        assertEquals("58.50", z.wartoscView.getText().toString());
    }

    @Test
    public void kontynuujOtwieraZapisanyRachunek() throws Exception {
        Rachunki r = zalogujPoImporcie();
        Zamowienie z = nowyNaStoliku5(r);
        wynik(z, dodaj(z, 0));
        z.applyServiceFee();
        wynik(r, z);
        r.listView.performItemClick(null, 0, 0);
        r.findViewById(R.id.Kontynuuj).performClick();
        Zamowienie z2 = nastepny(r, Zamowienie.class);
        assertEquals(1, z2.listaView.getCount());
        assertEquals("8.50", z2.wartoscView.getText().toString());
    }

    @Test
    public void nowyPytaOStolikDodajeArtykulyIZamknijZapisujeRachunek() throws Exception {
        Rachunki r = zalogujPoImporcie();
        r.findViewById(R.id.Nowy).performClick();
        Zamowienie z = nastepny(r, Zamowienie.class);
        StolikiActivity s = nastepny(z, StolikiActivity.class);
        s.saleListView.performItemClick(null, 0, 0);
        s.tableList.performItemClick(null, 0, 0);
        wynik(z, s);
        assertEquals(5, Constans.containerOrder.orderNumber);

        z.findViewById(R.id.nowaPozycja).performClick();
        ZamowienieArtykulyLista l = nastepny(z, ZamowienieArtykulyLista.class);
        l.articleList.performItemClick(null, 0, 0);                // grupa Napoje
        l.articleList.performItemClick(null, 0, 0);                // Kawa
        wynik(z, l);
        assertEquals("8.50", z.wartoscView.getText().toString());

        z.applyServiceFee();
        wynik(r, z);
        try (Cursor c = MyLocalDB.database.rawQuery("select CALY_NR, ID_UZ, WART_BU, WYS from RACHUNKI", null)) {
            assertTrue(c.moveToFirst());
            assertEquals("5(11)", c.getString(0));
            assertEquals(3, c.getInt(1));
            assertEquals(8.5, c.getDouble(2), 0.001);
            assertEquals(-1, c.getInt(3));
        }
        try (Cursor c = MyLocalDB.database.rawQuery("select ID_TW, ILOSC, WART_BU from POZRACH", null)) {
            assertTrue(c.moveToFirst());
            assertEquals(11, c.getInt(0));
        }
        assertTrue(wiersze(r.listView).contains("kwota=8.50"));
    }
}
