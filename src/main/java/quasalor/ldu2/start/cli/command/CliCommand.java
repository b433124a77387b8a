/*
 * Parses a command's option tokens into a map from option name to its joined value. Each subclass
 * then fills knownOptions, requiredOptions, optionRules and acceptUnknownOptions before calling
 * validateOptions, which checks presence, unknown names and value counts. Arity checking also
 * rewrites valueless flags to the string "true", so subclasses read flags and values from
 * optionsMap only after validation. execute runs the command and returns an exit code, 0 in the
 * commands here.
 */
package quasalor.ldu2.start.cli.command;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.script.ScriptException;

import quasalor.ldu2.exception.Ldu2Exception;
import quasalor.ldu2.start.cli.exception.CliException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class CliCommand {

    static final Logger logger = LoggerFactory.getLogger(CliCommand.class);

    List<String> knownOptions = new ArrayList<>();
    List<List<String>> requiredOptions = new ArrayList<>();
    /**
     * Must be assigned by the subclass before validateOptions runs, since unboxing a null Boolean
     * there throws NullPointerException.
     */
    Boolean acceptUnknownOptions;
    Map<String, String> optionsMap;
    /**
     * Keys are alias lists such as [-p, --package]; a rule applies to an option when its name
     * appears in a key list.
     */
    Map<List<String>, Arity> optionRules = new HashMap<>();

    public enum Arity {
        ZERO,
        ZERO_TO_ONE,
        ZERO_TO_MANY,
        ONE,
        ONE_TO_MANY
    }

    public CliCommand(List<String> options) throws CliException {

        // Convert options list to map
        optionsMap = convertOptionsToMap(options);

    }

    HashMap<String, String> convertOptionsToMap(List<String> options) throws CliException {
        String key = null;
        String value = null;
        HashMap<String, String> optionsMap = new HashMap<>();

        for (int i=0; i<options.size();i++) {

            // Handles values; a value without a preceding option name is invalid
            if (!(options.get(i).startsWith("-") || options.get(i).startsWith("--"))) {
                if (key == null) {
                    throw new CliException("Invalid option: " + options.get(i) + ". Option name should start with \"-\" or \"--\".");
                } else if (value == null) {
                    value = options.get(i);
                } else {
                    value = value + " " + options.get(i);
                }
                // Storing after every value token means the map already holds the joined value
                // even when no further option follows.
                optionsMap.put(key, value);
            } else {
                // Stores the previous option together with its value
                if (key != null && value != null) {
                    optionsMap.put(key, value);
                    key = null;
                    value = null;
                } // Handles two consecutive options without first value
                else if (i > 0 && key != null) {
                    value = null;
                    optionsMap.put(key, value);
                    key = null;
                    value = null;
                }
                key = options.get(i);

                // Handles last option without value
                if (i == options.size() - 1) {
                    value = null;
                    optionsMap.put(key, value);
                    key = null;
                    value = null;
                }
            }
        }

        return optionsMap;
    }

    /**
     * Each requiredOptions entry is a group of aliases, and at least one alias from each group
     * must be present. A missing group is reported by its first alias. Unknown names are rejected
     * only when acceptUnknownOptions is false, and arity is checked last.
     */
    void validateOptions() throws CliException {
        for (int i = 0; i < requiredOptions.size(); i++) {
            for (int j = 0; j < requiredOptions.get(i).size(); j++) {
                if (optionsMap.keySet().contains(requiredOptions.get(i).get(j))) {
                    break;
                } else if (j == requiredOptions.get(i).size() - 1) {
                    throw new CliException("Missing required option: " + requiredOptions.get(i).get(0));
                }
            }
        }

        if (!acceptUnknownOptions) {
            for (String option : optionsMap.keySet()) {
                if (!knownOptions.contains(option)) {
                    throw new CliException("Unknown option: " + option);
                }
            }
        }

        validateOptionsArity();
    }

    private void validateOptionsArity() throws CliException {

        for (String key : optionsMap.keySet()) {

            if (!knownOptions.contains(key)) {
                // Only reachable when unknown options are accepted; such options get a permissive
                // rule so they pass and, if valueless, become "true".
                optionRules.put(new ArrayList<>(Arrays.asList(key)), Arity.ZERO_TO_MANY);
            }            

            for(List<String> optionNames : optionRules.keySet()) {
                if (optionNames.contains(key)) {
                    Arity arity = optionRules.get(optionNames);
                    int valueCount = calculateValueCount(key);
                    // ZERO, ZERO_TO_ONE and ZERO_TO_MANY replace a missing value with "true"; ONE
                    // and ONE_TO_MANY only check the count. Example: -v under ZERO_TO_ONE becomes
                    // -v=true, while -p a b under ONE counts 2 and throws.
                    switch (arity) {
                        case ZERO:
                            if (valueCount > 0) {
                                throw new CliException(key + " option expects no value to be passed.");
                            } else {
                                optionsMap.put(key, "true");
                            }
                            break;
                        case ZERO_TO_ONE:
                            if (valueCount > 1) {
                                throw new CliException(key + " option expects zero or one value to be passed.");
                            } else if (valueCount == 0) {
                                optionsMap.put(key, "true");
                            }   
                            break;
                        case ZERO_TO_MANY:
                            if (valueCount == 0) {
                                optionsMap.put(key, "true");
                            }   
                            break;
                        case ONE:
                            if (valueCount != 1) {
                                throw new CliException(key + " option expects exactly one value to be passed.");
                            }   
                            break;
                        case ONE_TO_MANY:
                            if (valueCount < 1) {
                                throw new CliException(key + " option expects at least one value to be passed.");
                            }   
                            break;
                    }
                }
            }
        }
    }

    /**
     * Counts a quoted run as one value and every other whitespace-separated token as one. Example:
     * "my pkg.lfp" x counts 2, a b counts 2, and a null value counts 0.
     */
    private int calculateValueCount(String key) {
        int valueCount = 0;
        
        if (optionsMap.get(key) == null) {
            valueCount = 0;
        } else {
            String regex = "\"([^\"]*)\"|(\\S+)";
            Matcher m = Pattern.compile(regex).matcher(optionsMap.get(key));
            while (m.find()) {
                if (m.group(1) != null) {
                    valueCount++;
                } else {
                    valueCount++;
                }
            }
        }
        return valueCount;
    }

    public abstract int execute() throws NoSuchMethodException, Ldu2Exception, ScriptException, IOException, InterruptedException, ExecutionException;
}
