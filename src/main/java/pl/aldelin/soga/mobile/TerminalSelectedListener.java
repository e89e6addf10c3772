/*
 * Reacts to a choice in the payment-terminal spinner. The chosen name is mapped to a TerminalType
 * and stored in Parametry.terminalType, and the matching parameter panels are shown or hidden.
 * Only the merchant-key panel is adjusted further, with its label and input rules set per
 * terminal.
 */
package pl.aldelin.soga.mobile;

import android.text.InputFilter;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import pl.aldelin.soga.mobile.definition.TerminalType;

/**
 * Holds the activity so it can read its terminalNames list and look up its views.
 */
class TerminalSelectedListener implements android.widget.AdapterView.OnItemSelectedListener{
    public final DialogParametry activity;

    public TerminalSelectedListener(DialogParametry activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(AdapterView parent, View view, int position, long id) {
        // Get selected display name
        String selectedName = (String) activity.terminalNames.get(position);
        // Lookup enum by display name, default to NONE
        TerminalType foundTerminal = TerminalType.NONE;
        // A name with no matching displayName leaves NONE, which hides every parameter panel.
        for (TerminalType t : TerminalType.values()) {
            if (t.displayName.equals(selectedName)) {
                foundTerminal = t;
                break;
            }
        }
        // Assign
        Parametry.terminalType = foundTerminal;

        View merchantLayout = activity.findViewById(R.id.merchant_layout);
        View eftLayout = activity.findViewById(R.id.EFT_PARAMETRY);
        View pridaliaLayout = activity.findViewById(R.id.pridalia_layout);

        TerminalType selectedTerminal = Parametry.terminalType;
        // Three terminal types share the merchant-key panel. EFT and PRIDALIA each have their own
        // panel, and NONE shows none of them.
        boolean usesMerchantKey = selectedTerminal == TerminalType.VIVA ||
                selectedTerminal == TerminalType.PAYTEL ||
                selectedTerminal == TerminalType.CYNEBEX;
        boolean usesEft = selectedTerminal == TerminalType.EFT;
        boolean usesPridalia = selectedTerminal == TerminalType.PRIDALIA;

        // Label of the key field, chosen by the terminal's position in TerminalType
        String terminalParameterName;
        // The label depends on declaration order in TerminalType: ordinals 2 and 7 get their own
        // labels, and every other merchant-key terminal shows "Userhash". Reordering the enum
        // changes these labels.
        switch (selectedTerminal.ordinal()) {
            case 2:
                terminalParameterName = "Merchant key:";
                break;
            case 7:
                terminalParameterName = "Integration key:";
                break;
            default:
                terminalParameterName = "Userhash";
                break;
        }

        // Update UI visibility based on selected terminal
        merchantLayout.setVisibility(usesMerchantKey ? View.VISIBLE : View.GONE);
        eftLayout.setVisibility(usesEft ? View.VISIBLE : View.GONE);
        pridaliaLayout.setVisibility(usesPridalia ? View.VISIBLE : View.GONE);

        if (usesMerchantKey) {
            TextView terminalParameterText = activity.findViewById(R.id.terminal_par);
            terminalParameterText.setText(terminalParameterName);
            TerminalType terminalType = Parametry.terminalType;
            EditText merchantKeyText = activity.findViewById(R.id.merchatnkey);
            // Each branch sets both the filter and the input handling, so switching terminals
            // replaces the previous key rules instead of stacking them.
            if (terminalType == TerminalType.CYNEBEX)
            {
                // CyneBex key: no length constraint, visible text
                merchantKeyText.setFilters(new InputFilter[0]);
                merchantKeyText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            }
            else
            {
                // At most 36 characters: hex digits and hyphens
                merchantKeyText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(36)});
                // Only these characters are accepted, so uppercase hex letters cannot be typed.
                merchantKeyText.setKeyListener(DigitsKeyListener.getInstance("0123456789abcdef-"));
            }
        }

        // Show activate/status/deactivate buttons only when CyneBex is selected
        View cyneBexButtons = activity.findViewById(R.id.cynebex_buttons);
        cyneBexButtons.setVisibility(Parametry.terminalType == TerminalType.CYNEBEX ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void onNothingSelected(AdapterView parent) {
    }
}
