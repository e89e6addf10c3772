/*
 * Opens a context menu on long press, chosen by mode. Mode 0 is for a row in the bill list, and
 * the default is for a line of the current order. Each menu pairs a text array with an icon array
 * of the same length by position, and the first entry is a blank close item. Clicks are handled by
 * MenuClickListener or OrderMenuClickListener. Mode 0 always returns false, so the long press is
 * not reported as consumed, while the order menu always returns true.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import pl.aldelin.soga.mobile.Constant;
import pl.aldelin.soga.mobile.MyAlertDialog;
import pl.aldelin.soga.mobile.MyMenuAdapter;
import pl.aldelin.soga.mobile.R;
import pl.aldelin.soga.mobile.Rachunki;
import pl.aldelin.soga.mobile.Zamowienie;
import pl.aldelin.soga.mobile.definition.ItemType;
import pl.aldelin.soga.mobile.rachunki.MenuController;
import pl.aldelin.soga.mobile.zamowienie.MenuOrderController;
import pl.aldelin.soga.mobile.zamowienie.UIConfigurationManager;
import pl.aldelin.soga.mobile.zamowienie.ZamowieniaListaOper;
import pl.aldelin.soga.mobile.zamowienie.ZamowienieItem;

public final class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
    public final byte mode;
    public final Object target;

    public ItemLongClickListener(Object target, byte mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final boolean onItemLongClick(final AdapterView adapterView, final View view, final int selectedPos, final long id) {
        byte mode = this.mode;
        Object thiz = this.target;
        switch (mode) {
            case 0: {
                final Rachunki rachunki = (Rachunki) thiz;
                final int zeroIndex = Rachunki.defaultValue;
                // A long press during an ongoing gesture is ignored.
                if (rachunki.gestureDetector.busy) {
                    break;
                }
                // Both positions are set before the id check, so a row with no id still changes
                // the selection.
                rachunki.longPressPos = selectedPos;
                rachunki.selectedPos = selectedPos;
                final String rowValue = rachunki.getRowValue(selectedPos, "id_r");
                // An empty id_r opens no menu. Otherwise the id is kept in longPressId for the
                // bill actions chosen later.
                if (!rowValue.isEmpty()) {
                    rachunki.longPressId = rowValue;
                    final MenuController menuController = rachunki.menuController;
                    // Throws NullPointerException here if there is no menu controller.
                    menuController.getClass();

                    final String[] menu_txts = {"", "Uwagi", "Podziel", "Połącz", "Przenieś", "Usuń", "Wyślij"};
                    final int[] menu_res_ids = {R.drawable.ico_zamknij_small_dark, R.drawable.ico_komentarz_dark, R.drawable.ico_podzial_dark,
                            R.drawable.ico_polacz_dark, R.drawable.ico_przeniesiony_dark, R.drawable.ico_porzadkuj_dark, R.drawable.ico_wyslij_dark};

                    final Rachunki thiz2 = menuController.rachunki;
                    AlertDialog.Builder alert = new MyAlertDialog(thiz2);
                    alert.setCancelable(true);

                    final AlertDialog dialog = alert.setAdapter(new MyMenuAdapter(thiz2, menu_txts, menu_res_ids), new MenuClickListener(menuController, (byte) 0)).show();
                    final Window window = dialog.getWindow();
                    Objects.requireNonNull(window);
                    window.setBackgroundDrawableResource(R.color.menu);

                    // Reads the window attributes and writes them back unchanged.
                    final WindowManager.LayoutParams layoutParams3 = dialog.getWindow().getAttributes();
                    dialog.getWindow().setAttributes(layoutParams3);
                    break;
                }
                break;
            }
            default: {
                final UIConfigurationManager uiConfigManager_ = (UIConfigurationManager) thiz;
                // The tapped line is selected first, so selectedPosition below refers to it.
                uiConfigManager_.activity.selectPosition(selectedPos);

                final MenuOrderController orderController = uiConfigManager_.menuOrderController;
                boolean[] mendatory = null;
                final Zamowienie thiz3 = orderController.zamowienie;
                AlertDialog.Builder alert = new MyAlertDialog(thiz3);
                alert.setCancelable(true);

                String[] array_1 = null;
                int[] array_2 = null;
                List<Integer> array_4 = null;
                final ZamowieniaListaOper listOper = orderController.listOper;
                // array_4 maps each visible row to the action code passed to
                // OrderMenuClickListener. For a line that is not an ITEM_DODATEK, row 1, Rabat,
                // maps to 6, and rows 2 to 4 map to 1 to 3.
                if (listOper.getItemType(thiz3.wybrana_pozycja) != ItemType.ITEM_DODATEK) {
                    array_1 = new String[] {"", "Rabat", "Priorytet", "Komentarz", "Usuń"};
                    array_2 = new int[] {R.drawable.ico_zamknij_small_dark, R.drawable.ico_rabat_dark, R.drawable.ico_priorytet_dark, R.drawable.ico_komentarz_dark, R.drawable.ico_porzadkuj_dark};
                    array_4 = new ArrayList<>(Arrays.asList(new Integer[] {0, 6, 1, 2, 3}));
                }
                else {
                    array_1 = new String[] {"", "Priorytet", "Komentarz", "Usuń", "Zmień", "Dodaj"};
                    array_2 = new int[] {R.drawable.ico_zamknij_small_dark, R.drawable.ico_priorytet_dark, R.drawable.ico_komentarz_dark, R.drawable.ico_porzadkuj_dark, R.drawable.ico_ustawienia_dark, R.drawable.ico_plus_dark};
                    array_4 = new ArrayList<>(Arrays.asList(new Integer[] {0, 1, 2, 3, 4, 5}));
                    final int i = listOper.getItemId(thiz3.wybrana_pozycja);
                    final ItemType typ = Constant.currentOrder.getItemType(i);
                    // Flags are set only for ITEM_ZESTAW entries; otherwise mendatory stays null.
                    // Entry 5, Dodaj, is always flagged. Entry 4, Zmień, is flagged only when the
                    // item's status is 0, which is also the case when the item is null.
                    if (typ == ItemType.ITEM_ZESTAW) {
                        final ZamowienieItem item = listOper.getItem(thiz3.wybrana_pozycja);
                        boolean[] array = { false, false, false, false, (item != null ? item.status : 0) == 0, true };
                        mendatory = array;
                    }
                }

                final AlertDialog dialog2 = alert.setAdapter(new MyMenuAdapter(thiz3, array_1, array_2, mendatory), new OrderMenuClickListener(orderController, array_4, (byte)0)).show();
                // Unlike mode 0, a dialog without a window is tolerated here instead of failing.
                if (dialog2.getWindow() != null) {
                    dialog2.getWindow().setBackgroundDrawableResource(R.color.menu);
                    final WindowManager.LayoutParams layoutParams4 = dialog2.getWindow().getAttributes();
                    dialog2.getWindow().setAttributes(layoutParams4);
                    return true;
                }
                return true;
            }
        }
        return false;
    }
}
