/*
 * Reads serializable extras with the type-checked getter, which the platform provides only from
 * API 33. Callers on older releases need the untyped call instead.
 */
package unnamed;

import android.content.Intent;

import java.io.Serializable;

import pl.aldelin.soga.mobile.zamowienie.WhatToDo;

public abstract class IntentExtras {
    public static Serializable getTodo(final Intent intent) {
        return intent.getSerializableExtra("todo", WhatToDo.class);
    }

    public static Serializable getTransactionDetails(final Intent intent) {
        return intent.getSerializableExtra("transactionDetails", Serializable.class);
    }
}
