/*
 * Runs one small UI or network action chosen by mode, casting target to the type that mode needs.
 * Most modes forward to a method on the target or its owner: a timeout status, keyboard events,
 * view enabling, dismissals and redraws. Mode 1 finishes a yes/no dialog and advances the dialog
 * queue. Mode 2 performs one alarm poll against the server for the KDS service. A target whose
 * type does not match the mode throws ClassCastException.
 */
package pl.aldelin.soga.mobile;

import android.os.RemoteException;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.aldelin.soga.mobile.datatype.AlertIcon;
import pl.aldelin.soga.mobile.datatype.NetworkStatus;

public final class UiActionRunnable implements Runnable {
    public final int mode;
    public final Object target;

    public UiActionRunnable(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void run() {
        switch (this.mode) {
            case 0 -> ((ConnectNetwork.OnTimerCheckWiFi) this.target).owner.callback.onStatusChanged(NetworkStatus.NETWORK_CONNECT_TIMEOUT);

            case 1 -> {
                DialogYesNo.MyConnectionHandler handler = (DialogYesNo.MyConnectionHandler) this.target;
                DialogYesNo dialogYesNo = handler.owner;
                int state = dialogYesNo.progressValue;
                // States 4 and 20 both close the dialog, and only 4 counts as success; any other
                // state changes nothing.
                boolean success = state == 4;

                if (success || state == 20) {
                    // The queue flag is cleared and the dialog dismissed before the callbacks run.
                    // The next queued dialog is shown only after both callbacks have returned.
                    DialogYesNo.queueBusy = false;
                    dialogYesNo.stopKbdReader();
                    handler.dialog.dismiss();

                    if (dialogYesNo.dialogCallback != null) {
                        dialogYesNo.dialogCallback.onResult(success);
                    }

                    if (dialogYesNo.dialogCallbackOk != null) {
                        // Called in both closing states, not only on success.
                        dialogYesNo.dialogCallbackOk.onConfirmed();
                    }

                    DialogYesNo.showNextQueued();
                }
            }
            case 2 -> {
                KDSService.PollTask receiver = (KDSService.PollTask) this.target;
                KDSService service = receiver.service;
                AlertIcon errType = AlertIcon.ICON_ERROR;

                // Polling is skipped only when myBills is on and deviceMode is 0; pollingActive
                // below is set only when this branch runs.
                if (!Parametry.myBills || Constans.deviceMode != 0) {
                    SocketRequester request = new SocketRequester();

                    if (request.connect2()) {
                        try {
                            JsonRead jr = new JsonRead();
                            JSONObject jrdata = new JSONObject();

                            /** Alarmy */
                            JSONObject jrdata2 = new JSONObject();
                            // The request body is {"Alarmy":{"ID_UZ":deviceMode,"MOJE_RACH":1 or
                            // 0,"KOMP":androidId}}. The reply must carry an "alarmy" array;
                            // otherwise getJSONArray throws and the message is shown as an alert.
                            jrdata2.put("ID_UZ", Constans.deviceMode);
                            jrdata2.put("MOJE_RACH", Parametry.myBills ? 1 : 0);
                            jrdata2.put("KOMP", Constans.androidId);

                            jrdata.put("Alarmy", jrdata2);
                            String json = jrdata.toString();
                            // A failed send shows nothing; a failed read shows the WiFi alert.
                            if (request.sendJson(json)) {
                                if (request.readResponse(jr)) {
                                    jrdata = jr.parseJson();
                                    JSONArray alarms = jrdata.getJSONArray("alarmy");

                                    service.processAlerts(alarms);
                                } else {
                                    Constans.showAlert("KDS: błędne dane - problem z WiFi", errType, true);
                                }
                            }

                            // Skipped when a JSONException or RemoteException is thrown above.
                            jr.buffer = "";
                            jr.errorMessage = "";
                            jr.errorCode = 0;
                        } catch (JSONException e2) {
                            Constans.showAlert(e2.getMessage(), errType, true);
                        } catch (RemoteException ignored) {
                        }

                        // Runs whenever connect2 succeeded, including after a caught exception.
                        request.disconnect();
                    }


                    // Set whether or not the connection or the exchange succeeded.
                    service.pollingActive = true;
                }
            }
            case 3 -> {
                MyActivity context = ((MyActivity.MyConnectionHandler) this.target).owner;
                context.onKeyboardEvent(context.connectionState);
            }
            case 4 -> {
                MyAlertDialog alert = ((MyAlertDialog.MyConnectionHandler) this.target).owner;
                int connection = alert.connectionState;
                if (connection == 20) {
                    alert.dialog.dismiss();
                }
            }
            case 5 -> {
                MyDialogCustom custom = ((MyDialogCustom.MyConnectionHandler) this.target).owner;
                int state = custom.connectionState;

                // State 4 clicks the yes button, 20 clicks no, and any other state does nothing.
                if (state != 4) {
                    if (state == 20) {
                        custom.noButton.performClick();
                    }
                } else {
                    custom.yesButton.performClick();
                }
            }

            case 6 -> ((CustomExceptionHandler) this.target).killApp();

            case 7 -> ((DialogYesNo) this.target).showDialog();
            case 8 -> {
                Window window = (Window) this.target;
                // Lets the window take focus again, then asks the decor view for a new layout
                // pass.
                window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                View decorView = window.getDecorView();
                decorView.requestLayout();
            }
            case 9 -> ((View) this.target).setEnabled(true);

            case 10 -> {
                DialogYesNo md = new DialogYesNo(Constans.appContext);
                md.showOkDialog("W wersji DEMO nie jest możliwa komunikacja z SOGA", AlertIcon.ICON_INFO, (RachunkiCallbacks) this.target);
            }

            case 11 -> ((MyProgressDialog) this.target).dismiss();
            case 12 -> {
                SOGAImport imports = (SOGAImport) this.target;
                try {
                    String msg = "Import został rozpoczęty";
                    imports.showMessage(msg);
                    // Any exception from showMessage, initialize or runImport is swallowed, so a
                    // failure before runImport skips the import without notice.
                    Constans.initialize();

                    imports.runImport();
                } catch (Exception ig) {
                }
            }
            case 13 -> {
                ViewWithCanvasButton substitution = (ViewWithCanvasButton) this.target;
                substitution.pressed = false;
                substitution.invalidate();
            }
            default -> ((ZamowienieArtykulyGr) this.target).drawTables();
        }
    }
}
