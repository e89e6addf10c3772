/*
 * Fetches the published version record over HTTP and turns it into a VersionInfo. The activity
 * field is read by VersionCheckTask and UpdateDialogListener to show dialogs and store
 * preferences, and the class also holds one single-thread executor.
 */
package pl.aldelin.soga.mobile.tools;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import pl.aldelin.soga.mobile.LoginActivity;
import pl.aldelin.soga.mobile.Parametry;

public class UpdateCheck {
    private static final String ENDPOINT_URL = "https://software.vendor.example/mobile/version.json";
    public LoginActivity activity;
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static VersionInfo fetchVersionInfo() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(Parametry.vendorUrl(ENDPOINT_URL)).openConnection();
            connection.setRequestMethod("GET");

            Scanner scanner = new Scanner(connection.getInputStream());
            // The \\A delimiter matches only at the start of input, so next() returns the whole
            // body as one token.
            String json = scanner.useDelimiter("\\A").next();
            scanner.close();

            JSONObject obj = new JSONObject(json);
            return new VersionInfo(
                    obj.getInt("versionCode"),
                    obj.getString("versionName")
            );
        } catch (IOException | JSONException e) {
            // A versionCode of 0 marks failure, and VersionCheckTask treats it as a network error.
            return new VersionInfo(0, "");
        }
    }

    public static record VersionInfo(int versionCode, String versionName) {}
}
