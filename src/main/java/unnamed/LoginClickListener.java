/*
 * Handles clicks on the LoginActivity, with kind fixed at construction. Kind 0 opens
 * PobierzUstawienia with a custom slide animation, and every other kind calls login.
 */
package unnamed;

import android.app.ActivityOptions;
import android.content.Intent;
import android.view.View;

import pl.aldelin.soga.mobile.LoginActivity;
import pl.aldelin.soga.mobile.PobierzUstawienia;
import pl.aldelin.soga.mobile.R;

public final class LoginClickListener implements View.OnClickListener {
    public final byte kind;
    public final LoginActivity activity;
    public LoginClickListener(LoginActivity loginActivity, byte b) {
        this.kind = b;
        this.activity = loginActivity;
    }
    @Override
    public final void onClick(View view) {
        LoginActivity activity = this.activity;
        switch (this.kind) {
            case 0:
                // When isSettingsAccessAllowed returns false the click does nothing, and no
                // message is shown here.
                if (activity.isSettingsAccessAllowed()) {
                    activity.startActivity(new Intent(activity, PobierzUstawienia.class),
                            ActivityOptions.makeCustomAnimation(activity, R.anim.slide_in_left, R.anim.slide_out_right)
                            .toBundle());
                }
                return;
            default:
                activity.login();
                return;
        }
    }
}
