/*
 * Feeds ResponseParser raw reply text, where every line starts with "#id" and a kind letter and
 * the reply ends with "#id end". The tests check the elements it returns and the values cached on
 * them. They also check that MessageConverter.unescape undoes escape.
 */
package quasalor.lw3protocol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import quasalor.lw3protocol.element.Method;
import quasalor.lw3protocol.element.Node;
import quasalor.lw3protocol.element.Path;
import quasalor.lw3protocol.element.Property;
import quasalor.lw3protocol.helper.MessageConverter;
import quasalor.lw3protocol.responseparser.ResponseParser;
import quasalor.lw3protocol.responseparser.exception.ProtocolParserException;

class ResponseParserTest {

    private final ResponseParser parser = new ResponseParser();

    @Test
    void eachReplyKindBecomesItsElement() throws Exception {
        // On the wire, the Label value is x=1\r\n\\ written with escapes; only the first '='
        // separates the name from the value.
        ArrayList<Object> elements = parser.parseResponse("#3 n /SYS/MB\r\n#3 r /.PartNumber=9131\r\n"
                + "#3 w /A/B.Label=x=1\\r\\n\\\\\r\n#3 m /A/B:Apply\r\n#3 m /A/B:Echo=out\r\n#3 end\r\n");

        // The expected elements carry no values, so this comparison goes by kind, name and path;
        // the cached values are checked one by one below.
        assertEquals(List.of(new Node(new Path("/SYS/MB")), new Property("PartNumber", new Path("/")),
                new Property("Label", new Path("/A/B")), new Method("Apply", new Path("/A/B")), new Method("Echo", new Path("/A/B"))), elements);
        assertEquals("9131", ((Property) elements.get(1)).getCachedValue());
        assertEquals("r", ((Property) elements.get(1)).getCachedRights());
        // The escapes are decoded into a real CR LF and a single backslash.
        assertEquals("x=1\r\n\\", ((Property) elements.get(2)).getCachedValue());
        assertEquals("w", ((Property) elements.get(2)).getCachedRights());
        assertEquals("out", ((Method) elements.get(4)).getCachedOutput());
        // A reply holding only its end line yields an empty list.
        assertEquals(List.of(), parser.parseResponse("#4 end\r\n"));

        // An "h" line goes through parseManual, which fills the cached manual text with the \t
        // decoded to a tab.
        Object manual = parser.parseManual("#5 h /A/B.Label=Read-write\\tproperty\r\n#5 end\r\n");
        assertEquals(new Property("Label", new Path("/A/B")), manual);
        assertEquals("Read-write\tproperty", ((Property) manual).getCachedManual());
    }

    @Test
    void anErrorReplyOrABadLineIsAParserException() {
        ProtocolParserException e = assertThrows(ProtocolParserException.class,
                () -> parser.parseResponse("#6 e Unknown node: /X\r\n#6 end\r\n"));
        assertEquals("Unknown node: /X", e.getMessage());
        // An "r" line that names a method (":" rather than ".") is rejected.
        assertThrows(ProtocolParserException.class, () -> parser.parseResponse("#7 r /A/B:NotAProperty=1\r\n#7 end\r\n"));
        // A line without the "#id" prefix is rejected.
        assertThrows(ProtocolParserException.class, () -> parser.parseResponse("GET /A\r\n"));
    }

    @Test
    void unescapeInvertsEscape() {
        String text = "a\\b\r\nc\td=(e)";
        // A backslash is doubled and CR, LF and tab become \r, \n and \t, while '=' and the
        // parentheses are left as they are.
        assertEquals("a\\\\b\\r\\nc\\td=(e)", MessageConverter.escape(text));
        assertEquals(text, MessageConverter.unescape(MessageConverter.escape(text)));
    }
}
