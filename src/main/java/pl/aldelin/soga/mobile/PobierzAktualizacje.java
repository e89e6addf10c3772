/*
 * An activity screen that fetches an application update from a server and saves it as a
 * world-readable file. onCreate builds the screen, posts a notification, starts a network
 * connection whose callback receives the launching intent, registers an activity-result callback
 * and wires the Ok button. showStage changes the progress text and queues AppUpdateRunnable
 * instances on the main thread; the start stage also runs one on a fresh background thread.
 * downloadApk requests the package as JSON over a socket, checks for errors, turns the hex string
 * into bytes and writes them to the given file.
 */
package pl.aldelin.soga.mobile;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import pl.aldelin.soga.mobile.datatype.AlertIcon;
import pl.aldelin.soga.mobile.tools.NotificationHelper;

import unnamed.AppUpdateRunnable;
import unnamed.UpdateConfirmCallback;
import unnamed.UpdateDialogCallback;

public class PobierzAktualizacje extends MyActivity {

    public static final int DEFAULT_CODE = 0;

    /**
     * When true, every later return to the foreground through onResume shows the end-of-update
     * stage again.
     */
    public boolean pendingFinish = false;
    public ActivityResultLauncher<Intent> resultLauncher;
    public ProgressBar progressBar = null;
    /**
     * Bound to the main looper, so text changes and runnables posted from any thread run on the UI
     * thread in the order they were posted.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public final void onResume() {
        super.onResume();
        if (pendingFinish) {
            showStage(PobieranieEtap.POBIERANIE_KONIEC);
        }
    }

    /**
     * Returns true only when the file opened and every chunk up to end of stream (read returning
     * -1) was written; any IOException shows an alert and returns false.
     */
    public static boolean copyStreamToFile(BufferedInputStream in, File out) {
        FileOutputStream fos = null;

        try {
            fos = new FileOutputStream(out);
            out.setReadable(true, false);
        } catch (IOException e) {
            Constans.showAlert(e.getMessage(), AlertIcon.ICON_ERROR, false);
        }

        // A null stream means opening failed and the alert has already been shown.
        if (fos == null) {
            return false;
        }

        // The try-with-resources closes the file on both success and failure.
        try (FileOutputStream outputStream = fos) {
            byte[] buffer = new byte[8192];
            int bytesRead;
            while ((bytesRead = in.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }
            return true;
        } catch (IOException e) {
            Constans.showAlert(e.getMessage(), AlertIcon.ICON_ERROR, false);
            return false;
        }
    }

    public final void showStage(PobieranieEtap etap) {
        // stage ordinals: 0 starts the download, 1 reports an error, 2 reports the end
        switch (etap.ordinal()) {
            case 0:
                mainHandler.post(() -> ((TextView) findViewById(R.id.ProgresMessage)).setText("Pobieranie aktualizacji..."));
                mainHandler.post(new AppUpdateRunnable(this, (byte) 3));
                // Each start stage creates its own single-thread executor; calling shutdown right
                // after submit still lets the queued task run, and the thread ends once it
                // finishes.
                ExecutorService executor = Executors.newSingleThreadExecutor();
                executor.submit(new AppUpdateRunnable(this, (byte) 0));
                executor.shutdown();
                break;
            case 1:
                mainHandler.post(() -> ((TextView) findViewById(R.id.ProgresMessage)).setText("Błąd aktualizacji"));
                mainHandler.post(new AppUpdateRunnable(this, (byte) 1));
                break;
            case 2:
                mainHandler.post(() -> ((TextView) findViewById(R.id.ProgresMessage)).setText("Koniec aktualizacji"));
                mainHandler.post(new AppUpdateRunnable(this, (byte) 1));
                break;
        }
    }

    /**
     * Returns false after showing an error dialog if any step fails: connecting, sending the
     * request, reading the reply, a nonzero error code from the parsed JSON, or a bad payload.
     */
    public final boolean downloadApk(File destinationFile) throws JSONException {
        String hexData;
        SocketRequester requester = new SocketRequester();

        if (!requester.connect2()) {
            showError(requester.lastError.message);
            return false;
        }

        JsonRead jsonRead = new JsonRead();
        if (!requester.sendJson("{\"Apk\":{\"Parametr\":\"\"}}") || !requester.readResponse(jsonRead)) {
            showError("Błąd odpowiedzi z serwera");
            return false;
        }

        JSONObject result = jsonRead.parseJson();
        if (jsonRead.errorCode != 0) {
            showError(jsonRead.errorCode + ": " + jsonRead.errorMessage);
            return false;
        }

        // Each byte takes two hex digits, so an odd length is rejected; for example "1fff" gives
        // two bytes, 0x1F and 0xFF, and 0xFF becomes -1 after the cast to byte.
        if ((hexData = result.getString("_apk_")) == null || hexData.length() % 2 != 0) {
            showError("Nieprawidłowy format danych APK");
            return false;
        }

        try (FileOutputStream outputStream = new FileOutputStream(destinationFile)) {
            int length = hexData.length();
            byte[] fileBytes = new byte[length / 2];

            for (int i = 0; i < length; i += 2) {
                String hexByte = hexData.substring(i, i + 2);
                fileBytes[i / 2] = (byte) Integer.parseInt(hexByte, 16);
            }

            outputStream.write(fileBytes);
            outputStream.flush();

            // The file is fully written by this point, but the method still returns false if it
            // cannot be made readable by all.
            return destinationFile.setReadable(true, false);
        } catch (IOException e) {
            showError("Błąd pliku: " + e.getMessage());
        } catch (Exception e) {
            showError("Błąd systemowy: " + e);
        }

        return false;
    }

    public final void showError(String message) {
        new DialogYesNo(this).showOkDialog(message, AlertIcon.ICON_ERROR, null);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pobierz_ustawienia);
        setupFullscreen();
        progressBar = findViewById(R.id.progressBarUstawienia);
        Intent getDataIntent = getIntent();

        if (getSupportActionBar() != null) {
            ((TextView) getSupportActionBar().getCustomView().findViewById(R.id.ActionBarSubject))
                    .setText("Pobieranie aktualizacji");
        }

        NotificationHelper.showLastScreenNotification(this, this.getClass(), "Nawiązywanie połączenia...");
        new ConnectNetwork(this, new UpdateDialogCallback(this, getDataIntent)).connect();

        ActivityResultContracts.StartActivityForResult contract = new ActivityResultContracts.StartActivityForResult();

        // registerForActivityResult has to run during onCreate, before the activity is started, or
        // AndroidX throws.
        resultLauncher = registerForActivityResult(contract, new UpdateConfirmCallback(this));

        // The Ok button runs this runnable directly on the UI thread instead of posting it.
        AppUpdateRunnable okAction = new AppUpdateRunnable(this, (byte) 2);
        findViewById(R.id.Ok).setOnClickListener(v -> okAction.run());

    }
}
