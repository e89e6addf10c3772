/*
 * Turns a fetched VersionInfo into a dialog on updateCheck.activity, so it must run on the main
 * thread. With verbose set, every outcome is reported, including a network error and an up-to-date
 * app. Without it, only a newer version is shown, and only while no version_code preference
 * exists.
 */
package pl.aldelin.soga.mobile.tools;

import android.content.Context;
import android.content.SharedPreferences;

import pl.aldelin.soga.mobile.DialogYesNo;
import pl.aldelin.soga.mobile.definition.AlertIcon;

import unnamed.CommonUtils;

public final class VersionDialogTask implements Runnable {
    public final UpdateCheck updateCheck;
    public final UpdateCheck.VersionInfo versionInfo;
    public final boolean verbose;

    public VersionDialogTask(UpdateCheck update, UpdateCheck.VersionInfo version, boolean verbose) {
        this.updateCheck = update;
        this.versionInfo = version;
        this.verbose = verbose;
    }

    @Override
    public final void run() {
        UpdateCheck.VersionInfo versionInfo = this.versionInfo;
        int newVersion = versionInfo.versionCode();
        String versionName = versionInfo.versionName();
        // Installed version code, the same number CloudParametry sends as VERSION_CODE.
        int currentVersion = 259;
        boolean verbose = this.verbose;
        // 0 is the value fetchVersionInfo returns on failure.
        if (newVersion == 0) {
            if (verbose) {
                DialogYesNo dialogYesNo = new DialogYesNo(this.updateCheck.activity);
                dialogYesNo.showOkDialog("Błąd sieci\n\nNie można sprawdzić czy wersja programu jest aktualna.", AlertIcon.ICON_ERROR, null);
            }
        } else {
            SharedPreferences preferences = updateCheck.activity.getSharedPreferences("SOGAsystem", Context.MODE_PRIVATE);
            // -1 means the key has never been stored; this class only reads it.
            int lastNotifiedVersionCode = preferences.getInt("version_code", -1);

            // Example: remote code 260 with nothing stored prompts even when verbose is false.
            // Remote 260 with 255 stored and verbose false falls to the else branch and shows
            // nothing.
            if (currentVersion < newVersion && (lastNotifiedVersionCode == -1 || verbose)) {
                // Nowsza wersja: dialog przy braku zapisanej wersji lub gdy sprawdzanie wywołano jawnie
                DialogYesNo dialogYesNo = new DialogYesNo(updateCheck.activity);
                String message = "Nowa wersja " + versionName + "(" + newVersion + ") dostępna\n\n" +
                        "Zaktualizuj aplikację, aby uzyskać nowe funkcje.";
                dialogYesNo.showConfirm(message, "Aktualizuj", "Rezygnuj", AlertIcon.ICON_QUESTION, new UpdateDialogCallback(updateCheck, versionInfo, (byte) 1));
            } else {
                // With verbose set, this branch is reached only when the remote code is not above
                // 259.
                if (verbose) {
                    String message = CommonUtils.concat("Obecna wersja aplikacji ", versionName, "(" + currentVersion + ") jest aktualna.");
                    // An empty versionInfo text gives a single-button notice; otherwise a second
                    // button is offered, and the callback receives the version info.
                    if (versionInfo.versionInfo.isEmpty()) {
                        DialogYesNo dialogYesNo = new DialogYesNo(updateCheck.activity);
                        dialogYesNo.showOkDialog(message, AlertIcon.ICON_INFO, null);
                    } else {
                        DialogYesNo dialogYesNo = new DialogYesNo(updateCheck.activity);
                        dialogYesNo.showConfirm(message, "OK", "Szczegóły", AlertIcon.ICON_INFO, new UpdateDialogCallback(updateCheck, versionInfo, (byte) 0));
                    }
                }
            }
        }
    }
}
