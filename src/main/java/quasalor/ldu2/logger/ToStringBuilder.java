package quasalor.ldu2.logger;

/**
 * Extends the {@link org.apache.commons.lang3.builder.ToStringBuilder} of the apache commons lang library
 * and overrides its {@code toString} to produce an indented string representation, which can be used to log the object.
 * Additionally, it constructs the object's {@code String} representation using {@link ToStringStyle}.
 */
public class ToStringBuilder extends org.apache.commons.lang3.builder.ToStringBuilder {

    /**
     * objectParam must not be null, since getClass is called on it. The class name is added as an
     * entry because ToStringStyle hides it.
     */
    public ToStringBuilder (Object objectParam) {
        // inherits with own toStringStyle
        super (objectParam, new quasalor.ldu2.logger.ToStringStyle());
        // append the  class name
        append("(Class",objectParam.getClass().getSimpleName() + ")");
    }

    /**
     * Re-indents by brace depth, counted per line. A line containing "{" indents the following
     * lines one tab deeper, and a line containing "}" is itself one tab less. E.g. "{", "a = 1",
     * "}" becomes "{", "\ta = 1", "}". Splitting on "\n" leaves a trailing "\r" with Windows
     * separators, which trim drops.
     */
    @Override
    public String toString() {
        // String from the super
        String stringToIndent = super.toString();
        // by default there is no indent
        int indent = 0;
        // result string building
        StringBuilder indentedStringBuilder = new StringBuilder();
        // split into lines at the newline characters
        String [] lines = stringToIndent.split("\\n");
        // counter for the lines count
        int linesCnt = 0;
        // for every string line (in each loop we reinit s)
        for (String s : lines ) {
            // index that the line has been handled
            linesCnt++;
            // trim from whitespaces
            s = s.trim();

            // this loop cuts away all leading tabs e.g. "\t\t\t\tMyLine" -> "MyLine"
            while (s.startsWith("\t")) {
                s = s.substring(1, s.length());
                s = s.trim();
            }

            // append as many tabs, as the current depth level is
            for (int i = 0; i < indent; i++) {
                indentedStringBuilder.append("\t");
            }

            // if the line contains a closing curl bracket it is indented one level less
            if (s.toLowerCase().contains("}".toLowerCase())) {
                // The guard keeps the cut within tabs added for this line. At depth 0 none were
                // added, and the cut would remove the previous newline.
                if (indent > 0) {
                    // cut out the last appended tab
                    indentedStringBuilder.setLength(indentedStringBuilder.length()-1);
                }
            }

            indentedStringBuilder.append(s);
            // add always new line apart from the last string line
            if (linesCnt<lines.length) {
                indentedStringBuilder.append("\n");
            }
            // if a line includes an opening curl bracket the indentation grows
            if (s.toLowerCase().contains("{".toLowerCase())) {
                // A line holding both "{" and "}" keeps the depth unchanged, and "{{" on one line
                // still adds only one level.
                indent++;
            }
            // if a line includes an closing curl bracket the indentation shrinks;
            if (s.toLowerCase().contains("}".toLowerCase())) {
                indent--;
            }
        }
        return indentedStringBuilder.toString();
    }
}
