package pl.aldelin.soga.mobile;

/**
 * Selects the follow-up step after an order change; DO_NOTHING means no follow-up.
 */
enum WhatToDo {
    DO_REFRESH_CUR_POZ,                 //Odswierz biezaca pozycje
    DO_REFRESH_ZAM,
    DO_REFRESH_POZYCJA_ZESTAW,
    DO_ADD_NEW_ITEM,                    //dodaj nowa pozycje
    DO_NOTHING,                         //nic nie rob
    DO_UNMARK_SELECTED_ITEM
}
