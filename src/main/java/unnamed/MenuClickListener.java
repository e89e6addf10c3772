/*
 * Turns a tap in one of the Rachunki screen's list dialogs into an action. actionCode 0 routes the
 * index of a single bill's context menu, and any other code routes the main list menu. Each bill
 * branch reads the selected or long-pressed row at click time and checks its RachStatus, its trial
 * print count from RachunekFun and the user's Uprawnienia. It then either shows an alert or hands
 * off to a launcher, confirmation dialog or method of that screen. The listener keeps no state
 * beyond the screen and code given at construction.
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

import pl.aldelin.soga.mobile.ActivityResultHandler;
import pl.aldelin.soga.mobile.ConnectNetwork;
import pl.aldelin.soga.mobile.Constans;
import pl.aldelin.soga.mobile.DatePickerListener;
import pl.aldelin.soga.mobile.DialogYesNo;
import pl.aldelin.soga.mobile.LaczenieEtap;
import pl.aldelin.soga.mobile.MonthDayYearPickerDialog;
import pl.aldelin.soga.mobile.MonthYearPickerDialog;
import pl.aldelin.soga.mobile.NextProtocol;
import pl.aldelin.soga.mobile.Parametry;
import pl.aldelin.soga.mobile.ProtocolDateListener;
import pl.aldelin.soga.mobile.PodliczenieKelnera;
import pl.aldelin.soga.mobile.PodzielRachunek;
import pl.aldelin.soga.mobile.R;
import pl.aldelin.soga.mobile.RachunekFun;
import pl.aldelin.soga.mobile.Rachunki;
import pl.aldelin.soga.mobile.RachunkiCallbacks;
import pl.aldelin.soga.mobile.UwagiDialog;
import pl.aldelin.soga.mobile.StolikiActivity;
import pl.aldelin.soga.mobile.StolikiGrActivity;
import pl.aldelin.soga.mobile.Uprawnienia;
import pl.aldelin.soga.mobile.archiwum.ArchiwumActivity;
import pl.aldelin.soga.mobile.datatype.AlertIcon;
import pl.aldelin.soga.mobile.definition.Permission;
import pl.aldelin.soga.mobile.definition.RachStatus;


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
     * The Rachunki screen both tables act on.
     */
    public final Rachunki rachunki;

    public MenuClickListener(Rachunki rachunki, byte code) {
        this.actionCode = code;
        this.rachunki = rachunki;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Rachunki screen;
        switch (this.actionCode) {
            // Context menu of a single bill
            case 0:
                screen = this.rachunki;
                // Local aliases for the three statuses that the split, link, move and delete
                // checks compare against.
                RachStatus STOLIK_ZAJETY = RachStatus.STOLIK_ZAJETY;
                RachStatus WYSLANY = RachStatus.WYSLANY;
                RachStatus NIGDY_NIE_WYSLANY = RachStatus.NIGDY_NIE_WYSLANY;
            // Index 0 and indexes above 6 match no case and reach the return below without any
            // action.
            switch (which) {
                case 1: {
                    // Index 1 opens the notes of the selected bill.
                    String billId = screen.getItemField(screen.selectedPos, "id_r");
                    if (!billId.isEmpty()) new UwagiDialog(screen, screen, RachunekFun.getUwagi(billId)).show();
                    return;
                }

                // Split acts on the row at selectedPos, while link, move and delete below act on
                // the long-pressed row.
                case 2: {
                    Rachunki rachunki = screen;
                    String selectedBillId = rachunki.getItemField(rachunki.selectedPos, "id_r");
                    RachStatus selectedStatus = RachStatus.parse(rachunki.getItemField(rachunki.selectedPos, "status"));

                    // An empty bill id makes the whole branch a no-op, with no alert shown.
                    if (!selectedBillId.isEmpty()) {
                        // A faulted row, or any status outside WYSLANY, NIGDY_NIE_WYSLANY and
                        // STOLIK_ZAJETY, gets the warning asking to send the bill first.
                        if (!rachunki.isBroken() && (selectedStatus == WYSLANY || selectedStatus == NIGDY_NIE_WYSLANY || selectedStatus == STOLIK_ZAJETY)) {
                            // Any trial print, meaning a count above zero, additionally requires
                            // the post-trial split permission, checked before the general one.
                            boolean isLaterStatus = RachunekFun.getProbny(selectedBillId) > 0;
                            if (isLaterStatus && !Uprawnienia.hasPermission(Permission.UPR_DZIELENIE_RACHUNKU_PO_WYDRUKU_RACH_PROBNEGO.code)) {
                                screen.showDialog("Nie masz uprawnień do modyfikacji po wydruku rachunku próbnego", AlertIcon.ICON_WARNING);
                                return;
                            }

                            // A NIGDY_NIE_WYSLANY bill bypasses the general split permission, so
                            // only sent or occupied bills need UPR_DZIELENIE_RACHUNKU.
                            if (Uprawnienia.hasPermission(Permission.UPR_DZIELENIE_RACHUNKU.code) || selectedStatus == NIGDY_NIE_WYSLANY) {
                                Intent intent = new Intent(rachunki, PodzielRachunek.class);
                                intent.putExtra("id_r", selectedBillId);
                                intent.putExtra("id_st", rachunki.getItemField(rachunki.selectedPos, "id_stolik"));
                                intent.putExtra("poz_st", rachunki.getItemField(rachunki.selectedPos, "poz_st"));
                                intent.putExtra("nr_st", rachunki.getItemField(rachunki.selectedPos, "nr_st"));
                                // The flag is true for NIGDY_NIE_WYSLANY and STOLIK_ZAJETY, and
                                // false only for WYSLANY.
                                intent.putExtra("nie_wyslany", selectedStatus == NIGDY_NIE_WYSLANY || selectedStatus == STOLIK_ZAJETY);
                                // The intent with the bill id and the row's table fields is handed
                                // to the launcher that selects the returned bill, and the branch
                                // ends there.
                                screen.przejmijLauncher.launch(intent);
                                return;
                            }

                            screen.showDialog("Nie masz uprawnień do dzielenia rachunku", AlertIcon.ICON_INFO);
                        } else {
                            screen.showDialog("Tego rachunku nie można podzielić.\nNajpierw wyślij rachunek", AlertIcon.ICON_WARNING);
                        }
                    }
                    return;
                }

                case 3: {
                    // Link reads the long-pressed id and status from the screen and arms the
                    // screen's merge with that bill as the first of the pair.
                    String longPressId = screen.longPressIdR;
                    String longPressStatus = screen.getItemField(screen.longPressPos, "status");
                    Rachunki rachunki = screen;

                    // A null or empty long-press id leaves the screen and linking mode untouched.
                    if (longPressId != null && !longPressId.isEmpty()) {
                        // A faulted bill is refused before the toolbar is changed.
                        if (rachunki.isBroken()) {
                            rachunki.showDialog(rachunki.getString(R.string.info_o_awarii), AlertIcon.ICON_WARNING);
                            return;
                        }

                        // setupToolbar runs before the status checks, so it happens even when
                        // linking is then refused.
                        rachunki.setupToolbar();
                        boolean isTrialReceiptPrinted = RachunekFun.getProbny(longPressId) > 0;
                        RachStatus statusEnum = RachStatus.parse(longPressStatus);

                        // Ordinals 0, 1 and 3 may be linked, 8 and 9 are already settled
                        switch (statusEnum.ordinal()) {
                            case 0:
                            case 1:
                            case 3:
                                // As in split, a printed trial receipt requires the extra
                                // post-trial link permission first.
                                if (isTrialReceiptPrinted && !Uprawnienia.hasPermission(Permission.UPR_LACZENIE_RACHUNKU_PO_WYDRUKU_RACHUNKU_PROBNEGO.code)) {
                                    rachunki.showDialog("Nie masz uprawnień do łączenia po wydruku rachunku próbnego", AlertIcon.ICON_WARNING);
                                    return;
                                }
                                // NIGDY_NIE_WYSLANY again bypasses the general link permission.
                                if (Uprawnienia.hasPermission(Permission.UPR_LACZENIE_RACHUNKU.code) || statusEnum == NIGDY_NIE_WYSLANY) {
                                    // Records the first bill and sets the step to ETAP1 before
                                    // turning linking mode on.
                                    rachunki.srcIdR = longPressId;
                                    rachunki.etap = LaczenieEtap.ETAP1;
                                    rachunki.postRefresh(true);
                                    return;
                                }
                                rachunki.showDialog("Nie masz uprawnień do łączenia rachunku", AlertIcon.ICON_INFO);
                                return;
                            case 8:
                            case 9:
                                rachunki.showDialog("Tego rachunku nie można połączyć.\nRachunek jest już rozliczony", AlertIcon.ICON_WARNING);
                                // Refusals for settled or unsent bills also switch linking mode
                                // off, unlike the permission refusals above, which leave it as it
                                // was.
                                rachunki.postRefresh(false);
                                return;
                            default:
                                rachunki.showDialog("Tego rachunku nie można połączyć.\nNajpierw wyślij rachunek", AlertIcon.ICON_WARNING);
                                rachunki.postRefresh(false);
                        }
                    }
                    return;
                }

                // Move checks the long-pressed bill and then opens a table picker in move mode.
                case 4: {
                    Rachunki rachunki = screen;
                    String longPressId = rachunki.longPressIdR;

                    // longPressId is dereferenced directly here, so this branch relies on the
                    // screen returning a non-null id.
                    if (!longPressId.isEmpty()) {
                        if (rachunki.isBroken()) {
                            rachunki.showDialog(rachunki.getResources().getString(R.string.info_o_awarii), AlertIcon.ICON_WARNING);
                            return;
                        }

                        RachStatus statusEnum = RachStatus.parse(rachunki.getItemField(rachunki.longPressPos, "status"));
                        if (statusEnum == WYSLANY || statusEnum == NIGDY_NIE_WYSLANY || statusEnum == STOLIK_ZAJETY) {
                            // A printed trial receipt requires the post-trial move permission.
                            if (RachunekFun.getProbny(longPressId) > 0 && !Uprawnienia.hasPermission(Permission.UPR_PRZENOSZENIE_RACHUNKU_PO_WYDRUKU_RACH_PROBNEGO.code)) {
                                rachunki.showDialog("Nie masz uprawnień do przenoszenia po wydruku rachunku próbnego", AlertIcon.ICON_WARNING);
                                return;
                            }

                            // Missing UPR_PRZENOSZENIE_RACHUNKU blocks the move unless the bill
                            // was never sent; this alert goes through Constans, not the screen.
                            if (!Uprawnienia.hasPermission(Permission.UPR_PRZENOSZENIE_RACHUNKU.code) && statusEnum != NIGDY_NIE_WYSLANY) {
                                Constans.showAlert("Nie masz uprawnień do przenoszenia rachunku", AlertIcon.ICON_INFO, false);
                                return;
                            }

                            // The grouped table screen opens only when both tableSales and
                            // tableGrouping are true; for example, tableSales true with
                            // tableGrouping false opens StolikiActivity.
                            Class<?> moveTo = Parametry.tableSales && Parametry.tableGrouping ? StolikiGrActivity.class : StolikiActivity.class;
                            Intent intent = new Intent(rachunki, moveTo);
                            // The extra marks the picker as opened for a move; the intent is then
                            // handed to the launcher that moves the bill to the chosen table.
                            intent.putExtra("przeniesienie", true);
                            rachunki.laczenieLauncher.launch(intent);
                        } else {
                            rachunki.showDialog("Tego rachunku nie można przenieść.\nNajpierw wyślij rachunek", AlertIcon.ICON_WARNING);
                        }
                    }
                    return;
                }

                // Delete is offered for bills taken over by POS, never sent, or faulted; every
                // other status gets a warning.
                case 5: {
                    Rachunki rachunki = screen;
                    String longPressId = rachunki.longPressIdR;

                    if (!longPressId.isEmpty()) {
                        RachStatus statusEnum = RachStatus.parse(rachunki.getItemField(rachunki.longPressPos, "status"));
                        if (statusEnum == RachStatus.PRZEJETY_PRZEZ_POS || statusEnum == NIGDY_NIE_WYSLANY || rachunki.isBroken()) {
                            // Clears the list selection as soon as the confirmation is shown,
                            // whatever the answer turns out to be.
                            rachunki.selectedPos = -1;
                            // The callback carries the screen and the bill id into the yes/no
                            // dialog; a yes deletes the bill.
                            new DialogYesNo(rachunki).askYesNo("Czy usunąć rachunek?", AlertIcon.ICON_QUESTION,
                                    new ActivityResultHandler(6, rachunki, longPressId));
                        } else {
                            rachunki.showDialog("Tego rachunku nie można usunąć w ten sposób", AlertIcon.ICON_WARNING);
                        }
                    }
                    return;
                }

                case 6:
                    // Index 6 sends the long-pressed bill through sendAll(true).
                    screen.sendAll(true);
            }
            return;


            // Main menu of the bill list
            default:
                screen = this.rachunki;
            // Index 0 only reloads the list; every other item first dismisses the dialog if it is
            // still shown.
            if (which == 0) {
                screen.refresh();
            } else {
                if (dialog instanceof AlertDialog) {
                    Dialog alertDialog = (AlertDialog) dialog;
                    if (alertDialog.isShowing()) alertDialog.dismiss();
                }

                // The shorter menu lacks items 1-4, so its indexes are shifted
                if (!Constans.hasK17Service) {
                    // For example, without the K17 service index 1 becomes 5 and opens
                    // PodliczenieKelnera, so cases 1 to 4 are reachable only with the K17
                    // service.
                    which += 4;
                }

                switch (which) {
                    case 1:
                        // The yes/no answer goes to a MultiInterfaceHelper tagged 25.
                        new DialogYesNo(screen).askYesNo("Czy wydrukować raport dobowy?", AlertIcon.ICON_QUESTION,
                                new MultiInterfaceHelper((byte) 25));
                        return;
                    case 2:
                        // Cases 2 and 3 hide the soft keyboard before showing a picker: the window
                        // mode keeps it hidden, and the focused view's token, when there is one,
                        // closes an open keyboard.
                        MonthYearPickerDialog pickerDialog = new MonthYearPickerDialog();
                        pickerDialog.dateListener = new ProtocolDateListener();
                        screen.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        InputMethodManager imm = (InputMethodManager) screen.getSystemService(Context.INPUT_METHOD_SERVICE);
                        View v = screen.getCurrentFocus();
                        if (v != null) {
                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        }
                        // Shown under the tag MonthYearPickerDialog; case 3 uses the same tag for
                        // its day picker.
                        pickerDialog.show(screen.getSupportFragmentManager(), "MonthYearPickerDialog");
                        return;
                    case 3:
                        // Both listeners are built around this one AtomicReference and differ only
                        // by their byte code, 0 for startCallback and 1 for endCallback.
                        AtomicReference date = new AtomicReference<>();
                        MonthDayYearPickerDialog pickerDialog2 = new MonthDayYearPickerDialog();
                        DatePickerListener datePickListener = new DatePickerListener(date, 0);
                        DatePickerListener datePickListener2 = new DatePickerListener(date, 1);
                        pickerDialog2.startCallback = datePickListener;
                        pickerDialog2.endCallback = datePickListener2;
                        screen.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        InputMethodManager imm2 = (InputMethodManager) screen.getSystemService(Context.INPUT_METHOD_SERVICE);
                        View v2 = screen.getCurrentFocus();
                        if (v2 != null) {
                            imm2.hideSoftInputFromWindow(v2.getWindowToken(), 0);
                        }
                        pickerDialog2.show(screen.getSupportFragmentManager(), "MonthYearPickerDialog");
                        return;
                    case 4:
                        // The drawer action needs both drawerMenu and
                        // UPR_OTWARCIE_SZUFLADY; failing either does nothing and shows no alert.
                        if (Parametry.drawerMenu) {
                            if (Uprawnienia.hasPermission(Permission.UPR_OTWARCIE_SZUFLADY.code)) {
                                new NextProtocol().sendCommand("1$d", false);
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
                        // A ConnectNetwork is built on the screen with a RachunkiCallbacks tagged
                        // 3, which cleans up the bills once the network is up.
                        new ConnectNetwork(screen, new RachunkiCallbacks(screen, 3)).connect();
                        return;
                    case 8:
                        screen.startActivity(new Intent(screen, ArchiwumActivity.class));
                        return;
                    case 9:
                        // Toggles the offline filter and reloads the list under the new setting.
                        screen.filterOffline = !screen.filterOffline;
                        screen.refresh();
                        return;
                    case 10:
                        screen.onLogout(null);
                        return;
                    // Indexes above 10, which the +4 shift can produce, do nothing.
                    default:
                        return;
                }
            }
                return;
        }
    }
}
