/*
 * Yes/no dialog callback that, on confirmation, passes the two strings and the flag captured at
 * construction to Rozliczenie.finishSettlement.
 */
package unnamed;

import pl.aldelin.soga.mobile.DialogYesNo;
import pl.aldelin.soga.mobile.rozliczenie.Rozliczenie;

public final class RozliczenieConfirmCallback implements DialogYesNo.DialogCallbackOK
{
    public final Rozliczenie rozliczenie;
    public final String firstValue;
    public final String secondValue;
    public final boolean enabled;

    @Override
    public final void onOk()
    {
        // Uses the values held in the final fields, so later changes to the caller's variables do
        // not reach this call.
        rozliczenie.finishSettlement(firstValue, secondValue, enabled);
    }

    public RozliczenieConfirmCallback(Rozliczenie rozliczenie, String firstValue, String secondValue, boolean enabled)
    {
        this.rozliczenie = rozliczenie;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.enabled = enabled;
    }
}
