/*
 * Names the move direction; each constant's byte code is what saved state stores.
 */
package pl.aldelin.soga.mobile.podzielrachunek;

public enum PodzielRachunekToDo {
    DO_NOTHING(0),
    DO_ITEM_DOWN(1),
    DO_ITEM_UP(2);

    public final byte code;

    PodzielRachunekToDo(int code) {
        this.code = (byte) code;
    }
}
