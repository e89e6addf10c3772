/*
 * Runs one of several UI updates chosen by the kind byte, applying a boolean result carried in
 * flag to the target object. Kinds 0 and 1 pass the flag to a settings callback. Kind 2 switches
 * the bill screen into or out of bill-linking mode. Kind 3 shows the bills on a table that can be
 * taken over. Any other kind lets a settlement continue directly or ask for confirmation first.
 * The flag means something different in each kind, as the local names in each branch show.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.WindowDecorActionBar;

import java.util.ArrayList;
import java.util.List;

import pl.aldelin.soga.mobile.MyDialog;
import pl.aldelin.soga.mobile.MyLocalDB;
import pl.aldelin.soga.mobile.R;
import pl.aldelin.soga.mobile.RachunekPrzejmij;
import pl.aldelin.soga.mobile.RachunekPrzejmijAdapter;
import pl.aldelin.soga.mobile.RachunekPrzejmijRow;
import pl.aldelin.soga.mobile.Rachunki;
import pl.aldelin.soga.mobile.datatype.AlertIcon;
import pl.aldelin.soga.mobile.rachunki.LinkingStep;
import pl.aldelin.soga.mobile.rachunki.PolaczController;
import pl.aldelin.soga.mobile.rozliczenie.Rozliczenie;
import pl.aldelin.soga.mobile.util.Kwoty;

public final class UiUpdateRunnable implements Runnable {
    public final byte kind;
    public final Object target;
    /**
     * The boolean outcome handed to the branch. Its meaning depends on kind.
     */
    public final boolean flag;

    public UiUpdateRunnable(Object target, boolean flag, byte kind) {
        this.kind = kind;
        this.target = target;
        this.flag = flag;
    }

    @Override public final void run() {
        switch (kind){
            case 0:
                final ParametryCallback parametryCallback = (ParametryCallback) target;
                final boolean resultado = flag;
                // A null callback is allowed and simply skipped.
                if (parametryCallback != null)
                    parametryCallback.onResult(resultado);
                return;
            case 1:
                final ParametryCallback parametryCallback1 = (ParametryCallback) target;
                final boolean resultado1 = flag;
                if (parametryCallback1 != null)
                    parametryCallback1.onResult(resultado1);
                return;
            case 2:
                final PolaczController polaczController = (PolaczController) target;
                final boolean isGrupaToReturn = flag;
                final Rachunki rachunki = polaczController.rachunki;
                final int ids[] = { R.id.Nowy, R.id.Kontynuuj, R.id.Rozlicz, R.id.Wyslij };
                // In linking mode the four action buttons are disabled, and they are enabled again
                // on exit. Buttons absent from the current layout are skipped.
                for (int id : ids) {
                    final Button button = (Button) rachunki.findViewById(id);
                    if (button != null) button.setEnabled(!isGrupaToReturn);
                }
                if (isGrupaToReturn) {
                    // Reaches the subject text view through the action bar's inner views. A
                    // missing view leaves the title unchanged.
                    TextView subjectTextView = (TextView) rachunki.getSupportActionBar().getCustomView()
                            .findViewById(R.id.ActionBarSubject);
                    if (subjectTextView != null) {
                        subjectTextView.setTextColor(Color.RED);
                        subjectTextView.setText("Wybierz rachunek");
                    }
                    rachunki.setupToolbar();
                } else {
                    // Leaving linking mode clears both chosen bills and resets the step. A later
                    // link then starts from the beginning, with no stale selection.
                    polaczController.linkedNumber = "";
                    polaczController.linkedName = "";
                    polaczController.step = LinkingStep.NOTHING;
                    final String subject = rachunki.getString(R.string.Rachunki);
                    TextView subjectTextView = (TextView) rachunki.getSupportActionBar().getCustomView()
                            .findViewById(R.id.ActionBarSubject);
                    if (subjectTextView != null) {
                        subjectTextView.setTextColor(Color.WHITE);
                        subjectTextView.setText(subject);
                    }
                    rachunki.setupToolbar();
                }
                return;
            case 3:
                final RachunekPrzejmij rachunekPrzejmij = (RachunekPrzejmij) target;
                int stol = rachunekPrzejmij.stolik;
                boolean hasNoSimilarRachunki = flag;
                ArrayList<RachunekPrzejmij.Rachunek> rach = rachunekPrzejmij.rachunki;
                // A false flag shows nothing at all. When the flag is true, an empty list gets a
                // message naming the table instead of an empty dialog.
                if (hasNoSimilarRachunki) {
                    if (rach.isEmpty()) {
                        rachunekPrzejmij.dialogs.showMessage(CommonUtils.appendInt(stol, "Brak rachunk\u00f3w na stoliku: "), AlertIcon.ICON_INFO, "");
                    } else {
                        final Context context = rachunekPrzejmij.context;
                        final MyDialog dialog = new MyDialog(context);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        // Not cancelable, so the dialog closes only through the cancel button or
                        // by picking a bill.
                        dialog.setCancelable(false);
                        dialog.setContentView(R.layout.rachunek_przejmij);
                        ListView rachunkiLV = (ListView) dialog.findViewById(R.id.list_rach_przejmij);
                        ((Button)dialog.findViewById(R.id.Anuluj)).setOnClickListener(new DialogActionClickListener(rachunekPrzejmij, dialog, (byte) 0));
                        String userName;
                        List<RachunekPrzejmijRow> rachunekRow = new ArrayList<>();
                        for (int i = 0; i < rach.size(); i++) {
                            // One query per bill looks up the owner's name. When no user row
                            // matches, the name shown is empty.
                            Cursor uzRekord = MyLocalDB.database.query("UZYTKOWNICY", new String[]{"NAME"}, "ID_UZ=" + rach.get(i).idUz, null, null, null, null);
                            try {
                                userName = uzRekord.moveToFirst() ? uzRekord.getString(0) : "";
                            } finally {
                                uzRekord.close();
                            }
                            // Each row pairs the full bill number built from table and bill
                            // number, the formatted amount, the owner's name and the bill id.
                            rachunekRow.add(new RachunekPrzejmijRow(Kwoty.fullNumber(stol, rach.get(i).numer), Kwoty.formatTwoDecimals(Double.valueOf(rach.get(i).kwota)), userName, rach.get(i).id));
                        }
                        final RachunekPrzejmijAdapter adapter = new RachunekPrzejmijAdapter(context, rachunekRow);
                        rachunkiLV.setAdapter(adapter);
                        rachunkiLV.setOnItemClickListener(new RachunekClickListener(rachunekPrzejmij, dialog));
                        dialog.show();
                    }
                }
                return;
            default:
                final boolean hashMatch = flag;
                final Rozliczenie rozliczenie = (Rozliczenie) target;
                // On a hash match, settlement goes on at once. Otherwise it waits behind a
                // confirmation that runs the kind-4 action when accepted.
                if (hashMatch)
                    rozliczenie.continueSettlement();
                else
                    rozliczenie.runWithConfirmation(new RozliczenieActionRunnable(rozliczenie, (byte) 4));
                return;
        }
    }
}
