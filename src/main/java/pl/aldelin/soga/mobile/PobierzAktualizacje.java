package pl.aldelin.soga.mobile;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.WindowDecorActionBar;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.AbstractMap;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import pl.aldelin.soga.mobile.definition.AlertIcon;
import pl.aldelin.soga.mobile.tools.NotificationHelper;
import pl.aldelin.soga.mobile.util.Ui;

import unnamed.DeviceStartRunnable;
import unnamed.ActionCallback;
import unnamed.IntentCallback;
import unnamed.ResultCallback;
import unnamed.ErrorLogger;
import unnamed.MapBuilder;

public class PobierzAktualizacje extends MyActivity {

    public static final int noResult = 0;

    public boolean pendingFinish = false;
    public ActivityResultLauncher<Intent> updateLauncher;
    public ProgressBar progressBar = null;
    public final Handler mainHandler2 = new Handler(Looper.getMainLooper());

    @Override
    public final void onResume() {
        super.onResume();
        if (pendingFinish) {
            showStage(PobieranieEtap.POBIERANIE_KONIEC);
        }
    }

    public static boolean copyStreamToFile(BufferedInputStream in, File out) {
        FileOutputStream fos = null;

        try {
            fos = new FileOutputStream(out);
            out.setReadable(true, false);
        } catch (IOException e) {
            Constant.showAlert(e.getMessage(), AlertIcon.ICON_ERROR, false);
        }

        if (fos == null) {
            return false;
        }

        try (FileOutputStream outputStream = fos) {
            byte[] buffer = new byte[8192];
            int bytesRead;
            while ((bytesRead = in.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }
            return true;
        } catch (IOException e) {
            Constant.showAlert(e.getMessage(), AlertIcon.ICON_ERROR, false);
            return false;
        }
    }

    public final void showStage(PobieranieEtap etap) {
        // stage ordinals: 0 starts the download, 1 reports an error, 2 reports the end
        switch (etap.ordinal()) {
            case 0:
                mainHandler2.post(new DeviceStartRunnable(this, "Pobieranie aktualizacji...", (byte) 12));
                mainHandler2.post(new ActionCallback(this, (byte) 3));
                ExecutorService executor = Executors.newSingleThreadExecutor();
                executor.submit(new ActionCallback(this, (byte) 0));
                executor.shutdown();
                break;
            case 1:
                mainHandler2.post(new DeviceStartRunnable(this, "Błąd aktualizacji", (byte) 12));
                mainHandler2.post(new ActionCallback(this, (byte) 1));
                break;
            case 2:
                mainHandler2.post(new DeviceStartRunnable(this, "Koniec aktualizacji", (byte) 12));
                mainHandler2.post(new ActionCallback(this, (byte) 1));
                break;
        }
    }

    public final boolean downloadApk(File destinationFile) throws JSONException {
        String hexData;
        SocketRequester requester = new SocketRequester();

        if (!requester.open()) {
            showError(requester.response.message);
            return false;
        }

        JsonRead jsonRead = new JsonRead();
        if (!requester.send("{\"Apk\":{\"Parametr\":\"\"}}") || !requester.receive(jsonRead)) {
            showError("Błąd odpowiedzi z serwera");
            return false;
        }

        JSONObject result = jsonRead.toJson();
        if (jsonRead.hasError) {
            showError((jsonRead.hasError ? 1 : 0) + ": " + jsonRead.errorText);
            return false;
        }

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

            return destinationFile.setReadable(true, false);
        } catch (IOException e) {
            showError("Błąd pliku: " + e.getMessage());
        } catch (Exception e) {
            showError("Błąd systemowy: " + e);
        }

        return false;
    }

    public final void showError(String message) {
        new DialogYesNo(this).showMessage(message, AlertIcon.ICON_ERROR, null);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pobierz_ustawienia);
        setupSystemBars();
        progressBar = findViewById(R.id.progressBarUstawienia);
        Intent getDataIntent = getIntent();

        if (getSupportActionBar() != null) {
            ((TextView) ((WindowDecorActionBar) getSupportActionBar()).e_2.j().findViewById(R.id.ActionBarSubject))
                    .setText("Pobieranie aktualizacji");
        }

        NotificationHelper.showNotification(this, this.getClass(), "Nawiązywanie połączenia...");
        new ConnectNetwork(this, new IntentCallback(this, getDataIntent)).connect();

        ActivityResultContracts.StartActivityForResult contract = new ActivityResultContracts.StartActivityForResult();

        updateLauncher = p(new ResultCallback(this), contract);

        Integer okButtonId = R.id.Ok;
        ActionCallback okAction = new ActionCallback(this, (byte) 2);
        Map.Entry[] entries = new Map.Entry[]{
                new AbstractMap.SimpleEntry<>(okButtonId, okAction)
        };
        HashMap buttonMap = new HashMap(1);

        Map.Entry entry = entries[0];
        Object key = entry.getKey();
        if (MapBuilder.putEntry(key, entry, buttonMap, key) != null) {
            ErrorLogger.fail(MapBuilder.describeKey(key, "duplicate key: "));
        } else {
            Ui.setupButtons(this, Collections.unmodifiableMap(buttonMap), false);
        }

    }
}
