package pl.aldelin.soga.mobile;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Objects;

import pl.aldelin.soga.mobile.datatype.TerminalType;

/**
 * Maps the chosen terminal name to a TerminalType and shows only the parameter panel that type
 * needs.
 */
class DialogParametry$1 implements AdapterView.OnItemSelectedListener {

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        String selectedTerminal = this.activity.terminalNames.get(position);
        HashMap<String, TerminalType> terminalTypeHashMap = new HashMap<>();
        terminalTypeHashMap.put("Brak", TerminalType.NONE);
        terminalTypeHashMap.put("Wirtualny PayMax", TerminalType.PAYMAX);
        terminalTypeHashMap.put("Wirtualny VIVA Wallet", TerminalType.VIVA);
        terminalTypeHashMap.put("Wirtualny PayTel", TerminalType.PAYTEL);
        terminalTypeHashMap.put("eService", TerminalType.ESERVICE);
        terminalTypeHashMap.put("EFT FROB", TerminalType.EFT);
        // Names missing from the map fall back to NONE; the keys must match terminalNames exactly.
        TerminalType newTerminalType = terminalTypeHashMap.containsKey(selectedTerminal) ?
                Objects.requireNonNull(terminalTypeHashMap.get(selectedTerminal)) :
                TerminalType.NONE;
        Parametry.terminalType = newTerminalType;
        LinearLayout ln_merchant = this.activity.findViewById(R.id.merchant_layout);
        LinearLayout ln_eftFrob = this.activity.findViewById(R.id.EFT_PARAMETRY);
        // Both panels are hidden first so switching terminals never leaves a stale panel visible.
        ln_merchant.setVisibility(View.GONE);
        ln_eftFrob.setVisibility(View.GONE);

        if (Parametry.terminalType == TerminalType.VIVA || Parametry.terminalType == TerminalType.PAYTEL){
            TextView textViewN = this.activity.findViewById(R.id.terminal_par);
            // VIVA and PayTel share one input field; only its label changes.
            textViewN.setText(Parametry.terminalType == TerminalType.VIVA ? "Merchant key:": "Userhash");

            ln_merchant.setVisibility(View.VISIBLE);
        }
        if (Parametry.terminalType == TerminalType.EFT) {
            ln_eftFrob.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    public final DialogParametry activity;

    public DialogParametry$1(DialogParametry activity) {
        this.activity = activity;
    }
}
