/*
 * Holds the alias names of one option, such as -p and --package, as a list copied from the
 * arguments.
 */
package quasalor.ldu2.start.cli.command;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OptionNameContainer {

    private List<String> optionNames;

    public OptionNameContainer(String... optionNames) {
        this.optionNames = new ArrayList<>(Arrays.asList(optionNames));
    }

    public List<String> getOptionNames() {
        return optionNames;
    }

}
