/*
 * Synchronises the device's settings with a remote service in one of two directions, chosen by
 * mode. Mode 0 collects static Parametry fields into a JSON object under "data", POSTs it, and
 * treats an ERROR of 0 as success. Any other mode POSTs the device id, reads back the same keys,
 * overwrites Parametry and then saves. Either way the outcome, true unless a step failed, is
 * posted to the activity's UI thread through ResultNotifier, which passes it to the callback. Keys
 * must match in both directions.
 */
package pl.aldelin.soga.mobile.tools;

import android.app.Activity;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import pl.aldelin.soga.mobile.Constans;
import pl.aldelin.soga.mobile.Parametry;
import pl.aldelin.soga.mobile.datatype.TerminalType;

public final class CloudParamsSync implements Runnable {

    public final Activity activity;
    public final CloudParametry.Callback callback;
    /**
     * 0 uploads the local settings and every other value downloads them; the same choice is passed
     * on to ResultNotifier.
     */
    public final int mode;

    public CloudParamsSync(Activity activity, CloudParametry.Callback callback, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Starts as success and only failure paths set it false, so a mode 0 run whose reply
        // parses with ERROR 0 keeps true.
        boolean result = true;
        JSONObject jsonRequest;
        switch (mode) {
            case 0:
                jsonRequest = new JSONObject();
                try {
                    // Every flag goes out as 1 or 0 and enums as their code or value, so the
                    // download branch can map them back with == 1 and the matching lookups.
                    Map<String, Object> rowData = new HashMap<>();
                    rowData.put("ID", Constans.androidId);
                    rowData.put("IP_MOBILSERWER", Parametry.mobileServerIp);
                    rowData.put("POWROT_DO_ZAM", Parametry.returnToOrder ? 1 : 0);
                    rowData.put("SALE_STOLY", Parametry.tableSales ? 1 : 0);
                    rowData.put("EKRANY_LISTA", Parametry.screenList ? 1 : 0);
                    rowData.put("STOLIK_GR", Parametry.tableGrouping ? 1 : 0);
                    rowData.put("STOLIK_PROPORCJE", Parametry.tableProportions ? 1 : 0);
                    rowData.put("SHOW_TIME", Parametry.showTime ? 1 : 0);
                    rowData.put("DLUGA_NAZWA", Parametry.longName ? 1 : 0);
                    rowData.put("SR_CZAS_ZAM", Parametry.averageOrderTime);
                    rowData.put("SKIN", Parametry.skin);
                    rowData.put("KDS", Parametry.kds ? 1 : 0);
                    rowData.put("INTERNET_UPG", Parametry.internetUpgrade ? 1 : 0);
                    rowData.put("SZYBKA_SP", Parametry.fastPayment ? 1 : 0);
                    rowData.put("MENU_GR", Parametry.menuGroups ? 1 : 0);
                    rowData.put("MOJE_RACHUNKI", Parametry.myBills ? 1 : 0);
                    rowData.put("MERCHANTKEY", Parametry.merchantKey);
                    rowData.put("OFFLINE", Parametry.offline ? 1 : 0);
                    rowData.put("EFT_TYP", Parametry.terminalType.code);
                    rowData.put("EFT_IP", Parametry.eftIp);
                    rowData.put("EFT_PORT", Parametry.eftPort);
                    rowData.put("KDS_POZ", Parametry.kdsPositions ? 1 : 0);
                    rowData.put("OPAK_SUP_SPOS", Parametry.opakSup.value);
                    // Sends the fixed code 167, which VersionCheckTask also compares against.
                    rowData.put("VERSION_CODE", 167);

                    JSONObject dataObject = new JSONObject();

                    // Copies the map into the JSON object; because it is a HashMap, key order in
                    // the body is unspecified, which JSON parsing ignores.
                    for (Map.Entry<String, Object> entry : rowData.entrySet()) {
                        dataObject.put(entry.getKey(), entry.getValue());
                    }
                    // The server receives the settings wrapped as {"data": {...}}.
                    jsonRequest.put("data", dataObject);

                } catch (JSONException e) {
                }
                try {
                    URL url = new URL(Parametry.vendorUrl("https://cloud.vendor.example/mobile/putParametry.php"));
                    HttpURLConnection con = (HttpURLConnection) url.openConnection();
                    con.setRequestMethod("POST");
                    con.setRequestProperty("Content-Type", "application/json; utf-8");
                    con.setRequestProperty("Accept", "application/json");
                    con.setRequestProperty("X-Auth-Key", "YOUR_X_AUTH_KEY");
                    // setDoOutput must be set before getOutputStream so the request body can be
                    // written.
                    con.setDoOutput(true);
                    try (OutputStream os = con.getOutputStream()) {
                        // Encoded as UTF-8 to match the charset named in the header.
                        byte[] input = jsonRequest.toString().getBytes(StandardCharsets.UTF_8);
                        os.write(input, 0, input.length);
                    }

                    // Reading the input stream sends the request and waits for the reply; an error
                    // status of 400 or above throws IOException here, which ends as result false.
                    try (BufferedInputStream bis = new BufferedInputStream(con.getInputStream());
                         BufferedReader br = new BufferedReader(new InputStreamReader(bis, StandardCharsets.UTF_8))) {
                        StringBuilder response = new StringBuilder();
                        String responseLine;

                        // readLine drops line breaks, which is harmless for a JSON body.
                        while ((responseLine = br.readLine()) != null) {
                            response.append(responseLine);
                        }

                        try {
                            JSONObject resp = new JSONObject(response.toString());
                            // Success only when the reply holds an integer ERROR equal to 0; a
                            // missing key or a non-JSON body counts as failure.
                            result = resp.getInt("ERROR") == 0;
                        } catch (JSONException ignored) {
                            result = false;
                        }
                    } finally {
                        // Releases the connection whether or not reading succeeded.
                        con.disconnect();
                    }
                } catch (IOException ignored) {
                    result = false;
                }
                // Mode 0 tells ResultNotifier this was the save path.
                ResultNotifier notifier = new ResultNotifier(callback, result, 0);
                // Posted with runOnUiThread so the listener runs on the UI thread, where it may
                // touch views.
                activity.runOnUiThread(notifier);
                break;
            default:
                JSONObject response = null;
                try {
                    URL urlGet = new URL(Parametry.vendorUrl("https://cloud.vendor.example/mobile/getParametry.php"));
                    // Declared outside the try so the finally block can disconnect it even if
                    // setup fails midway.
                    HttpURLConnection con = null;
                    try {
                        con = (HttpURLConnection) urlGet.openConnection();
                        con.setRequestMethod("POST");
                        con.setRequestProperty("Accept", "application/json");
                        con.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                        con.setRequestProperty("X-Auth-Key", "YOUR_X_AUTH_KEY");
                        con.setDoOutput(true);
                        JSONObject jsonBody = new JSONObject();
                        // The server identifies the device by the same id that is sent as ID on
                        // upload.
                        jsonBody.put("id", Constans.androidId);

                        try (OutputStream os = con.getOutputStream()) {
                            byte[] input = jsonBody.toString().getBytes(StandardCharsets.UTF_8);
                            os.write(input, 0, input.length);
                        }

                        try (BufferedInputStream bis = new BufferedInputStream(con.getInputStream());
                             BufferedReader br = new BufferedReader(new InputStreamReader(bis))) {
                            StringBuilder responseStr = new StringBuilder();
                            String responseLine;
                            while ((responseLine = br.readLine()) != null) {
                                responseStr.append(responseLine);
                            }
                            response = new JSONObject(responseStr.toString());
                        }

                    } catch (IOException | JSONException e) {
                            // On any network or parse failure an empty object is used, so
                            // getInt("ERROR") below throws JSONException and result becomes false.
                            response = new JSONObject();
                    } finally {
                        if (con != null) {
                            con.disconnect();
                        }
                    }
                    try {
                        // Only an ERROR of 0 applies the data; any other value leaves Parametry
                        // untouched and reports failure.
                        if (response.getInt("ERROR") == 0) {
                            JSONObject data = response.getJSONObject("data");
                            // Fields are assigned one by one, so a missing key midway throws
                            // JSONException after earlier fields have already changed in memory,
                            // and those changes are not saved.
                            Parametry.mobileServerIp = data.getString("IP_MOBILSERWER");
                            Parametry.returnToOrder = (data.getInt("POWROT_DO_ZAM") == 1);
                            Parametry.tableSales = (data.getInt("SALE_STOLY") == 1);
                            Parametry.screenList = (data.getInt("EKRANY_LISTA") == 1);
                            Parametry.tableGrouping = (data.getInt("STOLIK_GR") == 1);
                            Parametry.tableProportions = (data.getInt("STOLIK_PROPORCJE") == 1);
                            Parametry.showTime = (data.getInt("SHOW_TIME") == 1);
                            Parametry.longName = (data.getInt("DLUGA_NAZWA") == 1);
                            Parametry.averageOrderTime = data.getInt("SR_CZAS_ZAM");
                            Parametry.skin = data.getInt("SKIN");
                            Parametry.kds = (data.getInt("KDS") == 1);
                            Parametry.internetUpgrade = (data.getInt("INTERNET_UPG") == 1);
                            Parametry.fastPayment = (data.getInt("SZYBKA_SP") == 1);
                            Parametry.menuGroups = (data.getInt("MENU_GR") == 1);
                            Parametry.myBills = (data.getInt("MOJE_RACHUNKI") == 1);
                            Parametry.merchantKey = data.getString("MERCHANTKEY");
                            Parametry.offline = (data.getInt("OFFLINE") == 1);
                            // Does a linear search over TerminalType for the matching code; with
                            // no match it throws IllegalArgumentException, which is caught below
                            // and reported as failure without saving.
                            int eftTypCode = data.getInt("EFT_TYP");
                            boolean terminalTypeFound = false;
                            for (TerminalType type : TerminalType.values()) {
                                if (type.code == eftTypCode) {
                                    Parametry.terminalType = type;
                                    terminalTypeFound = true;
                                    break;
                                }
                            }
                            if (!terminalTypeFound) {
                                throw new IllegalArgumentException("Brak typu terminala dla wartości: " + eftTypCode);
                            }
                            Parametry.eftIp = data.getString("EFT_IP");
                            Parametry.eftPort = data.getString("EFT_PORT");
                            Parametry.kdsPositions = (data.getInt("KDS_POZ") == 1);
                            // Converts the number back through OPAK_SUP.fromValue, the reverse of
                            // .value on upload.
                            Parametry.opakSup = Parametry.OPAK_SUP.fromValue(data.getInt("OPAK_SUP_SPOS"));
                            // Saving happens only after every key has parsed.
                            Parametry.saveToDatabase(false);
                        } else {
                            result = false;
                        }
                    } catch (JSONException | IllegalArgumentException e) {
                        result = false;
                    }
                } catch (IOException ignored) {
                    // The inner catch already covers connection errors, so only a malformed URL
                    // reaches here.
                    result = false;
                }
                // Mode 1 marks the load path for ResultNotifier.
                ResultNotifier notifierGet = new ResultNotifier(callback, result, 1);
                activity.runOnUiThread(notifierGet);
                break;
        }
    }
}
