/*
 * Moves rows between a semicolon-separated line format and a local SQLite table. configure sets
 * the table, a column list for reading, a paired column list for writing and an optional where
 * clause; buildSelect produces the request line for reading, and execute turns each line starting
 * with ':' into an INSERT. Lines without that prefix are kept in rawStatement and not executed.
 */
package pl.aldelin.soga.mobile;

public class SQLiteInsertInto extends Executor {

    public String tableName;
    public String columns;
    public String values;
    public String whereClause;
    public String rawStatement;

    @Override
    public boolean execute(String value) {
        // Quotes are doubled before splitting so each field becomes a valid SQL literal;
        // rawStatement gets the doubled text too.
        value = value.replace("'", "''");
        // value must not be empty, since charAt(0) throws on an empty string.
        if (value.charAt(0) != ':') {
            rawStatement = value;
            return false;
        }
        {
            // Limit -1 keeps trailing empty fields: ":a;;" gives three fields, 'a','',''.
            String[] fields = value.substring(1).split(";", -1);
            StringBuilder fieldValues = new StringBuilder();
            for (String field : fields) {
                fieldValues.append(fieldValues.toString().isEmpty() ? "" : ",").append("'").append(field).append("'");
            }
            // Escapes are decoded after splitting, so an encoded semicolon stays inside its field:
            // ":a\x3Bb" gives 'a;b'; \x0D is dropped.
            fieldValues = new StringBuilder(fieldValues.toString().replace("\\x5C", "\\"));      // "\\"
            fieldValues = new StringBuilder(fieldValues.toString().replace("\\x3B", ";"));       // ";"
            fieldValues = new StringBuilder(fieldValues.toString().replace("\\x0A", "\n"));      // "\n"
            fieldValues = new StringBuilder(fieldValues.toString().replace("\\x0D", ""));        // "\r"

            final boolean[] result = new boolean[1];
            // The insert lists the values columns, not columns: a field "NAZWA:NAME" inserts into
            // NAME.
            String sql = String.format("Insert into %1$s (%2$s) values(%3$s)", tableName, values, fieldValues);
            result[0] = MyLocalDB.tryExecute(sql, null);
            return result[0];
        }
    }

    public final String buildSelect() {

        // With columns "A,B", table T and where "X=1" the result is "SELECT:Select A,B from T
        // where X=1".
        String pattern = "SELECT:Select %1$s from %2$s%3$s%4$s";

        String whereClausePart = whereClause != null ? " where " + whereClause : "";
        String orderBy = "";
        return String.format(pattern, columns, tableName, whereClausePart, orderBy);
    }

    public void reset() {
        tableName = "";
        // null, not empty, so buildSelect leaves out the where part.
        whereClause = null;
        columns = "";
        values = "";
        rawStatement = "";
    }

    public final void deleteAll() {
        String query = "Delete from " + tableName;
        MyLocalDB.tryExecute(query, null);
    }

    public void configure(String source, String[] fields, String where) {
        reset();

        StringBuilder columnBuilder = new StringBuilder();
        StringBuilder valueBuilder = new StringBuilder();

        tableName = source;

        for (String key : fields) {
            // "ID:ID_R" gives column ID and value ID_R; a key with no colon, or more than one,
            // uses the first part for both lists.
            String[] parts = key.split(":");
            String column = parts[0];
            String value = (parts.length == 2) ? parts[1] : column;

            if (!columnBuilder.toString().isEmpty()) {
                columnBuilder.append(",");
                valueBuilder.append(",");
            }

            columnBuilder.append(column);
            valueBuilder.append(value);
        }

        columns = columnBuilder.toString();
        values = valueBuilder.toString();
        whereClause = where;
    }


}
