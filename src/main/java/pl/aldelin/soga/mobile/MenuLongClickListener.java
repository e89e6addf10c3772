/*
 * Opens a context menu when a list row is long-pressed, on the order screen (mode 0) or on the
 * bill list (any other mode). The pressed position is stored on the owning activity first, so the
 * menu click listener built here acts on that row. The menu is an AlertDialog whose adapter pairs
 * each label with the icon at the same index. The window background is set after the dialog is
 * shown.
 */
package pl.aldelin.soga.mobile;

import android.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import pl.aldelin.soga.mobile.datatype.ItemType;

public final class MenuLongClickListener implements AdapterView.OnItemLongClickListener {
    /**
     * Selects which activity type is cast from activity; a mismatch throws ClassCastException on
     * the first long press.
     */
    public final int mode;
    public final MyActivity activity;

    public MenuLongClickListener(MyActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView parent, View view, int pos, long id) {
        switch (this.mode) {
            case 0 -> {
                Zamowienie zamowienie = (Zamowienie) this.activity;
                String[] menuItems0;
                int[] menuIcons0;
                List<Integer> menuCodes0;

                zamowienie.wybrana_pozycja = pos;

                AlertDialog.Builder dialogPos = new MyAlertDialog(zamowienie);
                dialogPos.setCancelable(true);

                // Addon rows (ITEM_DODATEK) get a menu without "Rabat" but with "Zmień" and
                // "Dodaj"; all other rows get "Rabat".
                if (zamowienie.tablica.getItemType(zamowienie.wybrana_pozycja) != ItemType.ITEM_DODATEK) {
                    menuItems0 = new String[]{"", "Rabat", "Priorytet", "Komentarz", "Usuń"};
                    menuIcons0 = new int[]{R.drawable.ico_zamknij_small_dark, R.drawable.ico_rabat_dark, R.drawable.ico_priorytet_dark, R.drawable.ico_komentarz_dark, R.drawable.ico_porzadkuj_dark};
                    // The codes map each menu row to an action code for OrderMenuClickListener.
                    // For example, row 1 "Rabat" gives code 6 and row 4 "Usuń" gives 3, while the
                    // addon menu uses codes 0 to 5 in order. Row 0 is the empty close entry with
                    // code 0.
                    menuCodes0 = Arrays.asList(0, 6, 1, 2, 3);
                } else {
                    menuItems0 = new String[]{"", "Priorytet", "Komentarz", "Usuń", "Zmień", "Dodaj"};
                    menuIcons0 = new int[]{R.drawable.ico_zamknij_small_dark, R.drawable.ico_priorytet_dark, R.drawable.ico_komentarz_dark, R.drawable.ico_porzadkuj_dark, R.drawable.ico_ustawienia_dark, R.drawable.ico_plus_dark};
                    menuCodes0 = Arrays.asList(0, 1, 2, 3, 4, 5);
                }

                dialogPos.setAdapter(new MyMenuAdapter(zamowienie, menuItems0, menuIcons0), new unnamed.OrderMenuClickListener(zamowienie, new ArrayList<>(menuCodes0), (byte) 0));

                AlertDialog zDialog = dialogPos.show();

                if (zDialog.getWindow() != null) {
                    zDialog.getWindow().setBackgroundDrawableResource(R.color.menu);

                    WindowManager.LayoutParams wlp = zDialog.getWindow().getAttributes();

                    // The attributes are read and written back unchanged.
                    zDialog.getWindow().setAttributes(wlp);
                }

                // True marks the long press as consumed.
                return true;
            }
            default -> {
                Rachunki rachunki = (Rachunki) this.activity;

                // A long press that comes with a handled swipe is ignored; otherwise the row's
                // position, selection and bill id are saved before the menu opens.
                if (!rachunki.swipeHandled) {
                    rachunki.longPressPos = pos;
                    rachunki.selectedPos = pos;
                    rachunki.longPressIdR = rachunki.getItemField(pos, "id_r");

                    String[] menuItems = {"", "Uwagi", "Podziel", "Połącz", "Przenieś", "Usuń", "Wyślij"};

                    AlertDialog.Builder dialogPos = new MyAlertDialog(rachunki);
                    dialogPos.setCancelable(true);
                    MyMenuAdapter adapterPos = new MyMenuAdapter(rachunki, menuItems, new int[]{R.drawable.ico_zamknij_small_dark, R.drawable.ico_komentarz_dark, R.drawable.ico_podzial_dark, R.drawable.ico_polacz_dark, R.drawable.ico_przeniesiony_dark, R.drawable.ico_porzadkuj_dark, R.drawable.ico_wyslij_dark});
                    dialogPos.setAdapter(adapterPos, new unnamed.MenuClickListener(rachunki, (byte) 0));

                    AlertDialog zDialog = dialogPos.show();

                    // Unlike mode 0, a missing window throws NullPointerException here instead of
                    // being skipped.
                    Objects.requireNonNull(zDialog.getWindow()).setBackgroundDrawableResource(R.color.menu);

                    WindowManager.LayoutParams wlp = zDialog.getWindow().getAttributes();

                    zDialog.getWindow().setAttributes(wlp);
                }
                // Returns false even after the menu was shown, so the long press is reported as
                // not consumed.
                return false;
            }
        }
    }
}
