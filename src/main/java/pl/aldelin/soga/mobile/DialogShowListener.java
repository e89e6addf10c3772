/*
 * Show listener whose onShow is empty, so showing the dialog triggers nothing here.
 */
package pl.aldelin.soga.mobile;

import android.content.DialogInterface;

public final class DialogShowListener implements DialogInterface.OnShowListener {
    @Override // android.content.DialogInterface.OnShowListener
    public final void onShow(DialogInterface dialogInterface) {
    }
}
