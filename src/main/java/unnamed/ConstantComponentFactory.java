/*
 * Firebase component factory that ignores the container and returns the value it was built with.
 * The switch on kind has no cases, so every kind behaves the same.
 */
package unnamed;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

public final class ConstantComponentFactory implements ComponentFactory {
    public final byte kind;
    public final Object value;

    public ConstantComponentFactory(Object value, byte kind) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public final Object create(ComponentContainer componentContainer) {
        switch (kind) {
        }
        return value;
    }
}
