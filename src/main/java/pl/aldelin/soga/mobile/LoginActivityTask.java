/*
 * Runs one login-screen action on the LoginActivity, chosen by actionId. The actions are
 * downloading settings or updates, confirming a database reset, opening About, exiting the app,
 * showing the demo label, or opening the parameters dialog. Ids above 5, and negative ones, all
 * open DialogParametry.
 */
package pl.aldelin.soga.mobile;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import pl.aldelin.soga.mobile.datatype.AlertIcon;

/**
 * Actions of the login screen, selected by action id.
 */
public final class LoginActivityTask implements Runnable {

    public final int actionId;
    public final LoginActivity activity;

    public LoginActivityTask(LoginActivity activity, int actionId) {
        this.actionId = actionId;
        this.activity = activity;
    }

    @Override
    public void run() {
        LoginActivity owner = activity;

        switch (actionId) {
            case 0:
                owner.handleAction(Pobierz.POBIERZ_USTAWIENIA);
                break;
            case 1:
                owner.handleAction(Pobierz.POBIERZ_AKTUALIZACJE);
                break;
            case 2:
                // ResetDatabaseCallback receives the answer to this question; nothing is reset
                // here.
                new DialogYesNo(owner).askYesNo(
                        "Baza zostanie ponownie zainicjowana. \nCzy jesteś pewny?",
                        AlertIcon.ICON_QUESTION,
                        new ResetDatabaseCallback(owner, 0));
                break;
            case 3:
                owner.startActivity(new Intent(owner, About.class));
                break;
            case 4:
                owner.exitApp();
                break;
            case 5:
                ((TextView) owner.findViewById(R.id.demo)).setVisibility(View.VISIBLE);
                break;
            default:
                owner.startWithAnimation(4, DialogParametry.class);
                break;
        }
    }
}
