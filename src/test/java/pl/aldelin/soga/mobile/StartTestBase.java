package pl.aldelin.soga.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import stubs.SerwerProducenta;

/**
 * Fresh install for each test: static state of the previous one cleared, the device's Android ID
 * set (Robolectric leaves it empty), vendor hosts on this machine.
 */
public abstract class StartTestBase {
    protected SerwerProducenta producent;

    @Before
    public void swiezaInstalacja() throws Exception {
        Constans.initialized = false;
        Constans.hasK17Service = false;
        Constans.deviceMode = 0;
        MyLocalDB.database = null;
        DialogYesNo.queueBusy = false;
        DialogYesNo.dialogQueue.clear();
        LoginActivity.k17Service = null;
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5a0c3f1e9b2d4c71");
        // the host binds the app's own KDS service (MyActivity.onResume) to its real binder
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, KDSService.class),
                Robolectric.buildService(KDSService.class).create().get().onBind(new Intent()));
        producent = new SerwerProducenta(0);
        Parametry.vendorAddress = producent.adres();
    }

    @After
    public void zamknij() throws Exception {
        producent.close();
        LoginActivity.k17Service = null;
        Constans.hasK17Service = false;
        DialogParametry.isOpen = false;
        DialogYesNo.queueBusy = false;
        DialogYesNo.dialogQueue.clear();
        if (MyLocalDB.database != null && MyLocalDB.database.isOpen()) MyLocalDB.database.close();
    }

    /** The device is on a network with internet access. */
    protected static void siecZInternetem() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities siec = ShadowNetworkCapabilities.newInstance();
        shadowOf(siec).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), siec);
    }

    /** Starts the login screen and waits until the first-run database is built (DEMO label shown). */
    protected static LoginActivity startLogowania() throws Exception {
        ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity a = c.get();
        for (int i = 0; i < 1000 && a.findViewById(R.id.demo).getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return a;
    }

    /** All texts shown in a view tree. */
    protected static String teksty(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(teksty(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    /** Runs the main looper until the condition holds (work of a background thread ends in it). */
    protected static void czekaj(java.util.function.BooleanSupplier warunek) throws InterruptedException {
        for (int i = 0; i < 1000 && !warunek.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The latest dialog once it shows the text. */
    protected static String czekajNaDialog(String tekst) throws InterruptedException {
        czekaj(() -> ostatniDialog().contains(tekst));
        return ostatniDialog();
    }

    /** The user presses the dialog's first button (OK / Tak). */
    protected static void ok() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String ostatniDialog() {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null ? "" : teksty(d.getWindow().getDecorView());
    }
}
