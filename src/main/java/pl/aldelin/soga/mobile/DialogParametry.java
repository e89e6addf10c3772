/*
 * Runs the settings screen. It loads the stored parameters from Parametry into checkboxes, text
 * fields and two spinners, and keeps each dependent checkbox enabled only while its parent is
 * checked. On save it copies every widget back into Parametry's static fields, writes them to the
 * database and runs a cloud sync on a background thread. A static flag, guarded by the class lock,
 * stops a second instance from opening. Skin choice goes through a separate dialog that shares
 * skinIndex and sliderOffset with the activity. Opening the screen also stops the EFT provider's
 * pending monitor task and closes its connection.
 */
package pl.aldelin.soga.mobile;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.WindowDecorActionBar;
import androidx.core.content.ContextCompat;
import androidx.core.widget.CompoundButtonCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

import pl.aldelin.soga.mobile.datatype.TerminalType;
import pl.aldelin.soga.mobile.tools.CloudParamsSync;
import pl.aldelin.utils.comm.Connection;
import pl.aldelin.utils.comm.eft.EFTServiceProvider;

/**
 * Implements OnItemSelectedListener for the SUP packaging spinner. The terminal spinner has its
 * own listener, and onItemSelected ignores that spinner by its id.
 */
public class DialogParametry extends MyActivity implements AdapterView.OnItemSelectedListener {

    /**
     * Marks that one instance of this screen is open in the process. It is read and set under the
     * DialogParametry.class lock in onCreate and onDestroy. Being volatile, reads outside the lock
     * see the latest write.
     */
    public static volatile boolean isOpen = false;

    /**
     * Set only in the instance that switched isOpen on. A duplicate that finishes straight away in
     * onCreate leaves this false, so its onDestroy cannot clear the flag held by the live
     * instance.
     */
    private boolean ownsOpenFlag = false;

    /**
     * Recolours the skin dialog for the current skinIndex. It reads the dialog's themed context
     * first, then dismisses the dialog. It applies a positive skinIndex as MyTheme.theme and
     * reapplies the theme to Constans.appContext, which must hold a MyActivity because of the
     * cast. Finally it sets the window background from the skin-to-colour map. It returns without
     * changes when the dialog has no window.
     */
    public final void tintDialogWindow(final Dialog activity) {
        if (activity.getWindow() == null) {
            return;
        }

        Context themedContext = activity.getContext();
        // The dialog is dismissed here, and onSkinClick calls show() again after this method
        // returns. The dialog therefore reappears with the new background.
        activity.dismiss();

        // Store current skin selection
        int currentSkinSelection = skinIndex;
        // Zero or negative skinIndex means the light-sensor slider mode, so only a positive index
        // is applied as a fixed skin.
        if (currentSkinSelection > 0) {
            MyTheme.theme = currentSkinSelection;
        }
        // Runs in slider mode too, where MyTheme.theme is left unchanged, so the current theme is
        // reapplied.
        MyTheme.applyTheme((MyActivity) Constans.appContext);

        // Map skins to appropriate background colors
        // Orange variants: dark orange = greyDark, orange = white
        // Blue variants: blue = white, dark blue = greyDark, dark = black
        HashMap<Integer, Integer> skinColorMap = new HashMap<>();
        skinColorMap.put(2, R.color.white);      // Skin 2: Orange -> white background
        skinColorMap.put(1, R.color.greyDark);   // Skin 1: Orange dark -> grey background
        skinColorMap.put(5, R.color.white);      // Skin 5: Blue -> white background
        skinColorMap.put(6, R.color.greyDark);   // Skin 6: Dark blue -> grey background
        skinColorMap.put(7, R.color.black);      // Skin 7: Dark -> black background

        // Holds a resolved colour value, not a resource id. Skins missing from the map fall back
        // to white: slider values of zero or below, and skins 3 and 4. For example, skinIndex -30
        // gives white and skinIndex 7 gives black.
        int backgroundColorRes;
        // Map.getOrDefault exists only from API 24, so older devices use containsKey with the
        // deprecated Resources.getColor. Both branches pick the same colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            backgroundColorRes = themedContext.getColor(
                    skinColorMap.getOrDefault(currentSkinSelection, R.color.white)
            );
        } else {
            //noinspection deprecation
            backgroundColorRes = themedContext.getResources().getColor(
                    skinColorMap.containsKey(currentSkinSelection)
                            ? skinColorMap.get(currentSkinSelection) : R.color.white
            );
        }

        activity.getWindow().setBackgroundDrawable(new ColorDrawable(backgroundColorRes));
    }

    /**
     * Reloads Parametry from the database and pushes each value into its widget. It also copies
     * the stored skin into skinIndex, so the skin dialog and onZapisz start from the saved value.
     * Enable states of dependent checkboxes follow their parent's checked state, using the same
     * rules as onClickSale, onClickWedlugEkranow and onClickKDS.
     */
    public final void loadSettings() {
        Parametry.loadFromDatabase();
        skinIndex = Parametry.skin;
        ((CheckBox) findViewById(R.id.par_offline)).setChecked(Parametry.offline);
        CheckBox speechCheckBox = findViewById(R.id.speech);
        speechCheckBox.setChecked(Parametry.speech);
        // Disable speech checkbox for K17 devices
        if (Constans.hasK17Service) {
            speechCheckBox.setEnabled(false);
        }
        ((CheckBox) findViewById(R.id.wracaj_do_zamowienia)).setChecked(Parametry.returnToOrder);
        ((CheckBox) findViewById(R.id.Pokazuj_sale)).setChecked(Parametry.tableSales);
        CheckBox st_gr = findViewById(R.id.Stolik_gr);
        st_gr.setChecked(Parametry.tableGrouping);
        // Table grouping and proportions can be edited only while the show-halls box is checked.
        // Proportions also need grouping to be checked, so the last call decides its final enabled
        // state.
        if (!((CheckBox) findViewById(R.id.Pokazuj_sale)).isChecked()) {
            st_gr.setEnabled(false);
            findViewById(R.id.stolik_proporcje).setEnabled(false);
        } else {
            st_gr.setEnabled(true);
            findViewById(R.id.stolik_proporcje).setEnabled(true);
            findViewById(R.id.stolik_proporcje).setEnabled(((CheckBox) findViewById(R.id.Stolik_gr)).isChecked());
        }
        ((CheckBox) findViewById(R.id.stolik_proporcje)).setChecked(Parametry.tableProportions);
        ((CheckBox) findViewById(R.id.wedlug_ekranow)).setChecked(Parametry.screenList);
        CheckBox menu_gr = findViewById(R.id.Menu_gr);
        menu_gr.setChecked(Parametry.menuGroups);
        // Menu groups can be edited only while the screen-list option is checked.
        menu_gr.setEnabled(((CheckBox) findViewById(R.id.wedlug_ekranow)).isChecked());
        TextView happy_hours = findViewById(R.id.happy_hours);
        // Picks the price-level label. 0 means the basic level, -2 means a level depending on
        // weekday and hour, and any other value is shown as its number. For example, 3 shows
        // "Poziom 3".
        switch (Parametry.priceLevelChange) {
            case (0):
                happy_hours.setText("Poziom podstawowy");
                break;
            case (-2):
                happy_hours.setText("Poziom zależny od dnia tygodnia oraz godziny");
                break;
            default:
                happy_hours.setText("Poziom " + Parametry.priceLevelChange);
        }
        ((CheckBox) findViewById(R.id.show_time)).setChecked(Parametry.showTime);
        ((CheckBox) findViewById(R.id.dluga_nazwa)).setChecked(Parametry.longName);

        ((CheckBox) findViewById(R.id.kds)).setChecked(Parametry.kds);
        CheckBox kds_poz = findViewById(R.id.kds_poz);
        kds_poz.setChecked(Parametry.kdsPositions);
        // KDS positions can be edited only while KDS itself is checked.
        kds_poz.setEnabled(((CheckBox) findViewById(R.id.kds)).isChecked());

        CheckBox internet_upg = findViewById(R.id.internet_upg);
        // Hidden when Functions.hasNoInstallPermission returns true. Its checked value is still
        // loaded here and saved by onZapisz.
        internet_upg.setVisibility(Functions.hasNoInstallPermission(this) ? View.GONE : View.VISIBLE);
        internet_upg.setChecked(Parametry.internetUpgrade);
        // Disable internet upgrade checkbox for K17 devices
        if (Constans.hasK17Service) {
            internet_upg.setEnabled(false);
        }
        ((CheckBox) findViewById(R.id.szybka_sp)).setChecked(Parametry.fastPayment);
        ((CheckBox) findViewById(R.id.moje_rachunki)).setChecked(Parametry.myBills);
        ((LinearLayout) findViewById(R.id.kartatxt)).setVisibility(View.VISIBLE);
        ((EditText) findViewById(R.id.merchatnkey)).setText(Parametry.merchantKey);
        ((EditText) findViewById(R.id.eft_tcp)).setText(Parametry.eftIp);
        ((EditText) findViewById(R.id.eft_port)).setText(Parametry.eftPort);
        EditText ip_mobilserwer = findViewById(R.id.ip_mobilserwer);
        ip_mobilserwer.setText(Parametry.mobileServerIp);
        // Puts the cursor at the end so that typed or keypad digits append to the stored address.
        ip_mobilserwer.setSelection(ip_mobilserwer.length());
        ip_mobilserwer.requestFocus();
        EditText sr_czas_zam = findViewById(R.id.sr_czas_zam);
        sr_czas_zam.setText(String.valueOf(Parametry.averageOrderTime));
        sr_czas_zam.setSelection(sr_czas_zam.length());
        TextView ip_mobilserwerTxt = findViewById(R.id.ip_mobilserwer_txt);
        ip_mobilserwerTxt.setFocusable(true);
        ip_mobilserwerTxt.setFocusableInTouchMode(true);
        // Requested after the IP field, so focus ends on this label rather than on the edit field.
        ip_mobilserwerTxt.requestFocus();
        TextView sk = findViewById(R.id.skorka);
        // Indexed by skin number. Index 0 is shown for slider mode and for any value outside 1 to
        // 7.
        String ss[] = {"Automat","Pomarańczowa ciemna","Pomarańczowa","Ciemna","Kolorowa",
                "Niebieska","Niebieska ciemna","Ciemna"};
        // For example, skin 5 shows "Niebieska", while skin -20 or 0 shows "Automat".
        sk.setText(((Parametry.skin >= 1) && (Parametry.skin <= 7)) ? ss[Parametry.skin] : ss[0]);
    }

    /**
     * Order matters here. The single-instance check comes before the layout, so a duplicate
     * finishes without inflating anything. Checkbox listeners are attached before loadSettings,
     * and spinner listeners are attached before their setSelection calls. The EFT monitor is
     * stopped last.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The check and the set must happen together across instances, so both run under the class
        // lock.
        synchronized (DialogParametry.class) {
            if (isOpen) {
                finish();
                return;
            }
            isOpen = true;
            ownsOpenFlag = true;
        }
        setContentView(R.layout.konfiguracja);
        setupFullscreen();
        // DialogButtonClickListener takes a mode number: 1 for the hall and grouping boxes, 2 for
        // screen list, 3 for KDS, and 0 for the toolbar menu icon.
        Map<Integer, View.OnClickListener> clickListeners = new HashMap<>();
        clickListeners.put(R.id.Pokazuj_sale, new DialogButtonClickListener(DialogParametry.this, 1));
        clickListeners.put(R.id.Stolik_gr, new DialogButtonClickListener(DialogParametry.this, 1));
        clickListeners.put(R.id.wedlug_ekranow, new DialogButtonClickListener(DialogParametry.this, 2));
        clickListeners.put(R.id.kds, new DialogButtonClickListener(DialogParametry.this, 3));
        // Each id in the map is cast to CheckBox, so each must be a CheckBox in the konfiguracja
        // layout.
        for (Map.Entry<Integer, View.OnClickListener> ent : clickListeners.entrySet()) {
            ((CheckBox) findViewById(ent.getKey())).setOnClickListener(ent.getValue());
        }
        loadSettings();
        // The support action bar and its custom view can both be null, so the toolbar icon and
        // title are set only when both exist.
        if (getSupportActionBar() != null) {
            View actionBarView = getSupportActionBar().getCustomView();
            if (actionBarView != null) {
                ImageView im = actionBarView.findViewById(R.id.ToolBarMenu);
                im.setOnClickListener(new DialogButtonClickListener(DialogParametry.this, 0));
                im.setVisibility(View.VISIBLE);
                TextView tv = actionBarView.findViewById(R.id.ActionBarSubject);
                tv.setText("Konfiguracja");
            }
        }
        Spinner spinner = (Spinner) findViewById(R.id.karta);
        // The order of these names must match the disabled arrays position by position and the
        // keys in TerminalSelectedListener's map. The selection is later found by this text.
        terminalNames = new ArrayList<>(Arrays.asList(
                "Brak",
                "Wirtualny PayMax",
                "Wirtualny VIVA Wallet",
                "Wirtualny PayTel",
                "eService",
                "EFT FROB"
                ));
        // Terminals disabled in the list; EFT FROB also needs API 24
        boolean[] terminaleDisabledDefault = {false, false, false, false, true, false};
        // With Constans.hasPaymentApp, entries 1, 2, 3 and 5 are disabled and eService is enabled.
        // Without it, only eService is disabled.
        boolean[] terminaleDisabledFound = Constans.hasPaymentApp ? new boolean[]{false, true, true, true, false, true} : terminaleDisabledDefault;
        // Below API 24, position 5 (EFT FROB) is disabled in whichever array was chosen.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N){
            terminaleDisabledFound[5] = true;
        }
        // The activity is passed both as the adapter's context and as the activity that inflates
        // the rows.
        ArrayAdapter<String> spinnerAr = new TerminalSpinnerAdapter(DialogParametry.this, terminalNames, DialogParametry.this, terminaleDisabledFound, spinner);
        spinnerAr.setDropDownViewResource(R.layout.spinner_item_dropdown);
        spinner.setAdapter(spinnerAr);
        spinner.setPrompt("Wybierz terminal płatniczy");
        AtomicBoolean spinnerTouched = new AtomicBoolean(false);
        MultiModeTouchListener touchListener = new MultiModeTouchListener(0, spinnerTouched);
        spinner.setOnTouchListener(touchListener);
        spinner.setOnItemSelectedListener(new TerminalSelectedListener(DialogParametry.this));
        // indexOf compares display text, so TerminalType.displayName must equal one of the names
        // above for the stored terminal to be preselected.
        spinner.setSelection(terminalNames.indexOf(Parametry.terminalType.displayName));

        Spinner spinnerSUP = (Spinner) findViewById(R.id.opat_sup_spos);
        final int textColor = MyTheme.getContrastColor();

        // Positions map to Parametry.OPAK_SUP in values() order in onItemSelected, and the initial
        // selection uses opakSup.value. That value must therefore equal the position; for example,
        // "Zawsze" is position 2.
        String[] opat_sup_spos = new String[] {"Nigdy", "Gdy na wynos", "Zawsze", "Jak na POS"};
        ArrayAdapter<String> spinnerOpat_sup_spos = new SupPackagingSpinnerAdapter(DialogParametry.this, opat_sup_spos, spinnerSUP, textColor);
        spinnerOpat_sup_spos.setDropDownViewResource(R.layout.spinner_item_dropdown);
        spinnerSUP.setAdapter(spinnerOpat_sup_spos);
        spinnerSUP.setPrompt("Opakowania SUP");
        spinnerSUP.setOnItemSelectedListener(this);
        spinnerSUP.setSelection(Parametry.opakSup.value);

        // Cancel the pending EFT task and close its connection
        EFTServiceProvider p = EFTServiceProvider.getInstance();
        // The future is read into a local once, so the null check and cancel(true) act on the same
        // reference. Passing true allows a running monitor task to be interrupted.
        Future<?> pendingFuture = p.monitorFuture;
        if (pendingFuture != null) {
            pendingFuture.cancel(true);
        }
        p.monitorFuture = null;
        p.monitor = null;
        // The connection is also read once into a local before it is closed.
        Connection connection = p.connection;
        if (connection != null) {
            connection.close();
        }
    }

    /**
     * Clears isOpen only in the instance that set it, under the same lock used in onCreate.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        synchronized (DialogParametry.class) {
            if (ownsOpenFlag) {
                isOpen = false;
            }
         }
    }

    /**
     * Copies every widget into Parametry, then calls saveToDatabase(false). It then runs
     * CloudParamsSync on a new single-thread executor. shutdown() still lets that queued task run,
     * but the executor takes no more work. Afterwards it sets RESULT_OK and finishes with the
     * slide animation. The keypad's save key calls this with a null view, so the view argument is
     * not used.
     */
    public void onZapisz(View view) {
        Constans.speechReady = false;
        // Only the server address is trimmed. The other text fields are stored exactly as typed.
        Parametry.mobileServerIp = ((EditText) findViewById(R.id.ip_mobilserwer)).getText().toString().trim();
        Parametry.offline = ((CheckBox) findViewById(R.id.par_offline)).isChecked();
        Parametry.speech = ((CheckBox) findViewById(R.id.speech)).isChecked();
        Parametry.returnToOrder = ((CheckBox) findViewById(R.id.wracaj_do_zamowienia)).isChecked();
        Parametry.tableSales = ((CheckBox) findViewById(R.id.Pokazuj_sale)).isChecked();
        Parametry.tableGrouping = ((CheckBox) findViewById(R.id.Stolik_gr)).isChecked();
        Parametry.tableProportions = ((CheckBox) findViewById(R.id.stolik_proporcje)).isChecked();
        Parametry.menuGroups = ((CheckBox) findViewById(R.id.Menu_gr)).isChecked();
        Parametry.screenList = ((CheckBox) findViewById(R.id.wedlug_ekranow)).isChecked();
        try {
            String sc = ((EditText) findViewById(R.id.sr_czas_zam)).getText().toString();
            // An empty field gives 0. Non-numeric or overflowing text, such as "12a" or
            // "99999999999", throws and is caught, so the earlier averageOrderTime is kept.
            Parametry.averageOrderTime = sc.isEmpty() ? 0 : Integer.parseInt(sc);
        }catch (Exception e) {
            //Do nothing
        }
        Parametry.showTime = ((CheckBox) findViewById(R.id.show_time)).isChecked();
        Parametry.longName = ((CheckBox) findViewById(R.id.dluga_nazwa)).isChecked();
        // Stored as it stands. A zero or negative value keeps slider mode, and loadSettings reads
        // it back into skinIndex.
        Parametry.skin = skinIndex;
        Parametry.kds = ((CheckBox) findViewById(R.id.kds)).isChecked();
        Parametry.kdsPositions = ((CheckBox) findViewById(R.id.kds_poz)).isChecked();
        Parametry.internetUpgrade = ((CheckBox) findViewById(R.id.internet_upg)).isChecked();
        Parametry.fastPayment = ((CheckBox) findViewById(R.id.szybka_sp)).isChecked();
        Parametry.myBills = ((CheckBox) findViewById(R.id.moje_rachunki)).isChecked();
        Parametry.merchantKey = ((EditText) findViewById(R.id.merchatnkey)).getText().toString();
        Parametry.eftIp = ((EditText) findViewById(R.id.eft_tcp)).getText().toString();
        Parametry.eftPort = ((EditText) findViewById(R.id.eft_port)).getText().toString();


        // The parameters are stored locally before the cloud sync is started.
        Parametry.saveToDatabase(false);
        ExecutorService scheduler = Executors.newSingleThreadExecutor();
        scheduler.execute(new CloudParamsSync(DialogParametry.this, null, 0));
        scheduler.shutdown();
        setResult(RESULT_OK);
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Leaves the widget values unsaved. The spinner listeners write Parametry.terminalType and
     * Parametry.opakSup at selection time, so those in-memory values keep the last selection after
     * cancel.
     */
    public void onAnuluj(View view) {
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * A positive value is a fixed skin number from the dialog's options. Zero or below means
     * slider mode and holds the slider offset. It is read by tintDialogWindow, onSkinClick and
     * onZapisz.
     */
    public int skinIndex = 0;

    /**
     * Maps keypad codes to text for the server address field. Codes 1 to 15 give digits or a dot,
     * 4 saves, and 20 resets the field to "0". Unknown codes do nothing. Save leaves digit empty,
     * so nothing is appended after onZapisz.
     */
    @Override
    public final void onKeyboardEvent(int keyCode) {
        EditText ip_mobilserwer = findViewById(R.id.ip_mobilserwer);

        String digit = "";
        switch (keyCode) {
            case 1:
                digit = "0";
                break;
            case 2:
                digit = ".";
                break;
            case 4://Zapisz
                onZapisz(null);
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
                ip_mobilserwer.setText("0");
                break;
        }
        if (!digit.isEmpty()) {
            String ipStr = ip_mobilserwer.getText().toString();
            // Drops one leading zero before appending. After a reset to "0", code 5 gives "1", not
            // "01". "0" followed by a dot gives ".". "10.0" does not start with zero, so adding 5
            // gives "10.05".
            if (!ipStr.isEmpty() && ipStr.charAt(0) == '0') ipStr = ipStr.substring(1);
           ip_mobilserwer.setText(ipStr +digit);
        }
    }

    /**
     * Delegates to onSkinClick, so both names open the same dialog.
     */
    public void onSkorka(View v) {
        onSkinClick(v);
    }

    /**
     * True when the skin dialog opens in slider mode, meaning skinIndex is zero or below.
     */
    public boolean sliderActive;
    /**
     * Holds the negated seek bar progress. For example, progress 30 is stored as -30, matching how
     * skinIndex encodes slider mode.
     */
    public int sliderOffset = 0;
    /**
     * Filled in onCreate. TerminalSelectedListener reads names from it by spinner position.
     */
    public ArrayList<String>terminalNames;

    /**
     * Builds the skin dialog from skins_select. It tints the automatic checkbox and the radio
     * buttons with a theme colour and gives each listener the shared skins and skinses arrays. It
     * colours the seek bar and sets the starting state from skinIndex. Finally tintDialogWindow
     * applies the background before the dialog is shown.
     */
    public void onSkinClick(View v) {
        Constans.speechReady = true;
        Dialog d = new Dialog(DialogParametry.this);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater linf = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View mlv = linf.inflate(R.layout.skins_select, (ViewGroup)findViewById(R.id.seek_bar_layout));
        d.setContentView(mlv);

        final CheckBox automat = mlv.findViewById(R.id.automat);

        final RadioButton[] skins = new RadioButton[5];
        skins[0] = mlv.findViewById(R.id.skin5);
        skins[1] = mlv.findViewById(R.id.skin6);
        skins[2] = mlv.findViewById(R.id.skin3);
        skins[3] = mlv.findViewById(R.id.skin4);
        skins[4] = mlv.findViewById(R.id.skin7);

        // skins[i] pairs with skinses[i]. The skin5 and skin6 views give 5 and 6, the skin3 view
        // gives 2, the skin4 view gives 1, and skin7 gives 7.
        int[]skinses = {5,6,2,1,7};
        // Create a ColorStateList for the CheckBoxes
        int[][] checkBoxStates = new int[][]{
                new int[]{android.R.attr.state_enabled}, // Enabled state
                new int[]{-android.R.attr.state_enabled}, // Disabled state
                new int[]{-android.R.attr.state_checked}, // Unchecked state
                new int[]{android.R.attr.state_pressed}  // pressed
        };
        int primeColor;
        // Theme 5 gives blue, themes 1, 6 and 7 give white, and any other theme gives orange. The
        // track colour below uses the same mapping.
        switch (MyTheme.theme) {
            case 5: primeColor = R.color.blue ;break;
            case 1:
            case 6:
            case 7: primeColor = R.color.white ;break;

            default: primeColor = R.color.orange;break;
        }
        int[] checkBoxColors = new int[]{
                ContextCompat.getColor(Constans.appContext, primeColor), // Color when enabled
                ContextCompat.getColor(Constans.appContext, R.color.grey), // Color when disabled
                Color.GREEN,
                Color.BLUE
        };

        // Create the ColorStateList for the checkboxes
        ColorStateList checkBoxColorStateList = new ColorStateList(checkBoxStates, checkBoxColors);
        CompoundButtonCompat.setButtonTintList(
                automat, checkBoxColorStateList);

        for (int i = 0; i < 5; i++) {
            CompoundButtonCompat.setButtonTintList(
                    skins[i], checkBoxColorStateList);
        }

        for (int i = 0; i < 5; i++) {
            skins[i].setOnClickListener(new SkinOptionClickListener(this,skins, i, skinses,d));
        }
        SeekBar sb = mlv.findViewById(R.id.seek_bar);
        // The light-sensor checkbox listener receives the radio buttons and the seek bar, so it
        // can switch between the two modes.
        automat.setOnClickListener(new LightSensorClickListener(DialogParametry.this, automat, skins, sb));

        Button cancel = mlv.findViewById(R.id.skinOK);
        // The skinOK button closes through ClickHandler2, which gets the same dialog, checkbox,
        // buttons and skin numbers.
        cancel.setOnClickListener(new ClickHandler2(this,d, automat, skins, skinses,
                0));

        sb = mlv.findViewById(R.id.seek_bar);
        int trackColor;
        Context context = Constans.appContext;
        switch (MyTheme.theme) {
            case 5: trackColor = R.color.blue;break;
            case 1:
            case 6:
            case 7: trackColor = R.color.white ;break;
            default: trackColor = R.color.orange; break;
        }
        ColorStateList colorStateList = ColorStateList.valueOf(ContextCompat.getColor(context, trackColor));
        sb.getProgressDrawable().setTintList(colorStateList);
        sb.getProgressDrawable().setTintMode(PorterDuff.Mode.SRC_IN);
        sb.getThumb().setTintList(colorStateList);
        sb.getThumb().setTintMode(PorterDuff.Mode.SRC_IN);
        sb.setOnSeekBarChangeListener(new SkinSliderListener(DialogParametry.this));
        // onProgressChanged does nothing, so this only places the thumb. In slider mode it is
        // overwritten below with -sliderOffset.
        sb.setProgress(50);

        sb = mlv.findViewById(R.id.seek_bar);
        // In slider mode, for example skinIndex -30, the offset becomes -30, the progress becomes
        // 30 and the automatic box is checked. Otherwise the matching radio button is checked, for
        // example skinIndex 2 checks the skin3 view. The offset is then reset to -50 and the
        // slider is disabled.
        if (skinIndex<=0) {
            sliderActive = true;
            sliderOffset=skinIndex;
            sb.setEnabled(true);
            sb.setProgress(-sliderOffset);
            automat.setChecked(true);
        } else {
            for (int i = 0; i < 5; i++) {
                skins[i].setEnabled(true);
            }
            for (int i = 0; i < 5; i++) {
                skins[i].setChecked(skinIndex == skinses[i]);
            }
            sliderActive = false;
            sliderOffset=-50;
            sb.setEnabled(false);
        }
        // Dismisses d and sets its background, so show() must follow.
        tintDialogWindow(d);

        d.show();

    }

    /**
     * Keeps KDS positions editable only while KDS is checked, the same rule used in loadSettings.
     */
    public void onClickKDS(View v) {
        CheckBox c = findViewById(R.id.kds);
        CheckBox k = findViewById(R.id.kds_poz);
        k.setEnabled(c.isChecked());
    }
    /**
     * Keeps menu groups editable only while the screen-list option is checked.
     */
    public void onClickWedlugEkranow(View v) {
        CheckBox c = findViewById(R.id.wedlug_ekranow);
        CheckBox m = findViewById(R.id.Menu_gr);
        m.setEnabled(c.isChecked());
    }

    /**
     * Repeats the loadSettings rule: grouping follows show-halls, and proportions need both boxes
     * checked.
     */
    public void onClickSale(View v) {
        CheckBox c = findViewById(R.id.Pokazuj_sale);
        CheckBox st_gr = findViewById(R.id.Stolik_gr);
        CheckBox st_pr = findViewById(R.id.stolik_proporcje);
        if (c.isChecked()) {
            st_gr.setEnabled(true);
            st_pr.setEnabled(true);
            st_pr.setEnabled(st_gr.isChecked());
        } else {
            st_gr.setEnabled(false);
            st_pr.setEnabled(false);
        }
    }

    /**
     * The terminal spinner also reports here when this listener is attached to it, but it returns
     * early by id. The position becomes an OPAK_SUP by values() order, and positions out of range
     * leave opakSup unchanged.
     */
    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.karta) return;
        Parametry.OPAK_SUP[]values = Parametry.OPAK_SUP.values();
        if ((position >= 0) && (position < values.length))
            Parametry.opakSup = values[position];
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Turns the selected terminal name into a TerminalType and writes it to Parametry.terminalType
     * at once, not on save. It then shows the parameter block that type needs.
     */
    static class TerminalSelectedListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            String selectedTerminal = this.activity.terminalNames.get(position);
            HashMap<String, TerminalType> terminalTypeHashMap = new HashMap<>();
            terminalTypeHashMap.put("Brak", TerminalType.NONE);
            terminalTypeHashMap.put("Wirtualny PayMax", TerminalType.PAYMAX);
            terminalTypeHashMap.put("Wirtualny VIVA Wallet", TerminalType.VIVA);
            terminalTypeHashMap.put("Wirtualny PayTel", TerminalType.PAYTEL);
            terminalTypeHashMap.put("eService", TerminalType.ESERVICE);
            terminalTypeHashMap.put("EFT FROB", TerminalType.EFT);
            // A name missing from the map falls back to NONE. requireNonNull only guards the value
            // behind a key that exists.
            TerminalType newTerminalType = terminalTypeHashMap.containsKey(selectedTerminal) ?
                    Objects.requireNonNull(terminalTypeHashMap.get(selectedTerminal)) :
                    TerminalType.NONE;
            Parametry.terminalType = newTerminalType;
            LinearLayout ln_merchant = this.activity.findViewById(R.id.merchant_layout);
            LinearLayout ln_eftFrob = this.activity.findViewById(R.id.EFT_PARAMETRY);
            // Both blocks are hidden first, so switching, for example from EFT to VIVA, does not
            // leave the EFT block visible.
            ln_merchant.setVisibility(View.GONE);
            ln_eftFrob.setVisibility(View.GONE);

            if (Parametry.terminalType == TerminalType.VIVA || Parametry.terminalType == TerminalType.PAYTEL){
                TextView textViewN = this.activity.findViewById(R.id.terminal_par);
                // VIVA and PayTel share the merchant field, which onZapisz saves as merchantKey.
                // Only the label text changes.
                textViewN.setText(Parametry.terminalType == TerminalType.VIVA ? "Merchant key:": "Userhash");

                ln_merchant.setVisibility(View.VISIBLE);
            }
            if (Parametry.terminalType == TerminalType.EFT) {
                ln_eftFrob.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }

        public final DialogParametry activity;

        public TerminalSelectedListener(DialogParametry activity) {
            this.activity = activity;
        }
    }

    /**
     * Draws terminal names and blocks the entries flagged in disabled. isEnabled returns false for
     * them, and the dropdown shows them in red. disabled must be at least as long as the name
     * list, since positions index it directly.
     */
    static class TerminalSpinnerAdapter extends ArrayAdapter<String> {

        @Override
        public boolean isEnabled(int position){
            boolean enabledFound = true;
            if (this.disabled[position])
                enabledFound = false;
            return enabledFound;
        }

        private final DialogParametry activity;
        private final boolean[] disabled;
        private final Spinner spinner;

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused, and a new one is inflated only when none is given.
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.spinner_item_wybrany, parent, false);
            }

            String currentDay = getItem(position);

            TextView currentDayTV = convertView.findViewById(R.id.spinner_selected_text);
            currentDayTV.setText(currentDay);
            currentDayTV.setTextColor(textColor); // Apply contrast color to selected item

            return convertView;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.spinner_item_dropdown, parent, false);
            }

            String currentDay = getItem(position);

            TextView currentDayTV = convertView.findViewById(R.id.spinner_selected_text_dropdown);
            currentDayTV.setText(currentDay);

            // Set text color based on enabled state
            if (disabled[position]) {
                currentDayTV.setTextColor(Color.RED);
            } else {
                currentDayTV.setTextColor(textColor);
            }

            // Disable the TextView for disabled items
            currentDayTV.setEnabled(!disabled[position]);

            // Check if this position is the selected item
            if (position == spinner.getSelectedItemPosition()) {

                convertView.setBackground(ContextCompat.getDrawable(activity, R.drawable.spinner_item_selected));
            } else {

                convertView.setBackground(ContextCompat.getDrawable(activity, R.drawable.spinner_item_default));
            }

            return convertView;
        }

        public TerminalSpinnerAdapter(DialogParametry context, ArrayList<String> terminalNames, DialogParametry activity, boolean[] disabled, Spinner spinner) {
            super(context, R.layout.spinner_item_wybrany, terminalNames);
            this.activity = activity;
            this.disabled = disabled;
            this.spinner = spinner;
        }

        /**
         * The contrast colour is captured when the adapter is built, so a theme change made later
         * does not recolour it.
         */
        private final int textColor = MyTheme.getContrastColor();
    }

    /**
     * Draws the SUP packaging options in the same style as the terminal adapter, but with no
     * disabled entries. Views are inflated from Constans.appContext, and the text colour is passed
     * in by the caller.
     */
    static class SupPackagingSpinnerAdapter extends ArrayAdapter<String> {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(Constans.appContext).inflate(R.layout.spinner_item_wybrany, parent, false);
            }

            String currentDay = getItem(position);

            TextView currentDayTV = convertView.findViewById(R.id.spinner_selected_text);
            currentDayTV.setText(currentDay);
            currentDayTV.setTextColor(textColor); // Apply contrast color to selected item

            return convertView;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(Constans.appContext).inflate(R.layout.spinner_item_dropdown, parent, false);
            }

            String currentDay = getItem(position);

            TextView currentDayTV = convertView.findViewById(R.id.spinner_selected_text_dropdown);
            currentDayTV.setText(currentDay);

            // Check if this position is the selected item
            if (position == spinner.getSelectedItemPosition()) {

                convertView.setBackground(ContextCompat.getDrawable(Constans.appContext, R.drawable.spinner_item_selected));
            } else {

                convertView.setBackground(ContextCompat.getDrawable(Constans.appContext, R.drawable.spinner_item_default));
            }

            return convertView;
        }

        public SupPackagingSpinnerAdapter(DialogParametry activity, String[] options, Spinner spinner, int textColor) {
            super(activity, R.layout.spinner_item_wybrany, options);
            this.spinner = spinner;
            this.textColor = textColor;
        }

        private final Spinner spinner;

        private final int textColor;
    }

    /**
     * Saves the slider position into the activity only when the finger lifts, because
     * onProgressChanged does nothing. Releasing at 70 stores sliderOffset -70. The next touch
     * start puts the thumb back at 70 before dragging.
     */
    static class SkinSliderListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            seekBar.setProgress(-this.activity.sliderOffset);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            this.activity.sliderOffset = -seekBar.getProgress();
        }

        public final DialogParametry activity;

        public SkinSliderListener(DialogParametry activity) {
            this.activity = activity;
        }
    }
}
