/*
 * Fills each order-article row from a Map of strings and sets a status arrow from the row's screen
 * function. getView inflates the row layout only when no view is recycled. It then copies every
 * key into the view with the matching id and picks the image from the "fun" entry.
 */
package pl.aldelin.soga.mobile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Map;
import java.util.Objects;

public class ZamowienieArtykulAdapter extends SimpleAdapter {
    public final String[] keys;
    public final int[] viewIds;
    public final ArrayList rows;
public final ZamowienieArtykulyLista activity;

    public ZamowienieArtykulAdapter(ZamowienieArtykulyLista activity, ArrayList data, String[] from, int[] to)
    {
        super(activity, data, R.layout.zamowienie_artykul_row, from, to);
        rows=data;
        keys = from;
        viewIds = to;
        this.activity=activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup paramViewGroup)
    {
        FunkcjaEkranu [] funkcje = FunkcjaEkranu.values();
        Map m = (Map) rows.get(position);
        // The "fun" string is an ordinal into FunkcjaEkranu.values(), so "2" gives the third
        // constant. A missing, non-numeric or out-of-range value throws.
        FunkcjaEkranu funkcja = funkcje[Integer.parseInt(Objects.requireNonNull((String) m.get("fun")))];
        if (convertView == null)
        {
            LayoutInflater inflater=(LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.zamowienie_artykul_row, paramViewGroup, false);
        }
        for (int i=0;i<keys.length;i++)
        {
            // Every id in viewIds must exist in the row layout, since the view is used without a
            // null check.
            TextView v = convertView.findViewById(viewIds[i]);
            m = (Map) rows.get(position);
            String s=(String)m.get(keys[i]);
            // Newlines are flattened so text stays on one line. A null value clears the
            // view's text.
            if (s!=null){s = s.replace("\n", " ");}
            v.setText(s != null ? s : "");
        }
        ImageView image = convertView.findViewById(R.id.image_status);
        // Ordinals 2 and 3 show an arrow; 1 and other values clear the image.
        switch (funkcja.ordinal()) {//kod obrazkowy, numery pozycji w FunkcjaEkranu
            case 3:
            case 2:
                image.setImageResource(MyTheme.isDark() ? R.drawable.ico_right_light : R.drawable.ico_right_dark);
                break;
            case 1:
            default:
                // Clearing the image keeps recycled rows from showing a stale arrow.
                image.setImageBitmap(null);
                break;
        }
        return convertView;
    }
}
