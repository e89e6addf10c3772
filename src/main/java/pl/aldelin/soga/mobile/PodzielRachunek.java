/*
 * Lets the user split one stored bill, given by the id_r extra, into two. onCreate reads the
 * bill's positions from POZRACH into rachunek1, which is shown in lv1, while rachunek2 in lv2
 * starts empty. Quantities move between the two lists through moveItem, which is reached from
 * buttons, long clicks, left swipes or the quantity entry screen whose answer returns to the
 * Rachunek callback. CUR_POS1, CUR_POS2, PODZIEL_ILOSC and PODZIELRACHUNEK_TODO carry the
 * selection and the pending move between these calls, and onSaveInstanceState keeps them across
 * recreation. Only onPodziel writes to the database: it creates a new RACHUNKI row for list 2,
 * reassigns or copies POZRACH rows and updates the original bill.
 */
package pl.aldelin.soga.mobile;

import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import pl.aldelin.soga.mobile.datatype.AlertIcon;

public class PodzielRachunek extends MyActivity {

    /*
	 * Dane jednej pozycji rachunku z bazy danych. Wykorzystywana do wypelnienia listy.
	 */

	public static class RachunekItem {
		/**
		 * Result of the POZRACH/TOWARY query in onCreate, ordered by NR_POZ so the rows of one
		 * position are adjacent. loadNextRow reads columns 0 to 10 by index in that query's order
		 * and closes the cursor once it is exhausted.
		 */
		public Cursor cursor;

        // Tymczasowe wartości
        public String ID_POZRACH = "";
        public String ID_TW = "";
        public String ILOSC_POP = "";
        public String VAT_P = "";
        /**
         * -1 means no position has been loaded yet. Every field here is overwritten on each
         * loadNextRow call, so its values hold only until the next call.
         */
        public int NR_POZ = -1;
        public String NAZWA_TW = "";
        public double WART_JB = 0;
        public double UPUST_P = 0;
        public int priority = 0;
        public double ILOSC = 0;
		/**
		 * Comment texts of the current position, in cursor order. onCreate joins them with
		 * newlines into the uwagi key.
		 */
		public final ArrayList<String> alUwagi = new ArrayList<>();
			
		/**
		 * Only the outer activity creates instances, in onCreate, and it assigns the cursor right
		 * after construction.
		 */
		private RachunekItem() {
		}

		/**
		 * Reads every cursor row that shares one NR_POZ into a single item. Rows with ID_TW 0 are
		 * comments added to alUwagi; the other row fills in the product fields. Fields are reset
		 * first so no values carry over from the previous position. A group with no product row
		 * is skipped. Returns false when the cursor is exhausted, and closes it then. The cursor must
		 * already be positioned on a row.
		 */
		public final boolean loadNextRow() {
			ID_POZRACH = "";
			ID_TW = "";
			ILOSC_POP = "";
			VAT_P = "";
			NR_POZ = -1;
			NAZWA_TW = "";
			WART_JB = 0;
			UPUST_P = 0;
			priority = 0;
			ILOSC = 0;
			alUwagi.clear();
		    boolean result = false;

			// The do loop below leaves the cursor on the first row of the next group or after the
			// last row. This check therefore ends the iteration on the call that follows the final
			// group.
			if (cursor.isAfterLast()) {	// nic juz nie ma
				cursor.close();
				return false;
			}

			// The current row's NR_POZ becomes the group key. All following rows with the same
			// NR_POZ belong to this item.
			NR_POZ = cursor.getInt(0);

			do {
				// Column 1 is ID_TW; a value of 0 marks a comment row, whose text is in column 7.
				if (cursor.getInt(1) == 0)	// uwaga
					alUwagi.add(cursor.getString(7));
				else { // Produkt
					// If a group holds more than one product row, the last one read overwrites the
					// earlier values.
					ID_TW = cursor.getString(1);
					NAZWA_TW = cursor.getString(2);
					ILOSC = cursor.getDouble(3);
					VAT_P = cursor.getString(4);
					WART_JB = cursor.getDouble(5);
					ILOSC_POP = cursor.getString(6);
					ID_POZRACH = cursor.getString(8);
					UPUST_P = cursor.getDouble(9);
					priority = cursor.getInt(10);
					result = true; // dobry wiersz
				}

				if (!cursor.moveToNext() || NR_POZ != cursor.getInt(0)) // nie ma wiecej wierszy lub zaczyna sie nowa pozycja
					break;
			} while (true);
			// A group made only of comments is skipped.
			return result || loadNextRow();
		}
	}

    public static final int STATE_IDLE = 0;
    /**
     * Selected row positions in lv1 and lv2, where -1 means none. A plain click in one list clears
     * the other list's index, and a completed move or a touch outside the lists clears both.
     * startMove and Rachunek both read these, so they must still point at the same row when the
     * quantity result arrives.
     */
    public int CUR_POS1 = -1, CUR_POS2 = -1;

	/**
	 * startMove sets this to the row's full quantity as a prefill. Rachunek then overwrites it
	 * with the entered value, or moveAll sets it to the whole quantity. moveItem rejects 0 and any
	 * value above the row's quantity.
	 */
	public double PODZIEL_ILOSC = 0;			// ilosc sztuk do przeniesienia
	/**
	 * Direction of the pending move. It is kept in a field because the quantity screen answers
	 * asynchronously and Rachunek needs it to pick source and destination. It is saved by its
	 * value field and restored through values(), so value must equal the constant's ordinal.
	 */
	public PodzielRachunekToDo PODZIELRACHUNEK_TODO = PodzielRachunekToDo.DO_NOTHING;
	public String ID_R="";            	    // id rachunku stolika
	public String ID_ST="";                // id stanowiska
	public String NR_ST="";                // nr stanowiska
	public String POZ_ST="";               // pozycja stanowiska
	/**
	 * Taken from the nie_wyslany extra. When it is false, onPodziel passes both bills to
	 * RachunekFun.setWysylka.
	 */
	public boolean nie_wyslany;
    public ListView lv1;
    public ListView lv2;
	
	/**
	 * Backing lists of the two SimpleAdapters, changed in place, so the adapters must be notified
	 * after each change. Each map holds the display keys (artykul, ilosc, cena, uwagi, priorytet,
	 * rabat) plus id_pozrach, nr_poz, ilosc_before, cena_before, ilosc_pop, vat_p and id_tw.
	 * Quantities are formatPlain3 strings that are parsed back with Double.parseDouble.
	 */
	public ArrayList<Map<String, String>> rachunek1 = new ArrayList<>();
	public ArrayList<Map<String, String>> rachunek2 = new ArrayList<>();

    /**
     * Multiplies cena by ilosc for each map, passes each product through Functions.roundTo with 2,
     * adds them up and formats the total with Functions.formatMoney. For example, 2 at 12.50 plus
     * 1 at 3.20 gives 25.00 + 3.20 = 28.20. A map without ilosc or cena throws
     * NullPointerException, and a non-numeric string throws NumberFormatException. onPodziel puts
     * the result into SQL unquoted.
     */
    public static String suma(ArrayList<? extends Map<String, String>> dane) {

        double suma = 0.0;
        for (Map<String, String> pozycja : dane) {          // iteracja po pozycjach
            double ilosc = Double.parseDouble(Objects.requireNonNull(pozycja.get("ilosc")));
            double cena = Double.parseDouble(Objects.requireNonNull(pozycja.get("cena")));

            suma += Functions.roundTo(cena * ilosc, 2);
        }
        return Functions.formatMoney(suma);
    }

    /**
     * Set at the end of onCreate; each result is handled by a Rachunek instance.
     */
    public ActivityResultLauncher<Intent> quantityLauncher;

    /**
     * Moves PODZIEL_ILOSC units of the row at position from sourceList to destinationList by
     * editing the backing lists directly. position must be a valid row index, because
     * getItemAtPosition runs before any check. sourceItems and destinationItems must be the lists
     * behind the two adapters, because ListView positions are used as ArrayList indices.
     */
    public final void moveItem(PodzielRachunekToDo command, int position, ListView sourceList, ListView destinationList,
                       ArrayList<Map<String, String>> sourceItems, ArrayList<Map<String, String>> destinationItems) {

        @SuppressWarnings("unchecked") Map<String, String> pozycja =
                (Map<String, String>) sourceList.getItemAtPosition(position);

        // w item (pozycji) jest ILOSC
        // w PODZIEL_ILOSC jest to co chcemy przeniesc

        double ilosc = Double.parseDouble(Objects.requireNonNull(pozycja.get("ilosc")));

        // Moving the whole quantity of the only row left in list 1 is refused, so the original
        // bill keeps at least one position. This check comes first, so it wins over the quantity
        // checks; moves up have no such limit.
        if(command == PodzielRachunekToDo.DO_ITEM_DOWN && sourceList.getCount() == 1 && PODZIEL_ILOSC >= ilosc) {
            DialogYesNo dialogYesNo = new DialogYesNo(this);
            dialogYesNo.showOkDialog("Nie mo\u017cna przenie\u015b\u0107 wszystkich pozycji", AlertIcon.ICON_WARNING, null);
            return;
        }
        // Example: a row with ilosc 2 and PODZIEL_ILOSC 3 stops here, and nothing changes. A
        // PODZIEL_ILOSC of 0 passes this check and is rejected by the else branch below.
        if (PODZIEL_ILOSC > ilosc) {
            DialogYesNo dialogYesNo = new DialogYesNo(this);
            dialogYesNo.showOkDialog("Za du\u017ca ilo\u015b\u0107", AlertIcon.ICON_WARNING, null);
            return;
        }

        if (PODZIEL_ILOSC != 0) {
            // Worked case: ilosc 3 with PODZIEL_ILOSC 1 leaves 2, so the map returns to its old
            // index with ilosc set to formatPlain3(2). With PODZIEL_ILOSC 3 the remainder is 0,
            // and the row disappears from the source.
            double ilosc_po_przenisieniu_na_prawo = ilosc - PODZIEL_ILOSC;

            // Removing and reinserting keeps the row at the same index while its quantity changes.
            // The map object is reused, so pozycja already holds the reduced quantity when it is
            // copied below.
            sourceItems.remove(position);   // usuwamy pozycje z listy zrodlowej

            if(ilosc_po_przenisieniu_na_prawo != 0) {
                pozycja.remove("ilosc");
                pozycja.put("ilosc", Functions.formatPlain3(ilosc_po_przenisieniu_na_prawo));
                sourceItems.add(position, pozycja); // dodajemy do listy zrodlowej pozycje z iloscia zredukowana o PODZIEL_ILOSC
            }

            // Przeszukujemy pozycje o takim samym id_pozrach, bo moze juz istniec na liscie docelowej - wtedy zmieniamy tylko ilosc
            String temp_id_pozrach = pozycja.get("id_pozrach");
            // The search runs through the destination ListView, whose positions match
            // destinationItems because the adapter wraps that list. A matching id_pozrach means
            // the same bill position was already partly moved, so only its quantity grows.
            int count = destinationList.getCount();
            int index_pozycji_docelowej = -1;
            for(int j = 0; j < count; j++) {
                @SuppressWarnings("unchecked") Map<String, String> pozycja_docelowa = (Map<String, String>) destinationList.getItemAtPosition(j);
                if(Objects.requireNonNull(temp_id_pozrach).equals(pozycja_docelowa.get("id_pozrach"))) {
                    index_pozycji_docelowej = j;
                    break;
                }
            }

            if(index_pozycji_docelowej == -1) { // Nie istnieje taka pozycja
                // The copy starts from the source map, so it keeps id_pozrach, nr_poz, cena, vat_p
                // and ilosc_before of the original position; only ilosc is replaced by the moved
                // amount. onPodziel compares ilosc against ilosc_before to tell a partial move
                // from a whole one.
                Map<String, String> pozycja_docelowa = new HashMap<>(pozycja);
                pozycja_docelowa.remove("ilosc");
                pozycja_docelowa.put("ilosc", Functions.formatPlain3(PODZIEL_ILOSC));
                destinationItems.add(pozycja_docelowa);  // dodajemy do listy docelowej
            } else {    // Istnieje juz taka pozycja to tylko zmien ilosc
                @SuppressWarnings("unchecked") Map<String, String> pozycja_docelowa =
                        (Map<String, String>) destinationList.getItemAtPosition(index_pozycji_docelowej);
                // Example: the destination already holds 1 and PODZIEL_ILOSC is 2, giving 3. The
                // map is put back at the same index, so the list order does not change.
                double ilosc_po_przenieseniu = Double.parseDouble(Objects.requireNonNull(pozycja_docelowa.get("ilosc"))) + PODZIEL_ILOSC;
                pozycja_docelowa.remove("ilosc");
                pozycja_docelowa.put("ilosc", Functions.formatPlain3(ilosc_po_przenieseniu));
                destinationItems.remove(index_pozycji_docelowej);
                destinationItems.add(index_pozycji_docelowej, pozycja_docelowa);
            }
        } else {
            DialogYesNo dialogYesNo = new DialogYesNo(this);
            dialogYesNo.showOkDialog("Z\u0142a ilo\u015b\u0107", AlertIcon.ICON_WARNING, null);
            return;
        }
        // Both selections are cleared because removing a source row shifts the rows after it, so a
        // stored index could point at a different row.
        CUR_POS1 = -1;
        CUR_POS2 = -1;

        ((SimpleAdapter) (destinationList.getAdapter())).notifyDataSetChanged();
        ((SimpleAdapter) (sourceList.getAdapter())).notifyDataSetChanged();

        // Both totals are recomputed from the full lists, so a move in either direction refreshes
        // both labels.
        TextView tv = findViewById(R.id.suma1);
        tv.setText(suma(rachunek1));
        TextView tv1 = findViewById(R.id.suma2);
        tv1.setText(suma(rachunek2));
    }

    /**
     * Moves the whole quantity of the selected item. The direction follows the source list:
     * list 1 moves down and list 2 moves up.
     */
    public final void moveAll(int position, ListView sourceList, ListView destinationList,
                          ArrayList<Map<String, String>> sourceItems, ArrayList<Map<String, String>> destinationItems) {

        // Called by onDownAll and onUpAll. A negative position means nothing is selected in the
        // source list.
        if(position<0) {
            DialogYesNo dialogYesNo = new DialogYesNo(this);
            dialogYesNo.showOkDialog("Nie wybrano pozycji", AlertIcon.ICON_WARNING, null);
            return;
        }
        @SuppressWarnings("unchecked") Map<String, String> pozycja =
                (Map<String, String>) sourceList.getItemAtPosition(position);
        String sztuki = Objects.requireNonNull(pozycja.get("ilosc"));
        // Using the row's full quantity makes moveItem take the whole row, so it never leaves a
        // remainder.
        PODZIEL_ILOSC = Double.parseDouble(sztuki);

        moveItem(sourceList == lv1 ? PodzielRachunekToDo.DO_ITEM_DOWN : PodzielRachunekToDo.DO_ITEM_UP,
                position, sourceList, destinationList, sourceItems, destinationItems);
    }

	/**
	 * First half of a partial move: records the direction, reads the selected row's quantity as a
	 * prefill and opens PobierzWartosc. The second half runs in Rachunek when that screen returns
	 * RESULT_OK, using PODZIELRACHUNEK_TODO and the CUR_POS field as they are at that moment.
	 * Called from onDown, onUp, long clicks and left swipes.
	 */
	public final void startMove(PodzielRachunekToDo command) {

        int position;
        PODZIELRACHUNEK_TODO = command;
        if(PODZIELRACHUNEK_TODO == PodzielRachunekToDo.DO_ITEM_DOWN)
            position = CUR_POS1;
        else
            position = CUR_POS2;

		if(position < 0) {
			DialogYesNo dialogYesNo = new DialogYesNo(this);
			dialogYesNo.showOkDialog("Nie wybrano pozycji", AlertIcon.ICON_WARNING, null);
			return;
		}

        @SuppressWarnings("unchecked") Map<String, String> item;
		if(PODZIELRACHUNEK_TODO == PodzielRachunekToDo.DO_ITEM_DOWN) {

            item = (Map<String, String>) lv1.getItemAtPosition(position);
            // A missing ilosc key reaches Double.parseDouble as null and throws
            // NullPointerException.
            PODZIEL_ILOSC = Double.parseDouble(item.get("ilosc"));
        }
		else
		{
            item = (Map<String, String>) lv2.getItemAtPosition(position);
            PODZIEL_ILOSC = Double.parseDouble(item.get("ilosc"));
		}

		Intent intent = new Intent(this, PobierzWartosc.class);
		// The quantity screen is prefilled with the whole quantity, and its answer comes back in
		// the wartosc extra that Rachunek reads.
		intent.putExtra("wartosc", String.valueOf(PODZIEL_ILOSC));   // ilosc do przeniesienia
		intent.putExtra("pobierz", 2);
		intent.putExtra("precyzja", 3);
		intent.putExtra("title", "Ilo\u015b\u0107 do przeniesienia");
        // launch returns at once; nothing moves until the result callback runs.
        quantityLauncher.launch(intent, null);
	}

    /**
     * Leaves without touching the database. Both lists are dropped, and the caller receives
     * RESULT_CANCELED with the original id_r on the same intent that started this activity.
     */
    public void onAnuluj(View view) {

        rachunek1.clear();
        rachunek2.clear();

        Intent callingIntent = getIntent();
        callingIntent.putExtra("id_r", ID_R);      // id_r
        setResult(RESULT_CANCELED, callingIntent);

        finish();
    }

    public void onDown(View view) {

        startMove(PodzielRachunekToDo.DO_ITEM_DOWN);
    }

    public void onUp(View view) {

        startMove(PodzielRachunekToDo.DO_ITEM_UP);
    }

    /**
     * Refuses whenever lv1 has exactly one row, before the selection is checked, so a whole move
     * can never empty list 1.
     */
    public void onDownAll(View view) {    // przenosimy cala pozycje z listy 1 do listy 2

        if(lv1.getCount() == 1) {
            DialogYesNo dialogYesNo = new DialogYesNo(this);
            dialogYesNo.showOkDialog("Nie mo\u017cna przenie\u015b\u0107 wszystkich pozycji", AlertIcon.ICON_WARNING, null);
            return;
        }

        moveAll(CUR_POS1, lv1, lv2, rachunek1, rachunek2);
    }

    /**
     * No row-count limit applies here, so list 2 may be emptied again.
     */
    public void onUpAll(View view) {    // przenosimy cala pozycje z listy 2 do listy 1

        moveAll(CUR_POS2, lv2, lv1, rachunek2, rachunek1);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is consumed and ignored, so the only ways out are onAnuluj and onPodziel. Other
        // keys get the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:

                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Writes the split. If list 2 is empty, it only warns. If list 1 is empty, it warns and, once
     * confirmed, finishes with RESULT_OK without any database change. Otherwise it inserts a new
     * RACHUNKI row for list 2, updates or reassigns the original POZRACH rows, copies partly moved
     * positions to the new bill and sets the totals of both.
     */
    public void onPodziel(View view) {

        if(rachunek2.isEmpty()) {

            DialogYesNo dialogYesNo = new DialogYesNo(this);
            dialogYesNo.showOkDialog("Nie przeniesiono \u017cadnej pozycji", AlertIcon.ICON_WARNING,
                    new DialogYesNo.DialogCallbackOK() {
                        public void onConfirmed() {

                        }
                    });
            return;
        }
        if (rachunek1.isEmpty()) {
            DialogYesNo dialogYesNo = new DialogYesNo(this);
            dialogYesNo.showOkDialog("Przeniesiono wszystkie pozycje", AlertIcon.ICON_WARNING,
                    new DialogYesNo.DialogCallbackOK() {
                        public void onConfirmed() {
                            Intent callingIntent = getIntent();
                            callingIntent.putExtra("id_r", ID_R);    // id_r rachunku glownego
                            setResult(RESULT_OK, callingIntent);

                            finish();
                        }
                    });
            return;
        }

        String suma_rach1 = suma(rachunek1);        // suma listy 1
        String suma_rach2 = suma(rachunek2);        // suma listy 2

        // ID_ST must be an integer string. Example: NR_ST 5 with a next position of 2 gives the
        // new bill the CALY_NR 5(2).
        String POP_POZ_ST = String.valueOf(RachunekFun.getNextPozycja(Integer.parseInt(ID_ST)));
        String NR_NOWY_ST = NR_ST + "(" + POP_POZ_ST + ")";

        String uwagi = "";
        String czas = "";
        int il_osob = 1;

        int typ = 0;
        String select = "Select time, UWAGI, IL_OSOB, TYP from Rachunki where id_r=?";
        // The original bill must exist; with no row, moveToFirst fails and getString throws.
        try (Cursor cursor = MyLocalDB.database.rawQuery(select, new String[]{ID_R})) {
            cursor.moveToFirst();
            czas = cursor.getString(0);
            uwagi = cursor.getString(1);
            il_osob = cursor.getInt(2);
            typ = cursor.getInt(3);
        }

        RachunekData key = new RachunekData();
        key.value = il_osob;

        // The original bill gives one person to the new bill, which is inserted with IL_OSOB 1; a
        // count of 1 or less stays unchanged. Example: 4 becomes 3 on the original and 1 on the
        // new bill.
        if(key.value > 1)
        {
            key.value--;   //oryginalny rachunek
        }


        // uwagi nie dzielimy, sa takie same; apostrofy podwajamy dla SQL
        String uwagi_new = uwagi == null ? null : uwagi.replace("'", "''");

        // Text values go through sqlText or the doubled-apostrophe uwagi_new. ID_ST, POP_POZ_ST,
        // Constans.deviceMode and suma_rach2 are placed unquoted and must read as SQL numbers. The
        // new bill gets the next position as POZ_ST, records the source POZ_ST and ID_ST as
        // POP_POZ_ST and POP_ID_ST, copies time, uwagi and TYP from the original, and takes list
        // 2's total as WART_BU.
        String selectNewReceipt = "Insert into RACHUNKI (NR, CALY_NR, ID_ST, POZ_ST, ID_UZ, " +
                "WART_BU,time,show_time,uwagi, POP_POZ_ST, POP_ID_ST, IL_OSOB, TYP) values (0," +
            sqlText(NR_NOWY_ST) + "," +
            ID_ST + "," + POP_POZ_ST + "," + Constans.deviceMode + "," + suma_rach2 + "," +
            sqlText(czas) + "," + (Parametry.showTime ? "1" : "0") + "," +
            (uwagi_new == null ? "NULL" : "'" + uwagi_new + "'") + "," + sqlText(POZ_ST) + "," + ID_ST + ",1," + typ + ")";

        MyLocalDB.execute(selectNewReceipt);

        // Pobieramy id_r nowego rachunku
        String select_get_IDR = "SELECT last_insert_rowid()";
        String newID_R = "";
        // last_insert_rowid reports the row of the most recent insert on this connection, so this
        // query must come straight after the RACHUNKI insert. newID_R is then used unquoted in
        // every later statement.
        try (Cursor cursor = MyLocalDB.database.rawQuery(select_get_IDR, null)) {
            cursor.moveToFirst();
            newID_R = cursor.getString(0);
        }

        // Column indexes follow the order of columnsPOZRACH.
        int column_id_pozrach = 0;
        int column_nr_poz = 1;
        int column_ilosc = 2;

// Aktualizuj pozycje lewo
        String[] columnsPOZRACH = {"id_pozrach", "nr_poz", "ilosc", "ilosc_pop"};
        // Only the original's main product rows are read here. Comment rows (id_tw 0), linked rows
        // (nr_poz_kor not 0) and rows with nr_poz of -1 or below are left out.
        String selectionPOZRACH = "nr_poz>-1 and ID_R=? and nr_poz_kor=0 and id_tw<>0";

        // Position counter for the new bill, shared by this loop and the list-2 loop below. Whole
        // positions get 1, 2, ... in original order, and copied partial positions follow them.
        // Example: two whole moves get 1 and 2, and one partial move then gets 3.
        int nr_poz = 0;
        try (Cursor cursor = MyLocalDB.database.query("POZRACH", columnsPOZRACH,
                selectionPOZRACH, new String[]{ID_R}, null, null, "nr_poz")) {

            while (cursor.moveToNext()) {
                String idPozRach = cursor.getString(column_id_pozrach);
                String nr_poz_temp = cursor.getString(column_nr_poz);

                // The empty map stands for no match. Maps in rachunek1 always have keys, so an
                // empty result means the position went entirely to list 2.
                Map<String, String> item = Collections.emptyMap();
                for (Map<String, String> map : rachunek1) {
                    if (idPozRach.equals(map.get("id_pozrach"))) {
                        item = map;
                        break;
                    }
                }

                if (!item.isEmpty()) {
                    double il = Double.parseDouble(Objects.requireNonNull(item.get("ilosc")));
                    double il_pop = Double.parseDouble(Objects.requireNonNull(item.get("ilosc_pop")));
                    double cena = Double.parseDouble(Objects.requireNonNull(item.get("cena")));
                    double vat = Double.parseDouble(Objects.requireNonNull(item.get("vat_p")));

                    // Values are rebuilt from the list's unit price. For cena 12.30, il 2 and vat
                    // 23: WART_BU is 24.60, WART_NU is 24.60 * 100 / 123 = 20.00 and WART_VU is
                    // 4.60. ilosc_pop is capped at the new quantity.
                    double WART_BU = Functions.roundTo(cena * il, 2);
                    double WART_NU = Functions.roundTo(WART_BU * 100 / (100 + vat), 2);
                    double WART_VU = WART_BU - WART_NU;
                    il_pop = il_pop > il ? il : il_pop;

                    String ilosc_pop_as_sting = Functions.formatPlain3(il_pop);

                    // Rows whose quantity is unchanged keep their stored values; only rows that
                    // gave part of their quantity to list 2 are rewritten. il is written in Java's
                    // double text form.
                    if (il != cursor.getDouble(column_ilosc)) { // ilosc sie rozni
                        String update = "Update POZRACH set ilosc=" + il + ", " +
                                "ilosc_pop=" + ilosc_pop_as_sting + "," +
                                "wart_bu=" + Functions.formatMoney(WART_BU) + "," +
                                "wart_nu=" + Functions.formatMoney(WART_NU) + "," +
                                "wart_vu=" + Functions.formatMoney(WART_VU) +
                                " Where id_tw<>0 and id_pozrach=" + idPozRach;

                        MyLocalDB.execute(update);
                    }

                } else {
                    // pozycji nie ma na liscie 1 - przenosimy ja do nowego rachunku
                    nr_poz++;           // nowy nr pozycji
                    // With no id_tw filter, every row with this nr_poz moves: the product, its
                    // comment rows and its linked rows go to the new bill together under the new
                    // number.
                    MyLocalDB.execute("Update POZRACH set id_r=" + newID_R + ", " +
                            "nr_poz=" + nr_poz +
                            " Where id_r=" + sqlText(ID_R) + " and nr_poz=" + nr_poz_temp);
                }
            }

            // przepisujemy nowe wartosci
            String sql = "Update RACHUNKI set wart_bu=" + suma_rach1 + ",pop_poz_st=" + sqlText(POZ_ST) +
                    ",pop_id_st=" + ID_ST + ",IL_OSOB=" + key.value + " Where id_r=" + sqlText(ID_R);
            // Runs after the loop. The original keeps list 1's total, records POZ_ST and ID_ST in
            // its pop_ fields and gets the reduced person count.
            MyLocalDB.execute(sql);
        }

// Teraz zapisuje pozycje z listy 2 do nowego rachunku
        for (Map<String, String> item : rachunek2) {
            // A map whose ilosc equals ilosc_before holds the whole position, which the first pass
            // already reassigned because it was missing from list 1. Only partly moved positions,
            // present in both lists, differ and are copied here.
            String id_pozrach = item.get("id_pozrach");
            String nr_poz_tw = item.get("nr_poz");
            double il_before = Double.parseDouble(Objects.requireNonNull(item.get("ilosc_before")));
            double il = Double.parseDouble(Objects.requireNonNull(item.get("ilosc")));
            double il_pop = Double.parseDouble(Objects.requireNonNull(item.get("ilosc_pop")));
            double cena = Double.parseDouble(Objects.requireNonNull(item.get("cena")));
            double vat = Double.parseDouble(Objects.requireNonNull(item.get("vat_p")));

            double WART_BU = Functions.roundTo(cena * il, 2);
            double WART_NU = Functions.roundTo(WART_BU * 100 / (100 + vat), 2);
            double WART_VU = WART_BU - WART_NU;
            il_pop = il_pop > il ? il : il_pop;
            String ilosc_pop_as_sting = Functions.formatPlain3(il_pop);

            // Example: ilosc_before 3 and ilosc 1 means 1 of 3 moves. The product row is copied
            // with quantity 1 and recomputed values, while the first pass already set the original
            // to 2.
            if (il != il_before) { // ilosc sie rozni
                nr_poz++;
                // The product copy is selected by id_pozrach and gets the new bill, the new
                // number, list 2's quantity and the recomputed values; all other columns come from
                // the original row.
                String insert = "Insert into POZRACH (ID_R, NR_POZ, NR_POZ_KOR, DOD, ID_TW, ID_TW_POP," +
                        " ILOSC, WART_JN, KOD_VAT, WART_JB, VAT_P, UPUST_P, WART_NU, WART_BU, WART_VU," +
                        " UWAGI_POZ, UPUST_KW, ZN_WAGA, ZN_CENA, PRIORYTET, ILOSC_POP, WART_JB_POP, STR, POM, WART_NOM_JB) select " +
                        newID_R /*prawy rachunek*/ + ", " + nr_poz +
                        ", NR_POZ_KOR, DOD, ID_TW, ID_TW_POP, " +
                        il + ", WART_JN, KOD_VAT, WART_JB, VAT_P, UPUST_P, " +
                        WART_NU + ", " + WART_BU + ", " + WART_VU + ", UWAGI_POZ, UPUST_KW, ZN_WAGA," +
                        " ZN_CENA, PRIORYTET, " + ilosc_pop_as_sting +
                        ", WART_JB_POP, STR, POM, WART_NOM_JB from POZRACH where id_r=" + sqlText(ID_R) + " and id_pozrach=" + id_pozrach;

                MyLocalDB.execute(insert);

				// przenosze pozycje ktore sa tekstem (id_tw=0) do nowego rachunku
                insert = "Insert into POZRACH (ID_R, NR_POZ, NR_POZ_KOR, DOD, ID_TW, ID_TW_POP," +
                        " ILOSC, WART_JN, KOD_VAT, WART_JB, VAT_P, UPUST_P, WART_NU, WART_BU, WART_VU," +
                        " UWAGI_POZ, UPUST_KW, ZN_WAGA, ZN_CENA, PRIORYTET, ILOSC_POP, WART_JB_POP, STR, POM) select " +
                        newID_R /*prawy rachunek*/ + ", " + nr_poz +
                        ", NR_POZ_KOR, DOD, ID_TW, ID_TW_POP, ILOSC, WART_JN, KOD_VAT, WART_JB," +
                        " VAT_P, UPUST_P, WART_NU, WART_BU, WART_VU, UWAGI_POZ, UPUST_KW, ZN_WAGA, ZN_CENA, PRIORYTET, ILOSC_POP, WART_JB_POP, STR, POM from POZRACH where id_tw=0 and id_r=" + sqlText(ID_R) +
                        " and nr_poz=" + nr_poz_tw;
                // The position's comment rows (id_tw 0) are copied unchanged except for bill and
                // number, so the text appears on both bills.
                MyLocalDB.execute(insert);

                // przenosze powiazane towary pozycji (nr_poz_kor<>0)
                insert = "Insert into POZRACH (ID_R, NR_POZ, NR_POZ_KOR, DOD, ID_TW, ID_TW_POP," +
                        " ILOSC, WART_JN, KOD_VAT, WART_JB, VAT_P, UPUST_P, WART_NU, WART_BU, WART_VU," +
                        " UWAGI_POZ, UPUST_KW, ZN_WAGA, ZN_CENA, PRIORYTET, ILOSC_POP, WART_JB_POP, STR, POM, POZIOM, WART_NOM_JB) select " +
                        newID_R /*prawy rachunek*/ + ", " + nr_poz +
                        ", NR_POZ_KOR, DOD, ID_TW, ID_TW_POP, ILOSC, WART_JN, KOD_VAT, WART_JB," +
                        " VAT_P, UPUST_P, WART_NU, WART_BU, WART_VU, UWAGI_POZ, UPUST_KW, ZN_WAGA," +
                        " ZN_CENA, PRIORYTET, ILOSC_POP, WART_JB_POP, STR, POM, POZIOM, WART_NOM_JB from POZRACH where id_tw<>0 and nr_poz_kor<>0 and id_r=" + sqlText(ID_R) +
                        " and nr_poz=" + nr_poz_tw;
                // The position's linked rows (nr_poz_kor not 0) are copied with their stored
                // quantities and values, so the copies keep the original's full amounts.
                MyLocalDB.execute(insert);

            }
        }

        // setWysylka gets 4 for both the original and the new bill, but only when nie_wyslany is
        // false.
        if(!nie_wyslany)
            RachunekFun.setWysylka(4, ID_R);
        if(!nie_wyslany)
            RachunekFun.setWysylka(4, newID_R);

        // Runs after every write, so it sees both bills in their final state.
        RachunekFun.deleteNegativeItems(ID_R);
        RachunekFun.deleteNegativeItems(newID_R);

        rachunek1.clear();
        rachunek2.clear();
        // The caller receives the original id_r, not newID_R.
        Intent callingIntent = getIntent();
        callingIntent.putExtra("id_r", ID_R);    // id_r rachunku glownego
        setResult(RESULT_OK, callingIntent);

        finish();
    }

    /**
     * Quotes a value as an SQL string literal and doubles its apostrophes: a'b becomes 'a''b', and
     * null becomes the bare NULL keyword.
     */
    private static String sqlText(String value) {
        return value == null ? "NULL" : "'" + value.replace("'", "''") + "'";
    }

    @Override
    public final void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        // restart is set only by onSaveInstanceState. A fresh start, or a bundle without the flag,
        // loads the bill from the database instead.
        boolean isRestarting = (savedState != null && savedState.getBoolean("restart"));
        if (isRestarting) {
            CUR_POS1 = savedState.getInt("cur_pos1");
            CUR_POS2 = savedState.getInt("cur_pos2");

            PODZIEL_ILOSC = savedState.getDouble("podziel_ilosc");
            // values() is indexed by the saved value field, which assumes value equals the
            // ordinal.
            PODZIELRACHUNEK_TODO = PodzielRachunekToDo.values()[savedState.getInt("podziel_todo")];

            // The restored lists replace the fields before the adapters are built, so the adapters
            // wrap them. API 33 and later read them through IntentExtras; older versions use plain
            // getSerializable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                rachunek1 = (ArrayList<Map<String, String>>) IntentExtras.getRachunekItems1(savedState);
                rachunek2 = (ArrayList<Map<String, String>>) IntentExtras.getRachunekItems2(savedState);
            } else {
                rachunek1 = (ArrayList<Map<String, String>>) savedState.getSerializable("rachunek_items1");
                rachunek2 = (ArrayList<Map<String, String>>) savedState.getSerializable("rachunek_items2");
            }
        }
        else
        {
            PODZIEL_ILOSC = 0;
        }

        setContentView(R.layout.podzial_rachunku);
        setupFullscreen();

        // Without extras, finish() is requested but onCreate keeps running. With extras, absent
        // keys give null strings and false.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            ID_R = extras.getString("id_r");    // id_r stolika
            ID_ST = extras.getString("id_st");
            NR_ST = extras.getString("nr_st");
            POZ_ST = extras.getString("poz_st");
            nie_wyslany = extras.getBoolean("nie_wyslany");
        } else
            finish();

        lv1 = findViewById(R.id.listaZamowienie1);
        lv2 = findViewById(R.id.listaZamowienie2);

        // A click selects a row in list 1 and drops the list-2 index. The previous list-1
        // highlight is reset through getChildAt, whose index counts visible rows only; an
        // off-screen previous row gives null and is skipped.
        lv1.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View viewClicked, int position, long id) {
                if (CUR_POS2 != -1) {
                    CUR_POS2 = -1;
                }
                if (CUR_POS1 == -1) {
                    viewClicked.setBackgroundColor(getResources().getColor(R.color.selected_item));
                    CUR_POS1 = position;
                } else {
                    View prev = lv1.getChildAt(CUR_POS1 - lv1.getFirstVisiblePosition());
                    if (prev != null) {
                        ((LinearLayout) prev).getChildAt(0).setBackgroundColor(getResources().getColor(R.color.ListItemStart));
                        ((LinearLayout) prev).getChildAt(1).setBackgroundColor(getResources().getColor(R.color.ListItemMiddle));
                        ((LinearLayout) prev).getChildAt(2).setBackgroundColor(getResources().getColor(R.color.ListItemStart));
                    }

                    viewClicked.setBackgroundColor(getResources().getColor(R.color.selected_item));
                    CUR_POS1 = position;
                }
            }
        });

        // A long click selects the row like a click does and starts a down move at once. Returning
        // true consumes the event, so no click follows.
        lv1.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View viewClicked, int position,
                                           long id) {
                if (CUR_POS1 == -1) {
                    viewClicked.setBackgroundColor(getResources().getColor(R.color.selected_item));
                    CUR_POS1 = position;

                } else {
                    View prev = lv1.getChildAt(CUR_POS1 - lv1.getFirstVisiblePosition());
                    if (prev != null) {
                        ((LinearLayout) prev).getChildAt(0).setBackgroundColor(getResources().getColor(R.color.ListItemStart));
                        ((LinearLayout) prev).getChildAt(1).setBackgroundColor(getResources().getColor(R.color.ListItemMiddle));
                        ((LinearLayout) prev).getChildAt(2).setBackgroundColor(getResources().getColor(R.color.ListItemStart));
                    }

                    viewClicked.setBackgroundColor(getResources().getColor(R.color.selected_item));
                    CUR_POS1 = position;
                }
                PODZIELRACHUNEK_TODO = PodzielRachunekToDo.DO_ITEM_DOWN;
                startMove(PODZIELRACHUNEK_TODO);

                return true;
            }
        });

        /*-----------------------------------*/
        lv2.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View viewClicked, int position, long id) {
                // Mirror of list 1: a click here clears the list-1 index.
                if (CUR_POS1 != -1) {
                    CUR_POS1 = -1;
                }
                if (CUR_POS2 == -1) {
                    viewClicked.setBackgroundColor(getResources().getColor(R.color.selected_item));
                    CUR_POS2 = position;
                } else {
                    View prev = lv2.getChildAt(CUR_POS2 - lv2.getFirstVisiblePosition());
                    if (prev != null) {
                        ((LinearLayout) prev).getChildAt(0).setBackgroundColor(getResources().getColor(R.color.ListItemStart));
                        ((LinearLayout) prev).getChildAt(1).setBackgroundColor(getResources().getColor(R.color.ListItemMiddle));
                        ((LinearLayout) prev).getChildAt(2).setBackgroundColor(getResources().getColor(R.color.ListItemStart));
                    }

                    viewClicked.setBackgroundColor(getResources().getColor(R.color.selected_item));
                    CUR_POS2 = position;
                }
            }
        });

        // A long click in list 2 starts an up move.
        lv2.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View viewClicked, int position,
                                           long id) {
                if (CUR_POS2 == -1) {
                    viewClicked.setBackgroundColor(getResources().getColor(R.color.selected_item));
                    CUR_POS2 = position;

                } else {
                    View prev = lv2.getChildAt(CUR_POS2 - lv2.getFirstVisiblePosition());
                    if (prev != null) {
                        ((LinearLayout) prev).getChildAt(0).setBackgroundColor(getResources().getColor(R.color.ListItemStart));
                        ((LinearLayout) prev).getChildAt(1).setBackgroundColor(getResources().getColor(R.color.ListItemMiddle));
                        ((LinearLayout) prev).getChildAt(2).setBackgroundColor(getResources().getColor(R.color.ListItemStart));
                    }

                    viewClicked.setBackgroundColor(getResources().getColor(R.color.selected_item));
                    CUR_POS2 = position;
                }

                PODZIELRACHUNEK_TODO = PodzielRachunekToDo.DO_ITEM_UP;
                startMove(PODZIELRACHUNEK_TODO);

                return true;
            }
        });
        /*--------------------*/

        SimpleAdapter mSchedule2 = new SimpleAdapter(this,
                rachunek2, R.layout.zamowienie_row, new String[]{"artykul", "ilosc", "cena", "uwagi"},
            new int[]{R.id.artykul, R.id.ilosc, R.id.cena, R.id.uwagi});

        // List 2 binds fewer keys than list 1: priorytet and rabat are not shown there.
        lv2.setAdapter(mSchedule2);

        // A restored activity already has its lists from the bundle. Loading again would append
        // the original rows a second time on top of the moved state.
        if (!isRestarting) {

            /*-- Pobieramy pozycje --*/
            String select = "SELECT POZ.NR_POZ, POZ.ID_TW, TW." + (Parametry.longName ? "NAZWA_TW" : "KOD_TW")
                    + ", POZ.ILOSC, POZ.VAT_P, POZ.WART_JB, POZ.ILOSC_POP, POZ.UWAGI_POZ," +
                    " POZ.id_pozrach, POZ.upust_p, POZ.PRIORYTET, POZ.WART_NOM_JB FROM POZRACH POZ INNER JOIN TOWARY TW ON POZ.ID_TW = TW.ID_TW WHERE POZ.ID_R=?" +
                    " AND POZ.NR_POZ > -1 AND POZ.NR_POZ_KOR = 0 ORDER BY POZ.NR_POZ";

            // The query's column order matches the indexes that loadNextRow reads. Column 2 is
            // NAZWA_TW or KOD_TW depending on Parametry.longName, only main positions are fetched,
            // and each position's rows come out adjacent.
            RachunekItem pozycja = new RachunekItem();
            pozycja.cursor = MyLocalDB.database.rawQuery(select, new String[]{ID_R});

            // Comment-only groups are skipped, so the loop runs until the cursor is exhausted.
            if (pozycja.cursor.moveToFirst() && pozycja.loadNextRow()) {
                do {
                    Map<String, String> item = new HashMap<>();
                    item.put("artykul", pozycja.NAZWA_TW);
                    item.put("ilosc", Functions.formatPlain3(pozycja.ILOSC));

                    double nominalPriceProduct = pozycja.WART_JB;
                    // Unit price after the percentage discount: WART_JB 20.00 with UPUST_P 10
                    // gives (100 - 10) * 20.00 / 100 = 18.00.
                    item.put("cena", Functions.formatMoney(Functions.roundTo((100 - pozycja.UPUST_P) * nominalPriceProduct / 100, 2)));

                    StringBuilder strUwagi = new StringBuilder();
                    for (int j = 0; j < pozycja.alUwagi.size(); j++) {
                        if (j > 0)
                            strUwagi.append("\n");
                        strUwagi.append(pozycja.alUwagi.get(j));
                    }

                    item.put("uwagi", strUwagi.toString());
                    item.put("id_pozrach", pozycja.ID_POZRACH);
                    // ilosc_before and cena_before keep the values as loaded; moves change only
                    // ilosc, and onPodziel compares against ilosc_before.
                    item.put("ilosc_before", Functions.formatPlain3(pozycja.ILOSC));
                    item.put("cena_before", Functions.formatMoney(Functions.roundTo((100 - pozycja.UPUST_P) * nominalPriceProduct / 100, 2)));
                    item.put("id_tw", pozycja.ID_TW);
                    item.put("nr_poz", pozycja.NR_POZ + "");
                    item.put("ilosc_pop", pozycja.ILOSC_POP);
                    item.put("vat_p", pozycja.VAT_P);
                    // Discount and priority are left blank when they are 0, so the row shows
                    // nothing for them.
                    item.put("rabat", pozycja.UPUST_P == 0 ? "" : Functions.formatNumber(pozycja.UPUST_P) + "%");
                    item.put("priorytet", pozycja.priority == 0 ? "" : pozycja.priority + "");
                    rachunek1.add(item);

                } while (pozycja.loadNextRow());
            }
            // Closing here also covers an empty result, where moveToFirst fails and loadNextRow
            // never runs.
            pozycja.cursor.close();
        }

        SimpleAdapter mSchedule1 = new SimpleAdapter(this,
                rachunek1, R.layout.zamowienie_row, new String[]{"artykul", "ilosc", "cena", "uwagi", "priorytet", "rabat"},
                new int[]{R.id.artykul, R.id.ilosc, R.id.cena, R.id.uwagi, R.id.priorytet, R.id.rabat});


        lv1.setAdapter(mSchedule1);

        TextView tv = findViewById(R.id.suma1);
        tv.setText(suma(rachunek1));
        TextView tv1 = findViewById(R.id.suma2);
        tv1.setText(suma(rachunek2));

        // Every touch on list 1 goes through a GestureDetector with swipe type 1. A left fling
        // calls onDown inside onTouchEvent, so startMove reads CUR_POS1 before the reset below.
        // Whenever the detector reports the event as handled, both row highlights are reset, both
        // selections are cleared and the event is consumed.
        lv1.setOnTouchListener(new OnTouchListener() {
            // przesuniecie w lewo na liscie 1 przenosi zaznaczona pozycje do listy 2
            private GestureDetector gestureDetector = new GestureDetector(getBaseContext(), new GestureListener(1));

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (gestureDetector.onTouchEvent(event)) {
                    View row1 = lv1.getChildAt(CUR_POS1 - lv1.getFirstVisiblePosition());
                    if (row1 != null) {
                        ((LinearLayout) row1).getChildAt(0).setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.ListItemStart));
                        ((LinearLayout) row1).getChildAt(1).setBackgroundColor(getResources().getColor(R.color.ListItemMiddle));
                        ((LinearLayout) row1).getChildAt(2).setBackgroundColor(getResources().getColor(R.color.ListItemStart));
                    }

                    // Child indices follow visible rows, so a position that is off screen or
                    // -1 has no child here and is skipped.
                    View row2 = lv2.getChildAt(CUR_POS2 - lv2.getFirstVisiblePosition());
                    if (row2 != null) {
                        row2.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.ListItemStart));
                        ((LinearLayout) row2).getChildAt(1).setBackgroundColor(getResources().getColor(R.color.ListItemMiddle));
                        ((LinearLayout) row2).getChildAt(3).setBackgroundColor(getResources().getColor(R.color.ListItemStart));
                    }

                    CUR_POS1 = -1;
                    CUR_POS2 = -1;
                    return true;
                }
                return false;
            }
        });

        // Same handling for list 2, with swipe type 2 for the up direction.
        lv2.setOnTouchListener(new View.OnTouchListener() {
            private GestureDetector gestureDetector = new GestureDetector(getBaseContext(), new GestureListener(2));

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (gestureDetector.onTouchEvent(event)) {
                    View row2 = lv2.getChildAt(CUR_POS2 - lv2.getFirstVisiblePosition());
                    if (row2 != null) {
                        row2.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.ListItemStart));
                        ((LinearLayout) row2).getChildAt(1).setBackgroundColor(getResources().getColor(R.color.ListItemMiddle));
                        ((LinearLayout) row2).getChildAt(3).setBackgroundColor(getResources().getColor(R.color.ListItemStart));
                    }

                    View row1 = lv1.getChildAt(CUR_POS1 - lv1.getFirstVisiblePosition());
                    if (row1 != null) {
                        row1.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.ListItemStart));
                        ((LinearLayout) row1).getChildAt(0).setBackgroundColor(getResources().getColor(R.color.ListItemStart));
                        ((LinearLayout) row1).getChildAt(1).setBackgroundColor(getResources().getColor(R.color.ListItemMiddle));
                        ((LinearLayout) row1).getChildAt(2).setBackgroundColor(getResources().getColor(R.color.ListItemStart));
                    }

                    CUR_POS1 = -1;
                    CUR_POS2 = -1;
                    return true;
                }
                return false;
            }
        });

        /*-----------------------------------------------------------*/
        if(getSupportActionBar() != null && getSupportActionBar().getCustomView() != null)   // zabezpieczenie przed brakiem paska akcji
        {
            // The action bar may lack a custom view, so the title and menu icon are set only when
            // both exist.
            TextView mTitleTextView = (TextView) getSupportActionBar().getCustomView().findViewById(R.id.ActionBarSubject);
            mTitleTextView.setText("Podzia\u0142 rachunku");
            ImageView mToolbarIcon = (ImageView) getSupportActionBar().getCustomView().findViewById(R.id.ToolBarMenu);
            mToolbarIcon.setVisibility(View.INVISIBLE);
        }
        /*-----------------------------------------------------------*/
        TextView who_status = findViewById(R.id.who_status);
        // The labels show Constans.lastError and Constans.userName as they are when the screen is
        // built.
        who_status.setText(Constans.lastError);
        TextView who_label = findViewById(R.id.who);
        who_label.setText(Constans.userName);

        // Registering here, before the activity starts, is what the androidx result API requires.
        quantityLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new Rachunek());
    }

    /**
     * Completes a move begun by startMove. Only RESULT_OK with data moves anything; a cancelled or
     * empty result leaves the lists and selection as they were. wartosc must be present and
     * numeric, or parsing throws. A down move goes from lv1 to lv2 using CUR_POS1; otherwise it
     * goes from lv2 to lv1 using CUR_POS2.
     */
    public class Rachunek implements ActivityResultCallback<ActivityResult> {

        public void onActivityResult(ActivityResult result) {

            if (result.getResultCode() == RESULT_OK) {
                Intent data = result.getData();
                String ilosc = "";
                if (data != null) {
                    ilosc = data.getStringExtra("wartosc");
                    PODZIEL_ILOSC = Double.parseDouble(Objects.requireNonNull(ilosc));

                    moveItem(PODZIELRACHUNEK_TODO, PODZIELRACHUNEK_TODO == PodzielRachunekToDo.DO_ITEM_DOWN ? CUR_POS1 : CUR_POS2,
                            PODZIELRACHUNEK_TODO == PodzielRachunekToDo.DO_ITEM_DOWN ? lv1 : lv2,
                            PODZIELRACHUNEK_TODO == PodzielRachunekToDo.DO_ITEM_DOWN ? lv2 : lv1,
                            PODZIELRACHUNEK_TODO == PodzielRachunekToDo.DO_ITEM_DOWN ? rachunek1 : rachunek2,
                            PODZIELRACHUNEK_TODO == PodzielRachunekToDo.DO_ITEM_DOWN ? rachunek2 : rachunek1);
                }
            }
        }
    }

    /**
     * Saves the selections, the pending move and both lists, so a recreated activity that sees
     * restart true restores them instead of reloading the bill. The lists are stored as
     * Serializable; all their maps are HashMaps built in onCreate and moveItem.
     */
    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean("restart", true);

        outState.putInt("cur_pos1", CUR_POS1);
        outState.putInt("cur_pos2", CUR_POS2);

        outState.putDouble("podziel_ilosc", PODZIEL_ILOSC);
        outState.putInt("podziel_todo", PODZIELRACHUNEK_TODO.value);

        outState.putSerializable("rachunek_items1", rachunek1);
        outState.putSerializable("rachunek_items2", rachunek2);
    }

    // dotkniecie poza listami kasuje zaznaczenie pozycji
    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
        // Only the indices are cleared; row highlights stay as they are.
        CUR_POS1 = -1;
        CUR_POS2 = -1;
        return super.onTouchEvent(ev);
    }

    /**
     * Turns a left fling on a list into a move: type 1 (list 1) calls the activity's onDown, and
     * type 2 (list 2) calls onUp.
     */
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Minimum horizontal travel in pixels, and fling speed in pixels per second; a fling must
         * exceed both.
         */
        private static final int SWIPE_THRESHOLD = 100;

        private static final int SWIPE_VELOCITY_THRESHOLD = 100;
        private int swipeType = 1;

        public GestureListener(int swipeType) {
            this.swipeType = swipeType;
        }

        /**
         * Returning true for every down event lets the detector keep tracking the gesture, so
         * onFling can be reported.
         */
        @Override
        public boolean onDown(MotionEvent motionEvent) {
            return true;
        }    // Determines the fling velocity and then fires the appropriate swipe event accordingly

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            boolean result = false;
            try {
                float diffX = e2.getX() - e1.getX();
                if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                    if (swipeType == 1 && diffX < 0) {
                        // Qualified because the listener's own onDown(MotionEvent) would otherwise
                        // hide the activity's onDown(View).
                        PodzielRachunek.this.onDown(lv1);
                    }
                    if (swipeType == 2 && diffX < 0) {
                        onUp(lv2);
                    }
                    // Any fling past both thresholds counts as handled, including a rightward one
                    // that moves nothing.
                    result = true;
                }
            } catch (Exception exception) {
                // Any exception is printed, and the fling is reported as not handled.
                exception.printStackTrace();
            }
            return result;
        }
    }

}
