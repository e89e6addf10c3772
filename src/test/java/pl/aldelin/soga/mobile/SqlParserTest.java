/*
 * Runs the script parser on an in-memory UTF-8 stream that mixes a line comment, a block comment
 * and two statements, and expects exactly the two statements back.
 */
package pl.aldelin.soga.mobile;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pl.aldelin.soga.mobile.sqlite.SqlParser;

/** The first-run database script is split into statements, comments left out (job 1). */
@RunWith(RobolectricTestRunner.class)
public class SqlParserTest {
    @Test
    public void splitsStatementsAndSkipsComments() throws Exception {
        String sql = "-- comment\n/* block\n comment */\ncreate table A (X text);\ninsert into A values ('a;b');\n";
        ArrayList<?> statements = SqlParser.readStatements(new ByteArrayInputStream(sql.getBytes(StandardCharsets.UTF_8)));
        assertEquals(2, statements.size());
        // Trimming and dropping one trailing semicolon lets the check pass whether or not the
        // parser keeps the terminator, while the 'a;b' literal must come back unsplit.
        assertEquals("insert into A values ('a;b')", statements.get(1).toString().trim().replaceAll(";$", ""));
    }
}
