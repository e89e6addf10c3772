/*
 * Drives the PobierzUstawienia screen through its stages, with kind picking the stage. Kind 0
 * resets the import status, posts a notification and starts a ConnectNetwork whose result goes to
 * a ConnectionResultHandler built with the screen's intent. Kind 1 closes the screen. Kind 2 shows
 * ViewOK, wires the toolbar close icon, releases and stops the import service and hides progress.
 * Any other kind shows progress.
 */
package unnamed;

import android.content.Intent;
import android.os.RemoteException;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.WindowDecorActionBar;

import java.util.Objects;

import pl.aldelin.soga.mobile.ClickHandler;
import pl.aldelin.soga.mobile.ConnectNetwork;
import pl.aldelin.soga.mobile.ConnectionResultHandler;
import pl.aldelin.soga.mobile.IMyService;
import pl.aldelin.soga.mobile.PobierzUstawienia;
import pl.aldelin.soga.mobile.R;
import pl.aldelin.soga.mobile.SOGAImport;
import pl.aldelin.soga.mobile.definition.StatusImportu;
import pl.aldelin.soga.mobile.tools.NotificationHelper;

public final class SettingsTask implements Runnable {
    public final byte kind;
    public final PobierzUstawienia settings;
    public SettingsTask(PobierzUstawienia settings, byte b) {
        this.kind = b;
        this.settings = settings;
    }
    @Override
    public final void run() {
        PobierzUstawienia settings = this.settings;
        switch (this.kind) {
            case 0: {
                // SOGAImport.importStatus is static, so this reset is seen across the app, not
                // only by this screen.
                SOGAImport.importStatus = StatusImportu.IMPORT_NOTHING;
                Intent intent = settings.getIntent();
                NotificationHelper.showLastScreenNotification(settings, settings.getClass(), "Nawi\u0105zywanie po\u0142\u0105czenia...");
                new ConnectNetwork(settings, new ConnectionResultHandler(settings, intent)).connect();
                return;
            }
            case 1:
                settings.finish();
                return;
            case 2: {
                settings.findViewById(R.id.ViewOK).setVisibility(View.VISIBLE);
                ActionBar bar = settings.getSupportActionBar();
                // With no action bar this throws NullPointerException after ViewOK is already
                // visible, before anything else in this branch changes.
                Objects.requireNonNull(bar);
                bar.getCustomView().findViewById(R.id.ToolBarMenu).setVisibility(View.VISIBLE);
                ImageView view = (ImageView) settings.findViewById(R.id.ToolBarMenu);
                view.setImageResource(R.drawable.ico_zamknij_small_dark);
                // Clicks on the close icon go to ClickHandler action 4.
                view.setOnClickListener(new ClickHandler(4, settings));
                // Release the import service before stopping it
                if (settings.serviceBound && settings.serviceConnection != null) {
                    // A RemoteException from setActive is ignored, so the unbind still runs.
                    // Nulling serviceConnection afterwards makes a second run of this branch skip
                    // the whole block.
                    try {
                        IMyService service = settings.service;
                        if (service != null) {
                            service.setActive(false);
                        }
                    } catch (RemoteException e) {}
                    settings.unbindService(settings.serviceConnection);
                    settings.serviceConnection = null;
                    settings.service = null;
                }
                // Runs even when no service was bound, because it is outside the bound check.
                settings.stopService(settings.importIntent);
                settings.progressBar.setVisibility(View.GONE);
                return;
            }
            default:
                settings.progressBar.setVisibility(View.VISIBLE);
                return;
        }
    }
}
