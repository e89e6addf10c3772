package pl.aldelin.soga.mobile.sqlite;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class SqlParser {

    private SqlParser() {
    }

    public static ArrayList readStatements(InputStream input)
            throws IOException {

        StringBuilder sb = new StringBuilder();
        // opening marker of the block comment currently being skipped, or null
        String multiLineComment = null;
        boolean firstLine = true;

        try (BufferedReader reader = new BufferedReader(
                                            new InputStreamReader(input), 8192)) {
            String line = null;

            while ((line = reader.readLine()) != null) {
                // strip the BOM and other special characters from the first line
                if (firstLine) {
                    line = line.replaceAll("[\uFEFF-\uFFFF]", "");
                    firstLine = false;
                }
                String cleanLine = line.trim();

                if (multiLineComment == null) {
                    if (cleanLine.startsWith("/*") ||
                            cleanLine.startsWith("{")) {
                        multiLineComment =
                            cleanLine.startsWith("/*") ? "/*" : "{";
                    } else if (!cleanLine.startsWith("--") &&
                            !cleanLine.isEmpty()) {
                        sb.append(cleanLine);
                    }

                } else {
                    if (("/*".equals(multiLineComment) && cleanLine.endsWith("*/"))
                            || ("{".equals(multiLineComment) &&
                            cleanLine.endsWith("}"))) {
                        multiLineComment = null;
                    }
                }
            }
        }

        String sql = sb.toString();

        ArrayList<String> statements = new ArrayList();
        StringBuilder currentStatement = new StringBuilder();
        char[] chars = sql.toCharArray();
        boolean inString = false;

        // split on semicolons that are outside single-quoted literals
        for (int i = 0; i < sql.length(); i++) {
            char c = chars[i];
            if (c == '\'') {
                inString = !inString;
            }
            if (c == ';' && !inString) {
                if (currentStatement.length() > 0) {
                    statements.add(currentStatement.toString().trim());
                    currentStatement = new StringBuilder();
                }
            } else {
                currentStatement.append(c);
            }
        }

        if (currentStatement.length() > 0) {
            statements.add(currentStatement.toString().trim());
        }

        return statements;
    }

}
