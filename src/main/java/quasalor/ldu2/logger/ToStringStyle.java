package quasalor.ldu2.logger;

import org.apache.commons.lang3.builder.StandardToStringStyle;

/**
 * A {@link StandardToStringStyle} extension
 * Default modifications:
 * * the content is enclosed in { and }, arrays in [ and ]
 * * every field starts on a new line
 * * name and value are separated by " = "
 * * neither the class name nor the identity hash code is shown
 */

public class ToStringStyle extends StandardToStringStyle {

    public ToStringStyle () {
        // delimiters around array content
        this.setArrayStart("[");
        this.setArrayEnd("]");
        this.setContentStart("{");
        this.setFieldSeparator(""+System.lineSeparator());
        // A separator before the first field and a line break before "}" put "{", each field and
        // "}" on their own lines, e.g. "{\na = 1\n}". ToStringBuilder.toString needs this layout
        // to indent.
        this.setFieldSeparatorAtStart(true);
        this.setContentEnd(System.lineSeparator()+"}");
        this.setFieldNameValueSeparator(" = ");
        this.setUseIdentityHashCode(false);
        // Omitted because ToStringBuilder appends the class name as its own entry.
        this.setUseClassName(false);
    }
}
