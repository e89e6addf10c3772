/*
 * Supplies a fixed reflective Type as a Kotlin Function0; every invoke returns the same stored
 * instance.
 */
package unnamed;

import java.lang.reflect.Type;

import kotlin.jvm.functions.Function0;

// Returns the captured Type.
public final class TypeProvider implements Function0 {
    public final Type type;
    public TypeProvider(Type type) {
  this.type = type;
}
    @Override
    public final Object invoke() {
        return this.type;
    }
}
