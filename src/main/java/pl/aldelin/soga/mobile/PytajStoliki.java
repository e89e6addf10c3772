/*
 * Asks for a table number through an on-screen keypad or hardware keyboard events, and looks up
 * its id in the local stoly table. On success it returns the number, the table id, the next
 * position from RachunekFun.getNextPozycja, and the bill id id_r to the caller. id_r comes from
 * the launching intent, or from saved state after a restart, and is passed back on both cancel and
 * confirm. Under memory trimming with alwaysFinishActivities set, the current order is saved and
 * id_r is written to TEMP.
 */
package pl.aldelin.soga.mobile;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.WindowDecorActionBar;

import java.util.Objects;

import pl.aldelin.soga.mobile.datatype.AlertIcon;

public class PytajStoliki extends MyActivity {
    public static final int RESULT_NONE = 0;
    public EditText stolik_et;
    /**
     * Kept equal to the field text by the keypad, backspace and keyboard paths, so backspace trims
     * what is actually shown.
     */
    public String input = "";  // wprowadzone z klawiatury,   integer lub integer.integer
    public String id_r = "";
    public Bundle saved_state;

    /**
     * Returns RESULT_NONE, which is 0 and so equal to RESULT_CANCELED, with id_r on the same
     * intent that was launched.
     */
    public void onClickStolikAnuluj(View v) {
        Intent i = getIntent();
        setResult(RESULT_NONE, i);
        i.putExtra("id_r", id_r);
        finish();
    }

    public void onClickStolikEnter(View v) {
        int stolik = 0;
        int stolik_id = 0;
        int stolik_poz = 0;
        try {
            // Any text that is not a plain integer shows the warning and stops. That includes an
            // empty field, or one containing a dot such as "1.2".
            stolik = Integer.parseInt(stolik_et.getText().toString());
        } catch (Exception ex) {
            (new DialogYesNo(this)).showOkDialog("Błędny numer stolika", AlertIcon.ICON_WARNING, null);
            return;
        }

        String lquery = "select id_st from stoly where nr_st =" + stolik;
        try (Cursor cursor = MyLocalDB.database.rawQuery(lquery, null)) {
            if (cursor.moveToFirst()) stolik_id = cursor.getInt(0);
        }
        // Table number 0 is accepted even with no row in stoly, giving stolik_id 0; any other
        // number without a row is rejected.
        if (stolik_id == 0 && stolik != 0) {
            (new DialogYesNo(this)).showOkDialog("Nie istnieje stolik o podanym numerze", AlertIcon.ICON_WARNING, null);
            return;
        }
        stolik_poz = RachunekFun.getNextPozycja(stolik_id);

        Intent i = getIntent();
        i.putExtra("stolik", stolik);
        i.putExtra("stolik_id", stolik_id);
        i.putExtra("stolik_poz", stolik_poz);
        i.putExtra("id_r", id_r);
        setResult(RESULT_OK, i);
        finish();
    }

    // Obsluga klawiatury
    public void onClickZamowienieBack(View v) {
        // Drops the last character; does nothing when input is empty.
        if (!input.isEmpty()) {
            input = input.substring(0, input.length() - 1);
            stolik_et.setText(input);
            stolik_et.setSelection(stolik_et.getText().length());
        }
    }

    public void onClickZamowienieCyfra(View v) {
        // The appended text is the label of the clicked keypad view, so the digit buttons need no
        // per-button handler.
        TextView tv = findViewById(v.getId());
        input += tv.getText();
        stolik_et.setText(input);
        stolik_et.setSelection(stolik_et.getText().length());
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pytaj_stoliki);
        setupFullscreen();
        stolik_et = findViewById(R.id.StolikNr);
        // TYPE_NULL keeps the soft keyboard from opening, so text arrives only through the keypad
        // buttons and onKeyboardEvent.
        stolik_et.setInputType(InputType.TYPE_NULL);

        // The restart flag tells a recreated instance apart from a fresh launch, whose id_r comes
        // from the intent instead.
        if (savedInstanceState != null && savedInstanceState.getBoolean("restart")) {
            id_r = savedInstanceState.getString("id_r");
        }
        else {
            Intent intent = getIntent();
            id_r = intent.getStringExtra("id_r");
        }

        // przycisk zamknij w ActionBar CIEMNY
        ImageView imgMenu = Objects.requireNonNull(getSupportActionBar()).getCustomView().findViewById(R.id.ToolBarMenu);
        imgMenu.setImageResource(R.drawable.ico_zamknij_small_dark);
        imgMenu.setOnClickListener(v -> onClickStolikAnuluj(v));
        // Zmien tytul ActionBar na tutuł okna
        TextView subject = Objects.requireNonNull(getSupportActionBar()).getCustomView().findViewById(R.id.ActionBarSubject);
        subject.setText("Podaj numerr stolika");

        ((TextView) findViewById(R.id.who_status)).setText(Constans.lastError);
        ((TextView) findViewById(R.id.who)).setText(Constans.userName);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("id_r", id_r);
        outState.putBoolean("restart", true);
        // dla onTrimMemory();
        saved_state = outState;
    }

    @Override
    public final void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // save may return a different id_r. An empty id is stored in TEMP as -1, because the value
        // is concatenated into SQL.
        if (alwaysFinishActivities) {
                id_r = Constans.containerOrder.save(id_r);

                if (saved_state != null) {
                    saved_state.putString("id_r", id_r);
                }
                String id_r_temp = id_r.isEmpty() ? "-1" : id_r;
                MyLocalDB.execute("Update TEMP set ID_R = " + id_r_temp);
        }
    }

    @Override
    public final void onKeyboardEvent(int n) {
        String digital = "";

        // Codes 4 and 20 confirm and cancel; listed codes append a digit or a dot; unlisted codes
        // do nothing. A dot added here makes Enter reject the number.
        switch(n) {
            case 0: digital = ""; break;
            case 1: digital = "0"; break;
            case 2: digital = "."; break;
            case 4: onClickStolikEnter(null); break;
            case 5: digital = "1"; break;
            case 6: digital = "2"; break;
            case 7: digital = "3"; break;
            case 9: digital = "4"; break;
            case 10:digital = "5"; break;
            case 11:digital = "6"; break;
            case 13:digital = "7"; break;
            case 14:digital = "8"; break;
            case 15:digital = "9"; break;
            case 20:onClickStolikAnuluj(null); break;
        }
        // Unlike the keypad, this path appends to the field's current text and then copies it back
        // into input.
        if(!digital.isEmpty()) {
            String edit_stolik;

            edit_stolik = stolik_et.getText().toString();
            edit_stolik +=digital;
            stolik_et.setText(edit_stolik);
            input = stolik_et.getText().toString();
        }
    }
}
