/*
 * Holds RachunekInfo, a field-less value type whose instances all compare equal.
 */
package pl.aldelin.soga.mobile.rozliczenie;

import java.util.Objects;

import unnamed.ValueObject;

public class RozliczenieRepository {
    public static final class RachunekInfo extends ValueObject {
        @Override
        public boolean equals(Object other) {
            if (!(other instanceof RachunekInfo)) {
                return false;
            }

            return Objects.equals(null, null);
        }

        @Override
        public int hashCode() {
            // Objects.hashCode(null) is 0, so every instance hashes to 1237 * 31 = 38347.
            return Objects.hashCode(null) + 1237 * 31;
        }

        @Override
        public String toString() {
            return "RachunekInfo[" +
                    "]";
        }
    }
}
