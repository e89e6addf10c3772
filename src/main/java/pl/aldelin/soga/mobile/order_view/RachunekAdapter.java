/*
 * RecyclerView adapter that inflates document_item for each RachunekItem. Each row shows the name,
 * the quantity formatted by Kwoty.toPlainAmount and the unit price formatted by
 * Kwoty.formatTwoDecimals.
 */
package pl.aldelin.soga.mobile.order_view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import pl.aldelin.soga.mobile.R;
import pl.aldelin.soga.mobile.util.Kwoty;

public class RachunekAdapter extends RecyclerView.Adapter<RachunekAdapter.RachunekViewHolder> {

    /**
     * The caller's list is stored by reference. Later changes to it show only after the usual
     * RecyclerView notify calls.
     */
    public final ArrayList<RachunekItem> items;

    public RachunekAdapter(ArrayList<RachunekItem> items) {
        this.items = items;
    }

    @Override
    public final RachunekViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.document_item, parent, false);
        return new RachunekViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RachunekViewHolder holder, int position) {

        RachunekItem item = items.get(position);
        holder.nameView.setText(item.name);
        holder.quantityView.setText(Kwoty.toPlainAmount(item.quantity));
        holder.priceView.setText(Kwoty.formatTwoDecimals(item.unitPrice));
    }

    @Override
    public final int getItemCount() {
        // A null list reports zero rows, so onBindViewHolder is never asked for a position and
        // never reads the null list.
        return items == null ? 0 : items.size();
    }

    /**
     * Looks up the three TextViews once per inflated row, so binding does no findViewById calls.
     */
    public static class RachunekViewHolder extends RecyclerView.ViewHolder {

        public final TextView nameView;
        public final TextView quantityView;
        public final TextView priceView;

        public RachunekViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.idNazwa);
            quantityView = itemView.findViewById(R.id.idIlosc);
            priceView = itemView.findViewById(R.id.idCena);
        }
    }

}
