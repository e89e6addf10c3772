/*
 * Serves as a dialog OK callback and as a Gson ObjectConstructor, both built around the stored
 * message. On OK it clears SdfLeaseChecker.currentMessage only when it still equals this message.
 * construct always throws a JsonIOException carrying the message.
 */
package unnamed;

import com.google.gson.JsonIOException;
import com.google.gson.internal.ObjectConstructor;

import pl.aldelin.soga.mobile.DialogYesNo;
import pl.aldelin.soga.mobile.next.lease.SdfLeaseChecker;

public final class LeaseResetCallback implements ObjectConstructor, DialogYesNo.DialogCallbackOK {
    public final byte kind;
    public final String message;
    public LeaseResetCallback(String str, byte b) {
        this.kind = b;
        this.message = str;
    }
    @Override
    public final void onOk() {
        // message must be non-null because equals is called on it. A currentMessage that has since
        // been replaced by a different string is left as it is.
        if (this.message.equals(SdfLeaseChecker.currentMessage)) {
            SdfLeaseChecker.currentMessage = null;
        }
    }
    @Override
    public final Object construct() {
        // Every kind throws the same exception type with the same message, so construct never
        // returns an instance.
        switch (this.kind) {
            case 0:
                throw new JsonIOException(this.message);
            case 1:
                throw new JsonIOException(this.message);
            case 2:
                throw new JsonIOException(this.message);
            case 3:
                throw new JsonIOException(this.message);
            case 4:
                throw new JsonIOException(this.message);
            default:
                throw new JsonIOException(this.message);
        }
    }
}
