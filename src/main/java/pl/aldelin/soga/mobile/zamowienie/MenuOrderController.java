/*
 * Builds and shows the full-screen order menu dialog over the order screen, pairing labels with
 * icons and routing taps to a MenuClickListener bound to this controller.
 */
package pl.aldelin.soga.mobile.zamowienie;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Build;
import android.view.WindowInsetsController;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import pl.aldelin.soga.mobile.MyAlertDialog;
import pl.aldelin.soga.mobile.MyMenuAdapter;
import pl.aldelin.soga.mobile.R;
import pl.aldelin.soga.mobile.Zamowienie;

import unnamed.InsetsHelper;
import unnamed.MenuClickListener;

public class MenuOrderController {

    public final Zamowienie zamowienie;
    public final ZamowieniaListaOper listaOper;

    public MenuOrderController(Zamowienie zamowienie, ZamowieniaListaOper listaOper) {
        this.zamowienie = zamowienie;
        this.listaOper = listaOper;
    }

    /**
     * Otwiera dialog menu zamowienia
     */
    public final void showMenuDialog() {
        // Labels and ICONS are parallel arrays: entry n of one pairs with entry n of the other in
        // MyMenuAdapter, so both must change together.
        final String[] items = {
                "",
                "Rozlicz",
                "Odbiór",
                "Zamknij"
        };

        final int[] ICONS = {
                R.drawable.ico_zamknij_small_dark,
                R.drawable.ico_platnosc_dark,
                R.drawable.ico_konfiguracja_dark,
                R.drawable.ico_wyloguj_dark
        };
        AlertDialog.Builder builder = new MyAlertDialog(zamowienie);
        builder.setCancelable(true);

        // The window changes below are made on the dialog after it is shown; getWindow() can
        // return null, so they are guarded.
        Dialog dialog = builder.setAdapter(new MyMenuAdapter(zamowienie, items, ICONS), new MenuClickListener(this, (byte) 1)).show();

        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(R.color.menu);
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // API 30 and above hide the system bars through the insets controller; older releases
            // instead paint the navigation bar black.
            if (Build.VERSION.SDK_INT >= 30) {
                WindowInsetsController controller = dialog.getWindow().getInsetsController();
                if (controller != null) {
                    InsetsHelper.hideSystemBars(controller);
                }
            } else {
                dialog.getWindow().setNavigationBarColor(ContextCompat.getColor(zamowienie, R.color.black));
            }

            // The LayoutParams are read, changed and written back with setAttributes, which is
            // what makes the dialog fill the screen in both directions.
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;  //override parameters of the dialog
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setAttributes(lp);
        }
    }
}
