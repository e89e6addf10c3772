/*
 * Builds an empty EnumSet or EnumMap for Gson from a declared generic type, with kind choosing
 * which one construct returns. The enum class is read from the first actual type argument of the
 * stored type. That type must therefore be a ParameterizedType whose first argument is a Class;
 * any other shape goes to TypedFactory.throwJsonError with a message naming the collection.
 */
package unnamed;

import com.google.gson.internal.ObjectConstructor;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.EnumMap;
import java.util.EnumSet;

public final class EnumCollectionConstructor implements ObjectConstructor {
    // 0 builds an EnumSet, any other value an EnumMap
    public final byte kind;
    public final Type type;

    public EnumCollectionConstructor(Type type, byte kind) {
        this.kind = kind;
        this.type = type;
    }

    @Override
    public final Object construct() {
        switch (kind) {
            case 0:
                Type type = this.type;
                Object construct = null;
                if (type instanceof ParameterizedType) {
                    // For EnumSet<Color> the first argument is Color.class, giving
                    // EnumSet.noneOf(Color.class). A wildcard or type variable, as in EnumSet<T>,
                    // is not a Class and takes the error branch.
                    Type type2 = ((ParameterizedType) type).getActualTypeArguments()[0];
                    if (type2 instanceof Class) {
                        construct = EnumSet.noneOf((Class) type2);
                    } else {
                        TypedFactory.throwJsonError(type, "Invalid EnumSet type: ");
                    }
                } else {
                    TypedFactory.throwJsonError(type, "Invalid EnumSet type: ");
                }
                return construct;
            default:
                Type type3 = this.type;
                Object construct2 = null;
                if (type3 instanceof ParameterizedType) {
                    // Index 0 is the key type, so EnumMap<Color, String> yields new
                    // EnumMap(Color.class) and the value type is never examined.
                    Type type4 = ((ParameterizedType) type3).getActualTypeArguments()[0];
                    if (type4 instanceof Class) {
                        construct2 = new EnumMap((Class) type4);
                    } else {
                        TypedFactory.throwJsonError(type3, "Invalid EnumMap type: ");
                    }
                } else {
                    TypedFactory.throwJsonError(type3, "Invalid EnumMap type: ");
                }
                return construct2;
        }
    }
}
