/*
 * Holds the Rozliczenie and EftPrinterInfo that a settlement form view works with, plus two value
 * types built on MapBuilder. DimensionParams compares, hashes and prints by its two byte fields.
 * ThemeColors has no state, so all of its instances are equal.
 */
package pl.aldelin.soga.mobile.rozliczenie;

import unnamed.EftPrinterInfo;
import unnamed.MapBuilder;

public class RozliczenieFormView {

    public final Rozliczenie rozliczenie;
    public final EftPrinterInfo eftPrinterInfo;

    public RozliczenieFormView(Rozliczenie rozliczenie, EftPrinterInfo eftPrinterInfo) {
        this.rozliczenie = rozliczenie;
        this.eftPrinterInfo = eftPrinterInfo;
    }

    public interface OnFormClick {
    }

    public static final class DimensionParams extends MapBuilder {
        public final byte a;
        public final byte b;

        public DimensionParams(int a, int b) {
            // Both ints are narrowed to bytes, so values outside -128..127 wrap. For example, 200
            // becomes -56, and DimensionParams(200, 0) equals DimensionParams(-56, 0).
            this.a = (byte) a;
            this.b = (byte) b;
        }

        @Override
        public final boolean equals(Object other) {
            if (other instanceof DimensionParams) {
                DimensionParams params = (DimensionParams) other;
                return this.a == params.a && this.b == params.b;
            } else {
                return false;
            }
        }

        @Override
        public final int hashCode() {
            // Consistent with equals, since both use only a and b. For example, (2, 3) gives
            // 2*31+3 = 65, and negative bytes can give negative hashes.
            return this.a * 31 + this.b;
        }

        @Override
        public final String toString() {
            // Field names and values are paired by index, and the separator is skipped after the
            // last pair. For example, (2, 3) prints DimensionParams[a=2, b=3].
            String[] names = "a;b".length() == 0 ? new String[0] : "a;b".split(";");
            Object[] values = new Object[]{(int) this.a, (int) this.b};
            StringBuilder builder = (new StringBuilder("")).append(DimensionParams.class.getSimpleName()).append("[");
            int i = 0;

            while (true) {
                int length = names.length;
                if (i >= length) {
                    return builder.append("]").toString();
                }

                builder.append(names[i]).append("=").append(values[i]);
                if (i != names.length - 1) {
                    builder.append(", ");
                }

                ++i;
            }
        }
    }

    private static final class ThemeColors extends MapBuilder {
        @Override
        public final boolean equals(Object other) {
            if (other instanceof ThemeColors) {
                // Every ThemeColors equals every other, which matches the constant hash of 0.
                return true;
            }
            return false;
        }

        @Override
        public final int hashCode() {
            return (((0 * 31 + 0) * 31 + 0) * 31 + 0) * 31 + 0;
        }

        @Override
        public final String toString() {
            // With no fields the loop appends nothing, so the result is ThemeColors[].
            String[] names = "".length() == 0 ? new String[0] : "".split(";");
            Object[] values = new Object[0];
            StringBuilder builder = (new StringBuilder("")).append(ThemeColors.class.getSimpleName()).append("[");
            int i = 0;

            while (true) {
                int length = names.length;
                if (i >= length) {
                    return builder.append("]").toString();
                }

                builder.append(names[i]).append("=").append(values[i]);
                if (i != names.length - 1) {
                    builder.append(", ");
                }
                ++i;
            }
        }
    }
}
