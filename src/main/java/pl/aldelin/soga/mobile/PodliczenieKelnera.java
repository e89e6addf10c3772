/*
 * Shows a waiter's settlement totals and a table of bonus rows built from a server reply. onResume
 * checks permission POSA0003 and demo mode, and only then starts ConnectNetwork with a
 * KelnerSummaryCallback. loadSummary sends a "Podliczenie_kelnera" request through the shared
 * requester and reads WPL_WYP, GOTOWKA, INNE, PREPAID and the PROG_MOTYW array. Every view change
 * is posted to the main-thread handler. The static createCell styles table cells with a
 * ThemeColors palette.
 */
package pl.aldelin.soga.mobile;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.WindowDecorActionBar;
import androidx.core.content.ContextCompat;

import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.aldelin.soga.mobile.datatype.AlertIcon;
import pl.aldelin.soga.mobile.definition.jsonOdpowiedz;

public class PodliczenieKelnera extends MyActivity {
    public static final int NONE = 0;
    public SocketRequester requester;
    /**
     * Bound to the main looper, so the updaters posted by loadSummary touch views only on the main
     * thread, whichever thread calls loadSummary.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Builds one cell from the application context held in Constans, so no activity instance is
     * needed; of the palette only textColor is used, and lp sets the cell's size within its row.
     */
    public static TextView createCell(String s,  TableRow.LayoutParams lp, ThemeColors colorPalette) {
        Context context = Constans.appContext;
        TextView cell = new TextView(context);
        cell.setBackground(ContextCompat.getDrawable(context, R.drawable.cell_border));
        cell.setPadding(8, 4, 8, 4);
        cell.setLineSpacing(0, 1f);
        cell.setText(s);
        cell.setIncludeFontPadding(false);
        cell.setTextColor(colorPalette.textColor);
        cell.setGravity(5);   // Gravity.RIGHT
        cell.setTextSize(1, 18); // TypedValue.COMPLEX_UNIT_DIP
        cell.setLayoutParams(lp);
        return cell;
    }

    /**
     * Does a synchronous send and read on requester, which must already be set. If any step fails,
     * or the status is not ODP_OK, it shows a warning but still posts all four totals as 0 and
     * adds no table rows.
     */
    public final void loadSummary() throws JSONException {
        double wpl_wyp=0, gotowka=0, pozostale_formy=0, prepaid=0;
        JSONArray ProgMotyw = new JSONArray();

        JSONObject jobjOut = new JSONObject();
        JSONObject json_poz = new JSONObject();
        jobjOut.put("Podliczenie_kelnera", json_poz);
        json_poz.put("ID_UZ", Constans.deviceMode);

        JsonReadPodliczenie jsonReadPodliczenie = new JsonReadPodliczenie();
        // The && chain short-circuits, so each step runs only if the one before it succeeded, and
        // the totals are read only from an accepted reply.
        if (requester.sendJson(jobjOut.toString()) && requester.readResponse(jsonReadPodliczenie)
                && jsonReadPodliczenie.parseStatus() && !jsonReadPodliczenie.hasError()
                && jsonReadPodliczenie.status == jsonOdpowiedz.ODP_OK) {

            wpl_wyp = jsonReadPodliczenie.getDoubleValue("WPL_WYP");
            gotowka = jsonReadPodliczenie.getDoubleValue("GOTOWKA");
            pozostale_formy = jsonReadPodliczenie.getDoubleValue("INNE");
            prepaid = jsonReadPodliczenie.getDoubleValue("PREPAID");

            // PROG_MOTYW
            try {
                // The whole raw buffer is parsed again just to reach PROG_MOTYW. If that key is
                // missing or malformed, an alert shows the buffer, the array stays empty and the
                // totals already read are still displayed.
                JSONObject json = new JSONObject(jsonReadPodliczenie.buffer);
                ProgMotyw = json.getJSONArray("PROG_MOTYW");
            } catch (JSONException e) {
                Constans.showAlert(jsonReadPodliczenie.buffer + ". Błąd:" +
                        e.getMessage(), AlertIcon.ICON_ERROR, true);
            }
        }
        else Constans.showAlert("Błąd pobierania danych JSON", AlertIcon.ICON_WARNING, false);


        // obsługa formatowania wydruku oraz wpisanie wartości do okna z podliczeniem
        gotowka = prepaid + wpl_wyp + gotowka;

        // The displayed cash figure includes prepaid and deposits/withdrawals. For example,
        // PREPAID 10, WPL_WYP 20 and GOTOWKA 100 show 130. With INNE 50, razem_kelner shows 180.
        handler.post(new FormattedTextUpdater(this, R.id.wplaty_wyplaty, wpl_wyp));
        handler.post(new FormattedTextUpdater(this, R.id.gotowka, gotowka));
        handler.post(new FormattedTextUpdater(this, R.id.pozostale_formy, pozostale_formy));
        handler.post(new FormattedTextUpdater(this, R.id.razem_kelner, gotowka + pozostale_formy));

        // Each entry must carry all five keys, because getString and getDouble throw
        // JSONException. That exception ends the loop and leaves loadSummary, while rows posted so
        // far stay queued.
        for (int idx = 0; idx < ProgMotyw.length(); idx++) {
            JSONObject myJson = ProgMotyw.getJSONObject(idx);
            String nazwa_prm = myJson.getString("NAZWA_PRM");
            double kwota_nal = myJson.getDouble("KWOTA_NAL");
            double target    = myJson.getDouble("TARGET");
            double kwotaProw = myJson.getDouble("KWOTA_PROW");
            double realizacja = myJson.getDouble("REALIZACJA");

            // One post per entry; the handler runs them in order, so rows appear in array order.
            handler.post(new SummaryTableBuilder(this, nazwa_prm, kwota_nal, target, realizacja, kwotaProw));
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.podliczenie_kelnera);
        setupFullscreen();
        // Stays true while this screen is shown and is set back to false in onStop.
        Constans.speechReady = true;
        // przycisk zamknij w ActionBar CIEMNY
        ImageView imgClose = Objects.requireNonNull(getSupportActionBar()).getCustomView().findViewById(R.id.ToolBarMenu);
        imgClose.setImageResource(R.drawable.ico_zamknij_small_dark);
        imgClose.setOnClickListener(v -> finish());
        TextView subject = getSupportActionBar().getCustomView().findViewById(R.id.ActionBarSubject);
        subject.setText("Podliczenie kelnera");
    }

    public void onOk(View v) {
        finish();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // In demo mode only an info dialog is shown and no connection is made. Without the
        // permission, the warning dialog receives the callback as its listener.
        if (Constans.permissions.hasPermission("POSA0003")) {
            if (Parametry.demo) (new DialogYesNo(this)).showOkDialog(getString(R.string.demo_nie_moze_wykonac), AlertIcon.ICON_INFO, null);
            else {
                ConnectNetwork connectNetwork = new ConnectNetwork(this, new KelnerSummaryCallback(this));
                connectNetwork.connect();
            }
        } else (new DialogYesNo(this)).showOkDialog("Nie masz uprawnień do tej funkcji", AlertIcon.ICON_WARNING, new KelnerSummaryCallback(this));
    }

    @Override
    public final void onStop() { super.onStop(); Constans.speechReady = false; }

    @SuppressWarnings("UnusedDeclaration")
    public static final class ThemeColors {
        public final int backgroundColor;
        public final int accentColor;
        public final int highlightColor;
        public final int textColor;
        public ThemeColors(int backgroundColor, int accentColor, int highlightColor, int textColor) {
            this.backgroundColor = backgroundColor;
            this.accentColor = accentColor;
            this.highlightColor = highlightColor;
            this.textColor = textColor;
        }
        @Override
        public final boolean equals(Object o) {
            if (o instanceof ThemeColors) {
                ThemeColors other = (ThemeColors) o;
                return this.backgroundColor == other.backgroundColor &&
                        this.accentColor == other.accentColor &&
                        this.highlightColor == other.highlightColor &&
                        this.textColor == other.textColor;
            } else return false;
        }
        @Override
        public final int hashCode() {
            int result = backgroundColor;
            // Standard 31-multiplier combine; int overflow here simply wraps, which is harmless
            // for a hash.
            result = 31 * result + accentColor;
            result = 31 * result + highlightColor;
            result = 31 * result + textColor;
            return result;
        }
        @NonNull
        @Override
        public final String toString() {
            Object[] values = new Object[]{backgroundColor, accentColor, highlightColor, textColor};
            // Fields are labelled a to d in declaration order, e.g. ThemeColors[a=1, b=2, c=3,
            // d=4]; names and values must stay the same length or values[j] goes out of range.
            String[] names  = "a;b;c;d".isEmpty() ? new String[0] : "a;b;c;d".split(";");
            StringBuilder toString = new StringBuilder();
            toString.append(this.getClass().getSimpleName()).append("[");
            for (int j = 0; j < names.length; j++) {
                toString.append(names[j]).append("=").append(values[j]);
                if (j != names.length - 1) {
                    toString.append(", ");
                }
            }
            return toString.append("]").toString();
        }
    }
}
