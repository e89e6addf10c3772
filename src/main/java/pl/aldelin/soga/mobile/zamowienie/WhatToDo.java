/*
 * Lists six action choices, from refreshing an item to doing nothing.
 */
package pl.aldelin.soga.mobile.zamowienie;

public enum WhatToDo {
    DO_REFRESH_CUR_POZ,
    DO_REFRESH_ZAM,
    DO_REFRESH_POZYCJA_ZESTAW,
    DO_ADD_NEW_ITEM,
    DO_NOTHING,
    DO_UNMARK_SELECTED_ITEM
}
