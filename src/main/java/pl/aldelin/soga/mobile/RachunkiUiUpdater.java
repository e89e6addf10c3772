/*
 * Updates bill screens when run, choosing the work by mode. Mode 0 shows the bills found on a
 * table for take-over. If there are none, it sends an info message through the listener; otherwise
 * it opens a dialog listing each bill's number, value, waiter and active flag. Any other mode
 * switches the bill list into or out of the bill-picking state, toggling its action buttons and
 * title and clearing the stored bill ids on the way out.
 */
package pl.aldelin.soga.mobile;

import android.database.Cursor;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.WindowDecorActionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import pl.aldelin.soga.mobile.datatype.AlertIcon;

public final class RachunkiUiUpdater implements Runnable {
    public final int mode;
    public final Object target;
    /**
     * In mode 0, false means nothing is shown; in other modes, true enters the picking state and
     * false leaves it.
     */
    public final boolean enabled;

    public RachunkiUiUpdater(Object target, boolean enabled, int mode) {
        this.mode = mode;
        this.target = target;
        this.enabled = enabled;
    }

    @Override
    public void run() {
        boolean enabledX = this.enabled;
        switch (this.mode) {
            case 0 -> {
                RachunekPrzejmij przejmij = (RachunekPrzejmij) this.target;
                if (enabledX) {
                    ArrayList<RachunekPrzejmij.Rachunek> bills = przejmij.bills;
                    if (bills.isEmpty()) {
                        String msg = "Brak rachunków na stoliku: " + przejmij.stationNumber;
                        przejmij.listener.onDone(msg, AlertIcon.ICON_INFO, "");
                    } else {
                        MyDialog dialogPrzejmij = new MyDialog(Constans.appContext);
                        dialogPrzejmij.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        // Because the dialog is not cancelable, back presses and outside touches
                        // leave it open; the Anuluj button and the row listener each receive the
                        // dialog instance.
                        dialogPrzejmij.setCancelable(false);
                        dialogPrzejmij.setContentView(R.layout.rachunek_przejmij);
                        ListView lv = dialogPrzejmij.findViewById(R.id.list_rach_przejmij);
                        Button btnAnuluj = dialogPrzejmij.findViewById(R.id.Anuluj);
                        btnAnuluj.setOnClickListener(new ActionClickListener(1, przejmij, dialogPrzejmij));

                        ArrayList<HashMap<String, String>> maps = new ArrayList<>();
                        for (int i = 0; i < bills.size(); i++) {
                            // The waiter stays empty when no UZYTKOWNICY row matches the bill's
                            // ID_UZ; one query runs per bill, and try-with-resources closes each
                            // cursor.
                            String kelner = "";
                            String[] args = new String[]{"NAME"};
                            String rw2 = "ID_UZ=" + bills.get(i).idUz();
                            try (Cursor cur = MyLocalDB.database.query("UZYTKOWNICY", args, rw2, null, null, null, null)) {
                                if (cur.moveToFirst()) {
                                    kelner = cur.getString(0);
                                }
                            }
                            HashMap<String, String> map = new HashMap<>();
                            String rach = Functions.formatPair(przejmij.stationNumber, bills.get(i).pozSt());
                            map.put("rachunek", rach);              //0
                            map.put("wartosc", Functions.formatMoney(bills.get(i).wartBu())); //1
                            map.put("kelner", kelner);              //2
                            map.put("active", bills.get(i).active() ? "1" : "0");            //3

                            maps.add(map);
                        }
                        // keys[i] is bound to views[i], so the two arrays must stay in the same
                        // order; "active" holds "1" or "0" for the image view.
                        String[] keys = new String[]{"rachunek", "wartosc", "kelner", "active"};
                        int[] views = new int[]{R.id.rach_przejmij, R.id.rach_wartosc, R.id.kelner, R.id.rach_image};

                        RachunekPrzejmijAdapter adapterLV = new RachunekPrzejmijAdapter(Constans.appContext, maps, keys, views);
                        lv.setAdapter(adapterLV);
                        lv.setOnItemClickListener(new BillTakeOverItemClickListener(przejmij, dialogPrzejmij));

                        dialogPrzejmij.show();
                    }
                }
            }

            default -> {
                // Default mode: these four buttons are disabled while picking and enabled
                // otherwise; ids missing from the layout are skipped.
                int[] buttonIds = new int[4];
                buttonIds[0] = R.id.Nowy;
                buttonIds[1] = R.id.Kontynuuj;
                buttonIds[2] = R.id.Rozlicz;
                buttonIds[3] = R.id.Wyslij;

                Rachunki primary = (Rachunki) this.target;

                for (int buttonId : buttonIds) {
                    Button button = primary.findViewById(buttonId);
                    if (button != null) {
                        button.setEnabled(!enabledX);
                    }
                }

                ActionBar actionBar = primary.getSupportActionBar();
                // Throws NullPointerException if the activity has no action bar.
                Objects.requireNonNull(actionBar);

                String title = primary.getString(R.string.Rachunki);

                TextView titleTextView = (TextView) actionBar.getCustomView().findViewById(R.id.ActionBarSubject);

                if (enabledX) {
                    if (titleTextView != null) {
                        // As ARGB ints, -65536 is opaque red (0xFFFF0000) and -1 below is opaque
                        // white.
                        titleTextView.setTextColor(-65536);
                        titleTextView.setText("Wybierz rachunek");
                    }
                } else {
                    // Leaving the picking state empties both bill ids and sets the stage back to
                    // NOTHING before the toolbar is rebuilt.
                    primary.srcIdR = "";
                    primary.dstIdR = "";
                    primary.etap = LaczenieEtap.NOTHING;

                    if (titleTextView != null) {
                        titleTextView.setTextColor(-1);
                        titleTextView.setText(title);
                    }

                    primary.setupToolbar();
                }
            }
        }
    }
}
