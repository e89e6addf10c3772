/*
 * An activity that settles a bill (rachunek) against one payment form, or prints a trial bill when
 * the mode is 0. onCreate reads the bill, table, seat and status from the launching intent's
 * extras. It then adds one button per allowed payment form from the local database and enables the
 * buttons after permission checks. A click stores the mode and starts NetworkConnector, whose
 * result reaches SettleCallback. On a connection, a worker thread may resend the bill through
 * ReceiptSender, then calls processRequest, which talks to the server over SocketRequester using
 * JSON or a query protocol depending on Constans.useJson. The fields message, mode, statusCode and
 * trialCount are shared between these steps, and the outcome goes back to the caller as result
 * extras.
 */
package pl.aldelin.soga.mobile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.mobile.common.helpers.AlertHelper;
import app.mobile.common.helpers.AlertIcon;
import app.mobile.common.helpers.NetworkConnector;
import app.mobile.common.helpers.NetworkState;
import app.mobile.common.helpers.ReceiptSender;
import app.mobile.common.helpers.TodoAction;

import org.json.JSONException;
import org.json.JSONObject;

public class Rozliczenie_old extends MyActivity
{
    /**
     * Created while the activity is constructed, so it posts to that thread's looper; showAlert
     * uses it for dialogs and ReceiptSender receives it.
     */
    public final Handler handler = new Handler();

    /**
     * Written by whichever step fails or succeeds last and returned as the "message" extra; it
     * stays empty if no step sets it.
     */
    public String message = "";

    // 0 - rachunek probny, inaczej ID formy platnosci
    public int mode = -1;
    /**
     * All five are kept as strings; tableId, seatPosition and trialCount are later passed to
     * Integer.parseInt, so they must hold digits by then.
     */
    public String receiptId, tableId, seatPosition, statusCode, trialCount;
    /**
     * Replaced with a new instance on every processRequest; settleLegacy, settleJson and
     * insertPocket use it only between connect and disconnect.
     */
    public SocketRequester socketRequester;
    public ProgressDialog progressDialog;

    /**
     * Receives the connection outcome from NetworkConnector, with a NetworkState in msg.obj.
     */
    public class SettleCallback implements Handler.Callback
    {
        @Override
        public boolean handleMessage(Message msg)
        {
            // States not listed below are ignored, and the message is still reported as handled by
            // returning true.
            switch ((NetworkState) msg.obj)
            {
                case NETWORK_CONNECTED:
                    // The dialog is created before the worker starts so the worker can dismiss it
                    // at the end; its text depends on whether mode is 0 (trial bill).
                    progressDialog = MyProgressDialog.create(Rozliczenie_old.this, "Rozliczenie", mode == 0 ? "Wydruk rachunku próbnego..." : "Rozliczenia rachunku...");
                    // The send and socket steps run on a separate thread so the callback returns
                    // at once.
                    new Thread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // idR keeps the bill id unless a real (non-trial) settlement succeeds,
                            // in which case it is cleared.
                            String idR = receiptId;
                            Intent intent = getIntent();
                            boolean rc;

                            // wysylamy nierozliczony rachunek, gdy wymaga tego jego status
                            if (!statusCode.equals(String.valueOf(1)) && !statusCode.equals(String.valueOf(-1)) && !statusCode.equals(String.valueOf(2)))
                            {
                                // Only statuses "1", "-1" and "2" force a resend first; any other
                                // value, such as "3", goes straight to settlement with rc true.
                                rc = true;
                            }
                            else
                            {
                                // If the send fails, settlement is skipped and the caller receives
                                // error true with this message.
                                rc = new ReceiptSender(Rozliczenie_old.this, handler, receiptId).send();
                                if (!rc)
                                {
                                    message = "Błąd wysłania rachunku";
                                }
                                else
                                {
                                    // odczytujemy ponownie status rachunku
                                    statusCode = String.valueOf(getWysCode(receiptId));

                                    // sprawdzamy czy nie okazalo sie, ze stolik jest zajety
                                    if (statusCode.equals(String.valueOf(2)))
                                    {
                                        rc = false;
                                        message = "Stolik zajęty";
                                    }
                                }
                            }

                            // rozliczamy_old paragon_old
                            if (rc)
                            {
                                // mode is passed as the form id: 0 requests a trial bill, any
                                // other value is the ID_FO of the payment form.
                                rc = processRequest(mode);

                                if (rc)
                                {
                                    // ustawiamy komunikat
                                    if (mode == 0)
                                    {
                                        message = "Rachunek próbny został wydrukowany";
                                    }
                                    else
                                    {
                                        message = "Rachunek został rozliczony";

                                        // usunac paragon_old i pozycje
                                        deleteReceipt();
                                        // The local rows were just deleted, so the caller gets an
                                        // empty id_r.
                                        idR = "";
                                    }
                                }
                            }

                            // The extras are written onto the intent that launched this activity,
                            // which is then handed back as the result.
                            intent.putExtra("id_r", idR);
                            intent.putExtra("message", message);
                            intent.putExtra("error", !rc);

                            // -1 is the value of Activity.RESULT_OK; it is returned for both
                            // success and failure, and the "error" extra tells them apart.
                            setResult(-1, intent);

                            finish();

                            // Guarded because the dialog may already be gone once the activity is
                            // finishing.
                            if (progressDialog.isShowing())
                            {
                                progressDialog.dismiss();
                            }

                            // zamykamy WIFI
                            if (!Parametry.keepWifiOn)
                            {
                                // Wi-Fi is turned off only when Parametry.keepWifiOn is false,
                                // after the result has been set.
                                WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                                wifiManager.setWifiEnabled(false);
                            }
                        }
                    }).start();
                    break;

                case NETWORK_WIFI_CANCEL:
                    showAlert("Operacja nie może być wykonana", AlertIcon.ICON_ERROR);
                    break;

                // Both timeout kinds share a single alert.
                case NETWORK_WIFI_TIMEOUT:
                case NETWORK_CONNECT_TIMEOUT:
                    showAlert("Został przekroczony limit czasu", AlertIcon.ICON_ERROR);
                    break;
            }

            return true;
        }
    }

    /**
     * Bound to the constructing thread's looper; startAction hands it to NetworkConnector so
     * SettleCallback runs there.
     */
    public final Handler callbackHandler = new Handler(new SettleCallback());

    /**
     * Posts to handler, so the worker thread can call it as well.
     */
    public final void showAlert(final String text, final AlertIcon alertType)
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                new AlertHelper(Rozliczenie_old.this).show(text, alertType);
            }
        });
    }

    /**
     * Runs two local checks: any item row with ID_TW>0 and zero gross value (WART_BU), and a zero
     * gross value on the bill itself. Without POS_0033, a hit in either check returns false; with
     * it, the result is always true. For example, one zero-value item and no permission sets bFlag
     * false, so the bill check no longer matters and the result is false. The second cursor is
     * opened in both cases and closed below.
     */
    public final boolean canSettle()
    {
        boolean bFlag = true;
        boolean result;

        Cursor cursor = MyLocalDB.db.query("POZRACH", new String[]{"ID_POZRACH"}, "WART_BU=0 and ID_TW>0 and ID_R=?", new String[]{receiptId}, null, null, null);
        // gdy 0 w wartosci brutto to blokujemy rachunek, chyba ze jest uprawnienie POS_0033
        if (cursor.moveToFirst() && !Constans.permissions.isGranted("POS_0033"))
            bFlag = false;
        cursor.close();

        cursor = MyLocalDB.db.query("RACHUNKI", new String[]{"ID_R"}, "WART_BU=0 and ID_R=?", new String[]{receiptId}, null, null, null);
        // gdy 0 w wartosci brutto to blokujemy rachunek, chyba ze jest uprawnienie POS_0033
        if (bFlag)
        {
            // rób rozliczenie tylko gdy starczy uprawnienie
            result = !cursor.moveToFirst() || Constans.permissions.isGranted("POS_0033");
        }
        else
            result = false;
        cursor.close();

        return (result);
    }

    // drukuj rachunek probny tylko gdy starczy uprawnienie
    public final boolean canPrintTrial()
    {
        // POS_0026 is always required; a first trial print (trialCount "0") needs nothing more,
        // while later ones also need POS_0027, so "2" with only POS_0026 gives false.
        return (Constans.permissions.isGranted("POS_0026") && (trialCount.equals("0") || Constans.permissions.isGranted("POS_0027")));
    }

    /**
     * Reads the WYS status column; when no row exists for the id it returns 1, which the worker
     * treats as not occupied.
     */
    public final int getWysCode(String receiptId)
    {
        Cursor cursor = MyLocalDB.db.query("RACHUNKI", new String[]{"WYS"}, "ID_R=?", new String[]{receiptId}, null, null, null);

        int rc = cursor.moveToFirst() ? cursor.getInt(0) : 1;

        cursor.close();

        return rc;
    }

    /**
     * Leaves trialCount unchanged (initially null) when the bill has no row.
     */
    public final void loadTrialCount()
    {
        Cursor cursor = MyLocalDB.db.query("RACHUNKI", new String[]{"PROBNY"}, "ID_R=?", new String[]{receiptId}, null, null, null);
        if (cursor.moveToFirst())
        {
            trialCount = cursor.getString(0);
        }
        cursor.close();
    }

    /**
     * Query-protocol path: it counts unsettled, unarchived bills on this table and seat held by
     * this terminal. A count other than "0" means the bill is still ours, and a POCKET_R row is
     * inserted. "0" means another terminal took it, and the bill is marked with WYS=3. A send
     * failure or an empty response sets its own message.
     */
    public final boolean settleLegacy(int formyId)
    {
        boolean rc = true;

        FirebirdRead firebirdRead = new FirebirdRead();

        // sprawdzenie czy paragon_old przejety przez inny terminal
        firebirdRead.select("RACHUNKI", new String[]{"COUNT(*)"}, String.format("ID_ST=%1$d and POZ_ST=%2$d and KOMP='%3$s' and ROZLICZ=0 and ARCH=0", Integer.parseInt(tableId), Integer.parseInt(seatPosition), quoteLiteral(Constans.terminalName)), null);

        if (socketRequester.sendQuery(firebirdRead.getSelectQuery()))
        {
            // Success needs both a read response and at least one result value; result[0] holds
            // the count as a string.
            if (socketRequester.readResponse(firebirdRead) && firebirdRead.result.length > 0)
            {
                if (!firebirdRead.result[0].equals("0"))
                {
                    // dodanie paragon_old do POCKET_R
                    if (!insertPocket(formyId))
                    {
                        rc = false;
                        message = "Błąd rozliczenia";
                    }
                }
                else
                {
                    rc = false;
                    message = "Rachunek został przejęty przez inny terminal! Rozliczenie nie jest możliwe !";

                    // zmieniamy wys na 3
                    markTaken();
                }
            }
            else
            {
                rc = false;
                message = "Błąd odpowiedzi z serwera";
            }
        }
        else
        {
            rc = false;
            message = "Błąd sieci";
        }

        return rc;
    }

    /**
     * Doubles single quotes so the terminal name can sit inside the quoted SQL literal built with
     * String.format, e.g. ab'c becomes ab''c; null becomes an empty string.
     */
    private static String quoteLiteral(String value)
    {
        return value == null ? "" : value.replace("'", "''");
    }

    /**
     * JSON path: it sends {"Probny": {...}} for form 0 or {"Rozlicz": {...}} otherwise, with
     * table, seat, user, terminal and form id. Only a valid, non-error ODP_OK response returns
     * true; every other outcome sets rc false and usually a message.
     */
    public final boolean settleJson(int formyId) throws JSONException
    {
        boolean rc = true;

        JSONObject jsonObject = new JSONObject();
        JSONObject zawartosc = new JSONObject();

        if (formyId == 0)
            jsonObject.put("Probny", zawartosc);
        else
            jsonObject.put("Rozlicz", zawartosc);

        // Table and seat go out as numbers, so a non-numeric extra throws NumberFormatException
        // here.
        zawartosc.put("ID_ST", Integer.parseInt(tableId));
        zawartosc.put("POZ_ST", Integer.parseInt(seatPosition));
        zawartosc.put("ID_UZ", Constans.userId);
        zawartosc.put("KOMP", Constans.terminalName);
        zawartosc.put("ID_FO", formyId);

        JsonReadStatus jsonResponse = new JsonReadStatus();

        if (socketRequester.sendJson(jsonObject.toString()))
            if (socketRequester.readResponse(jsonResponse) && jsonResponse.isValid())
            {
                if (!jsonResponse.isError())
                {
                    switch (jsonResponse.getResponse())
                    {
                        // The counter is raised on both trial and real settlements, e.g. "1"
                        // becomes "2", and is stored in PROBNY so later canPrintTrial checks see
                        // it.
                        case ODP_OK:
                            // zwiekszamy liczbe_bonow rachunkow probnych
                            trialCount = String.valueOf(Integer.parseInt(trialCount) + 1);
                            MyLocalDB.db.execSQL("Update RACHUNKI set PROBNY=? where id_r=?", new Object[]{trialCount, receiptId});
                            break;

                        case ODP_RACHUNEK_PRZEJETY_PRZEZ_POS:
                            rc = false;
                            message = "Rachunek został przejęty przez inny terminal! Rozliczenie nie jest możliwe !";

                            // zmieniamy wys na 3
                            markTaken();
                            break;

                        // rc is false here, so the worker keeps idR even though the local rows are
                        // gone.
                        case ODP_RACHUNEK_JUZ_ROZLICZONY:
                            rc = false;
                            message = "Rachunek został już rozliczony";

                            // usuwamy local paragon_old gdy zostal juz rozliczony
                            deleteReceipt();
                            break;

                        case ODP_PROBLEM_Z_DRUKARKA:
                            rc = false;
                            message = "Nie ustawiono drukarki dla rachunków";
                            break;

                        // Unlisted responses fail without changing message, so the caller sees
                        // whatever text was set before.
                        default:
                            rc = false;
                            break;
                    }
                }
                else
                {
                    rc = false;
                    // Produces text in the form "code: message" from the server's error fields.
                    message = jsonResponse.getErrorCode() + ": " + jsonResponse.getErrorMessage();
                }
            }
            else
            {
                rc = false;
                message = "Błąd odpowiedzi z serwera";
            }
        else
        {
            rc = false;
            message = "Błąd sieci";
        }

        return rc;
    }

    /**
     * mode must be stored before connecting because SettleCallback and its worker read it later.
     */
    public final void startAction(int formyId)
    {
        mode = formyId;
        NetworkConnector networker = new NetworkConnector(Rozliczenie_old.this, callbackHandler);
        networker.connect();
    }

    /**
     * Sets the local WYS status to 3; it always returns true.
     */
    public final boolean markTaken()
    {
        MyLocalDB.db.execSQL("Update RACHUNKI set WYS=3 where id_r=?", new Object[]{receiptId});
        return (true);
    }

    /**
     * Inserts a POCKET_R row holding table, seat, form, terminal, user, stage "1" and
     * Parametry.serverMobile, all as strings. Success needs both a read response and
     * insert.isSuccess(). Like the JSON path, it then raises the local trial count.
     */
    public final boolean insertPocket(int formyId)
    {
        boolean rc;

        FirebirdInsertInto insert = new FirebirdInsertInto();

        insert.insert(
                "POCKET_R",
                new String[]{"ID_ST", "POZ_ST", "ID_FO", "KOMP", "ID_UZ", "ETAP", "SERVER_MOBILE"},
                new String[]{tableId, seatPosition, String.valueOf(formyId), Constans.terminalName, String.valueOf(Constans.userId), "1", Parametry.serverMobile});

        if (socketRequester.sendQuery(insert.getInsertQuery()))
        {
            rc = socketRequester.readResponse(insert) && insert.isSuccess();

            if (rc)
            {
                // zwiekszamy liczbe_bonow rachunkow probnych
                trialCount = String.valueOf(Integer.parseInt(trialCount) + 1);
                MyLocalDB.db.execSQL("Update RACHUNKI set PROBNY=? where id_r=?", new Object[]{trialCount, receiptId});
            }
        }
        else
        {
            rc = false;
        }

        return rc;
    }

    /**
     * Opens a new socket for each call and disconnects only when connect succeeded. A
     * JSONException from settleJson is caught, leaving rc false and message unchanged.
     */
    public final boolean processRequest(int formyId)
    {
        boolean rc = false;

        // otworzenie portu
        socketRequester = new SocketRequester();

        if (socketRequester.connect())
        {
            if (Constans.useJson)
            {
                try
                {
                    rc = settleJson(formyId);
                }
                catch (JSONException e)
                {
                }
            }
            else
            {
                rc = settleLegacy(formyId);
            }

            // zamkniecie portu
            socketRequester.disconnect();
        }
        else
        {
            // Only the server-off and timeout statuses set a message; any other connect status
            // leaves message as it was.
            switch (socketRequester.getConnectStatus())
            {
                case CONNECT_SERVER_IS_OFF:
                    message = Constans.serverOffMessage;
                    break;

                case CONNECT_TIMEOUT:
                    message = "Błąd połączenie z Mobil Serwerem - przekroczono dopuszczalny czas";
                    break;
            }
        }

        return rc;
    }

    // usuwanie paragon_old rozliczonego
    public final void deleteReceipt()
    {
        MyLocalDB.db.execSQL("delete from POZRACH where ID_R=?", new Object[]{receiptId});
        MyLocalDB.db.execSQL("delete from RACHUNKI where ID_R=? and ID_R not in (select ID_R from POZRACH)", new Object[]{receiptId});
    }

    /**
     * Returns RESULT_CANCELED with the unchanged bill id and a DO_REFRESH_RACHUNKI request.
     */
    public void onAnuluj(View v)
    {
        Intent intent = getIntent();
        intent.putExtra("id_r", receiptId);
        intent.putExtra("todo", TodoAction.DO_REFRESH_RACHUNKI);
        setResult(Activity.RESULT_CANCELED, intent);

        finish();
    }

    @Override
    public void onBackPressed()
    {
        // onAnuluj sets the cancel result before the default back handling, which would otherwise
        // finish without it.
        onAnuluj(null);
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The extras bundle is required; a missing bundle throws here.
        Bundle extras = getIntent().getExtras();
        receiptId = extras.getString("id_r");
        tableId = extras.getString("id_stolik");
        seatPosition = extras.getString("poz_st");
        statusCode = extras.getString("status");

        String sReceipt = extras.getString("rachunek");
        String sTotal = extras.getString("kwota");
        Cursor cursor;

        // odrazu znajdz liczbe_bonow próbnych rachunku
        loadTrialCount();

        this.setContentView(R.layout.rozliczenie_old);

        // Computed once, before the loop, and applied to every payment-form button.
        final boolean bEnabled = canSettle();
        ((Button) findViewById(R.id.Probny)).setEnabled(canPrintTrial());

        ((TextView) findViewById(R.id.stolik)).setText("Rachunek: " + sReceipt);
        ((TextView) findViewById(R.id.razem)).setText(sTotal);

        // Selects forms with POS=1 and UPR=1 that also have a BLOKADA_FORMY row for the current
        // user, ordered by ID_FO.
        cursor = MyLocalDB.db.rawQuery("select FORMY.ID_FO, FORMY.NAZWA_FO from FORMY inner join BLOKADA_FORMY on FORMY.ID_FO = BLOKADA_FORMY.ID_FO where FORMY.POS=1 and UPR=1 and BLOKADA_FORMY.ID_UZ=?"
                + " order by FORMY.ID_FO", new String[]{Integer.valueOf(Constans.userId).toString()});

        if (cursor.moveToFirst())
        {
            final LinearLayout l = findViewById(R.id.formy_lista);
            l.setHorizontalScrollBarEnabled(true);

            do
            {
                Button b = new Button(this);
                // The button id is the form id, so onClick passes v.getId() to startAction as
                // formyId.
                b.setId(cursor.getInt(0));
                b.setEnabled(bEnabled);

                // dla motywu 4 inne tlo i bialy tekst przycisku
                if (MyTheme.currentTheme == 4)
                {
                    b.setBackgroundResource(R.drawable.button_rozlicz_tlo);
                    b.setTextColor(Color.parseColor("#FFFFFF"));
                }
                else
                {
                    b.setBackgroundResource(R.drawable.button_tlo2);
                    b.setTextColor(Color.parseColor("#000000"));
                }

                b.setText(cursor.getString(1));
                // Sizes go through dpToPx so they stay the same physical size across screen
                // densities.
                b.setHeight(dpToPx(42));
                b.setLayoutParams(new LinearLayout.LayoutParams(dpToPx(245), ViewGroup.LayoutParams.WRAP_CONTENT));
                b.setTextSize(16f);

                b.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        startAction(v.getId());
                    }
                });

                l.addView(b);

                // odstep miedzy przyciskami
                TextView t = new TextView(this);
                // An empty 10dp TextView is used as vertical spacing after each button.
                t.setHeight(dpToPx(10));
                l.addView(t);
            }
            while (cursor.moveToNext());
        }

        cursor.close();
    }

    /**
     * Mode 0 makes the whole flow a trial-bill print instead of a settlement.
     */
    public void onRachunekProbny(View v)
    {
        startAction(0);
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 245dp at density 1.5 gives
     * 367.5 + 0.5 = 368, and 42dp at density 2.0 gives 84.5, which truncates to 84.
     */
    public final int dpToPx(int dp)
    {
        float density = getApplicationContext().getResources().getDisplayMetrics().density;
        return (int) ((dp) * density + 0.5f);
    }
}
