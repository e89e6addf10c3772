/*
 * Handles a tap on a bill in the takeover list held by RachunekPrzejmij. Taps arriving within two
 * seconds of the last accepted one are ignored, and bills with canTake false are refused with a
 * message. A bill whose billId is non-empty gets a yes/no prompt, and RachunekRemoveCallback
 * handles the answer. Any other bill is taken over at once: its index goes into selectedIndex, the
 * dialog is closed, and a ConnectNetwork run starts with an UpdateCallback of kind 0.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import pl.aldelin.soga.mobile.ConnectNetwork;
import pl.aldelin.soga.mobile.Constant;
import pl.aldelin.soga.mobile.DialogYesNo;
import pl.aldelin.soga.mobile.MyDialog;
import pl.aldelin.soga.mobile.RachunekPrzejmij;
import pl.aldelin.soga.mobile.UpdateCallback;
import pl.aldelin.soga.mobile.datatype.AlertIcon;
import pl.aldelin.soga.mobile.util.Kwoty;

/**
 * Обработчик клика по элементу списка
 */
public final class RachunekClickListener implements AdapterView.OnItemClickListener {
    public final MyDialog dialog;
    public final RachunekPrzejmij rachunekPrzejmij;

    public RachunekClickListener(final RachunekPrzejmij rachunekPrzejmij, final MyDialog dialog) {
        this.dialog = dialog;
        this.rachunekPrzejmij = rachunekPrzejmij;
    }

    /**
     * Обработать выбор элемента списка
     *
     * @param selected позиция элемента
     */
    @Override
    public final void onItemClick(final AdapterView parent, final View view, final int selected, final long id) {
        Constant.logMessage("Przejęcie: setOnItemClickListener");
        final long mTimeNow = android.os.SystemClock.uptimeMillis();
        // lastUpdate is a debounce timestamp shared through RachunekPrzejmij. With lastUpdate at
        // 10000, a tap at 11500 (a gap of 1500) is dropped and a tap at 12000 passes. Only
        // accepted taps move the timestamp.
        if ((mTimeNow - rachunekPrzejmij.lastUpdate) < 2000) {
            Constant.logMessage("Przejmij-Kliknięcie szybkie");
            return;
        }

        rachunekPrzejmij.lastUpdate = mTimeNow;
        // selected indexes bills directly, so bills must stay in the same order as the adapter's
        // rows.
        final RachunekPrzejmij.Rachunek rachunek = (RachunekPrzejmij.Rachunek) rachunekPrzejmij.bills.get(selected);
        if (!rachunek.canTake) {
            Constant.showMessage("Taki numer już istnieje na bonowniku", AlertIcon.ICON_INFO, false);
            return;
        }
        // The prompt names the station from stateName, but falls back to a generic phrase when
        // stateName is null, empty or equal to computer.
        if (!rachunek.billId.isEmpty()) {
            final DialogYesNo dialogYesNo = new DialogYesNo(rachunekPrzejmij.context);
            dialogYesNo.showYesNo("Rachunek " + Kwoty.formatCountPair(rachunekPrzejmij.stationNr, rachunek.position) + " został przejęty na "
                            + (rachunek.stateName == null || rachunek.stateName.isEmpty() || rachunek.stateName.equals(rachunek.computer) ?
                            "innym stanowisku" : "stanowisku "+rachunek.stateName) + ".\n\nUsunąć nieaktualną kopię z bonownika i pobrać rachunek ponownie?",
                    AlertIcon.ICON_QUESTION, new RachunekRemoveCallback(rachunekPrzejmij, rachunek, selected, dialog));
            return;
        }
        // The index is stored before the dialog closes and the network run starts;
        // RachunekRemoveCallback repeats these same three steps after a removal.
        rachunekPrzejmij.selected_index = selected;
        Constant.logMessage("Pytanie o przejęcie");
        DialogYesNo.dismissOnMainThread(dialog);
        new ConnectNetwork(rachunekPrzejmij.context, new UpdateCallback(rachunekPrzejmij, (byte) 0)).connect();
    }
}
