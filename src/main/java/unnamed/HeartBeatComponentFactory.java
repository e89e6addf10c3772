/*
 * Firebase component factory whose mode selects what it builds from a ComponentContainer; the
 * stored Qualified key names the dependency to pull.
 */
package unnamed;

import android.content.Context;

import com.google.firebase.FirebaseApp;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.components.Qualified;
import com.google.firebase.heartbeatinfo.DefaultHeartBeatController;
import com.google.firebase.heartbeatinfo.HeartBeatConsumer;
import com.google.firebase.messaging.FirebaseMessagingRegistrar;
import com.google.firebase.platforminfo.UserAgentPublisher;

import java.util.concurrent.Executor;

public final class HeartBeatComponentFactory implements ComponentFactory {
    public final byte mode;
    public final Qualified qualified;

    public HeartBeatComponentFactory(final Qualified qualified, final byte mode) {
        this.mode = mode;
        this.qualified = qualified;
    }

    @Override
    public final Object create(ComponentContainer componentContainer) {
        switch (this.mode) {
            case 0 -> {
                // Mode 0 assembles a DefaultHeartBeatController from the container: the Context, a
                // value from the FirebaseApp, the HeartBeatConsumer and UserAgentPublisher
                // lookups, and the Executor registered under the qualified key.
                return new DefaultHeartBeatController(
                        (Context) componentContainer.a(Context.class),
                        ((FirebaseApp) componentContainer.a(FirebaseApp.class)).c(),
                        componentContainer.c(HeartBeatConsumer.class),
                        componentContainer.e(UserAgentPublisher.class),
                        (Executor) componentContainer.b(qualified));
            }
            default -> {
                // Any other mode hands the key and container to FirebaseMessagingRegistrar, which
                // produces the component.
                return FirebaseMessagingRegistrar.a(qualified, componentContainer);
            }
        }
    }
}
