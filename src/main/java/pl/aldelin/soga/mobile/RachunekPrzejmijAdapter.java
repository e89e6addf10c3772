/*
 * Renders each row of the bill-takeover list from a Map of string values. Every key except active
 * is written as text into the view id at the same index, and active decides the row's icon. Rows
 * use the rachunek_przejmij_row layout and reuse the recycled view when one is passed in.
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

public class RachunekPrzejmijAdapter extends SimpleAdapter {

    public final ArrayList data;
    public final int[] toViewIds;
    public final String[] fromKeys;
    public final Context context;

    public RachunekPrzejmijAdapter(Context context, ArrayList data, String[] from, int[] to) {
        super(context, data, R.layout.rachunek_przejmij_row, from, to);
        this.data = data;
        this.fromKeys = from;
        this.toViewIds = to;
        this.context = context;
    }

    @Override
    public final View getView(int pos, View inView, ViewGroup parent) {
        View v = inView;
        if (v == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.rachunek_przejmij_row, parent, false);
        }

        // Wypełnienie pól tekstowych wszystkimi kluczami poza "active"
        for (int i = 0; i < this.fromKeys.length; i++) {
            // active is skipped here because it drives the icon, not a TextView.
            if (!"active".equals(this.fromKeys[i])) {
                TextView tView;
                tView = v.findViewById(this.toViewIds[i]);
                tView.setText((CharSequence) ((Map) this.data.get(pos)).get(this.fromKeys[i]));
            }
        }

        ImageView imageBlad = v.findViewById(R.id.rach_image);


        Objects.requireNonNull((String) ((Map) this.data.get(pos)).get("active"));
        // A missing active value throws NullPointerException. A value of 1 clears the icon; any
        // other number shows the alert icon, with its variant chosen by the dark or light theme.
        boolean aktywny = Integer.parseInt((String) ((Map) this.data.get(pos)).get("active")) == 1;
        if (aktywny) {
            imageBlad.setImageBitmap(null);
        } else {
            imageBlad.setImageResource(MyTheme.isDark() ? R.drawable.ico_alert_blad_light : R.drawable.ico_alert_blad_dark);
        }
        return v;
    }
}
