/*
 * Holds a source-retained marker annotation that the compiler discards, so reflection never sees
 * it.
 */
package pl.aldelin.soga.mobile.definition;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class TypefaceUtils {

    @Retention(RetentionPolicy.SOURCE)
    public @interface TypefaceStyle {}
}
