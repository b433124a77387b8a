/*
 * Converts between a map of key-value pairs and ";$key=value" lines ending in "\r\n", either into
 * a StringBuilder or directly to an output stream. Lines are written in the map's iteration order.
 */
package quasalor.ldu2.deviceconfiguration.algorithm;

import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class KeyValueUtils {
    public static final String KEYVALUE_PREFIX = ";$";

    public static StringBuilder keyValueToSB(Map<String, String> keyValues) {
        StringBuilder sb = new StringBuilder();

        for(Map.Entry<String, String> entry : keyValues.entrySet()) {
            sb.append(";$").append(entry.getKey()).append("=").append(entry.getValue()).append("\r\n");
        }

        return sb;
    }

    public static Map<String, String> SBtoKeyValues(StringBuilder sb) {
        Map<String, String> keyValues = new HashMap<>();
        String [] lines = sb.toString().split("\r\n");

        for(String line : lines) {
            // A line needs the prefix plus at least two characters. For example, ";$a=" yields key
            // "a" with an empty value, while ";$a" is skipped. A duplicate key keeps the value
            // from the last such line.
            if(!line.startsWith(";$") || line.length() < KEYVALUE_PREFIX.length() + 2) {
                continue;
            }

            line = line.substring(KEYVALUE_PREFIX.length());
            // split only at the first '=' so that empty values and values containing '=' are kept
            String[] keyAndValue = line.split("=", 2);
            keyValues.put(keyAndValue[0], keyAndValue.length > 1 ? keyAndValue[1] : "");
        }

        return keyValues;
    }

    public static void writeKeyValuesToOutputStream(OutputStream os, Map<String, String> keyValues) throws IOException{

        // A leading blank line separates these entries from what was already written. getBytes
        // uses the platform default charset.
        os.write("\r\n".getBytes());

        for(Map.Entry<String, String> entry : keyValues.entrySet()) {
            os.write((KEYVALUE_PREFIX + entry.getKey() + "=" + entry.getValue() + "\r\n").getBytes());
        }

        os.flush();
    }

    public static void writeKeyValueToOutputStream(OutputStream os, String key, String value) throws IOException{

        os.write("\r\n".getBytes());
        os.write((KEYVALUE_PREFIX + key +"="+value + "\r\n").getBytes());
        os.flush();
    }
}
