package quasalor.ldu2.logger;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * To log all fields of an object, this class uses reflexion.
 */
public class ReflectionToStringBuilder extends ToStringBuilder {
    List<String> excludeFieldNameList;
    Class clazz;
    Object object;

    private static final Logger logger =
            LoggerFactory.getLogger(ReflectionToStringBuilder.class);

    /**
     * Generates an object log for any object using the declared fields of the given Class.
     * If parameter {@code useReflectionInSuperClasses} is {@code true}, then it also appends the fields of the
     * direct superclass. To use such super version the submitted  object must be a subtype of the defined class.
     * If the parameter {@code excludeFieldNameList} is not null, it removes from output all field with a name in
     * the submitted exclude list.
     *
     * @param objectParam                  any object
     * @param classParam                   is that Class type of the generation is based on
     * @param excludeFieldNameListParam    omits the filed from the generation that has a name in this string list
     * @param useReflectionInSuperClasses  determines whether the fields of the superclass are appended too.
     */
    public ReflectionToStringBuilder(Object objectParam, Class classParam, List<String> excludeFieldNameListParam,
                                     boolean useReflectionInSuperClasses) {
        // The parent constructor has already appended the "(Class" entry, so the fields follow it.
        super(objectParam);

        excludeFieldNameList = excludeFieldNameListParam;
        clazz = classParam;
        object = objectParam;

        // iterate through all fields
        for (Field f : clazz.getDeclaredFields()) {
            // Lets private fields be read. Static fields are skipped below, and a null exclude
            // list excludes nothing.
            f.setAccessible(true);
            try {
                // if the field is not static and it is not excluded
                if (!Modifier.isStatic(f.getModifiers()) &&
                    (excludeFieldNameList == null || !excludeFieldNameList.contains(f.getName()))) {
                    // this method is from ToStringBuilder
                    append(f.getName(), f.get(object));
                }
            }
            catch (IllegalAccessException e) {
                // The field still appears, with a marker value, so the output lists every
                // non-static field.
                append(f.getName(), "!!! Illegal access to object. !!!");
                logger.error("Illegal access in ReflectionToStringBuilder to object: {}", f.getName(), e);
            }
        }

        // if the flag is on, and the superclass is neither Object nor Enum
        if (useReflectionInSuperClasses && clazz.getSuperclass() != Object.class && clazz.getSuperclass() != Enum.class) {
            append("SUPER:");
            // append again
            append(new ReflectionToStringBuilder(object,clazz.getSuperclass(), excludeFieldNameList));
        }
    }

    public ReflectionToStringBuilder(Object objectParam, Class classParam) {
        this(objectParam, classParam, null, false);
    }

    public ReflectionToStringBuilder(Object objectParam, Class classParam, boolean useReflectionInSuperClasses) {
        this(objectParam, classParam, null,useReflectionInSuperClasses);
    }

    public ReflectionToStringBuilder(Object objectParam, Class classParam, List<String> excludeFieldNameListParam) {
        this(objectParam, classParam, excludeFieldNameListParam, false);
    }
}
