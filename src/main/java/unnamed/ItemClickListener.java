/*
 * Handles taps in the table-picker activity, chosen by mode. Mode 0 switches to another table
 * group and loads its tables. The default returns the tapped table to the caller under the extras
 * stolik, stolik_id and stolik_poz, the keys the bill list reads from this result.
 */
package unnamed;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

import pl.aldelin.soga.mobile.MyLocalDB;
import pl.aldelin.soga.mobile.RachunekFun;
import pl.aldelin.soga.mobile.StolikiActivity;

public final class ItemClickListener implements AdapterView.OnItemClickListener {
    public final byte mode;
    public final StolikiActivity activity;

    public ItemClickListener(StolikiActivity activity, byte mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onItemClick(final AdapterView adapterView, final View view, final int position, final long id) {
        byte mode = this.mode;
        StolikiActivity thiz = this.activity;
        switch (mode) {
            case 0: {
                final int noSelection = StolikiActivity.NO_SELECTION;
                // nazwyGrup and idGrup are read at the same position as the list, so both must
                // stay aligned with the adapter. Tables load once now and once more through
                // delayLoadTables.
                thiz.selectedGroup = position;
                thiz.saleName = (String) thiz.nazwyGrup.get(position);
                thiz.saleId = (Integer) thiz.idGrup.get(position);
                thiz.loadTables();
                thiz.delayLoadTables();
                break;
            }
            default: {
                int noSelection = StolikiActivity.NO_SELECTION;
                final String[] where = { null };
                // The shown label must be a whole number, or parseInt throws
                // NumberFormatException.
                final int tableNumber = Integer.parseInt((String) thiz.tableNumbers.get(position));
                where[0] = String.valueOf(tableNumber);
                // Rows with id_st 0 are skipped. If no table has that number, the id stays 0.
                final String sql = "SELECT id_st FROM stoly WHERE id_st <> 0 AND nr_st = ?";
                final Cursor cursor = MyLocalDB.rawQuery(sql, where);
                int tableId = 0;
                try {
                    if (cursor.moveToFirst()) {
                        tableId = cursor.getInt(0);
                    }
                } catch (Throwable t) {
                    if (cursor != null) {
                        try {
                            cursor.close();
                        } catch (Throwable t2) {
                            t.addSuppressed(t2);
                        }
                    }
                    throw t;
                }
                cursor.close();
                final Intent intent = new Intent();
                intent.putExtra("stolik", tableNumber);
                intent.putExtra("stolik_id", tableId);
                intent.putExtra("stolik_poz", RachunekFun.f(tableId));
                // -1 is Activity.RESULT_OK, which tells the caller to act on the picked table.
                thiz.setResult(-1, intent);
                thiz.finish();
                break;
            }
        }
    }
}
