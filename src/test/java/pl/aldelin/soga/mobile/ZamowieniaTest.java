package pl.aldelin.soga.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import pl.aldelin.soga.mobile.datatype.zn_wagaType;

/** Bills list of the logged-in waiter; new order at a table with plain, weighed and open-price articles, a set, a pizza, comments and barcodes, closed, saved and continued (jobs 12-15, 18). */
@RunWith(RobolectricTestRunner.class)
public class ZamowieniaTest extends StartTestBase {

    /** Rows an import leaves: waiter Anna (PIN 1234), hall 1 with table 5, a group with a plain, a weighed and an open-price article. */
    static Rachunki zalogujPoImporcie() throws Exception {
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
    static <T extends Activity> T nastepny(Activity z, Class<T> klasa) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent i = shadowOf(z).getNextStartedActivity();
        assertEquals(klasa.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(klasa, i).setup().get();
    }

    /** Hands the finished screen's result back to the screen that started it. */
    static void wynik(Activity z, Activity zakonczony) {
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
    static Zamowienie nowyNaStoliku5(Rachunki r) {
        r.findViewById(R.id.Nowy).performClick();
        Zamowienie z = nastepny(r, Zamowienie.class);
        StolikiActivity s = nastepny(z, StolikiActivity.class);
        s.saleListView.performItemClick(null, 0, 0);
        s.tableList.performItemClick(null, 0, 0);
        wynik(z, s);
        return z;
    }

    /** Adds the article at this row of group 1 (0 Kawa, 1 Ryba, 2 Wino) through the article list. */
    static ZamowienieArtykulyLista dodaj(Zamowienie z, int wiersz) {
        z.findViewById(R.id.nowaPozycja).performClick();
        ZamowienieArtykulyLista l = nastepny(z, ZamowienieArtykulyLista.class);
        l.articleList.performItemClick(null, 0, 0);
        l.articleList.performItemClick(null, wiersz, 0);
        return l;
    }

    /** Types the value on the keypad of the value screen that act started, and confirms it. */
    static void wpisz(Activity act, Class<? extends PobierzWartosc> klasa, String cyfry) {
        PobierzWartosc p = nastepny(act, klasa);
        shadowOf(p).setIsTaskRoot(false);                           // started by act, in its task
        assertFalse(((TextView) p.getSupportActionBar().getCustomView().findViewById(R.id.ActionBarSubject)).getText().toString().isEmpty());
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
        Zamowienie z = nowyNaStoliku5(r);
        assertEquals(5, Constans.containerOrder.orderNumber);

        wynik(z, dodaj(z, 0));                                     // Kawa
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
        try (Cursor c = MyLocalDB.database.rawQuery("select ID_TW, ILOSC, WART_BU, WART_JN, WART_VU from POZRACH", null)) {
            assertTrue(c.moveToFirst());
            assertEquals(11, c.getInt(0));
            assertEquals("6.91 1.59", c.getString(3) + " " + c.getString(4));   // 8.50 gross at 23%
        }
        assertTrue(wiersze(r.listView).contains("kwota=8.50"));
    }

    /** Rows an import leaves for sets and pizzas: set Lunch (a soup on level 1, a coffee on level 2, one required on each), pizza from recipe 30 (cheese, sauce; substitutes cheese at 3.00 more, sauce at 1.00 more), a comment, barcodes. */
    private static void zestawIPizza() {
        String[] sql = {
                "insert into GRUPY (ID_GR, NAZWA_GR) values (999998, '* * * ZESTAWY * * *'), (999999, '* * * PIZZA * * *')",
                "insert into TOWARY (ID_TW, TYP_TW, KOD_TW, VAT_P, ID_GR, CENA_SP_B_1, NAZWA_TW, ID_GRZA, KOD_KR) values (14, 'A', 'Zupa', 8, 2, 12, 'Zupa', 0, ''), "
                        + "(15, 'A', 'Ser', 8, 2, 3, 'Ser', 0, ''), (16, 'A', 'Sos', 8, 2, 0, 'Sos', 0, ''), (21, 'S', 'Lunch', 8, 2, 35, 'Lunch', 0, '591'), (22, 'G', 'Pizza', 8, 2, 28, 'Pizza', 1, '')",
                "update TOWARY set KOD_KR='590' where ID_TW=11",
                "insert into RECEPTURY (ID_ASORT, ID_SKLAD, NR_POZ, ILOSC, POZIOM) values (21, 14, 1, 1, 1), (21, 11, 2, 1, 2), (22, 30, 1, 1, 0), (30, 15, 1, 1, 1), (30, 16, 2, 1, 1)",
                "insert into POZZEST (ID_TW, POZIOM, POMIN, KONIEC, WIELE) values (21, 1, 1, 0, 1), (21, 2, 1, 1, 1)",
                "insert into GRUPY_ZAMIANA (ID_GRZA, TYP_GRZA, SPOS_DOPL, WART_DOPL) values (1, 'D', 0, 0)",
                "insert into ZAMIENNIKI (ID_GRZA, ID_TW, WART_DOPL) values (1, 15, 3), (1, 16, 1)",
                "insert into KOMENTARZE (ID_KO, KOMENTARZ, ZAKRES) values (1, 'bez cebuli', 0)"};
        for (String s : sql) MyLocalDB.database.execSQL(s);
    }

    /** The scanner types the code and Enter on the order screen. */
    private static void skanuj(Zamowienie z, String kod) {
        for (char c : kod.toCharArray()) z.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_0 + c - '0'));
        z.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    /** A pizza with its recipe, comments, an extra topping and a replaced one; a set picked level by level; a coffee by its barcode (job 15). */
    @Test
    public void pizzaZDodatkiemKomentarzZestawIKodKreskowy() throws Exception {
        Zamowienie z = nowyNaStoliku5(zalogujPoImporcie());
        zestawIPizza();
        wynik(z, dodaj(z, 0));                                     // * * * PIZZA * * *, Pizza
        z.listaView.performItemClick(z.listaView.getChildAt(0), 0, 0);
        z.findViewById(R.id.komentarz).performClick();
        ZamowienieKomentarz k = nastepny(z, ZamowienieKomentarz.class);
        k.commentList.performItemClick(null, 0, 0);                // bez cebuli, and one typed
        k.findViewById(R.id.Dowolny).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(R.id.txt_dia)).setText("mocno pieczona");
        d.findViewById(R.id.btn_yes).performClick();
        wynik(z, k);
        z.findViewById(R.id.dodaj).performClick();
        ZamowienieZestaw zz = nastepny(z, ZamowienieZestaw.class);
        zz.itemList.performItemClick(null, 0, 0);                  // Ser, 3.00 + 3.00
        wynik(z, zz);
        assertEquals(4, z.listaView.getCount());                    // Pizza and its Ser, Sos, Ser shown
        z.listaView.performItemClick(z.listaView.getChildAt(1), 1, 0); // the recipe's Ser (6.00)
        z.findViewById(R.id.wymien).performClick();
        zz = nastepny(z, ZamowienieZestaw.class);
        zz.itemList.performItemClick(null, 1, 0);                  // for Sos, 0.00 + 1.00
        wynik(z, zz);
        assertEquals("29.00", z.wartoscView.getText().toString());
        z.findViewById(R.id.nowaPozycja).performClick();
        ZamowienieArtykulyLista l = nastepny(z, ZamowienieArtykulyLista.class);
        l.articleList.performItemClick(null, 1, 0);                // * * * ZESTAWY * * *
        l.articleList.performItemClick(null, 0, 0);                // Lunch
        zz = nastepny(l, ZamowienieZestaw.class);
        zz.itemList.performItemClick(null, 0, 0);                  // level 1: Zupa
        zz.itemList.performItemClick(null, 0, 0);                  // level 2: Kawa ends the set
        wynik(l, zz);
        wynik(z, l);
        skanuj(z, "590");
        wynik(z, nastepny(z, ZamowienieArtykuly.class));
        StringBuilder sb = new StringBuilder();
        for (ZamowienieKontener.Item p : Constans.containerOrder.items) sb.append(p.itemName).append(p.notes).append(' ');
        assertEquals("Pizza[bez cebuli, mocno pieczona] Sos[] Sos[] Ser[] Ser[] Lunch[] Zupa[] Kawa[] Kawa[] ", sb.toString());
        assertEquals("72.50", z.wartoscView.getText().toString());
    }

    /** A weighed article whose weight is cancelled stays, marked unweighed; an unknown barcode is refused with its message; a set by its barcode cannot end or skip a level without its required component, and Anuluj takes it off the order. */
    @Test
    public void zestawWymagaSkladnikaAKodBezArtykuluOstrzega() throws Exception {
        Zamowienie z = nowyNaStoliku5(zalogujPoImporcie());
        ZamowienieArtykulyLista l = dodaj(z, 1);                    // Ryba, its weight cancelled
        ZamowienieTowarWazony w = nastepny(l, ZamowienieTowarWazony.class);
        w.findViewById(R.id.anuluj).performClick();
        wynik(l, w);
        wynik(z, l);
        assertEquals(zn_wagaType.WAZONY_USUNIETY, Constans.containerOrder.items.get(0).weightSign);
        zestawIPizza();
        skanuj(z, "123");                                           // no article has this code
        assertTrue(ostatniDialog().contains("Brak artykułu o kodzie kreskowym: 123"));
        ok();
        skanuj(z, "591");
        ZamowienieArtykuly a = nastepny(z, ZamowienieArtykuly.class);
        ZamowienieZestaw zz = nastepny(a, ZamowienieZestaw.class);
        assertFalse(zz.skipButton.isEnabled() || zz.endButton.isEnabled()); // level 1 needs its soup
        zz.findViewById(R.id.Anuluj).performClick();
        wynik(a, zz);
        wynik(z, a);
        assertEquals(1, Constans.containerOrder.items.size());
        skanuj(z, "591");                                           // the set left by the back key
        a = nastepny(z, ZamowienieArtykuly.class);
        shadowOf(a).receiveResult(nastepny(a, ZamowienieZestaw.class).getIntent(), Activity.RESULT_CANCELED, null);
        assertEquals(2, Constans.containerOrder.items.size());
    }

    /** Picks this item of the order screen's menu (1 Rozlicz, 2 Odbiór, 3 Zamknij). */
    private static void menu(Zamowienie z, int poz) {
        z.getSupportActionBar().getCustomView().findViewById(R.id.ToolBarMenu).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, poz, 0);
    }

    /** The order menu's "Rozlicz" saves the new bill and settles it; on an empty new order it goes back to the list and settles nothing, not even the bill still selected there (job 18). */
    @Test
    public void menuRozliczRozliczaTylkoZapisanyRachunek() throws Exception {
        Rachunki r = zalogujPoImporcie();
        Zamowienie z = nowyNaStoliku5(r);
        wynik(z, dodaj(z, 0));
        menu(z, 1);
        wynik(r, z);
        Intent i = shadowOf(r).getNextStartedActivity();
        assertEquals(Rozliczenie.class.getName(), i.getComponent().getClassName());
        assertEquals("1", i.getStringExtra("id_r"));
        z = nowyNaStoliku5(r);
        menu(z, 1);
        wynik(r, z);
        assertNull(shadowOf(r).getNextStartedActivity());
    }
}
