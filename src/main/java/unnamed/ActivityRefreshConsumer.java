/*
 * Consumer whose kind sets the expected argument type: a Configuration for kind 0, an Intent
 * otherwise. Both branches call noteStateNotSaved on the activity's mFragments, and a wrong
 * argument type fails with ClassCastException at the cast.
 */
package unnamed;

import android.content.Intent;
import android.content.res.Configuration;

import androidx.core.util.Consumer;
import androidx.fragment.app.FragmentActivity;

public final class ActivityRefreshConsumer implements Consumer {

    public ActivityRefreshConsumer(FragmentActivity fragmentActivity, byte kind) {
        this.kind = kind;
        activity = fragmentActivity;
    }

    @Override
    public final void accept(Object obj) {
        switch (kind) {
            case 0:
                Configuration configuration = (Configuration) obj;
                int configFlag = FragmentActivity.C;
                activity.mFragments.noteStateNotSaved();
                return;
            default:
                Intent intent = (Intent) obj;
                int intentFlag = FragmentActivity.C;
                activity.mFragments.noteStateNotSaved();
        }
    }

    public final byte kind;
    public final FragmentActivity activity;
}
