/*
 * Carries an action code plus two untyped payloads, so one Runnable can hold many unrelated UI
 * jobs that are posted to run later, for example as animation end actions from ClickHandler2.
 * run() switches on actionId and casts target and argument to the types that case expects, so each
 * caller must pair the code with matching objects or a ClassCastException follows. The cases show
 * dialogs and toasts, update progress text and change panel layout weights. Code 9 runs the whole
 * send-then-settle sequence for a receipt and then queues a dialog callback with the outcome.
 */
package pl.aldelin.soga.mobile;

import android.database.Cursor;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONException;

import pl.aldelin.soga.mobile.archiwum.ArchiwumRepository;
import pl.aldelin.soga.mobile.datatype.AlertIcon;

public final class ActionRunnable implements Runnable {

    /**
     * Selects the case in run(); any value outside 0 to 12 falls to the default Zamowienie
     * warning.
     */
    public final int actionId;
    public final Object target;
    public final Object argument;

    public ActionRunnable(int actionId , Object target, Object argument) {

        this.actionId = actionId;
        this.target = target;
        this.argument = argument;

    }

    /**
     * The parameters come in a different order and are swapped: the text goes into argument and
     * the second parameter into target, which matches the cases that read a String from argument.
     */
    public ActionRunnable(String text , Object argument, int actionId) {

        this.actionId = actionId;
        this.argument = text;
        this.target = argument;

    }

    @Override
    public void run() {

        // Only case 9 uses this; it tracks first whether settlement should be attempted and then
        // whether it succeeded.
        boolean rozliczenie = false;

        switch ( actionId) {

            case 0: // KDS - informacja
            {

                MyActivity.KdsServiceCallback callback = (MyActivity.KdsServiceCallback) target;
                DialogYesNo infoDialog = new DialogYesNo(Constans.appContext);
                infoDialog.showOkDialog((String) argument, AlertIcon.ICON_INFO, null);
                callback.activity.afterKdsMessage();

            }
            break;

            case 1: // Rozliczenie - błąd wydruku paragonu
            {

                Rozliczenie.PrintCallback printCallback = (Rozliczenie.PrintCallback) target;
                // The yes/no answer goes to a ReprintDialogCallback wrapping the print callback,
                // while the Rozliczenie instance serves as the dialog's context.
                new DialogYesNo((Rozliczenie) argument).askYesNo("Błąd wydruku paragonu.\nCzy powtórzyć wydruk paragonu?", AlertIcon.ICON_QUESTION, new ReprintDialogCallback(printCallback));

            }
            break;

            case 2: // ConnectNetwork
            {

                ConnectNetwork connectNetwork = (ConnectNetwork) target;
                String text = (String) argument;
                // The new progress dialog is kept on the ConnectNetwork instance, replacing
                // whatever reference it held before.
                connectNetwork.progressDialog = new MyProgressDialog("Sieć",text);

            }
            break;

            case 3: // CustomExceptionActivity

                CustomExceptionActivity customExceptionActivity = (CustomExceptionActivity) target;
                DialogYesNo dialogYesNo = new DialogYesNo(customExceptionActivity);
                // argument must already be an ErrorReportDialogCallback; it receives the user's
                // answer.
                dialogYesNo.askYesNo("Czy wyrażasz zgodę na wysłaniu danych o błędzie drogą elektroniczną do firmy Przykładowa Firma", AlertIcon.ICON_ERROR, (ErrorReportDialogCallback) argument);
                break;

            case 4: // Information message

            DialogYesNo dialog = new DialogYesNo(Constans.appContext);
            String text = (String) argument;
            // Here target holds the icon and argument the text, which is the layout the second
            // constructor produces, e.g. new ActionRunnable("msg", icon, 4).
            AlertIcon alertIcon = (AlertIcon) target;
            dialog.showOkDialog(text,alertIcon,null);

            break;

            case 5: // Komunikat błędu dla ServiceDisconnectTask

                DialogYesNo dialogYesNo1 = new DialogYesNo(Constans.appContext);
                ServiceDisconnectTask serviceDisconnectTask = (ServiceDisconnectTask) target;
                String errorText = (String) argument;
                // Pressing OK hands the task and the same error text to an ActivityResultHandler
                // in mode 4.
                dialogYesNo1.showOkDialog(errorText,AlertIcon.ICON_ERROR,new ActivityResultHandler(4,serviceDisconnectTask,errorText));

            break;

            case 6: // Baloniki

            KDSService kdsService = (KDSService) target;
            String text1 = (String) argument;

                // A toast is shown only while the KDS service has no callback set; otherwise this
                // case does nothing.
                if (kdsService.callback == null) {

                    // Cancelling the previous toast keeps quick successive messages from queueing
                    // behind each other.
                    if (kdsService.toast != null) {
                        kdsService.toast.cancel();
                    }

                    text1 = "\n\n" + text1 + "\n\n";
                    kdsService.toast = new Toast(Constans.appContext);
                    kdsService.toast.setDuration(Toast.LENGTH_LONG);
                    // The custom R.layout.toast view is used only below SDK 31. From 31 on, a
                    // plain LENGTH_SHORT toast is shown instead and is not stored in
                    // kdsService.toast, so a later message cannot cancel it.
                    if (Build.VERSION.SDK_INT < 31) {  // własny widok tylko poniżej Android 12
                        LayoutInflater inflater = LayoutInflater.from(Constans.appContext);
                        View view = inflater.inflate(R.layout.toast, null);
                        TextView textView = view.findViewById(R.id.toast_text);

                        textView.setText(text1);
                        textView.setText(text1);
                        kdsService.toast.setView(view);
                        kdsService.toast.show();
                    }
                    else {
                        Toast.makeText(Constans.appContext,text1,Toast.LENGTH_SHORT).show();
                    }
                    break;
                }

                break;

            case 7: //PobierzUstawienia

                PobierzUstawienia pobierzUstawienia = (PobierzUstawienia) target;
                String text2 = (String) argument;
                // Writes the progress text into the ProgresMessage view of the PobierzUstawienia
                // screen.
                TextView tvProgres = (TextView) pobierzUstawienia.findViewById(R.id.ProgresMessage);
                tvProgres.setText(text2);

                break;

            case 8: // PodliczenieKelnera

                PodliczenieKelnera podliczenieKelnera = (PodliczenieKelnera) target;
                podliczenieKelnera.requester = new SocketRequester();
                // loadSummary runs only after connect2 succeeds. A JSON error is caught and shown
                // as an alert, so disconnect is still reached.
                if ( podliczenieKelnera.requester.connect2() == true ) {

                    try {
                        podliczenieKelnera.loadSummary();
                    } catch (JSONException e) {
                        Constans.showAlert( "Błąd przetwarzania JSON: " + e.getMessage(),AlertIcon.ICON_ERROR,true); }

                   podliczenieKelnera.requester.disconnect();
               }
                else {
                    Constans.showAlert("Błąd połączenia z Mobil Serwerem", AlertIcon.ICON_WARNING, false);
               }

                // The progress dialog passed in argument is closed in both branches, but only if
                // it is still showing.
                MyProgressDialog myProgressDialog = (MyProgressDialog) argument;
                if ( myProgressDialog.dialog.isShowing() == true ) {
                    myProgressDialog.dismiss();
                }

                break;

            case 9: // Działania po rozliczeniu
            {

                Rozlicz rozlicz = (Rozlicz) target;
                String receiptId = rozlicz.receiptId;
                rozlicz.errorText = receiptId;
                rozlicz.resultMessage = "";
                String wysłano;

                // For states 1, -1, 2, 20 and 22 the receipt is sent through RachunkiWyslijJson
                // first; any other state skips sending, leaves wysłano empty and goes straight to
                // settlement.
                if (rozlicz.state == 1 || rozlicz.state == -1 || rozlicz.state == 2 || rozlicz.state == 20 || rozlicz.state == 22) {

                    boolean wyslane = new RachunkiWyslijJson(Constans.appContext, receiptId,true).sendAllRachunki();

                    if ( wyslane ) {

                        String[] columns = {"WYS"};
                        String whereClause = "ID_R=" + receiptId;

                        int state;
                        // After a successful send, the WYS column of the receipt row is re-read as
                        // the new state; a missing row yields 1.
                        try (Cursor cursor = MyLocalDB.database.query("RACHUNKI", columns, whereClause, null, null, null, null)) {
                            state = cursor.moveToFirst() ? cursor.getInt(0) : 1;
                        }
                        rozlicz.state = state;

                        // A state of 2 or 22 after sending ends the flow with "Stolik zajęty", and
                        // settlement is not attempted.
                        if ( state == 2 || state == 22 ) { // Stolik zajęty

                            rozlicz.resultMessage = "Stolik zajęty";

                        } else {

                            String[] columns2 = {"POZ_ST"};
                            String whereClause2 = "id_r=" + receiptId;

                            String positionId;
                            // POZ_ST is stored as positionId, defaulting to "0" when the row is
                            // missing.
                            try (Cursor cursor = MyLocalDB.database.query("RACHUNKI", columns2, whereClause2, null, null, null, null)) {
                                positionId = cursor.moveToFirst() ? cursor.getString(0) : "0";
                            }
                            rozlicz.positionId = positionId;

                            rozlicz.resultMessage = "Rachunek został wysłany i rozliczony";
                            rozliczenie = true;

                        }

                    } else {
                        // When sending fails, the message is chosen by rozlicz.ready.
                        rozlicz.resultMessage = (rozlicz.ready?"Rachunek został rozliczony ale nie wysłany":"Błąd wysłania rachunku");
                    }

                    // On success wysłano is a short "sent" line used later as a prefix; on failure
                    // it is the failure message itself.
                    wysłano = rozliczenie ? "Rachunek został wysłany\n" : rozlicz.resultMessage;
                } else {

                    wysłano = "";
                    rozliczenie = true;
                }

                if ( rozliczenie == true ) {

                    // settleWith uses its own SocketRequester, which is disconnected as soon as
                    // settleWith returns.
                    SocketRequester requester = new SocketRequester();
                    rozliczenie = rozlicz.settleWith(requester);
                    requester.disconnect();

                    if ( rozliczenie == true ) {

                        // A trial settlement only reports the printed trial receipt; nothing is
                        // archived or deleted.
                        if (rozlicz.trial == true) {
                            rozlicz.resultMessage = "Rachunek próbny został wydrukowany";
                        } else {
                            // The receipt is archived with its confirmation and payments before
                            // deleteReceipt runs. errorText is cleared only on this path, so every
                            // other outcome keeps the receipt id set at the start.
                            ArchiwumRepository.archiwizuj(rozlicz.receiptId, rozlicz.confirmation, ArchiwumRepository.platnosci(rozlicz.payments));
                            rozlicz.deleteReceipt();
                            // Example: state 1, send succeeds, WYS reads 0, settlement succeeds,
                            // giving "Rachunek został wysłany\nRachunek został wysłany i
                            // rozliczony".
                            rozlicz.resultMessage = wysłano + rozlicz.resultMessage;
                            rozlicz.errorText = "";
                        }
                    } else {
                        // A message already set during sending is kept; only an empty one is
                        // replaced by a choice based on rozlicz.ready.
                        rozlicz.resultMessage = (rozlicz.resultMessage.isEmpty())?(rozlicz.ready?"Rachunek został rozliczony. Należy ponownie rozliczyć aby wysłać na POS":"Błąd rozliczenia rachunku"):rozlicz.resultMessage;
                    }
                } else {
                    rozlicz.resultMessage = wysłano;
                }

                // flag is set whenever settlement was skipped or failed.
                rozlicz.flag = !rozliczenie;

                // A non-empty target is placed as a heading, followed by a blank line, above the
                // message.
                if ( rozlicz.target.isEmpty() == false ) {
                    rozlicz.resultMessage = rozlicz.target + "\n\n" + rozlicz.resultMessage;
                }

                // The result dialog is queued through pendingCallback and showNextQueued, and only
                // then is the progress dialog from argument dismissed.
                DialogYesNo.pendingCallback = new RozliczDialogCallback(rozlicz,rozliczenie);
                DialogYesNo.showNextQueued();
                MyProgressDialog progress = (MyProgressDialog) argument;
                progress.dismiss();

            }
            break;

            case 10: // SOGAImport

                SOGAImport csog = (SOGAImport) target;
                String text3 = (String) argument;
                // The toast is kept in csog.toast, so the importer holds a reference to the last
                // one shown.
                csog.toast = Toast.makeText(Constans.appContext,text3, Toast.LENGTH_SHORT);
                csog.toast.show();
                break;

            case 11: // StolikiActivity - ukrycie panelu

                // End action of the hide slide in ClickHandler2: it removes the header bar from
                // the layout and sets the panel weight to 1.
                FrameLayout panel = (FrameLayout) target;
                LinearLayout.LayoutParams panelParams = (LinearLayout.LayoutParams) argument;
                panel.setVisibility(View.GONE);
                panelParams.weight = 1f;
                break;

            case 12: // StolikiActivity - pokazanie panelu

                // End action of the show slide: the weight is set to 1 and the params are
                // reapplied so the panel lays out again.
                LinearLayout.LayoutParams panelParams1 = (LinearLayout.LayoutParams) target;
                View panel1 = (View) argument;
                panelParams1.weight = 1f;
                panel1.setLayoutParams(panelParams1);
                break;

            default: // Zamowienie
            {

            Zamowienie zamowienie = (Zamowienie) target;
            DialogYesNo warningDialog = new DialogYesNo(Constans.appContext);
            // Any other code shows a warning whose OK is handled by ZamowienieCallbacks in mode 9.
            warningDialog.showOkDialog((String) argument,AlertIcon.ICON_WARNING, new ZamowienieCallbacks(zamowienie,9 ));

            }
            break;

        }
    }
}
