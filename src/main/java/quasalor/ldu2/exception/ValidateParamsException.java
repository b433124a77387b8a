package quasalor.ldu2.exception;

import java.util.Arrays;
import java.util.Map;

/**
 * The message lists every map value on its own line. Values "a" and "b" give "- a\n- b", and an
 * empty map gives "- ". The map is also kept for lookup by key.
 */
public class ValidateParamsException extends Exception {

    private Map<String, String> exceptionPairs;

    public ValidateParamsException(Map<String, String> map) {
        // Turns the map values into a "- " prefixed list, one value per line
        super("- " + Arrays.toString(map.values().toArray()).substring(1, Arrays.toString(map.values().toArray()).length() - 1).replace(", ", "\n- "));
        exceptionPairs = map;
    }

    public Map<String, String> getExceptionPairs() {
        return exceptionPairs;
    }
}
