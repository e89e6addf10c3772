/*
 * Shows an about screen with the app version, the current WiFi connection details, the WiFi
 * adapter state, the Android release and the device's Android ID taken from Constans. All views
 * are filled once in onCreate. The action-bar icon becomes a close button handled by a
 * ClickHandler built with DEFAULT_CODE, and onOK simply finishes the activity. On Android 12 and
 * later, connection details are read only when the active network actually uses WiFi transport.
 */
package pl.aldelin.soga.mobile;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.WindowDecorActionBar;

import java.util.Objects;

public class About extends MyActivity {
    /**
     * Request code handed to the ClickHandler of the action-bar close icon.
     */
    public static final int DEFAULT_CODE = 0;

    /**
     * Takes a View so it matches the signature an XML onClick attribute needs; it only finishes
     * the activity.
     */
    public void onOK(View view) {
        super.finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);

        setupFullscreen();

        TextView txtEditor_WiFiInfo= findViewById(R.id.WiFiInfo);
        TextView txtEditor_WiFiStatus = findViewById(R.id.WiFiStatus);
        TextView txt_Wersja;
        TextView txt_Android;
        TextView txt_MAC;

        txt_Wersja = findViewById(R.id.Wersja);
        // The build number and date after the version name are fixed text and do not change with
        // appVersion.
        txt_Wersja.setText("Wersja " + Constans.appVersion + " (167)" + "\n z dnia 2025-05-08");

        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);

        WifiInfo wifiInfo;
        // From Android 12 on, connection info is read only if the active network reports WiFi
        // transport, so a device on mobile data or with no network shows no WiFi details; older
        // releases read it unconditionally.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            Network network = connectivityManager.getActiveNetwork();
            if (network != null) {
                NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
                if (capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    wifiInfo = wifiManager.getConnectionInfo();
                } else {
                    wifiInfo = null;
                }
            } else {
                wifiInfo = null;
            }
        } else {
            wifiInfo = wifiManager.getConnectionInfo();
        }

        // When wifiInfo is null the WiFiInfo view keeps whatever text the layout gives it.
        if (wifiInfo!=null) {
            String infoText = wifiInfo.toString();
            // Drops an empty SSID field, then puts each comma-separated field on its own line,
            // e.g. "SSID: net, BSSID: aa" becomes "SSID: net" and " BSSID: aa" on two lines.
            infoText = infoText.replace("SSID: ,", "");
            infoText = infoText.replace(",", "\n");
            txtEditor_WiFiInfo.setText(infoText);
        }
        // The adapter state is shown even when no WiFi details were read, since the two are
        // queried separately.
        int wstate = wifiManager.getWifiState();
        switch (wstate) {
            case WifiManager.WIFI_STATE_DISABLED:
                txtEditor_WiFiStatus.setText("Sieć WiFi wyłączona");
                break;
            case WifiManager.WIFI_STATE_DISABLING:
                txtEditor_WiFiStatus.setText("Sieć WiFi jest wyłączana");
                break;
            case WifiManager.WIFI_STATE_ENABLED:
                txtEditor_WiFiStatus.setText("Sieć WiFi włączona");
                break;
            case WifiManager.WIFI_STATE_ENABLING:
                txtEditor_WiFiStatus.setText("Sieć WiFi jest uruchamiana");
                break;
            default:
                txtEditor_WiFiStatus.setText("Sieć WiFi nieznana");
                break;
        }

        txt_Android = findViewById(R.id.Android);
        txt_Android.setText("Wersja Android:  "+Build.VERSION.RELEASE);


        // requireNonNull throws if the activity has no support action bar; the bar's custom view
        // must contain the ToolBarMenu image.
        final ImageView imgClose = Objects.requireNonNull(getSupportActionBar()).getCustomView().findViewById(R.id.ToolBarMenu);
        imgClose.setImageResource(R.drawable.ico_zamknij_small_dark);
        imgClose.setOnClickListener(new ClickHandler(DEFAULT_CODE, this));

        TextView txt_ActionbarSubject = getSupportActionBar().getCustomView().findViewById(R.id.ActionBarSubject);
        txt_ActionbarSubject.setText("O programie");
        txt_MAC = findViewById(R.id.MAC);
        txt_MAC.setText("Android ID: " + Constans.androidId);
    }


}
