/*
 * Runs an update check in two stages that share one class. With a non-zero mode it fetches the
 * version record and reposts itself to the UI thread with mode 0 and the VersionInfo as payload.
 * Mode 0 then decides which dialog to show. The payload is a LoginActivity in the first stage and
 * a VersionInfo in the second, so mode and payload must match.
 */
package pl.aldelin.soga.mobile.tools;

import android.content.Context;
import android.content.SharedPreferences;

import pl.aldelin.soga.mobile.DialogYesNo;
import pl.aldelin.soga.mobile.LoginActivity;
import pl.aldelin.soga.mobile.datatype.AlertIcon;

public final class VersionCheckTask implements Runnable {
    public final UpdateCheck check;
    public final boolean manual;
    public final Object payload;
    public final int mode;

    public VersionCheckTask(UpdateCheck check, Object payload, boolean manual, int mode) {
        this.mode = mode;
        this.check = check;
        this.payload = payload;
        this.manual = manual;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                boolean manual = this.manual;
                UpdateCheck.VersionInfo info = (UpdateCheck.VersionInfo) payload;
                UpdateCheck check = this.check;
                // fetchVersionInfo returns code 0 on an IO or JSON failure; automatic checks stay
                // silent and manual ones report the error.
                if (info.versionCode() == 0) {
                    if (manual) {
                        new DialogYesNo(check.activity).showOkDialog("Błąd sieci\n\nNie można sprawdzić czy wersja programu jest aktualna.", AlertIcon.ICON_ERROR, null);
                    }
                } else {
                    SharedPreferences prefs = check.activity.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
                    int saved = prefs.getInt("version_code", -1);
                    String name = info.versionName();
                    // Prompts when the remote code exceeds 167 and either no declined version is
                    // saved or the check is manual. Example: remote 170, saved -1, automatic
                    // check, so it prompts; after the user declines, saved becomes 170, and later
                    // automatic checks never prompt again.
                    if (167 < info.versionCode() && (saved == -1 || manual)) {
                        new DialogYesNo(check.activity).showConfirmDialog("Nowa wersja " + name + " dostępna\n\nZaktualizuj aplikację, aby uzyskać nowe funkcje.", "Aktualizuj", "Rezygnuj", AlertIcon.ICON_QUESTION, new UpdateDialogListener(check, info));
                    } else if (manual) {
                        new DialogYesNo(check.activity).showOkDialog(
                            "Obecna wersja aplikacji " + name + " jest aktualna (kod: 167).",
                            AlertIcon.ICON_INFO, null
                        );
                    }
                }
                break;
            default:
                LoginActivity activity = (LoginActivity) payload;
                boolean manualCheck = this.manual;
                UpdateCheck uCheck = this.check;
                try {
                    UpdateCheck.VersionInfo versionInfo = UpdateCheck.fetchVersionInfo();
                    activity.runOnUiThread(new VersionCheckTask(uCheck, versionInfo, manualCheck, 0));
                } catch (Exception e) {
                    if (manualCheck) {
                        activity.runOnUiThread(new VersionCheckTask(uCheck, new UpdateCheck.VersionInfo(0, ""), true, 0));
                    }
                }
                break;
        }
    }
}
