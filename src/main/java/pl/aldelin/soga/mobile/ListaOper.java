/*
 * Four operation identifiers, with no values or behaviour attached here.
 */
package pl.aldelin.soga.mobile;

enum ListaOper {
    DO_SET_CURRENT_POZ1,
    DO_SET_CURRENT_POZ2,
    DO_WYPELNIJ_STOLIKI,
    DO_WYPELNIJ_MENU
}
