/*
 * Handles list taps on a StolikiActivity. Mode 0 stores the tapped sale's name and id, then
 * reloads its tables and schedules a refresh. Any other mode reads the row as a table number and
 * looks up its id in stoly. It then returns the number, id, next position and reservation id as
 * the activity result and finishes.
 */
package pl.aldelin.soga.mobile;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

public final class TableItemClickListener implements AdapterView.OnItemClickListener {
	public final int mode;
	public final StolikiActivity activity;
	
	public TableItemClickListener(StolikiActivity a, int m) {
		mode = m;
		activity = a;
	}

	@Override public final void onItemClick(AdapterView p, View v, int position, long id) {
		StolikiActivity a = activity;
		switch (mode) {
			case 0:
				a.selectedIndex = position;
				a.selectedSaleName = a.saleNames.get(position);
				a.selectedSaleId = a.saleIds.get(position);
				a.loadTables();
				a.scheduleSaleRefresh();
				return;
			default:
				int tableNumber = Integer.parseInt(a.tableNumbers.get(position));
				// Stays 0 when no stoly row with a non-zero id_st has this number.
				int tableId = 0;
				String tableQuery = "select id_st from stoly where id_st<>0 and nr_st =";
				tableQuery = tableQuery + tableNumber;
				Cursor cursor = MyLocalDB.database.rawQuery(tableQuery, null);
				try {
					if (cursor.moveToFirst()) {
						tableId = cursor.getInt(0);
					}
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
				Intent intent = new Intent();
				intent.putExtra("stolik", tableNumber);
				intent.putExtra("stolik_id", tableId);
				int nextRecordNumber = RachunekFun.getNextPozycja(tableId);
				intent.putExtra("stolik_poz", nextRecordNumber);
				intent.putExtra("id_r", a.reservationId);
				// -1 is the value of Activity.RESULT_OK.
				a.setResult(-1, intent);
				a.finish();
		}
	}
}
