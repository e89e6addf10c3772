/*
 * Empty package-private class; extra keys are written inline as literals.
 */
package com.pridalia.app2app;

class IntentExtras {
    public IntentExtras() {}
}
