/*
 * Free-text comment dialog for ZamowienieKomentarz. Confirming stores the typed text in the
 * owner's customComment and sets commentEntered. Any click then dismisses the dialog and calls
 * finishWithResult, so even cancelling closes the comment screen, with checkbox changes applied.
 */
package pl.aldelin.soga.mobile.zamowienie;

import android.view.View;
import android.widget.TextView;

import pl.aldelin.soga.mobile.MyActivity;
import pl.aldelin.soga.mobile.MyDialogCustom;
import pl.aldelin.soga.mobile.R;

class ZamowienieKomentarz$1 extends MyDialogCustom {

        public final ZamowienieKomentarz owner;

        public ZamowienieKomentarz$1(ZamowienieKomentarz zamowienieKomentarz, MyActivity activity) {

        super(activity, "Wprowadź komentarz","", 40);
        this.owner = zamowienieKomentarz;
    }

    @Override
    public final void onClick(View v) {
        if (v.getId() == R.id.btn_yes) {
            this.owner.customComment = ((TextView) findViewById(R.id.txt_dia)).getText().toString();
            this.owner.commentEntered = true;
        }
        if (isShowing()) dismiss();
        this.owner.finishWithResult();
    }}
