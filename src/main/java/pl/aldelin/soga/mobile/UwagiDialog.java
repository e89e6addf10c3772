/*
 * Dialog for editing the UWAGI text of the row selected in Rachunki. The yes button writes the
 * text field to that row and reloads the list, any other button only schedules a refresh, and both
 * then dismiss the dialog.
 */
package pl.aldelin.soga.mobile;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

public class UwagiDialog extends MyDialogCustom {
    public final Rachunki activity;

    public UwagiDialog(Rachunki activity, Activity context, String title) {
        super(context, "Uwagi do rachunku", title);
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_yes) {
            TextView txt_dia = findViewById(R.id.txt_dia);
            String commandSql = "Update Rachunki set UWAGI=? where id_r=" + activity.getItemField(activity.selectedPos, "id_r");
            // The text is passed as a bound argument, so quotes in it need no escaping.
            MyLocalDB.database.execSQL(commandSql, new String[]{txt_dia.getText().toString()});
            activity.refresh();
        } else {
            activity.scheduleRefresh();
        }
        dismiss();
    }
}
