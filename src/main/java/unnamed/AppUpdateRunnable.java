/*
 * Runs the steps of the PobierzAktualizacje update screen, picked by the mode byte. Mode 0 clears
 * old packages and downloads a new APK into the app's external files directory. If the download
 * succeeds, it launches the package installer through the activity's result launcher. On failure
 * it posts an error message and a mode 1 runnable to mainHandler. Mode 1 shows ViewOK and the
 * toolbar close icon, wires that icon to a close action and hides the progress bar. Mode 2
 * finishes the activity, and any other mode shows the progress bar.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;

import pl.aldelin.soga.mobile.Constans;
import pl.aldelin.soga.mobile.Parametry;
import pl.aldelin.soga.mobile.PobierzAktualizacje;
import pl.aldelin.soga.mobile.R;
import pl.aldelin.soga.mobile.datatype.AlertIcon;

public final class AppUpdateRunnable implements Runnable {
    public final byte mode;
    public final PobierzAktualizacje aktualizacje;

    public AppUpdateRunnable(PobierzAktualizacje aktualizacje, byte b) {
        this.mode = b;
        this.aktualizacje = aktualizacje;
    }

    @Override // java.lang.Runnable
    public final void run() {
        try {
            byte mode = this.mode;
            boolean success = false;
            PobierzAktualizacje aktualizacje = this.aktualizacje;
            switch (mode) {
                case 0:
                    Handler handler = aktualizacje.mainHandler;
                    // Remove previously downloaded update packages
                    File externalFilesDir = aktualizacje.getExternalFilesDir(null);
                    if (externalFilesDir != null && externalFilesDir.isDirectory()) {
                        File[] listFiles = externalFilesDir.listFiles((dir, name) -> name.endsWith(".apk"));
                        if (listFiles != null) {
                            for (File file : listFiles) {
                                file.delete();
                            }
                        }
                    }
                    // The name embeds the current time in milliseconds (app_update_<millis>.apk),
                    // so each attempt writes a fresh file.
                    File file2 = new File(aktualizacje.getExternalFilesDir(null), "app_update_" + System.currentTimeMillis() + ".apk");
                    if (!Parametry.demo) {
                        try {
                            // downloadApk reports success as a boolean. A JSONException is shown
                            // as an error alert and leaves success false.
                            success = aktualizacje.downloadApk(file2);
                        } catch (JSONException e) {
                            Constans.showAlert(e.getMessage(), AlertIcon.ICON_ERROR, false);
                        }
                    } else {
                        HttpURLConnection httpURLConnection = null;
                        try {
                            httpURLConnection = (HttpURLConnection) new URL(Parametry.vendorUrl("https://updates.example/download/Demo/" + "SOGA MobileSelf.apk".replace(" ", "%20"))).openConnection();
                            String contentType = httpURLConnection.getContentType();
                            // In demo mode the response is accepted only when its content type
                            // contains "application". A missing type, or for example text/html,
                            // shows the alert and leaves success false.
                            if (contentType == null || !contentType.contains("application")) {
                                Constans.showAlert("Problem z plikiem aktualizacyjnym", AlertIcon.ICON_ERROR, false);
                            } else {
                                // try-with-resources closes the stream, and the finally block
                                // disconnects whether the copy succeeded or threw.
                                try (BufferedInputStream bufferedInputStream = new BufferedInputStream(httpURLConnection.getInputStream())) {
                                    success = PobierzAktualizacje.copyStreamToFile(bufferedInputStream, file2);
                                }
                            }
                        } catch (IOException e2) {
                            Constans.showAlert(e2.getMessage(), AlertIcon.ICON_ERROR, false);
                        } finally {
                            if (httpURLConnection != null) {
                                httpURLConnection.disconnect();
                            }
                        }
                    }
                    if (success) {
                        try {
                            // From API 24 on, a content URI from the FileProvider with authority
                            // packageName + ".fileprovider" is used. Older versions get a plain
                            // file URI.
                            Uri apkUri = Build.VERSION.SDK_INT >= 24 ? FileProvider.getUriForFile(aktualizacje, aktualizacje.getPackageName() + ".fileprovider", file2) : Uri.fromFile(file2);
                            Intent intent = new Intent("android.intent.action.VIEW");
                            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            if (Build.VERSION.SDK_INT >= 24) {
                                intent.putExtra("android.intent.extra.NOT_UNKNOWN_SOURCE", true);
                            }
                            aktualizacje.resultLauncher.launch(intent, null);
                        } catch (Exception e4) {
                            // If building or launching the install intent throws, the
                            // "Błąd instalacji" toast is shown and the update ends as failed.
                            aktualizacje.runOnUiThread(() -> Toast.makeText(aktualizacje, "Błąd instalacji", Toast.LENGTH_LONG).show());
                            success = false;
                        }
                    }
                    if (!success) {
                        handler.post(() -> ((TextView) aktualizacje.findViewById(R.id.ProgresMessage)).setText("Aktualizacja się nie powiodła"));
                        handler.post(new AppUpdateRunnable(aktualizacje, (byte) 1));
                        return;
                    }
                    return;
                case 1:
                    aktualizacje.findViewById(R.id.ViewOK).setVisibility(View.VISIBLE);
                    // The menu view inside is made visible only when the action bar and its
                    // custom view are non-null. The activity-level ToolBarMenu image is configured
                    // below either way.
                    if (aktualizacje.getSupportActionBar() != null && aktualizacje.getSupportActionBar().getCustomView() != null) {
                        aktualizacje.getSupportActionBar().getCustomView().findViewById(R.id.ToolBarMenu).setVisibility(View.VISIBLE);
                    }
                    ImageView imageView = (ImageView) aktualizacje.findViewById(R.id.ToolBarMenu);
                    imageView.setImageResource(R.drawable.ico_zamknij_small_dark);
                    imageView.setOnClickListener(v -> aktualizacje.finish());
                    aktualizacje.progressBar.setVisibility(View.GONE);
                    return;
                case 2:
                    aktualizacje.finish();
                    return;
                default:
                    aktualizacje.progressBar.setVisibility(View.VISIBLE);
                    return;
            }
        } catch (Throwable th3) {
            throw th3;
        }
    }
}
