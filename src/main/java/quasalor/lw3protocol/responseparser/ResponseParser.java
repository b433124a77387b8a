package quasalor.lw3protocol.responseparser;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

import quasalor.lw3protocol.element.Element;
import quasalor.lw3protocol.element.Method;
import quasalor.lw3protocol.element.Node;
import quasalor.lw3protocol.element.Path;
import quasalor.lw3protocol.element.Property;
import quasalor.lw3protocol.helper.MessageConverter;
import quasalor.lw3protocol.responseparser.exception.ProtocolParserException;

/**
 * Parses LW3 replies. Requests and replies are lines ending in CRLF:
 * <pre>
 * request = "#" id " " command               (id: decimal, rising on each connection)
 * reply   = { "#" id " " item } "#" id " end"  (one line each, the id of the request)
 * item    = "n " nodePath                      a child node
 *         | "r " nodePath "." name "=" value   a read-only property
 *         | "w " nodePath "." name "=" value   a read-write property
 *         | "m " nodePath ":" name ["=" text]  a method; text is a call's output, or in a
 *                                              backup the arguments that restore the state
 *         | "h " target "=" text               the manual of a node, property or method
 *         | "e " text                          an error: the request failed
 * </pre>
 * Values and texts are escaped with {@link MessageConverter}.
 */
public class ResponseParser {

    public static final String END = "end";

    /**
     * Returns the nodes, properties and methods of a reply, in order.
     */
    public ArrayList<Object> parseResponse(String response) throws ProtocolParserException {
        ArrayList<Object> elements = new ArrayList<>();
        for (String line : response.split("\r\n")) {
            String[] parts = line.split(" ", 3);
            if (parts.length == 2 && parts[0].startsWith("#") && parts[1].equals(END)) {
                continue;
            }
            if (parts.length < 3 || !parts[0].startsWith("#")) {
                throw new ProtocolParserException("Invalid reply line: " + line);
            }
            if (parts[1].equals("e")) {
                throw new ProtocolParserException(MessageConverter.unescape(parts[2]));
            }
            elements.add(parseItem(parts[1], parts[2], line));
        }
        return elements;
    }

    /**
     * Returns the one element of a manual reply, with its manual set.
     */
    public Object parseManual(String response) throws ProtocolParserException {
        ArrayList<Object> elements = parseResponse(response);
        if (elements.size() != 1) {
            throw new ProtocolParserException("Expected one manual in reply: " + response);
        }
        return elements.get(0);
    }

    private Object parseItem(String tag, String item, String line) throws ProtocolParserException {
        String[] targetAndText = item.split("=", 2);
        String target = targetAndText[0];
        String text = targetAndText.length > 1 ? MessageConverter.unescape(targetAndText[1]) : null;
        int slash = target.lastIndexOf('/');
        if (slash < 0) {
            throw new ProtocolParserException("Invalid reply line: " + line);
        }
        int separator = StringUtils.indexOfAny(target.substring(slash), ".:");

        Element element;
        if (separator < 0) {
            element = new Node(new Path(target));
        } else {
            Path nodePath = new Path(target.substring(0, slash + separator));
            String name = target.substring(slash + separator + 1);
            element = target.charAt(slash + separator) == '.' ? new Property(name, nodePath) : new Method(name, nodePath);
        }

        if (tag.equals("n") && element instanceof Node && text == null) {
            return element;
        }
        if ((tag.equals("r") || tag.equals("w")) && element instanceof Property && text != null) {
            ((Property) element).setCachedValue(text);
            ((Property) element).setCachedRights(tag);
            return element;
        }
        if (tag.equals("m") && element instanceof Method) {
            ((Method) element).setCachedOutput(text);
            return element;
        }
        if (tag.equals("h") && text != null) {
            element.setCachedManual(text);
            return element;
        }
        throw new ProtocolParserException("Invalid reply line: " + line);
    }
}
