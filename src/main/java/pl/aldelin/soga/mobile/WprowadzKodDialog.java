/*
 * Asks for a code and advances the update flow: confirming with exactly "999" starts downloading,
 * while any other text or cancelling shows the download error stage; the dialog then closes.
 */
package pl.aldelin.soga.mobile;

import android.view.View;
import android.widget.TextView;

class WprowadzKodDialog extends MyDialogCustom
{
	public final PobierzAktualizacje aktualizacje;

	public WprowadzKodDialog( PobierzAktualizacje aktualizacje, MyActivity activity )
	{
		super( activity, "Wprowadź kod", "", 20 );
		this.aktualizacje = aktualizacje;
	}

	@Override
	public final void onClick( View v )
	{
		if( v.getId() == R.id.btn_yes ) {
			// Exact text match only, so surrounding spaces also lead to the error stage.
			if( "999".equals( ( (TextView) this.findViewById( R.id.txt_dia ) ).getText().toString() ) ) {
				aktualizacje.showStage( PobieranieEtap.POBIERANIE );
			}
			else {
				aktualizacje.showStage( PobieranieEtap.POBIERANIE_ERROR );
			}
		}
		else { // anuluj
			aktualizacje.showStage( PobieranieEtap.POBIERANIE_ERROR );
		}

		if( this.isShowing() ) {
			this.dismiss();
		}
	}
}
