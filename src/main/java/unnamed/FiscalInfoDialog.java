/*
 * Builds a text summary of a fiscal device's details and shows it in a dialog once a background
 * query has finished. It runs as a Runnable holding the owning screen, its progress dialog, the
 * query result and a lease flag. The progress dialog is always closed first. A null result gives
 * an error message. Otherwise general info, fiscal parameters and optional lease text are added
 * line by line through KasaInfo.Dane.appendLine, and the joined text is shown as an info dialog.
 */
package unnamed;

import android.app.Activity;

import pl.aldelin.soga.mobile.DialogParametry;
import pl.aldelin.soga.mobile.DialogYesNo;
import pl.aldelin.soga.mobile.datatype.AlertIcon;
import pl.aldelin.soga.mobile.next.device.KasaInfo;
import pl.aldelin.soga.mobile.next.lease.SdfLeaseChecker;
import pl.aldelin.soga.mobile.tools.MyProgressDialog;

public final class FiscalInfoDialog implements Runnable
{
	public final DialogParametry dialog;
	public final MyProgressDialog progressDialog;
	public final KasaInfo.Dane data;
	public final boolean checkLease;

	public FiscalInfoDialog(DialogParametry dialog, MyProgressDialog progressDialog, KasaInfo.Dane data, boolean checkLease)
	{
		this.dialog = dialog;
		this.progressDialog = progressDialog;
		this.data = data;
		this.checkLease = checkLease;
	}

	@Override
	public final void run()
	{
		// DialogParametry is itself the Activity, so it serves as the context for every dialog
		// created below.
		Activity activity = dialog;
		// Dismissing before the finishing check closes the spinner even when the screen is going
		// away and nothing else is shown.
		progressDialog.dismiss();
		if (activity.isFinishing())
		{
			return;
		}
		// A null result means the device gave no data, so only the error dialog is shown.
		if (data == null)
		{
			new DialogYesNo(activity).showOkDialog("Urz\u0105dzenie fiskalne nie odpowiada.", AlertIcon.ICON_ERROR, null);
			return;
		}
		DialogYesNo infoDialog = new DialogYesNo(activity);
		// The lease text is fetched only when requested; otherwise null goes to appendLine for the
		// lease row at the end.
		String leaseInfo = checkLease ? SdfLeaseChecker.getLeaseInfo() : null;
		KasaInfo.ParametryFiskalizacji fiscalParams = data.fiscalParams;
		StringBuilder builder = new StringBuilder();
		KasaInfo.Dane.appendLine(builder, "Numer unikatowy", data.uniqueNumber);
		KasaInfo.InformacjeOgolne generalInfo = data.generalInfo;
		if (generalInfo != null)
		{
			KasaInfo.Dane.appendLine(builder, "Urz\u0105dzenie", generalInfo.deviceName);
			KasaInfo.Dane.appendLine(builder, "Wersja programu", generalInfo.programVersion);
			String system = generalInfo.systemName;
			// Example: a name of "X" with version "2" gives "X 2"; a null or empty name with
			// version "2" gives "2"; a name with an empty version stays "X".
			String systemVersion = generalInfo.systemVersion;
			// Join system name and version, falling back to whichever is present
			if (system != null && !system.isEmpty())
			{
				if (systemVersion != null && !systemVersion.isEmpty())
				{
					system = CommonUtils.concat(system, " ", systemVersion);
				}
			}
			else
			{
				system = systemVersion;
			}
			KasaInfo.Dane.appendLine(builder, "System", system);
		}
		if (fiscalParams != null)
		{
			int status = fiscalParams.status;
			// The numeric code and its label array go to KasaInfo.describe, and the array order
			// fixes which label each code gets, here 0 through 2.
			KasaInfo.Dane.appendLine(builder, "Status", KasaInfo.describe(new String[]{"niefiskalna", "fiskalna", "tylko odczyt"}, status));
			KasaInfo.Dane.appendLine(builder, "Data fiskalizacji", fiscalParams.fiscalizationDate);
			KasaInfo.Dane.appendLine(builder, "NIP", fiscalParams.nip);
			KasaInfo.Dane.appendLine(builder, "Numer ewidencyjny", fiscalParams.registrationNumber);
			int deviceType = fiscalParams.deviceType;
			KasaInfo.Dane.appendLine(builder, "Typ urz\u0105dzenia",
					KasaInfo.describe(new String[]{"og\u00f3lna", "taks\u00f3wkowa", "apteczna", "biletowa", "gastronomiczna",
					"automaty", "wolnoc\u0142owa"}, deviceType));
			int receiptNumbering = fiscalParams.receiptNumbering;
			KasaInfo.Dane.appendLine(builder, "Numeracja paragon\u00f3w", KasaInfo.describe(new String[]{"globalna", "dobowa"}, receiptNumbering));
			int ownership = fiscalParams.ownership;
			KasaInfo.Dane.appendLine(builder, "W\u0142asno\u015b\u0107",
					KasaInfo.describe(new String[]{"w\u0142asna", "dzier\u017cawiona", "leasing", "wynajem", "inny"}, ownership));
		}
		// This row is added after both optional blocks, so it comes last even when general info
		// and fiscal parameters are missing.
		KasaInfo.Dane.appendLine(builder, "Dzier\u017cawa", leaseInfo);
		// An empty builder means no row was written, so a fixed message is shown instead;
		// otherwise the text is trimmed of outer whitespace before display.
		infoDialog.show(builder.length() == 0 ? "Kasa nie odes\u0142a\u0142a \u017cadnych informacji." : builder.toString().trim(),
				AlertIcon.ICON_INFO, null);
	}
}
