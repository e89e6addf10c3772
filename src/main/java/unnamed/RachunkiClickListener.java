/*
 * Click handler for the Rachunki screen whose mode byte picks the action. Mode 0 acts as back or
 * cancel, depending on the PolaczController linking state, and every other mode takes over a bill
 * via takeOverBill.
 */
package unnamed;

import android.view.View;

import pl.aldelin.soga.mobile.Rachunki;
import pl.aldelin.soga.mobile.rachunki.LinkingStep;
import pl.aldelin.soga.mobile.rachunki.PolaczController;

public final class RachunkiClickListener implements View.OnClickListener {
    public final byte mode;
    public final Rachunki rachunki;

    public RachunkiClickListener(Rachunki rachunki, byte b) {
        this.mode = b;
        this.rachunki = rachunki;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        byte mode = this.mode;
        Rachunki rach = this.rachunki;
        switch (mode) {
            case 0:
                int i = Rachunki.ZERO_INDEX;
                PolaczController polac = rach.polaczController;
                // Without a linking step in progress the screen is closed, otherwise the step is cancelled
                if (polac.step == LinkingStep.NOTHING) {
                    // finish is called before leaveScreen, so the activity is already finishing
                    // when leaveScreen runs.
                    rach.finish();
                    rach.leaveScreen();
                    return;
                } else {
                    // Both bill fields are cleared along with the step, so no half-chosen pair is
                    // left behind. refreshView(false) then redraws for the idle state.
                    polac.step = LinkingStep.NOTHING;
                    polac.sourceBill = "";
                    polac.targetBill = "";
                    polac.refreshView(false);
                    return;
                }
            default:
                int i2 = Rachunki.ZERO_INDEX;
                rach.takeOverBill();
                return;
        }
    }
}
