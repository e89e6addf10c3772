/*
 * Performs steps of the settings and update screen in PobierzUstawienia, with the step chosen by
 * variant. Variant 0 finishes an import: it reveals the OK view and a close icon, then
 * deactivates, unbinds and stops the import service. Variant 1 replaces the stored update package,
 * copying it locally or downloading it over HTTP, and hands it to the system package installer
 * through activityResultLauncher. Any other variant only makes the progress bar visible.
 */
package pl.aldelin.soga.mobile;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.RemoteException;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.WindowDecorActionBar;
import androidx.core.content.FileProvider;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Objects;

import org.json.JSONException;

import pl.aldelin.soga.mobile.datatype.AlertIcon;

public final class UpdateRunnable implements Runnable {
    public final int variant;
    public final PobierzUstawienia activity;

    public UpdateRunnable(PobierzUstawienia pobierzUstawienia, int i) {
        this.variant = i;
        this.activity = pobierzUstawienia;
    }

    @Override // java.lang.Runnable
    public final void run() {
        PobierzUstawienia pobierzUstawienia = this.activity;
        switch (this.variant) {
            case 0:
                int i = PobierzUstawienia.ZERO_CODE;
                pobierzUstawienia.findViewById(R.id.ViewOK).setVisibility(View.VISIBLE);
                ActionBar actionBar = pobierzUstawienia.getSupportActionBar();
                Objects.requireNonNull(actionBar);
                ((WindowDecorActionBar) actionBar).e.k().findViewById(R.id.ToolBarMenu).setVisibility(View.VISIBLE);
                ImageView imageView = (ImageView) pobierzUstawienia.findViewById(R.id.ToolBarMenu);
                imageView.setImageResource(R.drawable.ico_zamknij_small_dark);
                // The toolbar icon becomes a close button handled by ClickHandler variant 4.
                imageView.setOnClickListener(new ClickHandler(4, pobierzUstawienia));
                // Teardown runs only while a connection is held; clearing serviceConnection2 and
                // service afterwards keeps a later run from unbinding again, which would throw
                // IllegalArgumentException.
                if (pobierzUstawienia.serviceConnection2 != null) {
                    try {
                        IMyService iMyService = pobierzUstawienia.service;
                        // setActive(false) is a remote call; a RemoteException is ignored so the
                        // unbind still happens.
                        if (iMyService != null) {
                            iMyService.setActive(false);
                        }
                    } catch (RemoteException unused) {
                    }
                    pobierzUstawienia.unbindService(pobierzUstawienia.serviceConnection2);
                    pobierzUstawienia.serviceConnection2 = null;
                    pobierzUstawienia.service = null;
                }
                // stopService runs even when nothing was bound.
                pobierzUstawienia.stopService(pobierzUstawienia.importIntent);
                ProgressBar progressBar2 = (ProgressBar) pobierzUstawienia.findViewById(R.id.progressBarUstawienia);
                if (progressBar2 != null) {
                    progressBar2.setVisibility(View.GONE);
                    return;
                }
                return;
            case 1:
                int i2 = PobierzUstawienia.ZERO_CODE;
                boolean downloaded = false;
                // Any earlier package file is deleted before the new copy is written to the same
                // path.
                File fileStreamPath = pobierzUstawienia.getFileStreamPath("SOGA MobileSelf.apk");
                if (fileStreamPath != null) {
                    fileStreamPath.delete();
                }
                // Parametry.internetUpdate selects the source: a local copy through
                // copyLocalUpdate or an HTTP download; each leaves downloaded false and shows an
                // alert when it throws.
                if (!Parametry.internetUpdate) {
                    try {
                        downloaded = PobierzUstawienia.copyLocalUpdate(fileStreamPath);
                    } catch (JSONException e) {
                        Constans.showAlert(e.getMessage(), AlertIcon.ICON_ERROR, false);
                    }
                } else {
                    HttpURLConnection connection = null;
                    try {
                        // Spaces in the file name are encoded as %20 before the address is passed
                        // through Parametry.vendorUrl.
                        connection = (HttpURLConnection) new URL(Parametry.vendorUrl("https://updates.example/download/Demo/"
                                + "SOGA MobileSelf.apk".replace(" ", "%20"))).openConnection();
                        // A content type lacking application, such as text/html, is treated as a
                        // bad update file and nothing is saved.
                        if (!connection.getContentType().contains("application")) {
                            Constans.showAlert("Problem z plikiem aktualizacyjnym", AlertIcon.ICON_ERROR, false);
                        } else {
                            downloaded = PobierzUstawienia.saveToFile(new BufferedInputStream(connection.getInputStream()), fileStreamPath);
                        }
                    } catch (IOException e) {
                        Constans.showAlert(e.getMessage(), AlertIcon.ICON_ERROR, false);
                    } finally {
                        // The connection is disconnected in finally for success and failure alike.
                        if (connection != null) {
                            connection.disconnect();
                        }
                    }
                }
                if (downloaded) {
                    try {
                        // From API 24 a content URI from the app's FileProvider is used, since a
                        // file URI passed to another app throws FileUriExposedException there;
                        // older releases use the plain file URI.
                        Uri uriForFile = Build.VERSION.SDK_INT >= 24 ? FileProvider.getUriForFile(Constans.appContext, Constans.appContext.getPackageName() + ".fileprovider", fileStreamPath) : Uri.fromFile(fileStreamPath);
                        Intent intent = new Intent("android.intent.action.VIEW");
                        intent.setDataAndType(uriForFile, "application/vnd.android.package-archive");
                        // NEW_TASK together with read-URI permission lets the installer open the
                        // content URI.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        if (Build.VERSION.SDK_INT >= 24) {
                            intent.putExtra("android.intent.extra.NOT_UNKNOWN_SOURCE", true);
                        }
                        // Any exception while building or launching the install intent shows a
                        // long toast and counts as failure.
                        pobierzUstawienia.activityResultLauncher.launch(intent, null);
                    } catch (Exception unused2) {
                        Toast.makeText(pobierzUstawienia.getApplicationContext(), "Błąd instalacji", 1).show();
                        downloaded = false;
                    }
                }
                // Every failure, in download or in install, ends here: a message is shown,
                // endUpdate runs, then updateError is set.
                if (!downloaded) {
                    pobierzUstawienia.showMessage("Aktualizacja się nie powiodła");
                    pobierzUstawienia.endUpdate();
                    pobierzUstawienia.updateError = true;
                }
                return;
            default:
                // Variant 2, posted by NetworkConnectCallback when an import starts, lands here.
                pobierzUstawienia.progressBar.setVisibility(View.VISIBLE);
                return;
        }
    }
}
