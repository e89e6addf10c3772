/*
 * Groups immutable color value types under an outer class that cannot be instantiated. Each type
 * bases equality and hashing on all of its fields, so two instances built from the same ints are
 * interchangeable in comparisons and as map keys.
 */
package pl.aldelin.soga.mobile.rozliczenie;

import unnamed.ValueObject;

public final class RozliczenieTheme {
    private RozliczenieTheme() {
    }

    /**
     * Holds six color ints fixed at construction; equals compares all six, so a difference in any
     * one makes two instances unequal.
     */
    public static final class FormColors extends ValueObject {
        public final int backgroundColor;
        public final int textColor;
        public final int borderColor;
        public final int headerColor;
        public final int hoverColor;
        public final int activeColor;

        public FormColors(int backgroundColor, int textColor, int borderColor, int headerColor,
                          int hoverColor, int activeColor) {
            this.backgroundColor = backgroundColor;
            this.textColor = textColor;
            this.borderColor = borderColor;
            this.headerColor = headerColor;
            this.hoverColor = hoverColor;
            this.activeColor = activeColor;
        }

        @Override
        public boolean equals(Object other) {
            if (!(other instanceof FormColors formColors)) {
                return false;
            }

            return backgroundColor == formColors.backgroundColor
                    && textColor == formColors.textColor
                    && borderColor == formColors.borderColor
                    && headerColor == formColors.headerColor
                    && hoverColor == formColors.hoverColor
                    && activeColor == formColors.activeColor;
        }

        @Override
        public int hashCode() {
            // Folds the fields in constructor order as a base-31 polynomial starting from 0, and
            // int overflow wraps silently. Example: backgroundColor 1 with the rest 0 gives 31^5 =
            // 28629151, while activeColor 1 with the rest 0 gives 1, so field order matters.
            int hash = 0;
            hash = hash * 31 + backgroundColor;
            hash = hash * 31 + textColor;
            hash = hash * 31 + borderColor;
            hash = hash * 31 + headerColor;
            hash = hash * 31 + hoverColor;
            hash = hash * 31 + activeColor;
            return hash;
        }

        @Override
        public String toString() {
            // The labels a to f follow constructor order: a is backgroundColor and f is
            // activeColor.
            return "FormColors[" +
                    "a=" + backgroundColor + ", " +
                    "b=" + textColor + ", " +
                    "c=" + borderColor + ", " +
                    "d=" + headerColor + ", " +
                    "e=" + hoverColor + ", " +
                    "f=" + activeColor +
                    "]";
        }
    }

    /**
     * Has no fields, so any two ResztaColors are equal and all of them hash to 0.
     */
    public static final class ResztaColors extends ValueObject {
        @Override
        public boolean equals(Object other) {
            if (!(other instanceof ResztaColors)) {
                return false;
            }

            return true;
        }

        @Override
        public int hashCode() {
            int hash = 0;
            return hash;
        }

        @Override
        public String toString() {
            return "ResztaColors[" +
                    "]";
        }
    }
}
