/*
 * Acts on a ResponseVIVA screen. Kind 0 shows its success screen, and any other kind opens
 * ResponseVIVADetail with the response data passed as an extra named "data".
 */
package unnamed;

import android.content.Intent;

import pl.aldelin.soga.mobile.terminal.ResponseVIVA;
import pl.aldelin.soga.mobile.terminal.ResponseVIVADetail;

public final class VivaResponseRunnable implements Runnable {
    public final byte kind;
    public final ResponseVIVA response;
    public VivaResponseRunnable(ResponseVIVA responseVIVA, byte b) {
        this.kind = b;
        this.response = responseVIVA;
    }
    @Override
    public final void run() {
        ResponseVIVA response = this.response;
        switch (this.kind) {
            case 0:
                response.showSuccessScreen();
                return;
            default:
                Intent intent = new Intent(response, ResponseVIVADetail.class);
                // responseData is converted with toString, so the detail screen receives text
                // rather than the object.
                intent.putExtra("data", response.responseData.toString());
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                response.startActivity(intent);
                return;
        }
    }
}
