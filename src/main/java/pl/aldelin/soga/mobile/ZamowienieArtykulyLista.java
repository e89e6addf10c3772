/*
 * Shows the order's articles as a plain list: onCreate binds the inherited rows to a
 * ZamowienieArtykulAdapter showing each row's "artykul" and "cena", and loadRows refreshes the
 * list after the superclass reloads. getItemValue reads one field of a list row as text.
 */
package pl.aldelin.soga.mobile;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Map;

public class ZamowienieArtykulyLista extends ZamowienieArtykuly {
    public ListView articleList;
    @Override
    public final void loadRows() {
        // Notifies the list after the superclass reload so it redraws from the adapter's data.
        super.loadRows();
        ((ZamowienieArtykulAdapter) articleList.getAdapter()).notifyDataSetChanged();
    }

    public final String getItemValue(int position, String key) {
        // Returns "" for an out-of-range position, a non-map item or a missing or null value;
        // otherwise the value's toString, e.g. 12.5 gives "12.5".
        if (position >= 0 && position < articleList.getCount()) {
            Object item = articleList.getItemAtPosition(position);
            if (item instanceof Map) {
                @SuppressWarnings("unchecked")
                Map<String, Object> map = (Map<String, Object>) item;
                Object value = map.get(key);
                return value != null ? value.toString() : "";
            }
        }
        return "";
    }

    @Override
    public void onClickPowrot(View view) {
        articleList.setFocusable(true);
        super.onClickPowrot(null);
    }

    @Override
    public final void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        setContentView(R.layout.zamowienie_artykul);
        setupFullscreen();
        articleList = findViewById(R.id.listaArtykuly);
        positionCountView = findViewById(R.id.ilosc_pozycji);
        refreshPositionCount();
        if (Parametry.priceLevelChange != 0) {
            TextView menuDischargeLabel = findViewById(R.id.PoziomCen);
            menuDischargeLabel.setText("Poziom cen: " + Functions.getHappyHours());
        }
        // The list starts focusable only when recreated with the "restartActivity" flag;
        // onClickPowrot makes it focusable again.
        boolean isRestart = savedState != null && savedState.getBoolean("restartActivity");
        articleList.setFocusable(isRestart);
        ZamowienieArtykulAdapter adapter = new ZamowienieArtykulAdapter(
                this,
                rows,
                new String[]{"artykul", "cena"},
                new int[]{R.id.artykul, R.id.cena});
        articleList.setAdapter(adapter);
        articleList.setOnItemClickListener(new ListItemClickListener(this, 2));
        loadRows();
    }
}
