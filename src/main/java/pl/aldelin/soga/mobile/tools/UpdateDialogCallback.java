/*
 * Handles the user's answer to an update prompt, choosing the path by the action byte. For any
 * action other than 0, acceptance opens the Play Store listing when
 * Ui.lacksInstallPackagesPermission returns true and otherwise starts PobierzAktualizacje. Refusal
 * on that path stores the offered version code in the "SOGAsystem" preferences. For action 0,
 * refusal shows versionInfo.versionInfo in an OK dialog.
 */
package pl.aldelin.soga.mobile.tools;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import pl.aldelin.soga.mobile.DialogYesNo;
import pl.aldelin.soga.mobile.PobierzAktualizacje;
import pl.aldelin.soga.mobile.definition.AlertIcon;
import pl.aldelin.soga.mobile.util.Ui;

public final class UpdateDialogCallback implements DialogYesNo.DialogCallback {
    /**
     * Selects the branch in onResult: 0 takes the dialog-only path, and every other value takes
     * the store or download path.
     */
    public final byte action;
    public final UpdateCheck updateCheck;
    public final UpdateCheck.VersionInfo versionInfo;

    public UpdateDialogCallback(UpdateCheck updateCheck, UpdateCheck.VersionInfo versionInfo, byte action) {
        this.action = action;
        this.updateCheck = updateCheck;
        this.versionInfo = versionInfo;
    }

    @Override
    public final void onResult(boolean accepted) {
        Uri uri;
        Intent intent;
        byte b = this.action;
        UpdateCheck.VersionInfo versionInfo = this.versionInfo;
        UpdateCheck updateCheck = this.updateCheck;
        // The default branch is written first but still matches only values other than 0; case 0
        // breaks out to the code after the switch.
        switch (b) {
            default:
                Context context = updateCheck.activity;
                if (accepted) {
                    if (Ui.lacksInstallPackagesPermission(context)) {
                        uri = Uri.parse("https://play.google.com/store/apps/details?id=pl.aldelin.soga.mobile");
                        try {
                            Intent intent1 = new Intent("android.intent.action.VIEW", uri);
                            // Limiting the intent to the Play Store package makes startActivity
                            // throw ActivityNotFoundException when that app is absent, which
                            // triggers the fallback below.
                            intent1.setPackage("com.android.vending");
                            updateCheck.activity.startActivity(intent1);
                        } catch (ActivityNotFoundException e) {
                            try {
                                // Fallback: the same URI with no target package, so any app that
                                // handles browsable VIEW links can open it.
                                Intent intent1 = new Intent("android.intent.action.VIEW", uri);
                                intent1.addCategory("android.intent.category.BROWSABLE");
                                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                updateCheck.activity.startActivity(intent1);
                            } catch (ActivityNotFoundException noBrowser) {
                                (new DialogYesNo(updateCheck.activity)).showOkDialog("Brak aplikacji do otwarcia Play Store.\n\nZaktualizuj aplikację ręcznie ze strony aplikacje.example.", AlertIcon.ICON_INFO, null);
                            }
                        }
                        // Returning here keeps the in-app download below from also starting.
                        return;
                    }
                    intent = new Intent(updateCheck.activity, PobierzAktualizacje.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    updateCheck.activity.startActivity(intent);
                    return;
                }
                // Odmowa aktualizacji: zapamiętaj kod wersji, o którą już zapytano.
                context.getSharedPreferences("SOGAsystem", 0)
                        .edit().putInt("version_code", versionInfo.versionCode()).apply();
                return;

            case 0:
                break;
        }
        // Reached only for action 0; an accepted answer on this path does nothing.
        if (!accepted) {
            (new DialogYesNo(updateCheck.activity)).showOkDialog(versionInfo.versionInfo, AlertIcon.ICON_INFO, null);
            return;
        }
    }
}
