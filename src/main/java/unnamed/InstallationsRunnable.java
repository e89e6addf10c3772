/*
 * Runnable that calls c() on the given FirebaseInstallations instance; both branches make the same
 * call, so the stored mode does not change the outcome.
 */
package unnamed;

import com.google.firebase.installations.FirebaseInstallations;

public final class InstallationsRunnable implements Runnable
{
    public final byte mode;
    public final FirebaseInstallations installations;

    @Override
    public final void run()
    {
        switch (mode)
        {
            case 0:
                installations.c();
                return;
            default:
                installations.c();
        }
    }

    public InstallationsRunnable(FirebaseInstallations firebaseInstallations, byte b)
    {
        mode = b;
        installations = firebaseInstallations;
    }
}
