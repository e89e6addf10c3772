package pl.aldelin.soga.mobile.eservice;

import android.os.Bundle;

/**
 * Transactions the payment application is asked to perform; code goes in the "type" extra and
 * extras, when set, are added to the request.
 */
public enum ActionType {
    TR_PURCHASE(1, null);

    public final int code;
    public final Bundle extras;

    ActionType(final int code, final Bundle extras) {
        this.code = code;
        this.extras = extras;
    }
}
