/*
 * Completes the current order. finishOrder saves the shared Constant.orderContainer, returns its
 * receipt id and a follow-up action to the calling screen, and starts the device service. It then
 * resets the container fields to their initial values and closes the activity. The reset must come
 * after save and the result, since both read receiptId.
 */
package pl.aldelin.soga.mobile.zamowienie;

import android.content.Intent;

import pl.aldelin.soga.mobile.Constant;
import pl.aldelin.soga.mobile.Zamowienie;
import pl.aldelin.soga.mobile.definition.RachStatus;
import pl.aldelin.soga.mobile.definition.TypZamowienia;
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
        Constant.orderContainer.save(Constant.orderContainer.receiptId);
        String string = Constant.orderContainer.receiptId;

        Intent i = activity.getIntent();

        i.putExtra("id_r", string);
        // save leaves receiptId empty when nothing was stored, and that case gets
        // DO_REFRESH_RACHUNKI instead of DO_ROZLICZ.
        i.putExtra("todo", string.isEmpty() ? RachunekFunkcja.DO_REFRESH_RACHUNKI : RachunekFunkcja.DO_ROZLICZ);
        // -1 is the value of Activity.RESULT_OK.
        activity.deliverResult(i, -1);
        activity.startDeviceService();

        // Czyścimy orderContainer
        Constant.orderContainer.itemCount = 0;
        Constant.orderContainer.items.clear();
        Constant.orderContainer.receiptId = "";
        Constant.orderContainer.status = RachStatus.NIGDY_NIE_WYSLANY;
        Constant.orderContainer.discount = 0;
        Constant.orderContainer.priceType = 2;
        Constant.orderContainer.orderType = TypZamowienia.NA_MIEJSCU;

        activity.finish();
    }

}
