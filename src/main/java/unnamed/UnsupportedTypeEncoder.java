/*
 * Encoder that, for any kind, rejects the value by throwing EncodingException with the value's
 * canonical class name in the message; kind does not change the outcome.
 */
package unnamed;

import com.google.firebase.encoders.EncodingException;
import com.google.firebase.encoders.ObjectEncoder;

/**
 * Fallback encoder used when no encoder is registered for a type; it always throws.
 */
public final class UnsupportedTypeEncoder implements ObjectEncoder {
    public final byte kind;

    public UnsupportedTypeEncoder(final byte kind) {
        this.kind = kind;
    }

    @Override
    public final void a(final Object value, final Object encoderContext) {
        switch (kind) {
            // A null value throws NullPointerException before the message is built. For an
            // anonymous or local class, getCanonicalName returns null and the message reads
            // "null".
            case 0 -> throw new EncodingException(
                    String.format("Couldn't find encoder for type %s", value.getClass().getCanonicalName()));
            default -> throw new EncodingException(
                    String.format("Couldn't find encoder for type %s", value.getClass().getCanonicalName()));
        }
    }
}
