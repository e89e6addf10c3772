/*
 * Shows one archived receipt selected by the id_arch intent extra. The activity loads the header
 * and finishes at once if there is none. Otherwise it fills the header labels, shows the
 * POTWIERDZENIE lines parsed with ArchiwumFormat, and then adds item rows from POZRACH_ARCH and
 * payment rows from PLAT_RACH_ARCH. Item rows and payment rows share the archiwum_pozycja_row
 * layout, and lacz builds up the comma-separated notes in each row's dopisek field. Everything is
 * built once, in onCreate.
 */
package pl.aldelin.soga.mobile.archiwum;

import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import java.util.ArrayList;
import java.util.Objects;
import java.util.regex.Matcher;

import pl.aldelin.soga.mobile.MyActivity;
import pl.aldelin.soga.mobile.Constans;
import pl.aldelin.soga.mobile.MyLocalDB;
import pl.aldelin.soga.mobile.Parametry;
import pl.aldelin.soga.mobile.R;
import pl.aldelin.soga.mobile.archiwum.ArchiwumFormat.LiniaPotwierdzenia;
import pl.aldelin.soga.mobile.archiwum.ArchiwumRepository.Naglowek;
import pl.aldelin.soga.mobile.archiwum.ArchiwumRepository.Pozycja;
import pl.aldelin.soga.mobile.archiwum.ArchiwumRepository.Zaplata;
import pl.aldelin.soga.mobile.util.Kwoty;

import unnamed.ActivityClickHandler;

// Podgląd rachunku z archiwum (RACHUNKI_ARCH, POZRACH_ARCH, PLAT_RACH_ARCH):
// nagłówek rachunku, linie potwierdzenia, pozycje, płatności.
public class ArchiwumRachunekActivity extends MyActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.archiwum_rachunek);
        setupFullscreen();

        ActionBar bar = getSupportActionBar();
        Objects.requireNonNull(bar);
        View actionBarView = bar.getCustomView();
        TextView actionBarSubject = actionBarView.findViewById(R.id.ActionBarSubject);
        actionBarSubject.setText("Rachunek z archiwum");

        actionBarView.findViewById(R.id.ToolBarMenu).setVisibility(View.INVISIBLE);
        actionBarView.findViewById(R.id.QuickMenu).setVisibility(View.GONE);

        findViewById(R.id.arch_zamknij).setOnClickListener(new ActivityClickHandler(this, (byte) 1));

        ((TextView) findViewById(R.id.who_status)).setText(Constans.lastError);
        ((TextView) findViewById(R.id.who)).setText(Constans.userName);

        // When the extra is missing, -1 is queried. If no row matches, rach stays null and the
        // activity finishes.
        long idArch = getIntent().getLongExtra("id_arch", -1);
        new ArchiwumRepository();
        Naglowek rach;
        try (Cursor cursor = MyLocalDB.query("SELECT ID_ARCH, CALY_NR, NAZWA_ST, KELNER, WART_BU, IL_OSOB, TIME, "
                        + "ROZLICZONO, UWAGI, FISK, NIP, TYP, POTWIERDZENIE FROM RACHUNKI_ARCH WHERE ID_ARCH = ?",
                new String[]{String.valueOf(idArch)})) {
            // Only the first matching row is read.
            rach = cursor.moveToFirst() ? ArchiwumRepository.readNaglowek(cursor) : null;
        }
        if (rach == null) {
            finish();
            // Returning here keeps the code below from dereferencing a null header.
            return;
        }

        TextView naglowek = findViewById(R.id.arch_naglowek);
        naglowek.setText("Rachunek " + rach.nrRachunku + "   " + rach.stolik);

        StringBuilder info = new StringBuilder();
        // Math.min keeps substring in range: a 19-character yyyy-MM-dd HH:mm:ss value is cut to 16
        // characters, and a shorter value is shown whole.
        info.append("Rozliczono: ").append(rach.rozliczono.substring(0, Math.min(rach.rozliczono.length(), 16)));
        info.append("\nOtwarto: ").append(rach.otwarto.substring(0, Math.min(rach.otwarto.length(), 16)));
        // Optional lines are added only when they carry data: the waiter and the NIP when they are
        // non-empty, and the guest count only when it is above zero.
        if (!rach.kelner.isEmpty()) info.append("\nKelner: ").append(rach.kelner);
        if (rach.ilOsob > 0) info.append("\nOsób: ").append(rach.ilOsob);
        if (!rach.nip.isEmpty()) info.append("\nNIP nabywcy: ").append(rach.nip);
        ((TextView) findViewById(R.id.arch_info)).setText(info);

        TextView uwagi = findViewById(R.id.arch_uwagi);
        if (!rach.uwagi.isEmpty()) {
            uwagi.setText("Uwagi: " + rach.uwagi);
            uwagi.setVisibility(View.VISIBLE);
        }

        ((TextView) findViewById(R.id.arch_suma)).setText("Razem: " + Kwoty.formatTwoDecimals(rach.wartosc));

        // linie potwierdzenia: pary kod"treść"; bez znaczników każda linia tekstu osobno.
        // N wyśrodkowana i pogrubiona, H2/H4/W2/W4 pogrubione, U przygaszone, Q i E z opisem.
        ArrayList<LiniaPotwierdzenia> linie = new ArrayList<>();
        String potwierdzenie = rach.potwierdzenie;
        if (!potwierdzenie.isEmpty()) {
            // find walks every kod"treść" pair, and any text between the pairs is ignored.
            Matcher matcher = ArchiwumFormat.CONFIRMATION_PATTERN.matcher(potwierdzenie);
            while (matcher.find()) {
                linie.add(new LiniaPotwierdzenia(matcher.group(1), matcher.group(2)));
            }
            // The plain-text fallback is used only when no pair matched at all. Text that contains
            // at least one pair keeps only its pairs.
            if (linie.isEmpty()) {
                for (String s : potwierdzenie.split("\n")) {
                    linie.add(new LiniaPotwierdzenia("", s));
                }
            }
        }
        if (!linie.isEmpty()) {
            LinearLayout pojemnik = findViewById(R.id.arch_potwierdzenie);
            LayoutInflater inflater = LayoutInflater.from(this);
            for (LiniaPotwierdzenia linia : linie) {
                TextView tv = (TextView) inflater.inflate(R.layout.archiwum_potwierdzenie_row, pojemnik, false);
                String kod = linia.kod();
                String linia2 = linia.linia();
                // Q is checked before E, so a code containing both is shown as QR. The styling
                // below is chosen independently of the text prefix.
                if (kod.contains("Q")) {
                    tv.setText("QR: " + linia2);
                    tv.setTextSize(12);
                } else if (kod.contains("E")) {
                    tv.setText("Kod kreskowy: " + linia2);
                    tv.setTextSize(12);
                } else {
                    tv.setText(linia2);
                }

                // N takes precedence over the bold and dimmed cases. A code such as NU is centred
                // and bold but not dimmed, and H2U is bold but not dimmed.
                if (kod.contains("N")) {
                    tv.setGravity(Gravity.CENTER_HORIZONTAL);
                    tv.setTypeface(null, Typeface.BOLD);
                    tv.setTextSize(17);
                    tv.setPadding(0, 0, 0, 6);
                } else if (kod.contains("H2") || kod.contains("H4") || kod.contains("W2") || kod.contains("W4")) {
                    tv.setTypeface(null, Typeface.BOLD);
                    tv.setTextSize(17);
                } else if (kod.contains("U")) {
                    tv.setAlpha(0.6f); // przygaszone
                }
                pojemnik.addView(tv);
            }
            // The container and its title are made visible only when there is at least one line.
            pojemnik.setVisibility(View.VISIBLE);
            findViewById(R.id.arch_potwierdzenie_tytul).setVisibility(View.VISIBLE);
        }

        // pozycje
        ArrayList<Pozycja> pozycje = new ArrayList<>();
        // The ties in NR_POZ keep their insertion order through ROWID. The order matters because
        // an ID_TW 0 row attaches its note to the row before it.
        try (Cursor c = MyLocalDB.query("SELECT NR_POZ, ID_TW, KOD_TW, NAZWA_TW, ILOSC, WART_JB, WART_BU, "
                        + "UPUST_P, VAT_P, UWAGI_POZ FROM POZRACH_ARCH WHERE ID_ARCH = ? ORDER BY NR_POZ, ROWID",
                new String[]{String.valueOf(idArch)})) {
            while (c.moveToNext()) {
                // Text columns that are NULL become empty strings, and the isEmpty checks below
                // rely on that.
                pozycje.add(new Pozycja(c.getInt(0), c.getInt(1),
                        pusteGdyNull(c.getString(2)), pusteGdyNull(c.getString(3)), c.getDouble(4), c.getDouble(5),
                        c.getDouble(6), c.getDouble(7), c.getDouble(8), pusteGdyNull(c.getString(9))));
            }
        }
        LinearLayout pozPojemnik = findViewById(R.id.arch_pozycje);
        LayoutInflater inflater = LayoutInflater.from(this);
        // dopisek stays null until the first real item, so note rows that come before any item are
        // dropped.
        TextView dopisek = null;
        for (Pozycja poz : pozycje) {
            // pozycja bez towaru (ID_TW = 0) - jej uwagi dopisywane do poprzedniej pozycji
            if (poz.idTw == 0) {
                // Example: an item followed by an ID_TW 0 row with a note adds that note to the
                // item's dopisek after a comma.
                if (dopisek != null && !poz.uwagi.isEmpty()) lacz(dopisek, poz.uwagi);
                continue;
            }
            View row = inflater.inflate(R.layout.archiwum_pozycja_row, pozPojemnik, false);
            // When nazwyTowarow is set, the name is shown and the code is used if the name is
            // empty. When it is not set, the reverse applies.
            String nazwa = Parametry.longName ? poz.nazwaTw : poz.kodTw;
            if (nazwa.isEmpty()) nazwa = Parametry.longName ? poz.kodTw : poz.nazwaTw;
            ((TextView) row.findViewById(R.id.arch_poz_nazwa)).setText(nazwa);
            ((TextView) row.findViewById(R.id.arch_poz_ilosc)).setText(Kwoty.formatNumber(poz.ilosc));
            ((TextView) row.findViewById(R.id.arch_poz_wartosc)).setText(Kwoty.formatTwoDecimals(poz.wartosc));

            // dopisek is reassigned for each row, so any later note rows join the most recent
            // item.
            dopisek = row.findViewById(R.id.arch_poz_dopisek);
            // The unit price is shown only when the quantity is not exactly 1. The discount
            // percentage is shown only when it is non-zero.
            if (poz.ilosc != 1.0) lacz(dopisek, "cena " + Kwoty.formatTwoDecimals(poz.cenaJedn));
            if (poz.rabat != 0.0) lacz(dopisek, "rabat " + Kwoty.formatNumber(poz.rabat) + "%");
            if (!poz.uwagi.isEmpty()) lacz(dopisek, poz.uwagi);
            pozPojemnik.addView(row);
        }

        // płatności
        ArrayList<Zaplata> platnosci = new ArrayList<>();
        try (Cursor c = MyLocalDB.query("SELECT NAZWA_FO, KWOTA, KOD_WL, KWOTA_WL, KURS FROM PLAT_RACH_ARCH "
                        + "WHERE ID_ARCH = ? ORDER BY ROWID",
                new String[]{String.valueOf(idArch)})) {
            while (c.moveToNext()) {
                platnosci.add(new Zaplata(pusteGdyNull(c.getString(0)), c.getDouble(1),
                        pusteGdyNull(c.getString(2)), c.getDouble(3), c.getDouble(4)));
            }
        }
        LinearLayout platPojemnik = findViewById(R.id.arch_platnosci);
        // Payment rows reuse the item layout with an empty quantity column.
        for (Zaplata pl : platnosci) {
            View row = inflater.inflate(R.layout.archiwum_pozycja_row, platPojemnik, false);
            ((TextView) row.findViewById(R.id.arch_poz_nazwa)).setText(pl.nazwa);
            ((TextView) row.findViewById(R.id.arch_poz_ilosc)).setText("");
            ((TextView) row.findViewById(R.id.arch_poz_wartosc)).setText(Kwoty.formatTwoDecimals(pl.kwota));
            // waluta obca: kwota w walucie × kurs
            if (!pl.kodWaluty.isEmpty() && !"PLN".equals(pl.kodWaluty)) {
                // For a non-PLN currency the note shows the foreign amount, the currency code, ×
                // and the exchange rate, which is passed to formatKurs as the string form of the
                // double.
                dopisek = row.findViewById(R.id.arch_poz_dopisek);
                lacz(dopisek, Kwoty.formatTwoDecimals(pl.kwotaWaluty) + " " + pl.kodWaluty + " × "
                        + Kwoty.formatFourDecimals(String.valueOf(pl.kurs)));
            }
            platPojemnik.addView(row);
        }
    }

    // Dopisuje fragment do dopisku (po przecinku) i pokazuje dopisek
    public static void lacz(TextView tv, String fragment) {
        // An empty view gets the fragment alone, and otherwise the fragment is appended after a
        // comma. Calling with cena X and then rabat 10% gives cena X, rabat 10%. Every call also
        // makes the view visible.
        CharSequence biezacy = tv.getText();
        tv.setText(biezacy.length() == 0 ? fragment : biezacy + ", " + fragment);
        tv.setVisibility(View.VISIBLE);
    }

    // NULL z bazy jako pusty tekst
    private static String pusteGdyNull(String s) {
        return s == null ? "" : s;
    }
}
