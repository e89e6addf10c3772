/*
 * Static helpers that read typed extras from an Intent or Bundle, passing the expected class to
 * the platform's type-checked getters.
 */
package pl.aldelin.soga.mobile;

import android.content.Intent;
import android.os.Bundle;

import java.io.Serializable;
import java.util.ArrayList;

public abstract class IntentExtras {
    public static ArrayList<Rozliczenie.FormaPlatP> getFormaPlatnosci(Bundle extras) {
        return extras.getParcelableArrayList("FormaPlatnosci", Rozliczenie.FormaPlatP.class);
    }

    public static Serializable getWhatToDo(Intent source) {
        return source.getSerializableExtra("todo", WhatToDo.class);
    }

    public static Serializable getRachunekFunkcja(Intent source) {
        return source.getSerializableExtra("todo", RachunekFunkcja.class);
    }

    public static Serializable getRachunekItems2(Bundle source) {
        return source.getSerializable("rachunek_items2", ArrayList.class);
    }

    public static Serializable getRachunekItems1(Bundle source) {
        return source.getSerializable("rachunek_items1", ArrayList.class);
    }
}
