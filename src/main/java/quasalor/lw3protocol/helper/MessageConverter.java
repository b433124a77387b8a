package quasalor.lw3protocol.helper;

/**
 * Escaping of values carried in LW3 lines: a backslash, CR, LF and TAB become "\\", "\r", "\n"
 * and "\t", so a value never breaks or loses the end of its line.
 */
public class MessageConverter {

    private static final String PLAIN = "\\\r\n\t";
    private static final String ESCAPED = "\\rnt";

    private MessageConverter() {
    }

    public static String escape(String text) {
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            int i = PLAIN.indexOf(c);
            sb.append(i < 0 ? String.valueOf(c) : "\\" + ESCAPED.charAt(i));
        }
        return sb.toString();
    }

    /**
     * The inverse of {@link #escape(String)}; a backslash before any other character stands for
     * that character.
     */
    public static String unescape(String text) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\\' && i + 1 < text.length()) {
                c = text.charAt(++i);
                int j = ESCAPED.indexOf(c);
                sb.append(j < 0 ? c : PLAIN.charAt(j));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
