/*
 * Builds the archived-receipt list screen. onCreate wires the action bar, the close button, the
 * user labels and the list. onResume calls loadReceipts, so the list is rebuilt from RACHUNKI_ARCH
 * every time the screen comes back to the foreground. loadReceipts reads the headers newest first
 * and flattens them into one list of maps, in which a day-separator map holding only the key dzien
 * comes before the first receipt of each day. ArchiwumAdapter tells the two kinds apart purely by
 * that key, so the loader and the adapter must agree on it.
 */
package pl.aldelin.soga.mobile.archiwum;

import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import pl.aldelin.soga.mobile.MyActivity;
import pl.aldelin.soga.mobile.Constans;
import pl.aldelin.soga.mobile.MyLocalDB;
import pl.aldelin.soga.mobile.Parametry;
import pl.aldelin.soga.mobile.R;
import pl.aldelin.soga.mobile.archiwum.ArchiwumRepository.Naglowek;
import pl.aldelin.soga.mobile.util.Kwoty;

import unnamed.ActivityClickHandler;
import unnamed.ItemClickHandler;

// Lista rachunków z archiwum (RACHUNKI_ARCH), pogrupowana w sekcje po dniach.
public class ArchiwumActivity extends MyActivity {

    public final ArchiwumRepository repository = new ArchiwumRepository();
    public ListView archiwumList;

    // Pogrubiony tytuł z odstępami zależnymi od gęstości ekranu
    public final TextView createTitleView(String text) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextSize(20.0F);
        view.setTypeface(null, Typeface.BOLD);
        view.setTextColor(ContextCompat.getColor(this, R.color.black));
        // The padding scales with display density, so at density 2.0 the side and top padding is
        // 40 pixels and the bottom padding, being half of that, is 20 pixels.
        int padding = (int) (getResources().getDisplayMetrics().density * 20.0F);
        view.setPadding(padding, padding, padding, padding / 2);
        return view;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout has to be set before any findViewById call below, or those lookups find no
        // views.
        setContentView(R.layout.archiwum);
        setupFullscreen();

        ActionBar bar = getSupportActionBar();
        Objects.requireNonNull(bar);
        View actionBarView = bar.getCustomView();
        TextView actionBarSubject = actionBarView.findViewById(R.id.ActionBarSubject);
        actionBarSubject.setText("Archiwum rachunków");

        ImageView toolBarMenu = actionBarView.findViewById(R.id.ToolBarMenu);
        toolBarMenu.setImageResource(R.drawable.menu_white);
        toolBarMenu.setOnClickListener(new ActivityClickHandler(this, (byte) 0));

        actionBarView.findViewById(R.id.QuickMenu).setVisibility(View.GONE);

        findViewById(R.id.archiwum_zamknij).setOnClickListener(new ActivityClickHandler(this, (byte) 1));

        ((TextView) findViewById(R.id.who_status)).setText(Constans.lastError);
        ((TextView) findViewById(R.id.who)).setText(Constans.userName);

        archiwumList = findViewById(R.id.archiwum_lista);
        // The ListView shows this view whenever the adapter has zero items, for example when the
        // archive is empty or the my-receipts filter matches no row.
        archiwumList.setEmptyView(findViewById(R.id.archiwum_pusto));
        archiwumList.setOnItemClickListener(new ItemClickHandler(this, (byte) 0));
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Reloading here rather than in onCreate means the rows and the
        // Parametry.myBills filter are read again each time the screen returns.
        loadReceipts();
    }

    // Przy włączonych "moich rachunkach" lista filtrowana po ID_UZ zalogowanego użytkownika
    public final void loadReceipts() {
        // A null id removes both the WHERE clause and the argument array, so the SQL never has a
        // placeholder without a bound value.
        Integer mojeId = Parametry.myBills ? Constans.deviceMode : null;
        // Locale.US keeps the digits ASCII, so the strings compare equal to the yyyy-MM-dd prefix
        // that the loop below cuts from ROZLICZONO.
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar cal = Calendar.getInstance();
        String dzis = fmt.format(cal.getTime());
        // Calendar.add rolls over month and year boundaries, so on the first of a month wczoraj
        // becomes the last day of the previous month.
        cal.add(Calendar.DATE, -1);
        String wczoraj = fmt.format(cal.getTime());

        ArrayList<Map<String, String>> items = new ArrayList<>();
        ArrayList<Naglowek> naglowki = new ArrayList<>();
        // Sorting by ROZLICZONO descending, with ID_ARCH as tie-breaker, makes rows from the same
        // day contiguous, and the day grouping below depends on that. The try block closes the
        // cursor.
        try (Cursor cursor = MyLocalDB.query("SELECT ID_ARCH, CALY_NR, NAZWA_ST, KELNER, WART_BU, IL_OSOB, TIME, "
                        + "ROZLICZONO, UWAGI, FISK, NIP, TYP, POTWIERDZENIE FROM RACHUNKI_ARCH "
                        + (mojeId == null ? "" : "WHERE ID_UZ = ? ")
                        + "ORDER BY ROZLICZONO DESC, ID_ARCH DESC",
                mojeId == null ? null : new String[]{String.valueOf(mojeId)})) {
            while (cursor.moveToNext()) {
                naglowki.add(ArchiwumRepository.readNaglowek(cursor));
            }
        }

        String ostatniDzien = null;
        for (Naglowek rach : naglowki) {
            // sekcja dzienna wstawiana przed rachunkiem z nowego dnia (lista już po czasie malejąco)
            String dzien = rach.rozliczono.length() >= 10 ? rach.rozliczono.substring(0, 10) : rach.rozliczono;
            // ostatniDzien starts as null, so the first receipt always opens a section. Rows from
            // day D, D and D-1 give a separator, two rows, a separator and one row.
            if (!dzien.equals(ostatniDzien)) {
                Map<String, String> sep = new HashMap<>();
                sep.put("dzien", dzien.equals(dzis) ? "Dziś, " + dzien :
                        dzien.equals(wczoraj) ? "Wczoraj, " + dzien : dzien);
                items.add(sep);
                ostatniDzien = dzien;
            }
            Map<String, String> poz = new HashMap<>();
            // Receipt maps never contain the dzien key, and that is what makes the adapter treat
            // them as clickable rows.
            poz.put("id", String.valueOf(rach.id));
            poz.put("rachunek", rach.nrRachunku);
            poz.put("stolik", rach.stolik);
            // Characters 11 to 15 are the HH:mm part of a yyyy-MM-dd HH:mm value. Values shorter
            // than 16 characters get an empty time.
            poz.put("czas", rach.rozliczono.length() >= 16 ? rach.rozliczono.substring(11, 16) : "");
            poz.put("kelner", rach.kelner);
            poz.put("kwota", Kwoty.formatTwoDecimals(rach.wartosc));
            items.add(poz);
        }

        // A new adapter is set on every load, replacing the previous list completely.
        archiwumList.setAdapter(new ArchiwumAdapter(items));

        TextView info = findViewById(R.id.archiwum_info);
        // The retention days come from the archiwum preferences and default to 1 when no value is
        // stored. Only 1 takes the singular dzień, and every other value takes dni.
        int dni = getSharedPreferences("archiwum", MODE_PRIVATE).getInt("dni", 1);
        info.setText("Przechowywanie: " + (dni == 1 ? "1 dzień" : dni + " dni") +
                (Parametry.myBills ? " (moje rachunki)" : ""));
    }

    // Element listy: wiersz rachunku (numer, stolik, godzina, kelner, kwota) albo separator dnia
    private class ArchiwumAdapter extends BaseAdapter {

        /**
         * This is a raw list that mixes separator maps and receipt maps, in display order.
         */
        public final ArrayList items;

        public ArchiwumAdapter(ArrayList items) {
            this.items = items;
        }

        @Override
        public final int getCount() {
            return items.size();
        }

        @Override
        public final Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public final long getItemId(int position) {
            // The item id is only the position. The receipt's ID_ARCH is kept as a string under
            // the id key of the row map.
            return position;
        }

        @Override
        public final boolean areAllItemsEnabled() {
            return false; // separatory dnia nie są klikalne
        }

        @Override
        public final boolean isEnabled(int position) {
            // Only receipt rows are enabled, so the item click handler never gets a click from a
            // day separator.
            return getItemViewType(position) == 1;
        }

        @Override
        public final int getViewTypeCount() {
            // With two view types the ListView hands each type only recycled views of that same
            // type, so a convertView below always matches the layout of the branch that uses it.
            return 2;
        }

        @Override
        public final int getItemViewType(int position) {
            return ((Map) items.get(position)).containsKey("dzien") ? 0 : 1;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            Map poz = (Map) items.get(position);
            if (getItemViewType(position) == 0) {
                if (convertView == null) {
                    // The root of the separator layout is used directly as a TextView, so the cast
                    // below needs that layout's root to be a TextView.
                    convertView = getLayoutInflater().inflate(R.layout.archiwum_dzien_row, parent, false);
                }
                ((TextView) convertView).setText((CharSequence) poz.get("dzien"));
                return convertView;
            }
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.archiwum_row, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.arch_rachunek)).setText((CharSequence) poz.get("rachunek"));
            ((TextView) convertView.findViewById(R.id.arch_stolik)).setText((CharSequence) poz.get("stolik"));
            ((TextView) convertView.findViewById(R.id.arch_czas)).setText((CharSequence) poz.get("czas"));
            ((TextView) convertView.findViewById(R.id.arch_kelner)).setText((CharSequence) poz.get("kelner"));
            ((TextView) convertView.findViewById(R.id.arch_kwota)).setText((CharSequence) poz.get("kwota"));
            return convertView;
        }
    }
}
