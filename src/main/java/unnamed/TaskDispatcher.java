/*
 * Runs one of many short deferred actions, chosen by the kind byte, against a single target object
 * that is cast to the type that kind expects. Callers build an instance with the target and kind,
 * then hand it to a thread, handler or view queue, which calls run once. Most branches forward to
 * one method on the target. A few do the work inline: recomputing a computable live value, polling
 * the kitchen display service over a socket, rebuilding the bill list from the local database, and
 * uploading a log file. Each branch ends with its own return, so exactly one action runs per call.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.activity.ComponentDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.core.app.ActivityCompat;
import androidx.lifecycle.ComputableLiveData;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.carousel.CarouselLayoutManager;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.aldelin.soga.mobile.Constans;
import pl.aldelin.soga.mobile.About;
import pl.aldelin.soga.mobile.ConnectNetwork;
import pl.aldelin.soga.mobile.Constant;
import pl.aldelin.soga.mobile.CustomExceptionHandler;
import pl.aldelin.soga.mobile.DialogYesNo;
import pl.aldelin.soga.mobile.JsonRead;
import pl.aldelin.soga.mobile.KDSService;
import pl.aldelin.soga.mobile.KelnerSummaryCallback;
import pl.aldelin.soga.mobile.MyApp;
import pl.aldelin.soga.mobile.MyLocalDB;
import pl.aldelin.soga.mobile.Parametry;
import pl.aldelin.soga.mobile.PodliczenieKelnera;
import pl.aldelin.soga.mobile.R;
import pl.aldelin.soga.mobile.Rachunki;
import pl.aldelin.soga.mobile.RachunkiSimpleAdapter;
import pl.aldelin.soga.mobile.SocketRequester;
import pl.aldelin.soga.mobile.Uprawnienia;
import pl.aldelin.soga.mobile.ViewWithCanvasButton;
import pl.aldelin.soga.mobile.datatype.AlertIcon;
import pl.aldelin.soga.mobile.definition.Permission;
import pl.aldelin.soga.mobile.definition.RachStatus;
import pl.aldelin.soga.mobile.eft.DialogManager;
import pl.aldelin.soga.mobile.next.transaction.TransactionService;
import pl.aldelin.soga.mobile.next.transport.NextTransport;
import pl.aldelin.soga.mobile.rachunki.RachunkiListController;
import pl.aldelin.soga.mobile.terminal.TerminalEFT;
import pl.aldelin.soga.mobile.terminal.TerminalPotwierdzeniePrinter;
import pl.aldelin.soga.mobile.tools.SendLogFile;
import pl.aldelin.soga.mobile.tools.UpdateCheck;
import pl.aldelin.soga.mobile.ZamowienieArtykulyGr;
import pl.aldelin.soga.mobile.ZamowienieKomentarz;

/**
 * Runnable performing one of several deferred actions on a target object, selected by kind.
 */
public final class TaskDispatcher implements Runnable {
    /**
     * Selects the branch in run. Any value without its own case, including negative ones, falls to
     * the default branch.
     */
    public final byte kind;
    /**
     * Must be of the type the chosen kind casts to, or run throws ClassCastException on its first
     * line.
     */
    public final Object target;

    /**
     * Fixes the kind to 23, so run shows the demo-mode dialog and hands it this callback.
     */
    public TaskDispatcher(RachunkiCallback callback) {
        this.kind = 23;
        this.target = callback;
    }

    public TaskDispatcher(Object o, byte kind) {
        this.kind = kind;
        this.target = o;
    }

    /**
     * Only the entry is kept. Run casts its key to EventHandler when the kind is 9.
     */
    public TaskDispatcher(Map.Entry key, Event value) {
        this.kind = 9;
        this.target = key;
    }

    @Override public final void run() {
        switch (kind){
            case 0:
                final About about = (About) this.target;
                about.onOK(null);
                return;
            case 1:
                ActivityCompat.recreate((Activity) this.target);
                return;
            case 2:
                final CarouselLayoutManager carouselLayoutManager = (CarouselLayoutManager) this.target;
                carouselLayoutManager.b1();
                return;
            case 3:
                final ComponentDialog componentDialog = (ComponentDialog) this.target;
                componentDialog.onBackPressed();
                return;
            // The outer loop only exits after a pass that computed nothing, or when another thread
            // already holds the computing flag. It repeats when an invalidation lands after the
            // inner loop ends but before the flag is released. Another thread fails its
            // compareAndSet in that window, so this thread must pick up the work.
            case 4: // recompute while invalidated and post the result
                final ComputableLiveData computableLiveData = (ComputableLiveData) this.target;
                final AtomicBoolean invalid = computableLiveData.c;
                final AtomicBoolean computing = computableLiveData.d;
                boolean computed;
                do {
                    computed = false;
                    // If another thread is already computing, the work is left to it. Its own loop
                    // rechecks the invalid flag.
                    if (!computing.compareAndSet(false, true)) {
                        break;
                    }
                    Object value = null;
                    try {
                        // Recomputes for as long as invalidations keep arriving. Only the last
                        // value is published, so three quick invalidations give up to three
                        // computations but one posted value.
                        while(invalid.compareAndSet(true, false)) {
                            value = computableLiveData.a();
                            computed = true;
                        }
                        if (computed) {
                            final LiveData liveData = computableLiveData.b;
                            boolean postTask;
                            synchronized (liveData.mDataLock) {
                                // A post is queued only when no value is pending. Otherwise the
                                // queued runnable is still pending and will deliver this newer
                                // value, so repeated updates coalesce into one main-thread
                                // dispatch.
                                postTask = liveData.mPendingData == LiveData.NOT_SET;
                                liveData.mPendingData = value;
                            }
                            if (postTask) {
                                ArchTaskExecutor.getInstance().postToMainThread(liveData.mPostValueRunnable);
                            }
                        }
                    } finally {
                        // Released in finally so that an exception thrown by the computation does
                        // not leave the flag set and block every later recompute.
                        computing.set(false);
                    }
                } while(computed && invalid.get());
                return;
            case 5:
                final CustomExceptionHandler customExceptionHandler = (CustomExceptionHandler) this.target;
                customExceptionHandler.killApp();
                return;
            case 6:
                final EditText editText = (EditText) this.target;
                editText.requestFocus();
                // Posted rather than run directly, so the follow-up action runs on a later pass of
                // the view's queue, after the focus request.
                editText.post(new ViewActionRunnable(editText, (byte) 1));
                return;
            case 7: // DialogYesNo.dismissSafely
                final Dialog dialogToDismiss = (Dialog) target;
                if (dialogToDismiss.isShowing()) dialogToDismiss.dismiss();
                return;
            case 8:
                final DialogYesNo dialogYesNo = (DialogYesNo) this.target;
                dialogYesNo.showDialog();
                return;
            case 9:
                final Map.Entry entry = (Map.Entry) this.target;
                ((EventHandler)entry.getKey()).a();
                return;
            case 10:
                final KDSService kdsService = (KDSService) this.target;
                SocketRequester req = new SocketRequester();
                JsonRead jr = new JsonRead();
                // Every early return still passes through finally, so the socket is closed after a
                // failed connect, a failed send or a bad reply.
                try {
                    if (!req.connect2())
                        return;
                    String kdsJson = KDSService.buildStatusJson().toString();
                    if (!req.sendJson(kdsJson))
                        return;
                    if (req.readResponse(jr)) {
                        JSONObject jo = jr.parseJson();
                        // A reply without an alarms array, or one that does not parse to an
                        // object, is accepted silently and processes no alerts.
                        JSONArray arr = (jo != null) ? jo.optJSONArray("alarmy") : null;
                        if (arr != null) kdsService.processAlerts(arr);
                    } else {
                        // The raw reply content is appended to the alert, so the user sees what
                        // arrived when it could not be read.
                        Constant.showAlert("KDS: b\u0142\u0119dne dane - problem z WiFi: " + jr.buffer, AlertIcon.ICON_ERROR, true);
                    }
                } catch (JSONException e) {
                    Constant.showAlert(e.getMessage(), AlertIcon.ICON_ERROR, true);
                } finally {
                    req.disconnect();
                }
                return;
            case 11:
                final MaterialButton materialButton = (MaterialButton) this.target;
                materialButton.e();
                return;
            case 12:
                final PodliczenieKelnera podliczenieKelnera = (PodliczenieKelnera) this.target;
                final Permission uprawnienie = Permission.UPR_SPRAWDZANIE_WLASNEGO_UTARGU;
                // The permission check comes before the demo check, so a user without the right
                // sees the permission message even in demo mode. All three paths pass a
                // KelnerNetworkCallback bound to the same activity.
                if (!Uprawnienia.hasPermission(uprawnienie.code))
                    new DialogYesNo(podliczenieKelnera).showOkDialog("Nie masz uprawnie\u0144 do tej funkcji", AlertIcon.ICON_WARNING,
                            new KelnerSummaryCallback(podliczenieKelnera));
                else if (Parametry.demo)
                    new DialogYesNo(podliczenieKelnera).showOkDialog(podliczenieKelnera.getString(R.string.demo_nie_moze_wykonac), AlertIcon.ICON_INFO,
                            new KelnerSummaryCallback(podliczenieKelnera));
                else {
                    final KelnerSummaryCallback networkCallback = new KelnerSummaryCallback(podliczenieKelnera);
                    new ConnectNetwork(podliczenieKelnera, networkCallback).connect();
                }
                return;
            case 13:
                final ProcessLifecycleOwner processLifecycleOwner = (ProcessLifecycleOwner) this.target;
                LifecycleRegistry lifecycleRegistry = processLifecycleOwner.j;
                if (processLifecycleOwner.f == 0) {
                    processLifecycleOwner.g = true;
                    lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
                }
                // ON_STOP also requires g, which the block above sets together with ON_PAUSE.
                // Within this run, stop is therefore never sent before pause.
                if (processLifecycleOwner.e == 0 && processLifecycleOwner.g)  {
                    lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
                    processLifecycleOwner.h = true;
                }
                return;
            case 14:
                final RachunkiListController rachunkiListController = (RachunkiListController) this.target;
                final Rachunki rachunki = rachunkiListController.rachunki;
                final ListView lv = rachunki.listView;
                final ArrayList tempRachList = new ArrayList<>();
                final StringBuilder where = new StringBuilder();
                // Clauses are collected first and the WHERE keyword is prefixed only if at least
                // one exists. With neither option set, every bill joined to a table is returned.
                if (Parametry.myBills)
                    where.append("RA.ID_UZ='").append(Constans.deviceMode).append("'");
                // Offline, the two settled statuses are excluded, leaving only open bills.
                if (rachunki.filterOffline) {
                    if (where.length() > 0) where.append(" AND ");
                    where.append("RA.wys <> ").append(RachStatus.ROZLICZ_NIE_WYSLANY);
                    where.append(" and RA.wys <> ").append(RachStatus.ROZLICZ_WYSLANY);
                }
                // Example: with only own bills on and offline off, the SQL ends in " WHERE
                // RA.ID_UZ='<id>' ORDER BY ...".
                if (where.length() > 0) where.insert(0, " WHERE ");
                final String sql = "SELECT RA.CALY_NR, ST.NAZWA_ST, RA.WART_BU, RA.ID_R, RA.WYS, RA.ID_ST, RA.POZ_ST, ST.NR_ST, " +
                        "time, show_time, KDS_ready, UWAGI, AWARIA, RA.FISK, RA.TYP " +
                        "FROM RACHUNKI RA " +
                        "INNER JOIN STOLY ST ON RA.ID_ST = ST.ID_ST " +
                        where.toString() +
                        " ORDER BY ST.NR_ST, RA.POZ_ST";
                int posNow = 0;
                Cursor dbRekords = MyLocalDB.query(sql, null);
                try {
                    while (dbRekords.moveToNext()) {
                        // Column 3 is RA.ID_R. When it matches the bill picked after a merge, its
                        // row index becomes the selection, so a match on the third row gives
                        // selectedPos 2. Clearing mergedId means only the first match counts.
                        if (!rachunki.targetIdR.isEmpty() && rachunki.targetIdR.equals(dbRekords.getString(3))) {
                            rachunki.targetIdR = "";
                            rachunki.selectedPos = posNow;
                        }
                        tempRachList.add(RachunkiListController.buildRowMap(dbRekords));
                        posNow++;
                    }
                } finally {
                    dbRekords.close();
                }
                final RachunkiSimpleAdapter adapter = new RachunkiSimpleAdapter(rachunki, tempRachList,
                        new String[]{"rachunek", "stolik", "kwota", "uwagi", "fisk", "status", "time", "kds", "awaria", "typ"},
                        new int[] {R.id.rachunek, R.id.stolik, R.id.kwota, R.id.rach_uwagi, R.id.fiskalny });
                lv.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                final View footer = rachunki.findViewById(R.id.listafooter);
                // The footer is hidden when the list is empty and shown otherwise. A layout
                // without the footer is skipped.
                if (footer != null) footer.setVisibility(adapter.getCount() == 0 ? View.GONE : View.VISIBLE);
                Runnable innertask;
                // Queued tasks are drained only after the new adapter is in place, and posted to
                // the list view. They therefore run after this refresh and see the rebuilt rows.
                // Tasks added later wait for the next refresh.
                while ((innertask = (Runnable) rachunkiListController.pendingActions.poll()) != null) { lv.post(innertask); }
                return;
            case 15:
                final Intent broadcastToExecute = (Intent) this.target;
                // Sent through the application context, so the broadcast does not depend on any
                // activity still being alive.
                MyApp.instance.getApplicationContext().sendBroadcast(broadcastToExecute);
                return;
            case 16:
                final String urpSn = (String) this.target;
                new TerminalPotwierdzeniePrinter().print(urpSn);
                return;
            case 17: // send the log file and report the result
                final File logFile = (File) this.target;
                try {
                    // The current time makes the multipart boundary differ on each upload.
                    final String boundary = "===" + System.currentTimeMillis() + "===";
                    final HttpURLConnection connection = SendLogFile.openUploadConnection(boundary);
                    // The body stream is closed before the response code is read, so the request
                    // is complete when the server answers.
                    SendLogFile.writeMultipartFile(connection, boundary, logFile).close();
                    final int responseCode = connection.getResponseCode();
                    final String response = SendLogFile.readResponseBody(connection, responseCode);
                    final String message;
                    final AlertIcon icon;
                    if (responseCode == 200) {
                        // A 200 alone is not counted as success. The body must also contain the
                        // confirmation word, in any letter case, since lower-casing uses
                        // Locale.ROOT. A 200 without it shows an error saying the server did not
                        // confirm the save.
                        if (response.toLowerCase(Locale.ROOT).contains("poprawnie")) {
                            message = "Logi wys\u0142ane";
                            icon = AlertIcon.ICON_INFO;
                        } else {
                            message = "Nie uda\u0142o si\u0119 wys\u0142a\u0107 log\u00f3w: serwer nie potwierdzi\u0142 zapisu (brak realnego po\u0142\u0105czenia).";
                            icon = AlertIcon.ICON_ERROR;
                        }
                    } else {
                        message = "Nie uda\u0142o si\u0119 wys\u0142a\u0107 log\u00f3w. Kod: " + responseCode;
                        icon = AlertIcon.ICON_ERROR;
                    }
                    new DialogYesNo(Constans.appContext).showOkDialog(message, icon, null);
                } catch (Exception e) {
                    // Some exceptions carry no message, so toString is used instead. A null reason
                    // never reaches the dialog text.
                    final String reason = e.getMessage() != null ? e.getMessage() : e.toString();
                    new DialogYesNo(Constans.appContext).showOkDialog(CommonUtils.concatStrings("Nie uda\u0142o si\u0119 wys\u0142a\u0107 log\u00f3w: ", reason),
                            AlertIcon.ICON_ERROR, null);
                }
                return;
            case 18:
                final TerminalEFT terminalEFT = (TerminalEFT) this.target;
                // Reports failure to the terminal callback with code -1 and a message about the
                // print buffer, so the caller's transaction flow still completes.
                terminalEFT.callback.onFailure("Nie mo\u017cna przygotowa\u0107 transakcji EFT (b\u0142\u0105d bufora wydruku)");
                return;
            case 19:
                final DialogManager dialogManager = (DialogManager) this.target;
                try {
                    Dialog dialog = dialogManager.dialog;
                    // Nothing is done when no dialog has been created.
                    if (dialog == null) return;
                    try {
                        // Busy is set before dismissing and stays set even when the dialog is not
                        // showing. Any error from dismiss is ignored, so a dialog whose window is
                        // already gone does not crash the caller.
                        dialogManager.busy.set(true);
                        if (dialog.isShowing())
                            dialog.dismiss();
                    } catch (Exception e) {
                        // ignored
                    }
                } catch (IllegalArgumentException exception) {
                    return;
                }
                return;
            case 20:
                final TextInputLayout textInputLayout = (TextInputLayout) this.target;
                textInputLayout.i.requestLayout();
                return;
            case 21:
                final Toolbar toolbar = (Toolbar) this.target;
                toolbar.o();
                return;
            case 22:
                final TransactionService transactionService = (TransactionService) this.target;
                final NextTransport nextTransport = transactionService.transport;
                nextTransport.send("1$d", false);
                // Flushes straight after queuing, so the short command goes out now instead of
                // waiting for more data.
                nextTransport.flush();
                return;

            case 23:
                final RachunkiCallback rachunkiCallback = (RachunkiCallback) this.target;
                new DialogYesNo(Constans.appContext).showOkDialog("W wersji DEMO nie jest mo\u017cliwa komunikacja z SOGA", AlertIcon.ICON_INFO, rachunkiCallback);
                return;
            case 24:
                final UpdateCheck updateCheck = (UpdateCheck) this.target;
                new DialogYesNo(updateCheck.activity).showOkDialog("B\u0142\u0105d sieci\n\nNie mo\u017cna sprawdzi\u0107 czy wersja programu jest aktualna.",
                        AlertIcon.ICON_ERROR, null);
                return;
            case 25:
                final ViewWithCanvasButton viewWithCanvasButton = (ViewWithCanvasButton) this.target;
                // Clears the pressed state and invalidates the view, so the next draw shows the
                // button released.
                viewWithCanvasButton.pressed = false;
                viewWithCanvasButton.invalidate();
                return;
            case 26:
                final WorkInitializer workInitializer = (WorkInitializer) this.target;
                workInitializer.d.c(new MultiCallback(workInitializer, (byte) 22));
                return;
            case 27:
                final ZamowienieArtykulyGr zamowienieArtykulyGr = (ZamowienieArtykulyGr) this.target;
                zamowienieArtykulyGr.drawTables();
                return;
            default:
                // Reached for kind 28 and every other value not listed above. The target must then
                // be a ZamowienieKomentarz.
                final ZamowienieKomentarz zamowienieKomentarz = (ZamowienieKomentarz) this.target;
                zamowienieKomentarz.onClickZamknijKomentarz(null);
                return;
        }
    }
}
