/*
 * Lets the user tick which predefined comments apply to one item of the current order and add a
 * free-text one. onCreate builds commentRows, one map per comment with its text, its current
 * "selected" state and its "before" state, from the local database merged with the item's existing
 * notes, or from a saved bundle after recreation. On closing, the item's notes are rewritten from
 * the ticked rows only if some "selected" differs from "before", and a typed comment is then
 * appended. onSaveInstanceState keeps its bundle in savedState so onTrimMemory can mark it with
 * "kill", which onRestoreInstanceState checks to finish a recreated screen at once.
 */
package pl.aldelin.soga.mobile;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.WindowDecorActionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class ZamowienieKomentarz extends MyActivity {
    /**
     * Position of the edited item in Constans.containerOrder.items, read from the "index" extra.
     */
    public int index;
    public int groupId;
    public int productId;
    /**
     * Notes the item carried on opening: the item's own notes list on a fresh start, a copy from
     * the bundle after recreation.
     */
    public List comments;
    public String receiptId = "";
    /**
     * The last bundle given to onSaveInstanceState, kept so onTrimMemory can write the new receipt
     * id and kill flag into it later.
     */
    public Bundle savedState;

    public final ArrayList commentRows = new ArrayList();
    public ListView commentList;
    /**
     * Passed through from the "pozycja" extra and handed back under the same key.
     */
    public int position;
    public String newComment;
    public boolean hasNewComment = false;

    public void onClickZamknijKomentarz(View view) {
        boolean hasValueChanged = false;
        Intent returnIntent = getIntent();

        // Stops at the first row whose tick differs from its state on opening.
        for (int i = 0; i < commentList.getCount(); i++) {
            Map<String, Object> map = (Map<String, Object>) commentList.getItemAtPosition(i);
            if (map.get("selected") != map.get("before")) {
                hasValueChanged = true;
                break;
            }
        }
        if (hasValueChanged) {
            // Rebuilt in list order from the ticked rows, so unticked comments are dropped; notes
            // missing from the dictionary survive because onCreate added them as rows too.
            Constans.containerOrder.items.get(index).notes.clear();
            for (int i = 0; i < commentList.getCount(); i++) {
                Map<String, Object> map = (Map<String, Object>) commentList.getItemAtPosition(i);
                Object selected = map.get("selected");
                if ((selected != null) && ((Boolean) selected)) {
                    Constans.containerOrder.items.get(index).notes.add((String) map.get("komentarz"));
                }
            }
        }
        if (hasNewComment) {
            Constans.containerOrder.items.get(index).notes.add(newComment);
        }

        // -1 (RESULT_OK) when anything changed, otherwise 0 (RESULT_CANCELED); the position and
        // receipt id are returned either way.
        int result = (hasNewComment || hasValueChanged) ? -1 : 0;
        returnIntent.putExtra("pozycja", position);
        returnIntent.putExtra("id_r", receiptId);
        setResult(result, returnIntent);
        finish();
    }

    public void onClickZamowieniaKomentarzDowolny(View view) {
        // Both buttons close the comment screen; only the yes button stores the typed text, which
        // is appended even when empty.
        new MyDialogCustom(this, "Wprowadź komentarz", "") {
            @Override
            public final void onClick(View view) {
                if (view.getId() == R.id.btn_yes) {
                    newComment = ((TextView) findViewById(R.id.txt_dia)).getText().toString();
                    hasNewComment = true;
                }
                dismiss();
                onClickZamknijKomentarz(null);
            }
        }.show();
    }

    @SuppressWarnings({"unchecked", "ConstantConditions"})
    @Override
    public final void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        setContentView(R.layout.zamowienie_komentarz);
        setupFullscreen();
        commentList = findViewById(R.id.listaKomentarz);
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // Extras are read without a null check, so a missing bundle throws here.
        position = extras.getInt("pozycja");
        index = extras.getInt("index");
        receiptId = extras.getString("id_r");
        boolean isRestart = savedState != null && savedState.getBoolean("restart");
        // After recreation the rows, ticks and ids come from the bundle instead of the database;
        // "before" is recomputed against the saved notes copy.
        if (isRestart) {
            receiptId = savedState.getString("id_r");
            comments = savedState.getStringArrayList("koment");
            productId = savedState.getInt("id_tw");
            groupId = savedState.getInt("id_gr");
            ArrayList<String> savedRows = savedState.getStringArrayList("komentarze_lista");
            ArrayList<Boolean> savedSelected = (ArrayList<Boolean>) savedState.getSerializable("komentarze_selected");
            commentRows.clear();
            for (int i = 0; i < savedRows.size(); i++) {
                HashMap<String, java.io.Serializable> restoredMap = new HashMap<String, java.io.Serializable>();
                restoredMap.put("komentarz", savedRows.get(i));
                restoredMap.put("selected", Boolean.valueOf(savedSelected.get(i)));
                restoredMap.put("before", comments.contains(savedRows.get(i)));
                commentRows.add(restoredMap);
            }
        } else {
            // Holds the item's own notes list, not a copy.
            comments = Constans.containerOrder.items.get(index).notes;
            productId = Constans.containerOrder.items.get(index).idTw;
            // The item's group id comes from TOWARY; 0 when the article has no row there.
            String query = "select id_gr FROM TOWARY where ID_TW=" + (Constans.containerOrder.items.get(index)).idTw;
            Cursor cursor = MyLocalDB.database.rawQuery(query, (String[]) null);

            // Closes the cursor on failure, recording a close error as suppressed, and again after
            // the block on success, as try-with-resources would.
            try {
                groupId = cursor.moveToFirst() ? cursor.getInt(0) : 0;
            } catch (Throwable tr) {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Throwable tr2) {
                        tr.addSuppressed(tr2);
                    }
                }
                throw tr;
            }

            cursor.close();
        }

        if (!isRestart) {
            commentRows.clear();
            // Comments for all articles (ZAKRES 0), for this article (ZAKRES 1) and for its group
            // (ZAKRES 2); UNION drops duplicates and the result is sorted ignoring case.
            String sql = "SELECT komentarz FROM (SELECT komentarz FROM komentarze WHERE ZAKRES=0 UNION SELECT KO.komentarz FROM komentarze KO INNER JOIN komentarze_art ART ON KO.ID_KO = ART.ID_KO WHERE ZAKRES=1 AND ART.ID_TW = ? UNION SELECT KO.komentarz FROM komentarze KO INNER JOIN komentarze_gr GR ON KO.ID_KO = GR.ID_KO WHERE ZAKRES=2 AND GR.ID_GR = ?) ORDER BY komentarz COLLATE NOCASE";
            Cursor cursor = MyLocalDB.database.rawQuery(sql, new String[]{String.valueOf(productId), String.valueOf(groupId)});

            try {
                String value;
                while (cursor.moveToNext()) {
                    value = cursor.getString(0);
                    // A row starts ticked when the item already carries that comment, and "before"
                    // matches it so nothing counts as changed yet.
                    boolean selected = comments.contains(value);
                    HashMap<String, java.io.Serializable> hashMap = new HashMap<String, java.io.Serializable>();
                    hashMap.put("komentarz", value);
                    hashMap.put("selected", selected);
                    hashMap.put("before", selected);
                    commentRows.add(hashMap);

                }

                // Comments already attached to the item but missing from the dictionary are added as selected.
                for (Object o : comments) {
                    boolean isEqual = false;

                    // A note repeated on the item matches the row added for its first copy, so it
                    // gets one row.
                    for (int j = 0; j < commentRows.size(); j++) {
                        HashMap<String, Object> rowMap = (HashMap<String, Object>) commentRows.get(j);
                        if (Objects.equals(rowMap.get("komentarz"), o)) {
                            isEqual = true;
                            break;
                        }
                    }

                    if (!isEqual) {
                        HashMap<String, java.io.Serializable> newMap = new HashMap<String, java.io.Serializable>();
                        newMap.put("komentarz", (java.io.Serializable) o);
                        newMap.put("selected", true);
                        newMap.put("before", true);
                        commentRows.add(newMap);
                    }
                }
            } catch (Throwable tr) {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Throwable tr2) {
                        tr.addSuppressed(tr2);
                    }
                }
                throw tr;
            }
            cursor.close();
        }
        ZamowienieKomentarzAdapter adapter = new ZamowienieKomentarzAdapter(
                this,
                commentRows,
                new String[]{"selected", "komentarz"},
                new int[]{R.id.selected, R.id.komentarz}
        );
        commentList.setAdapter(adapter);
        commentList.setOnItemClickListener(new ListItemClickListener(this, 3));
        ActionBar actionBar = getSupportActionBar();
        Objects.requireNonNull(actionBar);
        // A missing action bar fails at requireNonNull; the custom view must contain ToolBarMenu
        // and ActionBarSubject.
        ImageView imageView = (ImageView) actionBar.getCustomView().findViewById(R.id.ToolBarMenu);
        imageView.setImageResource(R.drawable.ico_zamknij_small_dark);
        imageView.setOnClickListener(new ClickHandler(9, this));
        ((TextView) getSupportActionBar().getCustomView().findViewById(R.id.ActionBarSubject)).setText("Wybierz komentarz");
    }

    @Override
    public final void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after onCreate's restore path has set productId and groupId; with kill set the
        // screen ends with result 0 and the saved receipt id.
        if (savedInstanceState.getBoolean("kill")) {
            receiptId = savedInstanceState.getString("id_r");
            Intent intent = getIntent();
            intent.putExtra("pozycja", position);
            intent.putExtra("id_r", receiptId);
            intent.putExtra("id_tw", productId);
            intent.putExtra("id_gr", groupId);
            setResult(0, intent);
            finish();
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Makes a recreated onCreate take the restore path; kill is reset to false on every save.
        outState.putBoolean("restart", true);
        outState.putString("id_r", receiptId);
        outState.putStringArrayList("koment", new ArrayList(comments));
        outState.putBoolean("kill", false);
        // Parallel lists: entry i of the texts belongs with entry i of the ticks, as onCreate
        // reads them back by index.
        ArrayList<String> list = new ArrayList<String>();
        ArrayList<Boolean> list2 = new ArrayList<Boolean>();
        Iterator iterator = commentRows.iterator();
        while (iterator.hasNext()) {
            Object o = iterator.next();
            list.add(((Map<String, String>) o).get("komentarz"));
            list2.add(((Map<String, Boolean>) o).get("selected"));
        }
        outState.putStringArrayList("komentarze_lista", list);
        outState.putSerializable("komentarze_selected", list2);
        savedState = outState;
    }

    @Override
    public final void onTrimMemory(int i) {
        super.onTrimMemory(i);
        if (alwaysFinishActivities) {
            // Saves the order and keeps the returned receipt id; TEMP gets -1 when that id is
            // empty.
            receiptId = Constans.containerOrder.save(receiptId);
            if (savedState != null) {
                savedState.putString("id_r", receiptId);
                savedState.putBoolean("kill", true);
            }
            MyLocalDB.execute("Update TEMP set ID_R = " + (receiptId.isEmpty() ? -1 : receiptId));
        }
    }

    @Override
    public final void onKeyboardEvent(int event) {
        // Either event closes the screen the same way as the close button.
        if (event == 4 || event == 20) {
            onClickZamknijKomentarz(null);
        }
    }
}
