/*
 * Mode 0 rebuilds the local database: it reads the scripts, runs each one while posting progress
 * to the UI thread, writes a few parameters, closes the progress dialog, starts a follow-up task
 * on a fresh single-thread executor, reloads parameters and queues a menu action on the UI thread.
 * Any other mode only starts a new thread that runs mode 0 with the same activity and dialog, so a
 * caller can start the work without blocking its own thread.
 */
package pl.aldelin.soga.mobile;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.SystemClock;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.LoginMenuTask;
import unnamed.MultiTaskRunnable;

public final class LoginSyncTask implements Runnable {
    public final byte mode;
    public final LoginActivity activity;
    public final LoginActivity.ProgressDialog progressDialog;

    public LoginSyncTask(LoginActivity loginActivity, LoginActivity.ProgressDialog param, byte id) {
        mode = id;
        activity = loginActivity;
        progressDialog = param;
    }

    @Override
    public final void run() {
        int i;
        switch (mode) {
            case 0:
                ArrayList<String> stringArrayList = new ArrayList<>();

                try {
                    // If reading the scripts throws IOException, the list stays empty and the loop
                    // is skipped, but the parameter updates below still run.
                    stringArrayList.addAll(MyLocalDB.readScripts());
                } catch (IOException ignored) {
                }

                final int max = stringArrayList.size();
                i = 0;
                for (String id : stringArrayList) {
                    MyLocalDB.exec(id);

                    // Pauses 10 ms before every fifth script update (i = 0, 5, 10, ...).
                    if (i % 5 == 0) SystemClock.sleep(10);

                    // current is the index before the increment, so with 20 scripts the dialog
                    // shows 0/20 through 19/20, ending at 95% instead of 100%.
                    final int current = i++;
                    activity.runOnUiThread(new ProgressUpdater(progressDialog, current, max));
                }
                MyLocalDB.execWithArgs("Update parametry set demo = 1, skin = ?", new Object[]{Parametry.skin});

                PackageInfo packageInfo = null;
                try {
                    // Checks whether one specific app package is installed; NameNotFoundException
                    // leaves packageInfo null, so EFT_TYP is set to 5 only when the package
                    // exists.
                    packageInfo = MyApp.instance.getApplicationContext().getPackageManager().getPackageInfo("com.evopayments.payiso", 0);
                } catch (PackageManager.NameNotFoundException ignored) {
                }
                if (packageInfo != null)
                    MyLocalDB.execWithArgs("Update parametry set EFT_TYP = ?", new Object[]{5});

                MyLocalDB.exec("Update Rachunki set time=datetime('now', 'localtime')");
                MyLocalDB.finishUpdate();
                // The dialog is closed only after every script and parameter update has run.
                DialogYesNo.dismissOnMainThread(progressDialog.dialog);

                ExecutorService myThreadPoolExecutor = Executors.newSingleThreadExecutor();
                // Each run creates its own single-thread executor and passes it to the task as an
                // argument.
                myThreadPoolExecutor.execute(new MultiTaskRunnable(activity, null, myThreadPoolExecutor, (byte) 1));

                Parametry.reload();
                activity.runOnUiThread(new LoginMenuTask(activity, (byte) 18));

                // Stores -1 as version_code in the SOGAsystem preferences, opened in private mode
                // 0.
                activity.getSharedPreferences("SOGAsystem", 0)
                        .edit().putInt("version_code", -1)
                        .apply();
                break;

            default:
                new Thread(new LoginSyncTask(activity, progressDialog, (byte) 0)).start();
                break;
        }
    }
}
