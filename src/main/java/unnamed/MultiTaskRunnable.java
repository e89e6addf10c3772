/*
 * Runs one of eight deferred actions chosen by a byte kind, and casts the three stored objects to
 * whatever that kind expects. The actions are: cloud parameter download or upload (0, 1), a crash
 * report posted as a form (2), event scheduling through a transport backend (3), intent handling
 * tied to a completion source (4), showing a bill dialog (5), and handing a terminal result back
 * to a callback (6 for one terminal type, every other value for the other). The creator must pair
 * each kind with arguments of the matching types, or run() fails with a ClassCastException. No
 * state is shared between kinds, and each branch returns after its own work.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.backends.TransportBackend;
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.messaging.EnhancedIntentService;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.logging.Logger;

import pl.aldelin.soga.mobile.Constans;
import pl.aldelin.soga.mobile.CustomExceptionActivity;
import pl.aldelin.soga.mobile.MyApp;
import pl.aldelin.soga.mobile.MyLocalDB;
import pl.aldelin.soga.mobile.RachunekPrzejmij;
import pl.aldelin.soga.mobile.datatype.AlertIcon;
import pl.aldelin.soga.mobile.order_view.RachunekDialogFragment;
import pl.aldelin.soga.mobile.printer.FiscalPrinterProtocol;
import pl.aldelin.soga.mobile.terminal.TerminalEFT;
import pl.aldelin.soga.mobile.terminal.TerminalCyneBex;
import pl.aldelin.soga.mobile.tools.CloudParametry;
import pl.aldelin.soga.mobile.tools.MyProgressDialog;
import pl.aldelin.soga.mobile.util.Pliki;

/**
 * Runs one of several deferred tasks; {@link #kind} selects the task and the
 * three objects are its arguments.
 */
public final class MultiTaskRunnable implements Runnable {
    /**
     * Selects the branch in run(). Values 0 to 6 have their own cases, and any other value,
     * negative ones included, falls to the default branch.
     */
    public final byte kind;
    /**
     * Arguments whose types depend on kind; for kind 2, for example, first is the crash activity,
     * second the memo text and third the exception text.
     */
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * Always builds a kind 3 task, with the scheduler as first, the transport context as second
     * and the event as third.
     */
    public MultiTaskRunnable(DefaultScheduler defaultScheduler, TransportContext transportContext, MessagingCallbacks messagingCallbacks, EventInternal eventInternal) {
        this.kind = (byte) 3;
        this.first = defaultScheduler;
        this.second = transportContext;
        this.third = eventInternal;
    }

    /**
     * General constructor; kind comes last and must match the runtime types of the three objects.
     */
    public MultiTaskRunnable(Object first, Object second, Object third, byte kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void run() {
        byte kind = this.kind;
        Object third = this.third;
        Object second = this.second;
        Object first = this.first;
        switch (kind) {
            case 0:
                Activity activity = (Activity) first;
                ParametryCallback parametryCallback = (ParametryCallback) second;
                ExecutorService executorService = (ExecutorService) third;
                try {
                    // Downloads parameters, applies them and posts the result to the UI thread; if
                    // either step throws, nothing is posted and the exception propagates after the
                    // finally block.
                    activity.runOnUiThread(new UiUpdateRunnable(parametryCallback, CloudParametry.applyParametry(CloudParametry.downloadParametry()), (byte) 0));
                    return;
                } finally {
                    // Shutting down here means the executor serves only this one task; the finally
                    // makes the shutdown happen whether the cloud call succeeds or throws.
                    executorService.shutdown();
                }
            case 1:
                Activity activity2 = (Activity) first;
                ParametryCallback parametryCallback2 = (ParametryCallback) second;
                ExecutorService executorService2 = (ExecutorService) third;
                try {
                    // Same pattern as kind 0 in the other direction: local parameters are built
                    // and uploaded, and the UI runnable is built with kind 1 instead of 0.
                    activity2.runOnUiThread(new UiUpdateRunnable(parametryCallback2, CloudParametry.uploadParametry(CloudParametry.buildParametry()), (byte) 1));
                    return;
                } finally {
                    executorService2.shutdown();
                }
            case 2:
                String licence;
                Cursor cursor;
                CustomExceptionActivity customExceptionActivity = (CustomExceptionActivity) first;
                String memo = (String) second;
                String exceptionText = (String) third;
                // Insertion order of this map fixes the order of the fields in the posted form
                // body.
                Map linkedHashMap = new LinkedHashMap();
                String ipAddress = null;
                // First non-loopback IPv4 address of the device
                try {
                    Enumeration networkInterfaces = NetworkInterface.getNetworkInterfaces();
                    while (networkInterfaces.hasMoreElements()) {
                        Enumeration inetAddresses = ((NetworkInterface) networkInterfaces.nextElement()).getInetAddresses();
                        while (inetAddresses.hasMoreElements()) {
                            InetAddress inetAddress = (InetAddress) inetAddresses.nextElement();
                            if (!inetAddress.isLoopbackAddress() && (inetAddress instanceof Inet4Address)) {
                                ipAddress = inetAddress.getHostAddress();
                                break;
                            }
                        }
                        // The inner break only leaves the address loop, so this check stops the
                        // interface loop once an address is found.
                        if (ipAddress != null) {
                            break;
                        }
                    }
                } catch (Exception e) {
                }
                // An exception while enumerating interfaces is swallowed above, and ipAddress then
                // stays null.
                try {
                    // Reads the licence number from the first row of the PROGRAM table. An empty
                    // table or any exception in the query gives an empty string. The cursor is
                    // closed on both the normal and the failing path, and a close failure is
                    // attached to the original exception as suppressed.
                    cursor = MyLocalDB.database.query(true, "PROGRAM", new String[]{"NR_LIC"}, null, null, null, null, null, null);
                    try {
                        if (cursor.moveToFirst()) {
                            licence = cursor.getString(0);
                        } else {
                            licence = "";
                        }
                    } catch (Throwable th) {
                        if (cursor != null) {
                            try {
                                cursor.close();
                            } catch (Throwable th2) {
                                th.addSuppressed(th2);
                            }
                        }
                        throw th;
                    }
                    cursor.close();
                } catch (Exception e2) {
                    licence = "";
                }
                linkedHashMap.put("licencja", licence);
                linkedHashMap.put("plik", "Android: " + Build.VERSION.RELEASE);
                // Caps the memo at 3000 characters, so a 4500-character memo is sent as its first
                // 3000 and a 200-character one is sent as is. A null memo or null exception text
                // throws here, before the try whose finally calls onReportSent.
                linkedHashMap.put("memo", memo.length() > 3000 ? memo.substring(0, 3000) : memo);
                linkedHashMap.put("program", "Bonownik");
                linkedHashMap.put("version", Constans.appVersion);
                linkedHashMap.put("windows_time", Pliki.currentTime());
                linkedHashMap.put("dbversion", Constans.serverPort);
                linkedHashMap.put("path", "");
                linkedHashMap.put("dbpath", "");
                linkedHashMap.put("tcpip", ipAddress + (MyApp.instance.tcpipInfo != null ? "/" + MyApp.instance.tcpipInfo : ""));
                // Exception text is capped at 1000 characters, the same way the memo is capped.
                linkedHashMap.put("exception", exceptionText.length() > 1000 ? exceptionText.substring(0, 1000) : exceptionText);
                try {
                    StringBuilder stringBuilder = new StringBuilder();
                    // Builds a form-urlencoded body: each key and value is URL-encoded in UTF-8
                    // and written as key=value, with & between pairs, so a memo a&b becomes
                    // memo=a%26b.
                    for (Map.Entry entry : (Set<Map.Entry>) linkedHashMap.entrySet()) {
                        if (stringBuilder.length() > 0) {
                            stringBuilder.append('&');
                        }
                        stringBuilder.append(URLEncoder.encode((String) entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode((String) entry.getValue(), "UTF-8"));
                    }
                    byte[] bytes = stringBuilder.toString().getBytes("UTF-8");
                    // The length passed to openConnection is the UTF-8 byte count, which is larger
                    // than the character count whenever the text holds non-ASCII letters.
                    HttpURLConnection connection = CustomExceptionActivity.openConnection(bytes.length);
                    // The stream is closed after writing and before the response is read. If write
                    // throws, the stream is closed first and any close failure is added as
                    // suppressed.
                    OutputStream outputStream = connection.getOutputStream();
                    try {
                        outputStream.write(bytes);
                    } catch (Throwable th3) {
                        if (outputStream != null) {
                            try {
                                outputStream.close();
                            } catch (Throwable th4) {
                                th3.addSuppressed(th4);
                            }
                        }
                        throw th3;
                    }
                    outputStream.close();
                    customExceptionActivity.readResponse(connection);
                } catch (IOException e3) {
                } finally {
                    // Runs whether the post succeeds, fails with an IOException that is swallowed
                    // above, or throws something else that then propagates.
                    customExceptionActivity.onReportSent();
                }
                return;
            case 3:
                DefaultScheduler defaultScheduler = (DefaultScheduler) first;
                TransportContext transportContext = (TransportContext) second;
                EventInternal eventInternal = (EventInternal) third;
                Logger logger;
                try {
                    // Looks up the backend registered under the backend name of the context.
                    TransportBackend transportBackend = (TransportBackend) defaultScheduler.backendRegistry.get(transportContext.getBackendName());
                    // With no registered backend, the event is dropped after a warning and nothing
                    // is scheduled.
                    if (transportBackend == null) {
                        String message = "Transport backend '" + transportContext.getBackendName() + "' is not registered";
                        DefaultScheduler.LOGGER.warning(message);
                        new IllegalArgumentException(message);
                        return;
                    }
                    // The backend decorates the event, and the decorated event rather than the
                    // original goes into the critical section run through the scheduler's guard.
                    EventInternal decoratedEvent = transportBackend.decorate(eventInternal);
                    defaultScheduler.guard.runCriticalSection(new CriticalSectionAction(defaultScheduler, transportContext, decoratedEvent));
                    return;
                } catch (Exception e4) {
                    // Any exception during lookup, decoration or the critical section is only
                    // logged; for kind 3, run() never rethrows it.
                    logger = DefaultScheduler.LOGGER;
                    logger.warning("Error scheduling event " + e4.getMessage());
                    return;
                }
            case 4:
                EnhancedIntentService enhancedIntentService = (EnhancedIntentService) first;
                Intent intent = (Intent) second;
                TaskCompletionSource taskCompletionSource = (TaskCompletionSource) third;
                try {
                    // b(null) on the completion source sits in finally, so it runs whether
                    // handleIntent returns or throws.
                    enhancedIntentService.handleIntent(intent);
                    return;
                } finally {
                    taskCompletionSource.b(null);
                }
            case 5:
                RachunekPrzejmij rachunekPrzejmij = (RachunekPrzejmij) first;
                AppCompatActivity appCompatActivity = (AppCompatActivity) second;
                DialogFragment rachunekDialogFragment = (RachunekDialogFragment) third;
                FragmentManager fragmentManager = appCompatActivity.getSupportFragmentManager();
                // When the activity is finishing or M() returns true, the dialog is not shown;
                // instead the takeover socket is closed and an error message is shown.
                if (appCompatActivity.isFinishing() || fragmentManager.isStateSaved()) {
                    rachunekPrzejmij.socket.close();
                    rachunekPrzejmij.listener.showMessage("Operacja przerwana (okno nieaktywne)", AlertIcon.ICON_ERROR, "");
                    return;
                } else {
                    // Otherwise the dialog is passed to T() with the fragment manager and the tag
                    // docDialog.
                    rachunekDialogFragment.show(fragmentManager, "docDialog");
                    return;
                }
            case 6:
                TerminalEFT terminalEFT = (TerminalEFT) first;
                FiscalPrinterProtocol fiscalPrinterProtocol = (FiscalPrinterProtocol) second;
                String result = (String) third;
                // On a Next device the printer is disconnected first, so the disconnect always
                // comes before the callback runs.
                if (Constans.hasK17Service) {
                    fiscalPrinterProtocol.disconnect();
                }
                terminalEFT.callback.onResult(result);
                return;
            default:
                // Reached for any kind not listed above: the progress dialog is dismissed before
                // the PIN terminal callback receives the result string.
                TerminalCyneBex terminalCyneBex = (TerminalCyneBex) first;
                ((MyProgressDialog) second).dismiss();
                terminalCyneBex.callback.onResult((String) third);
                return;
        }
    }
}
