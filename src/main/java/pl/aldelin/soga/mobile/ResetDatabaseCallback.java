/*
 * Handles a confirmed reset of the local database from LoginActivity. A confirmed reset closes and
 * deletes soga.db. Outside demo mode it then re-creates the database with the saved parameters and
 * opens the settings download screen; in demo mode it imports a database instead. A declined
 * dialog does nothing. As an activity-result callback it recreates LoginActivity whatever the
 * result.
 */
package pl.aldelin.soga.mobile;

import android.database.sqlite.SQLiteException;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;

/**
 * Deletes the local database after confirmation and recreates
 * LoginActivity when an activity result arrives.
 */
public final class ResetDatabaseCallback implements DialogYesNo.DialogCallback, ActivityResultCallback {

    public final int mode;
    public final LoginActivity activity;

    public ResetDatabaseCallback(LoginActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override public void onActivityResult(Object res) {
        LoginActivity a = activity;
        int m = mode;
        // Both cases recreate the activity, and the result object is never read.
        switch (m) {
            case 1:
                a.recreate();
                return;
            default:
                a.recreate();
                return;
        }
    }

    @Override public void onResult(boolean confirmed) {
        LoginActivity a = activity;
        if (!confirmed) return;
        if (!Parametry.demo) {
            if (MyLocalDB.database.isOpen()) {
                // Parameters are loaded while the old database is still open, so saveToDatabase
                // below can write them into the new one.
                Parametry.loadFromDatabase();
                MyLocalDB.database.close();
            }

            boolean deleted = false;
            try {
                Constans.appContext.deleteDatabase("soga.db");
                // deleted is set whenever deleteDatabase returns without throwing, whatever value
                // it returns.
                deleted = true;
            } catch (Exception ex) {
                Toast.makeText(Constans.appContext, ex.getMessage(), Toast.LENGTH_LONG).show();
            }

            // The database is initialised again even when the delete threw; parameters are saved
            // only if the new database is open.
            MyLocalDB.initDatabase();
            if (MyLocalDB.database.isOpen()) {
                Parametry.saveToDatabase(false);
            }
            if (deleted) {
                // The settings download screen opens only after a delete that did not throw.
                a.startWithAnimation(1, PobierzUstawienia.class);
            }
        } else {
            if (MyLocalDB.database.isOpen()) {
                MyLocalDB.database.close();
            }
            try {
                // Only SQLiteException is caught here, while the non-demo branch catches any
                // Exception.
                Constans.appContext.deleteDatabase("soga.db");
            } catch (SQLiteException ex) {
                Toast.makeText(Constans.appContext, ex.getMessage(), Toast.LENGTH_LONG).show();
            }
            // The import runs even when the delete threw.
            a.importDatabase();
        }
    }
}
