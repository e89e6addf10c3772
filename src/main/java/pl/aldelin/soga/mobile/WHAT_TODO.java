/*
 * Declares a package-private enum holding the constants DISPLAY_LISTE and PRZEJMIJ.
 */
package pl.aldelin.soga.mobile;

enum WHAT_TODO {
    DISPLAY_LISTE,
    PRZEJMIJ
}
