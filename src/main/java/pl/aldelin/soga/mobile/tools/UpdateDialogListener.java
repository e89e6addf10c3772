/*
 * Handles the answer to the update prompt. Accepting opens the app's store page, and declining
 * records the offered version code so that automatic checks stop prompting.
 */
package pl.aldelin.soga.mobile.tools;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import pl.aldelin.soga.mobile.DialogYesNo;

public final class UpdateDialogListener implements DialogYesNo.DialogCallback {
    public final UpdateCheck check;
    public final UpdateCheck.VersionInfo info;

    public UpdateDialogListener(UpdateCheck check, UpdateCheck.VersionInfo info) {
        this.check = check;
        this.info = info;
    }

    @Override
    public void onResult(boolean ok) {
        UpdateCheck check = this.check;
        if (ok) { // aktualizuj
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                        "https://play.google.com/store/apps/details?id=pl.aldelin.soga.mobile"));
                // Restricting the intent to the store app package makes the link open there; if
                // that app is missing, ActivityNotFoundException falls back to the same link for
                // any handler.
                intent.setPackage("com.android.vending");
                check.activity.startActivity(intent);
            } catch (ActivityNotFoundException anfe) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                        "https://play.google.com/store/apps/details?id=pl.aldelin.soga.mobile"));
                check.activity.startActivity(intent);
            }
        } else { // nie aktualizuj
            SharedPreferences preferences = check.activity.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            // VersionCheckTask reads this key with a default of -1, so any stored value suppresses
            // automatic prompts; apply() writes asynchronously.
            editor.putInt("version_code", info.versionCode());
            editor.apply();
        }
    }
}
