/*
 * Closes a list dialog and then runs the action of the menu entry at the clicked position. items
 * must hold LoginActivity.MenuItemData in the same order as the dialog's rows, because the click
 * index is used directly as the list index.
 */
package pl.aldelin.soga.mobile;

import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.ArrayList;

public final class MenuItemClickListener implements DialogInterface.OnClickListener {
    public final ArrayList items;

    public MenuItemClickListener(ArrayList itemList) {
        items = itemList;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int itemClickIndex) {
        AlertDialog dialog = (AlertDialog) dialogInterface;
        if (dialog.isShowing()) DialogYesNo.dismissOnMainThread(dialog);

        // wykonanie wybranej czynności
        LoginActivity.MenuItemData menuItemData = (LoginActivity.MenuItemData) items.get(itemClickIndex);
        // The action runs only after the dismissal above has been requested.
        menuItemData.action.run();
    }
}
