package pl.aldelin.soga.mobile.podzielrachunek;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.WindowDecorActionBar;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import pl.aldelin.soga.mobile.DialogYesNo;
import pl.aldelin.soga.mobile.MyActivity;
import pl.aldelin.soga.mobile.MyApp;
import pl.aldelin.soga.mobile.MyLocalDB;
import pl.aldelin.soga.mobile.Parametry;
import pl.aldelin.soga.mobile.PobierzValue;
import pl.aldelin.soga.mobile.R;
import pl.aldelin.soga.mobile.definition.AlertIcon;
import pl.aldelin.soga.mobile.util.Kwoty;
import pl.aldelin.soga.mobile.util.Ui;

public class PodzielRachunek extends MyActivity {

    /**
     * Direction of the pending move; the result callback reads it to pick the source list, so it
     * must be set before PobierzValue is launched.
     */
    public PodzielRachunekToDo todo = PodzielRachunekToDo.DO_NOTHING;
    public String rachunekId = "";
    public String stId = "";
    public String stNumber = "";
    public String stPosition = "";
    /**
     * Row index in each list, with -1 meaning none; an item click on one list clears the other, so
     * clicks leave at most one selection set.
     */
    public int leftSelection = -1;
    public int rightSelection = -1;
    public boolean notSent;
    public ArrayList<PozycjaPodzialu> leftItems = new ArrayList<>();
    public ArrayList<PozycjaPodzialu> rightItems = new ArrayList<>();
    public static final int resultCancelled = RESULT_CANCELED;
    /**
     * Amount to move: moveSelected sets it to the whole item, requestAmount pre-fills it, and the
     * result callback replaces it with the entered value.
     */
    public double quantity;
    public ListView leftList;
    public ListView rightList;
    public ActivityResultLauncher<Intent> activityLauncher;

    public final PodzielRachunekRepository repository = new PodzielRachunekRepository();

    /**
     * Returns 0 for null, empty or unparseable text, e.g. "2.5" gives 2.5 while "2,5" or "abc"
     * give 0, which moveItem then rejects as Zła ilość.
     */
    public static double parseAmount(String value) {
        double result = 0;

        if (value != null && !value.isEmpty()) {
            try {
                result = Double.parseDouble(value);
            } catch (NumberFormatException ignore) {
            }
        }

        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The restart flag is only written by onSaveInstanceState, so it separates a restore from
        // a first start.
        boolean recreate = savedInstanceState != null && savedInstanceState.getBoolean("restart");

        if (recreate) {
            leftSelection = savedInstanceState.getInt("cur_pos1");
            rightSelection = savedInstanceState.getInt("cur_pos2");
            quantity = savedInstanceState.getDouble("podziel_ilosc");
            int rawTodo = savedInstanceState.getInt("podziel_todo");
            boolean validTodo = false;

            for (var todoCandidate : PodzielRachunekToDo.values()) {
                if (todoCandidate.value == rawTodo) {
                    todo = todoCandidate;
                    validTodo = true;
                    break;
                }
            }

            if (!validTodo) {
                throw new IllegalArgumentException("No enum constant with value " + rawTodo);
            }

            // The typed getSerializable is used on Android 13 and later; older releases need the
            // unchecked cast.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                leftItems = savedInstanceState.getSerializable("rachunek_items1", ArrayList.class);
                rightItems = savedInstanceState.getSerializable("rachunek_items2", ArrayList.class);
            } else {
                //noinspection unchecked
                leftItems = (ArrayList<PozycjaPodzialu>) savedInstanceState.getSerializable("rachunek_items1");
                //noinspection unchecked
                rightItems = (ArrayList<PozycjaPodzialu>) savedInstanceState.getSerializable("rachunek_items2");
            }
        } else {
            quantity = 0;
        }

        setContentView(R.layout.podzial_rachunku);
        setupSystemBars();

        // Bill identifiers come from the launching intent on every start, restored or not; they
        // are passed to sendDivide, and finishWithResult returns id_r.
        Bundle b = getIntent().getExtras();
        if (b == null) {
            finish();
        } else {
            rachunekId = b.getString("id_r");
            stId = b.getString("id_st");
            stNumber = b.getString("nr_st");
            stPosition = b.getString("poz_st");
            notSent = b.getBoolean("nie_wyslany");
        }

        leftList = findViewById(R.id.listaZamowienie1);
        rightList = findViewById(R.id.listaZamowienie2);

        // A tap selects the row on this side, clears the other side's selection and refreshes this
        // list's total.
        leftList.setOnItemClickListener((parent, view, position, id) -> {
            leftSelection = position;
            rightSelection = -1;
            String sumaString = PodzielRachunekMover.formatSum(leftItems);
            ((TextView) findViewById(R.id.suma1)).setText(sumaString);
        });

        leftList.setOnItemLongClickListener((parent, view, position, id) -> {
            leftSelection = position;
            moveCurrent();
            return true;
        });

        rightList.setOnItemClickListener((parent, view, position, id) -> {
            rightSelection = position;
            leftSelection = -1;
            String sumaString = PodzielRachunekMover.formatSum(rightItems);
            ((TextView) findViewById(R.id.suma2)).setText(sumaString);
        });

        // A long-press on the right moves the whole row back up, without the single-row check that
        // moveCurrent applies on the left.
        rightList.setOnItemLongClickListener((parent, view, position, id) -> {
            rightSelection = position;
            todo = PodzielRachunekToDo.DO_ALL_UP;
            moveSelected(rightSelection, rightList, leftList, rightItems, leftItems);
            return true;
        });

        rightList.setAdapter(new PodzielRachunekAdapter(this, rightItems));
        // Only a first start reads the database; after recreation leftItems already holds the
        // saved rows, and loading again would duplicate them.
        if (!recreate) {
            RachunekItem rachunek = new RachunekItem();

            String valueOrCode;
            // Parametry.useProductNames decides whether rows carry product names or codes.
            valueOrCode = Parametry.useProductNames ? "NAZWA_TW" : "KOD_TW";
            // Keeps rows of this bill with NR_POZ above -1 and NR_POZ_KOR equal to 0, in position
            // order.
            String qRachunek = "SELECT POZ.NR_POZ, POZ.ID_TW, TW." + valueOrCode + ", POZ.ILOSC, POZ.VAT_P, POZ.WART_JB, POZ.ILOSC_POP, POZ.UWAGI_POZ, POZ.id_pozrach, POZ.upust_p, POZ.PRIORYTET, POZ.INS_AUTO FROM POZRACH POZ INNER JOIN TOWARY TW ON POZ.ID_TW = TW.ID_TW WHERE POZ.ID_R = ? AND POZ.NR_POZ > -1 AND POZ.NR_POZ_KOR = 0 ORDER BY POZ.NR_POZ";

            rachunek.dane = MyLocalDB.query(qRachunek, new String[]{rachunekId});
            // The loop runs only if the cursor has a first row and przejdzDoNastepnego returns
            // true; each pass copies the RachunekItem fields into a new PozycjaPodzialu.
            if (rachunek.dane.moveToFirst() && rachunek.przejdzDoNastepnego()) {
                do {
                    PozycjaPodzialu pozycja = new PozycjaPodzialu();
                    pozycja.nrPoz = rachunek.nrPoz;
                    // Quantities pass through Kwoty text formatting and then parseAmount, so the
                    // stored value is what the formatted text parses to, or 0 if it does not
                    // parse.
                    pozycja.ilosc = parseAmount(Kwoty.formatQuantity(rachunek.ilosc));
                    // Unit price after the percentage discount, e.g. 10.00 with rabatProcentowy 15
                    // gives 10 * 85 / 100 = 8.5 before Kwoty.round(…, 2).
                    pozycja.cena = parseAmount(Kwoty.formatAmount(Kwoty.round(rachunek.cenaSprzBezRabatu * (100 - rachunek.rabatProcentowy) / 100, 2)));

                    StringBuilder uwagi = new StringBuilder();
                    // Remarks are joined with newlines between them, none before the first.
                    for (int i = 0; i < rachunek.uwagi.size(); i++) {
                        if (i > 0) uwagi.append("\n");
                        uwagi.append(rachunek.uwagi.get(i));
                    }

                    pozycja.uwagi = uwagi.toString();
                    pozycja.idTwr = rachunek.idTwr;
                    // iloscPierwotna keeps the loaded quantity, while ilosc changes as parts move.
                    pozycja.iloscPierwotna = parseAmount(Kwoty.formatQuantity(rachunek.ilosc));
                    pozycja.vat = String.valueOf(rachunek.vatProcentowy);
                    pozycja.wartoscBrutto = parseAmount(rachunek.wartoscBrutto);
                    pozycja.wartoscNetto = parseAmount(rachunek.wartoscNetto);
                    // A zero discount or priority is stored as an empty string, and others as
                    // text, with the discount followed by %.
                    pozycja.rabat = rachunek.rabatProcentowy == 0 ? "" : Kwoty.formatNumber(rachunek.rabatProcentowy) + "%";
                    pozycja.priorytet = rachunek.priorytet == 0 ? "" : String.valueOf(rachunek.priorytet);
                    pozycja.opakowanie = String.valueOf(rachunek.czyOpakowanie);
                    leftItems.add(pozycja);
                } while (rachunek.przejdzDoNastepnego());
            }
            // Closes the cursor once all rows are copied.
            if (rachunek.dane != null) rachunek.dane.close();
        }

        // The left adapter is attached only after loading, so it wraps the filled leftItems list.
        leftList.setAdapter(new PodzielRachunekAdapter(this, leftItems));
        ((TextView) findViewById(R.id.suma1)).setText(PodzielRachunekMover.formatSum(leftItems));
        ((TextView) findViewById(R.id.suma2)).setText(PodzielRachunekMover.formatSum(rightItems));

        // Touch clears both selections and returns false, so the list still handles the gesture
        // and a tap's click listener then sets the new selection.
        leftList.setOnTouchListener((v, event) -> {
            v.performClick();
            rightSelection = -1;
            leftSelection = -1;
            return false;
        });

        rightList.setOnTouchListener((v, event) -> {
            v.performClick();
            rightSelection = -1;
            leftSelection = -1;
            return false;
        });

        // ustawienia Action Bara
        if (getSupportActionBar() != null && ((WindowDecorActionBar) getSupportActionBar()).e_2.j() != null) {
            // Sets the title to Podział rachunku and hides the menu icon.
            TextView tvActionBarSubject = ((WindowDecorActionBar) getSupportActionBar()).e_2.j().findViewById(R.id.ActionBarSubject);
            tvActionBarSubject.setText("Podział rachunku");
            ImageView ivActionBarMenu = ((WindowDecorActionBar) getSupportActionBar()).e_2.j().findViewById(R.id.ToolBarMenu);
            ivActionBarMenu.setVisibility(View.INVISIBLE);
        }

        // kafelek: kto i jako jaki
        ((TextView) findViewById(R.id.who_status)).setText(MyApp.user.status);
        ((TextView) findViewById(R.id.who)).setText(MyApp.user.name);

        ActivityResultContract<Intent, ActivityResult> getValue = new ActivityResultContracts.StartActivityForResult();

        // The callback ignores cancelled or empty results, leaving the lists unchanged.
        activityLauncher = p(new ActivityResultCallback<>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                var data = result.getData();

                if (result.getResultCode() == resultCancelled || data == null) {
                    return;
                }

                quantity = parseAmount(data.getStringExtra("wartosc"));
                if (todo == PodzielRachunekToDo.DO_ITEM_DOWN) {
                    moveItem(todo, leftSelection, leftList, rightList, leftItems, rightItems);
                } else {
                    moveItem(todo, rightSelection, rightList, leftList, rightItems, leftItems);
                }
            }

        }, getValue);

        // Maps button ids to actions: podziel sends the split, anuluj leaves without it,
        // upAll/downAll move the whole selected item, and up/down ask for an amount first.
        Map.Entry<Integer, View.OnClickListener>[] entries = new Map.Entry[]{
                new AbstractMap.SimpleEntry<Integer, View.OnClickListener>(R.id.podziel,
                        v -> repository.sendDivide(PodzielRachunek.this, stId, stPosition, rachunekId, notSent, stNumber, leftItems, rightItems)),
                new AbstractMap.SimpleEntry<Integer, View.OnClickListener>(R.id.anuluj, v -> finishWithResult()),
                new AbstractMap.SimpleEntry<Integer, View.OnClickListener>(R.id.upAll, v -> {
                    todo = PodzielRachunekToDo.DO_ALL_UP;
                    moveSelected(rightSelection, rightList, leftList, rightItems, leftItems);
                }),
                new AbstractMap.SimpleEntry<Integer, View.OnClickListener>(R.id.downAll, v -> {
                    todo = PodzielRachunekToDo.DO_ALL_DOWN;
                    moveSelected(leftSelection, leftList, rightList, leftItems, rightItems);
                }),
                new AbstractMap.SimpleEntry<Integer, View.OnClickListener>(R.id.up, v -> requestAmount(PodzielRachunekToDo.DO_ITEM_UP)),
                new AbstractMap.SimpleEntry<Integer, View.OnClickListener>(R.id.down, v -> requestAmount(PodzielRachunekToDo.DO_ITEM_DOWN))
        };

        HashMap<Integer, View.OnClickListener> buttons = new HashMap<>(6);
        for (Map.Entry<Integer, View.OnClickListener> entry : entries) {
            Integer key = entry.getKey();
            // A repeated id throws instead of silently replacing an earlier listener.
            if (buttons.put(key, entry.getValue()) != null) {
                throw new IllegalArgumentException("duplicate key: " + key);
            }
        }

        Ui.setOnClickListeners(this, Collections.unmodifiableMap(buttons), false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves everything onCreate needs to rebuild the screen without reloading from the
        // database; the PozycjaPodzialu rows must be serializable for the lists to be saved.
        outState.putBoolean("restart", true);
        outState.putInt("cur_pos1", leftSelection);
        outState.putInt("cur_pos2", rightSelection);
        outState.putDouble("podziel_ilosc", quantity);
        outState.putInt("podziel_todo", todo.value);
        outState.putSerializable("rachunek_items1", leftItems);
        outState.putSerializable("rachunek_items2", rightItems);
    }

    /**
     * Moves quantity units of sourceItems[pos] into targetItems; listLeft is the source view and
     * listRight the target, whichever side they sit on. Checks run in order: moving down the last
     * left item in full, a packaging item, more than is available, then zero. E.g. with available
     * 3 and quantity 1, the source keeps 2 and the target gets a new row of 1, or its matching row
     * grows by 1; with quantity 3 the source row is removed.
     */
    public void moveItem(PodzielRachunekToDo todoAction,
                         int pos,
                         ListView listLeft,
                         ListView listRight,
                         ArrayList<PozycjaPodzialu> sourceItems,
                         ArrayList<PozycjaPodzialu> targetItems) {
        double moved = quantity;
        PodzielRachunekMover.Result result;

        if (pos >= 0 && pos < sourceItems.size()) {
            PozycjaPodzialu pozycja = sourceItems.get(pos);
            double available = pozycja.ilosc;

            if ((todoAction == PodzielRachunekToDo.DO_ITEM_DOWN || todoAction == PodzielRachunekToDo.DO_ALL_DOWN) && sourceItems.size() == 1 && moved >= available) {
                result = PodzielRachunekMover.Result.NIE_WSZYSTKIE;
            } else if ("1".equals(pozycja.opakowanie)) {
                result = PodzielRachunekMover.Result.OPAKOWANIE;
            } else if (moved > available) {
                result = PodzielRachunekMover.Result.ZA_DUZA_ILOSC;
            } else if (moved != 0) {
                double rest = available - moved;
                sourceItems.remove(pos);
                // A partly moved row is put back at the same index so the list order stays
                // unchanged; a fully moved row is dropped.
                if (rest != 0) {
                    pozycja.ilosc = rest;
                    sourceItems.add(pos, pozycja);
                }

                // szukanie tej samej pozycji na liście docelowej
                int targetPos = -1;
                // Matches on idTwr only, so units of the same product merge into the first such
                // row even if price, remarks or discount differ.
                for (int i = 0; i < targetItems.size(); i++) {
                    if (pozycja.idTwr.equals(targetItems.get(i).idTwr)) {
                        targetPos = i;
                        break;
                    }
                }

                if (targetPos == -1) {
                    // The new row copies every field from the source except ilosc, which gets the
                    // moved amount.
                    PozycjaPodzialu nowaPozycja = new PozycjaPodzialu(0);
                    nowaPozycja.idTwr = pozycja.idTwr;
                    nowaPozycja.nrPoz = pozycja.nrPoz;
                    nowaPozycja.cena = pozycja.cena;
                    nowaPozycja.uwagi = pozycja.uwagi;
                    nowaPozycja.iloscPierwotna = pozycja.iloscPierwotna;
                    nowaPozycja.vat = pozycja.vat;
                    nowaPozycja.wartoscBrutto = pozycja.wartoscBrutto;
                    nowaPozycja.wartoscNetto = pozycja.wartoscNetto;
                    nowaPozycja.opakowanie = pozycja.opakowanie;
                    nowaPozycja.rabat = pozycja.rabat;
                    nowaPozycja.priorytet = pozycja.priorytet;
                    nowaPozycja.ilosc = moved;
                    targetItems.add(nowaPozycja);
                } else {
                    PozycjaPodzialu istniejaca = targetItems.get(targetPos);
                    istniejaca.ilosc += moved;
                    targetItems.remove(targetPos);
                    targetItems.add(targetPos, istniejaca);
                }
                result = PodzielRachunekMover.Result.OK;
            } else {
                result = PodzielRachunekMover.Result.ZLA_ILOSC;
            }
        } else {
            // An out-of-range position yields BRAK_POZYCJI, which has no case in the switch below,
            // so no message is shown.
            result = PodzielRachunekMover.Result.BRAK_POZYCJI;
        }

        switch (result) {
            case OPAKOWANIE:
                new DialogYesNo(this).showMessage("Nie można przenieść opakowania", AlertIcon.ICON_WARNING, null);
                break;
            case ZLA_ILOSC:
                new DialogYesNo(this).showMessage("Zła ilość", AlertIcon.ICON_WARNING, null);
                break;
            case ZA_DUZA_ILOSC:
                new DialogYesNo(this).showMessage("Za duża ilość", AlertIcon.ICON_WARNING, null);
                break;
            case NIE_WSZYSTKIE:
                new DialogYesNo(this).showMessage("Nie można przenieść wszystkich pozycji", AlertIcon.ICON_WARNING, null);
                break;
            case OK:
                // On success both selections are cleared because indices may have shifted, and
                // both totals are recomputed from the lists.
                leftSelection = -1;
                rightSelection = -1;
                runOnUiThread(new ConnectionStatusRunnable(listLeft, listRight));
                ((TextView)findViewById(R.id.suma1)).setText(PodzielRachunekMover.formatSum(leftItems));
                ((TextView)findViewById(R.id.suma2)).setText(PodzielRachunekMover.formatSum(rightItems));
                break;
        }
    }

    public void moveCurrent() {
        // Refuses when the left list shows a single row, so a long-press cannot empty the original
        // bill.
        if (leftList.getCount() == 1) {
            new DialogYesNo(this).showMessage("Nie można przenieść wszystkich pozycji", AlertIcon.ICON_WARNING, null);
        } else {
            moveSelected(leftSelection, leftList, rightList, leftItems, rightItems);
        }
    }

    /**
     * Returns RESULT_CANCELED with id_r added to the launching intent; since the back key is
     * consumed, this is how the screen is left without dividing.
     */
    public void finishWithResult() {
        var intent = getIntent();
        intent.putExtra("id_r", rachunekId);
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    public void requestAmount(PodzielRachunekToDo electedTodo) {
        todo = electedTodo;
        int selected = electedTodo == PodzielRachunekToDo.DO_ITEM_DOWN ? leftSelection : rightSelection;

        if (selected < 0) {
            new DialogYesNo(this).showMessage("Nie wybrano pozycji", AlertIcon.ICON_WARNING, null);
            return;
        }

        int packing;
        if (electedTodo == PodzielRachunekToDo.DO_ITEM_DOWN) {
            // Pre-fills the amount with the whole row quantity, which PobierzValue receives as
            // wartosc.
            quantity = ((PozycjaPodzialu) leftList.getItemAtPosition(leftSelection)).ilosc;
            packing = Integer.parseInt(((PozycjaPodzialu) leftList.getItemAtPosition(leftSelection)).opakowanie);
        } else {
            quantity = ((PozycjaPodzialu) rightList.getItemAtPosition(rightSelection)).ilosc;
            packing = Integer.parseInt(((PozycjaPodzialu) rightList.getItemAtPosition(rightSelection)).opakowanie);
        }

        // Packaging rows are refused before the amount screen opens; moveItem checks the same flag
        // again.
        if (packing == 1) {
            new DialogYesNo(this).showMessage("Nie można przenieść opakowania", AlertIcon.ICON_WARNING, null);
            return;
        }

        // Along with wartosc, the pobierz, precyzja and title extras go to PobierzValue; its
        // result arrives in the activityLauncher callback.
        var intent = new Intent(this, PobierzValue.class);
        intent.putExtra("wartosc", String.valueOf(quantity));
        intent.putExtra("pobierz", 2);
        intent.putExtra("precyzja", 3);
        intent.putExtra("title", "Ilość do przeniesienia");
        activityLauncher.launch(intent, null);
    }

    public void moveSelected(
            int selected,
            ListView listLeft,
            ListView listRight,
            ArrayList<PozycjaPodzialu> sourceItems,
            ArrayList<PozycjaPodzialu> targetItems) {

        if (selected < 0) {
            new DialogYesNo(this).showMessage("Nie wybrano pozycji", AlertIcon.ICON_WARNING, null);
            return;
        }

        quantity = ((PozycjaPodzialu)listLeft.getItemAtPosition(selected)).ilosc;
        moveItem(todo, selected, listLeft, listRight, sourceItems, targetItems);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key so the screen can only be left through its buttons.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch that no view below consumes clears both selections, so the next move needs a
        // fresh selection.
        rightSelection = -1;
        leftSelection = -1;
        return super.onTouchEvent(event);
    }
}
