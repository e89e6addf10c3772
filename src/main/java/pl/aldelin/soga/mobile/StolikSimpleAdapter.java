/*
 * Adapter for the table list that picks one of two row layouts per position from a parallel list
 * of busy flags and writes the matching name into the row's stolik_nr text.
 */
package pl.aldelin.soga.mobile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class StolikSimpleAdapter  extends ArrayAdapter<String> {
    public final ArrayList nazwy;
    /**
     * Read by index in step with nazwy; each entry is cast to boolean.
     */
    public final ArrayList zajete;
    public final StolikiActivity app;

    public StolikSimpleAdapter(StolikiActivity context, ArrayList nazwy, ArrayList zajete) {
        super(context, R.layout.stolik_row, nazwy);
        this.nazwy = nazwy;
        this.zajete = zajete;
        this.app = context;
    }

    @Override
    public final int getViewTypeCount() {
        // Two view types keep recycled rows within the same layout.
        return 2;
    }

    @Override
    public final int getItemViewType(int position) {
        // A true flag selects the busy layout; null or false gives 0.
        return (zajete.get(position) != null && ( (boolean)zajete.get(position) ))
                ? 1 : 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // The layout is chosen only when inflating; a recycled view already matches its type, so
        // only the text is set.
        if(convertView == null) {
            int rid = (getItemViewType(position) == 1) ? R.layout.stolik_row_busy : R.layout.stolik_row;
            LayoutInflater inflater = (LayoutInflater) app.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(rid, parent, false);
        }

        TextView textView = convertView.findViewById(R.id.stolik_nr);
        textView.setText((CharSequence) nazwy.get(position));

        return convertView;
    }
}
