/*
 * Reads commands: one starting with ":" is split on ";" into parts and returns true, e.g. ":a;b"
 * gives ["a","b"]; anything else becomes rawStatement and returns false. An empty command makes
 * charAt(0) throw.
 */
package pl.aldelin.soga.mobile;

public class FirebirdRead extends SQLiteInsertInto {
    public String[] parts;

    public FirebirdRead() {
        super();
        super.reset();
        reset();
    }

    @Override
    public final boolean execute(String command) {
        if (command.charAt(0) == ':') {
            parts = command.substring(1).split(";");
            return true;
        } else {
            rawStatement = command;
            return false;
        }
    }

    @Override
    public final void reset() {
        super.reset();
        parts = new String[0];
        rawStatement = "";
    }

    @Override
    public final void configure(String tableName, String[] columnNames, String statement) {
        // Resetting first clears parts left over from an earlier table before the new
        // configuration is applied.
        reset();
        super.configure(tableName, columnNames, statement);
    }
}
