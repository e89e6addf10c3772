/*
 * Shows one list of PozycjaPodzialu in zamowienie_row rows. It keeps the list reference it is
 * given, so the activity's in-place changes to that list are what it displays on the next redraw.
 */
package pl.aldelin.soga.mobile.podzielrachunek;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import pl.aldelin.soga.mobile.R;
import pl.aldelin.soga.mobile.util.Kwoty;

class PodzielRachunekAdapter extends BaseAdapter {
    public final List items;
    public final LayoutInflater l_Inflater;

    public PodzielRachunekAdapter(PodzielRachunek c, List items) {
        l_Inflater = LayoutInflater.from(c);
        this.items = items;
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int i) {
        return items.get(i);
    }

    /**
     * the row id is just the position
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertVf, ViewGroup parentVw) {
        View view = convertVf;
        // a recycled row is reused as is; every text field is set below, so no values from its
        // previous entry remain
        if (view == null) {
            view = l_Inflater.inflate(R.layout.zamowienie_row, parentVw, false);

        }
        PozycjaPodzialu d = (PozycjaPodzialu) items.get(position);

        ((TextView) view.findViewById(R.id.artykul)).setText(d.productName);
        ((TextView) view.findViewById(R.id.ilosc)).setText(Kwoty.formatQuantity(d.quantity));
        ((TextView) view.findViewById(R.id.cena)).setText(Kwoty.formatAmount(d.price));
        ((TextView) view.findViewById(R.id.uwagi)).setText(d.notes);
        ((TextView) view.findViewById(R.id.priorytet)).setText(d.priority);
        ((TextView) view.findViewById(R.id.rabat)).setText(d.discount);

        return view;
    }
}
