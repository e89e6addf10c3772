package stubs;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.RemoteException;

import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

import pl.aldelin.k17jsrv.IK17Callback;
import pl.aldelin.k17jsrv.IK17Service;

/**
 * Stand-in for the K17 device service (package pl.aldelin.k17jsrv, service K17JService): under
 * Robolectric it is installed as that package and bound in its place. It keeps the callback the
 * app registers, passes on the messages a test sends (wyslij) and records the app's answers.
 */
public class K17Serwis extends IK17Service.Stub {
    public IK17Callback callback;
    public final List<String> odpowiedzi = new ArrayList<>();

    /** Installs the package and answers a bind to K17JService with this service. */
    public static K17Serwis zainstaluj(Application app) {
        PackageInfo info = new PackageInfo();
        info.packageName = "pl.aldelin.k17jsrv";
        Shadows.shadowOf(app.getPackageManager()).installPackage(info);
        K17Serwis serwis = new K17Serwis();
        ComponentName name = new ComponentName("pl.aldelin.k17jsrv", "pl.aldelin.k17jsrv.K17JService");
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(name), name, serwis);
        return serwis;
    }

    /** A message of the device service to the app (status as in IK17Callback.onMessage). */
    public void wyslij(int status, String komunikat) throws RemoteException {
        callback.onMessage(status, komunikat);
    }

    @Override
    public void registerCallback(IK17Callback callback) {
        this.callback = callback;
    }

    @Override
    public void confirmOperation() {
        odpowiedzi.add("confirm");
    }

    @Override
    public void cancelOperation() {
        odpowiedzi.add("cancel");
    }

    @Override
    public void disconnect() {
        odpowiedzi.add("disconnect");
    }

    @Override
    public void t0() {
        odpowiedzi.add("t0");
    }

    @Override
    public void unlock() {
        odpowiedzi.add("unlock");
    }
}
