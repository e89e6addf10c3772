/*
 * Adapts a Gson InstanceCreator to the ObjectConstructor interface: construct returns whatever
 * creator.a() returns, whatever value kind holds.
 */
package unnamed;

import com.google.gson.InstanceCreator;
import com.google.gson.internal.ObjectConstructor;

import java.lang.reflect.Type;

public final class InstanceCreatorConstructor implements ObjectConstructor {
    public final byte kind;

    /**
     * Must be non-null, since construct calls it without a check.
     */
    public final InstanceCreator creator;
    public final Type type;

    public InstanceCreatorConstructor(InstanceCreator creator, Type type, byte kind) {
        this.kind = kind;
        this.creator = creator;
        this.type = type;
    }

    @Override
    public final Object construct() {
        switch (kind) {
            case 0:
                return creator.a();
            default:
                return creator.a();
        }
    }


}
