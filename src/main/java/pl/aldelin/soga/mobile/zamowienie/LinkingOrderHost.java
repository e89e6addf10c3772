/*
 * Lets order-linking code find views, read the launching Intent and close its host.
 */
package pl.aldelin.soga.mobile.zamowienie;

import android.content.Intent;
import android.view.View;

public interface LinkingOrderHost {
    View findViewById(int id);

    void finish();

    Intent getIntent();
}
