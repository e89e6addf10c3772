/*
 * Value encoder chosen by kind. Kind 0 casts the value to String and passes it to the context's c
 * method; every other kind casts it to Boolean and passes it to d. A value of the wrong type for
 * the kind throws ClassCastException, and so does a context that is not a ValueEncoderContext.
 */
package unnamed;

import com.google.firebase.encoders.ValueEncoder;
import com.google.firebase.encoders.ValueEncoderContext;

import java.io.IOException;

public final class JsonValueEncoder implements ValueEncoder {
    public final byte kind;

    public JsonValueEncoder(final byte kind) {
        this.kind = kind;
    }

    @Override
    public final void a(final Object o1, final Object o2) throws IOException {
        switch (kind) {
            case 0 -> {
                final String value = (String) o1;
                final ValueEncoderContext ctx = (ValueEncoderContext) o2;
                ctx.c(value);
            }
            default -> {
                final Boolean value = (Boolean) o1;
                final ValueEncoderContext ctx = (ValueEncoderContext) o2;
                ctx.d(value);
            }
        }
    }
}
