/*
 * Dispatches a view click to one screen action chosen by actionId, with target cast to the screen
 * that id expects. Ids 0, 4, 5 and the default case close their screen, and 2 and 3 dismiss a
 * picker's dialog. Id 1 runs a Runnable stored as a map entry's value, and 6 to 8 call the owning
 * screen's cancel, menu or close handler. Any id outside 0 to 8 treats target as a
 * ZamowienieKomentarz.
 */
package pl.aldelin.soga.mobile;

import android.app.Dialog;
import android.view.View;

import java.util.Map;
import java.util.Objects;

/**
 * Click actions for several screens, selected by action id.
 */
public final class ClickHandler implements View.OnClickListener {

    public final int actionId;
    public final Object target;

    public ClickHandler(int actionId, Object target) {
        this.actionId = actionId;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        switch (actionId) {
            case 0: {
                About owner = (About) target;
                owner.finish();
                break;
            }
            case 1: {
                @SuppressWarnings("unchecked")
                Map.Entry<?, ?> owner = (Map.Entry<?, ?>) target;
                ((Runnable) owner.getValue()).run();
                break;
            }
            case 2: {
                MonthDayYearPickerDialog owner = (MonthDayYearPickerDialog) target;
                Dialog dialog = owner.dialog;
                // A null dialog throws NullPointerException here rather than being skipped.
                Objects.requireNonNull(dialog);
                dialog.dismiss();
                break;
            }
            case 3: {
                MonthYearPickerDialog owner = (MonthYearPickerDialog) target;
                Dialog dialog = owner.dialog;
                Objects.requireNonNull(dialog);
                dialog.dismiss();
                break;
            }
            case 4: {
                PobierzUstawienia owner = (PobierzUstawienia) target;
                owner.finish();
                break;
            }
            case 5: {
                PodliczenieKelnera owner = (PodliczenieKelnera) target;
                owner.finish();
                break;
            }
            case 6: {
                PytajStoliki owner = (PytajStoliki) target;
                owner.onClickStolikAnuluj(null);
                break;
            }
            case 7: {
                Zamowienie owner = (Zamowienie) target;
                owner.showMenu();
                break;
            }
            case 8: {
                ZamowienieArtykuly owner = (ZamowienieArtykuly) target;
                owner.onClickZamknijArtykuly(null);
                break;
            }
            default: {
                ZamowienieKomentarz owner = (ZamowienieKomentarz) target;
                owner.finish();
                break;
            }
        }
    }
}
