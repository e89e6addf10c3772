/*
 * Turns a tap in one of the Rachunki screen's list dialogs into an action. actionCode 0 routes the
 * index of a single bill's context menu, and any other code routes the main list menu. Each bill
 * branch reads the selected or long-pressed row at click time and checks its RachStatus, its trial
 * print count from RachunekFun and the user's Uprawnienia. It then either shows an alert or hands
 * off to a controller, launcher or confirmation dialog of that screen. The listener keeps no state
 * beyond the controller and code given at construction.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import java.util.concurrent.atomic.AtomicReference;

import pl.aldelin.soga.mobile.ConnectNetwork;
import pl.aldelin.soga.mobile.Constant;
import pl.aldelin.soga.mobile.DialogYesNo;
import pl.aldelin.soga.mobile.MonthDayYearPickerDialog;
import pl.aldelin.soga.mobile.MonthYearPickerDialog;
import pl.aldelin.soga.mobile.MyApp;
import pl.aldelin.soga.mobile.Parametry;
import pl.aldelin.soga.mobile.PodliczenieKelnera;
import pl.aldelin.soga.mobile.R;
import pl.aldelin.soga.mobile.RachunekFun;
import pl.aldelin.soga.mobile.Rachunki;
import pl.aldelin.soga.mobile.StolikiActivity;
import pl.aldelin.soga.mobile.StolikiGrActivity;
import pl.aldelin.soga.mobile.Uprawnienia;
import pl.aldelin.soga.mobile.definition.AlertIcon;
import pl.aldelin.soga.mobile.definition.Permission;
import pl.aldelin.soga.mobile.definition.RachStatus;
import pl.aldelin.soga.mobile.next.device.DeviceControlService;
import pl.aldelin.soga.mobile.podzielrachunek.PodzielRachunek;
import pl.aldelin.soga.mobile.rachunki.LinkingStep;
import pl.aldelin.soga.mobile.rachunki.MenuController;
import pl.aldelin.soga.mobile.rachunki.MoveController;
import pl.aldelin.soga.mobile.rachunki.PolaczController;
import pl.aldelin.soga.mobile.rachunki.RachunkiActionHandler;
import pl.aldelin.soga.mobile.rachunki.RachunkiReportManager;
import pl.aldelin.soga.mobile.rachunki.SendController;

/**
 * One instance serves one dialog, and its actionCode picks which index table onClick applies to
 * the tapped item.
 */
public final class MenuClickListener implements DialogInterface.OnClickListener {
    /**
     * 0 selects the bill context menu table; every other value falls to the main menu table.
     */
    public final byte actionCode;
    /**
     * Source of the Rachunki screen for both tables, read again on every click rather than cached.
     */
    public final MenuController menuController;

    public MenuClickListener(MenuController controller, byte code) {
        this.actionCode = code;
        this.menuController = controller;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Rachunki screen;
        switch (this.actionCode) {
            // Context menu of a single bill
            case 0:
                screen = this.menuController.rachunki;
                // Local aliases for the three statuses that the split, link, move and delete
                // checks compare against.
                RachStatus STOLIK_ZAJETY = RachStatus.STOLIK_ZAJETY;
                RachStatus WYSLANY = RachStatus.WYSLANY;
                RachStatus NIGDY_NIE_WYSLANY = RachStatus.NIGDY_NIE_WYSLANY;
            // Index 0 and indexes above 6 match no case and reach the return below without any
            // action.
            switch (which) {
                case 1:
                    // Index 1 passes the currently selected bill to the action handler.
                    screen.actionHandler.handleSelectedBill();
                    return;

                // Split acts on the row at selectedPos, while link, move and delete below act on
                // the long-pressed row.
                case 2: {
                    Rachunki rachunki = screen.actionHandler.rachunki;
                    String selectedBillId = rachunki.getRowValue(rachunki.selectedPos, "id_r");
                    RachStatus selectedStatus = RachStatus.fromString(rachunki.getRowValue(rachunki.selectedPos, "status"));

                    // An empty bill id makes the whole branch a no-op, with no alert shown.
                    if (!selectedBillId.isEmpty()) {
                        Rachunki.RachunekStatus rachunekStatus = RachunekFun.getBillStatus(selectedBillId);
                        // Unpriced items block a split only when blockUnpricedSplit is on and the
                        // bill has been sent; a NIGDY_NIE_WYSLANY bill passes this check
                        // regardless.
                        if (rachunekStatus == Rachunki.RachunekStatus.NIEWYCENIONE && Parametry.blockUnpricedSplit && selectedStatus != NIGDY_NIE_WYSLANY) {
                            screen.actionHandler.showAlert("Nie można podzielić rachunku z niewycenionymi pozycjami", AlertIcon.ICON_WARNING);
                            return;
                        }

                        // A faulted row, or any status outside WYSLANY, NIGDY_NIE_WYSLANY and
                        // STOLIK_ZAJETY, gets the warning asking to send the bill first.
                        if (!rachunki.isSelectedFault() && (selectedStatus == WYSLANY || selectedStatus == NIGDY_NIE_WYSLANY || selectedStatus == STOLIK_ZAJETY)) {
                            // Any trial print, meaning a count above zero, additionally requires
                            // the post-trial split permission, checked before the general one.
                            boolean isLaterStatus = RachunekFun.getTrialPrintCount(selectedBillId) > 0;
                            if (isLaterStatus && !Uprawnienia.hasPermission(Permission.UPR_DZIELENIE_RACHUNKU_PO_WYDRUKU_RACH_PROBNEGO)) {
                                screen.actionHandler.showAlert("Nie masz uprawnień do modyfikacji po wydruku rachunku próbnego", AlertIcon.ICON_WARNING);
                                return;
                            }

                            // A NIGDY_NIE_WYSLANY bill bypasses the general split permission, so
                            // only sent or occupied bills need UPR_DZIELENIE_RACHUNKU.
                            if (Uprawnienia.hasPermission(Permission.UPR_DZIELENIE_RACHUNKU) || selectedStatus == NIGDY_NIE_WYSLANY) {
                                Intent intent = new Intent(rachunki, PodzielRachunek.class);
                                intent.putExtra("id_r", selectedBillId);
                                intent.putExtra("id_st", rachunki.getRowValue(rachunki.selectedPos, "stolik_id"));
                                intent.putExtra("poz_st", rachunki.getRowValue(rachunki.selectedPos, "poz_st"));
                                intent.putExtra("nr_st", rachunki.getRowValue(rachunki.selectedPos, "nr_st"));
                                // The flag is true for NIGDY_NIE_WYSLANY and STOLIK_ZAJETY, and
                                // false only for WYSLANY.
                                intent.putExtra("nie_wyslany", selectedStatus == NIGDY_NIE_WYSLANY || selectedStatus == STOLIK_ZAJETY);
                                // The intent with the bill id and the row's table fields is handed
                                // to splitLauncher, and the branch ends there.
                                screen.actionHandler.splitLauncher.a(intent, null);
                                return;
                            }

                            screen.actionHandler.showAlert("Nie masz uprawnień do dzielenia rachunku", AlertIcon.ICON_INFO);
                        } else {
                            screen.actionHandler.showAlert("Tego rachunku nie można podzielić.\nNajpierw wyślij rachunek", AlertIcon.ICON_WARNING);
                        }
                    }
                    return;
                }

                case 3: {
                    PolaczController polaczController = screen.polaczController;
                    // Link reads the long-pressed id and status from the screen and arms
                    // PolaczController with that bill as the first of the pair.
                    String longPressId = screen.getLongPressId();
                    String longPressStatus = screen.getLongPressStatus();
                    Rachunki rachunki = polaczController.rachunki;

                    // A null or empty long-press id leaves the screen and linking mode untouched.
                    if (longPressId != null && !longPressId.isEmpty()) {
                        // A faulted bill is refused before the toolbar is changed.
                        if (rachunki.isLongPressFault()) {
                            rachunki.showAlert(rachunki.getString(R.string.info_o_awarii), AlertIcon.ICON_WARNING);
                            return;
                        }

                        // setupToolbar(true) runs before the status checks, so it happens even
                        // when linking is then refused.
                        rachunki.setupToolbar(true);
                        boolean isTrialReceiptPrinted = RachunekFun.getTrialPrintCount(longPressId) > 0;
                        RachStatus statusEnum = RachStatus.fromString(longPressStatus);

                        // Ordinals 0, 1 and 3 may be linked, 8 and 9 are already settled
                        switch (statusEnum.ordinal()) {
                            case 0:
                            case 1:
                            case 3:
                                // As in split, a printed trial receipt requires the extra
                                // post-trial link permission first.
                                if (isTrialReceiptPrinted && !Uprawnienia.hasPermission(Permission.UPR_LACZENIE_RACHUNKU_PO_WYDRUKU_RACHUNKU_PROBNEGO)) {
                                    rachunki.showAlert("Nie masz uprawnień do łączenia po wydruku rachunku próbnego", AlertIcon.ICON_WARNING);
                                    return;
                                }
                                // NIGDY_NIE_WYSLANY again bypasses the general link permission.
                                if (Uprawnienia.hasPermission(Permission.UPR_LACZENIE_RACHUNKU) || statusEnum == NIGDY_NIE_WYSLANY) {
                                    // Records the first bill and sets the step to ETAP1 before
                                    // turning linking mode on.
                                    polaczController.firstBillId = longPressId;
                                    polaczController.step = LinkingStep.ETAP1;
                                    polaczController.setLinkingMode(true);
                                    return;
                                }
                                rachunki.showAlert("Nie masz uprawnień do łączenia rachunku", AlertIcon.ICON_INFO);
                                return;
                            case 8:
                            case 9:
                                rachunki.showAlert("Tego rachunku nie można połączyć.\nRachunek jest już rozliczony", AlertIcon.ICON_WARNING);
                                // Refusals for settled or unsent bills also switch linking mode
                                // off, unlike the permission refusals above, which leave it as it
                                // was.
                                polaczController.setLinkingMode(false);
                                return;
                            default:
                                rachunki.showAlert("Tego rachunku nie można połączyć.\nNajpierw wyślij rachunek", AlertIcon.ICON_WARNING);
                                polaczController.setLinkingMode(false);
                        }
                    }
                    return;
                }

                // Move checks the long-pressed bill and then opens a table picker in move mode.
                case 4: {
                    RachunkiActionHandler actionHandler3 = screen.actionHandler;
                    MoveController moveController = screen.moveController;
                    Rachunki rachunki = actionHandler3.rachunki;
                    String longPressId = rachunki.getLongPressId();

                    // longPressId is dereferenced directly here, so this branch relies on the
                    // screen returning a non-null id.
                    if (!longPressId.isEmpty()) {
                        if (rachunki.isLongPressFault()) {
                            actionHandler3.showAlert(rachunki.getResources().getString(R.string.info_o_awarii), AlertIcon.ICON_WARNING);
                            return;
                        }

                        RachStatus statusEnum = RachStatus.fromString(rachunki.getLongPressStatus());
                        if (statusEnum == WYSLANY || statusEnum == NIGDY_NIE_WYSLANY || statusEnum == STOLIK_ZAJETY) {
                            // A printed trial receipt requires the post-trial move permission, and
                            // this alert goes through moveController's screen.
                            if (RachunekFun.getTrialPrintCount(longPressId) > 0 && !Uprawnienia.hasPermission(Permission.UPR_PRZENOSZENIE_RACHUNKU_PO_WYDRUKU_RACH_PROBNEGO)) {
                                moveController.rachunki.showAlert("Nie masz uprawnień do przenoszenia po wydruku rachunku próbnego", AlertIcon.ICON_WARNING);
                                return;
                            }

                            // Missing UPR_PRZENOSZENIE_RACHUNKU blocks the move unless the bill
                            // was never sent; this alert goes through Constant, not the action
                            // handler.
                            if (!Uprawnienia.hasPermission(Permission.UPR_PRZENOSZENIE_RACHUNKU) && statusEnum != NIGDY_NIE_WYSLANY) {
                                Constant.showAlert("Nie masz uprawnień do przenoszenia rachunku", AlertIcon.ICON_INFO, false);
                                return;
                            }

                            // The grouped table screen opens only when both useGroups and
                            // showGroups are true; for example, useGroups true with showGroups
                            // false opens StolikiActivity.
                            Class<?> moveTo = Parametry.useGroups && Parametry.showGroups ? StolikiGrActivity.class : StolikiActivity.class;
                            Intent intent = new Intent(rachunki, moveTo);
                            // The extra marks the picker as opened for a move; the intent is then
                            // handed to moveLauncher.
                            intent.putExtra("przeniesienie", true);
                            actionHandler3.moveLauncher.a(intent, null);
                        } else {
                            actionHandler3.showAlert("Tego rachunku nie można przenieść.\nNajpierw wyślij rachunek", AlertIcon.ICON_WARNING);
                        }
                    }
                    return;
                }

                // Delete is offered for bills taken over by POS, never sent, or faulted; every
                // other status gets a warning.
                case 5: {
                    RachunkiActionHandler actionHandler4 = screen.actionHandler;
                    Rachunki rachunki = actionHandler4.rachunki;
                    String longPressId = rachunki.getLongPressId();

                    if (!longPressId.isEmpty()) {
                        RachStatus statusEnum = RachStatus.fromString(rachunki.getLongPressStatus());
                        if (statusEnum == RachStatus.PRZEJETY_PRZEZ_POS || statusEnum == NIGDY_NIE_WYSLANY || rachunki.isLongPressFault()) {
                            // Clears the list selection as soon as the confirmation is shown,
                            // whatever the answer turns out to be.
                            rachunki.selectedPos = -1;
                            // The callback, tagged 6, carries the action handler and the bill id
                            // into the yes/no dialog.
                            new DialogYesNo(MyApp.instance.currentActivity).showYesNo("Czy usunąć rachunek?", AlertIcon.ICON_QUESTION,
                                    new TaggedCallback(actionHandler4, longPressId, (byte) 6));
                        } else {
                            actionHandler4.showAlert("Tego rachunku nie można usunąć w ten sposób", AlertIcon.ICON_WARNING);
                        }
                    }
                    return;
                }

                case 6:
                    // Index 6 resends bills through sendBills(true).
                    screen.sendBills(true);
            }
            return;


            // Main menu of the bill list
            default:
                screen = this.menuController.rachunki;
            // Index 0 only reloads the list; every other item first dismisses the dialog if it is
            // still shown.
            if (which == 0) {
                screen.reloadList(null);
            } else {
                if (dialog instanceof AlertDialog) {
                    Dialog alertDialog = (AlertDialog) dialog;
                    if (alertDialog.isShowing()) alertDialog.dismiss();
                }

                // The shorter menu lacks items 1-4, so its indexes are shifted
                if (!MyApp.hasReportFunctions()) {
                    // For example, without report functions index 1 becomes 5 and opens
                    // PodliczenieKelnera, so cases 1 to 4 are reachable only with report
                    // functions.
                    which += 4;
                }

                switch (which) {
                    case 1:
                        RachunkiReportManager rachunkiReportManager = screen.reportManager;
                        // The yes/no answer goes to a MultiInterfaceHelper tagged 25.
                        new DialogYesNo(rachunkiReportManager.rachunki).showYesNo("Czy wydrukować raport dobowy?", AlertIcon.ICON_QUESTION,
                                new MultiInterfaceHelper((byte) 25));
                        return;
                    case 2:
                        RachunkiReportManager rachunkiReportManager2 = screen.reportManager;
                        // Cases 2 and 3 hide the soft keyboard before showing a picker: the window
                        // mode keeps it hidden, and the focused view's token, when there is one,
                        // closes an open keyboard.
                        MonthYearPickerDialog pickerDialog = new MonthYearPickerDialog();
                        pickerDialog.dateListener = new TransactionDateListener();
                        rachunkiReportManager2.rachunki.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        InputMethodManager imm = (InputMethodManager) rachunkiReportManager2.rachunki.getSystemService(Context.INPUT_METHOD_SERVICE);
                        View v = rachunkiReportManager2.rachunki.getCurrentFocus();
                        if (v != null) {
                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        }
                        // Shown under the tag MonthYearPickerDialog; case 3 uses the same tag for
                        // its day picker.
                        pickerDialog.T(rachunkiReportManager2.rachunki.q(), "MonthYearPickerDialog");
                        return;
                    case 3:
                        RachunkiReportManager rachunkiReportManager3 = screen.reportManager;
                        // Both listeners are built around this one AtomicReference and differ only
                        // by their byte code, 0 for dateListener and 1 for confirmListener.
                        AtomicReference date = new AtomicReference<>();
                        MonthDayYearPickerDialog pickerDialog2 = new MonthDayYearPickerDialog();
                        DatePickListener datePickListener = new DatePickListener(date, (byte) 0);
                        DatePickListener datePickListener2 = new DatePickListener(date, (byte) 1);
                        pickerDialog2.dateListener = datePickListener;
                        pickerDialog2.confirmListener = datePickListener2;
                        rachunkiReportManager3.rachunki.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        InputMethodManager imm2 = (InputMethodManager) rachunkiReportManager3.rachunki.getSystemService(Context.INPUT_METHOD_SERVICE);
                        View v2 = rachunkiReportManager3.rachunki.getCurrentFocus();
                        if (v2 != null) {
                            imm2.hideSoftInputFromWindow(v2.getWindowToken(), 0);
                        }
                        pickerDialog2.T(rachunkiReportManager3.rachunki.q(), "MonthYearPickerDialog");
                        return;
                    case 4:
                        // The drawer action needs both cashDrawerEnabled and
                        // UPR_OTWARCIE_SZUFLADY; failing either does nothing and shows no alert.
                        if (Parametry.cashDrawerEnabled) {
                            DeviceControlService deviceControlService = new DeviceControlService();
                            if (Uprawnienia.hasPermission(Permission.UPR_OTWARCIE_SZUFLADY)) {
                                // The DeviceControlRunnable tagged 1 is wrapped in a ServiceTask
                                // tagged 5 and queued on the new service's own executor.
                                DeviceControlRunnable drawerAction = new DeviceControlRunnable(deviceControlService, (byte) 1);
                                deviceControlService.executor.execute(
                                        new ServiceTask(deviceControlService, drawerAction, (byte) 5));
                            }
                        }
                        return;
                    case 5:
                        screen.startActivity(new Intent(screen, PodliczenieKelnera.class));
                        return;
                    case 6:
                        screen.takeOverBill();
                        return;
                    case 7:
                        SendController sendController = screen.sendController;
                        // A ConnectNetwork is built on the send controller's activity with a
                        // MultiCallback tagged 10 bound to that controller, then started.
                        ConnectNetwork connectNetwork = new ConnectNetwork(sendController.activity, new MultiCallback(sendController, (byte) 10));
                        connectNetwork.start();
                        return;
                    case 8:
                        // Toggles offline mode and reloads the list under the new setting.
                        screen.offline = !screen.offline;
                        screen.reloadList(null);
                        return;
                    case 9:
                        screen.showOptions();
                        return;
                    // Indexes above 9, which the +4 shift can produce, do nothing.
                    default:
                        return;
                }
            }
                return;
        }
    }
}
