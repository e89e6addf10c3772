/*
 * Base for terminal strategies that receive results as broadcasts. The constructor registers a
 * non-exported receiver on the Rozliczenie context for the action "TerminalReceiver" and forwards
 * each Intent it gets to handleIntent; close unregisters that receiver.
 */
package pl.aldelin.soga.mobile.terminal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

import pl.aldelin.soga.mobile.rozliczenie.Rozliczenie;

abstract class AbstractBroadcastTerminal implements TerminalStrategy {
    public final Rozliczenie rozliczenie;
    public final BroadcastReceiver receiver;

    public AbstractBroadcastTerminal(Rozliczenie rozliczenie) {
        this.rozliczenie = rozliczenie;
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                handleIntent(intent);
            }
        };
        // Registration happens in the constructor, so every instance must later be closed, or the
        // receiver stays bound to the context.
        ContextCompat.registerReceiver(
                rozliczenie,
                receiver,
                new IntentFilter("TerminalReceiver"),
                ContextCompat.RECEIVER_NOT_EXPORTED
        );
    }

    @Override
    public final boolean isViva() {
        return this instanceof TerminalViva;
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public final void close() {
        // Unregistering twice throws IllegalArgumentException; it is swallowed here, so close can
        // be called more than once.
        try {
            rozliczenie.unregisterReceiver(receiver);
        } catch (IllegalArgumentException ignored) {
            // receiver was not registered
        }
    }

    public abstract void handleIntent(Intent intent);

    @Override
    public String getName() {
        return "";
    }
}
