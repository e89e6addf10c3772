/*
 * Forwards ActionBar menu visibility changes to the MyActivity it was built with, calling
 * onMenuShown when the menu opens and onMenuHidden when it closes; it does no other work.
 */
package unnamed;

import androidx.appcompat.app.ActionBar;

import java.util.concurrent.ExecutorService;

import pl.aldelin.soga.mobile.MyActivity;

public final class MenuVisibilityListener implements ActionBar.OnMenuVisibilityListener {
    public final MyActivity activity;

    public MenuVisibilityListener(MyActivity activity) {
        this.activity = activity;
    }

    @Override // androidx.appcompat.app.ActionBar.OnMenuVisibilityListener
    public final void onMenuVisibilityChanged(boolean z) {
        ExecutorService executor = MyActivity.executor;
        MyActivity myActivity = this.activity;
        if (!z)
            myActivity.onMenuHidden();
        else
            myActivity.onMenuShown();
    }
}
