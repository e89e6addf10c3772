/*
 * Runs one of three unrelated deferred jobs, chosen by mode, with target cast to the type that mode
 * expects and arg as its single integer input. Passing a target of the wrong type for the mode
 * throws ClassCastException. Mode 0 starts parameter work on a new single-thread executor, mode 1
 * caps a view's height, and mode 2 runs a database import inside a service. (Its library-only
 * SideSheetBehavior branch is left out: material is not part of the build.)
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import pl.aldelin.soga.mobile.Constant;
import pl.aldelin.soga.mobile.DialogParametry;
import pl.aldelin.soga.mobile.DialogParametryCallback;
import pl.aldelin.soga.mobile.MyLocalDB;
import pl.aldelin.soga.mobile.SOGAImport;
import pl.aldelin.soga.mobile.definition.StatusImportu;
import pl.aldelin.soga.mobile.tools.CloudParamsSync;

public final class ScheduledTask implements Runnable {
    public final byte mode;
    public final Object target;
    public final int arg;

    public ScheduledTask(Object target, int arg, byte mode) {
        this.mode = mode;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                final DialogParametry dialogParametry = (DialogParametry) this.target;
                final int choice = this.arg;
                final boolean shown = DialogParametry.isOpen;
                // Choice 1 downloads the parameters from the cloud and choice 2 uploads them, each on
                // its own executor. Any other choice closes the dialog.
                if (choice != 1) {
                    if (choice != 2) {
                        dialogParametry.finish();
                        break;
                    } else {
                        final DialogParametryCallback callback = new DialogParametryCallback(dialogParametry, 1);
                        final ExecutorService executor = Executors.newSingleThreadExecutor();
                        executor.execute(new CloudParamsSync(dialogParametry, callback, 0));
                        executor.shutdown();
                        break;
                    }
                } else {
                    final DialogParametryCallback callback2 = new DialogParametryCallback(dialogParametry, 0);
                    final ExecutorService executor2 = Executors.newSingleThreadExecutor();
                    executor2.execute(new CloudParamsSync(dialogParametry, callback2, 1));
                    executor2.shutdown();
                    break;
                }
            case 1: {
                final View view = (View) this.target;
                final int maxHeight = this.arg;
                // Only shrinks the view. For example, with a height of 800 and an arg of 600 the
                // layout height becomes 600, and a view 500 tall is left as it is.
                if (view.getHeight() > maxHeight) {
                    final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                    layoutParams.height = maxHeight;
                    view.setLayoutParams(layoutParams);
                    break;
                }
                break;
            }
            case 2: {
                final SOGAImport ogaImport = (SOGAImport) this.target;
                final int startId = this.arg;
                final StatusImportu status = SOGAImport.importStatus;
                try {
                    ogaImport.showMessage("Import zosta\u0142 rozpocz\u0119ty");
                    ogaImport.runImport();
                } catch (Exception ex) {
                    Constant.logMessage("B\u0142\u0105d importu bazy: " + ex.getMessage());
                } finally {
                    // Each cleanup step swallows its own failure, so a failed reopen still lets
                    // the service stop. stopSelf(startId) stops the service only if this is its
                    // latest start request.
                    try {
                        MyLocalDB.initDatabase();
                    } catch (Exception ex2) {}
                    try {
                        ogaImport.stopSelf(startId);
                    } catch (Exception ex3) {}
                }
                break;
            }
        }
    }
}
