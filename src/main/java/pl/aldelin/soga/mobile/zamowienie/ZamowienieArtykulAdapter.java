/*
 * Feeds rows of an Artykul list to a list view, using the zamowienie_artykul_row layout to show
 * each article's name, price and a status icon. The list is held by reference, so changes to it
 * appear once the adapter is notified.
 */
package pl.aldelin.soga.mobile.zamowienie;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import pl.aldelin.soga.mobile.MyTheme;
import pl.aldelin.soga.mobile.R;
import pl.aldelin.soga.mobile.definition.FunkcjaEkranu;

class ZamowienieArtykulAdapter extends BaseAdapter {

    public final LayoutInflater inflater;
    public final ArrayList<Artykul> artykuly;

    public ZamowienieArtykulAdapter(ZamowienieArtykulyLista contex, ArrayList<Artykul> artykuly) {
        inflater = LayoutInflater.from( contex);
        this.artykuly = artykuly;
    }

    @Override
    public final int getCount () {
        return artykuly.size();
    }

    @Override
    public final Object getItem (int position){
        return artykuly.get(position);
    }

    @Override
    public final long getItemId(int position){
        // Ids are plain positions, so they change whenever the list order changes.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        // A row is inflated only when no recycled view is offered, so every field must be set on
        // each call.
        if (rowView == null) {
            int row_view = R.layout.zamowienie_artykul_row;

            rowView = inflater.inflate(row_view, parent, false);
        }

        Artykul artykul = artykuly.get(position);

        TextView tv = (TextView)rowView.findViewById(R.id.artykul);
        // A null name or price shows as empty text, and line breaks become spaces.
        tv.setText(artykul.name != null ? artykul.name.replace("\n", " ") : "");
        tv = (TextView)rowView.findViewById(R.id.cena);
        tv.setText(artykul.price != null ? artykul.price.replace("\n", " ") : "");


        ImageView ico = (ImageView)rowView.findViewById(R.id.image_status);

        // Ordinal 1 clears the icon, and ordinals 2 and 3 show an arrow chosen by theme. Any other
        // ordinal also clears the icon.
        switch (FunkcjaEkranu.fromCode(artykul.functionCode).ordinal()) {
            case 1:
            default:
                ico.setImageBitmap(null);
                break;
            case 2:
            case 3:
                ico.setImageResource(MyTheme.isCustomTheme() ? R.drawable.ico_right_light: R.drawable.ico_right_dark);
                break;
        }

        return rowView;
    }
}
