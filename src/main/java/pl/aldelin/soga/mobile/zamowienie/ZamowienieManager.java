/*
 * Completes the current order. finishOrder saves the shared Constans.containerOrder, returns its
 * receipt id and a follow-up action to the calling screen, and starts the device service. It then
 * resets the container fields to their initial values and closes the activity. The reset must come
 * after save and the result, since both read receiptId.
 */
package pl.aldelin.soga.mobile.zamowienie;

import android.content.Intent;

import pl.aldelin.soga.mobile.Constans;
import pl.aldelin.soga.mobile.MyActivity;
import pl.aldelin.soga.mobile.Zamowienie;
import pl.aldelin.soga.mobile.definition.RachStatus;
import pl.aldelin.soga.mobile.datatype.TYP_ZAM;
import pl.aldelin.soga.mobile.rachunki.RachunekFunkcja;

public class ZamowienieManager {

    public final Zamowienie activity;
    public final ZamowienieActivityResultHandler resultHandler;
    public float totalAmount;

    public ZamowienieManager(Zamowienie activity, ZamowienieActivityResultHandler resultHandler) {
        this.activity = activity;
        this.resultHandler = resultHandler;
    }

    public void finishOrder() {
        Constans.containerOrder.orderId = Constans.containerOrder.save(Constans.containerOrder.orderId);
        String string = Constans.containerOrder.orderId;

        Intent i = activity.getIntent();

        i.putExtra("id_r", string);
        // save leaves receiptId empty when nothing was stored, and that case gets
        // DO_REFRESH_RACHUNKI instead of DO_ROZLICZ.
        i.putExtra("todo", string.isEmpty() ? RachunekFunkcja.DO_REFRESH_RACHUNKI : RachunekFunkcja.DO_ROZLICZ);
        // -1 is the value of Activity.RESULT_OK.
        activity.setResult(-1, i);
        MyActivity.sendStartCommand();

        // Czyścimy orderContainer
        Constans.containerOrder.lastGroupNumber = 0;
        Constans.containerOrder.items.clear();
        Constans.containerOrder.orderId = "";
        Constans.containerOrder.status = RachStatus.NIGDY_NIE_WYSLANY.code;
        Constans.containerOrder.orderNumber = 0;
        Constans.containerOrder.guestCount = "2";
        Constans.containerOrder.orderType = TYP_ZAM.NA_MIEJSCU;

        activity.finish();
    }

}
