/*
 * Shape kinds with no data; only their names and declaration order distinguish them.
 */
package pl.aldelin.soga.mobile.datatype;

public enum CanvasRodzaj {
    ST_KWADRAT_ROUND,
    ST_PROSTOKAT_ROUND,
    ST_ELIPSA,
    ST_KWADRAT,
    ST_PROSTOKAT,
    ST_KOLO,
    ST_OSMIOKAT,
    ST_SZESCIOKAT
}
