/*
 * Screen listing halls and, for the chosen hall, its tables from the local database. onCreate
 * either fills the hall lists from table sale, picks the starting hall and schedules the table
 * load and hall scroll, or launches PytajStoliki for the choice instead. The hall lists,
 * selectedIndex and selectedSaleId are shared by that setup, the delayed refreshes and the click
 * listeners. The reservation id arrives in the intent, is kept across restarts in the saved state
 * and is returned in the intent extras when cancelling.
 */
package pl.aldelin.soga.mobile;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import java.util.ArrayList;
import java.util.Objects;
import pl.aldelin.soga.mobile.util.Wersje;

public class StolikiActivity extends MyActivity {
    public static final int DEFAULT_ZERO = 0;

    /**
     * Parallel lists, one entry per row of table sale, indexed like the hall list view.
     */
    public final ArrayList<String> saleNames = new ArrayList<>();
    public final ArrayList<Integer> saleIds = new ArrayList<>();
    public final ArrayList<Integer> saleColors = new ArrayList<>();
    public final ArrayList<Integer> saleStatuses = new ArrayList<>();

    /**
     * Parallel lists for the selected hall's tables, refilled by each loadTables call.
     */
    public final ArrayList<String> tableLabels = new ArrayList<>();
    public final ArrayList<String> tableNumbers = new ArrayList<>();
    public final ArrayList<Boolean> tableBusy = new ArrayList<>();

    /**
     * Position of the chosen hall in the hall lists; -1 means none, and loadTables then does
     * nothing.
     */
    public int selectedIndex = -1;
    public int selectedStatus = DEFAULT_ZERO;
    public ListView tableList;
    public ListView saleListView = null;
    public String selectedSaleName = "";
    public Integer selectedSaleId = DEFAULT_ZERO;

    public boolean restart;
    public String reservationId;
    public Bundle savedState;
    public boolean useGridLayout = false;

    public void loadTables() {

        if (selectedIndex == -1) return;
        tableLabels.clear();
        tableNumbers.clear();
        tableBusy.clear();

        // The left join gives one row per bill; grouping by table shows a table with several bills
        // once. Column 2 is 1 when any bill exists, and column 3 prefers this device's user.
        String sql = "select nazwa_st, nr_st, case when max(rachunki.id_r) is null  then 0 else 1 end, coalesce(max(case when rachunki.ID_UZ = ? then rachunki.ID_UZ end), max(rachunki.ID_UZ)) " +
                "from stoly inner join sale on stoly.id_sa=sale.id_sa left join rachunki on stoly.id_st = rachunki.id_st " +
                "where sale.id_sa=" + selectedSaleId + " group by stoly.id_st order by nr_st";

        // The one placeholder is Constans.deviceMode, compared with bill user ids; the hall id is
        // joined into the text.
        try (Cursor c = MyLocalDB.database.rawQuery(sql, new String[]{String.valueOf(Constans.deviceMode)})) {
            while (c.moveToNext()) {
                int number = c.getInt(1);
                tableNumbers.add(String.valueOf(number));
                tableLabels.add(number + " " + c.getString(0));
                if (c.getInt(2) == 0) tableBusy.add(false);
                else {
                    // With myBills off any bill marks the table busy; with it on, column 3 must
                    // equal deviceMode, e.g. bills of users 3 and 7 give 7 for deviceMode 7 (busy)
                    // and also 7 for deviceMode 5 (free).
                    boolean myBill = !Parametry.myBills || (c.getInt(3) == Constans.deviceMode);
                    tableBusy.add(myBill);
                }
            }
        }
        // A new adapter over the same lists is set after each load.
        StolikSimpleAdapter adapter = new StolikSimpleAdapter(this, tableLabels, tableBusy);
        tableList.setAdapter(adapter);
    }

    public final void scheduleSaleRefresh() {
        int DELAY = 350;
        final Handler handler = new Handler(Looper.getMainLooper());
        // Posted on the main looper, so it runs after onCreate has set the hall adapter; it checks
        // and scrolls to the selected hall.
        handler.postDelayed(() -> {
            saleListView.setItemChecked(selectedIndex, true);
            saleListView.setSelection(selectedIndex);
            saleListView.smoothScrollToPosition(selectedIndex);
        }, DELAY);
    }

    public final void scheduleTableRefresh() {
        int DELAY = 350;
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(() -> {
            // The list (not assigned in grid mode) loses its divider; both modes load the tables,
            // the grid once its view has a size.
            if(!useGridLayout) tableList.setDivider(null);
            loadTables();
        }, DELAY);
    }

    /**
     * Returns RESULT_CANCELED with the current reservation id added to the starting intent, then
     * closes.
     */
    public void onClickStolikiAnuluj(View view) {
        Intent Back = getIntent();
        setResult(RESULT_CANCELED, Back);
        Back.putExtra("id_r", reservationId);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered during onCreate, as registerForActivityResult requires; used below to launch
        // PytajStoliki.
        ActivityResultLauncher<Intent> STOLIK =
                registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                        new CallbackAdapter(5, this));

        if(useGridLayout) setContentView(R.layout.sale_gr);
        else setContentView(R.layout.sale);

        setupFullscreen();
        if (useGridLayout) {

            // Toggle expand/collapse for slider
            FrameLayout saleContainer = findViewById(R.id.saleContainer);
            View lista = findViewById(R.id.listaStoliki);
            ImageView arrowButton = findViewById(R.id.arrowButton);
            // One-element array so the click lambda can flip the flag; the starting state comes
            // from the isPanelOpen preference, open by default.
            boolean[] isPanelOpen = {getSharedPreferences("soga", Context.MODE_PRIVATE).getBoolean("isPanelOpen", true)};
            if(!isPanelOpen[0]) {
                saleContainer.setVisibility(View.GONE);
                arrowButton.setImageResource(R.drawable.arrow_right);

            }

            arrowButton.setOnClickListener(v -> {
                if (isPanelOpen[0]) {
                    saleContainer.setVisibility(View.GONE);
                    arrowButton.setImageResource(R.drawable.arrow_right);
                } else {
                    saleContainer.setVisibility(View.VISIBLE);
                    arrowButton.setImageResource(R.drawable.arrow_left);
                }
                // The preference gets the new state before the flag itself is flipped.
                getSharedPreferences("soga", Context.MODE_PRIVATE).edit()
                        .putBoolean("isPanelOpen", !isPanelOpen[0]).apply();
                isPanelOpen[0] = !isPanelOpen[0];
            });
        }

        saleListView = findViewById(R.id.listaSale);

        // True only when the saved bundle carries the restart flag written by onSaveInstanceState.
        restart = (savedInstanceState != null && savedInstanceState.getBoolean("restart"));

        if (restart) {
            selectedSaleName = savedInstanceState.getString("sala");
            reservationId = savedInstanceState.getString("id_r");
            selectedSaleId = savedInstanceState.getInt("sala_id");
            selectedIndex = savedInstanceState.getInt("cur_sala");
        } else
            reservationId = getIntent().getStringExtra("id_r");

        // The hall list is built when tableSales is on or the screen is being restored; otherwise
        // PytajStoliki picks the table.
        if(Parametry.tableSales || restart ) {

            String sql  = "select nazwa_sa, id_sa, KOLOR_SA, NR_SA from sale where id_sa<>0 order by NR_SA";
            try (Cursor c = MyLocalDB.database.rawQuery(sql, null)) {
                saleNames.clear();
                saleIds.clear();
                saleColors.clear();
                saleStatuses.clear();
                int i=0;
                while(c.moveToNext()) {
                    saleNames.add(c.getString(0));
                    saleIds.add(c.getInt(1));
                    // From version 4.00 the hall id is the colour key, before that NR_SA; column
                    // 2, KOLOR_SA, is stored as the status.
                    int colorId = (Wersje.isVersionNotOlder(Parametry.version, "4.00")) ? c.getInt(1) : c.getInt(3);
                    saleColors.add(colorId);
                    saleStatuses.add(c.getInt(2));

                    // A fresh start selects the first hall whose key equals hallStart, a restart
                    // the saved position; once selectedIndex is set later rows can't match, so
                    // refreshes are scheduled once, and with no match no tables load.
                    if( (selectedIndex == -1 && colorId == Parametry.hallStart) || i == selectedIndex) {
                        selectedIndex = i;
                        selectedSaleName = saleNames.get(i);
                        selectedSaleId = saleIds.get(i);
                        selectedStatus = saleStatuses.get(i);
                        scheduleTableRefresh();
                        scheduleSaleRefresh();
                    }
                    i++;
                }
            }
            SalaSimpleAdapter adapter = new SalaSimpleAdapter(this, saleNames);
            saleListView.setAdapter(adapter);
            // Listeners are attached only in list mode, with 0 for the hall list and 1 for the
            // table list.
            if(!useGridLayout) {
                tableList = findViewById(R.id.listaStoliki);
                saleListView.setOnItemClickListener(new TableItemClickListener(this, 0));
                tableList.setOnItemClickListener(new TableItemClickListener(this, 1));

            }
        }
        else {
            Intent STOL = new Intent(this, PytajStoliki.class);
            STOL.putExtra("id_r", reservationId);
            STOLIK.launch(STOL, null);
        }

        ((TextView) findViewById(R.id.who_status)).setText(Constans.lastError);
        ((TextView) findViewById(R.id.who)).setText(Constans.userName);
        ((ImageView) (Objects.requireNonNull(getSupportActionBar()).getCustomView().findViewById(R.id.ToolBarMenu))).setVisibility(View.INVISIBLE);
        ((TextView) getSupportActionBar().getCustomView().findViewById(R.id.ActionBarSubject)).setText(!useGridLayout ? "Sale, stoliki" : selectedSaleName);


    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys are read back in onCreate when restart is set.
        outState.putBoolean("restart", true);
        outState.putString("id_r", reservationId);
        outState.putInt("cur_sala", selectedIndex);
        outState.putString("sala", selectedSaleName);
        outState.putInt("sala_id", selectedSaleId);
        // Kept so onTrimMemory can update id_r in it later.
        savedState = outState;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // A touch reaching the activity itself clears selectedIndex, so loadTables does nothing
        // until a hall is chosen again.
        selectedIndex = -1;
        return super.onTouchEvent(event);
    }

    @Override
    public final void onTrimMemory(int level) {
        super.onTrimMemory(level);
        if(alwaysFinishActivities) {
            // containerOrder.save returns the id to keep; it goes into the kept bundle and into
            // TEMP.ID_R, where an empty id is written as -1.
            reservationId = Constans.containerOrder.save(reservationId);
            if(savedState != null ) savedState.putString("id_r", reservationId);
            MyLocalDB.execute("Update TEMP set ID_R = " + ((reservationId.isEmpty()) ? -1 : reservationId));
        }
    }

    @Override
    public final void onKeyboardEvent(int key) {
        // Key code 20 acts like the cancel button.
        if(key == 20)
            onClickStolikiAnuluj(null);
    }
}
