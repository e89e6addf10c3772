/*
 * Shows the result of a card payment that comes back as a deep-link URI whose query holds a
 * 'status' and a 'message'. A 'success' status copies ten transaction fields into a map, sends a
 * successful 'TerminalReciver' local broadcast and finishes the activity without user action. A
 * 'fail' status keeps the screen open with the message text. The close icon then sends a failed
 * broadcast. onDebug opens ResponseVIVADetail with the full URI string so every returned parameter
 * can be inspected.
 */
package pl.aldelin.soga.mobile.terminal;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.HashMap;
import java.util.Objects;

import pl.aldelin.soga.mobile.MyActivity;
import pl.aldelin.soga.mobile.R;

public class ResponseVIVA extends MyActivity {

    /**
     * Both stay null when the activity starts without a URI; such an activity then matches neither
     * branch and shows only the toolbar.
     */
    public String status, message;
    public Uri data;
    public static final int DEFAULT_CODE = 0;
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.viva_response);
        setupFullscreen();
        data = getIntent().getData();
        if (data!=null) {
            this.status = data.getQueryParameter("status");
            this.message = data.getQueryParameter("message");
        }
        if ("fail".equals(this.status)) {
            TextView msg = findViewById(R.id.response_message);
            // A message ending in USER_CANCEL is replaced by a Polish cancellation text; any other
            // message, including null, is shown as is.
            if(message != null && message.endsWith("USER_CANCEL")) {
                msg.setText("Płatność została przerwana przez użytkownika");
            } else {
                msg.setText(message);
            }
        } else if ("success".equals(this.status)) {
            Intent intent = new Intent("TerminalReciver");
            HashMap<String, String> meta = new HashMap<>();
            // Missing parameters are stored as empty strings, so the receiver always gets all ten
            // keys with non-null values.
            meta.put("clientTransactionId", data.getQueryParameter("clientTransactionId") == null ? "" : data.getQueryParameter("clientTransactionId"));
            meta.put("verificationMethod", data.getQueryParameter("verificationMethod") == null ? "" : data.getQueryParameter("verificationMethod"));
            meta.put("rrn", data.getQueryParameter("rrn") == null ? "" : data.getQueryParameter("rrn"));
            meta.put("cardType", data.getQueryParameter("cardType") == null ? "" : data.getQueryParameter("cardType"));
            meta.put("referenceNumber", data.getQueryParameter("referenceNumber") == null ? "" : data.getQueryParameter("referenceNumber"));
            meta.put("accountNumber", data.getQueryParameter("accountNumber") == null ? "" : data.getQueryParameter("accountNumber"));
            meta.put("orderCode", data.getQueryParameter("orderCode") == null ? "" : data.getQueryParameter("orderCode"));
            meta.put("transactionDate", data.getQueryParameter("transactionDate") == null ? "" : data.getQueryParameter("transactionDate"));
            meta.put("transactionId", data.getQueryParameter("transactionId") == null ? "" : data.getQueryParameter("transactionId"));
            meta.put("shortOrderCode", data.getQueryParameter("shortOrderCode") == null ? "" : data.getQueryParameter("shortOrderCode"));
            Bundle bundle = new Bundle();
            bundle.putSerializable("terminal_potwierdzenie", meta);
            intent.putExtras(bundle);
            intent.putExtra("success", true);
            finish();
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }

        // Throws straight away if the activity has no action bar, because the toolbar lookups
        // below need its custom view. This setup runs on the success path too, after finish has
        // been called.
        Objects.requireNonNull(getSupportActionBar());
        ImageView ToolBarMenu = (ImageView) getSupportActionBar().getCustomView().findViewById(R.id.ToolBarMenu);
        ToolBarMenu.setImageResource(R.drawable.ico_zamknij_small_dark);
        ToolBarMenu.setOnClickListener(this::onOK);

        Objects.requireNonNull(getSupportActionBar());
        TextView ActionBarSubject = getSupportActionBar().getCustomView().findViewById(R.id.ActionBarSubject);
        ActionBarSubject.setText("Terminal");

    }

    /**
     * Reports failure: the broadcast is posted to the main looper, so it is sent on a later pass
     * of the main thread, after finish has been requested.
     */
    public void onOK(View view) {
        Intent intent = new Intent("TerminalReciver");
        intent.putExtra("success", false);
        finish();
        new Handler(Looper.getMainLooper()).post(() -> LocalBroadcastManager.getInstance(this).sendBroadcast(intent));
    }

    /**
     * Relies on data having been set from the launching URI; the detail screen receives it as a
     * string extra and parses it again. SINGLE_TOP reuses an instance already on top of the stack
     * instead of stacking another copy.
     */
    public void onDebug(View view){
        Intent intent = new Intent(this, ResponseVIVADetail.class);
        intent.putExtra("data", data.toString());
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }
}
