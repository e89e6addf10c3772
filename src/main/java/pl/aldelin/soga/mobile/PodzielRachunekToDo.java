package pl.aldelin.soga.mobile;

/**
 * Values are kept as explicit ints so their numbers do not depend on declaration order.
 */
enum PodzielRachunekToDo { // polecenia DO
    DO_NOTHING(0),	// nic nie rob
    DO_ITEM_DOWN(1),
    DO_ITEM_UP(2);
    public final int value;
    PodzielRachunekToDo(int value) {
        this.value = value;
    }
}
