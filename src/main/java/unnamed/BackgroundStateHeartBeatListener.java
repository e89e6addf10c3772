/*
 * Reacts to FirebaseApp background-state changes by calling the app's DefaultHeartBeatController,
 * but only when the flag is false.
 */
package unnamed;

import com.google.firebase.FirebaseApp;
import com.google.firebase.heartbeatinfo.DefaultHeartBeatController;

public final class BackgroundStateHeartBeatListener implements FirebaseApp.BackgroundStateChangeListener {
    public final FirebaseApp instance;

    public BackgroundStateHeartBeatListener(FirebaseApp firebaseApp) {
        this.instance = firebaseApp;
    }

    @Override
    public final void onBackgroundStateChanged(boolean z) {
        // Nothing happens for true; otherwise the controller is fetched anew from the app's
        // provider each time.
        if (!z) {
            final var instance = this.instance;
            ((DefaultHeartBeatController) instance.h.get()).c();
        }
    }
}
