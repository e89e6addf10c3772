/*
 * Adapter that shows ResponseVIVADetailItem rows, each as a label and a value, in list order. Each
 * row layout is inflated once per holder, and binding only sets the two texts, so recycled rows
 * get new content.
 */
package pl.aldelin.soga.mobile.terminal;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import pl.aldelin.soga.mobile.R;

public class ResponseVIVADetailAdapter extends RecyclerView.Adapter<ResponseVIVADetailAdapter.ViewHolder> {
    /**
     * Kept by reference, so the row count and contents follow this list as it is at bind time.
     */
    public final ArrayList<ResponseVIVADetailItem> items;
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView label, value;
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
    public ResponseVIVADetailAdapter(ArrayList<ResponseVIVADetailItem> items) {
        this.items = items;
    }

    @Override
    public final ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.viva_response_detail_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        // The two text views are found once here, so binding a recycled row does no view lookups.
        viewHolder.label = view.findViewById(R.id.detailLabel);
        viewHolder.value = view.findViewById(R.id.detailValue);
        return viewHolder;
    }

    @Override
    public final void onBindViewHolder(ViewHolder holder, int position) {
        ResponseVIVADetailItem item = items.get(position);
        holder.label.setText(item.label);
        // A null value, which means the parameter was absent, is shown as an empty string.
        holder.value.setText(item.value != null ? item.value : "");
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }
}
