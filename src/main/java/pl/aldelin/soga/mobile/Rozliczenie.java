/*
 * Settles one bill. onCreate loads the bill's data and the payment forms into rozlicz.payments,
 * and rebuildFormList draws one row per form. The operator then books amounts on those rows, by
 * keypad or by dialog. onZaplac checks permissions and sums the payments, runs any card amount on
 * a terminal in the background, and passes control to handleChange. handleChange settles any
 * difference, then confirmPayment prints or hands off the receipt, and closeReceipt saves it and
 * ends the activity. The paying flag blocks a second pay run while one is in progress. The payment
 * list is written to the saved state so it survives a recreated activity.
 */
package pl.aldelin.soga.mobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.Executors;

import pl.aldelin.soga.mobile.datatype.AlertIcon;
import pl.aldelin.soga.mobile.datatype.TerminalType;
import pl.aldelin.soga.mobile.terminal.PaymentCallback;
import pl.aldelin.soga.mobile.terminal.TerminalEFT;
import pl.aldelin.soga.mobile.terminal.TerminalFaktory;
import pl.aldelin.soga.mobile.terminal.TerminalPayTel;
import pl.aldelin.soga.mobile.terminal.TerminalStrategy;
import pl.aldelin.soga.mobile.terminal.TerminalViva;
import pl.aldelin.soga.mobile.tools.PorzadkujCallback;

public class Rozliczenie extends MyActivity {
    /**
     * Public constant; it is not read anywhere in the code shown here.
     */
    public static final int DEFAULT_CODE = 0;

    /**
     * Result of the last RachunkiPorzadkuj.doHaveAttempt call made in confirmPayment. It stays
     * null until that call returns.
     */
    public RachunkiPorzadkuj porzadkuj;
    /**
     * Bill identifiers from the launching intent. nip is filled from RACHUNKI in onCreate or from
     * the NIP dialog, and an empty string means no buyer NIP.
     */
    public String rachunekId, rachunekNumber = "", nip = "", stolikId, pozSt;
    /**
     * Bill total parsed from the "kwota" extra. It is 0 when that extra is absent.
     */
    public double total;
    public TextView remainingView;
    public EditText kwotaField;
    public Button nipButton;
    /**
     * Holds the payment forms and the settlement state (ready, flag, receiptId, confirmation) that
     * the steps of this class read and write.
     */
    public Rozlicz<FormaPlatP> rozlicz;
    /**
     * Card terminal created in onZaplac for the configured terminal type. It is closed by the
     * payment callback and again in onDestroy.
     */
    public TerminalStrategy terminal = null;
    /**
     * Change-selection dialog built by handleChange.
     */
    public AlertDialog dialog;
    /**
     * wyslany is read from RACHUNKI in onCreate and picks the print path in confirmPayment. paying
     * is set while a pay attempt runs so that onZaplac ignores repeated presses. It is cleared on
     * cancel, error or hand-off.
     */
    public boolean wyslany = false, paying = false;
    /**
     * PROBNY column of the bill. It decides whether the permission POS_0027 is also needed for the
     * Probny button.
     */
    public int probny;
    public ActivityResultLauncher<Intent> eservicePayLauncher, paymaxLauncher, kwotaLauncher, nipLauncher;

    public final void rebuildFormList() {
        // Uses the current window bounds on API 30 and above and the default display metrics below
        // that. Only heightPixels decides the sizing that follows.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            displayMetrics.widthPixels = getWindowManager().getCurrentWindowMetrics().getBounds().width();
            displayMetrics.heightPixels = getWindowManager().getCurrentWindowMetrics().getBounds().height();
            DisplayMetrics d2 = getResources().getDisplayMetrics();
            displayMetrics.density = d2.density;
            displayMetrics.densityDpi = d2.densityDpi;
        } else {
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        }
        int padding;
        int textSize;

        // A window at most 433 px high gets padding 18 and text size 18; a taller one gets 28 and
        // 23. For example, a window 400 px high gets the smaller pair.
        if (displayMetrics.heightPixels <= 433) {
            padding = 18;
            textSize = 18;
        } else {
            padding = 28;
            textSize = 23;
        }
        DimensionParams dimensions = new DimensionParams(padding, textSize);

        LinearLayout formyLista = findViewById(R.id.formy_lista);
        formyLista.setHorizontalScrollBarEnabled(true);
        // Rows are rebuilt from scratch on every call. Each call also replaces p.layoutRow.
        formyLista.removeAllViews();

        // A negative remainder means more was booked than the total. The label then reads "do
        // zwrotu" in red, and the shown amount is negative.
        double remaining = total - rozlicz.totalPaid();

        TextView rozDoZaplaty = findViewById(R.id.pozostaje_opis);

        if (remaining >= 0) {
            rozDoZaplaty.setText("pozostaje");
            TypedValue typedValue = new TypedValue();
            getTheme().resolveAttribute(R.attr.dialog_title, typedValue, true);
            int color = typedValue.data;
            rozDoZaplaty.setTextColor(color);
        } else {
            rozDoZaplaty.setText("do zwrotu");
            rozDoZaplaty.setTextColor(Color.rgb(255, 0, 0));
        }
        remainingView.setText(Functions.formatMoney(remaining));

        // Once anything is paid, rows are filtered by the active flag. With a card payment
        // present, inactive forms are hidden; without one, active forms are hidden. With nothing
        // paid, every form is shown.
        for (FormaPlatP p : rozlicz.payments) {
            if (rozlicz.totalPaid() != 0) {
                boolean card = rozlicz.hasCardPayment();
                if (card && !p.active || !card && p.active) {
                    continue;
                }
            }

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            params.setMargins(0, 0, 0, 10);
            // The row is horizontal, since LinearLayout defaults to that orientation, and it fills
            // the list width.
            formyLista.addView(p.layoutRow = new LinearLayout(this), params);

            var buttonLeft = new Button(this);
            var buttonRight = new Button(this);

            params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 0.7f);
            params.setMargins(0, 0, 0, 0);
            buttonLeft.setLayoutParams(params);

            params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 0.3f);
            params.setMargins(0, 0, 10, 0);
            buttonRight.setLayoutParams(params);

            // The amount button is added first, so it sits at the start of the row, and the
            // 0.7-weight label button follows it.
            p.layoutRow.addView(buttonRight);
            p.layoutRow.addView(buttonLeft);

            buttonLeft.setTextSize(dimensions.textSize);
            buttonRight.setTextSize(dimensions.textSize);
            buttonLeft.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            buttonRight.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            int leftPadding = (int) (getResources().getDisplayMetrics().density * 15);
            buttonLeft.setPadding(leftPadding, dimensions.padding, 0, dimensions.padding);
            buttonRight.setPadding(0, dimensions.padding, 10, dimensions.padding);

            // Both buttons carry the form kind as their view id. The click handlers read the kind
            // back from the clicked view.
            buttonLeft.setId(p.kind);
            int theme = MyTheme.theme;
            int buttonColor;
            int buttonColorSelected;
            int backGroundDefaultType;
            int backGroundType = R.drawable.button_rozlicz_tlo3;
            int backGroundDefaultAmount = R.drawable.button_rozlicz_kwota_default_tlo4;
            int backGroundAmount;
            // Themes 1, 2, 5 and 6 use the "3"/"5" drawables with black text. Any other theme uses
            // the "7" drawables with white text. Themes 1 and 6 keep the "4" default-amount
            // drawable set above.
            switch (theme) {
                case 1:
                    backGroundDefaultType = R.drawable.button_rozlicz_default_tlo3;
                    backGroundAmount = R.drawable.button_rozlicz_kwota_tlo4;
                    buttonColor = ContextCompat.getColor(Constans.appContext, R.color.black);
                    buttonColorSelected = ContextCompat.getColor(Constans.appContext, R.color.black);
                    break;
                case 2:
                    backGroundDefaultType = R.drawable.button_rozlicz_default_tlo3;
                    backGroundDefaultAmount = R.drawable.button_rozlicz_kwota_default_tlo3;
                    backGroundAmount = R.drawable.button_rozlicz_kwota_tlo3;
                    buttonColor = ContextCompat.getColor(Constans.appContext, R.color.black);
                    buttonColorSelected = ContextCompat.getColor(Constans.appContext, R.color.black);
                    break;
                case 5:
                    backGroundDefaultType = R.drawable.button_rozlicz_default_tlo5;
                    backGroundDefaultAmount = R.drawable.button_rozlicz_kwota_default_tlo3;
                    backGroundAmount = R.drawable.button_rozlicz_kwota_tlo3;
                    buttonColor = ContextCompat.getColor(Constans.appContext, R.color.black);
                    buttonColorSelected = ContextCompat.getColor(Constans.appContext, R.color.black);
                    break;
                case 6:
                    backGroundDefaultType = R.drawable.button_rozlicz_default_tlo5;
                    backGroundAmount = R.drawable.button_rozlicz_kwota_tlo4;
                    buttonColor = ContextCompat.getColor(Constans.appContext, R.color.black);
                    buttonColorSelected = ContextCompat.getColor(Constans.appContext, R.color.black);
                    break;
                default:
                    backGroundDefaultType = R.drawable.button_rozlicz_default_tlo7;
                    backGroundType = R.drawable.button_rozlicz_tlo7;
                    backGroundDefaultAmount = R.drawable.button_rozlicz_kwota_default_tlo7;
                    backGroundAmount = R.drawable.button_rozlicz_kwota_tlo7;
                    buttonColor = ContextCompat.getColor(Constans.appContext, R.color.white);
                    buttonColorSelected = ContextCompat.getColor(Constans.appContext, R.color.white);
                    break;
            }

            // The form whose kind equals Parametry.defaultFoId gets the "default" backgrounds.
            // This marks it as the form that onZaplac and handleChange fall back to.
            buttonLeft.setBackgroundResource(Parametry.defaultFoId == p.kind ? backGroundDefaultType : backGroundType);
            buttonLeft.setTextColor(buttonColor);
            buttonLeft.setAllCaps(false);

            buttonRight.setBackgroundResource(Parametry.defaultFoId == p.kind ? backGroundDefaultAmount : backGroundAmount);
            buttonRight.setTextColor(buttonColorSelected);
            // The amount button books the entered (or the remaining) amount on its form.
            buttonRight.setId(p.kind);
            buttonRight.setOnClickListener(new PaymentClickListener(this, 1));

            // Tapping the label makes this form the default one and redraws the list, which moves
            // the highlight.
            buttonLeft.setOnClickListener(view -> {
                Parametry.defaultFoId = view.getId();
                rebuildFormList();
            });

            var i = "";

            if (p.amount != 0) {
                var s_kwota = Functions.formatMoney(p.amount);

                // For a converted form, the label gets a second line with the amount in that form
                // and its rate. For example, total 10 and divisor 4.3 give "10.00x4.3000".
                if (p.divisor != 1) {
                    i = String.format(Locale.US, "%.2fx%.4f", p.total, p.divisor);
                    i = i.replace(",", ".");
                }
                buttonRight.setText(s_kwota);
            }

            var rebate = "";
            // While something remains, forms whose precision is not 1 show the remainder converted
            // into their own units and rounded up, between asterisks. For example, remaining 43.00
            // with divisor 4.3 shows 10.00.
            if (p.precision != 1 && remaining > 0) {
                rebate = " *" + Functions.formatMoney(p.divideRoundingUp(remaining)) + "*";
            }

            if (i.isEmpty()) {
                buttonLeft.setText(p.label + rebate);
            } else {
                buttonLeft.setText(String.format("%s%s%n%s", p.label, rebate, i));
            }
        }
    }

    public final void confirmPayment() {
        // The NIP is written to the bill before anything else, so every path below, including a
        // retried print, sees it stored.
        if (!nip.isEmpty()) {
            MyLocalDB.tryExecute("update rachunki set NIP=" + DatabaseUtils.sqlEscapeString(nip) + " where id_r=" + rachunekId, null);
        }

        // Without the K17 service, or with no card payment, nothing is printed here and the bill
        // goes straight to closeReceipt.
        if (!Constans.hasK17Service || !rozlicz.hasCardPayment()) {
            closeReceipt();
            return;
        }

        // When offline, or when the bill has not been sent, the receipt is printed locally.
        // Answering yes after a failed print re-runs the whole method.
        if (Parametry.offline || !wyslany) {
            if (!printReceipt()) {
                new DialogYesNo(this).askYesNo("Błąd wydruku paragonu.\nCzy powtórzyć wydruk paragonu?", AlertIcon.ICON_QUESTION, confirm -> {
                    if (confirm) runOnUiThread(() -> confirmPayment());
                    else closeReceipt();
                });
            } else {
                closeReceipt();
            }
        } else {
            MyProgressDialog progressDialog = new MyProgressDialog("Rozliczenie", "Przygotowanie...");

            // The hand-off runs on a single background thread. shutdown only stops new tasks, so
            // the task already queued still completes.
            var executor = Executors.newSingleThreadExecutor();
            executor.execute(() -> {
                PorzadkujCallback porzadkujCallback = new PorzadkujCallback() {
                    @Override
                    public void showMessage(String message, AlertIcon icon) {
                        progressDialog.dismiss();

                        // porzadkuj is assigned only after doHaveAttempt returns. A callback run
                        // inside that call therefore sees the previous value, which is null on the
                        // first attempt.
                        if (wyslany && !Parametry.offline && (porzadkuj == null || porzadkuj.wasTakenOver)) {
                            new DialogYesNo(Rozliczenie.this).showOkDialog(message, icon, () -> closeReceipt());
                        } else if (!printReceipt()) {
                            runOnUiThread(() -> new DialogYesNo(Rozliczenie.this).askYesNo("Błąd wydruku paragonu.\nCzy powtórzyć wydruk paragonu?", AlertIcon.ICON_QUESTION, confirm -> {
                                if (confirm) confirmPayment();
                                else closeReceipt();
                            }));
                        } else {
                            closeReceipt();
                        }
                    }

                    @Override
                    public void showError(String message) {
                        // On error the payments are saved only if a card payment was accepted
                        // (rozlicz.ready). paying is cleared so that the bill can be paid again.
                        progressDialog.dismiss();
                        if (rozlicz.ready) {
                            rozlicz.saveToDatabase();
                        }
                        new DialogYesNo(Rozliczenie.this).showOkDialog(message, AlertIcon.ICON_ERROR, null);
                        paying = false;
                    }
                };

                porzadkuj = RachunkiPorzadkuj.doHaveAttempt(Rozliczenie.this, porzadkujCallback, nip);
            });
            executor.shutdown();
        }
    }

    public final boolean printReceipt() {
        // A fiscal form with a non-zero amount, together with the permission POS_0042, makes a
        // separate protocol instance send the "1$d" command before the receipt is built.
        NextProtocol nextProtocol = new NextProtocol();

        boolean found = false;
        for (FormaPlatP platnosc : rozlicz.payments) {
            if (platnosc.amount != 0 && platnosc.fiscal) {
                found = true;
                break;
            }
        }
        if (found && Constans.permissions.hasPermission("POS_0042")) {
            nextProtocol.sendCommand("1$d", false);
        }

        var saleId = rachunekId;
        var rozliczenie = rozlicz;

        var nextSocket = new NextSocket();
        var nextBase = new NextProtocol();
        boolean result = false;

        // The socket is closed in finally even when connect or printing throws. Because there is
        // no catch, such an exception still reaches the caller.
        try {
            nextSocket.connect();
            if (nextProtocol.checkStatus(nextSocket, nextBase)) {
                // Selects the bill's lines that are not marked -1 in NR_POZ_KOR, have a positive
                // unit value and a real product of the listed types, in position order.
                String query = "SELECT NR_POZ, NR_POZ_KOR, DOD, POZ.ID_TW, ILOSC, POZ.KOD_VAT, WART_JB, POZ.VAT_P, UPUST_P, TW.TYP_TW, TW.KOD_TW, TW.NAZWA_TW, TW.FISK, TW.KOD_VAT " +
                        "FROM POZRACH POZ LEFT JOIN TOWARY TW ON POZ.ID_TW = TW.ID_TW " +
                        "WHERE NR_POZ_KOR <> -1 AND WART_JB > 0 AND ID_R = " + saleId + " AND POZ.ID_TW > 0 AND TW.TYP_TW IN ('A','G','S','H','Z') " +
                        "ORDER BY NR_POZ";

                NextProtocol.ProcessReceiptResult saleSummaryAndVoucherLines;
                try (Cursor sales = MyLocalDB.database.rawQuery(query, null)) {
                    // processReceipt streams the lines over the socket and returns the receipt
                    // total and the return lines that printInvoice needs.
                    saleSummaryAndVoucherLines = NextProtocol.processReceipt(sales, nextSocket, nextBase);
                }
                var totalDecimal = saleSummaryAndVoucherLines.total;

                result = nextProtocol.printInvoice(nextSocket, nextBase, saleId, totalDecimal, saleSummaryAndVoucherLines.returnLines, rozliczenie);
            }
        } finally {
            nextSocket.close();
        }

        // Only a successful print marks the bill FISK=1. On false, confirmPayment offers a retry.
        if (result) {
            MyLocalDB.tryExecute("update rachunki set FISK=1 where id_r=" + rachunekId, null);
            return true;
        }
        return false;
    }

    public final void handleChange() {
        // A negative change means money is to be handed back. handleChange is reached from
        // onZaplac only when the payments reach the total.
        double paid = rozlicz.totalPaid();
        double change;
        // With nothing booked, the change is the rounding loss of paying the total in the default
        // form. For example, total 43.01 with divisor 4.3 gives 10.01 in that form, that is 43.04,
        // so the change is -0.03.
        if (paid == 0) {
            FormaPlat form = rozlicz.findPayment(Parametry.defaultFoId);
            change = Functions.roundTo(total - Functions.roundTo(form.divideRoundingUp(total) * form.divisor, 2), 2);
        } else {
            change = Functions.roundTo(total - paid, 2);
        }

        if (change != 0) {
            // When change may be given in other forms, a dialog lists every form whose number is
            // 1. Otherwise a plain message shows the amount.
            if (Parametry.changeOtherWallets) {
                AlertDialog.Builder wyborFormyBuilder = new AlertDialog.Builder(this, R.style.ResztaTheme);
                wyborFormyBuilder.setTitle("RESZTA");

                LinearLayout layout = new LinearLayout(this);
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.setPadding(10, 10, 10, 30);

                LayoutInflater layoutInflater = LayoutInflater.from(this);
                int index = 0;
                for (FormaPlatP f : rozlicz.payments) {
                    // index is advanced for skipped forms too, so it stays equal to the form's
                    // position in rozlicz.payments.
                    if (f.number != 1) { index++; continue; }

                    String change_formated;
                    // The change is shown in each form's own units. For example, change -10 with
                    // divisor 1 shows 10.00, and with divisor 4 it shows 2.50.
                    change_formated = Functions.formatMoney(Functions.roundTo(-change / f.divisor, 2));

                    View myview = layoutInflater.inflate(R.layout.reszta, null);
                    TextView opisFormy = (TextView) myview.findViewById(R.id.reszta_opis);
                    TextView kwotaReszty = (TextView) myview.findViewById(R.id.reszta_kwota);

                    opisFormy.setText(f.label);
                    kwotaReszty.setText(change_formated);

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    params.gravity = Gravity.CENTER_HORIZONTAL;
                    params.setMargins(10, 25, 10, 0);
                    layout.addView(f.layoutRow = new LinearLayout(this), params);

                    params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 0.7f);
                    params.setMargins(0, 0, 0, 0);
                    myview.setLayoutParams(params);
                    f.layoutRow.addView(myview);

                    myview.setPadding(10, 15, 0, 15);
                    // The view id is the form's position in rozlicz.payments. The click handler
                    // passes it to addChangePlat as the index into rozlicz.payments.
                    myview.setId(index++);
                    int theme = MyTheme.theme;
                    int backGroundType = R.drawable.button_rozlicz_tlo7;
                    int backGroundDefaultType = R.drawable.button_rozlicz_default_tlo7;
                    switch (theme) {
                        case 5:
                        case 6:
                            backGroundDefaultType = R.drawable.button_rozlicz_default_tlo5;
                            backGroundType = R.drawable.button_rozlicz_tlo3;
                            break;
                    }

                    myview.setBackgroundResource(Parametry.defaultFoId == f.kind ? backGroundDefaultType : backGroundType);

                    // SettlementClickListener receives the signed change. Which form was chosen
                    // reaches it through the view id set above.
                    myview.setOnClickListener(new SettlementClickListener(this, change));
                }
                wyborFormyBuilder.setView(layout);
                // Cancel and Back both close the dialog and clear paying, so Pay can be pressed
                // again.
                wyborFormyBuilder.setNegativeButton("Anuluj", (dialog, which) -> {
                    dialog.cancel();
                    paying = false;
                });

                dialog = wyborFormyBuilder.create();
                dialog.setCanceledOnTouchOutside(false);
                dialog.setOnShowListener(dialogInterface -> {
                    Button btnCancel = ((AlertDialog) dialogInterface).getButton(DialogInterface.BUTTON_NEGATIVE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        btnCancel.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    }
                });
                dialog.setOnDismissListener(dialogInterface -> {
                });

                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            dialogInterface.dismiss();
                            paying = false;
                            return true;
                        }
                        return false;
                    }
                });
                dialog.show();
                // Looks up the platform's alert title view by name and centres it when it exists.
                TextView textView = (TextView) dialog.findViewById(this.getResources().getIdentifier("alertTitle", "id", "android"));
                if (textView != null) {
                    textView.setGravity(Gravity.CENTER);
                }
            } else {
                String msg = "Należy wydać resztę: " + (-change) + " PLN";
                // The message prints the raw double, for example "10.0", rather than formatted
                // money.
                new DialogYesNo(this).showOkDialog(msg, AlertIcon.ICON_INFO, new SplitCallback(this, change));
            }
        } else {
            // With no change due, the bill goes straight on to confirmation.
            confirmPayment();
        }
    }

    public final void setResultAndFinish(String id_r, String errorText, boolean needPrinterSetup) {
        // The caller receives RESULT_OK with the bill id, the message text and the printer-setup
        // flag under the extra "error".
        Intent returnIntent = new Intent();
        returnIntent.putExtra("id_r", id_r);
        returnIntent.putExtra("message", errorText);
        returnIntent.putExtra("error", needPrinterSetup);
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    public final void addChangePlat(double change, int pos) {
        // Appends a "Reszta" entry that copies the chosen form's kind, number, precision, divisor
        // and flags. Its amount and total are both the signed change, so a negative change lowers
        // totalPaid.
        FormaPlatP formaReszty = rozlicz.payments.get(pos);
        FormaPlatP form = new FormaPlatP(formaReszty.kind,
                formaReszty.number, "Reszta", formaReszty.precision,
                formaReszty.divisor, formaReszty.active,
                change, change, formaReszty.fiscal);
        form.divideRoundingUp(change);
        rozlicz.payments.add(form);
    }

    public final void finishWithWarning(String errorText, String id_r, boolean needPinterSetup) {
        // For a bill above 450 that has a buyer NIP, an invoice reminder is shown first, and the
        // activity finishes when it is dismissed.
        var total450 = total > 450;

        if (total450 && !nip.isEmpty()) {
            new DialogYesNo(this).showOkDialog("Wartość paragonu z NIP-em nabywcy przekracza 450 PLN\nPamiętaj o wystawieniu faktury!", AlertIcon.ICON_INFO,
                    () -> setResultAndFinish(id_r, errorText, needPinterSetup));
        } else {
            setResultAndFinish(id_r, errorText, needPinterSetup);
        }
    }

    public final void closeReceipt() {
        // && binds tighter than ||, so payments are saved for an accepted card payment under K17,
        // for rozlicz.ready, or in demo or offline mode.
        if (Constans.hasK17Service && rozlicz.hasCardPayment() || rozlicz.ready || Parametry.demo || Parametry.offline) {
            rozlicz.saveToDatabase();
        }

        String infoText = "";
        if (rozlicz.ready) infoText = "Płatność zaakceptowana";

        // Demo mode finishes at once. Online mode hands the bill to rozlicz.startSettlement, whose
        // outcome ends the activity through the callback given to Rozlicz in onCreate. Offline
        // mode finishes with the receipt id and flag that rozlicz holds.
        if (Parametry.demo) {
            finishWithWarning(Parametry.offline ? infoText : "To jest Wersja DEMO - rachunek został rozliczony ale nie wysłany", rachunekId, false);
        } else if (!Parametry.offline) {
            rozlicz.startSettlement(infoText, false);
            paying = false;
        } else {
            finishWithWarning(infoText.isEmpty() ? "Rachunek został rozliczony" : infoText, rozlicz.receiptId, rozlicz.flag);
        }
    }

    public void onAnuluj(View view) {
        // The incoming intent is reused as the result, with a request to refresh the bill list.
        Intent intent = getIntent();
        intent.putExtra("id_r", rachunekId);
        intent.putExtra("todo", RachunekFunkcja.DO_REFRESH_RACHUNKI);
        setResult(Activity.RESULT_CANCELED, intent);
        finish();
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        // The list is rebuilt because the row sizing depends on the current window height.
        rebuildFormList();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        // Extras are required. "status" must also be present and numeric, or the parse throws.
        Objects.requireNonNull(extras);

        rachunekId = extras.getString("id_r");
        stolikId = extras.getString("id_stolik");
        pozSt = extras.getString("poz_st");
        var status = Integer.parseInt(Objects.requireNonNull(extras.getString("status")));
        rachunekNumber = extras.getString("rachunek");
        var s = extras.getString("kwota");

        total = s != null ? Double.parseDouble(s) : 0;

        // probny defaults to 0 when the bill row is missing.
        try (var cursor = MyLocalDB.database.query("RACHUNKI", new String[]{"PROBNY"}, "ID_R=" + rachunekId, null, null, null, null)) {
            probny = cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }

        setContentView(R.layout.rozliczenie);
        setupFullscreen();

        TextView kwotaRazem = findViewById(R.id.razem);
        kwotaRazem.setText(s);
        kwotaRazem.setFocusable(true);
        remainingView = findViewById(R.id.pozostaje);
        kwotaField = findViewById(R.id.kwota);
        nipButton = findViewById(R.id.NIP);

        // The flag is written in onSaveInstanceState. When it is set, the payment list comes from
        // the saved state instead of the database, which keeps booked amounts across recreation.
        boolean restore = savedInstanceState != null && savedInstanceState.getBoolean("restartActivity");
        // The callback ends the activity with the message and rozlicz.flag when Rozlicz reports an
        // outcome.
        rozlicz = new Rozlicz<>(status, rachunekId, stolikId, pozSt,
                (message, icon) -> setResultAndFinish(rachunekId, message, rozlicz.flag));

        if (restore) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                rozlicz.payments = IntentExtras.getFormaPlatnosci(savedInstanceState);
            } else {
                rozlicz.payments = savedInstanceState.getParcelableArrayList("FormaPlatnosci");
            }
        } else {
            // Loads the point-of-sale forms that are unlocked for the id in Constans.deviceMode,
            // with their currency rates, ordered by form id.
            try (var cursor = MyLocalDB.database.rawQuery("select FORMY.ID_FO, FORMY.NAZWA_FO, WALUTY.ID_WL, WALUTY.KURS, FORMY.FISK, FORMY.TYP_FO, FORMY.SZUFLADA from FORMY " +
                    "inner join BLOKADA_FORMY on FORMY.ID_FO = BLOKADA_FORMY.ID_FO " +
                    "inner join WALUTY on FORMY.ID_WL=WALUTY.ID_WL " +
                    "where FORMY.POS=1 and UPR=1 and BLOKADA_FORMY.ID_UZ=? order by FORMY.ID_FO",
                    new String[]{Integer.toString(Constans.deviceMode)})) {
                while (cursor.moveToNext()) {
                    int kind = cursor.getInt(0);
                    int number = cursor.getInt(5);
                    String label = cursor.getString(1);
                    int currencyId = cursor.getInt(2);
                    String kurs = cursor.getString(3);
                    // An empty rate becomes 0.0. The rate is cut to 4 decimals with %.4f in the
                    // default locale, so the comma replace runs again afterwards. For example,
                    // "4,31234" becomes 4.3123.
                    if (kurs.isEmpty()) kurs = "0.0";
                    double divisor = Double.parseDouble(String.format("%.4f", Double.parseDouble(kurs.replace(",", "."))).replace(",", "."));

                    // precision is filled from WALUTY.ID_WL, active from FORMY.FISK and fiscal
                    // from FORMY.SZUFLADA. amount and total start at 0.
                    rozlicz.payments.add(new FormaPlatP(kind, number, label, currencyId, divisor, cursor.getInt(4) == 1, 0, 0, cursor.getInt(6) == 1));
                }
            }
        }

        // Only statuses 0, 1, 2 and -1 set up the Probny button and draw the payment rows. Any
        // other status leaves the list empty.
        if (status == 0 ||
                status == 1 ||
                status == 2 ||
                status == -1) {
            Button probnyButton = findViewById(R.id.Probny);
            // The button needs POS_0026, and also POS_0027 when the bill is already marked PROBNY.
            boolean enable = Constans.permissions.hasPermission("POS_0026") && (probny == 0 || Constans.permissions.hasPermission("POS_0027"));
            probnyButton.setEnabled(enable);
            probnyButton.setAlpha(enable ? 1.0f : 0.9f);
            probnyButton.setTextColor(enable ? Color.WHITE : Color.GRAY);
            rebuildFormList();
        }

        // NIP and the sent flag are read after the list is built. They drive the NIP button label
        // and the print path in confirmPayment.
        try (var cursor = MyLocalDB.database.rawQuery("select NIP, wyslany from RACHUNKI WHERE ID_R=" + rachunekId, null)) {
            if (cursor.moveToFirst()) {
                nip = cursor.getString(0);
                wyslany = cursor.getInt(1) == 1;
            }
        }
        nipButton.setText(nip.isEmpty() ? "NIP" : "NIP " + nip);

        ActionBar actionBar = getSupportActionBar();
        Objects.requireNonNull(actionBar);

        var imageView = (ImageView) actionBar.getCustomView().findViewById(R.id.ToolBarMenu);
        imageView.setImageResource(R.drawable.ico_zamknij_small_dark);
        imageView.setOnClickListener(view -> onAnuluj(null));
        TextView title = (TextView) (getSupportActionBar()).getCustomView().findViewById(R.id.ActionBarSubject);
        title.setText("Rachunek: " + rachunekNumber);

        TextView whoStatus = findViewById(R.id.who_status);
        whoStatus.setText(Constans.lastError);
        TextView who = findViewById(R.id.who);
        who.setText(Constans.userName);

        // Launchers are registered in onCreate, as the activity result API requires before the
        // activity starts. The two terminal launchers hand results to the current terminal's
        // callback through RozliczenieResultHandler.
        eservicePayLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new RozliczenieResultHandler(this, 0));

        paymaxLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new RozliczenieResultHandler(this, 1));

        kwotaLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    // Only an OK result with data replaces the amount field.
                    if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                        kwotaField.setText(result.getData().getStringExtra("wartosc"));
                    }
                });

        nipLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                        String value = result.getData().getStringExtra("wartosc");
                        // A missing value clears the NIP, so later steps skip the NIP update.
                        nip = value != null ? value : "";
                        nipButton.setText(nip.isEmpty() ? "NIP" : "NIP " + nip);
                    }
                });

        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                onAnuluj(null);
            }
        };
        // Back press cancels the bill in the same way as the close icon.
        getOnBackPressedDispatcher().addCallback(this, callback);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Releases a terminal left open by an unfinished card payment.
        if (terminal != null) terminal.close();
    }

    // codes of the on-screen keypad
    @Override
    public final void onKeyboardEvent(int code) {
        // Codes 4 and 20 are actions rather than digits. They leave digit empty, so nothing is
        // appended.
        var digit = "";
        switch (code) {
            case 1:
                digit = "0";
                break;
            case 2:
                digit = ".";
                break;
            case 4:
                onZaplac(null);
                break;
            case 5:
                digit = "1";
                break;
            case 6:
                digit = "2";
                break;
            case 7:
                digit = "3";
                break;
            case 9:
                digit = "4";
                break;
            case 10:
                digit = "5";
                break;
            case 11:
                digit = "6";
                break;
            case 13:
                digit = "7";
                break;
            case 14:
                digit = "8";
                break;
            case 15:
                digit = "9";
                break;
            case 20:
                kwotaField.setText("0");
                break;
        }

        if (! digit.isEmpty()) {
            var kwotaString = kwotaField.getText().toString();
            // A single leading zero is dropped before appending. For example, "0" plus 5 gives
            // "5", and "12" plus 3 gives "123".
            var kwota = !kwotaString.isEmpty() && kwotaString.charAt(0) == '0' ? kwotaString.substring(1) : kwotaString;
            kwotaField.setText(kwota + digit);
        }
    }

    public void onKwota(View view) {
        // The value dialog starts with the current amount text, asks for 2 decimal places, and
        // answers through kwotaLauncher.
        Intent intent = new Intent(this, PobierzWartosc.class);
        intent.putExtra("wartosc", kwotaField.getText().toString());
        intent.putExtra("pobierz", 1);
        intent.putExtra("precyzja", 2);
        intent.putExtra("title", "Podaj kwotę");
        kwotaLauncher.launch(intent);
    }

    public void onNIP(View view) {
        // The NIP dialog receives the current NIP and the bill id, and answers through
        // nipLauncher.
        Intent intent = new Intent(this, PobierzNIP.class);
        intent.putExtra("wartosc", nip);
        intent.putExtra("title", "Podaj NIP");
        intent.putExtra("id_r", rachunekId);
        nipLauncher.launch(intent);
    }

    public void onRachunekProbny(View view) {
        // A test receipt is refused in demo mode and for unsent bills. Otherwise it goes through
        // startSettlement with the test flag set to true.
        if (Parametry.demo) {
            new DialogYesNo(this).showOkDialog(getString(R.string.demo_nie_moze_wykonac), AlertIcon.ICON_INFO, null);
        } else if (wyslany) rozlicz.startSettlement("", true);
        else
            new DialogYesNo(this).showOkDialog("Rachunek nie został jeszcze wysłany", AlertIcon.ICON_INFO, null);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("restartActivity", true);
        // The list is copied into an ArrayList, as putParcelableArrayList requires. layoutRow is
        // not parcelled, and rebuildFormList recreates it.
        outState.putParcelableArrayList("FormaPlatnosci", new ArrayList<>(rozlicz.payments));
    }

    @Override
    public final void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Shows an error alert at every trim level.
        Constans.showAlert("Rozliczenie: onTrimMemory() was called", AlertIcon.ICON_ERROR, true);
    }

    public void onZaplac(View view) {
        // Repeated presses are ignored while a pay attempt is running.
        if (paying) return;

        var spozywczy = true;
        // Lines of zero value need POS_0033. A bill of zero value also needs POS_0034, but that
        // check runs only when the first one passed.
        try (var cursor = MyLocalDB.database.query("POZRACH", new String[]{"ID_POZRACH"}, "WART_BU=0 and nr_poz_kor=0 and ID_TW>0 and ID_R=" + rachunekId, null, null, null, null)) {
            if (cursor.moveToFirst()) {
                spozywczy = Constans.permissions.hasPermission("POS_0033");
            }
        }

        try (var cursor = MyLocalDB.database.query("RACHUNKI", new String[]{"ID_R"}, "WART_BU=0 and ID_R=" + rachunekId, null, null, null, null)) {
            if (spozywczy && cursor.moveToFirst()) {
                spozywczy = Constans.permissions.hasPermission("POS_0034");
            }
        }

        if (!spozywczy) {
            new DialogYesNo(this).showOkDialog("Na rachunku są pozycje o wartości 0 i brak jest uprawnień do rozliczenia takich zamówień", AlertIcon.ICON_WARNING, null);
            return;
        }

        paying = true;

        // Payment rows that an earlier attempt on this bill left in PLAT_RACH, PAYMAX and
        // PAYMAX_PARAM are removed before a new attempt.
        MyLocalDB.execute("delete from PLAT_RACH where id_r=" + rachunekId);

        MyLocalDB.execute("delete from PAYMAX where id_r=" + rachunekId);
        MyLocalDB.execute("delete from PAYMAX_PARAM where ID_R=" + rachunekId);

        double money = rozlicz.totalPaid();
        // With nothing booked, the default form takes the whole total in its own units, rounded
        // up. For example, total 43.01 with divisor 4.3 gives form.total 10.01 and amount 43.04.
        if (money == 0) {
            var form = rozlicz.findPayment(Parametry.defaultFoId);
            if (form != null) {
                form.total = form.divideRoundingUp(total);
                form.amount = Functions.roundTo(form.total * form.divisor, 2);
            }
            money = rozlicz.totalPaid();
        }

        if (money < total) {
            new DialogYesNo(this).showOkDialog("Proszę pobrać brakującą kwotę", AlertIcon.ICON_INFO, null);
            paying = false;
        } else {
            // The form of kind 3 holds the card amount. Without it, or with a zero amount, there
            // is no terminal step.
            var kartowa = (FormaPlatP) rozlicz.findPayment(3);
            if (kartowa == null || kartowa.amount == 0.0) {
                handleChange();
            } else {
                // paying is cleared before the terminal runs, so the flag does not block a later
                // press while the card payment is in progress.
                paying = false;
                var executorService = Executors.newSingleThreadExecutor();

                PaymentCallback catchCardPayment = new PaymentCallback() {
                    @Override
                    public void onFailure(String message) {
                        // The activity is restored as the app context before dialogs are shown
                        // from the terminal callback.
                        Constans.appContext = Rozliczenie.this;

                        new DialogYesNo(Rozliczenie.this).showOkDialog(message, AlertIcon.ICON_ERROR, null);
                        rozlicz.ready = false;
                        terminal.close();
                    }

                    @Override
                    public void onSuccess(String paymentString) {
                        Constans.appContext = Rozliczenie.this;
                        // A non-empty payment string is kept as the confirmation and turns on
                        // printFlag.
                        rozlicz.printFlag = !paymentString.isEmpty();
                        rozlicz.confirmation = paymentString;
                        rozlicz.ready = true;
                        terminal.close();

                        // The operator is asked whether to print the confirmation when one exists
                        // or the terminal is virtual. A yes saves the payments. Change handling
                        // follows either way.
                        if (rozlicz.ready && (rozlicz.printFlag || Parametry.terminalType.virtual)) {
                            new DialogYesNo(Rozliczenie.this).askYesNo("Drukować potwierdzenie?", AlertIcon.ICON_QUESTION, confirm -> {
                                if (confirm) rozlicz.saveToDatabase();
                                handleChange();
                            });
                        } else {
                            handleChange();
                        }
                    }
                };

                // terminal type ordinals: 1 PAYMAX, 2 Viva, 3 PayTel, 4 EFT, 5 ESERVICE
                switch (Parametry.terminalType.ordinal()) {
                    case 1:
                        terminal = TerminalFaktory.createTerminal(TerminalType.PAYMAX, this, "Rachunek: " + rachunekNumber, paymaxLauncher, catchCardPayment);
                        // Each branch assigns terminal before starting pay on the background
                        // thread, so the callback's terminal.close() reaches the same instance.
                        executorService.execute(() -> terminal.pay(kartowa));
                        break;
                    case 2:
                        terminal = new TerminalViva(this, "Rachunek: " + rachunekNumber, catchCardPayment);
                        executorService.execute(() -> terminal.pay(kartowa));
                        break;
                    case 3:
                        terminal = new TerminalPayTel(this, catchCardPayment);
                        executorService.execute(() -> terminal.pay(kartowa));
                        break;
                    case 4:
                        terminal = new TerminalEFT(this, "Rachunek: " + rachunekNumber, catchCardPayment);
                        executorService.execute(() -> terminal.pay(kartowa));
                        break;
                    case 5:
                        terminal = TerminalFaktory.createTerminal(TerminalType.ESERVICE, this, "Rachunek: " + rachunekNumber, eservicePayLauncher, catchCardPayment);
                        executorService.execute(() -> terminal.pay(kartowa));
                        break;
                    default:
                        // Any other terminal type, including ordinal 0, skips the card step and
                        // goes straight to change handling.
                        handleChange();
                        break;
                }
                executorService.shutdown();
            }
        }
    }

    /**
     * Answer to the question whether to print the receipt again.
     */
    public interface PrintCallback {
        void onPrintResult(boolean reprint);
    }

    /**
     * Adds a layoutRow view reference to the payment form and makes it Parcelable, so the list can
     * be kept in the saved state.
     */
    public static class FormaPlatP extends FormaPlat implements Parcelable {
        public static final Creator<FormaPlatP> CREATOR = new Creator<>() {
            @Override
            public FormaPlatP createFromParcel(Parcel in) {
                return new FormaPlatP(in);
            }

            @Override
            public FormaPlatP[] newArray(int size) {
                return new FormaPlatP[size];
            }
        };
        /**
         * Row drawn for this form by rebuildFormList or by the change dialog. It is not parcelled.
         */
        public LinearLayout layoutRow;

        public FormaPlatP(int kind, int number, String label, int precision, double divisor, boolean active, double amount, double total, boolean fiscal) {
            super(kind, number, label, precision, divisor, active, amount, total, fiscal);
        }

        public FormaPlatP() {
            super();
        }

        /**
         * Fields must be read in the same order writeToParcel writes them.
         */
        protected FormaPlatP(Parcel in) {
            super();
            kind = in.readInt();
            amount = in.readDouble();
            precision = in.readInt();
            divisor = in.readDouble();
            total = in.readDouble();
            active = in.readByte() != 0;
            label = in.readString();
            number = in.readInt();
            fiscal = in.readByte() != 0;
            // A restored form has no row until rebuildFormList draws one.
            layoutRow = null;
        }

        @Override
        public final void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(kind);
            dest.writeDouble(amount);
            dest.writeInt(precision);
            dest.writeDouble(divisor);
            dest.writeDouble(total);
            dest.writeByte((active ? (byte) 1 : (byte) 0));
            dest.writeString(label);
            dest.writeInt(number);
            dest.writeByte((fiscal ? (byte) 1 : (byte) 0));
        }

        @Override
        public final int describeContents() {
            return 0;
        }

        @Override
        public final double divideRoundingUp(double number) {
            // When the exact quotient is above its roundTo value, 0.01 is added. For example, 10 /
            // 3 = 3.333…, which roundTo gives as 3.33, so the method returns 3.34. An exact
            // quotient such as 43 / 4.3 = 10 stays 10.
            return number / divisor > Functions.roundTo(number / divisor, 2) ? Functions.roundTo(number / divisor, 2) + 0.01 : Functions.roundTo(number / divisor, 2);
        }
    }

    /**
     * Holds no fields, so every instance is equal to every other and all of them hash to 0.
     */
    public static final class ThemeColors {

        @Override
        public final boolean equals(Object o) {
            return o instanceof ThemeColors;
        }

        @Override
        public final int hashCode() {
            return 0;
        }

        @Override
        public final String toString() {
            return ThemeColors.class.getSimpleName() + "[]";
        }
    }

    /**
     * Holds the padding and text size chosen by rebuildFormList for the current window height.
     */
    public static final class DimensionParams {
        public final int padding;
        public final int textSize;

        public DimensionParams(int padding, int textSize) {
            this.padding = padding;
            this.textSize = textSize;
        }

        @Override
        public final boolean equals(Object o) {
            if (o instanceof DimensionParams) {
                DimensionParams that = (DimensionParams) o;
                return this.padding == that.padding &&
                        this.textSize == that.textSize;
            }
            return false;
        }

        @Override
        public final int hashCode() {
            // Objects.hashCode of a boxed int is the int itself, so padding 28 and text size 23
            // give 31 * 28 + 23 = 891.
            return 31 * Objects.hashCode(this.padding) + Objects.hashCode(this.textSize);
        }

        @Override
        public final String toString() {
            // The output labels padding as "a" and textSize as "b".
            return DimensionParams.class.getSimpleName() + "[" +
                    "a" + "=" + this.padding + ", " +
                    "b" + "=" + this.textSize +
                    "]";
        }

    }

}
